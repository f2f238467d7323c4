/*
 * Base activity that, in onCreate, gives itself a fresh UUID, takes its window title as its name,
 * builds a logger under that name and pushes itself onto the ActivityManager stack. In onDestroy
 * it removes itself from that stack by the same id. The create, stop and destroy steps log free
 * memory, and subclasses get a cached view lookup and a network check.
 */
package com.dorrelia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorrelia.logging.ILogger;
import com.dorrelia.logging.LoggerFactory;
import com.dorrelia.util.NetToolUtil;
import com.dorrelia.util.RuntimeUtil;
import com.dorrelia.util.UUIDFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractActivity extends Activity {
	/**
	 * Stays empty until onCreate copies the window title in, so a logger made by getLogger before
	 * then carries the empty name until onCreate replaces it.
	 */
	String ActivityName="";
	String activityId;
	ILogger mLogger;
	protected Context context;
	public String getActivityName() {
		return ActivityName;
	}
	public ILogger getLogger() {
		if(mLogger==null){
			this.mLogger=LoggerFactory.getLog(ActivityName);
		}
		return mLogger;
	}
	/**
	 * Returns null for every methodId and param unless a subclass overrides it.
	 */
	public  Object activityCallBack(int methodId,Object param){
		return null;
	}
	public String getActivityId() {
		return activityId;
	}
	private final Map<Integer, View> viewMap = new HashMap<Integer, View>();
	/**
	 * Caches each lookup by id, including a null result, so an id with no matching view is not
	 * searched for again.
	 */
	View findView(int id) {
		View v;
		if (viewMap.containsKey(id)) {
			v = viewMap.get(id);
		} else {
			v = findViewById(id);
			viewMap.put(id, v);
		}
		return v;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the analytics agent's automatic activity-duration tracking.
		MobclickAgent.openActivityDurationTrack(false);
		context=this;
		activityId=UUIDFactory.createUUID();
		ActivityName=getTitle().toString();
		mLogger=LoggerFactory.getLog(ActivityName);
		// The id generated above is the key that removeActivity uses in onDestroy, so it must be
		// set before this push.
		ActivityManager.getInstance().pushActivity(activityId,this);
		mLogger.info(ActivityName+" on create Activity freeMemery:"+RuntimeUtil.getFreeMemory());
	}
	@Override
	protected void onStop() {
		mLogger.info(ActivityName+" on stop Activity freeMemery:"+RuntimeUtil.getFreeMemory());
		super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 程序销毁
	 */
	@Override
	protected void onDestroy() {
		ActivityManager.getInstance().removeActivity(activityId);
		mLogger.info(ActivityName+" on onDestroy Activity freeMemery:"+RuntimeUtil.getFreeMemory());
		super.onDestroy();
	}

	
	public boolean isNetWorking(){
		return NetToolUtil.checkNet(context);
	}
}
