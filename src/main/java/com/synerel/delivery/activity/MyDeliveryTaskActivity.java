/*
 * Shows delivery tasks for one of four tabs (all, today, other, delayed), taking each list from a
 * per-type cache or from the server and showing it sorted by the pinyin of the delivery name, with
 * a letter index bar. A tab change or a refresh calls async with ACTION_GET_DELIVERY_LIST.
 * onConnection chooses the cache or the network and returns a result string, and onProcessData
 * parses it, saves it back to the cache and fills the list through setListViewDatas. ifRequest
 * allows one request at a time; a tab tapped meanwhile waits in pendingCheckedId and is loaded
 * after the reply. The static recieved2refresh flag makes the next load skip the cache and scroll
 * back to the last tapped task, while a search box filters by order id and a map button passes the
 * current list to BaiduMapActivity.
 */
package com.synerel.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.tendcloud.tenddata.TCAgent;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.adapter.DeliveryManualTaskAdapter;
import com.synerel.delivery.adapter.DeliveryTaskAdapter;
import com.synerel.delivery.dbhelper.DeliveryTaskDBHelper;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.DeliveryTaskList;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.NetworkUtil;
import com.synerel.delivery.utils.PinyinComparator;
import com.synerel.delivery.utils.PinyinUtils;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.utils.draglistview.DragOnTouchListenerHolder;
import com.synerel.delivery.view.ClearEditText;
import com.synerel.delivery.view.MyDeliveryTaskPopupWindow;
import com.synerel.delivery.view.MyImageView;
import com.synerel.delivery.view.MyLetterListView;
import com.synerel.delivery.view.PopupReceiveStatusWindow;
import com.synerel.delivery.view.PopupShortWindow;
import com.synerel.delivery.view.ToastManager;
import com.synerel.delivery.view.XListView;

