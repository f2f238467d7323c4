/*
 * Shows short messages with an optional icon, all routed through the four-argument show. In custom
 * mode, which isCustomToast starts in, the first call inflates one toast view and adds it to the
 * window manager as a system alert window. Every later call reuses that view: it posts a TOAST
 * message, and the handler fills in text and icon, makes the view visible and schedules DISTOAST
 * after show_time to hide it. Otherwise a plain Toast is built per call, and show_time is not
 * used. Overloads default the duration to 1500 ms, and an iconID of 0 means no icon.
 */
package com.synerel.delivery.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.delivery.R;

/**
 * 自定义Toast的工具类
 *
 */
public class ToastManager {

    /**
     * 是否是自定义toast,true为自定义，false为原型toast
     */
    private static boolean isCustomToast = true;

    private static WindowManager mWindowManager;
    private static View toast_view;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * making the first custom-mode call. All later updates run on that thread.
     */
    private static ToastHandler handler;

    public static void show(Context context, boolean isOk, String paramString) {
        show(context, isOk ? R.drawable.toast_ok_icon : R.drawable.toast_error_icon, paramString);
    }

    public static void show(Context context, String paramString) {
        show(context, 0, paramString);
    }
    
    public static void show(Context context, String paramString, int show_time) {
        show(context, 0, paramString, show_time);
    }

    public static void show(Context context, boolean isOk, int resId) {
        show(context, isOk ? R.drawable.toast_ok_icon : R.drawable.toast_error_icon,
                context.getResources().getString(resId));
    }   

    public static void show(Context context, int iconID, String paramString) {
    	show(context, iconID, paramString, 1500);
	}
    /**
     * 弹出toast 信息
     *
     * @param context
     * @param iconID
     * @param paramString
     * @param show_time
     */
    public synchronized static void show(Context context, int iconID, String paramString, int show_time) {
        // The static fields below are only set up when toast_view is still null, so the view is
        // inflated and attached once per process.
        if (isCustomToast) {
            if(toast_view == null) {
                toast_view = LayoutInflater.from(context).inflate(R.layout.toast, null);

                // The application context is used here because the window and view are kept in
                // static fields across calls, not tied to one caller.
                mWindowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.gravity = Gravity.BOTTOM;
                params.alpha = 0.85f;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
              //此处为系统级别，各种全屏都可以显示 
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                params.flags = 2008;

                params.format = PixelFormat.TRANSLUCENT;
                // Together with BOTTOM gravity, this lifts the window by 20% of the screen height
                // above the bottom edge.
                params.verticalMargin = 0.2f;
                params.windowAnimations = 0;

                // The view stays attached after this point; showing and hiding are done only
                // through its visibility.
                mWindowManager.addView(toast_view, params);

                handler = new  ToastHandler();
            }
            // Message.obtain(handler) takes a pooled message whose target is the handler.
            Message msg = Message.obtain(handler);
            msg.what = ToastHandler.TOAST;
            msg.obj = new MessageHolder(iconID, paramString);
            // arg1 carries the duration in milliseconds, which the handler uses as the delay for
            // DISTOAST.
            msg.arg1 = show_time;
            handler.sendMessage(msg);

        } else {
            // This branch builds a fresh view for each call through getToastView.
            Toast toast = new Toast(context);
            toast.setView(getToastView(context, iconID, paramString));
            toast.setDuration(10000);
            toast.show();
        }
    }

    /**
     * Bundles the icon id and text so both can travel in a single Message.obj.
     */
    private static class MessageHolder {
        int icon_id;
        String toast_msg;

        MessageHolder(int id, String msg) {
            this.icon_id = id;
            this.toast_msg = msg;
        }
    }

    private static class ToastHandler extends Handler {

        static final int TOAST = 111;
        static final int DISTOAST = 222;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST:
                    // Cancels the hide left pending by an earlier toast, so a new message restarts
                    // the timer. A 1500 ms toast at t=0 followed by another at t=1000 stays
                    // visible until t=2500.
                    this.removeMessages(DISTOAST);
                    toast_view.setVisibility(View.VISIBLE);
                    MessageHolder holder = (MessageHolder) msg.obj;
                    int iconID = holder.icon_id;
                    String paramString = holder.toast_msg;
                    TextView toast_msg = (TextView) toast_view.findViewById(R.id.message);
                    toast_msg.setText(paramString);

                    // The view is shared between calls, so the icon is hidden with GONE when the
                    // id is 0 and made VISIBLE again when a later message carries an icon.
                    if (iconID != 0) {
                        ImageView imageView = (ImageView) toast_view.findViewById(R.id.toast_icon);
                        imageView.setImageResource(iconID);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) toast_view.findViewById(R.id.toast_icon)).setVisibility(View.GONE);
                    }
                    this.sendEmptyMessageDelayed(DISTOAST, msg.arg1);
                    break;
                case DISTOAST:
                    toast_view.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 获取自定义toast View
     * @param context
     * @param iconID
     * @param paramString
     * @return
     */
    private static View getToastView(Context context, int iconID, String paramString) {
        // The view is newly inflated on every call, so its icon never inherits a state from an
        // earlier message.
        View localView = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView toast_msg = (TextView) localView.findViewById(R.id.message);
        toast_msg.setText(paramString);

        if (iconID != 0) {
            ImageView imageView = (ImageView) localView.findViewById(R.id.toast_icon);
            imageView.setImageResource(iconID);
        } else {
            ((ImageView) localView.findViewById(R.id.toast_icon)).setVisibility(View.GONE);
        }
        return localView;
    }

}
