/*
 * Shows two courier rankings for the month in tv_selected_day, one by good-evaluation rate and one
 * by on-time delivery rate, with a radio group choosing which is listed. requestDatas sends both
 * ranking requests through async. onConnection builds each one, and onProcessData turns each reply
 * into a list, an adapter and the courier list in deliverylist. setRankListDatas then shows the
 * checked tab's adapter, or tv_nodatas when there is nothing to show. The month can be changed
 * with the previous and next buttons or the picker, and each way refuses future months or months
 * too far back. Tapping the title opens a popup of courier names; choosing one sets deliveryid and
 * the title, and every later load is filtered by that courier.
 */
package com.synerel.delivery.activity.bbs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.adapter.bbs.CourierRanklistAdapter;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.bbs.DeliveryRank;
import com.synerel.delivery.model.bbs.Rank;
import com.synerel.delivery.utils.CommonUtils;
import com.synerel.delivery.utils.DateTimePickerUtil;
import com.synerel.delivery.utils.DateTimeUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.ViewUtil;
import com.synerel.delivery.view.MorePopupWindow;
import com.synerel.delivery.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 排行榜
 */
public class CourierRankListActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    @TAInjectView(id = R.id.tv_nodatas)
    private TextView tv_nodatas;

    @TAInjectView(id = R.id.listview)
    private XListView listview;
    @TAInjectView(id = R.id.rg_top)
    private RadioGroup rg_top;
    @TAInjectView(id = R.id.rbtn_good_evaluate)
    private RadioButton rbtn_good_evaluate;
    @TAInjectView(id = R.id.rbtn_delivery_rate)
    private RadioButton rbtn_delivery_rate;
    @TAInjectView(id = R.id.tv_selected_day)
    private TextView tv_selected_day;

    @TAInjectView(id = R.id.title)
    private View title;
    @TAInjectView(id = R.id.tv_title)
    private TextView tv_title;

    @TAInjectView(id = R.id.ll_pre_month)
    private View ll_pre_month;// 上一月
    @TAInjectView(id = R.id.ll_next_month)
    private View ll_next_month;// 下一月

    private Context mContext;
    /**
     * Action codes passed to async and matched again in onConnection and onProcessData to tell the
     * two ranking requests apart; the values only have to differ from each other.
     */
    private final static int ACTION_GET_GOOD_EVALUATE_RANK = 369852;
    private final static int ACTION_GET_DELIVERY_RATE_RANK = 147896;

    /**
     * One adapter per tab. A null adapter (not loaded yet, or parsing failed) or an empty one
     * makes setRankListDatas show tv_nodatas in place of the list.
     */
    CourierRanklistAdapter deliveryRateAdapter;
    CourierRanklistAdapter goodEvaluateAdapter;
    // 记录旧的的日期
    String oldDateStr = "";

    private List<Rank> goodEvaluateList = new ArrayList<Rank>();
    private List<Rank> deliveryRateList = new ArrayList<Rank>();
    /**
     * Counts replies within one load. requestDatas resets it to 1 and every onProcessData call
     * increments it, so the first reply sees 1 and keeps the progress shown, and the second sees 2
     * and dismisses it.
     */
    int reqTime = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_rankist_courier);
    }

    @Override
    protected void afterSetContentView() {
        tv_title.setText("快递员排行榜");
        ViewUtil.setTextDrawable(mContext, tv_title, R.drawable.arrow_down, 2);
        showBackBtn(this);

        // 月份时间选择器
        dateTimePickerUtil = new DateTimePickerUtil(mContext, "-", " ", false,
                true, false, false, new Date(), new Object[]{tv_selected_day});
        tv_selected_day.getText().toString();
        // Month picks arrive through myOnDateSetListener. The text the picker has just written is
        // kept as oldDateStr so that a refused first pick can restore it.
        dateTimePickerUtil.setMyOnDateSetListener(myOnDateSetListener);
        oldDateStr = tv_selected_day.getText().toString();
        // Both pull gestures are off, so the ranking reloads only on a month change, a courier
        // choice or a tap on tv_nodatas.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        // The tab is checked before addListener registers onCheckedChanged, so no list is set
        // here; the list appears when setRankListDatas runs after the replies.
        rg_top.check(R.id.rbtn_good_evaluate);
        addListener();
        requestDatas();
    }

    /**
     * Starts one load for the month now shown. Both rankings are requested one after the other
     * with the same month and deliveryid, and reqTime is reset so the progress stays up until both
     * replies are in.
     */
    void requestDatas() {
        reqTime = 1;
        oldDateStr = tv_selected_day.getText().toString();// a refused pick goes back to the month listed
        showProgress(mContext);
        async(ACTION_GET_GOOD_EVALUATE_RANK);
        async(ACTION_GET_DELIVERY_RATE_RANK);
    }

    /**
     * Only the good-evaluation button selects goodEvaluateAdapter; any other checked id, including
     * none, falls to the delivery-rate branch.
     */
    void setRankListDatas() {
        int checkdId = rg_top.getCheckedRadioButtonId();
        if (checkdId == R.id.rbtn_good_evaluate) {
            if ((goodEvaluateAdapter != null) && (goodEvaluateAdapter.getCount() > 0)) {
                changeShowOrHidden(listview, tv_nodatas);
                listview.setAdapter(goodEvaluateAdapter);
            } else {
                changeShowOrHidden(tv_nodatas, listview);
            }
        } else {
            if ((deliveryRateAdapter != null) && (deliveryRateAdapter.getCount() > 0)) {
                changeShowOrHidden(listview, tv_nodatas);
                listview.setAdapter(deliveryRateAdapter);
            } else {
                changeShowOrHidden(tv_nodatas, listview);
            }

        }
    }

    private void addListener() {

        rg_top.setOnCheckedChangeListener(this);

        tv_nodatas.setOnClickListener(this);
        ll_pre_month.setOnClickListener(this);
        ll_next_month.setOnClickListener(this);
        tv_title.setOnClickListener(this);
    }

    /**
     * 时间选择器
     */
    private DateTimePickerUtil dateTimePickerUtil;
    /**
     * Guard for picker callbacks. At 1 a pick is handled; an accepted pick raises it to 2 until
     * onProcessData sets it back to 1, so callbacks that arrive in between are ignored. Refused
     * picks leave it at 1, so the next pick is handled.
     */
    int dateSelectTime = 1;

    DateTimePickerUtil.MyOnDateSetListener myOnDateSetListener = new DateTimePickerUtil.MyOnDateSetListener() {
        @Override
        public void onMyDateSetListener(Object... datas) {
            // 只处理 dateSelectTime 为1时的回调，收到数据后再重置为1
            if (dateSelectTime == 1) {

                // The picker hands back the chosen month as a string, parsed with the same yyyy-MM
                // pattern that the month buttons use.
                String dateStr = (String) datas[0];
                Date nowDate = new Date();
                Date nextDate = DateTimeUtil
                        .getDateByDateStr(dateStr, "yyyy-MM");
                // A parsed month later than now counts as a future month: the text goes back to
                // oldDateStr and nothing is requested.
                if (nowDate.getTime() < nextDate.getTime()) {
                    showToast(mContext, "亲,您穿越了么?怎么可以查看未来的排行榜呢?");
                    tv_selected_day.setText(oldDateStr);
                } else if (nowDate.getTime() - nextDate.getTime() > 365
                        * 24 * 60 * 60 * 1000L) {
                    // The range limit is 365 * 24 * 60 * 60 * 1000L = 31,536,000,000 ms. The int
                    // part, 31,536,000, fits in an int before the long multiply widens it.
                    tv_selected_day.setText(oldDateStr);
                    showToast(mContext, "亲,只能查看近365天的记录哦");
                } else {
                    // The pick is accepted: the shown text becomes the new fallback, the guard is
                    // raised and both rankings are reloaded.
                    oldDateStr = tv_selected_day.getText().toString();
                    dateSelectTime++;
                    requestDatas();
                }
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nodatas:
                requestDatas();
                break;
            // 上一月
            case R.id.ll_pre_month:
                // Going back only needs the 365-day lower bound. The shown month changes only when
                // the earlier month passes that check, so a refused step leaves the text and the
                // list unchanged.
                String dateStr = DateTimeUtil.getSpecifiedMonthBefore(tv_selected_day
                        .getText().toString());
                Date nowDate = new Date();
                Date preDate = DateTimeUtil
                        .getDateByDateStr(dateStr, "yyyy-MM");
                if (nowDate.getTime() - preDate.getTime() > 365 * 24
                        * 60 * 60 * 1000L) {
                    showToast(mContext, "亲,只能查看近365天的记录哦");
                } else {
                    tv_selected_day.setText(dateStr);
                    requestDatas();
                }
                break;
            // 下一月
            case R.id.ll_next_month:
                String dateStrNext = DateTimeUtil.getSpecifiedMonthAfter(tv_selected_day
                        .getText().toString());
                Date nowD = new Date();
                // Appending "-01" and parsing with a day field makes the candidate the first day
                // of the next month. While the current month is shown, that day lies in the future
                // and the step is refused, so the current month is the latest that can be reached.
                Date nextD = DateTimeUtil.getDateByDateStr(dateStrNext
                        + "-01", "yyyy-MM-dd");
                if (nowD.getTime() < nextD.getTime()) {
                    showToast(mContext, "亲,您穿越了么?怎么可以查看未来的已签收记录呢?");
                } else {
                    tv_selected_day.setText(dateStrNext);
                    requestDatas();
                }
                break;
            case R.id.tv_title:
                // The title toggles the courier popup: a tap closes it when it is showing, and
                // otherwise builds and shows a new one.
                if ((menuWindow != null) && (menuWindow.isShowing())) {
                    if (menuWindow != null) {

                        menuWindow.dismiss();
                    }
                } else {
                    initPopWindows(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All three labels fall through to the same call. Switching tabs only swaps the adapter
        // that is already loaded and sends no request.
        switch (checkedId) {
            case R.id.rbtn_good_evaluate:
            case R.id.rbtn_delivery_rate:
            default:
                setRankListDatas();
                break;
        }
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        String ac = "";
        List<String> reqParams = new ArrayList<String>();
        switch (action) {
            // 获取快递员好评率排行
            case ACTION_GET_GOOD_EVALUATE_RANK:// 好评率
                // Both actions use the same endpoint and differ only in the type value. The month
                // is read from tv_selected_day when the request is built.
                ac = "ac=forum_deliveryScoreNew";
                reqParams.clear();
                // 1为好评率,2为配送及时率
                reqParams.add("type=" + 1);
                reqParams.add("month=" + tv_selected_day.getText().toString());
                // deliveryid stays null until a courier is chosen in the popup; after that, every
                // ranking request carries it.
                if (deliveryid != null) {
                    reqParams.add("deliveryid=" + deliveryid);
                }
                break;
            case ACTION_GET_DELIVERY_RATE_RANK:// 配送及时率
                ac = "ac=forum_deliveryScoreNew";
                reqParams.clear();
                // 1为好评率,2为配送及时率
                reqParams.add("type=" + 2);
                reqParams.add("month=" + tv_selected_day.getText().toString());
                if (deliveryid != null) {
                    reqParams.add("deliveryid=" + deliveryid);
                }
                break;
        }
        return getResquestResult(mContext, ac, reqParams);
    }

    /**
     * Courier entries for the popup, filled from "deliverylist" in whichever ranking reply is
     * processed last. The popup's item positions index into this list.
     */
    List<DeliveryRank> deliverylist = new ArrayList<DeliveryRank>();
    String deliveryid = null;

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        // Any reply re-opens the picker guard, whichever request it answers.
        dateSelectTime = 1;
        String result = data.toString();

        if (reqTime > 1) {
            dismissProgress();
        }
        reqTime++;

        switch (action) {
            // 获取快递员好评率排行
            case ACTION_GET_GOOD_EVALUATE_RANK:// 好评率排行
                if (validateResponse(mContext, result)) {
                    try {
                        String json_code = JsonUtils.getSuccessJson(result);
                        // A code other than SUCCESS leaves the earlier list and adapter in place,
                        // so the tab keeps what the previous load showed.
                        if (json_code.equals("SUCCESS")) {
                            String jsonData = JsonUtils.getJson2String(result, "data");
                            goodEvaluateList = JsonUtils.parseJson2List(jsonData,
                                    Rank.class, "record");
                            goodEvaluateAdapter = new CourierRanklistAdapter(mContext,
                                    goodEvaluateList, 1);
                            deliverylist = JsonUtils.parseJson2List(jsonData,
                                    DeliveryRank.class, "deliverylist");
                        }
                    } catch (JSONException e) {
                        // A parse failure drops this tab's adapter, so setRankListDatas shows
                        // tv_nodatas for it.
                        goodEvaluateAdapter = null;
                        e.printStackTrace();
                    }
                }
                break;
            case ACTION_GET_DELIVERY_RATE_RANK:// 配送及时率排行
                if (validateResponse(mContext, result)) {
                    try {
                        String json_code = JsonUtils.getSuccessJson(result);
                        if (json_code.equals("SUCCESS")) {
                            String jsonData = JsonUtils.getJson2String(result, "data");
                            deliveryRateList = JsonUtils.parseJson2List(jsonData,
                                    Rank.class, "record");
                            deliveryRateAdapter = new CourierRanklistAdapter(mContext,
                                    deliveryRateList, 2);
                            deliverylist = JsonUtils.parseJson2List(jsonData,
                                    DeliveryRank.class, "deliverylist");
                        }
                    } catch (JSONException e) {
                        deliveryRateAdapter = null;
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Runs after each of the two replies, so the checked tab updates as soon as its own data
        // arrives, even before the other reply.
        setRankListDatas();
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The popup is closed before the reload whatever the outcome of the choice.
            if ((menuWindow != null) && (menuWindow.isShowing())) {

                menuWindow.dismiss();
            }

            // The list position is shifted down by one before indexing deliverylist; for example,
            // position 3 selects index 2.
            int i = position - 1;
            if ((deliverylist != null) && (deliverylist.size() > i)) {
                deliveryid = deliverylist.get(i).getDeliveryid();
                if (!StringHelper.isEmpty(deliverylist.get(i)
                        .getDeliveryname())) {
                    setTitle((Activity) mContext, deliverylist.get(i)
                            .getDeliveryname());

                }
                // A reload is started only when the chosen courier has an id; the title may change
                // either way.
                if (deliveryid != null) {
                    requestDatas();
                }

            }

        }
    };

    private MorePopupWindow menuWindow;

    private void initPopWindows(View v) {
        // With no courier names loaded yet, tapping the title does nothing.
        if ((deliverylist == null) || (deliverylist.size() == 0)) {
            return;
        }
        List<String> strArrList = new ArrayList<String>();
        for (int i = 0; i < deliverylist.size(); i++) {
            strArrList.add(deliverylist.get(i).getDeliveryname());
        }
        menuWindow = new MorePopupWindow(this, mContext,
                strArrList);
        menuWindow.setOnItemListener(itemClickListener);
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        // The popup's left edge is placed at 10% of the screen width, for example x = 108 on a
        // 1080-pixel-wide screen, and its top 20 px below the height of the title bar.
        menuWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP,
                (int) (CommonUtils.getScreenWidth(mContext) * 0.1),
                title.getHeight() + 20);
    }

}
