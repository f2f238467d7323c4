/*
 * Shows the courier's pickup tasks in three tabs, fills the list from a server call, and turns a
 * scanned code into a lookup among already picked-up deliveries. Creation and each tab change set
 * the shared type field and start the async request. onConnection sends that type to the server,
 * and onProcessData parses the reply into pList (tabs 0 and 1) or eList (tab 2), sorts it by a
 * letter category and binds an adapter. Scans from the button, the focus key or onScaned all end
 * in dealScanResult, which searches eList only. On LAND devices the device service is logged in on
 * resume and out on pause.
 */
package com.synerel.delivery.activity.oxo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.synerel.delivery.utils.PinyinUtils;
import com.synerel.delivery.utils.SortUtil;
import com.synerel.delivery.utils.VConfig;
import com.synerel.delivery.view.MyImageView;
import com.synerel.delivery.view.MyLetterListView;
import com.synerel.delivery.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class D2DPickupActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, MyLetterListView.OnTouchingLetterChangedListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Action code passed to async and matched again in onConnection and onProcessData; it is the
	 * only action this screen handles.
	 */
	private final static int ACTION_GET_OXO_LIST = 123456;
	@TAInjectView(id = R.id.rb_other)
	private RadioButton rb_other;
	@TAInjectView(id = R.id.rb_today)
	private RadioButton rb_today;
	@TAInjectView(id = R.id.rb_pickedup)
	private RadioButton rb_pickedup;
	@TAInjectView(id = R.id.rg_tab)
	private RadioGroup rg_tab;
	@TAInjectView(id = R.id.listview)
	private XListView listview;
	@TAInjectView(id = R.id.tv_nodatas)
	private TextView tv_nodatas;
	@TAInjectView(id = R.id.tv_letter)
	public TextView tv_letter;
	@TAInjectView(id = R.id.listview_letter)
	private MyLetterListView listview_letter;
	Button rightBtn;
	List<Pickup> pList = new ArrayList<Pickup>();
	List<ExpressDelivery> eList = new ArrayList<ExpressDelivery>();
	@TAInjectView(id = R.id.bar)
	private MyImageView bar;

	private int type = 1;// 0--其他  1--今日接件  2--已接件

	ScannerLandi scannerLandi;

	private static final int REQUEST_CODE_SCAN = 3;

	/**
	 * Selectors for isTranspornoExist: match the scan against boxNo or against transportNo.
	 */
	private static final int COMPARE_CODE_BOX_NO = 0x00020001;
	private static final int COMPARE_CODE_TRANSPORT_NO = 0x00020002;

	/** Whether the Landi scanner is currently running */
	boolean isScaning = false;
	/**
	 * Set true only after DeviceService.login returns without an exception; cleared on logout.
	 */
	boolean isDeviceServiceLogined;
	Runnable startScanRunnable = new Runnable() {

		@Override
		public void run() {
		}
	};

	private Handler handler = new Handler();
	private OverlayThread overlayThread = new OverlayThread();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_d2d);
		intiViews();
		initData();
	}

	private void intiViews() {
		setTitle(this, "揽收任务");
		showBackBtn(this);

		rightBtn = (Button) findViewById(R.id.btn_shut);
		rightBtn.setText("扫描交件");

		// UROVO devices scan in place; MOBILE devices open ScanActivity and get the code back in
		// onActivityResult. Other device types do nothing here, and LAND scans through the focus
		// key instead.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_shut) {
					switch (AIO.getAIOType()) {
					case UROVO:
						startScan();
						break;
					case MOBILE:
						Intent toScan = new Intent(D2DPickupActivity.this,
								ScanActivity.class);
						startActivityForResult(toScan, REQUEST_CODE_SCAN);
						break;
					default:
						break;
					}
				}
			}
		});
		rg_tab.setOnCheckedChangeListener(this);
		listview.setOnItemClickListener(this);

		listview.setXListViewListener(this);
		// Only pull-to-refresh is used; onLoadMore is empty.
		listview.setPullLoadEnable(false);

		// Tapping the empty-list text retries the same request for the current tab.
		tv_nodatas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgress(D2DPickupActivity.this);
				async(ACTION_GET_OXO_LIST);

			}
		});

		// The LAND scanner exists only on that device type, so onPause and landiSacn must only
		// reach it under the same check. Every callback clears isScaning so the next focus key
		// press starts a new scan rather than stopping one.
		if (AIO.getAIOType() == AIO.LAND) {
			if (scannerLandi == null) {
				scannerLandi = new ScannerLandi(this) {
					@Override
					protected void onDeviceServiceCrash() {
						D2DPickupActivity.this.scannerLandi.stop();
						isScaning = false;
					}

					@Override
					protected void displayDeviceInfo(String info) {
						D2DPickupActivity.this.showToast(D2DPickupActivity.this, info);
					}

					@Override
					protected void onScanSuccess(String code) {
						isScaning = false;
						D2DPickupActivity.this.dealScanResult(code);
					}

					@Override
					protected void onScanFail(int error) {
						D2DPickupActivity.this.scannerLandi.stop();
						isScaning = false;
					}
				};
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			// ScanActivity returns the scanned code under the "orderId" extra.
			String transportNo = data.getStringExtra("orderId");
			dealScanResult(transportNo);
		}
	}

	/**
	 * With a comma, the part before it is kept and always searched as a waybill number; boxNo
	 * stays false. Without one, a leading "P" or "p" marks a parcel number, searched only as
	 * boxNo. Example: "12345,X" is looked up as waybill "12345"; "P001" is looked up as a parcel,
	 * and if absent the tip reads "P001包裹号不存在". A match opens ConfirmActivity with that delivery.
	 */
	private void dealScanResult(String result) {
		/**
		 * 分开运单与包裹单号 1.由"," 逗号分隔 2."P"开头
		 */
		ExpressDelivery ed = null;
		boolean boxNo = false;
		int index = result.indexOf(",");
		/**
		 * 有逗号，先从逗号处截断
		 */
		if (index > -1) {
			result = result.substring(0, index);
		} else {
			/**
			 * 没有逗号，以"P"开头的是包裹单号
			 */
			boxNo = result.startsWith("P") || result.startsWith("p");
			/**
			 * 是包裹单
			 */
			if (boxNo)
				ed = isTranspornoExist(result, COMPARE_CODE_BOX_NO);
		}
		System.out.println(result);
		/**
		 * 不是包裹单号时按运单号查找
		 */
		if (ed == null && !boxNo) {
			ed = isTranspornoExist(result, COMPARE_CODE_TRANSPORT_NO);
		}

		if (ed == null) {
			String tips = "";
			if (boxNo)
				tips = result + "包裹号不存在";
			else
				tips = result + "运单号不存在";
			showFailedDialog("交件提示", tips);
		} else {
			Intent intent = new Intent(D2DPickupActivity.this,
					ConfirmActivity.class);
			intent.putExtra("ed", ed);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (AIO.getAIOType() == AIO.LAND) {
			if (keyCode == KeyEvent.KEYCODE_FOCUS) {
				// Focus key toggles the scanner; the event still goes on to the superclass.
				landiSacn();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onScaned(String barcode) {
		super.onScaned(barcode);
		dealScanResult(barcode);
	}

	private void landiSacn() {
		// Toggle: a second press while scanning stops the scanner.
		if (!isScaning) {
			scannerLandi.start();
			isScaning = true;
		} else {
			scannerLandi.stop();
			isScaning = false;
		}
	}

	/**
	 * Linear search returning the first delivery whose chosen field equals the scan exactly, case
	 * included. Returns null for an empty list. eList is filled only by a tab-2 load, so scans
	 * match nothing until that tab has loaded.
	 */
	ExpressDelivery isTranspornoExist(String scanResult, int compareCode) {
		if (eList == null || eList.size() == 0)
			return null;
		boolean compareResult = false;
		for (ExpressDelivery ed : eList) {
			switch (compareCode) {
			case COMPARE_CODE_TRANSPORT_NO:
				compareResult = scanResult.equals(ed.transportNo);
				break;
			case COMPARE_CODE_BOX_NO:
				compareResult = scanResult.equals(ed.boxNo);
				break;
			default:
				break;
			}
			if (compareResult)
				return ed;
		}
		return null;
	}

	void initData() {
		pList.clear();
		showProgress(this);
		// 获取d2d单据
		async(ACTION_GET_OXO_LIST);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// type must be set before async, because onConnection reads it when building the request.
		// The scan button is visible only on the picked-up tab, the one whose list scans are
		// checked against.
		switch (checkedId) {
		case R.id.rb_other:
			rightBtn.setVisibility(View.GONE);
			type = 0;
			break;
		case R.id.rb_today:
			rightBtn.setVisibility(View.GONE);
			type = 1;
			break;
		case R.id.rb_pickedup:
			rightBtn.setVisibility(View.VISIBLE);
			type = 2;
			break;
		}
		showProgress(this);
		async(ACTION_GET_OXO_LIST);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		tv_letter.setText(s);
		tv_letter.setVisibility(View.VISIBLE);
		// Cancels any pending hide and reposts it, so the letter overlay stays up while the finger
		// keeps moving and vanishes one second after the last change.
		handler.removeCallbacks(overlayThread);
		handler.postDelayed(overlayThread, 1000);
		if (alphaIndexer(s) >= 0) {
			int position = alphaIndexer(s);
			Log.i("coder", "position:" + position);
			// List rows sit one position after their index in pList (onItemClick subtracts 1 the
			// same way), so the jump adds 1.
			listview.setSelection(position + 1);
		}
	}

	/**
	 * Returns the index of the first pickup whose sender name's alpha string starts with s. It
	 * falls back to 0 when none matches, and also when getAlpha throws, since the exception is
	 * caught.
	 */
	public int alphaIndexer(String s) {
		int position = 0;
		try {
			for (int i = 0; i < pList.size(); i++) {
				if (PinyinUtils.getAlpha(pList.get(i).sender_name).startsWith(
						s)) {
					position = i;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return position;
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			tv_letter.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions are one higher than list indices, hence position - 1. Tabs 0 and 1 open
		// the sender's pickup list with its pickup numbers; tab 2 opens the detail of one
		// picked-up delivery.
		if (type != 2) {
			Intent intent = new Intent(mContext, ShopPickupActivity.class);
			intent.putExtra("title", pList.get(position - 1).sender_name);
			intent.putExtra("pids", pList.get(position - 1).pickupsn_list);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, DetailPickupActivity.class);
			intent.putExtra("ed", eList.get(position - 1));
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		async(ACTION_GET_OXO_LIST);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		VConfig config = VConfig.instance();
		// A reload runs on return to this screen only if either flag is set; onProcessData clears
		// the flag of the tab it loaded.
		boolean lj_refresh = config.getBoolean("lj_refresh", false);
		boolean jj_refresh = config.getBoolean("jj_refresh", false);
		if (lj_refresh || jj_refresh) {
			async(ACTION_GET_OXO_LIST);
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		String result = "";
		List<String> reqParams = new ArrayList<String>();
		switch (action) {
		case ACTION_GET_OXO_LIST:
			// Sends the current tab as "type=0", "1" or "2". An unknown action returns an empty
			// string.
			reqParams.add("type=" + type);
			result = new HttpUtil().doJavaGetWithNoParam(mContext, reqParams,
					"/lanjian/getList");
			break;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onProcessData(int action, Object data, Object... params) {
		// The progress dialog and pull-to-refresh indicator are stopped first so they end even
		// when the response is rejected below.
		dismissProgress();
		listview.stopRefresh();
		String oxoListJson = data.toString();
		if (!validateResponse(mContext, oxoListJson))
			return;
		switch (action) {
		case ACTION_GET_OXO_LIST:
			try {
				// The reply must report "SUCCESS" and carry non-null data. Otherwise, or on any
				// parse exception, the empty-list view is shown, with a toast for the failure
				// cases.
				boolean isSuccess = JsonUtils.getSuccessJson(oxoListJson)
						.equals("SUCCESS");
				if (isSuccess) {
					String dataValue = JsonUtils.getDataJson(oxoListJson);
					boolean isDataNull = JsonUtils.isDataJsonNull(dataValue);
					if (!isDataNull) {
						chaneNoDataUi(false);
						// Both counts are stored on every successful load, whatever the tab, under
						// keys shared with ConfirmActivity.
						VConfig config = VConfig.instance();
						JSONObject obj = new JSONObject(dataValue);
						// 揽件数量存储
						config.putInt(ConfirmActivity.CONFIRM_LANJIAN_COUNT,
								obj.getInt("lanJianCount"));
						// 交接数量存储
						config.putInt(ConfirmActivity.CONFIRM_JIAOJIAN_COUNT,
								obj.getInt("jiaoJianCount"));
						// Each branch replaces only its own list and clears only its own refresh
						// flag, so the other list keeps whatever the last load of its tab gave.
						if (type != 2) {// 未接件
							config.putBoolean("lj_refresh", false);
							pList = (List<Pickup>) JsonUtils.getJSONArray(
									obj.getJSONArray("orders").toString(),
									Pickup.class);
							if (pList != null && pList.size() > 0) {
								chaneNoDataUi(false);
								sortPickupList(pList);
								PickUpAdapter adapter = new PickUpAdapter(
										pList, this);
								listview.setAdapter(adapter);
								listview_letter.set(listview, tv_letter, pList,
										Pickup.class, "letter");
							} else {
								chaneNoDataUi(true);
							}
						} else {// 已接件
							config.putBoolean("jj_refresh", false);
							eList = (List<ExpressDelivery>) JsonUtils
									.getJSONArray(obj.getJSONArray("orders")
											.toString(), ExpressDelivery.class);
							if (eList != null && eList.size() > 0) {
								chaneNoDataUi(false);
								sortExpressDeliveryList(eList);
								PickedAdapter pickedAdapter = new PickedAdapter(
										this);
								listview.setAdapter(pickedAdapter);
								listview_letter.set(listview, tv_letter, eList,
										ExpressDelivery.class, "letter");
							} else {
								chaneNoDataUi(true);
							}
						}
					} else {
						chaneNoDataUi(true);
					}
				} else {
					chaneNoDataUi(true);
					showToast(mContext, "没有获取到最新数据");
				}
			} catch (Exception e) {
				chaneNoDataUi(true);
				showToast(mContext, "没有获取到最新数据");
				e.printStackTrace();
			}
			break;
		}
		super.onProcessData(action, data, params);
	}

	/**
	 * Orders by letter category, then by sender name; both letters must already be set by
	 * sortPickupList, or getLetter returns what the parser left.
	 */
	class PickupComparator implements Comparator<Pickup> {

		@Override
		public int compare(Pickup lhs, Pickup rhs) {
			String lhs_letter = lhs.getLetter();
			String rhs_letter = rhs.getLetter();
			return lhs_letter.equals(rhs_letter) ? lhs.sender_name
					.compareTo(rhs.sender_name) : lhs_letter
					.compareTo(rhs_letter);
		}
	}

	/**
	 * Each sender name must be non-empty, since its first character picks the category. The
	 * letters are assigned before sorting because the comparator and the adapter's section headers
	 * read them.
	 */
	private void sortPickupList(List<Pickup> list) {
		for (int i = 0; i < list.size(); i++) {
			Pickup pick = list.get(i);
			char firstChar = pick.sender_name.charAt(0);
			String type = SortUtil.getFirstCharType(firstChar);
			pick.setLetter(type);
		}
		Collections.sort(list, new PickupComparator());
	}

	class ExpressDeliveryComparator implements Comparator<ExpressDelivery> {

		@Override
		public int compare(ExpressDelivery lhs, ExpressDelivery rhs) {
			String lhs_letter = lhs.getLetter();
			String rhs_letter = rhs.getLetter();
			return lhs_letter.equals(rhs_letter) ? lhs.senderName
					.compareTo(rhs.senderName) : lhs_letter
					.compareTo(rhs_letter);
		}
	}

	/**
	 * Same two-step sort as sortPickupList, using senderName: assign the category from the first
	 * character, then sort.
	 */
	private void sortExpressDeliveryList(List<ExpressDelivery> list) {
		for (int i = 0; i < list.size(); i++) {
			ExpressDelivery express = list.get(i);
			char firstChar = express.senderName.charAt(0);
			String type = SortUtil.getFirstCharType(firstChar);
			express.setLetter(type);
		}
		Collections.sort(list, new ExpressDeliveryComparator());
	}

	/**
	 * Reads eList directly rather than a copy, so it shows whatever list the field holds at draw
	 * time.
	 */
	class PickedAdapter extends BaseAdapter {
		private LayoutInflater li;

		public PickedAdapter(Context c) {
			li = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return eList.size();
		}

		@Override
		public Object getItem(int position) {
			return eList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ExpressDelivery express = eList.get(position);
			String letter = express.getLetter();
			VH vh;
			// Views are built once per recycled row and their children kept in a VH tag, avoiding
			// repeated findViewById.
			if (null == convertView) {
				convertView = li
						.inflate(R.layout.item_pickup_oxo_picked, null);
				vh = new VH();
				vh.tvExpressNo = (TextView) convertView
						.findViewById(R.id.item_picked_tv_deliveryNo);
				vh.btnPick = (Button) convertView
						.findViewById(R.id.item_picked_btn);
				vh.tvTips = (TextView) convertView
						.findViewById(R.id.item_picked_tv_deliverytip);
				vh.tv_letter_category = (TextView) convertView
						.findViewById(R.id.tv_letter_category);
				vh.line_letter = convertView
						.findViewById(R.id.line_letter);
				convertView.setTag(vh);
			} else {
				vh = (VH) convertView.getTag();
			}

			// A section header shows on the first row and wherever the letter differs from the
			// previous row. With letters A, A, B, headers appear at positions 0 and 2. This relies
			// on eList being sorted by letter.
			if (position == 0) {
				vh.tv_letter_category.setVisibility(View.VISIBLE);
				vh.tv_letter_category.setText(letter);
				vh.line_letter.setVisibility(View.VISIBLE);
			} else {
				String lastLetter = eList.get(position - 1).getLetter();
				if (letter.equals(lastLetter)) {
					vh.tv_letter_category.setVisibility(View.GONE);
					vh.line_letter.setVisibility(View.GONE);
				} else {
					vh.tv_letter_category.setVisibility(View.VISIBLE);
					vh.tv_letter_category.setText(letter);
					vh.line_letter.setVisibility(View.VISIBLE);
				}
			}
			vh.tvExpressNo.setText("快递单号：" + eList.get(position).transportNo);
			vh.tvTips.setText("配送提示：" + eList.get(position).pickupTips);
			// A new listener per bind carries the current position, so a recycled row's button
			// opens the delivery now shown in it.
			vh.btnPick.setOnClickListener(new PickListene(position));
			return convertView;
		}

		class VH {
			TextView tv_letter_category;
			View line_letter;
			TextView tvExpressNo;
			TextView tvTips;
			Button btnPick;
		}

		class PickListene implements View.OnClickListener {
			private int position = 0;

			public PickListene(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// Reads eList when clicked, so it opens the item at that index in the current
				// list.
				ExpressDelivery ed = eList.get(position);
				Intent intent = new Intent(mContext, ConfirmActivity.class);
				intent.putExtra("ed", ed);
				startActivityForResult(intent, 0);
			}

		}
	}

	/**
	 * true shows the empty-data text and hides the list; false does the reverse.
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
	protected void onResume() {
		super.onResume();
		switch (AIO.getAIOType()) {
		case LAND:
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
			// The pending login retry is removed before logging out, so it cannot log back in
			// while paused. The scanner stops listening too.
			handler.removeCallbacks(bindRetryRunnable);
			unbindDeviceService();
			scannerLandi.stopListen();
			break;
		default:
			break;
		}
	}

	private Runnable bindRetryRunnable = new Runnable() {

		@Override
		public void run() {
			bindDeviceService();
		}
	};

	/**
	 * The flag is cleared first, so it stays false after any failure. Only RequestException
	 * schedules a retry, 300 ms later and again on each further failure; the other exceptions are
	 * logged and leave the service logged out.
	 */
	public void bindDeviceService() {
		try {
			isDeviceServiceLogined = false;

			DeviceService.login(this);
			isDeviceServiceLogined = true;
		} catch (RequestException e) {
			// retry the login shortly
			handler.postDelayed(bindRetryRunnable, 300);
			e.printStackTrace();
		} catch (ServiceOccupiedException e) {
			e.printStackTrace();
		} catch (ReloginException e) {
			e.printStackTrace();
		} catch (UnsupportMultiProcess e) {
			e.printStackTrace();
		}
	}

	public void unbindDeviceService() {
		DeviceService.logout();
		isDeviceServiceLogined = false;
	}

	/**
	 * Recovers by logging in again.
	 */
	public void onDeviceServiceCrash() {
		bindDeviceService();
	}

}
