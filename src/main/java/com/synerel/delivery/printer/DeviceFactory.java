/*
 * Caches one PrintDevice in a static field. getDevice creates a JiaBoDevice with the first
 * caller's context and returns that same object until clearData resets it.
 */
package com.synerel.delivery.printer;

import android.content.Context;

/**
 * 打印设备类包工厂类
 */
public enum DeviceFactory {
    JIA_BO;

    private static DeviceFactory mCurDevice = JIA_BO;
    private static PrintDevice mDevice;

    public static PrintDevice getDevice(Context context) {
        if(mDevice != null){
            return mDevice;
        }
        if (mCurDevice == JIA_BO) {
            mDevice = new JiaBoDevice(context);
        }
        return mDevice;
    }
    
    public static void clearData(){
        mDevice = null;
    }
}
