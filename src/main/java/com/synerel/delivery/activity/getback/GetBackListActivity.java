/*
 * Shows the return-pickup tasks for one of three tabs, with the tab held in type as 2, 3 or 4. A
 * tab change first tries that type's cache file and falls back to an async request. onConnection
 * builds the request; onProcessData caches the raw reply, shows it only if that tab is still
 * selected, and then replays any tab change queued during the load. setListViewDatas sorts
 * getBackTaskList by pinyin and binds it to the list and the letter bar, which
 * onTouchingLetterChanged and alphaIndexer use to jump. Typing in the search box filters by order
 * id, and clearing it restores the full list.
 */
package com.synerel.delivery.activity.getback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.tendcloud.tenddata.TCAgent;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.BaiduMapActivity;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.adapter.getback.GetBackListAdapter;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.getback.GetBackTask;
import com.synerel.delivery.utils.FileUtil;
import com.synerel.delivery.utils.GetBackTadkPinyinComparator;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PinyinUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.view.ClearEditText;
import com.synerel.delivery.view.MyLetterListView;
import com.synerel.delivery.view.ToastManager;
import com.synerel.delivery.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * 上门揽退列表界面
 * 2当天任务 3其他日期任务 4预约揽退
 */
public class GetBackListActivity extends BaseActivity implements MyLetterListView.OnTouchingLetterChangedListener,XListView.IXListViewListener ,RadioGroup.OnCheckedChangeListener{

    /**
     * Action code passed to async; onConnection and onProcessData switch on it to pick the request
     * and how to handle its reply.
     */
    private static final int ACTION_GET_LIST = 32321199;
    /**
     * Request code for the detail screen; onActivityResult reloads for any code and does not check
     * it.
     */
    private static final int REQUEST_CODE_DETAIL=323;
    private Context mContext;
    /**
     * True from the start of a tab change until cached data is shown or onProcessData runs; while
     * it is true, tab changes are queued in pendingCheckedId instead of starting a second load.
     */
    private boolean isRequesting=false;
    /**
     * Last tab id checked during a load, or View.NO_ID; only the most recent one is kept and
     * replayed after the reply.
     */
    private int pendingCheckedId = View.NO_ID;
    /**
     * Also sent as the request's type parameter and used to pick the cache file path.
     */
    private int type=2;//2当天任务 3其他日期任务 4预约揽退
    /**
     * Null until the first load; after sorting it becomes a fixed-size list from Arrays.asList, so
     * elements must not be added or removed afterwards.
     */
    private List<GetBackTask> getBackTaskList;//上门揽退任务集合
    /**
     * Reused for each search: cleared and refilled, then wrapped in a new adapter.
     */
    private List<GetBackTask> getBackTaskFilteredList = new ArrayList<>();// 过滤结果任务单集合
    @TAInjectView(id = R.id.rb_today)
    private RadioButton rb_today;
    @TAInjectView(id = R.id.rb_book)
    private RadioButton rb_book;
    @TAInjectView(id = R.id.rb_other)
    private RadioButton rb_other;
    @TAInjectView(id = R.id.rg_tab)
    private RadioGroup rg_tab;
    @TAInjectView(id = R.id.edt_search)
    private ClearEditText edt_search;
    @TAInjectView(id = R.id.listview_search)
    private ListView listview_search;
    @TAInjectView(id = R.id.listview)
    private XListView listview;
    @TAInjectView(id = R.id.listview_letter)
    private MyLetterListView listview_letter;
    @TAInjectView(id = R.id.tv_letter)
    private TextView tv_letter;
    @TAInjectView(id = R.id.tv_nodatas)
    private TextView  tv_nodatas;
    
    /**
     * Adapter for search results, rebuilt on every nonempty search.
     */
    GetBackListAdapter getBackListFilterAdapter;

