/*
 * Home screen for a courier: it shows three task counters fetched from the server, a grid of
 * buttons that open the other screens, a popup menu with logout, and an exit on a double back
 * press. Network work starts with the base class's async(action) call, using one of three action
 * codes. onConnection makes the request for that code and returns JSON text. onProcessData handles
 * a result under the same code and updates the screen. The counters refresh when the refresh
 * button is tapped, and on resume when the inherited ifRefresh flag is set. setRefreshState swaps
 * the spinner and the button around each counter request.
 */
package com.synerel.delivery.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ta.annotation.TAInjectView;
import com.tendcloud.tenddata.TCAgent;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.activity.bbs.CourierBBSActivity;
import com.synerel.delivery.activity.getback.GetBackListActivity;
import com.synerel.delivery.activity.oxo.D2DPickupActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.DeliveryStatic;
import com.synerel.delivery.model.User;
import com.synerel.delivery.utils.CommonUtils;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.UrlUtil;
import com.synerel.delivery.utils.VConfig;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.utils.VersionUpdateUtil;
import com.synerel.delivery.view.GustomGifView;
import com.synerel.delivery.view.MenuPopupWindow;
import com.synerel.delivery.view.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements LogoutOperate so the popup menu can call logout() back on this screen.
 */
public class MyMainActivity extends BaseActivity implements View.OnClickListener,MenuPopupWindow.LogoutOperate{
	
	/**
	 * Screen metrics, filled in afterSetContentView and used only to size the grid buttons.
	 */
	private DisplayMetrics dm;
	private Context mContext;
	
	@TAInjectView(id = R.id.btn_scan)
	private ImageButton btn_scan;
	
	@TAInjectView(id = R.id.ll_not_delivery_count)
	private View ll_not_delivery_count;
	@TAInjectView(id = R.id.ll_stay_over)
	private View ll_stay_over;
	@TAInjectView(id = R.id.ll_not_getback)
	private View ll_not_getback;
	
	@TAInjectView(id = R.id.tv_not_delivery_count)
	private TextView tv_not_delivery_count;
	@TAInjectView(id = R.id.tv_stayover_count)
	private TextView tv_stayover_count;
	@TAInjectView(id = R.id.tv_not_getback)
	private TextView tv_not_getback;
	
	private ImageButton btn_refresh;
	
	private GustomGifView  view_isrefishing;
	

	private Button btn_delivery_task;
	private Button btn_scan2receive;
	@TAInjectView(id = R.id.btn_get_back)
	private Button btn_get_back;
	private Button btn_receive_log;
	private Button btn_deliver_help;
	private Button btn_effect_manager;
	private Button btn_my_pingfen;
	@TAInjectView(id = R.id.btn_d2d_pickup)
	private Button btn_d2d_pickup;
	
	private ImageButton btn_more;
	
	private View top_bar;
	
	/**
	 * Action codes passed to async and switched on in onConnection and onProcessData; the values
	 * only need to differ from each other and from 2164682, the code used for the version check.
	 */
	private static final int ACTION_GETCOUNT=523525;
	private static final int ACTION_LOGOUT=13241;//退出登录的操作
	private ProgressDialog progressDialog;//退出登录的时候，显示一个进度条
	
