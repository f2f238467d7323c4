/*
 * Drives a Gprinter SDK printer through a bound print service and reports progress to
 * PrintDevice's listener. The constructor binds the service and registers a status receiver. Once
 * the service is connected, startConnect opens port mPrintID with the configured connection type.
 * Opening the port does not start printing by itself: a later connect-status broadcast with status
 * 5 sets isConnected and calls finishConnect, which prints the content saved by startPrint.
 * stopPrint undoes the binding, the port and the receiver registration.
 */
package com.synerel.delivery.printer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.TscCommand;
import com.synerel.delivery.utils.ArrayUtils;

import java.util.Vector;

public class JiaBoDevice extends PrintDevice {
    private static final String ACTION_CONNECT_STATUS = "action.connect.status";
    /**
     * Null until onServiceConnected runs, because bindService is asynchronous, and set back to
     * null on disconnect; startConnect reports CONNECT_FAIL while it is null.
     */
    private GpService mGpService = null;
    private PrinterServiceConnection conn = null;

    /**
     * Printer slot passed to every openPort, closePort and sendEscCommand call; it stays 0 in the
     * code here.
     */
    protected int mPrintID = 0;
    private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_CONNECT_STATUS.equals(action)) {
                // 连接状态
                int type = intent.getIntExtra("connect.status", 0);
                // 打印机ID
                intent.getIntExtra("printer.id", 0);
                // Status 2 marks the printer disconnected and resets the failure counter without
                // telling the listener.
                if (type == 2) {
                    isConnected = false;
                    stepCount = 0;
                } else if (type == 0) {
                    // Status 0 is reported as CONNECT_FAIL only on its second occurrence since the
                    // last reset. For example, 0 then 0 sends one failure and resets stepCount,
                    // while 0, 2, 0 sends none.
                    isConnected = false;
                    stepCount++;
                    if (stepCount ==2){
                        sendMessage(PrintListener.StepCode.CONNECT_FAIL, null);
                        stepCount = 0;
                    }
                } else if (type == 5) {
                    // Status 5 completes the deferred print: finishConnect prints mContent, which
                    // startPrint saved before connecting.
                    isConnected = true;
                    finishConnect();
                }

            }
        }
    };


    //定义出可打印的类型
    private enum PrintType {
        ESC_COMMAND,
        TSC_COMMAND
    }

    private PrintType mCurPrintType = PrintType.ESC_COMMAND;
    /**
     * Counts status-0 broadcasts for the receiver above; it is cleared by status 2 or after a
     * failure is reported.
     */
    private int stepCount = 0;


    public JiaBoDevice(Context context) {
        super(context);
        initconnection();
        initStateReceiver();
    }

    private void initStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONNECT_STATUS);
        mContext.registerReceiver(PrinterStatusBroadcastReceiver, filter);
    }

    /**
     * 进行数据打印
     */
    @Override
    protected boolean doPrint(String content) {
        try {
            // The content goes to the service unchanged; getContent produces this Base64 form from
            // a built command. The returned int is mapped to an ERROR_CODE by ordinal, and any
            // non-success code is shown as a toast. The method returns false in every case.
            int rel = mGpService.sendEscCommand(mPrintID,content);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(mContext, GpCom.getErrorText(r), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Converts a built ESC command into the Base64 string that doPrint sends.
     */
    public static String getContent(EscCommand aEscCommand) {
        Vector<Byte> datas = aEscCommand.getCommand();
        return ByteToStr(datas);
    }

    public static String getContent(TscCommand aTscCommand) {
        Vector<Byte> datas = aTscCommand.getCommand();
        return ByteToStr(datas);
    }

    /**
     * Unboxes the byte vector and Base64-encodes it with DEFAULT flags, which wrap the output with
     * line breaks; an empty vector yields an empty string.
     */
    private static String ByteToStr(Vector<Byte> datas) {
        Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
        String encoded = Base64.encodeToString(ArrayUtils.toPrimitive(Bytes), Base64.DEFAULT);
        return encoded;
    }

    private void initconnection() {
        conn = new PrinterServiceConnection();
        Intent intent = new Intent("com.gprinter.aidl.GpPrintService");
        intent.setPackage(mContext.getPackageName()); // the SDK's print service runs in this app

        // bindService returns immediately; mGpService is filled in later by the connection
        // callback.
        mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService

    }

    @Override
    protected void stopPrint() {
        // The null check and the reset keep a second stopPrint from unbinding twice.
        if (conn != null) {
            mContext.unbindService(conn); // unBindService
            conn = null;
        }

        // Clears the stored configuration and this instance's connection type, closes the port and
        // unregisters the receiver registered in the constructor.
        ConnectTypeFactory.cleanData();
        mConnectionType=null;
        stopConnect();
        isConnected = false;

        mContext.unregisterReceiver(PrinterStatusBroadcastReceiver);
    }

    @Override
    protected boolean startConnect() {
        int rel = 0;
        if (!isConnected) {
            if (mGpService == null) {
                sendMessage(PrintListener.StepCode.CONNECT_FAIL, null);
                return false;
            }
            try {
                // On SUCCESS nothing is set here; isConnected and printing wait for the status-5
                // broadcast.
                rel = mGpService.openPort(mPrintID,mConnectionType.getPortType(),mConnectionType.getDeviceName(),0);
            } catch (RemoteException e) {
                e.printStackTrace();
                sendMessage(PrintListener.StepCode.CONNECT_FAIL, null);
                return false;
            }
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                // An already-open port counts as connected, but no print is started; the next
                // startPrint prints directly. Other errors are shown as a toast and not sent to
                // the listener.
                if (r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                    isConnected = true;
                } else {
                    Toast.makeText(mContext, GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Returns false whether or not the port opened.
        return false;
    }

    @Override
    public boolean stopConnect() {
        try {
            // Errors from closePort are only logged.
            mGpService.closePort(mPrintID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Holds the service proxy for the life of the binding. A disconnect clears it and marks the
     * printer disconnected, so the next startConnect reports CONNECT_FAIL until the service
     * reconnects.
     */
    class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("ServiceConnection", "onServiceDisconnected() called");
            mGpService = null;
            isConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mGpService = GpService.Stub.asInterface(service);
        }
    }

}
