/*
 * Shows the courier's finished tasks for one day, filtered by a status code from a popup and
 * optionally by a pay type passed in the launching intent. The day can change through the
 * previous/next buttons or a date picker, each kept between today and roughly 30 days back. Each
 * change calls initDatas, which hands the parameters to BaseActivity's async. onConnection then
 * performs the GET, and onProcessData parses the reply into a fresh adapter. Tapping a row opens
 * one of three detail screens chosen by order type.
 */
package com.synerel.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.activity.getback.GetBackDetailActivity;
import com.synerel.delivery.activity.oxo.DetailPickupActivity;
import com.synerel.delivery.adapter.DeliveriedTaskAdapter;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.getback.GetBackTask;
import com.synerel.delivery.utils.DateTimePickerUtil;
import com.synerel.delivery.utils.DateTimePickerUtil.MyOnDateSetListener;
import com.synerel.delivery.utils.DateTimeUtil;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.RequestUtil;
import com.synerel.delivery.view.PopupReceiveStatusWindow;
import com.synerel.delivery.view.XListView;
import com.synerel.delivery.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class MyDeliveriedTaskActivity extends BaseActivity implements OnClickListener, OnItemClickListener, IXListViewListener {

	@TAInjectView(id = R.id.top_bar)
	private View top_bar;
	@TAInjectView(id = R.id.ll_pre_day)
	private View ll_pre_day;
	@TAInjectView(id = R.id.ll_next_day)
	private View ll_next_day;
	@TAInjectView(id = R.id.tv_selected_day)
	private TextView tv_selected_day;
	@TAInjectView(id = R.id.btn_status)
	private Button btn_status;
	@TAInjectView(id = R.id.listview)
	private XListView listview;
	@TAInjectView(id = R.id.tv_nodatas)
	private TextView tv_nodatas;
	// 支付类型
	private int pay_type = 0;
	
	private Context mContext;
	private static final int ACTION_GET_DELIVERIED_LIST = 112233;
	private List<DeliveryTask> dtList;
	/**
	 * Sent as the type parameter of every request, so a status picked in the popup stays in force
	 * across day changes, refreshes and retries.
	 */
	private int flag_sataus = 1;//1全部 2已签收 3已拒签 4已揽件 5揽件失败 6已交件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = MyDeliveriedTaskActivity.this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_my_deliveried_task);
		initViews();
		// No fetch happens here; onResume runs after onCreate and loads the list, so pay_type is
		// already read before the first response is filtered.
		String date = getIntent().getStringExtra("date");
		tv_selected_day.setText(date);
		// 获取支付类型
		pay_type = getIntent().getIntExtra("pay_type", 0);
		System.out.println("支付类型：" + pay_type);
	}

	private void initViews() {
		setTitle(MyDeliveriedTaskActivity.this, "已完成的任务");
		showBackBtn(this);
		btn_status.setOnClickListener(this);
		btn_status.setVisibility(View.VISIBLE);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(false);
		ll_next_day.setOnClickListener(this);
		ll_pre_day.setOnClickListener(this);
		tv_selected_day = (TextView) findViewById(R.id.tv_selected_day);
		/** init dateTimePickerUtil **/
		dateTimePickerUtil = new DateTimePickerUtil(mContext, "-", " ", false, true, false, true, new Date(), new Object[] { tv_selected_day });
		dateTimePickerUtil.setMyOnDateSetListener(myOnDateSetListener);
		tv_nodatas.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_nodatas:
			initDatas(flag_sataus, tv_selected_day.getText().toString().trim());
			break;
			
		case R.id.btn_status:
			initStatusPopup();
			break;
			
		case R.id.ll_pre_day:
			String dateStr = DateTimeUtil.getSpecifiedDayBefore(tv_selected_day.getText().toString());
			Date nowDate = new Date();
			Date preDate = DateTimeUtil.getDateByDateStr(dateStr, "yyyy-MM-dd");
			// 2592000000 ms is 30 days (30 × 86,400,000). The parsed date is midnight, so at 10:00
			// a day 30 days back is 30 days 10 hours old and is refused, while 29 days back is
			// allowed.
			if((nowDate.getTime()-preDate.getTime())>2592000000L){
				showToast(mContext, "亲,只能查看近30天的记录哦");
				return;
			}
			tv_selected_day.setText(dateStr);
			initDatas(flag_sataus, dateStr);
			break;
			
		case R.id.ll_next_day:
			String nextDayStr = DateTimeUtil.getSpecifiedDayAfter(tv_selected_day.getText().toString());
			Date nowDate3 = new Date();
			Date nextDate = DateTimeUtil.getDateByDateStr(nextDayStr, "yyyy-MM-dd");
			// The next day's midnight is always later than now when today is shown, so today is
			// the newest day reachable.
			if(nowDate3.getTime()<nextDate.getTime()){
				showToast(mContext, "亲,您穿越了么?怎么可以查看未来的已签收记录呢?");
				return;
			}
			tv_selected_day.setText(nextDayStr);
			initDatas(flag_sataus, nextDayStr);
			break;
		}
	}
	
	/**
	 * Guards the picker path only: the picker callback loads only while this is 0, and
	 * onProcessData resets it. Repeated picker callbacks before a reply therefore start one
	 * request.
	 */
	int dateSelected = 0;
	/**
	 * Parameters are plain "key=value" strings; the list travels through async as the first param
	 * that onConnection reads.
	 */
	private void initDatas(int type, String date){
		List<String> reqParams = new ArrayList<String>();
		reqParams.add("type=" + type);
		reqParams.add("date=" + date);
		showProgress(mContext);
		async(ACTION_GET_DELIVERIED_LIST, reqParams);
	}

	private PopupReceiveStatusWindow mPopupReceiveStatusWindow;
	private void initStatusPopup() {
		mPopupReceiveStatusWindow = new PopupReceiveStatusWindow(this, itemsOnClick);
		int[] locations = new int[2];
		btn_status.getLocationOnScreen(locations);
		// With NO_GRAVITY the x and y are screen coordinates, so the popup's corner sits at the
		// button's bottom-right, one pixel up so they overlap.
		mPopupReceiveStatusWindow.showAtLocation((View) findViewById(R.id.btn_status), Gravity.NO_GRAVITY, locations[0] + btn_status.getWidth(), locations[1] + btn_status.getHeight() - 1);
	}
	
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			if (null != mPopupReceiveStatusWindow && mPopupReceiveStatusWindow.isShowing()) {
				mPopupReceiveStatusWindow.dismiss();
			}
			switch (v.getId()) {
			case R.id.tv_all:
				flag_sataus = 1;
				btn_status.setText("全部");
				break;
			case R.id.tv_received:
				flag_sataus = 2;
				btn_status.setText("已签收");
				break;
			case R.id.tv_refused:
				flag_sataus = 3;
				btn_status.setText("已拒签");
				break;

			case R.id.tv_getback:
				flag_sataus = 4;
				btn_status.setText("已揽件");
				break;
			case R.id.tv_getback_failed:
				flag_sataus = 5;
				btn_status.setText("揽件失败");
				break;
			case R.id.tv_pickedup:
				flag_sataus = 6;
				btn_status.setText("已交件");
				break;
			default:
				break;
			}
			// Runs for every popup tap, including unknown ids that leave the status unchanged, so
			// the list is reloaded each time.
			initDatas(flag_sataus, tv_selected_day.getText().toString().trim());
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item opens nothing. Type 1 passes the whole task, type 3 passes only the order id
		// as "pickupsn", and every other type goes to the get-back screen.
		DeliveryTask dt = (DeliveryTask) parent.getItemAtPosition(position);
		
		 //1为发货,3为oxo便利店自提,其余为揽件
		if(dt!=null && dt.getOrder_type()==1)
		{
			Intent intent = new Intent(mContext, com.synerel.delivery.activity.DetailToReceiveEvaluate.class);
			intent.putExtra("key_order",dt);
			startActivity(intent);
		}
		else if (dt!=null && dt.getOrder_type()==3 )
		{ 
			Intent intent = new Intent(mContext, DetailPickupActivity.class);
			intent.putExtra("pickupsn", dt.getOrder_id());
			
			startActivity(intent);
		}
		else if (dt!=null)
		{
			Intent intent = new Intent(mContext, GetBackDetailActivity.class);
			// The GetBackTask carries only the order id; no other field of the row is passed on.
			GetBackTask gb=new GetBackTask();
			gb.setOrder_id(dt.getOrder_id());
			intent.putExtra("GET_BACK", gb);
			startActivity(intent);
		}
	}

	/**
	 * 返回时会调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 重新加载
		initDatas(flag_sataus, tv_selected_day.getText().toString().trim());
	}

	private DateTimePickerUtil dateTimePickerUtil;
	MyOnDateSetListener myOnDateSetListener = new MyOnDateSetListener() {
		@Override
		public void onMyDateSetListener(Object... datas) {
			String dateStr = (String) datas[0];
			Date nowDate = new Date();
			Date nextDate = DateTimeUtil.getDateByDateStr(dateStr, "yyyy-MM-dd");
			if(nowDate.getTime()<nextDate.getTime()){
				showToast(mContext, "亲,您穿越了么?怎么可以查看未来的已签收记录呢?");
				// A future pick falls back to today's date and loads its list.
				tv_selected_day.setText(DateTimeUtil.getDateStrByFormat("yyyy-MM-dd"));
				initDatas(flag_sataus, tv_selected_day.getText().toString().trim());
				return;
			}
			// When the pick is too old, only the toast shows; no request is sent.
			if(nowDate.getTime()-nextDate.getTime()>2592000000L){
				showToast(mContext, "亲,只能查看近30天的记录哦");
			}else{
				tv_selected_day.setText(dateStr);
				if(dateSelected==0){
					dateSelected++;
					initDatas(flag_sataus, tv_selected_day.getText().toString().trim());
				}
				
			}
		}
	};

	/** 网络请求 **/
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// The action code is not used; every call fetches the same receiving list, with the URL
		// looked up by key in RequestUtil.urlMap.
		return new HttpUtil().doJavaGetWithNoParam(mContext, (List<String>) params[0], RequestUtil.urlMap.get("ac=received_getReceivingList"));
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// These resets run before validation so a failed or empty reply still closes the progress
		// dialog, ends a pull-to-refresh and re-enables the picker load.
		dateSelected = 0;
		dismissProgress();
		listview.stopRefresh();
		String jsonData = data.toString();
		if (validateResponse(mContext, jsonData)) {
			try {
				if (JsonUtils.getSuccessJson(jsonData).endsWith("SUCCESS")) {
					dtList = JsonUtils.parseJson2List(jsonData, DeliveryTask.class);
					if (null == dtList || (null != dtList && dtList.size() <= 0)) {
						changeDataOrNoDatas(listview, tv_nodatas, false);
						return;
					} else {
						// A pay_type of 0 means no filter. Otherwise rows whose pay type matches
						// are kept, and a filter of 15 also keeps 16. For example, rows typed 15,
						// 16 and 3 under filter 15 show the first two. dtList itself stays
						// unfiltered.
						if (0 != pay_type) {
							List<DeliveryTask> dtListType = new ArrayList<DeliveryTask>();
							for (DeliveryTask dt : dtList) {
								if (pay_type == dt.getPay_type()) {
									dtListType.add(dt);
								}
								if(15 == pay_type && 16 == dt.getPay_type()){
									dtListType.add(dt);
								}
							}
							if (0 == dtListType.size()) {
								changeDataOrNoDatas(listview, tv_nodatas, false);
								return;
							}
							listview.setAdapter(new DeliveriedTaskAdapter(mContext, dtListType));
						} else {
							listview.setAdapter(new DeliveriedTaskAdapter(mContext, dtList));
						}
						changeDataOrNoDatas(listview, tv_nodatas, true);
					}
				} else {
					changeDataOrNoDatas(listview, tv_nodatas, false);
					return;
				}
			} catch (JSONException e) {
				changeDataOrNoDatas(listview, tv_nodatas, false);
				e.printStackTrace();
				return;
			}
		}
	}

	@Override
	public void onRefresh() {
		// Builds the same request as initDatas but opens no progress dialog; the pull header is
		// closed by stopRefresh in onProcessData.
		List<String> reqParams = new ArrayList<String>();
		reqParams.add("type=" + flag_sataus);
		reqParams.add("date=" + tv_selected_day.getText().toString());
		async(ACTION_GET_DELIVERIED_LIST, reqParams);
	}

	/**
	 * Pull-to-load is switched off in initViews, so a day's tasks arrive in a single response.
	 */
	@Override
	public void onLoadMore() {
	}

}