import java.io.InvalidClassException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyDeliveryTaskActivity extends BaseActivity implements MyLetterListView.OnTouchingLetterChangedListener,
		View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		XListView.IXListViewListener {

	private Context mContext;
	@TAInjectView(id = R.id.tv_nodatas)
	private TextView tv_nodatas;
	@TAInjectView(id = R.id.rb_today)
	private RadioButton rb_today;
	@TAInjectView(id = R.id.edt_search)
	private ClearEditText edt_search;
	@TAInjectView(id = R.id.listview_search)
	private ListView listview_search;
	@TAInjectView(id = R.id.rg_tab)
	private RadioGroup rg_tab;

	@TAInjectView(id = R.id.rb_all)
	private RadioButton rb_all;
	@TAInjectView(id = R.id.rb_other)
	private RadioButton rb_other;
	@TAInjectView(id = R.id.rb_delaied)
	private RadioButton rb_delaied;
	private Button btn_short;

	private LinearLayout ll_not_delivery;

	private TextView tv_letter;
	private View top_bar;

	/**
	 * 滚动列表
	 */
	private XListView listview;
	/**
	 * 字母栏
	 */
	private MyLetterListView listview_letter;

	/**
	 * Action code given to async and matched in onConnection and onProcessData to identify the
	 * list request.
	 */
	private static final int ACTION_GET_DELIVERY_LIST = 123321;
	@Deprecated
	private boolean ifManualMode = false;
	private DeliveryTaskAdapter deliveryTaskAdapter;
	private DeliveryManualTaskAdapter manualTaskAdapter;
	private List<DeliveryTask> dtList;
	private String deliveryListJson;
	private boolean forceUpdateFromNet = false;
	/**
	 * Static, so every instance shares it; when true, the next load skips the cache (onCreate,
	 * onResume) and setListViewAdapterAuto scrolls back to currentPosition, then clears it.
	 */
	public static boolean recieved2refresh = false;
	private int lastDropPosition = -1;
	private int dragPosition = -1;
	private DragOnTouchListenerHolder dragOnTouchListener;
	/**
	 * True while no list request is in flight; onCheckedChanged clears it and onProcessData sets
	 * it again.
	 */
	private boolean ifRequest = true;
	/**
	 * Last tab tapped while a request was in flight, or View.NO_ID; a newer tap overwrites an
	 * older one, so only the last is loaded.
	 */
	private int pendingCheckedId = View.NO_ID;
	/**
	 * Skips the reload on the first onResume, because onCreate already started a load by checking
	 * the tab.
	 */
	private boolean ifFirstLoad = true;
	/**
	 * Holds a radio button id until onCheckedChanged maps it to a type code from 1 to 4; requests
	 * send that code.
	 */
	private int mCheckedId = R.id.rb_today;
	/**
	 * Adapter position of the last tapped task, scrolled back to when the list returns after
	 * recieved2refresh.
	 */
	private int currentPosition = 0;

	@TAInjectView(id = R.id.bar)
	private MyImageView bar;
	private MyDeliveryTaskPopupWindow menuWindow;
	private PopupReceiveStatusWindow mPopupReceiveStatusWindow;
	private PopupShortWindow mShortPopupWindow;
	@Deprecated
	private ImageButton btn_more;
	ArrayAdapter<String> searchKeyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// A screen that changed a task asks the next list, this new one too, to skip the cache.
		forceUpdateFromNet = recieved2refresh;
		AppManager.getAppManager().addActivity(this);
		// PAGE 0 or a missing extra opens today, 2 opens delayed, and any other value, such as 1,
		// opens other.
		int page = getIntent().getIntExtra("PAGE", 0);
		if (page == 0) {
			mCheckedId = R.id.rb_today;
		} else if (page == 2) {
			mCheckedId = R.id.rb_delaied;
		} else {
			mCheckedId = R.id.rb_other;
		}
		setContentView(R.layout.activity_my_delivery_task);
		// Checking the tab in initViews loads its list (onCheckedChanged).
		initViews();
	}

	private void initViews() {
		setTitle(this, R.string.delivery_task);
		showBackBtn(this);
		top_bar = findViewById(R.id.title);

		btn_short = (Button) findViewById(R.id.btn_short);
		// Reused as the map button, with an icon and no text; its click is handled in onClick.
		btn_short.setBackgroundResource(R.drawable.icon_map);
		btn_short.setText("");
		btn_short.setOnClickListener(this);
		btn_short.setVisibility(View.VISIBLE);

		ll_not_delivery = (LinearLayout) findViewById(R.id.ll_not_delivery);
		tv_letter = (TextView) findViewById(R.id.tv_letter);
		listview = (XListView) findViewById(R.id.listview);
		// Only pull-to-refresh is used; load-more is off, so onLoadMore has nothing to do.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);

		listview_letter = (MyLetterListView) findViewById(R.id.listview_letter);

		rg_tab.setOnCheckedChangeListener(this);
		rg_tab.check(mCheckedId);
	}

	@Override
	protected void afterSetContentView() {
		tv_nodatas.setOnClickListener(this);
		// Typing "12" keeps every task whose order id contains "12", shows them in a fresh adapter
		// and rebinds the letter bar to that subset; clearing the text restores the full list, but
		// only once dtList exists.
		edt_search.setEditTextListener(new ClearEditText.EditTextListener() {
			@Override
			public void afterTextChanged(String afterStr) {
				if (afterStr.length() >= 1) {
					dtFiltedList.clear();
					for (DeliveryTask filterDt : dtList != null ? dtList : new ArrayList<DeliveryTask>()) {
						if (filterDt.getOrder_id().contains(afterStr)) {
							dtFiltedList.add(filterDt);
						}
					}
					deliveryTaskFiltedAdapter = new DeliveryTaskAdapter(mContext, dtFiltedList);
					listview.setAdapter(deliveryTaskFiltedAdapter);
					deliveryTaskFiltedAdapter.notifyDataSetChanged();

					listview_letter.set(listview, tv_letter, dtFiltedList, DeliveryTask.class, "delivery_name");
				} else if (dtList != null) {
					setListViewAdapterAuto();
				}
			}
		});
		edt_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});
	}

	@Deprecated
	private void initMenu() {
		mShortPopupWindow = new PopupShortWindow(MyDeliveryTaskActivity.this, itemsOnClick);
		int[] location = new int[2];
		top_bar.getLocationOnScreen(location);
		// Places the popup just past the top bar: a bar at (0, 50) sized 720 by 96 opens it at
		// (726, 143).
		mShortPopupWindow.showAtLocation((View) findViewById(R.id.title), Gravity.NO_GRAVITY, location[0] + top_bar.getWidth()
				+ 6, location[1] + top_bar.getHeight() - 3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_nodatas:
			// Retrying from the no-data text always goes to the server and skips the cache.
			forceUpdateFromNet = true;
			showProgress(mContext);
			async(ACTION_GET_DELIVERY_LIST, mCheckedId);
			break;
		case R.id.btn_more:
			System.out.println("看地图了");
			showMenu();
			break;
		case R.id.btn_short:
			// The map opens only for a non-empty list that is on screen; the whole dtList goes as
			// a Serializable extra.
			if (dtList != null && dtList.size() > 0 && listview.getVisibility() == View.VISIBLE) {
				Intent intent = new Intent(MyDeliveryTaskActivity.this, BaiduMapActivity.class);
				intent.putExtra("dtlist", (Serializable) dtList);
				startActivity(intent);
			} else {
				ToastManager.show(MyDeliveryTaskActivity.this, "没有配送任务");
			}
			break;
		default:
			break;
		}
	}

	private void showMenu() {
		menuWindow = new MyDeliveryTaskPopupWindow(MyDeliveryTaskActivity.this, menuOnClick);
		int[] location = new int[2];
		top_bar.getLocationOnScreen(location);
		// Same placement as initMenu: 6 px right of the top bar and 3 px above its bottom edge.
		menuWindow.showAtLocation((View) findViewById(R.id.title), Gravity.NO_GRAVITY, location[0] + top_bar.getWidth() + 6,
				location[1] + top_bar.getHeight() - 3);
	}

	@Deprecated
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// 实现onClick方法
		public void onClick(View v) {
			mShortPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.tv_auto:// 自动模式
				// Acts only when the mode actually changes, then reloads the current tab; manual
				// mode hides the letter bar.
				if (ifManualMode) {
					ifManualMode = false;
					btn_short.setVisibility(View.VISIBLE);
					btn_short.setText(R.string.auto_mode);
					listview_letter.setVisibility(View.VISIBLE);
					showProgress(mContext);
					async(ACTION_GET_DELIVERY_LIST, mCheckedId);
				}
				break;
			case R.id.tv_manual:// 手动排序模式
				if (!ifManualMode) {
					ifManualMode = true;
					btn_short.setVisibility(View.VISIBLE);
					btn_short.setText(R.string.manual_mode);
					listview_letter.setVisibility(View.GONE);
					showProgress(mContext);
					async(ACTION_GET_DELIVERY_LIST, mCheckedId);
				}
				break;
			default:
				break;
			}
		}
	};

	private List<DeliveryTask> dtFiltedList = new ArrayList<DeliveryTask>();
	/**
	 * Rebuilt on each search change that has at least one character.
	 */
	DeliveryTaskAdapter deliveryTaskFiltedAdapter;

	private View.OnClickListener menuOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			int i = v.getId();
			// Only the map item is handled; other menu items just close the window.
			if (i == R.id.tv_goto_baidumap) {
				if (dtList != null && dtList.size() > 0 && listview.getVisibility() == View.VISIBLE) {
					Intent intent = new Intent(MyDeliveryTaskActivity.this, BaiduMapActivity.class);
					intent.putExtra("dtlist", (Serializable) dtList);
					startActivity(intent);
				} else {
					ToastManager.show(MyDeliveryTaskActivity.this, "没有配送任务");
				}
			}
		}
	};

	/**
	 * Shows either the no-data text or the list, never both.
	 */
	private void chaneNoDataUi(boolean ifNoData) {
		if (!ifNoData) {
			tv_nodatas.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			tv_nodatas.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	/**
	 * 保存到本地
	 */
	private void saveToSqlite(String result) {
		try {
			// If parsing throws, dtList keeps its old value, and the no-data view is set through
			// runOnUiThread.
			dtList = JsonUtils.parseJson2List(result, DeliveryTask.class);
			if (dtList != null && dtList.size() > 0) {
				DeliveryTaskDBHelper.insert(mContext, dtList);
			}
		} catch (JSONException e1) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					chaneNoDataUi(true);
				}
			});
			e1.printStackTrace();
		}
	}

	private void setListViewDatas() {
		// Manual mode keeps the server order and builds its adapter once, later only notifying it.
		if (ifManualMode) {
			try {
				if (dtList != null && dtList.size() >= 1) {
					chaneNoDataUi(false);
					if (manualTaskAdapter == null) {
						manualTaskAdapter = new DeliveryManualTaskAdapter(mContext, dtList);
						listview.setAdapter(manualTaskAdapter);
					} else {
						manualTaskAdapter.notifyDataSetChanged();
					}
				} else {
					chaneNoDataUi(true);
				}
			} catch (Exception e) {
				chaneNoDataUi(true);
				e.printStackTrace();
			}
		} else {
			try {
				if (dtList != null && dtList.size() >= 1) {
					chaneNoDataUi(false);
					// Sorts an array copy with PinyinComparator and replaces dtList with a new
					// list in that order, so the letter bar and alphaIndexer see the sorted order.
					DeliveryTask[] dtArr = new DeliveryTask[dtList.size()];
					for (int i = 0; i < dtList.size(); i++) {
						dtArr[i] = dtList.get(i);
					}
					chaneNoDataUi(false);
					Arrays.sort(dtArr, new PinyinComparator(DeliveryTask.class));
					dtList = new ArrayList<DeliveryTask>(Arrays.asList(dtArr));
					setListViewAdapterAuto();
				} else {
					chaneNoDataUi(true);
				}
			} catch (Exception e) {
				// Any failure while sorting or binding falls back to the no-data view.
				chaneNoDataUi(true);
				e.printStackTrace();
			}
		}
	}

	void setListViewAdapterAuto() {
		// A new adapter is built on each call rather than an old one being updated.
		deliveryTaskAdapter = new DeliveryTaskAdapter(mContext, dtList);
		listview.setAdapter(deliveryTaskAdapter);
		// Scrolls back to the task opened before the refresh and clears the shared flag, so only
		// one load does this.
		if (recieved2refresh) {
			recieved2refresh = false;
			listview.setSelection(currentPosition);
		}
		listview_letter.set(listview, tv_letter, dtList, DeliveryTask.class, "delivery_name");
	}

	private Handler handler = new Handler();
	private OverlayThread overlayThread = new OverlayThread();

	@Override
	public void onTouchingLetterChanged(String s) {
		tv_letter.setText(s);
		tv_letter.setVisibility(View.VISIBLE);
		// Removing the pending hide first restarts the one-second timer, so the letter stays
		// visible while the finger keeps moving.
		handler.removeCallbacks(overlayThread);
		handler.postDelayed(overlayThread, 1000);
		if (alphaIndexer(s) >= 0) {
			int position = alphaIndexer(s);
			Log.i("coder", "position:" + position);
			// The selected row is one past the match index: a first match at index 3 selects row
			// 4.
			listview.setSelection(position + 1);
		}
	}

	/**
	 * 判断快递列表中首字母是该字符串的position
	 * 
	 * @param s
	 * @return
	 */
	public int alphaIndexer(String s) {
		int position = -1;
		try {
			// Linear scan that returns only the first match; if dtList is null the exception is
			// caught and -1 comes back, as it does when no name matches.
			for (int i = 0; i < dtList.size(); i++) {
				if (PinyinUtils.getAlpha(dtList.get(i).getDelivery_name()).startsWith(s)) {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Saved so the list can scroll back here if the detail screen sets recieved2refresh.
		currentPosition = position;
		DeliveryTask deliveryTask = (DeliveryTask) parent.getItemAtPosition(position);
		Intent intent = new Intent(mContext, DetailToReceiveEvaluate.class);
		intent.putExtra("key_order", deliveryTask);
		startActivity(intent);
	}

	/**
	 * Posted on handler rather than run as a thread; it hides the letter overlay.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			tv_letter.setVisibility(View.GONE);
		}
	}

	/**
	 * 从网络请求获取最新数据
	 */
	String getDeliveryList(Object mCheckedId) throws Exception {
		// Sends the type code as a parameter, for example "type=2" for today, and returns the raw
		// reply text.
		HttpUtil hu = new HttpUtil();
		List<String> listParams = new ArrayList<String>();
		listParams.add("type=" + mCheckedId);
		String result = hu.doGetWithParams(mContext, listParams, "ac=received_noSendList");
		return result;
	}

	/**
	 * Type code of the list last requested, 2 (today) by default; it also picks the analytics
	 * label in onConnection.
	 */
	private int type = 2;

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		String result = "";
		switch (action) {
		case ACTION_GET_DELIVERY_LIST:
			String classify = "";
			// The label comes from the type field, which onCheckedChanged sets before calling
			// async.
			Map<String, String> map = new HashMap<String, String>();
			if (type == 1) {
				classify = "查看全部配送任务";
			} else if (type == 2) {
				classify = "查看今天的配送任务";
			} else if (type == 3) {
				classify = "查看其他配送任务";
			} else {
				classify = "查看滞留件配送任务";
			}
			map.put("查看配送任务筛选类型", classify);
			TCAgent.onEvent(mContext, "配送任务列表", "查看配送任务类型", map);
			// 如果是强制更新，则直接去获取网络获取
			if (forceUpdateFromNet) {
				result = getDeliveryList(params[0]);
			} else {
				// 否则看本地缓存中是否有满足要求的配送任务缓存
				try{
					// Cached lists are kept per type code.
					type = (Integer) params[0];
					DeliveryTaskList dtl = DeliveryTaskList.restoreFromFile(this, type);
					// 没找到缓存，就向服务器请求最新数据
					if (dtl == null){
						result = getDeliveryList(params[0]);
					}else{
						// The cache is used when it is fresh, or when there is no network even if
						// it is stale; the list is shown by posting setListViewDatas to the
						// handler, which was created with the activity on the main thread.
						if (!dtl.isNeedUpdate() || !NetworkUtil.isNetworkConnected(this)) {
							// 不需要更新或者网络不通，就加载本地缓存
							dtList = dtl.getDtList();
							result = "LOAD_FROM_CACHE";
							handler.post(new Runnable() {
								@Override
								public void run() {
									setListViewDatas();
								}
							});
						} else {
							result = getDeliveryList(params[0]);
						}
					}
				}catch(InvalidClassException ice){
					// 跟class匹配不上，可能是老版本的class，所以需要删除
					DeliveryTaskList.removeTaskList(this, type);
					result = getDeliveryList(params[0]);
				}catch (Exception e) {
					// Any other failure returns the marker REQUEST_ERROR instead of throwing.
					result = "REQUEST_ERROR";
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object object, Object... requestParams) {
		// Reopens tab changes first, so loadPendingTab can proceed on both return paths below.
		ifRequest = true;
		dismissProgress();
		deliveryListJson = object.toString();
		// For a reply rejected by validateResponse, only the refresh indicator stops; dtList and
		// the cache stay as they were.
		if (!validateResponse(mContext, deliveryListJson)) {
			listview.stopRefresh();
			loadPendingTab();
			return;
		}
		switch (action) {
		case ACTION_GET_DELIVERY_LIST:
			// 将请求的参数值反回
			type = (Integer) requestParams[0];
			listview.stopRefresh();
			// Stays true unless the server reports SUCCESS, so a failed or unparsable reply
			// deletes this type's cache at the end.
			boolean needRemove = true;
			try {
				if (JsonUtils.getSuccessJson(deliveryListJson).equals("SUCCESS")) {
					needRemove = false;
					String dataValue = JsonUtils.getDataJson(deliveryListJson);
					// An empty data value still counts as success: the no-data view shows and an
					// empty-list entry is cached for the type.
					if (!JsonUtils.isDataJsonNull(dataValue)) {
						chaneNoDataUi(false);
						dtList = JsonUtils.parseJson2List(deliveryListJson, DeliveryTask.class);
						// 成功获取到任务列表，存入缓存
						DeliveryTaskList dtl = new DeliveryTaskList((ArrayList<DeliveryTask>) dtList, type);
						dtl.saveToFile(this);

						setListViewDatas();
					} else {
						chaneNoDataUi(true);
						DeliveryTaskList.saveNullTaskList(this, type);
					}
					// Cleared only after a successful reply, so after a failed forced load the
					// next load is forced too.
					forceUpdateFromNet = false;
				} else {
					chaneNoDataUi(true);
					showToast(mContext, "没有获取到最新数据");
				}
			} catch (JSONException e) {
				chaneNoDataUi(true);
				showToast(mContext, "没有获取到最新数据");
				e.printStackTrace();
			}
			if (needRemove) {
				DeliveryTaskList.removeTaskList(this, type);
			}
			break;
		default:
			break;
		}
		loadPendingTab();
	}

	/**
	 * A tab tapped while a request was in flight is loaded once that request has finished.
	 */
	private void loadPendingTab() {
		// Example: tapping All while Today loads stores rb_all; once Today's reply is handled,
		// ifRequest is true again and this call sends the type 1 request.
		if (pendingCheckedId != View.NO_ID) {
			int checkedId = pendingCheckedId;
			pendingCheckedId = View.NO_ID;
			onCheckedChanged(rg_tab, checkedId);
		}
	}

	/**
	 * While a request is in flight (ifRequest false), a tab change waits for it to finish. The button id
	 * is mapped to a type code: 1 all, 2 today, 3 other, 4 delayed. After this runs, mCheckedId
	 * holds that code, not a view id.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (!ifRequest) {
			pendingCheckedId = checkedId;
			return;
		} else {
			ifRequest = false;
		}
		// An id outside the four buttons leaves mCheckedId unchanged.
		switch (checkedId) {
		case R.id.rb_other:
			mCheckedId = 3;
			VLog.i(this, "----------------------other-----------");
			break;
		case R.id.rb_all:
			mCheckedId = 1;
			VLog.i(this, "----------------------all-----------");
			break;
		case R.id.rb_today:
			mCheckedId = 2;
			VLog.i(this, "----------------------today-----------");
			break;
		case R.id.rb_delaied:
			mCheckedId = 4;
			VLog.i(this, "----------------------other-----------");
			break;
		}
		type = mCheckedId;
		async(ACTION_GET_DELIVERY_LIST, type);
		showProgress(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面跳转统计
		TCAgent.onResume(this);
		// The first resume follows the load started in onCreate, so only later resumes reload, and
		// only when recieved2refresh is set.
		if (ifFirstLoad) {
			ifFirstLoad = false;
		} else if (recieved2refresh) {
			forceUpdateFromNet = true;
			showProgress(mContext);
			async(ACTION_GET_DELIVERY_LIST, mCheckedId);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 页面跳转统计
		TCAgent.onPause(this);
	}

	@Override
	public void onRefresh() {
		// Without a network the pull ends at once; with one, the reload skips the cache.
		if (NetworkUtil.isNetworkConnected(this)) {
			forceUpdateFromNet = true;
			async(ACTION_GET_DELIVERY_LIST, mCheckedId);
		} else {
			listview.stopRefresh();
		}
	}

	/**
	 * Load-more is disabled in initViews, so this stays empty.
	 */
	@Override
	public void onLoadMore() {
	}
}
