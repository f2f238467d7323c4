/*
 * Shows the signed-in user's score rows for one selected month, plus overall evaluation totals,
 * both fetched from the server. The selected month is held in mYear and mMonth, with mMonth
 * zero-based as Calendar uses it. The previous and next buttons, the date picker dialog and
 * pull-to-refresh each change or reuse that month, open a progress dialog, call async with
 * ACTION_GET_MONTH_STATIC and redraw the month label. onConnection builds the GET request for each
 * action code and returns the response text. onProcessData parses that text into either the list
 * adapter or the three total fields, and onResume requests both.
 */
package com.synerel.delivery.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.adapter.MyScoreAdapter;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.MyScore;
import com.synerel.delivery.model.TotalScore;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.UrlUtil;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.view.ToastManager;
import com.synerel.delivery.view.XListView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * 我的评分
 */
public class MyEvaluateScore extends BaseActivity implements
		XListView.IXListViewListener,View.OnClickListener {

	private static final String TAG = MyEvaluateScore.class.getSimpleName();
	/**
	 * Action codes passed to async and switched on in onConnection and onProcessData; their values
	 * only need to differ from each other.
	 */
	private static final int ACTION_GET_MONTH_STATIC = 368638;
	private static final int ACTION_GET_STATIC = 5646545;
	
	private DisplayMetrics dm;
	private int screenWidth;

	private Context mContext;
	private XListView listview;
	private TextView tv_total_statics_val,tv_good_statics_val,tv_leaveto_evaluate_val;
	private View tv_nodatas;
	private ProgressDialog progressDialog;
	private TextView tv_time,tv_total,tv_good_evaluate,tv_bad_evaluate;

	/**
	 * Dialog id shared by showDialog, onCreateDialog and onPrepareDialog.
	 */
	private static final int DATE_PIKER = 3464123;
	private DatePickerDialog mDialog;
	/**
	 * Captured once in onCreate and used as "now" when limiting navigation, so later checks
	 * compare against the time the activity was created.
	 */
	private Calendar calendar;
	private int mYear;
	private int mMonth;
	private TextView tv_month_now;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_my_evaluate_score);
		calendar = Calendar.getInstance(Locale.ENGLISH);
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		dm = new DisplayMetrics();
		dm=getResources().getDisplayMetrics();  
		initViews();
	}

	private void initViews() {
		setTitle(this, R.string.my_evaluate_score);
		showBackBtn(this);
		// Each of the four header columns gets a quarter of the display width, e.g. 1080 px gives
		// 270 px per column.
		int screenWidth = dm.widthPixels;
		tv_leaveto_evaluate_val = (TextView) findViewById(R.id.tv_leaveto_evaluate_val);
		tv_total_statics_val = (TextView) findViewById(R.id.tv_total_statics_val);
		tv_good_statics_val = (TextView) findViewById(R.id.tv_good_statics_val);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setWidth(screenWidth/4);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_total.setWidth(screenWidth/4);
		tv_good_evaluate = (TextView) findViewById(R.id.tv_good_evaluate);
		tv_good_evaluate.setWidth(screenWidth/4);
		tv_bad_evaluate = (TextView) findViewById(R.id.tv_bad_evaluate);
		tv_bad_evaluate.setWidth(screenWidth/4);
		listview = (XListView) findViewById(R.id.listview);
		// Only pull-to-refresh is active; onLoadMore does nothing.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		tv_nodatas = findViewById(R.id.tv_nodatas);

		findViewById(R.id.ll_pre_month).setOnClickListener(preMonthClickListener);
		findViewById(R.id.ll_next_month).setOnClickListener(nextMonthClickListener);
		tv_month_now = (TextView) findViewById(R.id.tv_month_now);
		setBottomDate();
		tv_month_now.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first showDialog call builds mDialog through onCreateDialog, so mDialog is
				// set before the next line reads its window.
				showDialog(DATE_PIKER);
				DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
				// Widening the month spinner and hiding the day spinner leaves a picker for year
				// and month only.
				setPickerWidth(dp, "mMonthSpinner");
				setPickerGone(dp, "mDaySpinner");
			}
		});
	}

	// Hides the DatePicker's NumberPicker field with the given name, looked up by reflection
	private void setPickerGone(DatePicker dp, String picker) {
		// Scans DatePicker's own declared fields for a NumberPicker with the given name; if the
		// platform has no such field, nothing is hidden.
		Field f_masters[] = DatePicker.class.getDeclaredFields(); 
		View v_day = null;
		for (Field f_master : f_masters) { 
			f_master.setAccessible(true);
			if (f_master.getType().getSimpleName().equals("NumberPicker")&&f_master.getName().equals(picker)) {
				try {
					v_day = (View)f_master.get(dp);
				} catch (Exception e) {
				}
			}
		}
		if (v_day!=null) {
			v_day.setVisibility(View.GONE);
		}
	}

	// Widens the DatePicker's NumberPicker field with the given name, looked up by reflection
	private void setPickerWidth(DatePicker dp, String picker) {
		Field f_masters[] = DatePicker.class.getDeclaredFields(); 
		View v_month = null;
		for (Field f_master : f_masters) { 
			f_master.setAccessible(true);
			if (f_master.getType().getSimpleName().equals("NumberPicker")&&f_master.getName().equals(picker)) {
				try {
					v_month = (View)f_master.get(dp);
				} catch (Exception e) {
				}
			}
		}
		if (v_month!=null) {
			// Measuring with 0, 0 (unspecified) gives the spinner's natural width, which is then
			// raised by 10%, e.g. 100 px becomes 110 px.
			v_month.measure(0, 0);
			v_month.getLayoutParams().width = (int) (v_month.getMeasuredWidth()*1.1f);
		}
	}
	
	/**
	 * Depth-first search that returns the first DatePicker found, or null if the group is null or
	 * holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}
	
	/**
	 * Fills the list from getDatas instead of a server response.
	 */
	private void initDatas() {
		listview.setAdapter(new MyScoreAdapter(mContext,getDatas()));
	}

	/**
	 * Builds twenty rows, all dated today in MM-dd form; row i has good and bad set to i and total
	 * set to 3i, so the last row is 20/20/60.
	 */
	private List<MyScore> getDatas() {
		List<MyScore> myScores = new ArrayList<MyScore>();
		
		SimpleDateFormat format = new SimpleDateFormat("MM-dd");
		String time = format.format(new Date());
		
		for(int i=1;i<21;i++){
			MyScore myScore = new MyScore();
			myScore.setDates(time);
			myScore.setBad(i);
			myScore.setGood(i);
			myScore.setTotal(i*3);
			myScores.add(myScore);
		}
		return myScores;
	}
	
	/**
	 * 底部日期::
	 * @Methods Name setBottomDate
	 */
	private void setBottomDate(){
		// mMonth is zero-based, so it is shifted by one and padded to two digits: 0 gives "01", 8
		// gives "09", 9 gives "10".
		tv_month_now.setText(mYear+"-"+ ((mMonth<9)?"0"+(mMonth+1):(mMonth+1)));
		tv_month_now.invalidate();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_PIKER:
			/**
			 * 日期
			 */
			mDialog = new DatePickerDialog(this,DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, dateSetListener, mYear, mMonth,1);
			return mDialog;

		default:
			break;
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_PIKER:
			DatePickerDialog datep = (DatePickerDialog) dialog;
			// Runs on every showing of the cached dialog, so it reopens at the current
			// mYear/mMonth even after the arrow buttons changed them.
			datep.updateDate(mYear,mMonth, 1);
			break;
		default:
			break;
		}
	}
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			VLog.i("datepiker", "mYear: "+mYear+"; mMonth: "+mMonth);
			// Rejects any month after the one in calendar and shows a toast; the current month
			// itself is allowed.
			if (year>calendar.get(Calendar.YEAR)||(year==calendar.get(Calendar.YEAR)&&monthOfYear>calendar.get(Calendar.MONTH))) {
				ToastManager.show(mContext, "\u4e0d\u80fd\u67e5\u770b\u8fdf\u4e8e\u5f53\u524d\u6708\u7684\u6570\u636e");
			}else {
				mYear = year;
				mMonth = monthOfYear;
				// A new request starts only when no progress dialog is showing, while the label
				// below is updated either way.
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = ProgressDialog.show(mContext, "", "",true, true);
					async(ACTION_GET_MONTH_STATIC);
				}
				setBottomDate();
			}
			
		}
	};
	
	View.OnClickListener preMonthClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			VLog.i(TAG, "---------month pre mMonth: "+mMonth);
			// Stepping back from January (0) wraps to December (11) of the previous year; there is
			// no lower limit.
			if (mMonth==0) {
				mMonth = 11;
				mYear -= 1;
				
			}else {
				mMonth -= 1;
			}
			progressDialog = ProgressDialog.show(mContext, "", "",true, true);
			async(ACTION_GET_MONTH_STATIC);
			setBottomDate();
		}
	};
	
	View.OnClickListener nextMonthClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Stops at the month held in calendar; otherwise December (11) wraps to January (0) of
			// the next year.
			if (mYear==calendar.get(Calendar.YEAR)&&mMonth>=calendar.get(Calendar.MONTH)) {
				ToastManager.show(mContext, "\u4e0d\u80fd\u67e5\u770b\u8fdf\u4e8e\u5f53\u524d\u6708\u7684\u6570\u636e");
			}else {
				if (mMonth==11) {
					mMonth = 0;
					mYear += 1;
					
				}else {
					mMonth += 1;
				}
				VLog.i(TAG, "---------month next mMonth: "+mMonth);
				progressDialog = ProgressDialog.show(mContext, "", "",true, true);
				async(ACTION_GET_MONTH_STATIC);
				setBottomDate();
			}
			
		}
	};
	
	@Override
	public void onRefresh() {
		// Reloads only the selected month's rows, not the totals.
		progressDialog = ProgressDialog.show(mContext, "", "\u6b63\u5728\u52a0\u8f7d...", true, true);
		async(ACTION_GET_MONTH_STATIC);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		String result = "";
		
		switch (action) {
		case ACTION_GET_MONTH_STATIC:
			List<String> list1 = new ArrayList<String>();
			list1.add("PHPSESSID="+PreferencesUtils.getSession(mContext));
			// Same year-month format as setBottomDate, so the request matches the label.
			list1.add("dates="+mYear+"-"+((mMonth<9)?"0"+(mMonth+1):(mMonth+1)));
			list1.add("did="+PreferencesUtils.getSessionUser(mContext).getUser_id());
			
			String url1 = UrlUtil.getURL("ac=user_getMonthCount", list1);
			try {
				HttpUtil http = new HttpUtil();
				result = http.doGet(mContext, url1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ACTION_GET_STATIC:
			List<String> list = new ArrayList<String>();
			list.add("PHPSESSID="+PreferencesUtils.getSession(mContext));
			String devicesID = String.valueOf(PreferencesUtils.getSessionUser(mContext).getUser_id());
			list.add("did="+devicesID);
			
			String url = UrlUtil.getURL("ac=user_getEvaluateCount", list);
			HttpUtil http = new HttpUtil();
			result = http.doGet(mContext, url);
			break;
		default:
			break;
		}
			
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// Dismisses the current progress dialog before handling either response.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// data must not be null, because its text is parsed for both actions.
		String resultJson = data.toString();
		switch (action) {
		case ACTION_GET_MONTH_STATIC:
			checkNetWork(mContext, resultJson, false);
			// Ends the pull-to-refresh header whatever the response holds.
			listview.stopRefresh();
			try {
				// Rows are shown only when the success flag equals "SUCCESS" and the data part is
				// not empty. Every other outcome, including a JSONException, shows the empty view.
				// Each success installs a new adapter.
				if (JsonUtils.getSuccessJson(resultJson).equals("SUCCESS")) {
					if (!StringHelper.dataIsNull(JsonUtils.getDataJson(resultJson))) {
						listview.setVisibility(View.VISIBLE);
						tv_nodatas.setVisibility(View.GONE);
						
						List<MyScore> list = JsonUtils.parseJson2List(resultJson, MyScore.class);
						listview.setAdapter(new MyScoreAdapter(mContext, list));
						listview.invalidate();
						
					}else {
						listview.setVisibility(View.GONE);
						tv_nodatas.setVisibility(View.VISIBLE);
					}
				}else {
					listview.setVisibility(View.GONE);
					tv_nodatas.setVisibility(View.VISIBLE);
				}
				
			} catch (JSONException e) {
				listview.setVisibility(View.GONE);
				tv_nodatas.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
			
			break;
		case ACTION_GET_STATIC:
			
			try {
				// The totals change only when the response succeeds, has data and parses to a
				// non-null object; otherwise the three fields keep their previous text.
				if (JsonUtils.getSuccessJson(resultJson).equals("SUCCESS")) {
					if (!StringHelper.dataIsNull(JsonUtils.getDataJson(resultJson))) {
						TotalScore score = (TotalScore) JsonUtils.parseJsonData2Obj(resultJson, TotalScore.class);
						if (score!=null) {
							tv_leaveto_evaluate_val.setText(score.getNotEvaluate()+"");
							tv_leaveto_evaluate_val.invalidate();
							tv_total_statics_val.setText(score.getTotal()+"");
							tv_total_statics_val.invalidate();
							tv_good_statics_val.setText(score.getGoodEvaluate()+"");
							tv_good_statics_val.invalidate();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
		// Both requests start on every resume, and whichever response arrives first dismisses the
		// single progress dialog.
		progressDialog = ProgressDialog.show(mContext, "", "\u6b63\u5728\u52a0\u8f7d...", true, true);
		async(ACTION_GET_MONTH_STATIC);
		
		async(ACTION_GET_STATIC);
		super.onResume();
	}
	
}
