/*
 * Lets a courier send feedback and browse past feedback, using two tabs chosen by rg_top. The form
 * tab holds the feedback type in feedType (1, 2 or 3 from rg_type) and shows a live character
 * count. It checks its input in onClick and sends ac=feedback_save through async. On success it
 * clears the text, reloads history page 1 and shows a dialog. The history tab pages through
 * ac=feedback_feedbackList with pull-to-refresh and load-more. The shared page field decides, in
 * onConnection, what is asked for and, in onProcessData, whether rows replace or extend
 * feedbackList.
 */
package com.synerel.delivery.activity.bbs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.adapter.bbs.FeedbackAdapter;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.bbs.FeedBackHistory;
import com.synerel.delivery.utils.AutoInvokeUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener,
        View.OnClickListener {
    @TAInjectView(id = R.id.rg_top)
    private RadioGroup rg_top;
    @TAInjectView(id = R.id.listview)
    private XListView listview;
    @TAInjectView(id = R.id.sl_feedback)
    private View sl_feedback;
    @TAInjectView(id = R.id.ll_feedback_history)
    private View ll_feedback_history;

    @TAInjectView(id = R.id.tv_nodatas)
    private TextView tv_nodatas;
    @TAInjectView(id = R.id.rbtn_feedback)
    private RadioButton rbtn_feedback;
    @TAInjectView(id = R.id.rbtn_history)
    private RadioButton rbtn_history;
    @TAInjectView(id = R.id.rg_type)
    private RadioGroup rg_type;
    @TAInjectView(id = R.id.rbtn_function_sugess)
    private RadioButton rbtn_function_sugess;
    @TAInjectView(id = R.id.rbtn_bug_feedback)
    private RadioButton rbtn_bug_feedback;
    @TAInjectView(id = R.id.rbtn_complain)
    private RadioButton rbtn_complain;

    @TAInjectView(id = R.id.edt_content)
    private EditText edt_content;
    @TAInjectView(id = R.id.tv_text_count)
    private TextView tv_text_count;
    @TAInjectView(id = R.id.tv_loading)
    private TextView tv_loading;
    @TAInjectView(id = R.id.btn_evaluate)
    private Button btn_evaluate;

    private Context mContext;
    /**
     * Action codes passed to async and matched in onConnection and onProcessData; the values only
     * have to differ.
     */
    private final static int ACTION_FEEDBACK_HISTORY = 23423;
    private final static int ACTION_FEEDBACK_SUBMIT = 324234;
    /**
     * 0 means no type chosen. The rg_type listener sets 1, 2 or 3, and submission is refused while
     * the value is below 1.
     */
    private int feedType = 0;

    private List<FeedBackHistory> feedbackList = new ArrayList<FeedBackHistory>();
    /**
     * Holds one page of parsed rows before they are merged into feedbackList.
     */
    private List<FeedBackHistory> tempList = new ArrayList<FeedBackHistory>();
    FeedbackAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void afterSetContentView() {
        showBackBtn(this);
        setTitle(this, "意见反馈");
        // Listeners are attached before the check calls below, so the change reaches
        // onCheckedChanged, which shows the form and sets feedType to 1. If the calls came in the
        // other order, feedType would keep its initial 0 and every submit would be refused.
        addListener();
        // 默认选择意见反馈
        rg_top.check(R.id.rbtn_feedback);
        // 默认功能建议
        rg_type.check(R.id.rbtn_function_sugess);
        listview.setHeaderDividersEnabled(false);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        requestFeedbackHistory();
    }

    private void addListener() {
        rg_top.setOnCheckedChangeListener(this);
        rg_type.setOnCheckedChangeListener(this);
        listview.setXListViewListener(this);
        edt_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The counter shows the current length against 100; for example, 12 characters
                // show "12/100". Nothing here stops input past 100.
                tv_text_count.setText(String.valueOf(s.length()) + "/100");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_evaluate.setOnClickListener(this);

    }

    /**
     * The progress shown here is closed in onProcessData, which dismisses it for every reply.
     */
    void feedBackSubmit() {
        showProgress(mContext);
        async(ACTION_FEEDBACK_SUBMIT);

    }

    /**
     * Page number shared by onRefresh, onLoadMore and onConnection. onRefresh sets it to 1 and
     * each load-more raises it by one before the request.
     */
    int page = 1;
    private int totalCounts = 0;

    void requestFeedbackHistory() {
        // Only a first-page load puts tv_loading in place of the list and the empty view, so
        // load-more keeps the rows already shown.
        if (page == 1) {
            changeShowOrHidden(tv_loading, listview);
            changeShowOrHidden(tv_loading, tv_nodatas);
        }
        async(ACTION_FEEDBACK_HISTORY);
    }

    void setHistoryData() {
        // A fresh adapter over feedbackList is set here. This happens when a page-1 reply brings
        // rows and each time the history tab is selected.
        adapter = new FeedbackAdapter(mContext, feedbackList);
        listview.setAdapter(adapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener, so the group is compared first. rg_top swaps the
        // two panels and rg_type sets feedType.
        if (group == rg_top) {
            switch (checkedId) {
                case R.id.rbtn_feedback:
                    changeShowOrHidden(sl_feedback, ll_feedback_history);
                    break;
                case R.id.rbtn_history:
                    changeShowOrHidden(ll_feedback_history, sl_feedback);
                    setHistoryData();
                    break;
            }
        }
        if (group == rg_type) {
            switch (checkedId) {
                case R.id.rbtn_function_sugess:
                    feedType = 1;
                    break;
                case R.id.rbtn_bug_feedback:
                    feedType = 2;
                    break;
                case R.id.rbtn_complain:
                    feedType = 3;
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestFeedbackHistory();
    }

    @Override
    public void onLoadMore() {
        page++;
        requestFeedbackHistory();
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        String ac = "";
        String result = "";
        List<String> reqParams = new ArrayList<String>();
        switch (action) {
            // 获取历史反馈
            case ACTION_FEEDBACK_HISTORY:
                ac = "ac=feedback_feedbackList";
                reqParams.clear();
                reqParams.add("page=" + page);
                // totalCounts is the number of rows already loaded; for example, after two pages
                // of 10, load-more sends page=3 and totalCounts=20. A refresh still sends the old
                // count, because feedbackList is only cleared when the page-1 reply arrives.
                totalCounts = (feedbackList.size() != 0) ? feedbackList
                        .size() : 0;
                reqParams.add("totalCounts=" + totalCounts);
                reqParams.add("pagesize=10");
                result = getResquestResult(mContext, ac, reqParams);
                break;
            // 提交反馈内容
            case ACTION_FEEDBACK_SUBMIT:
                ac = "ac=feedback_save";
                reqParams.clear();
                // 功能建议、bug反馈、服务体验投诉
                reqParams.add("type=" + feedType);
                String content = edt_content.getText().toString().trim();
                // 换行符替换为。
                content = content.replace("\n", "。");
                reqParams.add("question=" + content);
                result = getResquestResult(mContext, ac, reqParams);
                break;
        }
        return result;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        String result = data.toString();
        dismissProgress();
        switch (action) {
            // 获取历史反馈
            case ACTION_FEEDBACK_HISTORY:

                // Both pull indicators are stopped first, whichever gesture started the request.
                listview.stopRefresh();
                listview.stopLoadMore();
                if (validateResponse(mContext, result)) {
                    try {
                        String code = JsonUtils.getSuccessJson(result);
                        String json_code = JsonUtils.getDataJson(result);
                        // NO_MORE_DATA in the data field is checked before the success code. It
                        // only shows a toast and leaves the list and page as they are.
                        if (json_code.equals("NO_MORE_DATA")) {
                            showToast(mContext, "没有更多数据了");
                        } else if (code.equals("SUCCESS")) {
                            tempList.clear();
                            // Rows are parsed from the whole reply rather than from a "data" key.
                            tempList = JsonUtils.parseJson2List(result,
                                    FeedBackHistory.class);
                            if ((tempList != null) && (tempList.size() > 0)) {
                                changeShowOrHidden(listview, tv_loading);
                                // Page 1 replaces the list and sets a new adapter; later pages
                                // append to the same list and notify the existing adapter.
                                if (page == 1) {
                                    feedbackList.clear();
                                    feedbackList.addAll(tempList);
                                    setHistoryData();
                                } else {
                                    feedbackList.addAll(tempList);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // An empty or unsuccessful page shows the empty view on page 1,
                                // and only a toast on later pages.
                                if (page == 1) {
                                    changeShowOrHidden(tv_nodatas, tv_loading);
                                } else {
                                    showToast(mContext, "没有更多数据了");
                                }
                            }
                        } else {
                            if (page == 1) {
                                changeShowOrHidden(tv_nodatas, tv_loading);
                            } else {
                                showToast(mContext, "没有更多数据了");
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure shows the empty view on any page, along with a toast.
                        changeShowOrHidden(tv_nodatas, tv_loading);
                        showToast(mContext, "解析数据异常");
                        e.printStackTrace();
                    }
                }
                break;
            // 提交意见反馈
            case ACTION_FEEDBACK_SUBMIT:
                if (validateResponse(mContext, result)) {
                    try {
                        String code = JsonUtils.getSuccessJson(result);
                        if (code.equals("SUCCESS")) {
                            edt_content.setText("");
                            // Reloading page 1 makes the new entry appear in the history tab.
                            onRefresh();
                            final Dialog dialog = getAlarmDialog(mContext, "提交成功");
                            dialog.show();
                            AutoInvokeUtil.getInstance().dimissDialog(mContext,
                                    dialog, false, 2);
                        } else if (code.equals("USER_NOT_LOGIN")) {
                            showToast(mContext,
                                    "快递员未登录或已在其它手机上登录,请重新登录");
                        } else {
                            showToast(mContext, "提交失败，请稍候再试");
                        }
                    } catch (JSONException e) {
                        showToast(mContext, "解析提交结果异常，请稍候再试");
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nodatas:
                requestFeedbackHistory();
                break;
            case R.id.btn_evaluate:
                String feedStr = edt_content.getText().toString().trim();

                // Checks run in order, type first and then text. The text is trimmed, so
                // whitespace alone counts as empty and is not sent.
                if (feedType < 1) {
                    showToast(mContext, "请先选择反馈类型");
                } else if (StringHelper.isEmpty(feedStr)) {
                    showToast(mContext, "请先输入内容");
                } else {
                    feedBackSubmit();
                }
                break;
        }
    }
}
