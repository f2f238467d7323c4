/*
 * Shows the message centre list and opens the order a message refers to. onCreate starts
 * ACTION_GET_MSG_LIST. afterSetContentView binds the adapter to msgList, which onProcessData
 * refills in place before notifying the adapter. Tapping a row fetches that message's order by oid
 * with ACTION_GET_ORDER_DETAIL and opens DetailToReceiveEvaluate with the first order returned.
 * Both requests go through onConnection, which only picks the endpoint and parameters for each
 * action.
 */
package com.synerel.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.adapter.MsgCenterAdapter;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.MsgCenter;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MsgCenterActivity extends BaseActivity implements
		XListView.IXListViewListener {

	@TAInjectView(id = R.id.listview)
	private XListView listview;
	@TAInjectView(id = R.id.tv_nodatas)
	private TextView tv_nodatas;

	private static final int ACTION_GET_MSG_LIST = 234232;
	private static final int ACTION_GET_ORDER_DETAIL = 43258;
	private Context mContext;
	MsgCenterAdapter adapter;
	/**
	 * The adapter holds this same list, so new data must be cleared and added into it, not
	 * assigned as a new list, for notifyDataSetChanged to show it.
	 */
	List<MsgCenter> msgList = new ArrayList<MsgCenter>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_msg_center);
		showProgress(mContext);
		async(ACTION_GET_MSG_LIST);
	}

	@Override
	protected void afterSetContentView() {
		setTitle(this, "消息中心");
		showBackBtn(this);
		addListener();
		adapter = new MsgCenterAdapter(mContext, msgList);
		listview.setAdapter(adapter);
	}

	void addListener() {
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row with no MsgCenter item shows a toast instead of starting a request.
				MsgCenter mc = (MsgCenter) parent.getItemAtPosition(position);
				if (mc != null) {
					showProgress(mContext);
					async(ACTION_GET_ORDER_DETAIL, mc.getOid());
				} else {
					showToast(mContext, "未能获取到订单信息,请稍候重试");
				}
			}
		});
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		String url = "";
		List<String> reqParams = new ArrayList<String>();
		// An unknown action leaves url empty and still sends the request with no parameters.
		switch (action) {
		case ACTION_GET_MSG_LIST:
			url = "ac=received_msgCenterList";
			reqParams.clear();
			break;
		case ACTION_GET_ORDER_DETAIL:
			url = "ac=received_noSendByOid";
			reqParams.clear();
			reqParams.add("order_num=" + params[0]);
			break;
		default:
			break;
		}
		return getResquestResult(mContext, url, reqParams);
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		dismissProgress();
		String result = data.toString();
		switch (action) {
		case ACTION_GET_MSG_LIST:
			// The list is replaced only on a SUCCESS code. Other codes leave the old entries shown
			// with no toast.
			if (validateResponse(mContext, result)) {
				try {
					String code = JsonUtils.getSuccessJson(data.toString());
					if (code.equals("SUCCESS")) {
						msgList.clear();
						List<MsgCenter> list = JsonUtils.parseJson2List(data
								.toString(), MsgCenter.class);
						msgList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					showToast(mContext, "解析相应订单详情数据异常,请稍候重试");
					e.printStackTrace();
				}
			}

			break;
		case ACTION_GET_ORDER_DETAIL:

			if (validateResponse(mContext, result)) {
				try {
					String code = JsonUtils.getSuccessJson(data.toString());
					if (code.equals("SUCCESS")) {
						List<DeliveryTask> listOrder = JsonUtils
								.parseJson2List(result.toString(),
										DeliveryTask.class);
						// Only the first order in the result is opened. An empty list, like a code
						// other than SUCCESS, shows the no-detail toast.
						DeliveryTask dt = listOrder.isEmpty() ? null : listOrder
								.get(0);
						if (dt != null) {
							Intent intent = new Intent(mContext,
									DetailToReceiveEvaluate.class);
							intent.putExtra("key_order", dt);
							startActivity(intent);
						} else {
							showToast(mContext, "没有获得相应订单详情");
						}
					} else {
						showToast(mContext, "没有获得相应订单详情");
					}
				} catch (JSONException e) {
					showToast(mContext, "解析相应订单详情数据异常,请稍候重试");
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Starts the reload and ends the list's refresh state at once, without waiting for the
	 * response.
	 */
	@Override
	public void onRefresh() {
		async(ACTION_GET_MSG_LIST);
		listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		listview.stopLoadMore();
	}

}
