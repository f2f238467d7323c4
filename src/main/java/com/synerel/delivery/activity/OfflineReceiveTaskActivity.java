/*
 * Lists the offline receive tasks that MyApplication holds in memory, using a pull-to-refresh
 * XListView, or shows a no-data message when there are none. Pulling down reloads the same
 * in-memory list and then ends the refresh indicator. Loading more is turned off and item taps do
 * nothing.
 */
package com.synerel.delivery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.MyApplication;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.adapter.OfflineReceiveTaskAdapter;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.OfflineReceiveTask;
import com.synerel.delivery.model.OfflineReceiveTaskList;
import com.synerel.delivery.view.XListView;

import java.util.List;

/***
 * 将未签收的签收列表打印查看
 */
public class OfflineReceiveTaskActivity extends BaseActivity implements
AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView listview;
	private View top_bar;
	@TAInjectView(id = R.id.tv_nodatas)
	private TextView tv_nodatas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_offline_receive_task);
		initViews();	
	}
	
	private void initViews() {
		setTitle(this, R.string.offline_receive_task_title);
		showBackBtn(this);		
		top_bar = findViewById(R.id.title);
		listview = (XListView) findViewById(R.id.listview);
		// Loading more is disabled, matching the empty onLoadMore.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		updateListViewDatas();
	}
	
	/**
	 * 加载离线签收任务到列表，无数据时显示无数据界面
	 */
	private void updateListViewDatas(){
		// A null holder, a null task list and an empty task list all fall through to the no-data
		// view.
		OfflineReceiveTaskList ortl = MyApplication.getInstance().getOfflineReceiveTaskList();
		if (ortl != null) {
			List<OfflineReceiveTask> tasks = ortl.getTaskList();
			if (tasks != null && !tasks.isEmpty()) {
				// A new adapter is built on each call over the current task list, and the method
				// returns before the no-data switch.
				OfflineReceiveTaskAdapter adapter = new OfflineReceiveTaskAdapter(this, tasks);
				listview.setAdapter(adapter);
				listview.invalidate();
				return;
			}
		}
		chaneNoDataUi(true);
	}
	
	/** 切换无数据界面UI **/
	private void chaneNoDataUi(boolean flag) {
		// true shows the no-data text and hides the list; false does the reverse.
		if (!flag) {
			tv_nodatas.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			tv_nodatas.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		updateListViewDatas();
		// The reload runs synchronously, so the pull indicator can be stopped right after it.
		listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
