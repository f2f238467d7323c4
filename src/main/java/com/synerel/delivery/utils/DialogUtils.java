/*
 * Builds configured Dialog objects for delivery screens and returns them without calling show, so
 * the caller decides when to display each one. The simple confirm variants reuse the dialog_custom
 * layout and fill the title and message only when given. The other factories inflate their own
 * layout at 80% of the display width, centered through the window attributes, which requires the
 * context to be an Activity. Selection dialogs either pass clicks to a listener supplied by the
 * caller or, for reasons, call back into the context by method name.
 */
package com.synerel.delivery.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synerel.delivery.R;
import com.synerel.delivery.adapter.DeliverySMSTypwAdapter;
import com.synerel.delivery.adapter.PayWayAdapter;
import com.synerel.delivery.adapter.PayWayAdapter.OnPaySelectedListener;
import com.synerel.delivery.adapter.ReasonAdapter;
import com.synerel.delivery.dbhelper.VipConstDBHelper;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.VipConst;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DialogUtils {

    private Context mContext;
    private Dialog mDialog;
    private String msg;

    /**
     * Confirm dialog whose two buttons only dismiss it. An empty title or message, as judged by
     * StringHelper.isEmpty, keeps whatever text the dialog_custom layout already defines.
     */
    public static Dialog getDialog(final Context context, String title,
                                   String msg) {
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        dialog.setContentView(R.layout.dialog_custom);

        Button btnshare = (Button) dialog.findViewById(R.id.btn_sure);
        btnshare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
        if (!StringHelper.isEmpty(title)) {
            titleTv.setText(title);
        }

        TextView msgTv = (TextView) dialog.findViewById(R.id.tv_msg);
        if (!StringHelper.isEmpty(msg)) {
            msgTv.setText(msg);
        }

        return dialog;
    }

    /**
     * Resource-id variant where an id of 0 or below counts as absent and keeps the layout's text.
     * For example, titleId 0 leaves the default title, while a real string id for msgId sets the
     * message. One listener serves both buttons, so it must tell them apart by view id. This
     * method never makes either button dismiss the dialog, and with a null listener it attaches no
     * click handler at all.
     */
    public static Dialog getDialog(Context context, int titleId, int msgId,
                                   int leftButtonId, int rightButtonId, OnClickListener listener) {
        Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        dialog.setContentView(R.layout.dialog_custom);

        Button rightButton = (Button) dialog.findViewById(R.id.btn_sure);
        Button leftbButton = (Button) dialog.findViewById(R.id.btn_cancel);
        if (rightButtonId > 0) {
            rightButton.setText(context.getString(rightButtonId));
        }
        if (leftButtonId > 0) {
            leftbButton.setText(context.getString(leftButtonId));
        }
        if (listener != null) {
            rightButton.setOnClickListener(listener);
            leftbButton.setOnClickListener(listener);
        }

        if (titleId > 0) {
            TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
            titleTv.setText(context.getString(titleId));
        }

        if (msgId > 0) {
            TextView msgTv = (TextView) dialog.findViewById(R.id.tv_msg);
            msgTv.setText(context.getString(msgId));
        }

        return dialog;
    }

    /**
     * The buttons forward to the caller's listeners instead of dismissing, so each listener
     * decides whether to close the dialog. Both listeners are called without a null check, so both
     * must be non-null.
     */
    public static Dialog getDialog(final Context context, String title,
                                   String msg, final OnClickListener sureListener,
                                   final OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        dialog.setContentView(R.layout.dialog_custom);

        Button btnshare = (Button) dialog.findViewById(R.id.btn_sure);
        btnshare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                sureListener.onClick(view);
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                cancelListener.onClick(view);
            }
        });

        TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
        if (!StringHelper.isEmpty(title)) {
            titleTv.setText(title);
        }

        TextView msgTv = (TextView) dialog.findViewById(R.id.tv_msg);
        if (!StringHelper.isEmpty(msg)) {
            msgTv.setText(msg);
        }

        return dialog;
    }

    /**
     * Same as the first variant, except that showTitle shows or hides the title and its divider
     * together. GONE is used rather than INVISIBLE so a hidden header takes no space, and the
     * title text is ignored when the header is hidden.
     */
    public static Dialog getDialog(final Context context, String title,
                                   String msg, boolean showTitle) {
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        dialog.setContentView(R.layout.dialog_custom);

        Button btnshare = (Button) dialog.findViewById(R.id.btn_sure);
        btnshare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
        if (showTitle) {
            dialog.findViewById(R.id.divider_title).setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.VISIBLE);
            if (!StringHelper.isEmpty(title)) {
                titleTv.setText(title);
            }
        } else {
            dialog.findViewById(R.id.divider_title).setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);
        }

        TextView msgTv = (TextView) dialog.findViewById(R.id.tv_msg);
        if (!StringHelper.isEmpty(msg)) {
            msgTv.setText(msg);
        }

        return dialog;
    }

    /**
     * Appointment dialog sized to 80% of the display width with wrapped height, so a 1080 px wide
     * display gives 864 px. The cast means the context must be an Activity.
     */
    public static Dialog getAppointMentDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_appointment, null);
        ViewGroup.LayoutParams params = new LayoutParams(
                (int) (((Activity) context).getWindowManager()
                        .getDefaultDisplay().getWidth() * 0.8),
                LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);

        // setAttributes is what makes the window apply the changed gravity. Editing the attributes
        // object alone is not relied on here.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        Button btnshare = (Button) dialog.findViewById(R.id.btn_sure);
        btnshare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // time picker

        TextView tv_time = (TextView) dialog.findViewById(R.id.tv_time);
        // Hands the time TextView and the current date to DateTimePickerUtil. The helper object is
        // not stored, so the dialog keeps no reference to it.
        new DateTimePickerUtil(context, ".", " ", false, true, new Date(),
                new Object[]{tv_time});

        return dialog;
    }

    /**
     * Message-type picker in which only the cancel text dismisses. List item clicks go straight to
     * the caller's listener, which must close the dialog itself if it should close.
     */
    public static Dialog getSelectSendMsgTypeDialog(final Context context,
                                                    OnItemClickListener onClickListener) {
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_appointment_style, null);
        ViewGroup.LayoutParams params = new LayoutParams(
                (int) (((Activity) context).getWindowManager()
                        .getDefaultDisplay().getWidth() * 0.8),
                LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView listview = (ListView) dialog.findViewById(R.id.listview);
        listview.setOnItemClickListener(onClickListener);
        DeliverySMSTypwAdapter adapter = new DeliverySMSTypwAdapter(context);
        listview.setAdapter(adapter);

        return dialog;
    }

    /**
     * Payment-way picker for one DeliveryTask, built from the task's pay type and selected pay
     * type. Each row is added directly to the ll_pay LinearLayout rather than shown through a
     * ListView. Row clicks only notify onPaySelectedListener, and the dialog stays open.
     */
    public static Dialog getPayWayChangeDialog(final Context context,
                                               final OnPaySelectedListener onPaySelectedListener, DeliveryTask dt) {
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_pay_way_change, null);
        ViewGroup.LayoutParams params = new LayoutParams(
                (int) (((Activity) context).getWindowManager()
                        .getDefaultDisplay().getWidth() * 0.8),
                LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.sl_pay_way);
        LinearLayout ll_pay = (LinearLayout) dialog.findViewById(R.id.ll_pay);

        // Collects disabled pay-type values as quoted tokens, each with a leading comma. For
        // example, a disable_module of "ZFBSMZF,WXSMZF" yields ",'12','11'".
        String where = "";
        // 检查是否需要屏蔽模块
        try {
            String disable_module = PreferencesUtils.getSessionUser(context)
                    .getDisable_module();
            // 账号的屏蔽设置 ZFBSMZF WXSMZF ZFBCODZF
            // 支付宝扫码支付(ZFBSMZF) 对应code为12
            // 微信扫码支付(WXSMZF) 对应code为11
            // 支付宝COD支付(ZFBCODZF 对应code为4
            if (!StringHelper.isEmpty(disable_module)) {
                if (disable_module.contains("ZFBSMZF")) {
                    where += ",'12'";
                }
                if (disable_module.contains("WXSMZF")) {
                    where += ",'11'";
                }
                if (disable_module.contains("ZFBCODZF")) {
                    where += ",'4'";
                }
            }
        } catch (Exception ex) {
            // If reading the session user fails, where keeps whatever was appended before the
            // failure, which is usually nothing. The pay ways that were not added stay listed.
            ex.printStackTrace();
        }

        PayWayAdapter adapter = new PayWayAdapter(context,
                dt.getPay_type(), dt.getSelect_pay_type());
        // 逐项添加到 LinearLayout 中, 屏蔽的支付方式除外
        for (int i = 0; i < adapter.getCount(); i++) {
            // The quotes are part of the match, so a value of 1 checks for '1' and is not hidden
            // by a disabled '12' or '11'.
            if (where.contains("'" + ((VipConst) adapter.getItem(i)).getStype_value() + "'")) {
                continue;
            }
            // Passing a null convertView and parent makes the adapter supply a separate view for
            // each row. This is needed because each view is added to the layout exactly once.
            final View itemView = adapter.getView(i, null, null);
            ll_pay.addView(itemView);
            // id is the adapter position, not the child index in ll_pay. Once rows are skipped the
            // two differ, so the listener must resolve the item through the adapter it receives.
            final int id = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPaySelectedListener.onPaySelectedListener(adapter,
                            itemView, id);
                }
            });
        }
        ll_pay.invalidate();

        return dialog;
    }

    /**
     * Reason picker filled from the VipConst rows whose type code is reasonType. When reasonType2
     * is non-empty, only rows whose stype_name starts with it are kept; a prefix "A" keeps "A1"
     * and "AB" but drops "BA". Picking a reason or pressing Previous closes the dialog and then
     * calls a method on the context.
     */
    public static Dialog getRejectDelayReasonDialog(final Context context,
                                                    String reasonType, String reasonType2) {
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_reason_select, null);
        ViewGroup.LayoutParams params = new LayoutParams(
                (int) (((Activity) context).getWindowManager()
                        .getDefaultDisplay().getWidth() * 0.8),
                LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        Button btn_pre = (Button) dialog.findViewById(R.id.btn_pre);
        btn_pre.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then asks CommonUtils to run preStepOfReasonSelect on the
                // context with no arguments. The method is named by a string, so renaming it in
                // the host class is not caught at compile time.
                dialog.dismiss();
                CommonUtils.invokeActivityMethod(context,
                        "preStepOfReasonSelect", null, null);
            }
        });

        Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.sl_pay_way);
        LinearLayout ll_pay = (LinearLayout) dialog.findViewById(R.id.ll_pay);

        List<VipConst> vipConsts = VipConstDBHelper.queryListByTypeCode(
                context, reasonType);
        // Filtering builds a new list rather than removing entries in place, so the list returned
        // by the query is not modified.
        if (!StringHelper.isEmpty(reasonType2)) {
            List<VipConst> tempList = new ArrayList<VipConst>();
            for (int i = 0; i < vipConsts.size(); i++) {
                if (vipConsts.get(i).getStype_name().startsWith(reasonType2)) {
                    tempList.add(vipConsts.get(i));
                }
            }
            vipConsts = tempList;
        }
        final ReasonAdapter adapter = new ReasonAdapter(context, vipConsts);
        for (int i = 0; i < adapter.getCount(); i++) {
            final View itemView = adapter.getView(i, null, null);
            // Inserting at index i places the reasons in list order, ahead of any children that
            // ll_pay already holds from its layout.
            ll_pay.addView(itemView, i);
            final int id = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses, then calls onReasonSelected on the context with this row's
                    // VipConst. The Class array selects the overload that takes one VipConst.
                    // Positions line up with rows here because no row is skipped.
                    dialog.dismiss();

                    CommonUtils.invokeActivityMethod(context,
                            "onReasonSelected", new Class[]{VipConst.class},
                            adapter.getItem(id));
                }
            });
        }
        ll_pay.invalidate();

        return dialog;
    }

    /**
     * Paid or not-paid picker. A payStatus of 1 preselects the paid row, and any other value,
     * including 0 or a negative number, preselects the not-paid row. Both rows share one listener,
     * which must tell them apart by view id. The rows get no selection toggle or dismissal from
     * this method.
     */
    public static Dialog getPayStatusChangeDialog(final Context context,
                                                  OnClickListener onPayStatusSelectedListener, int payStatus) {
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_pay_status, null);
        ViewGroup.LayoutParams params = new LayoutParams(
                (int) (((Activity) context).getWindowManager()
                        .getDefaultDisplay().getWidth() * 0.8),
                LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        LinearLayout ll_paied = (LinearLayout) dialog.findViewById(R.id.ll_paied);
        ll_paied.setOnClickListener(onPayStatusSelectedListener);

        LinearLayout ll_not_pay = (LinearLayout) dialog
                .findViewById(R.id.ll_not_pay);
        ll_not_pay.setOnClickListener(onPayStatusSelectedListener);

        if (payStatus == 1) {
            ll_paied.setSelected(true);
            ll_not_pay.setSelected(false);
        } else {
            ll_paied.setSelected(false);
            ll_not_pay.setSelected(true);
        }

        return dialog;
    }

    /**
     * Signing confirmation in which both buttons go to one caller listener and neither dismisses
     * on its own. The receiver field is prefilled only when a non-empty name is given; otherwise
     * it keeps the layout's text or hint.
     */
    public static Dialog getReceiveComfirmDialog(final Context context,
                                                 OnClickListener onClickListener, String receiver) {

        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_sign_to_receive, null);
        ViewGroup.LayoutParams params = new LayoutParams(
                (int) (((Activity) context).getWindowManager()
                        .getDefaultDisplay().getWidth() * 0.8),
                LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(onClickListener);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(onClickListener);
        EditText edt_receiver = (EditText) dialog.findViewById(R.id.edt_receiver);
        if (!StringHelper.isEmpty(receiver)) {
            edt_receiver.setText(receiver);
        }

        return dialog;
    }

    public DialogUtils(Context context, String name) {
    }

    /**
     * Photo preview at 80% of the display width and height, so a 1080x1920 display gives 864x1536,
     * centered. The size is set on the content params and again on the window attributes so the
     * window itself takes that size instead of wrapping. Tapping the photo or anywhere else on the
     * inflated view closes the dialog.
     */
    public static Dialog getImageDialog(final Context context, String url) {
        final Dialog dialog = new Dialog(context, R.style.ImageDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_image,
                null);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        ViewGroup.LayoutParams params = new LayoutParams(
                (int) (display.getWidth() * 0.8),
                (int) (display.getHeight() * 0.8));
        dialog.setContentView(view, params);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.height = (int) (display.getHeight() * 0.8);
        wlp.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(wlp);

        // AQuery is bound to the inflated root, so its lookups stay within this dialog's content.
        AQuery aq = new AQuery(view);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);

        U.catchPhoto(aq, iv_photo, context, url, R.drawable.ic_launcher,
                R.anim.imageview_alpha);

        android.view.View.OnClickListener dismissClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        iv_photo.setOnClickListener(dismissClickListener);
        view.setOnClickListener(dismissClickListener);

        return dialog;
    }

}
