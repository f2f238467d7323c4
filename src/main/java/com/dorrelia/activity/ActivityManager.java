/*
 * Lazily created singleton that keeps a stack of (id, activity) pairs in push order, with the
 * first activity pushed at the bottom. Activities push themselves when created and are removed by
 * id. Lookups scan from the top, so when ids repeat the most recent entry wins.
 * removeActivityTopActivityId removes and finishes entries above a given id, and removeAllActivity
 * drives it with an id that normally matches nothing.
 */
package com.dorrelia.activity;

import android.app.Activity;

import com.dorrelia.logging.ILogger;
import com.dorrelia.logging.LoggerFactory;

import java.util.Stack;

public  final class ActivityManager {
	static final String TAG = "ActivityManager";
	private static ActivityManager instance;  
	/**
	 * Static and null until the first pushActivity call creates it.
	 */
	private static Stack<ActivityInfo> activityStack=null;
	private String mainActivityId;
	/**
	 * Creates the instance on its first call, with no locking.
	 */
	public static ActivityManager getInstance() {
		if(instance==null){
			instance=new ActivityManager();
		}  
		return instance;  
	}  
	private ActivityManager(){
		
	}
	protected final ILogger mLogger=LoggerFactory.getLog(TAG);
	private final class ActivityInfo{
		String activityId;
		Activity activity;
		public ActivityInfo(String ai,Activity ac){
			activityId=ai;
			activity=ac;
		}
		public String getActivityId() {
			return activityId;
		}
		public void setActivityId(String activityId) {
			this.activityId = activityId;
		}
		public Activity getActivity() {
			return activity;
		}
		public void setActivity(Activity activity) {
			this.activity = activity;
		}
	}
	
	public String getMainActivityId() {
		return mainActivityId;
	}
	public void setMainActivityId(String mainActivityId) {
		this.mainActivityId = mainActivityId;
	}
	public Activity currentActivity() { 
		Activity activity=null;
		if(activityStack!=null&&activityStack.size()>0){
			// A stack that was created but has since been emptied also yields null.
			ActivityInfo ai = activityStack.lastElement();  
			activity=ai.getActivity();
		}
		return activity;  
	}  
	/**
	 * Scans from the top, so the most recently pushed entry with a matching id is returned; a null
	 * or empty id returns null without scanning.
	 */
	public Activity getActivity(String activityId){
		if(activityStack!=null&&activityStack.size()>0){
			if(activityId!=null&&activityId.length()>0){
				for (int i =  activityStack.size()-1 ; i >= 0 ; i--) {
					if(activityId.equals(activityStack.get(i).getActivityId())){
						return activityStack.get(i).getActivity();
					}
				}
			}
		}
		return null;
	}
	public Activity getFirstActivity() {
		if(activityStack!=null&&activityStack.size()>0){
			return activityStack.get(0).getActivity();
		}
		return null;
	}
	/**
	 * Appends to the top without looking for an existing entry, so the same id can appear twice.
	 */
	public void pushActivity(String activityId,Activity activity){
		if(activityStack==null){
			activityStack=new Stack<ActivityInfo>();
		}
		activityStack.add(new ActivityInfo(activityId,activity));
		if(activity instanceof AbstractActivity){
			AbstractActivity tmp=(AbstractActivity)activity;
			mLogger.debug("startActivity:"+tmp.getActivityId()+":"+tmp.getActivityName());
		}
	}
	/**
	 * Returns the entry just below the top, or null when fewer than two are stacked; with [A, B,
	 * C] it returns B.
	 */
	public Activity getForwardActivity(){
		if(activityStack!=null&&activityStack.size()>1){
			return activityStack.get(activityStack.size()-2).getActivity();
		}
		return null;
	}
	/**
	 * Removes the single entry registered under mainActivityId and leaves any entries above it in
	 * place.
	 */
	public void removeToMainActivity(){
		removeActivity(mainActivityId);
	}
	/**
	 * Removes only the topmost entry whose id matches and logs it when it is an AbstractActivity;
	 * it does not call finish on the activity.
	 */
	public void removeActivity(String activityId){
		if(activityStack!=null&&activityStack.size()>0){
			for (int i =  activityStack.size()-1 ; i >= 0 ; i--) {
				if(activityId.equals(activityStack.get(i).getActivityId())){
					if(activityStack.get(i).getActivity()!=null){
						if(activityStack.get(i).getActivity() instanceof AbstractActivity){
							AbstractActivity tmp=(AbstractActivity)activityStack.get(i).getActivity();
							mLogger.debug("exitActivity:"+tmp.getActivityId()+":"+tmp.getActivityName());
						}
					}
					activityStack.remove(i);
					break;
				}
			}

		}
	}
	/** 
	 * 移除活动到指定活动之前（不包括该活动）
	 * @param activityId 
	 */
	public void removeActivityTopActivityId(String activityId){
		if(activityId!=null&&activityId.length()>0){
			// Each pass walks down from the top, removing and finishing every entry that is not
			// already finishing, until it reaches the target id. Entries with a null activity or
			// one already finishing stay put, which is why a pass that removes nothing also ends
			// the loop. Example: [A, B, C] with target A removes C, then B, then stops at A,
			// leaving [A].
			while (true){  
				int count = activityStack.size();
				boolean isBreak=false;
				for (int i =  activityStack.size()-1 ; i >= 0 ; i--) {
					if(activityId.equals(activityStack.get(i).getActivityId())){
						isBreak=true;
						break;
					}else{
						if(activityStack.get(i).getActivity()!=null&&!activityStack.get(i).getActivity().isFinishing()){
							Activity activity=activityStack.get(i).getActivity();
							activityStack.remove(i);
							activity.finish();
						}
					}
				}
				if(isBreak||activityStack.size()<=0){
					break;
				}
				// 本轮没有移除任何活动时停止，避免死循环
				if (count == activityStack.size()){  
					break;  
				}  
			} 
		}
	}
	 /** 
	  * 移除栈中的所有活动 
	  */
	public void removeAllActivity(){
		// Passes an id that matches no entry unless one was pushed with it, so the scan removes
		// and finishes every entry that is not already finishing.
		removeActivityTopActivityId("-1!");  
	} 
}
