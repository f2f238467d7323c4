/*
 * Shows the pickup tasks for the order ids passed in the pids extra, lets the courier filter them
 * by waybill or order number, and turns a scanned code into a jump to ConfirmActivity. The list
 * comes from the GET built in onConnection and is parsed in onProcessData, which replaces sList;
 * initData, pull-to-refresh, a tap on the empty-state text and a restart with lj_refresh set all
 * request it with async(0). Scans arrive in one of three ways by device type: ScanActivity
 * results, the onScaned hook and the Landi scanner toggled by the focus key. All end in
 * dealScanResult, which searches sList, never the filtered list. On LAND devices the device
 * service is logged in on resume and out on pause.
 */
package com.synerel.delivery.activity.oxo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.activity.device.ScannerLandi;
import com.synerel.delivery.bean.AIO;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.VConfig;
import com.synerel.delivery.view.ClearEditText;
import com.synerel.delivery.view.ClearEditText.EditTextListener;
import com.synerel.delivery.view.XListView;
import com.synerel.delivery.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 待揽收列表页面
 */
public class ShopPickupActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        IXListViewListener {

    @TAInjectView(id = R.id.listview)
    private XListView listview;
    @TAInjectView(id = R.id.tv_nodatas)
    private TextView tv_nodatas;
    @TAInjectView(id = R.id.edt_search)
    private ClearEditText edt_search;

    /**
     * Replaced by a new list object on each successful load; scan lookups and a cleared search
     * both read it.
     */
    private List<ExpressDelivery> sList = new ArrayList<ExpressDelivery>();
    /**
     * Rebuilt from sList on every non-empty search text; it is only displayed, never used for scan
     * lookups.
     */
    private List<ExpressDelivery> filterList = new ArrayList<ExpressDelivery>();// 过滤

