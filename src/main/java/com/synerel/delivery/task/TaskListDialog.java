/*
 * Shows a full-screen dialog listing either delivery tasks or pickup-return tasks in one of three
 * tabs, fetching pages through a proxied business interface whose replies arrive on a Handler.
 * Each tab's loaded array is cached in groupDatas, and its page number is kept in pageIndexArray,
 * both keyed by typeId. Switching tabs reuses a cached array or fetches the first page. Every
 * array shown is passed through sortData, which tags rows with an initial letter, sorts them and
 * flags the first row of each letter so the adapter draws a section header. The side bar jumps to
 * those headers, the search box filters by order id, and tapping a row or the map button opens an
 * activity with the parsed task data.
 */
package com.synerel.delivery.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrelia.exception.ClientExceptionCodeConst;
import com.dorrelia.remote.BCTool;
import com.dorrelia.util.ClientExceptionUtil;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.BaiduMapActivity;
import com.synerel.delivery.activity.DetailToReceiveEvaluate;
import com.synerel.delivery.activity.getback.GetBackDetailActivity;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.getback.GetBackTask;
import com.synerel.delivery.task.bc.DeliveryTaskListBC;
import com.synerel.delivery.task.bc.IDeliveryTaskList;
import com.synerel.delivery.utils.CollectionsUtil;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.view.ToastManager;
import com.synerel.delivery.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

public class TaskListDialog extends Dialog implements XListView.IXListViewListener ,View.OnClickListener{
	
	/**
	 * Picks the fetch call and labels: DELIVERY_TASK (1) uses getDeliverTastList and BACK_TASK (2)
	 * uses getUpTaskList. Any other value leaves the title unset and loads nothing.
	 */
	private int moduleId = 0;
	/**
	 * Current tab, one of 2, 3 or 4, recomputed from the checked radio button's text. It keys
	 * every per-tab SparseArray and is added as the last digit of first-page request codes.
	 */
	public int typeId = 0;
	/**
	 * First-page requests are sent as this value times 10 plus typeId, e.g. 10001 * 10 + 3 =
	 * 100013, and the handler divides by 10 to recognise them. Load-more requests send 10002
	 * alone, with no tab digit.
	 */
	private static final int DELIVERY_TASK_LIST_REFRESH_REQUEST=10001;
	private static final int DELIVERY_TASK_LIST_LOAD_MORE_REQUEST=10002;
	
	public static final int DELIVERY_TASK = 1;
	public static final int BACK_TASK = 2;
	
	/**
	 * Per-tab cache of the full sorted task array, keyed by typeId; filtering and tab switching
	 * read from it.
	 */
	private SparseArray<JSONArray> groupDatas;
	private SparseIntArray positionArray;
	/**
	 * Page number per tab. It is 1 after a refresh, raised before each load-more and lowered again
	 * when a load-more returns no rows. SparseIntArray.get yields 0 for a tab never refreshed.
	 */
	private SparseIntArray pageIndexArray;
	private Handler handler;
	private Context context;
	private String sessionId;
	private LayoutInflater inflater;
	private IDeliveryTaskList iDeliveryTaskList;
	
	private View root;
	private ImageView leftButton;
	private TextView titleText;
	private EditText searchEdit;
	private Button  rightButton;
	private RelativeLayout dataLayout;//整体的布局
	private ProgressBar progressBar;
	private XListView xlistview;
	private TaskAdapter taskAdapter;
	private TaskItemListener taskItemListener;
	private TextView centerHintText;
	private SideBar sidebar;
	private TextView noDataTextView;
	
	private RadioGroup radioGroup;
	private RadioButton radio0;
	private RadioButton radio1;
	private RadioButton radio2;
	