    /**
     * Created with the activity, so OverlayThread posted here runs on the UI thread and can touch
     * tv_letter.
     */
    private Handler handler = new Handler() {
    };
    /**
     * One shared runnable, so removeCallbacks can cancel a pending hide before it is reposted.
     */
    private OverlayThread overlayThread = new OverlayThread();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        // Registers this screen with AppManager, which other screens use to finish activities.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_get_back_list);
    }

    @Override
    protected void afterSetContentView() {
        showBackBtn(this);
        setTitle(this, "上门揽退任务");
        Button btn_short = (Button) findViewById(R.id.btn_short);
        btn_short.setBackgroundResource(R.drawable.icon_map);
        btn_short.setText("");
        btn_short.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map only when there are tasks and the list, rather than the no-data
                // text, is showing; the whole list goes to the map as a Serializable extra under
                // dtlist.
                if(getBackTaskList != null && getBackTaskList.size() > 0 && listview.getVisibility()== View.VISIBLE){
                    Intent intent = new Intent(GetBackListActivity.this,BaiduMapActivity.class);
                    intent.putExtra("dtlist", (Serializable)getBackTaskList);
                    startActivity(intent);
                }else {
                    ToastManager.show(GetBackListActivity.this, "没有揽退任务");
                }
            }
        });
        btn_short.setVisibility(View.VISIBLE);
        addListener();
        rg_tab.check(rb_today.getId());
    }

    private void addListener() {
        edt_search.setEditTextListener(new ClearEditText.EditTextListener() {
            @Override
            public void afterTextChanged(String afterStr) {
                // Empty text, or no data yet, falls back to the full sorted list. Example: typing
                // 12 keeps every task whose order id contains 12 anywhere, in the current list
                // order.
                if (afterStr.length() >= 1 && getBackTaskList != null) {
                    getBackTaskFilteredList.clear();
                    for (GetBackTask gt : getBackTaskList) {
                        if(gt.getOrder_id().contains(afterStr)){
                            getBackTaskFilteredList.add(gt);
                        }
                    }
                    getBackListFilterAdapter = new GetBackListAdapter(mContext, getBackTaskFilteredList);
                    // Results replace the main list's adapter, and the letter bar is rebound to
                    // the filtered tasks.
                    listview.setAdapter(getBackListFilterAdapter);
                    getBackListFilterAdapter.notifyDataSetChanged();
                    listview_letter.set(listview, tv_letter, getBackTaskFilteredList,GetBackTask.class,"delivery_name");
                } else {
                    setListViewDatas();
                }
            }
        });
        rg_tab.setOnCheckedChangeListener(this);
        listview.setXListViewListener(this);
        // Only pull-to-refresh is used, which is why onLoadMore is empty.
        listview.setPullLoadEnable(false);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position , long id) {
                // Rows with no task object behind them are ignored.
                GetBackTask gb = (GetBackTask) parent.getItemAtPosition(position);
                if (gb != null) {
                    Intent intent = new Intent(mContext,GetBackDetailActivity.class);
                    intent.putExtra("GET_BACK", gb);
                    // Started for result so that returning from the detail screen reloads this tab
                    // through onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE_DETAIL);
                }
            }
        });
        tv_nodatas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-data text retries the current tab with no progress dialog.
                async(ACTION_GET_LIST,type);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Goes straight to async, bypassing the cache and isRequesting; onProcessData stops the
        // list's refresh animation.
        async(ACTION_GET_LIST, type);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A tab change made while a load is in flight is applied when that response arrives. The
        // rg_tab.check call in afterSetContentView comes through here and starts the first load.
        if (isRequesting) {
            pendingCheckedId = checkedId;
            return;
        }
        isRequesting = true;
        switch (checkedId) {
        case R.id.rb_today:// 当天任务
            type = 2;
            break;
        case R.id.rb_book://预约揽退
            type = 4;
            break;
        case R.id.rb_other:// 其他日期任务
            type = 3;
            break;
        // An unknown id leaves type unchanged, so the previous tab's data is loaded again.
        default:
            break;
        }
        // 检查本地缓存
        String cacheResult = FileUtil.getFromLocal(FileUtil.getGetBackPath(mContext, type));
        if (!StringHelper.isEmpty(cacheResult)) {
            try {
                getBackTaskList = JsonUtils.parseJson2List(cacheResult, GetBackTask.class);
                setListViewDatas();
                isRequesting = false;
            } catch (Exception e) {
                // A cache that fails to parse is ignored, and the tab is loaded from the server
                // instead.
                isRequesting = false;
                System.err.println("揽退缓存读取异常:" + e.getLocalizedMessage());
                getDataFromServer(type, true);
            }
        } else {
            getDataFromServer(type, true);
        }
    }

    /**
     * 获取新任务列表
     *
     * @param type
     *            2当天任务 3其他日期任务 4预约揽退
     * @param showProgress
     *            是否显示进度
     */
    void getDataFromServer(int type, boolean showProgress) {
        if (showProgress) {
            showProgress(mContext);
        }
        // This type becomes params[0] in both onConnection and onProcessData.
        async(ACTION_GET_LIST, type);
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        String ac = "";
        List<String> reqParams = new ArrayList<String>();
        switch (action) {
        case ACTION_GET_LIST:
            ac = "ac=vipreturn_taskList";
            reqParams.clear();
            reqParams.add("type=" + params[0]);
            break;
        }
        return new HttpUtil().doGetWithParamsAndDomain(mContext, reqParams, "index.php",ac);
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        String result = data.toString();
        VLog.i(this, "======result: " + result);
        // Progress, the refresh animation and the request flag are reset before the reply is
        // checked, so an invalid or failed reply still unblocks tab changes.
        dismissProgress();
        listview.stopRefresh();
        isRequesting = false;
        switch (action) {
        case ACTION_GET_LIST:
            if (validateResponse(mContext, result)) {
                try {
                    if (JsonUtils.getSuccessJson(result).equals("SUCCESS")) {
                        // reqType is the tab the request was made for, which differs from type if
                        // the user has switched tabs since.
                        int reqType = (Integer) params[0];
                        List<GetBackTask> list = JsonUtils.parseJson2List(result, GetBackTask.class);
                        // A nonempty list saves the raw reply as that tab's cache. An empty one
                        // writes an empty string, which onCheckedChanged treats as no cache, so
                        // the tab is fetched again next time.
                        if(list != null && list.size() > 0) {
                            FileUtil.save2Local(result,FileUtil.getGetBackPath(mContext, reqType),false);
                        }else{
                            FileUtil.save2Local("",FileUtil.getGetBackPath(mContext, reqType),false);
                        }
                        // A reply for a tab that is no longer selected only updates its cache and
                        // is not displayed.
                        if (reqType == type) {
                            getBackTaskList = list;
                            setListViewDatas();
                        }
                    }
                } catch (JSONException e) {
                    showToast(mContext, "解析请求结果异常,请稍候重试");
                    e.printStackTrace();
                }
            }
            break;
        }
        // Replays the queued tab change now that the load has finished; that change may start a
        // new request of its own.
        if (pendingCheckedId != View.NO_ID) {
            int checkedId = pendingCheckedId;
            pendingCheckedId = View.NO_ID;
            onCheckedChanged(rg_tab, checkedId);
        }
    }
    
    /**
     * true shows the no-data text and hides the list; false does the reverse.
     */
    private void chaneNoDataUi(boolean flag){
        if(!flag){
            tv_nodatas.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }else{
            tv_nodatas.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
    }

    /**
     * 显示ListView无数据或者数据
     */
    private void setListViewDatas(){

        try {
            if(getBackTaskList !=null && getBackTaskList.size() >= 1){
                chaneNoDataUi(false);
                // Copies into an array so Arrays.sort can order the tasks with the pinyin
                // comparator. The result replaces getBackTaskList, so later searches, the map and
                // alphaIndexer all see the sorted order.
                GetBackTask[] dtArr = new GetBackTask[getBackTaskList.size()];
                for (int i = 0; i < getBackTaskList.size(); i++) {
                    dtArr[i] = getBackTaskList.get(i);
                }
                chaneNoDataUi(false);
                Arrays.sort(dtArr, new GetBackTadkPinyinComparator(GetBackTask.class));
                getBackTaskList = Arrays.asList(dtArr);
                GetBackListAdapter adapter = new GetBackListAdapter(mContext, getBackTaskList);
                listview.setAdapter(adapter);
                // The letter bar is bound to delivery_name, the same field alphaIndexer matches
                // on.
                listview_letter.set(listview, tv_letter, getBackTaskList,GetBackTask.class,"delivery_name");
            }else{
                chaneNoDataUi(true);
            }
        } catch (Exception e) {
            // Any failure while sorting or binding shows the no-data text instead of a partly
            // built list.
            chaneNoDataUi(true);
            e.printStackTrace();
        }
        listview.invalidate();

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
        // After any return from the detail screen, the current tab is reloaded without a progress
        // dialog, whatever the result code.
        getDataFromServer(type,false);
    }

    /**
     * Not a thread: a Runnable posted on handler to hide the letter overlay.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            tv_letter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        tv_letter.setText(s);
        tv_letter.setVisibility(View.VISIBLE);
        // Cancelling first restarts the one-second timer on each new letter, so the overlay hides
        // one second after the last touch.
        handler.removeCallbacks(overlayThread);
        // 延迟一秒后执行，让overlay为不可见
        handler.postDelayed(overlayThread, 1000);

        if (alphaIndexer(s) >= 0) {
            int position = alphaIndexer(s);
            Log.i("coder", "position:" + position);
            // Example: if the first task whose name's pinyin starts with s is at index 3, row 4 is
            // selected; with no match, alphaIndexer returns 0 and row 1 is selected.
            listview.setSelection(position + 1);
        }

    }

    /**
     * 得到该索引字母的位置
     */
    public int alphaIndexer(String s) {
        // Returns the index of the first task in getBackTaskList whose delivery_name pinyin starts
        // with s. It returns 0 when nothing matches, when the list is null, or when any exception
        // is caught.
        int position = 0;
        try {
            for (int i = 0; i < getBackTaskList.size(); i++) {
                if (PinyinUtils.getAlpha(getBackTaskList.get(i).getDelivery_name()).startsWith(s)) {
                    position = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    protected void onResume() {
        // Reports the screen to the analytics agent alongside the lifecycle call, and does the
        // same in onPause.
        TCAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        TCAgent.onPause(this);
        super.onPause();
    }

}