	/**
	 * Button height in pixels, a third of the screen width; initViews applies btnWidth1 to each
	 * grid button.
	 */
	int btnWidth1=0;
	int btnWidth2=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		VLog.i(this, "============================MyMainActivity onCreate1");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymain);
		mContext=this;	
		// The update check runs only while IF_CHECK_UPDATE is true; onProcessData clears it once
		// the version result arrives, so later creations of this screen skip the check.
		if(CommonUtils.IF_CHECK_UPDATE){
			async(2164682);
		}
		// Registers the screen with AppManager, whose AppExit and finishNotLogin are called below
		// on exit and logout.
		AppManager.getAppManager().addActivity(this);
	}
	
	


	@Override
	protected void afterSetContentView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		VLog.i(this, "============================MyMainActivity onCreate2");

		// Integer division by 3, e.g. a 1080-pixel-wide screen gives 360, so each grid button is
		// set 360 pixels tall.
		btnWidth1=(dm.widthPixels)/3;
		btnWidth2=(dm.widthPixels)/3;
		
		// Must run after btnWidth1 is computed, or every button height would be set to 0.
		initViews();
		btn_scan.setVisibility(View.VISIBLE);
		btn_scan.setOnClickListener(this);
	}



	private void initViews() {	
		
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(this);
		view_isrefishing=(GustomGifView) findViewById(R.id.view_isrefishing);		
		
		btn_more=(ImageButton) findViewById(R.id.btn_more);
		btn_more.setVisibility(View.VISIBLE);
		btn_more.setOnClickListener(this);
		
		top_bar=findViewById(R.id.title);
		
		btn_delivery_task = (Button) findViewById(R.id.btn_delivery_task);
		btn_delivery_task.setHeight(btnWidth1);
		btn_delivery_task.setOnClickListener(this);
		
		btn_scan2receive = (Button) findViewById(R.id.btn_scan2receive);
		btn_scan2receive.setHeight(btnWidth1);
		btn_scan2receive.setOnClickListener(this);
		
		btn_get_back.setHeight(btnWidth1);
		btn_get_back.setOnClickListener(this);
		
		btn_receive_log = (Button) findViewById(R.id.btn_receive_log);
		btn_receive_log.setHeight(btnWidth1);
		btn_receive_log.setOnClickListener(this);
		
		btn_deliver_help = (Button) findViewById(R.id.btn_deliver_help);
		btn_deliver_help.setHeight(btnWidth1);
		btn_deliver_help.setOnClickListener(this);
		
		btn_effect_manager = (Button) findViewById(R.id.btn_effect_manager);
		btn_effect_manager.setHeight(btnWidth1);
		btn_effect_manager.setOnClickListener(this);
		
		btn_my_pingfen = (Button) findViewById(R.id.btn_my_pingfen);
		btn_my_pingfen.setHeight(btnWidth1);
		btn_my_pingfen.setOnClickListener(this);
		
		btn_d2d_pickup.setHeight(btnWidth1);
		btn_d2d_pickup.setOnClickListener(this);
		
		ll_not_delivery_count.setOnClickListener(this);
		ll_stay_over.setOnClickListener(this);
		ll_not_getback.setOnClickListener(this);
		
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		// Returning true consumes the long press so no further long-click handling occurs; the
		// plain click gets a listener that does nothing.
		tv_title.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		tv_title.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 * Both device checks go by the prefix of android.os.Build.ID, so only the build ID string
	 * decides which scan screen opens.
	 */
	private boolean isUrovoDevice(){
		return (android.os.Build.ID.startsWith("SQ26"));
	}
	
	private boolean isLandiDevice(){
		return (android.os.Build.ID.startsWith("JDQ39"));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Each counter row opens its list screen at a given PAGE index: 0 for the not-delivered
		// row, 2 for the stay-over row, and 0 in the get-back list.
		case R.id.ll_not_delivery_count:
			intent=new Intent(mContext, MyDeliveryTaskActivity.class);		
			intent.putExtra("PAGE", 0);
			startActivity(intent);
			break;
		case R.id.ll_stay_over:
			intent=new Intent(mContext, MyDeliveryTaskActivity.class);		
			intent.putExtra("PAGE", 2);
			startActivity(intent);
			break;
			
		case R.id.ll_not_getback:
			intent=new Intent(mContext, GetBackListActivity.class);		
			intent.putExtra("PAGE", 0);
			startActivity(intent);
			break;	
		case R.id.btn_refresh:
			// The spinner replaces the button until onProcessData handles ACTION_GETCOUNT, so the
			// button cannot be tapped again while the request runs.
			setRefreshState(true);
			async(ACTION_GETCOUNT);
			break;
		case R.id.btn_delivery_task:
			intent = new Intent();
			intent.setClass(mContext, MyDeliveryTaskActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_get_back:
			intent = new Intent();
			intent.setClass(mContext, GetBackListActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_d2d_pickup:
			intent = new Intent(mContext, D2DPickupActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_receive_log:
			intent = new Intent(mContext, MyDeliveriedSumActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_effect_manager:
			intent = new Intent(mContext, EffectManagementActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_my_pingfen:
			intent = new Intent(mContext, MyEvaluateScore.class);
			startActivity(intent);
			break;
		case R.id.btn_deliver_help:
			intent = new Intent(mContext, CourierBBSActivity.class);
			startActivity(intent);
			break;
		// Both the grid button and the title bar scan button go to a scan screen chosen by the
		// device build ID; the build details are logged first.
		case R.id.btn_scan2receive:
		case R.id.btn_scan:
			intent = new Intent();
			String deviceMsg = 
					"Model:"+android.os.Build.MODEL+
					",Product:"+android.os.Build.PRODUCT+
					",DEVICE:"+android.os.Build.DEVICE+
					",DISPLAY:"+android.os.Build.DISPLAY+
					",TYPE:"+android.os.Build.TYPE+
					",ID:"+android.os.Build.ID;
			VLog.i(this, deviceMsg);
			// The JDQ39 prefix is tested before SQ26; any other ID gets the generic
			// SignToReceiveByScanActivity.
			if(isLandiDevice()){
				intent.setClass(mContext, SignToReceiveByLandiScanActivity.class);
				startActivity(intent);
			}else if(isUrovoDevice()){
				intent.setClass(mContext, SignToReceiveByUrovoScanActivity.class);
				startActivity(intent);
			}else{
				intent.setClass(mContext, SignToReceiveByScanActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_more:
			initMenu();
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Recreated on every tap of the more button by initMenu.
	 */
	private MenuPopupWindow menuWindow;
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent intent) {
		VLog.i(this, "-----------------------MyMainActivity onActivityResult");
		// Only request code 0 with RESULT_OK is handled; its RESULT string is shown in a toast.
		if(requestCode==0){
			if (resultCode==RESULT_OK) {
				String num=intent.getStringExtra("RESULT");
				ToastManager.show(mContext, "result is: "+num);
			}
		}		
	}
	
	/**
	 * The popup is placed from the title bar's screen position: x is the bar's left edge plus its
	 * width plus 6, and y is its top plus its height minus 3. A bar at (0, 50) that is 1080 wide
	 * and 120 tall gives (1086, 167).
	 */
	private void initMenu() {
		menuWindow = new MenuPopupWindow(MyMainActivity.this, itemsOnClick);
		// 获取屏幕绝对位置
		int[] locations = new int[2];
		top_bar.getLocationOnScreen(locations);
		// Choosing logout in the menu calls back into logout() below.
		menuWindow.setLogoutOperate(this);
		menuWindow.showAtLocation((View) this.findViewById(R.id.title), Gravity.NO_GRAVITY, locations[0]+top_bar.getWidth()+6, locations[1] + top_bar.getHeight()-3);
		
	}

	/**
	 * Any menu item tap passed through this listener just closes the popup.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// 隐藏弹出窗口
			menuWindow.dismiss();
		}
	};

		
	@Override
	protected void onResume() {
		VLog.i(this, "--------------MyMainActivity onResume1");
		// ifRefresh is inherited; clearing it before the request means one set flag leads to one
		// refresh.
		if(ifRefresh){
			VLog.i(this, "--------------MyMainActivity onResume2");
			ifRefresh=false;
			setRefreshState(true);
			async(ACTION_GETCOUNT);
		}
		// TCAgent.onResume here and TCAgent.onPause in onPause are called in pairs.
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		TCAgent.onPause(this);
		super.onPause();
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		// Starts empty, so an unknown action or a failed logout request returns an empty string.
		String jsonData = "";
		switch (action) {
		case ACTION_GETCOUNT:
			String getUrl="ac=received_getStats";
			HttpUtil httpUtils = new HttpUtil();
			jsonData = httpUtils.doGetWithNoParam(mContext,getUrl);
			break;
		case 2164682:
			jsonData=VersionUpdateUtil.getVersionFromServer(mContext);
			break;
		case ACTION_LOGOUT:
			// The stored session id goes into the logout URL as a PHPSESSID parameter.
			String session=PreferencesUtils.getSession(mContext);
			List<String> paramList=new ArrayList<String>();
			paramList.add("PHPSESSID="+session);			
			String url=UrlUtil.getURL("ac=user_logout", paramList);
			// Errors are caught here and leave jsonData empty, so the method still returns
			// normally.
			try {
				jsonData = new HttpUtil().doGet(mContext,url); 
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
	 * Fills the three counters in order: not delivered, stay-over, and not got back; onProcessData
	 * passes not_delivery, delay_count and not_getback.
	 */
	private void setStaticsValues(String notDeliveryCount,
			String refuseCount, String evalueCount){
		tv_not_delivery_count.setText(notDeliveryCount);
		tv_stayover_count.setText(refuseCount);
		tv_not_getback.setText(evalueCount);
	}
	
	@Override
	public void onProcessData(int action, Object data, Object... params) {
		String jsonData=data.toString();
		switch (action) {
		case ACTION_GETCOUNT:
			// The spinner is hidden first so that it ends on every outcome, success or failure.
			setRefreshState(false);
			// Empty text, a status other than SUCCESS, or a JSON parse error all reset the three
			// counters to "0".
			if(!StringHelper.isEmpty(jsonData)){
				try {
					if (JsonUtils.getSuccessJson(jsonData).equals("SUCCESS")) {
						DeliveryStatic ds = (DeliveryStatic)JsonUtils.parseJsonData2Obj(jsonData, DeliveryStatic.class);
						// The numbers become text by concatenation with an empty string, e.g. 7
						// becomes "7".
						setStaticsValues(""+ds.getNot_delivery(), ""+ds.getDelay_count(), ""+ds.getNot_getback());
						VConfig config = VConfig.instance();
						// Stores the unread message count in VConfig under the key
						// message_new_count.
						config.putInt("message_new_count", ds.getMessage_nums());
					}else{
						setStaticsValues("0","0","0");
					}
				} catch (JSONException e) {
					setStaticsValues("0","0","0");
					e.printStackTrace();
				}
			}else{
				setStaticsValues("0","0","0");
			}			
			break;
		case 2164682:
			// Cleared before validation so the check is not repeated when this screen is created
			// again.
			CommonUtils.IF_CHECK_UPDATE=false;
			VersionUpdateUtil.versionValidate(mContext, jsonData, this.getVersionCode(), false);
			break;
		case ACTION_LOGOUT:
			// Closes the dialog that logout() opened, if it is still showing.
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			try {
				if(JsonUtils.getSuccessJson(jsonData).equals("SUCCESS")){
					
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			// The local logout runs whatever the server answered. The session is cleared, and the
			// saved user keeps its other fields but gets an empty password. Then the login screen
			// opens and AppManager.finishNotLogin is called.
			PreferencesUtils.clearSession(mContext);
			ToastManager.show(mContext, "退出登录成功");
			User user=PreferencesUtils.getSessionUser(mContext);
			user.setPassword("");
			PreferencesUtils.saveSessionUser(mContext,user);
			
			Intent intent = new Intent(mContext,LoginActivity.class);//新建一个意图   
			startActivity(intent);
			AppManager.getAppManager().finishNotLogin(mContext); 
			break;
		default:
			break;
		}
		super.onProcessData(action, data, params);
	}

	/**
	 * Time of the last back press that showed the exit tip; it starts at 0, so the first press
	 * always shows the tip.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean reback = false;
		//按的是返回键，双击直接退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2000 ms exits the app. A press at 10,000 ms shows the
			// tip; a press at 11,500 ms, 1,500 ms later, calls AppExit; a press at 12,500 ms would
			// instead show the tip again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				ToastManager.show(mContext, getString(R.string.exit_to_login_tips));
				exitTime = System.currentTimeMillis();
			}else{
				AppManager.getAppManager().AppExit(mContext);
			}
			// Back is always consumed here; other keys return false so they are left unhandled by
			// this method.
			reback = true;
		}
		return reback;
	}
	
	private void setRefreshState(boolean isRefreshing){
		if (isRefreshing) {
			view_isrefishing.setVisibility(View.VISIBLE);
			btn_refresh.setVisibility(View.GONE);
		}else{
			view_isrefishing.setVisibility(View.GONE);
			btn_refresh.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void logout() {
		// The dialog cannot be cancelled and stays up until onProcessData handles ACTION_LOGOUT.
		progressDialog=ProgressDialog.show(this,"","正在登出...",true,false);
		async(ACTION_LOGOUT);
	}
}
