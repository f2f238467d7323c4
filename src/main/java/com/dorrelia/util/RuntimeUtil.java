/*
 * Reports memory figures for the running app. Native heap in use and VM free and total memory are
 * given in kilobytes, and the per-app memory class comes from the system ActivityManager through
 * BaseApplication.
 */
package com.dorrelia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.dorrelia.core.BaseApplication;

public final class RuntimeUtil {

	private RuntimeUtil() {}
	/**
	 * Divisor that turns byte counts into kilobytes; for example, 2,097,152 bytes gives 2048.
	 */
	private static final int VALUE = 1024;
	
	public static long getNativeHeapAllocatedSize() {
		return Debug.getNativeHeapAllocatedSize() / VALUE;
	}

	public static long getFreeMemory() {
		return Runtime.getRuntime().freeMemory() / VALUE;
	}

	public static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory() / VALUE;
	}
	
	 public static int getAppUserMemory(){     
		 ActivityManager activityManager = (ActivityManager) BaseApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);     
		 // Android reports the memory class in megabytes, not kilobytes like the other methods.
		 int memory = activityManager.getMemoryClass();  
		 return memory;
	 }
}
