/*
 * Displays monthly totals (deliveries, signed receipts, delivery rate, good evaluations,
 * complaints, good rate) and a per-date list for one selected month fetched from the server. The
 * month is held in mYear and a zero-based mMonth. The previous/next buttons, the month-only date
 * picker, pull-to-refresh and onResume all change or reuse it, write it into tv_month_now through
 * setBottomDate, and call async(ACTION_GET_MONTH_STATIC). onConnection reads the month back from
 * tv_month_now's text, so the label has to be updated before each request. onProcessData then
 * fills the summary views and list or resets them to zeros, and months later than the one held in
 * c are refused.
 */
package com.synerel.delivery.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.adapter.EffectManagerAdapter;
import com.synerel.delivery.adapter.MyScoreAdapter;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryStatic;
import com.synerel.delivery.model.EffectManager;
import com.synerel.delivery.model.MyScore;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.StringHelper;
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
 * 
 * 绩效管理</br>
 * 
 */
public class EffectManagementActivity extends BaseActivity implements XListView.IXListViewListener,
		View.OnClickListener {
	/**
	 * Shows the selected month as year-MM; its text is also the month parameter that onConnection
	 * sends, so it has to be kept in step with mYear and mMonth.
	 */
	@TAInjectView(id = R.id.tv_month_now)
	private TextView tv_month_now;
	@TAInjectView(id = R.id.ll_pre_month)
	private LinearLayout ll_pre_month;
	@TAInjectView(id = R.id.ll_next_month)
	private LinearLayout ll_next_month;
	
	/**
	 * Summary values for the month, filled from the response or set to 0 and 0% when there is no
	 * data.
	 */
	@TAInjectView(id = R.id.tv_delivery__total_count)
	private TextView tv_delivery__total_count;
	@TAInjectView(id = R.id.tv_received_total_count)
	private TextView tv_received_total_count;
	@TAInjectView(id = R.id.tv_total_statics_val)
	private TextView tv_total_statics_val;
	@TAInjectView(id = R.id.tv_total_good_evalue_val)
	private TextView tv_total_good_evalue_val;
	@TAInjectView(id = R.id.tv_good_evaluate_count)
	private TextView tv_good_evaluate_count;
	@TAInjectView(id = R.id.tv_complaint_count)
	private TextView tv_complaint_count;

	@TAInjectView(id = R.id.listview)
	private XListView listview;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DATE_PIKER = 3464123;
	private DisplayMetrics dm;
	/**
	 * Header cells of the per-date list; initViews gives each one sixth of the screen width.
	 */
	@TAInjectView(id = R.id.tv_time)
	private TextView tv_time;
	@TAInjectView(id = R.id.tv_delivery_count)
	private TextView tv_delivery_count;
	@TAInjectView(id = R.id.tv_received_count)
	private TextView tv_received_count;
	@TAInjectView(id = R.id.tv_statics_val)
	private TextView tv_statics_val;
	@TAInjectView(id = R.id.tv_good_evaluate)
	private TextView tv_good_evaluate;
	@TAInjectView(id = R.id.tv_complaint)
	private TextView tv_complaint;
	/**
	 * Selected year and month; mMonth is zero-based like Calendar.MONTH (0 is January, 11 is
	 * December).
	 */
	private int mYear;
	private int mMonth;
	private Context mContext;
	private DatePickerDialog mDialog;
	/**
	 * Calendar read once in onCreate; the later-than-current-month checks compare against it, so
	 * the limit stays at the creation-time month while the screen lives.
	 */
	private Calendar c;
	/**
	 * Request codes passed to async and switched on in onConnection and onProcessData; the values
	 * only need to differ from each other.
	 */
	private static final int ACTION_GET_MONTH_STATIC = 368638;
	private static final int ACTION_GET_STATIC = 5646545;
	/**
	 * Shown in place of the list when a month has no data.
	 */
	@TAInjectView(id=R.id.tv_nodatas)
	private View tv_nodatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_effect_management);
		c = Calendar.getInstance(Locale.ENGLISH);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		initViews();
	}

	private void initViews() {
		setTitle(this, R.string.my_effect_manage);
		showBackBtn(this);
		// Six columns share the screen width equally, e.g. 1080 px gives 180 px per header cell.
		int width = dm.widthPixels;
		tv_time.setWidth(width / 6);
		tv_delivery_count.setWidth(width / 6);
		tv_received_count.setWidth(width / 6);
		tv_statics_val.setWidth(width / 6);
		tv_good_evaluate.setWidth(width / 6);
		tv_complaint.setWidth(width / 6);
		// Only pull-to-refresh is used; onLoadMore is empty, so loading more is turned off.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		ll_pre_month.setOnClickListener(preMonthClickListener);
		ll_next_month.setOnClickListener(nextMonthClickListener);
		// Writes the initial month label before onResume's first request reads it.
		setBottomDate();
		tv_month_now.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showDialog creates mDialog through onCreateDialog on the first call, so mDialog
				// is set by the time its view tree is searched below.
				showDialog(DATE_PIKER);
				DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
				// Widens the month spinner and hides the day spinner so only year and month can be
				// picked; the day is fixed at 1 anyway.
				setPickerWidth(dp, "mMonthSpinner");
				setPickerGone(dp, "mDaySpinner");
			}
		});
	}

	@Override
	protected void afterSetContentView() {

	}

	/**
	 * 运用反射获得DatePicker类的私有属性并将其隐藏，属性名称需要根据DatePicker类的源码来设置
	 * 
	 * @param dp
	 * @param fieldName
	 */
	private void setPickerGone(DatePicker dp, String fieldName) {
		// Scans DatePicker's declared fields for a NumberPicker with the given name; if no such
		// field exists or reading it throws (including when dp is null), i stays null and nothing
		// is hidden.
		Field[] datePickerfFields = DatePicker.class.getDeclaredFields();
		View i = null;
		for (Field datePickerField : datePickerfFields) {
			datePickerField.setAccessible(true);
			if (datePickerField.getType().getSimpleName().equals("NumberPicker")
					&& datePickerField.getName().equals(fieldName)) {
				try {
					i = (View) datePickerField.get(dp);
				} catch (Exception e) {
				}
			}
		}
		if (i != null) {
			i.setVisibility(View.GONE);
		}
	}

	/**
	 * Finds the named NumberPicker field the same way as setPickerGone; if it is not found or
	 * cannot be read, the picker keeps its width.
	 */
	private void setPickerWidth(DatePicker dp, String fieldName) {
		Field[] datePickerfFields = DatePicker.class.getDeclaredFields();
		View v_month = null;
		for (Field datePickerField : datePickerfFields) {
			datePickerField.setAccessible(true);
			if (datePickerField.getType().getSimpleName().equals("NumberPicker")
					&& datePickerField.getName().equals(fieldName)) {
				try {
					v_month = (View) datePickerField.get(dp);
				} catch (Exception e) {
				}
			}
		}

		if (v_month != null) {
			// 将选择器加宽为测量宽度的1.1倍
			v_month.measure(0, 0);
			// measure(0, 0) measures with unspecified constraints, giving the natural size; e.g. a
			// measured 200 px becomes a layout width of 220 px.
			v_month.getLayoutParams().width = (int) (v_month.getMeasuredWidth() * 1.1f);
		}
	}

	/**
	 * 运用递归方式获得DatePicker类对象
	 * 
	 * @param group
	 * @return
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		// Depth-first search returning the first DatePicker found in child order; returns null
		// when the tree has none or group is null.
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

	private void initDatas() {
		MyScoreAdapter adapter = new MyScoreAdapter(mContext, getDatas());
		listview.setAdapter(adapter);
	}

	private List<MyScore> getDatas() {
		List<MyScore> myScores = new ArrayList<MyScore>();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");
		String dates = df.format(new Date());
		for (int i = 1; i < 21; i++) {
			MyScore myScore = new MyScore();
			myScore.setDates(dates);
			myScore.setBad(i);
			myScore.setGood(i);
			myScore.setTotal(3 * i);
			myScores.add(myScore);
		}
		return myScores;
	}

	/**
	 * Label is the year, a hyphen and a two-digit one-based month: mMonth 2 gives "-03", mMonth 8
	 * gives "-09", and mMonth 9 to 11 need no padding, giving "-10" to "-12".
	 */
	private void setBottomDate() {
		tv_month_now.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth < 9) ? "0" + (mMonth + 1) : (mMonth + 1)).toString());
		tv_month_now.invalidate();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_PIKER:
			// Built once with the selected year and month and day 1; later shows reuse this
			// instance.
			mDialog = new DatePickerDialog(this, 5, dateSetListener, mYear, mMonth, 1);

			dialog = mDialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every show, moving the reused dialog to the selected month, which the arrow
		// buttons may have changed since it was created.
		switch (id) {
		case DATE_PIKER:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, 1);
			break;

		default:
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			VLog.i("datepiker", "mYear: " + mYear + "; mMonth: " + mMonth);
			// Rejects a later year, or the same year with a later month, compared with c; mYear
			// and mMonth then stay unchanged.
			if (year > c.get(Calendar.YEAR)
					|| (year == c.get(Calendar.YEAR) && monthOfYear > c
							.get(Calendar.MONTH))) {
				ToastManager.show(mContext, "不能查看迟于当前月的数据");
				return;
			}
			mYear = year;
			mMonth = monthOfYear;
			// Only the first selection since the last response sends a request; later selections
			// made before onProcessData resets monthSelected to 0 still change mYear and mMonth
			// but not the label or the data.
			if (monthSelected == 0) {
				showProgress(mContext);
				setBottomDate();
				async(ACTION_GET_MONTH_STATIC);
			}
			monthSelected++;
		}
	};
	View.OnClickListener nextMonthClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Forward moves stop at the month held in c; a month in an earlier year can always
			// move forward.
			if (mYear == c.get(Calendar.YEAR) && mMonth >= c.get(Calendar.MONTH)) {
				ToastManager.show(mContext, "不能查看迟于当前月的数据");
				return;
			}
			// Wraps December (11) to January (0) of the next year.
			if (mMonth == 11) {
				mMonth = 0;
				mYear++;
			} else {
				mMonth++;
			}
			VLog.i(this, "---------month next mMonth: " + mMonth);
			// Clears any progress indicator still showing before showing one for this request.
			dismissProgress();
			showProgress(mContext);
			setBottomDate();
			async(ACTION_GET_MONTH_STATIC);
		}
	};
	View.OnClickListener preMonthClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VLog.i(this, "---------month pre mMonth: " + mMonth);
			// Backward moves have no lower limit; January (0) wraps to December (11) of the
			// previous year.
			if (mMonth == 0) {
				mMonth = 11;
				mYear--;
			} else {
				mMonth--;
			}
			dismissProgress();
			showProgress(mContext);
			setBottomDate();
			async(ACTION_GET_MONTH_STATIC);
		}
	};

	@Override
	public void onRefresh() {
		// Reloads the month currently shown in tv_month_now.
		showProgress(mContext);
		async(ACTION_GET_MONTH_STATIC);
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		default:
			break;
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		List<String> paramList = null;
		String jsonData = "";
		switch (action) {
		// Errors from this request are not caught here and leave onConnection through its throws
		// clause.
		case ACTION_GET_STATIC:
			jsonData = new HttpUtil().doGetWithNoParam(mContext, "ac=received_getAllStats");
			break;
		case ACTION_GET_MONTH_STATIC:
			paramList = new ArrayList<String>();
			// The month comes from the label text rather than from mYear and mMonth, so each
			// caller runs setBottomDate before async.
			paramList.add("month=" + tv_month_now.getText().toString());
			// A failed month request is logged and an empty string is passed on to
			// onProcessData, which reports it to the user.
			try {
				jsonData = new HttpUtil().doGetWithParams(mContext, paramList,
						"ac=received_getMonthRecord");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return jsonData;
	}
	/**
	 * Counts date-picker selections made since the last response; read and increased in onDateSet.
	 */
	int monthSelected=0;
	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// Every response clears the progress indicator and re-arms the date picker by resetting
		// monthSelected.
		dismissProgress();
		String jsonData = data.toString();
		monthSelected=0;
		switch (action) {
		case ACTION_GET_STATIC:
			try {
				String code = JsonUtils.getSuccessJson(jsonData);
				if (code.equals("SUCCESS")) {
					String datas = JsonUtils.getDataJson(jsonData);
					if (!StringHelper.dataIsNull(datas)) {
						DeliveryStatic ds = (DeliveryStatic) JsonUtils.parseJsonData2Obj(jsonData,
								DeliveryStatic.class);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case ACTION_GET_MONTH_STATIC:
			checkNetWork(mContext, jsonData, false);
			try {
				// Ends the pull-to-refresh state whatever the outcome.
				listview.stopRefresh();
				String code = JsonUtils.getSuccessJson(jsonData);
				// Summary and list are shown only when the code is SUCCESS, the data part is
				// non-empty and the response parses into an EffectManager; every other path, a
				// JSONException included, sets counts to 0 and rates to 0% and shows tv_nodatas.
				if (code.equals("SUCCESS")) {
					String datas = JsonUtils.getDataJson(jsonData);
					if (!StringHelper.dataIsNull(datas)) {
						listview.setVisibility(View.VISIBLE);
						tv_nodatas.setVisibility(View.GONE);
						// Parsed from the full response string, not the extracted data part; a new
						// list adapter is built from its per-date details on each load.
						EffectManager effectManager = (EffectManager) JsonUtils.parseJsonData2Obj(jsonData,
								EffectManager.class);
						if (effectManager != null) {
							tv_delivery__total_count.setText(""+effectManager.getMonth_delivery_num());
							tv_received_total_count.setText(""+effectManager.getMonth_signed_num());
							tv_total_statics_val.setText(""+effectManager.getMonth_delivery_rate());
							tv_good_evaluate_count.setText(""+effectManager.getMonth_good_num());
							tv_complaint_count.setText(""+effectManager.getMonth_complaint_num());
							tv_total_good_evalue_val.setText(""+effectManager.getMonth_good_rate());
							EffectManagerAdapter adapter=new EffectManagerAdapter(mContext,effectManager.getDate_detail());
							listview.setAdapter(adapter);
							listview.invalidate();
						}else{
							tv_delivery__total_count.setText("0");
							tv_received_total_count.setText("0");
							tv_total_statics_val.setText("0%");
							tv_good_evaluate_count.setText("0");
							tv_complaint_count.setText("0");
							tv_total_good_evalue_val.setText("0%");
							listview.setVisibility(View.GONE);
							tv_nodatas.setVisibility(View.VISIBLE);
						}
					}else{
						tv_delivery__total_count.setText("0");
						tv_received_total_count.setText("0");
						tv_total_statics_val.setText("0%");
						tv_good_evaluate_count.setText("0");
						tv_complaint_count.setText("0");
						tv_total_good_evalue_val.setText("0%");
						listview.setVisibility(View.GONE);
						tv_nodatas.setVisibility(View.VISIBLE);
					}
				}else {
					tv_delivery__total_count.setText("0");
					tv_received_total_count.setText("0");
					tv_total_statics_val.setText("0%");
					tv_good_evaluate_count.setText("0");
					tv_complaint_count.setText("0");
					tv_total_good_evalue_val.setText("0%");
					listview.setVisibility(View.GONE);
					tv_nodatas.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				tv_delivery__total_count.setText("0");
				tv_received_total_count.setText("0");
				tv_total_statics_val.setText("0%");
				tv_good_evaluate_count.setText("0");
				tv_complaint_count.setText("0");
				tv_total_good_evalue_val.setText("0%");
				listview.setVisibility(View.GONE);
				tv_nodatas.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		// Reloads the selected month each time the screen comes to the foreground, including right
		// after onCreate, so no separate first load is needed.
		showProgress(mContext);
		async(ACTION_GET_MONTH_STATIC);
		super.onResume();
	}
}
