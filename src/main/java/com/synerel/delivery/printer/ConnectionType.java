/*
 * Base class for printer connection settings. Its constructor keeps the Context and opens the
 * private "connection_type_preference" shared preferences, which subclasses read and write through
 * mPreferences. Subclasses provide the configured check and the configuration step, save and clear
 * the data from an Intent, and report the port type, device name and port number.
 */
package com.synerel.delivery.printer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public abstract class ConnectionType {
    protected Context mContext;
    private static final String CONNECTION_TYPE_PREFERENCE = "connection_type_preference";// 类型：设备地址，或者IP等设置文件
    /**
     * Every subclass shares this one preferences file, so each must use its own keys to avoid
     * overwriting the others.
     */
    protected SharedPreferences mPreferences;

    protected ConnectionType(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(CONNECTION_TYPE_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * @return 当前连接方式是否配置
     */
    abstract protected boolean isConfigured();

    /**
     * 开始配置
     */
    abstract protected boolean startConfigured();

    /**
     * 保存配置信息
     */
    public abstract void saveConfigureData(Intent data);

    /**
     * 清除配置数据
     */
    public abstract void cleanConfigureData();

    /**
     * @return 设备连接方式
     */
    public abstract int getPortType();

    /**
     * @return 设备名称
     */
    public abstract String getDeviceName();

    /**
     * @return 端口号
     */
    public abstract int getPortNumber();

}
