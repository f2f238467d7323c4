/*
 * Caches one ConnectionType for the whole process in a static field. getConnectionType builds a
 * Bluetooth connection on its first call and returns that same object until cleanData resets the
 * cache.
 */
package com.synerel.delivery.printer;

import android.content.Context;

public enum ConnectTypeFactory {
    BLUETOOTH, USB;

    private static ConnectTypeFactory mCurConnectType = BLUETOOTH;
    private static ConnectionType mConnection;

    /**
     * 获取相应打印设备的连接方式
     *
     * @param context
     */
    public static ConnectionType getConnectionType(Context context) {
        if(mConnection != null){
            return mConnection;
        }
        if (mCurConnectType == BLUETOOTH) {
            // The cached connection keeps the first caller's context; contexts passed on later
            // calls are ignored until cleanData runs.
            mConnection = new Bluetooth(context);
        }
        return mConnection;
    }

    /**
     * 清除缓存数据
     */
    public static void cleanData(){
        mConnection = null;
    }
}
