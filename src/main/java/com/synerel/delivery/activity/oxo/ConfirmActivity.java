/*
 * Confirm screen for a delivery passed in the "ed" extra, where status 0 means pickup and status 1
 * means hand-over, as the titles show. The OK button asks async for ACTION_PICK_UP; onConnection
 * builds that GET request and onProcessData reads the JSON reply. A successful pickup switches the
 * button to printing: getGoodsAndPrint loads the goods list once with ACTION_GET_GOODS, then
 * PrintManager prints and its finish callback closes the screen. A successful hand-over returns a
 * "refresh" result and shows a dialog. A non-success pickup or hand-over reply closes the screen
 * with a duplicate warning.
 */
package com.synerel.delivery.activity.oxo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.activity.location.MyLocation;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.printer.PrintManager;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.VConfig;
import com.synerel.delivery.view.ToastManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城侠 揽件-交件，确认页
 *
 */
public class ConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to true in VConfig whenever a hand-over or pickup reply passes validation, both on
     * success and on a duplicate reply.
     */
    public  static final  String JJ_REFRESH="jj_refresh";
    public  static final  String LJ_REFRESH="lj_refresh";
    /**
     * VConfig keys for the counters read in initData.
     */
    public  static String CONFIRM_LANJIAN_COUNT = "lanjiancount";
    public  static String CONFIRM_JIAOJIAN_COUNT = "jiaojiancount";


    @TAInjectView(id = R.id.cl_from)
    ConfirmLine cl_from;
    @TAInjectView(id = R.id.cl_expressNo)
    ConfirmLine cl_expressNo;
    @TAInjectView(id = R.id.cl_orderNo)
    ConfirmLine cl_orderNo;

    @TAInjectView(id = R.id.cl_pacCounts)
    ConfirmLine cl_pacCounts;
    @TAInjectView(id = R.id.cl_tv_money)
    TextView cl_tv_money;

    @TAInjectView(id = R.id.confirm_btn_ok)
    Button confirm_btn_ok;
    @TAInjectView(id = R.id.confirm_btn_cancel)
    Button confirm_btn_cancel;
    @TAInjectView(id = R.id.confirm_tv_picknum)
    TextView confirm_tv_picknum;
    @TAInjectView(id = R.id.confirm_tv_pickednum)
    TextView confirm_tv_pickednum;

    /**
     * Action codes shared by async, onConnection and onProcessData to tell the two requests apart.
     */
    private static final int ACTION_GET_GOODS = 8193;
    private static final int ACTION_PICK_UP = 8194;

    private ExpressDelivery ed;

    /**
     * Stays false until a pickup succeeds; after that the OK button prints instead of submitting
     * the pickup again.
     */
    private boolean finishPickUp;@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_d2d_confirm);
        // Read before the init calls, which all dereference ed.
        ed = (ExpressDelivery)getIntent().getSerializableExtra("ed");
        initViews();
        initData();
        initPrint();
    }

    /**
     * The printer is only set up for pickups, so onDestroy only stops it in that case; a finished
     * print closes the screen.
     */
    private void initPrint() {
        if (ed.status == 0) {
            PrintManager.OnPrintListener listener = new PrintManager.OnPrintListener() {
                @Override
                public void onPrintFinish() {
                    finish();
                }
            };
            PrintManager.getInstance().init(this, listener);
        }
    }

    private void initViews() {

        if (ed.status == 0) {
            setTitle(this, "确认揽收");
            confirm_btn_ok.setText("确认揽收");
        } else if (ed.status == 1) {
            setTitle(this, "确认交件");
            confirm_btn_ok.setText("确认交件");
        }
        showBackBtn(this);

        // Tapping the field's right icon opens the scanner; request code 3 is matched in
        // onActivityResult.
        cl_expressNo.setRightDrawListener(new ConfirmLine.RightDrawListener() {

            @Override
            public void click() {
                Intent toScan = new Intent(ConfirmActivity.this, ScanActivity.class);
                toScan.putExtra("page",4);
                startActivityForResult(toScan, 3);
            }
        });

        confirm_btn_ok.setOnClickListener(this);
        confirm_btn_cancel.setOnClickListener(this);

    }


    void initData() {
        DecimalFormat df = new DecimalFormat("0.00");
        if (ed != null) {
            cl_expressNo.setValue(ed.transportNo);
            cl_orderNo.setValue(ed.tradeId);
            // Shows the package count from ed.wait_picks; the amount is formatted with two
            // decimals, e.g. 12.5 shows as ￥12.50.
            cl_pacCounts.setValue(ed.wait_picks);
            cl_tv_money.setText("￥" + df.format( ed.money));
        }

        VConfig config = VConfig.instance();
        int lCount = config.getInt(CONFIRM_LANJIAN_COUNT, 0);
        int jCount = config.getInt(CONFIRM_JIAOJIAN_COUNT,0);
        // The picked-up total includes handed-over ones: lCount 3 and jCount 2 show 5 here and 2
        // on the next line.
        confirm_tv_picknum.setText(Html.fromHtml("已揽单数:  <font color=red>" + (lCount + jCount) + "</font>"));
        confirm_tv_pickednum.setText(Html.fromHtml("已交件数:  <font color=red>" + jCount + "</font>"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan result may carry extra text after a comma; only the part before the first comma
        // is kept, so "A123,xyz" becomes "A123".
        if (resultCode == RESULT_OK && requestCode == 3 && data != null) {
            String transportNo = data.getStringExtra("orderId");
            int index = transportNo.indexOf(",");
            if (index > -1) {
                transportNo = transportNo.substring(0, index);
            }
            cl_expressNo.setValue(transportNo);
        } else {
            // Any other result, including failed or cancelled scans, goes to PrintManager.
            PrintManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn_ok:
                if (!finishPickUp) {
                    async(ACTION_PICK_UP);
                } else {
                    getGoodsAndPrint();
                }
                break;
            case R.id.confirm_btn_cancel:
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        String result = "";
        HttpUtil httpUtil = null;

        List<String> reqParams = null;
        switch (action) {
            case ACTION_GET_GOODS:
                reqParams = new ArrayList<String>();
                // Both actions identify the delivery by pickupSn only.
                reqParams.add("pickupSn=" + ed.pickupSn);
                httpUtil = new HttpUtil();
                result = httpUtil.doJavaGetWithNoParam(mContext, reqParams, "/lanjian/orderDetail");

                break;
            case ACTION_PICK_UP:
                reqParams = new ArrayList<String>();
                reqParams.add("pickupSn=" + ed.pickupSn);
                if (ed.status == 0) {
                    MyLocation myLocation = PreferencesUtils.getLocation(mContext);
                    // Coordinates are sent only when positive, so a missing, zero or negative
                    // value is left out.
                    if (myLocation != null && myLocation.getLongitude() > 0) {
                        reqParams.add("longitude=" + myLocation.getLongitude());
                    }
                    if (myLocation != null && myLocation.getLatitude() > 0) {
                        reqParams.add("latitude=" + myLocation.getLatitude());
                    }
                    // precise is 1 for a GPS fix, 0 for a network fix and 2 for any other type;
                    // with no saved location it is not sent.
                    if (myLocation != null) {
                        if (myLocation.getLocType() == BDLocation.TypeGpsLocation) {
                            reqParams.add("precise=" + 1);
                        } else if (myLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                            reqParams.add("precise=" + 0);
                        } else {
                            reqParams.add("precise=" + 2);
                        }
                    }

                    httpUtil = new HttpUtil();
                    result = httpUtil.doJavaGetWithNoParam(mContext, reqParams, "/lanjian/pickup");
                } else if (ed.status == 1) {
                    httpUtil = new HttpUtil();
                    result = httpUtil.doJavaGetWithNoParam(mContext, reqParams, "/lanjian/returnBack");
                }
                break;
        }
        return result;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        super.onProcessData(action, data, params);
        String json = data.toString();
        switch (action) {
            case ACTION_GET_GOODS:
                // Goods are stored on ed so later prints skip this request.
                if (validateResponse(mContext, json)) {
                    try {
                        if (JsonUtils.getSuccessJson(json).equals("SUCCESS")) {
                            String dataValue = JsonUtils.getGoodsJson(json);
                            if (!JsonUtils.isDataJsonNull(dataValue)) {
                                List<Goods> gList = JsonUtils.getGoodsList(dataValue);
                                ed.goods = gList;
                            } else {
                                showToast(mContext, "没有获取到商品数据");
                            }
                            // Printing starts even when no goods came back, after the warning
                            // toast.
                            startPrint();
                        } else {
                            showToast(mContext, "没有获取到商品数据");
                        }
                    } catch (Exception e) {
                        showToast(mContext, "没有获取到数据");
                        e.printStackTrace();
                    }
                }
                break;
            case ACTION_PICK_UP:
                if (validateResponse(mContext, json)) {
                    try {
                        if (JsonUtils.getSuccessJson(json).equals("SUCCESS")) {
                            if (ed.status == 0) {
                                // The tips text from data.tips is kept on ed, where the print
                                // content built from ed can include it.
                                String tip = new JSONObject(json.trim()).getJSONObject("data").get("tips").toString();
                                VConfig.instance().putBoolean(LJ_REFRESH,true);
                                ed.pickupTips = tip;
                                // Order matters: the flag and label change before printing, so
                                // another OK tap prints rather than repeating the pickup.
                                finishPickUp = true;
                                confirm_btn_ok.setText("打印");
                                getGoodsAndPrint();
                            } else if (ed.status == 1) {
                                VConfig.instance().putBoolean(JJ_REFRESH,true);
                                Intent intent = new Intent();
                                intent.putExtra("action", "refresh");
                                setResult(RESULT_OK, intent);
                                // The dialog shows ed.pickupTips as passed in, since this path
                                // does not read tips from the reply.
                                showFailedDialog(this, "交件成功", ed.pickupTips);
                            }
                        } else if (ed.status == 0){
                                VConfig.instance().putBoolean(LJ_REFRESH,true);
                                ToastManager.show(mContext,"请勿重复揽件");
                                AppManager.getAppManager().finishActivity();
                            } else if (ed.status == 1){
                                VConfig.instance().putBoolean(JJ_REFRESH,true);
                                ToastManager.show(mContext,"请勿重复交件");
                                AppManager.getAppManager().finishActivity();
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Uses the cached goods list when present, otherwise fetches it and prints from onProcessData.
     */
    private void getGoodsAndPrint() {
        if (ed.goods != null) {
            startPrint();
        } else {
            async(ACTION_GET_GOODS);
        }
    }

    private void startPrint() {
        String content = PrintManager.getInstance().getPrintContent(ed);
        PrintManager.getInstance().startPrint(content);
    }

    @Override
    protected void onDestroy() {
        // Matches initPrint, which only sets up the printer for status 0.
        if (ed.status == 0) {
            PrintManager.getInstance().stopPrint();
        }
        super.onDestroy();
    }

}
