/*
 * Shows two monthly station rankings, a type=1 list and a type=2 list, for the month in
 * tv_selected_day, optionally narrowed to one site chosen from a title popup. Any change of month,
 * site or retry goes through requestDatas, which fires both requests at once. onConnection builds
 * the query for each action, and onProcessData parses each reply into its own adapter and the
 * shared siteList. setRankListDatas then shows whichever adapter the radio group selects. The
 * counters reqTime and dateSelectTime tie the paired replies to the progress dialog and to the
 * date picker.
 */
package com.synerel.delivery.activity.bbs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.adapter.bbs.CourierRanklistAdapter;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.bbs.Rank;
import com.synerel.delivery.model.bbs.SiteRank;
import com.synerel.delivery.utils.CommonUtils;
import com.synerel.delivery.utils.DateTimePickerUtil;
import com.synerel.delivery.utils.DateTimeUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.ViewUtil;
import com.synerel.delivery.view.MorePopupWindow;
import com.synerel.delivery.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 站点排行榜详情
 */
public class StationRankListActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	@TAInjectView(id = R.id.listview)
	private XListView listview;
	@TAInjectView(id = R.id.rg_top)
	private RadioGroup rg_top;
	@TAInjectView(id = R.id.rbtn_good_evaluate)
	private RadioButton rbtn_good_evaluate;
	@TAInjectView(id = R.id.rbtn_delivery_rate)
	private RadioButton rbtn_delivery_rate;
	@TAInjectView(id = R.id.tv_nodatas)
	private TextView tv_nodatas;

	/**
	 * Action ids passed to async and switched on in onConnection and onProcessData; both hit the
	 * same ac endpoint and differ only in the type parameter.
	 */
	private static final int ACTION_GET_GOOD_EVALUATE_RANK = 369852;// 好评榜
	CourierRanklistAdapter goodEvaluateAdapter;// 好评榜适配器
	private static final int ACTION_GET_DELIVERY_RATE_RANK = 147896;// 揽件率榜
	CourierRanklistAdapter siteRateAdapter;// 揽件率榜适配器

	@TAInjectView(id = R.id.title)
	private View title;

	@TAInjectView(id = R.id.tv_title)
	private TextView tv_title;
	private Context mContext;
	@TAInjectView(id = R.id.tv_selected_day)
	private TextView tv_selected_day;
	@TAInjectView(id = R.id.ll_next_month)
	private View ll_next_month;
	@TAInjectView(id = R.id.ll_pre_month)
	private View ll_pre_month;

	/**
	 * Last accepted month label, written back into tv_selected_day when a picked month is refused.
	 */
	String oldDateStr = "";
	private DateTimePickerUtil dateTimePickerUtil;
	private List<Rank> goodEvaluateList = new ArrayList<Rank>();
	private List<Rank> siteRateList = new ArrayList<Rank>();
	/**
	 * Counts replies within one request pair so that only the second reply dismisses the progress
	 * dialog.
	 */
	int reqTime = 1;// 默认正在请求一次
	private String siteid = "";
	private MorePopupWindow menuWindow;
	/**
	 * Overwritten by whichever ranking reply parses last; the popup names and the item click use
	 * the same indices into it.
	 */
	private List<SiteRank> siteList = new ArrayList<SiteRank>();

	/**
	 * 用于判定当前的日期是否选择了时间
	 */
	int dateSelectTime = 1;// 默认都选择了一次
	DateTimePickerUtil.MyOnDateSetListener myOnDateSetListener = new DateTimePickerUtil.MyOnDateSetListener() {
		@Override
		public void onMyDateSetListener(Object... datas) {
			// dateSelectTime is 1 only after a reply has arrived, and an accepted pick raises it
			// to 2, so further picks are ignored while a request pair is in flight.
			if (dateSelectTime == 1) {

				String dateStr = (String) datas[0];
				// 首先判断当前
				Date nowDate = new Date();
				Date nextDate = DateTimeUtil.getDateByDateStr(dateStr, "yyyy-MM");
				// A month that parses to a time later than now is refused, and the label goes back
				// to the previous month.
				if (nowDate.getTime() < nextDate.getTime()) {
					showToast(mContext, "亲,您穿越了么?怎么可以查看未来的排行榜呢?");
					tv_selected_day.setText(oldDateStr);
					return;
				}
				long chaTime = nowDate.getTime() - nextDate.getTime();
				// 365 days is 31,536,000,000 ms; any picked month whose parsed time lies further
				// back than that is refused.
				if (chaTime > (1000L * 60 * 60 * 24 * 365)) {// 365天之前
					tv_selected_day.setText(oldDateStr);
					showToast(mContext, "亲,只能查看近365天的记录哦");
					return;
				}
				oldDateStr = tv_selected_day.getText().toString();
				dateSelectTime++;
				requestDatas();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_rankist_courier);
	}

	@Override
	protected void afterSetContentView() {
		tv_title.setText("站点排行榜");
		ViewUtil.setTextDrawable(mContext, tv_title, R.drawable.arrow_down,
				2);

		showBackBtn(this);
		// The picker is bound to tv_selected_day and starts at today, so the label already holds a
		// month when oldDateStr is read and the first request is built.
		dateTimePickerUtil = new DateTimePickerUtil(mContext, "-", " ", false,
				true, false, false, new Date(), new Object[] { tv_selected_day });
		tv_selected_day.getText().toString();
		dateTimePickerUtil.setMyOnDateSetListener(myOnDateSetListener);

		oldDateStr = tv_selected_day.getText().toString();

		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		// The button is checked before addListener registers the change listener, so this does not
		// call setRankListDatas; the list is filled when replies arrive.
		rg_top.check(R.id.rbtn_good_evaluate);
		addListener();
		requestDatas();
	}

	/**
	 * 请求数据
	 */
	void requestDatas() {
		reqTime = 1;// 默认正在请求一次
		oldDateStr = tv_selected_day.getText().toString();// a refused pick goes back to the month listed
		showProgress(mContext);
		// Both rankings are always fetched together, so switching tabs later needs no new request.
		async(ACTION_GET_GOOD_EVALUATE_RANK);
		async(ACTION_GET_DELIVERY_RATE_RANK);
	}

	void setRankListDatas() {
		// The adapter is chosen by the checked button; a null or empty adapter hides the list and
		// shows tv_nodatas, and clicking that view re-requests.
		if (rg_top.getCheckedRadioButtonId() == R.id.rbtn_good_evaluate) {
			if (goodEvaluateAdapter != null && goodEvaluateAdapter.getCount() > 0) {
				changeShowOrHidden(listview, tv_nodatas);
				listview.setAdapter(goodEvaluateAdapter);
			} else {
				changeShowOrHidden(tv_nodatas, listview);
			}
		} else {
			if (siteRateAdapter != null && siteRateAdapter.getCount() > 0) {
				changeShowOrHidden(listview, tv_nodatas);
				listview.setAdapter(siteRateAdapter);
			} else {
				changeShowOrHidden(tv_nodatas, listview);
			}
		}
	}

	private void addListener() {

		rg_top.setOnCheckedChangeListener(this);
		tv_nodatas.setOnClickListener(this);
		ll_pre_month.setOnClickListener(this);
		ll_next_month.setOnClickListener(this);
		tv_title.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String dateStr = "";
		switch (v.getId()) {
			case R.id.tv_nodatas:
				requestDatas();
				break;
			case R.id.ll_pre_month:
				// Moves back one month but refuses when that month's parsed time is more than 365
				// days before now; the label is left unchanged then.
				dateStr = DateTimeUtil.getSpecifiedMonthBefore(tv_selected_day.getText().toString());
				Date nowDate = new Date();
				Date preDate = DateTimeUtil.getDateByDateStr(dateStr, "yyyy-MM");
				long chaTime = nowDate.getTime() - preDate.getTime();
				if (chaTime > (1000l * 60 * 60 * 24 * 365)) {// 365天之前
					showToast(mContext, "亲,只能查看近365天的记录哦");
					return;
				}
				tv_selected_day.setText(dateStr);
				requestDatas();
				break;
			case R.id.ll_next_month:
				dateStr = DateTimeUtil.getSpecifiedMonthAfter(tv_selected_day.getText().toString());
				Date nowDate2 = new Date();
				// "-01" makes the first day of the next month; for example, while in the current
				// month that day is still in the future, so the step is refused.
				Date nextDate = DateTimeUtil.getDateByDateStr(dateStr + "-01","yyyy-MM-dd");
				if (nowDate2.getTime() < nextDate.getTime()) {
					showToast(mContext, "亲,您穿越了么?怎么可以查看未来的已签收记录呢?");
					return;
				}

				tv_selected_day.setText(dateStr);
				requestDatas();
				break;
			case R.id.tv_title:
				// 显示菜单
				if (menuWindow != null && menuWindow.isShowing()) {
					if (menuWindow != null) {
						menuWindow.dismiss();
					}
				} else {
					initPopWindows(v);
				}

				break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		setRankListDatas();
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {

		String ac = "";
		List<String> reqParams = new ArrayList<String>();
		switch (action) {
			case ACTION_GET_GOOD_EVALUATE_RANK:// 好评榜
				ac = "ac=forum_siteScoreNew";
				reqParams.clear();
				reqParams.add("type=1");
				reqParams.add("month=" + tv_selected_day.getText().toString());
				// siteid stays empty until a site is picked from the popup, so the first load asks
				// without a site filter.
				if (!StringHelper.isEmpty(siteid))// 是否站点排行*
					reqParams.add("siteid=" + siteid);
				break;
			case ACTION_GET_DELIVERY_RATE_RANK:// 揽件率
				ac = "ac=forum_siteScoreNew";
				reqParams.clear();
				reqParams.add("type=2");
				reqParams.add("month=" + tv_selected_day.getText().toString());
				if (!StringHelper.isEmpty(siteid))// 是否站点排行*
					reqParams.add("siteid=" + siteid);
				break;

		}

		// The raw reply text is returned and arrives in onProcessData as data.
		return getResquestResult(mContext, ac, reqParams);
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// Any reply re-enables the date picker listener.
		dateSelectTime = 1;
		String result = data.toString();
		// Trace: requestDatas sets 1; first reply skips this and makes it 2; second reply resets
		// to 1, dismisses progress, and makes it 2 again.
		if (reqTime > 1) {
			reqTime = 1;// 请求次数还原
			dismissProgress();
		}
		reqTime++;
		switch (action) {
			case ACTION_GET_GOOD_EVALUATE_RANK:// 好评

				if (validateResponse(mContext, result)) {
					try {
						// A reply that is valid but not SUCCESS leaves the previous adapter and
						// siteList in place.
						if (JsonUtils.getSuccessJson(result).equals("SUCCESS")) {
							String jsonData = JsonUtils.getJson2String(result,
									"data");
							goodEvaluateList = JsonUtils.parseJson2List(jsonData,
									Rank.class, "record");

							goodEvaluateAdapter = new CourierRanklistAdapter(
									mContext, goodEvaluateList,
									1);
							siteList = JsonUtils.parseJson2List(jsonData,
									SiteRank.class, "sitelist");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure drops this ranking's adapter so the no-data view is
						// shown for it.
						goodEvaluateAdapter = null;
					}
				}
				break;
			case ACTION_GET_DELIVERY_RATE_RANK:// 揽件率

				if (validateResponse(mContext, result)) {
					try {
						if (JsonUtils.getSuccessJson(result).equals("SUCCESS")) {
							String jsonData = JsonUtils.getJson2String(result,
									"data");
							siteRateList = JsonUtils.parseJson2List(jsonData,
									Rank.class, "record");

							siteRateAdapter = new CourierRanklistAdapter(
									mContext, siteRateList,
									2);
							siteList = JsonUtils.parseJson2List(jsonData,
									SiteRank.class, "sitelist");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						siteRateAdapter = null;
					}
				}
				break;

		}
		// Runs after each of the two replies, so the visible list may refresh twice per request
		// pair.
		setRankListDatas();
	}

	private void initPopWindows(View v) {
		// With no sites parsed yet, the title click does nothing.
		if (siteList == null || siteList.size() < 1) {
			return;
		}
		List<String> strArrList = new ArrayList<String>();
		for (int i = 0; i < siteList.size(); i++) {
			strArrList.add(siteList.get(i).getSitename());
		}
		// 实例化标题栏弹窗
		menuWindow = new MorePopupWindow(this, mContext, strArrList);
		menuWindow.setOnItemListener(itemClickListener);
		int []locations=new int[2];
		v.getLocationOnScreen(locations);
		// Placed at 10% of screen width from the left, just below the title bar.
		menuWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, (int)(CommonUtils.getScreenWidth(mContext)*0.1), title.getHeight() + 20);
		
	}

	/**
	 * 弹窗listview的item点击监听
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position is shifted down by one before indexing siteList.
			int currPostion = position - 1;
			if (siteList != null && siteList.size() > currPostion) {
				siteid = siteList.get(currPostion).getSiteid();
				if (!StringHelper.isEmpty(siteList.get(currPostion).getSitename())) {// 更新标题
					setTitle(((Activity) mContext), siteList.get(currPostion).getSitename());
				}
				// Both rankings are re-requested with the new siteid for the current month.
				if (siteid != null) {
					// 重新请求
					requestDatas();
				}
			}

			if (menuWindow != null && menuWindow.isShowing()){
				menuWindow.dismiss();
			}
		}
	};

}
