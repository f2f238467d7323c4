/*
 * Community screen that fetches a list of activities and shows it, with entries leading to a help
 * page, rank lists and feedback. setContentView in onCreate triggers afterSetContentView, which
 * queues AC_GET_ACTIVITY_LIST. onConnection then builds the request off the UI thread, and
 * onProcessData validates the response and fills the list. Tapping an item opens WebViewActivity
 * with that item's URL. Rank-list entries are hidden according to the session user's
 * disabled-module string.
 */
package com.synerel.delivery.activity.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.WebViewActivity;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.adapter.bbs.BBSActivityAdapter;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.User;
import com.synerel.delivery.model.bbs.DeliveryActivity;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.RequestUtil;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.VLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CourierBBSActivity extends BaseActivity {
	/**
	 * The action code passed to async and matched in both onConnection and onProcessData.
	 */
	private static final int AC_GET_ACTIVITY_LIST = 339900;
	@TAInjectView(id = R.id.listview)
	private ListView listview;
	private Context mContext;
	@TAInjectView(id = R.id.ll_rankist_courier)
	private View ll_rankist_courier;
	@TAInjectView(id = R.id.ll_ranklist_station)
	private View ll_ranklist_station;
	@TAInjectView(id = R.id.line_ranklist)
	private View line_ranklist;
	@TAInjectView(id = R.id.ll_courier_help)
	private View ll_courier_help;
	@TAInjectView(id = R.id.ll_feedback)
	private View ll_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_courier_bbs);
	}

	@Override
	protected void afterSetContentView() {
		// The request is queued before the listener is set; its response is handled later in
		// onProcessData.
		async(AC_GET_ACTIVITY_LIST);
		showBackBtn(this);
		setTitle(this, "快递员社区");
		hideView();
		setListener();
	}

	private void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items come from the adapter built in onProcessData, so each non-null item is a
				// DeliveryActivity.
				DeliveryActivity da = (DeliveryActivity) parent.getItemAtPosition(position);
				if (da != null) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("webview_url", da.getUrl());
					startActivity(intent);
				}
			}
		});
	}

	private void hideView() {
		User user = PreferencesUtils.getSessionUser(mContext);
		// Expects a session user to exist. Each code is matched as a substring, so one string can
		// hide both rank-list entries; line_ranklist is hidden if either code is present.
		String disable_module = user.getDisable_module();
		if (!StringHelper.isEmpty(disable_module)) {
			if (disable_module.contains("KDYPHB")) {
				ll_rankist_courier.setVisibility(View.GONE);
				line_ranklist.setVisibility(View.GONE);
			}
			if (disable_module.contains("ZDPHB")) {
				ll_ranklist_station.setVisibility(View.GONE);
				line_ranklist.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * These handlers take a View, matching the signature of a layout onClick handler.
	 */
	public void goToHelp(View v) {
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("webview_url", RequestUtil.getURL_SHOU_CHE());
		intent.putExtra("title_key", "快递员手册");
		startActivity(intent);
	}

	public void goToCourierRankList(View v) {
		Intent intent = new Intent(mContext, CourierRankListActivity.class);
		startActivity(intent);
	}

	public void goToStationRankList(View v) {
		Intent intent = new Intent(mContext, StationRankListActivity.class);
		startActivity(intent);
	}

	public void goToFeedBack(View v) {
		Intent intent = new Intent(mContext, FeedbackActivity.class);
		startActivity(intent);
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		String result = "";
		// The activity-list request sends only this ac string, with an empty parameter list.
		String ac = "ac=forum_activityList";
		List<String> reqParams = new ArrayList<String>();
		switch (action) {
		case AC_GET_ACTIVITY_LIST:
			reqParams.clear();
			result = getResquestResult(mContext, ac, reqParams);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		String result = data.toString();
		VLog.i(this, "======data: " + result);
		// Closes any stored progress dialog before the result is examined.
		dismissProgress();
		switch (action) {
		case AC_GET_ACTIVITY_LIST:
			// validateResponse first filters error codes and shows their toasts. The JSON code
			// must then equal "SUCCESS" before the list is parsed; otherwise the list is left
			// unchanged without a message. A JSONException is printed and ignored.
			if (validateResponse(mContext, result)) {
				try {
					String code = JsonUtils.getSuccessJson(result);
					if (code.equals("SUCCESS")) {
						
						List<DeliveryActivity> bbsActivitys = JsonUtils.parseJson2List(result, DeliveryActivity.class);
						
						BBSActivityAdapter adapter = new BBSActivityAdapter(mContext,bbsActivitys);
						listview.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
}