    /**
     * Request code checked in onActivityResult to pick out the ScanActivity result.
     */
    private static final int REQUEST_CODE_SCAN = 3;
    /**
     * Order ids from the launching intent, sent as the oids query value on every load.
     */
    String pids;
    /**
     * Selectors for isTranspornoExist: compare the code against boxNo or against transportNo.
     */
    private static final int COMPARE_CODE_BOX_NO = 0x00020001;
    private static final int COMPARE_CODE_TRANSPORT_NO = 0x00020002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_d2d_shop);
        pids = getIntent().getStringExtra("pids");
        init();
        initData();
    }

    private void initData() {
        // The dialog is dismissed in onProcessData; reloads from pull-to-refresh and onRestart do
        // not show it.
        showProgress(ShopPickupActivity.this);
        async(0);
    }

    private void init() {

        String title = getIntent().getStringExtra("title");
        setTitle(this, title);
        showBackBtn(this);
        Button rightBtn = (Button) findViewById(R.id.btn_shut);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("扫描揽收");
        rightBtn.setOnClickListener(this);
        listview.setOnItemClickListener(this);

        listview.setXListViewListener(this);
        // Only pull-to-refresh is used, so onLoadMore is left empty.
        listview.setPullLoadEnable(false);
        edt_search.setEditTextListener(new EditTextListener() {

            @Override
            public void afterTextChanged(String afterStr) {
                System.out.println(afterStr);
                // An empty query shows sList again; any other text is matched as a substring of
                // either number, e.g. "123" keeps a task whose transportNo is "A1234".
                if (afterStr.length() >= 1) {
                    filterList.clear();
                    for (ExpressDelivery ed : sList) {
                        if (ed.transportNo.contains(afterStr) || ed.tradeId.contains(afterStr)) {
                            filterList.add(ed);
                        }
                    }
                    // No match hides the list and shows the no-data text, which reloads from the
                    // server when tapped.
                    if (0 == filterList.size()) {
                        chaneNoDataUi(true);
                    } else {
                        chaneNoDataUi(false);
                        ExpressAdapter adapter = new ExpressAdapter(ShopPickupActivity.this, filterList);
                        listview.setAdapter(adapter);
                    }
                } else {
                    chaneNoDataUi(false);
                    ExpressAdapter adapter = new ExpressAdapter(ShopPickupActivity.this, sList);
                    listview.setAdapter(adapter);
                }
            }
        });
        edt_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edt_search.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // Returning false leaves the Done key to TextView's default handling.
                return false;
            }
        });
        tv_nodatas.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the empty-state text retries the load with the progress dialog.
                initData();
            }
        });
        // The Landi scanner that the focus key and onPause use, made as D2DPickupActivity makes it.
        if (AIO.getAIOType() == AIO.LAND) {
            // Each callback that ends a scan clears isScaning, so the next focus key press starts
            // a new scan instead of trying to stop one.
            scannerLandi = new ScannerLandi(this) {
                @Override
                protected void onDeviceServiceCrash() {
                    stop();
                    isScaning = false;
                }

                @Override
                protected void displayDeviceInfo(String info) {
                    showToast(ShopPickupActivity.this, info);
                }

                @Override
                protected void onScanSuccess(String code) {
                    isScaning = false;
                    // A decoded code goes through the same lookup as the other scan sources.
                    dealScanResult(code);
                }

                @Override
                protected void onScanFail(int error) {
                    stop();
                    isScaning = false;
                }
            };
        }
    }

    @Override
    public void onClick(View v) {
        // UROVO scans through the base class's startScan and MOBILE through ScanActivity; LAND
        // scans with the focus key, so the button does nothing there.
        if (v.getId() == R.id.btn_shut) {
            switch (AIO.getAIOType()) {
                case UROVO:
                    startScan();
                    break;
                case MOBILE:
                    Intent toScan = new Intent(ShopPickupActivity.this, ScanActivity.class);
                    startActivityForResult(toScan, REQUEST_CODE_SCAN);
                    break;
                default:
                    break;

            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        switch (AIO.getAIOType()) {
            case LAND:
                // Logs in to the Landi device service each time the activity comes forward;
                // onPause logs out again.
                bindDeviceService();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        switch (AIO.getAIOType()) {
            case LAND:
                // Removing pending callbacks ends the 300 ms login retry loop from
                // bindDeviceService while paused; scannerLandi is non-null here because init
                // creates it on LAND.
                handler.removeCallbacksAndMessages(null);
                unbindDeviceService();
                scannerLandi.stopListen();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen can set lj_refresh to make this list reload on return; when it is false
        // or unset the shown list stays.
        boolean ljr = VConfig.instance().getBoolean("lj_refresh", false);
        if (ljr) {
            async(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            // ScanActivity returns the code under orderId.
            String transportNo = data.getStringExtra("orderId");
            dealScanResult(transportNo);
        }
    }

    private void dealScanResult(String result) {
        ExpressDelivery ed = null;
        boolean boxNo = false;
        // 多个运单号中只用第一个
        int index = result.indexOf(",");
        // With a comma the first part is kept and always matched as a waybill number, even if it
        // starts with P: "P12,345" looks up transportNo "P12".
        if (index > -1) {
            result = result.substring(0, index);
        } else {
            // 以P开头的视为包裹号
            if (result.startsWith("P") || result.startsWith("p")) {
                // "P88" or "p88" is compared only with boxNo; if no task has that box number, no
                // waybill lookup follows and the dialog reports a missing parcel number.
                boxNo = true;
            } else {
                boxNo = false;
            }
            if (boxNo)
                ed = isTranspornoExist(result, COMPARE_CODE_BOX_NO);
        }
        System.out.println(result);
        // Reached for every code not treated as a parcel number, e.g. "SF100" is compared with
        // transportNo.
        if (null == ed && !boxNo)
            ed = isTranspornoExist(result, COMPARE_CODE_TRANSPORT_NO);
        if (null == ed) {
            String tips;
            if (boxNo)
                tips = result + "包裹号不存在";
            else
                tips = result + "运单号不存在";
            showFailedDialog("揽件提示", tips);
        } else {
            // The matched task is passed whole under "ed", the same key the row button and row tap
            // use.
            Intent intent = new Intent(this, ConfirmActivity.class);
            intent.putExtra("ed", ed);
            startActivity(intent);
        }
    }

    /**
     * Returns the first task in sList whose chosen field equals the code exactly (case-sensitive),
     * or null when the list is empty, nothing matches or the selector is neither constant.
     */
    ExpressDelivery isTranspornoExist(String scanResult, int compareCode) {
        if (null == sList || 0 == sList.size()) {
            return null;
        }
        boolean compareResult = false;
        for (ExpressDelivery ed : sList) {
            switch (compareCode) {
                case COMPARE_CODE_BOX_NO:
                    compareResult = scanResult.equals(ed.boxNo);
                    break;
                case COMPARE_CODE_TRANSPORT_NO:
                    compareResult = scanResult.equals(ed.transportNo);
                    break;
            }
            if (compareResult)
                return ed;
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, DetailPickupActivity.class);
        // getItemAtPosition reads the adapter currently set, so a tap in a filtered list opens the
        // filtered task.
        ExpressDelivery edDelivery = (ExpressDelivery) parent.getItemAtPosition(position);
        i.putExtra("ed", edDelivery);
        startActivity(i);
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        List<String> reqParams = new ArrayList<String>();
        reqParams.add("oids=" + pids);
        return new HttpUtil().doJavaGetWithNoParam(mContext, reqParams, "/lanjian/taskList");
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        // Progress and the pull-to-refresh header are reset before the response is checked, so
        // they end even when validation fails.
        super.onProcessData(action, data, params);
        dismissProgress();
        listview.stopRefresh();
        String oxoListJson = data.toString();
        if (validateResponse(mContext, oxoListJson)) {
            try {
                // Only a state of SUCCESS with a non-null data part fills the list; any other
                // state or a parse exception shows the no-data text with a toast, while a null
                // data part shows it without one.
                String state = JsonUtils.getSuccessJson(oxoListJson);
                if (state.equals("SUCCESS")) {
                    String dataValue = JsonUtils.getDataJson(oxoListJson);
                    if (!JsonUtils.isDataJsonNull(dataValue)) {
                        // The whole response is parsed and the result replaces sList; search text
                        // typed earlier is not reapplied, since the new adapter shows every task.
                        sList = JsonUtils.parseJson2List(oxoListJson, ExpressDelivery.class);
                        chaneNoDataUi(false);
                        ExpressAdapter adapter = new ExpressAdapter(this, sList);
                        listview.setAdapter(adapter);
                    } else {
                        chaneNoDataUi(true);
                    }
                } else {
                    chaneNoDataUi(true);
                    showToast(mContext, "没有获取到数据");
                }
            } catch (Exception e) {
                chaneNoDataUi(true);
                showToast(mContext, "没有获取到数据");
                e.printStackTrace();
            }
        }
    }

    /**
     * true shows the no-data text and hides the list; false does the reverse.
     */
    private void chaneNoDataUi(boolean flag) {
        if (!flag) {
            tv_nodatas.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            tv_nodatas.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } 
    }

    @Override
    public void onRefresh() {
        // Reloads without the progress dialog; onProcessData stops the refresh header.
        async(0);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Renders one row per task from the list it is given, sList or filterList, keeping a reference
     * to that list rather than a copy.
     */
    class ExpressAdapter extends BaseAdapter {

        private LayoutInflater li;
        private List<ExpressDelivery> data;

        public ExpressAdapter(Context c, List<ExpressDelivery> data) {
            li = LayoutInflater.from(c);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VH vh = null;
            // Rows are inflated once and their views cached in a VH tag, which later calls reuse
            // for recycled rows.
            if (convertView == null) {
                convertView = li.inflate(R.layout.item_pickup_oxo_unpicked, null);
                vh = new VH();
                vh.tvExpressNo = (TextView) convertView.findViewById(R.id.item_pick_tv_deliveryNo);
                vh.tvTradeId = (TextView) convertView.findViewById(R.id.item_pick_tv_tradeId);
                vh.tvExpressMoney = (TextView) convertView.findViewById(R.id.item_pick_tv_money);
                vh.btnPick = (Button) convertView.findViewById(R.id.item_pick_btn);
                convertView.setTag(vh);
            } else {
                vh = (VH) convertView.getTag();
            }
            vh.tvExpressNo.setText("快递单号：" + data.get(position).transportNo);
            vh.tvTradeId.setText("订单号：" + data.get(position).tradeId);
            final String moneyStr = "订单应收金额：<font color=red>￥%s</font>";
            // The amount is placed in a red font tag and parsed as HTML, so a money value of 12.5
            // shows as ￥12.5 in red.
            vh.tvExpressMoney.setText(Html.fromHtml(String.format(moneyStr, data.get(position).money)));
            // A new listener bound to this position is set on every bind, replacing the one left
            // on a recycled row.
            vh.btnPick.setOnClickListener(new PickListene(position));
            return convertView;
        }

        /**
         * Opens confirmation for the task at its position in this adapter's list, bypassing the
         * detail screen that a row tap opens.
         */
        class PickListene implements OnClickListener {

            private int position = 0;

            public PickListene(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View arg0) {
                ExpressDelivery ed = data.get(position);
                Intent i = new Intent(ShopPickupActivity.this, ConfirmActivity.class);
                i.putExtra("ed", ed);
                startActivity(i);
            }

        }

        class VH {
            TextView tvExpressNo;
            TextView tvTradeId;
            TextView tvExpressMoney;
            Button btnPick;
        }
    }

    @Override
    protected void onScaned(String barcode) {
        super.onScaned(barcode);
        // Codes handed over by the base class's onScaned hook go through the same lookup as the
        // other sources.
        dealScanResult(barcode);
    }

    /**
     * Set only after DeviceService.login returns without throwing; cleared before each attempt and
     * on logout.
     */
    boolean isDeviceServiceLogined;

    ScannerLandi scannerLandi;
    boolean isScaning = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a LAND device the focus key starts or stops the scanner. Every key is then passed on
        // to the default handling.
        if (AIO.getAIOType() == AIO.LAND) {
            if (keyCode == KeyEvent.KEYCODE_FOCUS) {
                landiSacn();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each focus key press flips between start and stop: the first press starts, the second stops.
     * Scanner callbacks also clear isScaning, so a press after a result starts again.
     */
    private void landiSacn() {
        if (!isScaning) {
            scannerLandi.start();
            isScaning = true;
        } else {
            scannerLandi.stop();
            isScaning = false;
        }
    }

    private Handler handler = new Handler();

    /**
     * A RequestException schedules another attempt 300 ms later, repeating until login succeeds or
     * onPause removes the callback; the other login exceptions are only logged and leave the flag
     * false.
     */
    public void bindDeviceService() {
        try {
            isDeviceServiceLogined = false;
            DeviceService.login(this);
            isDeviceServiceLogined = true;
        } catch (RequestException e) {
            // 登录失败时稍后重试
            handler.postDelayed(new Runnable() {
                public void run() {
                    bindDeviceService();
                }
            }, 300);
            e.printStackTrace();
        } catch (ServiceOccupiedException e) {
            e.printStackTrace();

        } catch (ReloginException e) {
            e.printStackTrace();
        } catch (UnsupportMultiProcess e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onPause on LAND devices; pairs with the login in onResume.
     */
    public void unbindDeviceService() {
        DeviceService.logout();
        isDeviceServiceLogined = false;
    }

    /**
     * Logs in again after the device service goes down; the scanner's own crash callback only
     * stops scanning.
     */
    public void onDeviceServiceCrash() {
        bindDeviceService();
    }

}