	/**
	 * The order matters: views must exist before listeners attach, and the handler must exist
	 * before any fetch. Checking a radio button last fires the group listener, which recomputes
	 * typeId from the button text and calls onChangeGroup, starting the first load. A typeId
	 * outside 2 to 4 checks nothing, so nothing loads until the user refreshes or picks a tab.
	 */
	public TaskListDialog(Context context,int moduleId,int typeId) {
		super(context,R.style.dialog_no_title);
		
		this.context=context;
		this.moduleId=moduleId;
		this.typeId=typeId;
		sessionId = PreferencesUtils.getSession(context);
		inflater=LayoutInflater.from(context);
		root = (LinearLayout) View.inflate(context,R.layout.tasklist_layout, null);
		setContentView(root);
		
		initViews();
		initListener();
		initHandler();
		
		if(typeId == 2){
			radio0.setChecked(true);
		}else if(typeId == 3){
			radio1.setChecked(true);
		}else if(typeId == 4){
			radio2.setChecked(true);
		}
	}
	
	private void initViews() {
		leftButton=(ImageView) root.findViewById(R.id.iv_back);
		titleText=(TextView) root.findViewById(R.id.tv_title);
		if(moduleId==DELIVERY_TASK){
			titleText.setText("配送任务");
		}else if(moduleId==BACK_TASK){
			titleText.setText("上门揽退任务");
		}
		
		searchEdit=(EditText) root.findViewById(R.id.searchEdit);
		
		rightButton=(Button) findViewById(R.id.btn_short);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.icon_map);
		rightButton.setText(null);
		
		dataLayout=(RelativeLayout) root.findViewById(R.id.dataLayout);
		progressBar=(ProgressBar) root.findViewById(R.id.progress);
		xlistview=(XListView) root.findViewById(R.id.xlistview);
		taskAdapter=new TaskAdapter();
		xlistview.setAdapter(taskAdapter);
		xlistview.setXListViewListener(this);
		// Only pull-down refresh is enabled here; load-more paging is switched off for this list.
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(true);
		
		taskItemListener=new TaskItemListener();
		xlistview.setOnItemClickListener(taskItemListener);
		
		centerHintText=(TextView) root.findViewById(R.id.dialog);
		sidebar=(SideBar) root.findViewById(R.id.sidrbar);
		sidebar.setTextView(centerHintText);
		
		noDataTextView = (TextView) root.findViewById(R.id.noDataLayout);
		
		radioGroup = (RadioGroup) root.findViewById(R.id.radioGroup1);
		radio0 = (RadioButton)radioGroup.findViewById(R.id.radio0);
		radio1 = (RadioButton)radioGroup.findViewById(R.id.radio1);
		radio2 = (RadioButton)radioGroup.findViewById(R.id.radio2);
		radio0.setText("今天");
		radio1.setText("其他");
		
		if(moduleId == DELIVERY_TASK){
			searchEdit.setHint("输入订单号搜索（建议后4位数字）");
			radio2.setText("滞留件");
		}else if(moduleId == BACK_TASK){
			searchEdit.setHint("输入退货单号搜索（建议后4位数字）");
			radio2.setText("预约揽件");
		}
		
		groupDatas=new SparseArray<JSONArray>(3);
		positionArray=new SparseIntArray(3);
		pageIndexArray=new SparseIntArray(3);
		
		// Keeps the window from resizing or panning when the keyboard opens for the search box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}
	
