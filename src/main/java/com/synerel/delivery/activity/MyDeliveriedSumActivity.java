/*
 * Shows one day's delivery results and payment settlement totals, and lets the user move between
 * days or open a detail list for one payment row. onCreate runs initViews, which wires click
 * handlers and a date picker, then initData, which writes today's date, shows a zeroed summary and
 * calls requestData. requestData sends the date through async; onConnection fetches the day's
 * figures, and onProcessData parses the JSON into a SettleSum that applyData renders. The text of
 * tv_day_now is the shared state: every request, day change and detail launch reads the current
 * date back from it.
 */
package com.synerel.delivery.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.utils.DateTimePickerUtil;
import com.synerel.delivery.utils.DateTimeUtil;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.VLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDeliveriedSumActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = MyDeliveriedSumActivity.class.getSimpleName();
    /**
     * Holds the selected day as yyyy-MM-dd text; requestData, both day buttons and gotoDetail
     * parse or send this text, so changing its format breaks all of them.
     */
    @TAInjectView(id = R.id.tv_day_now)
    private TextView tv_day_now;
    @TAInjectView(id = R.id.tv_embrace_sum)
    private TextView tv_embrace_sum;
    @TAInjectView(id = R.id.tv_embrace_fail_sum)
    private TextView tv_embrace_fail_sum;
    @TAInjectView(id = R.id.tv_received_sum)
    private TextView tv_received_sum;
    @TAInjectView(id = R.id.tv_rejection_sum)
    private TextView tv_rejection_sum;
    @TAInjectView(id = R.id.tv_sum_value)
    private TextView tv_sum_value;
    @TAInjectView(id = R.id.tv_sum_cash)
    private TextView tv_sum_cash;
    @TAInjectView(id = R.id.tv_sum_pos)
    private TextView tv_sum_pos;
    /**
     * The total row; a click opens the detail list with pay_type 0.
     */
    @TAInjectView(id = R.id.rela_sum)
    private RelativeLayout rela_sum;

    @TAInjectView(id = R.id.tv_day_next)
    private LinearLayout tv_day_next;
    @TAInjectView(id = R.id.tv_day_pre)
    private LinearLayout tv_day_pre;
    /**
     * Passed to async, but neither onConnection nor onProcessData checks the action argument, so
     * this screen handles one request kind only.
     */
    private int ACTION_GET_DELIVERIEDSUM = 111111;
    private DateTimePickerUtil dateTimePickerUtil;
    @TAInjectView(id = R.id.tv_sum_ghMPOS)
    private TextView tv_sum_ghMPOS;
    @TAInjectView(id = R.id.tv_sum_kqMPOS)
    private TextView tv_sum_kqMPOS;
    @TAInjectView(id = R.id.tv_sum_weixin)
    private TextView tv_sum_weixin;
    @TAInjectView(id = R.id.tv_sum_zhifubao)
    private TextView tv_sum_zhifubao;
    @TAInjectView(id = R.id.tv_sum_yitiji)
    private TextView tv_sum_yitiji;
    @TAInjectView(id = R.id.tv_sum_weibao)
    private TextView tv_sum_weibao;

    /**
     * Set by onClick just before gotoDetail reads it into the intent; it keeps the last tapped
     * row's value between clicks.
     */
    private int pay_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppManager.getAppManager().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deliveried_sum);
        // initViews must come first so the picker and listeners exist before initData triggers the
        // first request.
        initViews();
        initData();
    }

    private void initData() {
        /**
         * 第一次进入：
         * 1.初始化当前时间
         * 2.默认提供原始数据
         * 3.发送网络请求当前今天最新数据
         * 4.渲染并替换
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Locale.CHINA with yyyy-MM-dd gives the same pattern that DateTimeUtil.getDateByDateStr
        // is later asked to parse.
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        String dayNow = sdf.format(date);
        tv_day_now.setText(dayNow);
        // All 25 values are zero, so the screen shows zero counts and 0.00 amounts until the
        // response arrives.
        applyData(new SettleSum(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // Must follow setText, because requestData takes its date from tv_day_now.
        requestData();

    }

    private void requestData() {
        // Builds a single "date=<yyyy-MM-dd>" entry; the list is sent as-is, so adding a parameter
        // means adding another "key=value" string.
        String date = tv_day_now.getText().toString();
        List<String> reqParams = new ArrayList();
        reqParams.add("date=" + date);
        // onProcessData dismisses this progress indicator as its first step after the super call.
        showProgress(mContext);
        // onConnection casts its first param to List<String>, which matches the list built here.
        async(ACTION_GET_DELIVERIEDSUM, reqParams);
    }


    private void applyData(SettleSum ss) {
        // "0.00" always prints two decimals: 10 becomes "10.00" and 12343.09 stays "12343.09".
        DecimalFormat format = new DecimalFormat("0.00");
        // The sum_cash resource is filled positionally with six values: total count, total amount,
        // delivery count, delivery amount, collection count, collection amount, in that order.
        String cash = String.format(getResources().getString(R.string.sum_cash), ss.cashCount, format.format(ss.cashMoneyCount), ss.cashDeliCount, format.format(ss.cashDeliMoneyCount), ss.cashEmbCount, format.format(ss.cashEmbMoneyCount));
        // Html.fromHtml renders markup from the string resource, so the resource text may carry
        // formatting tags.
        tv_sum_cash.setText(Html.fromHtml(cash));

        // Each remaining payment row uses a two-value resource: count, then formatted amount.
        String pos = String.format(getResources().getString(R.string.sum_pos), ss.posCount, format.format(ss.posMoneyCount));
        tv_sum_pos.setText(Html.fromHtml(pos));

        String ghpos = String.format(getResources().getString(R.string.sum_ghpos), ss.posGHCount, format.format(ss.posGHMoneyCount));
        tv_sum_ghMPOS.setText(Html.fromHtml(ghpos));

        String kqpos = String.format(getResources().getString(R.string.sum_kqpos), ss.posKQCount, format.format(ss.posKQMoneyCount));
        tv_sum_kqMPOS.setText(Html.fromHtml(kqpos));

        String weixin = String.format(getResources().getString(R.string.sum_weixin), ss.wxCount, format.format(ss.wxMoneyCount));
        tv_sum_weixin.setText(Html.fromHtml(weixin));

        String zfb = String.format(getResources().getString(R.string.sum_zfb), ss.zfbCount, format.format(ss.zfbMoneyCount));
        tv_sum_zhifubao.setText(Html.fromHtml(zfb));

        String ytj = String.format(getResources().getString(R.string.sum_ytj), ss.ytjCount, format.format(ss.ytjMoneyCount));
        tv_sum_yitiji.setText(Html.fromHtml(ytj));

        String wb = String.format(getResources().getString(R.string.sum_wb), ss.wbCount, format.format(ss.wbMoneyCount));
        tv_sum_weibao.setText(Html.fromHtml(wb));

        // Example for the total below: received 10, rejection 2, embraced 3, embracedFailed 1 and
        // pickedup 4 give 20.
        tv_received_sum.setText(String.valueOf(ss.receieved));
        tv_rejection_sum.setText(String.valueOf(ss.rejection));
        tv_embrace_sum.setText(String.valueOf(ss.embraced));
        tv_embrace_fail_sum.setText(String.valueOf(ss.embracedFailed));
        // The total also adds pickedup, and that value has no TextView of its own here.
        tv_sum_value.setText(String.valueOf(ss.receieved + ss.rejection + ss.embraced + ss.embracedFailed + ss.pickedup));
    }

    private void initViews() {
        //将tv_sum_value设置成下划线效果
        tv_sum_value.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_sum_value.setFocusable(false);
        setTitle(this, "完成情况汇总");
        showBackBtn(this);

        tv_day_next.setOnClickListener(this);
        tv_day_pre.setOnClickListener(this);
        // tv_sum_value gets no listener of its own; taps on the total are handled by the rela_sum
        // row.
        rela_sum.setOnClickListener(this);

        // Each payment row maps to its own pay_type in onClick.
        tv_sum_cash.setOnClickListener(this);
        tv_sum_pos.setOnClickListener(this);
        tv_sum_ghMPOS.setOnClickListener(this);
        tv_sum_kqMPOS.setOnClickListener(this);
        tv_sum_weixin.setOnClickListener(this);
        tv_sum_zhifubao.setOnClickListener(this);
        tv_sum_yitiji.setOnClickListener(this);
        tv_sum_weibao.setOnClickListener(this);

        //提供TextView用于关联的数据修改
        dateTimePickerUtil = new DateTimePickerUtil(mContext, "-", " ", false, true, false, true, new Date(), new Object[]{tv_day_now});
        // myOnDateSetListener is a field initializer, so it is already set when onCreate reaches
        // this line.
        dateTimePickerUtil.setMyOnDateSetListener(myOnDateSetListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_sum://total
                // Every case sets pay_type first, because gotoDetail reads the field rather than
                // taking an argument.
                pay_type = 0;
                gotoDetail();
                break;
            case R.id.tv_sum_cash://cash
                pay_type = 2;
                gotoDetail();
                break;
            case R.id.tv_sum_pos://pos
                pay_type = 3;
                gotoDetail();
                break;
            case R.id.tv_sum_ghMPOS://高汇MPOS
                pay_type = 13;
                gotoDetail();
                break;
            case R.id.tv_sum_kqMPOS://快钱MPOS
                pay_type = 14;
                gotoDetail();
                break;
            case R.id.tv_sum_weixin://微信
                pay_type = 11;
                gotoDetail();
                break;
            case R.id.tv_sum_zhifubao://支付宝
                pay_type = 12;
                gotoDetail();
                break;
            case R.id.tv_sum_yitiji://一体机
                pay_type = 15;
                gotoDetail();
                break;
            case R.id.tv_sum_weibao://微豹
                pay_type = 17;
                gotoDetail();
                break;
            case R.id.tv_day_pre:
                // Steps one day back from the displayed date, not from today.
                String preDay = DateTimeUtil.getSpecifiedDayBefore(tv_day_now.getText().toString());
                Date nowDate = new Date();
                Date preDate = DateTimeUtil.getDateByDateStr(preDay, "yyyy-MM-dd");
                // 30L*24*60*60*1000 is 2,592,000,000 ms, above the int maximum of 2,147,483,647,
                // so the L suffix keeps the product from overflowing; the earlier day is refused
                // when it is more than 30 days before now.
                if (nowDate.getTime() - preDate.getTime() > 30L * 24 * 60 * 60 * 1000) {
                    showToast(mContext, "亲,只能查看近30天的记录哦");
                } else {
                    tv_day_now.setText(preDay);
                    requestData();
                }
                break;
            case R.id.tv_day_next:
                String nextDay = DateTimeUtil.getSpecifiedDayAfter(tv_day_now.getText().toString());

                Date nowDate2 = new Date();
                Date nextDate = DateTimeUtil.getDateByDateStr(nextDay, "yyyy-MM-dd");
                // The next day is accepted only when its parsed time is not after the current
                // instant; otherwise the date and figures stay unchanged.
                if (nowDate2.getTime() - nextDate.getTime() >= 0) {
                    tv_day_now.setText(nextDay);
                    requestData();
                } else {
                    showToast(mContext, "亲,您穿越了么?怎么可以查看未来的已签收记录呢?");
                }
                break;
        }

    }

    private void gotoDetail() {
        Intent intent = new Intent(mContext, MyDeliveriedTaskActivity.class);
        // The detail screen receives the date exactly as displayed, in yyyy-MM-dd form.
        intent.putExtra("date", tv_day_now.getText().toString());
        intent.putExtra("pay_type", pay_type);
        startActivity(intent);
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        HttpUtil util = new HttpUtil();
        // Issues a GET to the day-completion path with the "date=" list; onProcessData reads the
        // data argument's toString() as this endpoint's JSON body.
        return util.doJavaGetWithNoParam(mContext, (List<String>) params[0], "/received/getDayComplete");
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        super.onProcessData(action, data, params);
        // Dismissing before validation closes the progress indicator even when the response is
        // rejected.
        dismissProgress();
        String jsonData = data.toString();
        // On an invalid response the method returns without calling applyData, so the previous
        // day's figures stay on screen.
        if (!validateResponse(mContext, jsonData)) {
            return;
        }
        try {
            String code = JsonUtils.getSuccessJson(jsonData);
            // Only a code ending in "SUCCESS" is parsed; any other code blanks the summary to
            // zeros.
            if (code.endsWith("SUCCESS")) {
                VLog.i(TAG, jsonData);
                // The no-arg constructor keeps the field defaults, but every one of the 25 fields
                // is assigned below before applyData, so those defaults never reach the screen on
                // this path.
                SettleSum ss = new SettleSum();
                // A missing "data", "complement" or "settle" object, or any missing key, throws
                // JSONException, and the catch shows zeros instead of a partial result.
                JSONObject obj = new JSONObject(jsonData.trim()).getJSONObject("data");
                JSONObject complement = obj.getJSONObject("complement");
                ss.receieved = complement.getInt("received");
                ss.rejection = complement.getInt("rejected");
                ss.embraced = complement.getInt("taskExpress");//揽件成功
                ss.embracedFailed = complement.getInt("expressFail");//揽件失败
                ss.pickedup = complement.getInt("lanjian");//取件

                JSONObject settle = obj.getJSONObject("settle");
                ss.cashDeliCount = settle.getInt("cashCount");
                ss.cashDeliMoneyCount = settle.getDouble("cash");

                // Collection cash is derived rather than read: embraced 3 gives cashEmbCount 3 and
                // cashEmbMoneyCount 30.
                ss.cashEmbCount = ss.embraced;
                ss.cashEmbMoneyCount = ss.cashEmbCount * 10;

                // Example: delivery cash 6 items and 11134, plus 3 collections and 30, gives
                // cashCount 9 and cashMoneyCount 11164, shown as 11164.00.
                ss.cashCount = ss.cashDeliCount + ss.cashEmbCount;
                ss.cashMoneyCount = ss.cashDeliMoneyCount + ss.cashEmbMoneyCount;

                ss.posCount = settle.getInt("posCount");
                ss.posMoneyCount = settle.getDouble("pos");

                ss.posGHCount = settle.getInt("mposCount");
                ss.posGHMoneyCount = settle.getDouble("mpos");

                ss.posKQCount = settle.getInt("kuaiShuaCount");
                ss.posKQMoneyCount = settle.getDouble("kuaiShua");

                ss.wxCount = settle.getInt("weiXinCount");
                ss.wxMoneyCount = settle.getDouble("weiXin");

                ss.zfbCount = settle.getInt("alipayCount");
                ss.zfbMoneyCount = settle.getDouble("alipay");

                ss.ytjCount = settle.getInt("iMachineCount");
                ss.ytjMoneyCount = settle.getDouble("iMachine");

                ss.wbCount = settle.getInt("weiBaoCount");
                ss.wbMoneyCount = settle.getDouble("weiBao");
                applyData(ss);
            } else {
                // A non-success code shows zeros rather than keeping the old day's figures, which
                // could be mistaken for the new date.
                applyData(new SettleSum(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
            }
        } catch (JSONException e) {
            applyData(new SettleSum(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
            e.printStackTrace();
        }
    }

    /**
     * Plain value holder read only by applyData; its fields are public and mutable, and
     * onProcessData fills them one by one.
     */
    class SettleSum {
        public int receieved = 1588;
        public int rejection = 34;
        public int embraced = 15;
        public int embracedFailed = 5;
        public int pickedup = 0;
        public int cashCount = 7;
        public double cashMoneyCount = 12343.09;
        public int cashDeliCount = 6;
        public double cashDeliMoneyCount = 11134;
        public int cashEmbCount = 1;
        public double cashEmbMoneyCount = 10;
        public int posCount = 7;
        public double posMoneyCount = 2343.09;
        public int posGHCount = 0;
        public double posGHMoneyCount = 0;
        public int posKQCount = 7;
        public double posKQMoneyCount = 2343.09;
        public int wxCount = 7;
        public double wxMoneyCount = 2343.09;
        public int zfbCount = 7;
        public double zfbMoneyCount = 2343.09;
        public int ytjCount = 0;
        public double ytjMoneyCount = 0;
        public int wbCount = 0;
        public double wbMoneyCount = 0;

        public SettleSum() {
        }

        /**
         * Arguments follow the field declaration order, so a positional call such as the all-zero
         * one must keep that order when fields change.
         */
        public SettleSum(int receieved, int rejection, int embraced, int embracedFailed, int pickedup, int cashCount, double cashMoneyCount, int cashDeliCount, double cashDeliMoneyCount, int cashEmbCount, double cashEmbMoneyCount, int posCount, double posMoneyCount, int posGHCount, double posGHMoneyCount, int posKQCount, double posKQMoneyCount, int wxCount, double wxMoneyCount, int zfbCount, double zfbMoneyCount, int ytjCount, double ytjMoneyCount, int wbCount, double wbMoneyCount) {
            this.receieved = receieved;
            this.rejection = rejection;
            this.embraced = embraced;
            this.embracedFailed = embracedFailed;
            this.pickedup = pickedup;
            this.cashCount = cashCount;
            this.cashMoneyCount = cashMoneyCount;
            this.cashDeliCount = cashDeliCount;
            this.cashDeliMoneyCount = cashDeliMoneyCount;
            this.cashEmbCount = cashEmbCount;
            this.cashEmbMoneyCount = cashEmbMoneyCount;
            this.posCount = posCount;
            this.posMoneyCount = posMoneyCount;
            this.posGHCount = posGHCount;
            this.posGHMoneyCount = posGHMoneyCount;
            this.posKQCount = posKQCount;
            this.posKQMoneyCount = posKQMoneyCount;
            this.wxCount = wxCount;
            this.wxMoneyCount = wxMoneyCount;
            this.zfbCount = zfbCount;
            this.zfbMoneyCount = zfbMoneyCount;
            this.ytjCount = ytjCount;
            this.ytjMoneyCount = ytjMoneyCount;
            this.wbCount = wbCount;
            this.wbMoneyCount = wbMoneyCount;
        }
    }

    int dateSelected = 0;//日期选择回调次数

    /*监听时间选择器*/
    DateTimePickerUtil.MyOnDateSetListener myOnDateSetListener = new DateTimePickerUtil.MyOnDateSetListener() {
        @Override
        public void onMyDateSetListener(Object... datas) {
            // The picker's first value is read as a yyyy-MM-dd string; another format would break
            // the parse below.
            String dateStr = (String) datas[0];
            Date nowDate = new Date();
            Date nextDate = DateTimeUtil.getDateByDateStr(dateStr, "yyyy-MM-dd");
            // A strictly later time counts as future, so the day parsed as today is accepted.
            if (nowDate.getTime() < nextDate.getTime()) {
                showToast(mContext, "亲,您穿越了么?怎么可以查看未来的已签收记录呢?");
                // A future pick snaps the display back to today and requests today's figures.
                tv_day_now.setText(DateTimeUtil.getDateStrByFormat("yyyy-MM-dd"));
                requestData();
            } else if (nowDate.getTime() - nextDate.getTime() > 30L * 24 * 60 * 60 * 1000) {
                showToast(mContext, "亲,只能查看近30天的记录哦");
            } else {
                tv_day_now.setText(dateStr);
                // The picker calls back once per pick, so every accepted pick sends a request.
                requestData();
                dateSelected++;
            }
        }
    };

}
