/*
 * Holds the printing flow shared by printer types. startPrint prints at once when already
 * connected; otherwise it connects if the connection type is configured, or starts configuration
 * if not. Subclasses implement the connect, print and stop steps and call finishConnect when a
 * connection completes, which prints the content saved by the last startPrint. Each step is
 * reported to an optional listener.
 */
package com.synerel.delivery.printer;

import android.content.Context;
import android.content.Intent;

public abstract class PrintDevice {
    protected PrintListener mListener;
    protected Context mContext;
    protected ConnectionType mConnectionType;
    protected boolean isConnected;
    protected String mContent;

    protected PrintDevice(Context context) {
        this.mContext = context;
        mConnectionType = ConnectTypeFactory.getConnectionType(mContext);
    }

    public void startPrint(String content) {
        // Saved so that finishConnect can print it after an asynchronous connect.
        mContent = content;
        if (isConnected) {
            wrapStartPrint(content);
        } else {
            boolean isConfigured = mConnectionType.isConfigured();
            if (isConfigured) {
                sendMessage(PrintListener.StepCode.START_CONNECT, null);
                startConnect();
            } else {
                sendMessage(PrintListener.StepCode.START_CONFIGURE, null);
                // NO_DEVICE is sent only when startConfigured returns false; a successful
                // configuration does not connect or print here.
                boolean configureResult = mConnectionType.startConfigured();
                if (!configureResult) {
                    sendMessage(PrintListener.StepCode.NO_DEVICE, null);
                }
            }
        }

    }

    protected abstract boolean startConnect();

    public abstract boolean stopConnect();

    protected void sendMessage(PrintListener.StepCode code, Object obj) {
        // Without a listener, step messages are dropped.
        if (mListener != null) {
            mListener.onPrint(code, obj);
        }
    }

    public void setPrintListener(PrintListener listener) {
        this.mListener = listener;
    }

    protected void saveConfigureData(Intent data) {
        mConnectionType.saveConfigureData(data);
    }

    protected void cleanConfigureData() {
        mConnectionType.cleanConfigureData();
    }

    /**
     * 停止打印全部工作
     */
    protected abstract void stopPrint();

    /**
     * 实际的打印命令
     */
    protected abstract boolean doPrint(String content);

    private void wrapStartPrint(String content) {
        // FINISH_PRINT is sent whatever doPrint returns.
        sendMessage(PrintListener.StepCode.START_PRINT, null);
        doPrint(content);
        sendMessage(PrintListener.StepCode.FINISH_PRINT, null);
    }

    protected void finishConnect() {
        wrapStartPrint(mContent);
    }

    /**
     * 目的是方便初始化，参数配置，连接实体等动作，根据这个msg，特殊处理
     */
    public interface PrintListener {
        enum StepCode {
            START_CONFIGURE, NO_DEVICE, START_CONNECT, CONNECT_FAIL, START_PRINT, FINISH_PRINT
        }

        void onPrint(StepCode msg, Object obj);
    }
}
