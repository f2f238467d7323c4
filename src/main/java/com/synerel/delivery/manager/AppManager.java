/*
 * Tracks open activities in static collections so any screen can finish others through one shared
 * instance. activityStack keeps instances in the order they were added, and classStack keeps their
 * classes. addActivity finishes an earlier instance of the same class before recording the new
 * one. getAppManager must be called first to create the scratch lists, and addActivity must run
 * before the other methods because it creates activityStack. The bulk methods collect matches into
 * the scratch lists inside the loop, then removeAll after it and clear the lists.
 */
package com.synerel.delivery.manager;

import android.app.Activity;
import android.content.Context;

import com.synerel.delivery.activity.LoginActivity;
import com.synerel.delivery.activity.MyMainActivity;
import com.synerel.delivery.utils.VLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AppManager {
	///activity栈
	private static Stack<Activity> activityStack;
	/**
	 * Parallel to activityStack. addActivity uses it to detect whether a class is already open.
	 */
	private static List<Class> classStack;
	/**
	 * Scratch lists, filled during one loop and emptied at the end of each method that uses them,
	 * so every call starts with them empty.
	 */
	private static Stack<Activity> tempActivityStack;
	private static List<Class> tempClassStack;
	private static AppManager instance;
	
	private AppManager(){
		
	}
	
	public static AppManager getAppManager(){
		if(instance == null){
			instance = new AppManager();
		}
		if(tempActivityStack == null){
			tempActivityStack = new Stack<Activity>();
		}
		if(tempClassStack == null){
			tempClassStack = new ArrayList<Class>();
		}
		return instance;
	}
	
	public void addActivity(Activity activity){
		if(activityStack == null){
			activityStack = new Stack<Activity>();
			classStack = new ArrayList<Class>();
		}
		// If a second activity of a class already recorded is added, the older instance is
		// finished and dropped first, so at most one per class stays recorded.
		if(classStack.contains(activity.getClass())){
			finishActivity(activity.getClass());
			classStack.remove(activity.getClass());
		}
		classStack.add(activity.getClass());
		activityStack.add(activity);
		VLog.i(this, "------------activityStack.size: "+activityStack.size());
	}
	
	public Activity currentActivity(){
		// Returns the most recently added activity. Throws NoSuchElementException when the stack
		// is empty.
		Activity activity = activityStack.lastElement();
		return activity;
	}
	
	public Stack<Activity> getStack(){
		return activityStack;
	}
	
	/**
	 * Only activityStack changes here; classStack keeps the finished activity's class.
	 */
	public void finishActivity(){
		Activity activity = activityStack.lastElement();
		activityStack.remove(activity);
		if(activity !=null){
			activity.finish();
		}
	}
	
	public void finishActivity(Activity activity){
		if(activity != null){
			activityStack.remove(activity);
			activity.finish();
		}
	}
	
	/**
	 * Matches with ==, so a subclass instance does not match. Only the first match is finished,
	 * but removeAll on classStack drops every occurrence of that class.
	 */
	public void finishActivity(Class<?> cls){
		for(Activity activity: activityStack){
			if(activity.getClass() == cls){
				activity.finish();
				tempActivityStack.add(activity);
				tempClassStack.add(activity.getClass());
				break;
			}
		}
		// Removal waits until after the loop because removing from the Stack during the for-each
		// would throw ConcurrentModificationException.
		activityStack.removeAll(tempActivityStack);
		classStack.removeAll(tempClassStack);
		tempActivityStack.clear();
		tempClassStack.clear();
	}
	
	/**
	 * Same bookkeeping as finishActivity(Class) but without calling finish, so the activity itself
	 * stays open.
	 */
	public void removeActivity(Class<?> cls){
		for(Activity activity: activityStack){
			if(activity.getClass() == cls){
				tempActivityStack.add(activity);
				tempClassStack.add(activity.getClass());
				break;
			}
		}
		activityStack.removeAll(tempActivityStack);
		classStack.removeAll(tempClassStack);
		tempActivityStack.clear();
		tempClassStack.clear();
	}
	
	/**
	 * Empties activityStack only; classStack is not cleared here.
	 */
	public void finishAllActivity(){
		for(Activity activity: activityStack){
			activity.finish();
		}
		activityStack.clear();
	}
	
	/**
	 * The context is not read. An exception from finish is logged and not rethrown.
	 */
	public void AppExit(Context context) {
		try {
			finishAllActivity();
		} catch (Exception e) {
			VLog.e(this, "------------exit app error");
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps every LoginActivity instance and finishes all others. Class equality is exact, so
	 * subclasses of LoginActivity are finished too.
	 */
	public void finishNotLogin(Context context){
		for(Activity activity: activityStack){
			if(activity != null && !activity.getClass().equals(LoginActivity.class)){
				activity.finish();
				tempActivityStack.add(activity);
				tempClassStack.add(activity.getClass());
			}
		}
		activityStack.removeAll(tempActivityStack);
		classStack.removeAll(tempClassStack);
		tempActivityStack.clear();
		tempClassStack.clear();
	}
	
	/**
	 * Same pattern as finishNotLogin, but the class kept is MyMainActivity.
	 */
	public void back2Home(){
		for(Activity activity: activityStack){
			if(activity != null && !activity.getClass().equals(MyMainActivity.class)){
				activity.finish();
				tempActivityStack.add(activity);
				tempClassStack.add(activity.getClass());
			}
		}
		activityStack.removeAll(tempActivityStack);
		classStack.removeAll(tempClassStack);
		tempActivityStack.clear();
		tempClassStack.clear();
	}
	
	/**
	 * The top activity's class is the one kept, so every instance of that class survives, not just
	 * the top one.
	 */
	public void finishNotCurrentActivity(){
		Activity currentActivity = activityStack.lastElement();
		for(Activity activity: activityStack){	
			if(activity != null && !activity.getClass().equals(currentActivity.getClass())){
				activity.finish();
				tempActivityStack.add(activity);
				tempClassStack.add(activity.getClass());
			}
		}
		activityStack.removeAll(tempActivityStack);
		classStack.removeAll(tempClassStack);
		tempActivityStack.clear();
		tempClassStack.clear();
	}
	
}