	private void initHandler() {
		// Calls go through the BCTool proxy with the handler and a request code. The reply comes
		// back as a Message whose what is that code and whose obj is a Map holding
		// requestStatusCode and resultValue.
		iDeliveryTaskList = (IDeliveryTaskList) new BCTool().newProxyInstance(new DeliveryTaskListBC());
		
		
		// Load-more replies carry no tab digit, so they are applied to whichever tab is current
		// when they arrive.
		handler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
					case DELIVERY_TASK_LIST_LOAD_MORE_REQUEST:
						disposeDeliveryTaskListFooterLoad(msg);
						break;
					default:
						// First-page replies carry their tab id in the last digit of the code. A reply for a
						// tab no longer shown is dropped, but still closes the pull-to-refresh header.
						if (msg.what / 10 == DELIVERY_TASK_LIST_REFRESH_REQUEST) {
							if (msg.what % 10 == typeId) {
								disposeDeliveryTaskListHeaderRefresh(msg);
							} else {
								xlistview.stopRefresh();
							}
						}
						break;
				}
			}
		};
	}
	
	private void initListener() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		noDataTextView.setOnClickListener(this);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton)group.findViewById(checkedId);
				String typeName = rb.getText().toString();
				// typeId comes from the visible label, so the texts set in initViews must match
				// these strings. radio2's label differs by module and falls through to 4.
				typeId = typeName.equals("今天")?2:typeName.equals("其他")?3:4;
				onChangeGroup();
			}
		});
		
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke, rebuilding the shown list from the current tab's cached
				// array.
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
		    
			@Override
		    public void onTouchingLetterChanged(String s) {
		        // Finds the first row whose letter equals the touched one; because sortData orders
		        // rows by letter, that row is the section's header row. If no row has the letter,
		        // the list does not move.
		        int position = -1; 
		        if (taskAdapter.getJsonArr() == null) {
		            return;
		        }
		        for (int i = 0; i < taskAdapter.getJsonArr().size(); i++) {
		            String letter = taskAdapter.getJsonArr().getJSONObject(i).getString("type");
		            if(letter.equals(s)){
		                position = i;
		                break;
		            }
		        }
		        if (position != -1) {
		        	// Adds 1 because list position 0 is the XListView header, the same offset
		        	// onItemClick subtracts.
		        	xlistview.setSelection(position + 1);
		        }
		    }
		});
	}
	
	/**
	 * On a transport failure, a non-SUCCESS code or an empty data array, the clickable error text
	 * (style 1) is shown, and tapping it refetches through onClick. Otherwise the page replaces
	 * the tab's cache rather than adding to it.
	 */
	protected void disposeDeliveryTaskListHeaderRefresh(Message msg) {
		xlistview.stopRefresh();
		xlistview.setRefreshTime("刚刚");
		
		@SuppressWarnings("unchecked")
		Map<String, Object> result = (Map<String, Object>) msg.obj;
		int requestStatusCode = (Integer) result.get("requestStatusCode");
		if (requestStatusCode != ClientExceptionCodeConst.REQUEST_NORMAL) {
			ClientExceptionUtil.showDataLoadException(context, result);
			loadintDataView(1, "请求失败，点击重新加载！");
		} else {
			// resultValue is turned into a string and parsed; it must be a JSON object with a
			// "code" string and a "data" array.
			JSONObject jsonObj = JSONObject.parseObject(String.valueOf(result.get("resultValue")));
			String flagStr = jsonObj.getString("code");
			JSONArray data = jsonObj.getJSONArray("data");
			if (flagStr.equals("SUCCESS")) {
				if (data!=null&&data.size()>0) {
					loadintDataView(3, null);
					sortData(data);
					groupDatas.put(typeId, data);
					taskAdapter.setJsonArr(data);
					taskAdapter.notifyDataSetChanged();
				} else {
					loadintDataView(1, "数据为空，点击重新加载！");
				}
			} else{
				loadintDataView(1, "请求失败，点击重新加载！");
			}
		}
	}
	
	/**
	 * Appends the new page to the tab's cache and re-sorts the whole array, so letter headers stay
	 * correct across pages.
	 */
	protected void disposeDeliveryTaskListFooterLoad(Message msg) {
		xlistview.stopLoadMore();
		@SuppressWarnings("unchecked")
		Map<String, Object> result = (Map<String, Object>) msg.obj;
		int requestStatusCode = (Integer) result.get("requestStatusCode");
		if (requestStatusCode != ClientExceptionCodeConst.REQUEST_NORMAL) {
			ClientExceptionUtil.showDataLoadException(context, result);
		} else {
			JSONObject jsonObj = JSONObject.parseObject(String.valueOf(result.get("resultValue")));
			String flagStr = jsonObj.getString("code");
			JSONArray data = jsonObj.getJSONArray("data");
			if (flagStr.equals("SUCCESS")) {
				if (data != null && data.size() > 0) {
					// append the new page to the list already loaded for this group
					JSONArray allData = groupDatas.get(typeId);
					if (allData == null) {
						allData = new JSONArray();
						groupDatas.put(typeId, allData);
					}
					allData.addAll(data);
					sortData(allData);
					taskAdapter.setJsonArr(allData);
					taskAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
					// Undoes the increment from onLoadMore so the next load-more asks for the same
					// page again: page 2 becomes 3 on request and goes back to 2 here.
					int value = pageIndexArray.get(typeId) - 1;
					pageIndexArray.put(typeId, value);
				}
			} else {
				Toast.makeText(context, "请求失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	protected void disposeBackTaskListHeaderRefresh(Message msg) {
		xlistview.stopRefresh();
		xlistview.setRefreshTime("刚刚");
		
		@SuppressWarnings("unchecked")
		Map<String, Object> result = (Map<String, Object>) msg.obj;
		int requestStatusCode = (Integer) result.get("requestStatusCode");
		if (requestStatusCode != ClientExceptionCodeConst.REQUEST_NORMAL) {
			ClientExceptionUtil.showDataLoadException(context, result);
			loadintDataView(1, "请求失败，点击重新加载！");
		} else {
			JSONObject jsonObj = JSONObject.parseObject(String.valueOf(result.get("resultValue")));
			String flagStr = jsonObj.getString("code");
			JSONArray data = jsonObj.getJSONArray("data");
			if (flagStr.equals("SUCCESS")) {
				if (data!=null&&data.size()>0) {
					loadintDataView(3, null);
					sortData(data);
					groupDatas.put(typeId, data);
					taskAdapter.setJsonArr(data);
					taskAdapter.notifyDataSetChanged();
				} else {
					loadintDataView(1, "数据为空，点击重新加载！");
				}
			} else{
				loadintDataView(1, "请求失败，点击重新加载！");
			}
		}
	}
	
	// groups tasks by the initial letter of the name (pinyin for Chinese characters)
	private void sortData(JSONArray data) {
		// delivery_name must be non-empty, since its first character decides the letter.
		// PinyinHelper gives null for characters with no pinyin reading; in that case lowercase
		// ASCII is raised by 32 ('b' 98 becomes 'B' 66), A to Z is kept, and anything else becomes
		// "#".
		for (int i = 0; i < data.size(); i++) {
			JSONObject json=data.getJSONObject(i);
			char firstChar = json.getString("delivery_name").charAt(0);
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(firstChar);
			String type;
			if (pinyin == null) {
				if (firstChar >= 97 && firstChar<= 122){
					firstChar -= 32;
				}
				if (firstChar>= 65 && firstChar<= 90){
					type = String .valueOf(firstChar);
				} else {
					type = "#";
				}
			} else {
				// For a Chinese character, the first letter of its first reading is uppercased,
				// e.g. a reading starting with 'z' (122) gives 'Z' (90).
				type = String .valueOf((char) (pinyin[0].charAt(0) - 32));
			}
			json.put("type", type);
		}
		// Sorts by letter and then by name; "#" (code 35) sorts ahead of "A" (65).
		CollectionsUtil.sort(data, new JSONObjectComparator());
		
		// After sorting, only the first row of each letter gets checked=true, which the adapter
		// uses to show that row's header. This pass needs the sorted order to flag exactly one row
		// per letter.
		List<String> letters=new ArrayList<String>();
		for (int i = 0; i < data.size(); i++) {
			JSONObject json=data.getJSONObject(i);
			String type=json.getString("type");
			if(letters.contains(type)){
				json.put("checked", false);
			}else{
				letters.add(type);
				json.put("checked", true);
			}
		}
	}
	
	/**
	 * Within one letter, names are compared by String.compareTo, that is by UTF-16 code units and
	 * not by pinyin.
	 */
	private  class JSONObjectComparator implements Comparator<JSONObject> {  
        
         @Override 
        public int compare(JSONObject lhs, JSONObject rhs) {  
	        if(lhs.getString("type").equals(rhs.getString("type"))){
	        	return lhs.getString("delivery_name").compareTo(rhs.getString("delivery_name"));
	        }else{
	        	return lhs.getString("type").compareTo(rhs.getString("type"));  
	        }
        } 
    } 
	
	/**
	 * Does nothing until the current tab has been loaded. An empty filter shows the cached array
	 * itself. Otherwise rows match when order_id contains the text anywhere, e.g. "0456" matches
	 * "A100456".
	 */
	private void filterData(String filterStr) {
		if (groupDatas.get(typeId) == null) {
			return;
		}
		JSONArray jsonArr = new JSONArray();
		if(TextUtils.isEmpty(filterStr)){
			jsonArr = groupDatas.get(typeId);
		}else{
			jsonArr.clear();
			for(int i=0;i<groupDatas.get(typeId).size();i++){
				JSONObject jsonObj = groupDatas.get(typeId).getJSONObject(i);
				String orderId = jsonObj.getString("order_id");
				if(orderId.indexOf(filterStr) != -1){
					// a copy, so the header flags sortData sets here stay out of the tab's cache
					jsonArr.add(jsonObj.clone());
				}
			}
		}
		// Re-sorting recomputes the header flags, so the first match of each letter shows a header
		// even when the cached first row was filtered out.
		sortData(jsonArr);
		taskAdapter.setJsonArr(jsonArr);
		taskAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Style 1 shows the tip text in place of the list, 2 shows the spinner, 3 shows the list; any
	 * other value changes nothing.
	 */
	private void loadintDataView(int styleId,String tips) {
		if (styleId==1) {
			dataLayout.setVisibility(View.GONE);
			noDataTextView.setVisibility(View.VISIBLE);
			noDataTextView.setText(tips);
		} else if(styleId==2){
			noDataTextView.setVisibility(View.GONE);
			dataLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			xlistview.setVisibility(View.GONE);
		}else if(styleId==3){
			noDataTextView.setVisibility(View.GONE);
			dataLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			xlistview.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The map button uses the adapter's current rows, so an active search limits the map to
		// the matching tasks. Tapping the no-data text shows the spinner and refetches page 1.
		if(v.equals(leftButton)){
			onBackPressed();
		} else if (v.equals(rightButton)) {
			if (taskAdapter.getJsonArr()!=null&&taskAdapter.getJsonArr().size()>0) {
				List<DeliveryTask> dtList =JSONArray.parseArray(taskAdapter.getJsonArr().toJSONString(), DeliveryTask.class);
				Intent intent=new Intent(context, BaiduMapActivity.class);
				intent.putExtra("dtlist", (Serializable) dtList);
				context.startActivity(intent);
			}else{
				ToastManager.show(context, "没有配送任务");
			}
		}else if(v.equals(noDataTextView)){
			loadintDataView(2, null);
			onRefresh();
		}
	}
	
	/**
	 * The proxy and handler fields are cleared before closing, so onRefresh and onLoadMore must
	 * not run after this.
	 */
	@Override
	public void onBackPressed() {
		iDeliveryTaskList = null;
		handler = null;
		dismiss();
		super.onBackPressed();
	}
	
	/**
	 * Resets the current tab to page 1. Because the request code carries typeId, a reply that
	 * lands after a tab switch is dropped by the handler.
	 */
	@Override
	public void onRefresh() {
		positionArray.put(typeId, 0);
		pageIndexArray.put(typeId, 1);
		refreshCurrentFirstPageData();
	}
	
	private void refreshCurrentFirstPageData() {
		if(moduleId ==DELIVERY_TASK){
			iDeliveryTaskList.getDeliverTastList(pageIndexArray.get(typeId), typeId , sessionId, handler,DELIVERY_TASK_LIST_REFRESH_REQUEST * 10 + typeId);
		}else if(moduleId == BACK_TASK){
			iDeliveryTaskList.getUpTaskList(pageIndexArray.get(typeId), typeId, sessionId, handler, DELIVERY_TASK_LIST_REFRESH_REQUEST * 10 + typeId);
		}
	}
	
	/**
	 * The page is raised before the request is sent; disposeDeliveryTaskListFooterLoad lowers it
	 * again if the page comes back empty.
	 */
	@Override
	public void onLoadMore() {
		int value=pageIndexArray.get(typeId)+1;
		pageIndexArray.put(typeId, value);
		if(moduleId==DELIVERY_TASK){
			iDeliveryTaskList.getDeliverTastList(pageIndexArray.get(typeId), typeId, sessionId, handler,DELIVERY_TASK_LIST_LOAD_MORE_REQUEST);
		}else if(moduleId == BACK_TASK){
			iDeliveryTaskList.getUpTaskList(pageIndexArray.get(typeId), typeId, sessionId, handler, DELIVERY_TASK_LIST_LOAD_MORE_REQUEST);
		}
		
	}
	
	private class TaskItemListener implements AdapterView.OnItemClickListener {

		/**
		 * The row's JSON is parsed into the module's model class; the intent only gets a target
		 * activity for modules 1 and 2.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the list header
			JSONObject jObj=taskAdapter.getJsonArr().getJSONObject(position -1);
			
			Intent intent=new Intent();
			if(moduleId==DELIVERY_TASK){
				DeliveryTask deliveryTask = JSON.parseObject(jObj.toString(), DeliveryTask.class);
				intent.setClass(context, DetailToReceiveEvaluate.class);
				intent.putExtra("key_order", deliveryTask);
			}else if(moduleId==BACK_TASK){
				
				GetBackTask db = JSON.parseObject(jObj.toString(), GetBackTask.class);
				intent.setClass(context, GetBackDetailActivity.class);
				intent.putExtra("GET_BACK", db);
			}
			context.startActivity(intent);
		}
	}
	
	/**
	 * Shows the spinner first. A cached tab is displayed at once without a network call, otherwise
	 * the first page is fetched. The search text is not reapplied here.
	 */
	private void onChangeGroup(){
		loadintDataView(2, null);
		JSONArray jArr=groupDatas.get(typeId);
		if(jArr!=null){
			loadintDataView(3, null);
			taskAdapter.setJsonArr(jArr);
			taskAdapter.notifyDataSetChanged();
		}else{
			onRefresh();
		}
	}
	
	/**
	 * Holds whatever array was last set. Unfiltered, that is the tab's cached array itself, so
	 * sorting it changes the cache in place.
	 */
	private class TaskAdapter extends BaseAdapter {
		
		private JSONArray jsonArr;

		public JSONArray getJsonArr() {
			return jsonArr;
		}

		public void setJsonArr(JSONArray jsonArr) {
			this.jsonArr = jsonArr;
		}

		@Override
		public int getCount() {
			return jsonArr==null?0:jsonArr.size();
		}

		@Override
		public Object getItem(int position) {
			return jsonArr==null?null:jsonArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return jsonArr==null?0:position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row must have passed through sortData, because "checked" is read as a boolean
			// and "type" supplies the header text.
			JSONObject jObj=(JSONObject) jsonArr.get(position);
			HolderView holderView;
			if(convertView==null){
				holderView=new HolderView();
				convertView=inflater.inflate(R.layout.tasklist_item, parent,false);
				
				holderView.catalogText =  (TextView) convertView.findViewById(R.id.catalog);
				holderView.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holderView.dateText = (TextView) convertView.findViewById(R.id.tv_date);
				holderView.addressText = (TextView) convertView.findViewById(R.id.tv_address);
				
				convertView.setTag(holderView);
			}else{
				holderView=(HolderView) convertView.getTag();
			}
			
			// Visibility is set on both branches because recycled views would otherwise keep the
			// header of the row they last showed.
			if (jObj.getBoolean("checked")) {
				holderView.catalogText.setVisibility(View.VISIBLE);
				holderView.catalogText.setText(jObj.getString("type"));
			} else {
				holderView.catalogText.setVisibility(View.GONE);
			}
			
			String strTemp = jObj.getString("delivery_name") + "(" + jObj.getString("order_id") + ")";
			holderView.nameText.setText(strTemp);
			holderView.dateText.setText(jObj.getString("date_time"));
			holderView.addressText.setText(jObj.getString("address"));
			return convertView;
		}
		
	}
	
	private class HolderView {
		private TextView catalogText;
		private TextView nameText; 
		private TextView dateText;
		private TextView addressText;
	}
}
