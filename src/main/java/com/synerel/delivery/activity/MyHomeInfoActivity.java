/*
 * Shows the logged-in courier's profile and delivery statistics, and lets the courier replace the
 * avatar. Cached session data fills the name and phone first; then loadData requests
 * /received/getInformation in onConnection, and onProcessData parses the reply into a Delivery and
 * fills the views through setupInfo. Tapping the avatar opens a popup to take or pick a photo.
 * onActivityResult sends the camera or gallery result to a square crop, writes the cropped bitmap
 * to headPath, and uploads it on a background thread whose outcome comes back to mHandle as a
 * toast. headPath is the one file used for capture, crop output, display on start and upload.
 */
package com.synerel.delivery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.User;
import com.synerel.delivery.utils.FileUtil;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.U;
import com.synerel.delivery.utils.UploadUtil;
import com.synerel.delivery.utils.UrlUtil;
import com.synerel.delivery.utils.VLog;
import com.synerel.delivery.view.ToastManager;
import com.synerel.delivery.view.WXPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 快递员首页
 */
public class MyHomeInfoActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = MyHomeInfoActivity.class.getSimpleName();
	private static final int ACTION_REQUEST_INFO = 13241;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	//自定义上传头像,拍照并进行剪切
	// 头像名称  
	private String head_file = "header.jpg";
	/*获取SD卡根目录*/
	File headPath = new File(Environment.getExternalStorageDirectory(),
			head_file);
	/**
	 * Request codes for startActivityForResult, except NONE, which is compared with the result
	 * code instead.
	 */
	private final int NONE = 0;
	private final int PHOTOHRAPH = 1;//拍照
	private final int PHOTOZOOM = 2; // 缩放
	private final int PHOTORESOULT = 3;// 结果
	/**
	 * Crop output size in pixels, passed as outputX and outputY; with a 1:1 aspect the avatar is
	 * square.
	 */
	private final int HEAD_WIDTH = 150;//上传图片的宽度
	private final int HEAD_HEIGHT = 150;//上传图片的高度

	@TAInjectView(id = R.id.iv_header)
	private ImageView iv_header;
	@TAInjectView(id = R.id.tv_courier_name)
	private TextView tv_name;
	@TAInjectView(id = R.id.tv_courier_tel)
	private TextView tv_mobile_num;
	@TAInjectView(id = R.id.tv_all_duration_days)
	private TextView tv_all_duration_days;
	@TAInjectView(id = R.id.tv_distance)
	private TextView tv_distance;
	@TAInjectView(id = R.id.tv_distance_circle)
	private TextView tv_distance_circle;
	@TAInjectView(id = R.id.tv_all_order_cnt)
	private TextView tv_all_order_cnt;
	@TAInjectView(id = R.id.tv_posted_order_rate)
	private TextView tv_posted_order_rate;
	@TAInjectView(id = R.id.tv_satisfaction_order_rate)
	private TextView tv_satisfaction_order_rate;
	
	@TAInjectView(id = R.id.myhome_scroll)
	private ScrollView myhome_scroll;

	
	/**
	 * Holds the data section of the information reply as built by JsonUtils.parseJson2Obj; only
	 * setupInfo reads it.
	 */
	class Delivery{
		double distance;
		int all_duration_days;
		int all_order_cnt;
		int posted_order_cnt;
		int evalluate_cnt;
		int satisfaction_order_cnt;
		int cid;
		String carrier_name;
		String carrier_code;
		String delivery_name;
		String did;
		String url;
		String mobile;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myhomeinfo);
		AppManager.getAppManager().addActivity(this);

		initViews();
		// setValues shows name and phone from the cached session user before the request returns;
		// setupInfo later overwrites them with the server values.
		setValues();
		loadData();
	}
	 
	private void loadData() {
		// dismissProgress in onProcessData closes this dialog; a refresh tap comes through here
		// again.
		showProgress(this, "加载快递员数据中...");
		async(ACTION_REQUEST_INFO);
	}
	

	private void initViews() {
		setTitle(this, R.string.user_home_info);
		showBackBtn(this);
		
		Button btnRefresh = (Button) findViewById(R.id.btn_shut);
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setText("刷新");
		btnRefresh.setOnClickListener(this);
		//setup photo upload
		iv_header.setOnClickListener(this);
	}

	private void setValues() {
		User user = PreferencesUtils.getSessionUser(mContext);
		tv_name.setText(user.getUsername());
		tv_mobile_num.setText(user.getMobile());
		
		 // The avatar saved from an earlier crop is shown only when external storage is usable and
		 // the file exists; otherwise the layout image stays until setupInfo may load the server
		 // URL.
		 if(FileUtil.externalUsable()) { 
	        	//存在sd卡
	        	if(headPath.exists()){
	        	iv_header.setImageURI(Uri.fromFile(headPath));
		        	
	        	}
	     }
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		String jsonData = "";
		switch (action) {
		case ACTION_REQUEST_INFO:
			List<String> paramList = new ArrayList<String>();
			paramList.add("PHPSESSID=" + PreferencesUtils.getSession(mContext));
			try {
				// A failed request is only logged, so the empty string is what gets returned.
				jsonData = new HttpUtil().doJavaGetWithNoParam(mContext, null, "/received/getInformation");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}
		return jsonData;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		String jsonData = data.toString();
		dismissProgress();
		try {
			// Any status other than SUCCESS hides the statistics area and the days line; a
			// JSONException leaves visibility unchanged, and dismissProgress has already run in
			// both cases.
			if (JsonUtils.getSuccessJson(jsonData).equals("SUCCESS")) {
				tv_all_duration_days.setVisibility(View.VISIBLE);
				myhome_scroll.setVisibility(View.VISIBLE);
				
				Delivery d = (Delivery) JsonUtils.parseJson2Obj(JsonUtils.getDataJson(jsonData), Delivery.class);
				setupInfo(d);
			}else{
				tv_all_duration_days.setVisibility(View.GONE);
				myhome_scroll.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		super.onProcessData(action, data, params);
	}
	
	/**
	 * 装配用户数据
	 * @param d
	 */
	private void setupInfo(Delivery d){
		tv_name.setText(d.delivery_name);
		tv_mobile_num.setText(d.mobile);
		
		// all_duration_days is formatted as an int with %d, so 120 gives the sentence ending in
		// 120 days.
		String all_days = String.format("加入唯品配送战队已有%d天", d.all_duration_days);
		tv_all_duration_days.setText(all_days);
		
		tv_distance.setText(d.distance + "公里");
		DecimalFormat format=new DecimalFormat( "0.00##");
		// The distance in km divided by 40075 gives the laps around the Earth that the label
		// names; pattern 0.00## keeps two to four decimals, so 100 km gives 0.002495… shown as
		// 0.0025, and 80150 km gives 2.00.
		String circle = String.format("绕地球%s圈", format.format((d.distance/40075)));
		tv_distance_circle.setText(circle);

		tv_all_order_cnt.setText(d.all_order_cnt + "件");
		DecimalFormat df = new DecimalFormat("0.00");
		// Delivered share as a percentage with two decimals: 45 posted out of 60 gives 75.00. When
		// all_order_cnt is 0 the result is 0.00 rather than the NaN or Infinity that double
		// division by zero would give.
		String posteRate = df.format(d.all_order_cnt == 0 ? 0 : (double) d.posted_order_cnt/d.all_order_cnt*100);
		tv_posted_order_rate.setText(posteRate + "%");
		
		// Uses the same zero rule and the same denominator (all orders), not evalluate_cnt.
		String satisfyRate = df.format(d.all_order_cnt == 0 ? 0 : (double) d.satisfaction_order_cnt/d.all_order_cnt*100);
		tv_satisfaction_order_rate.setText(satisfyRate + "%");
		
		//iv_header
		if(!StringHelper.isEmpty(d.url)){
			AQuery aq = new AQuery(this);
			U.catchPhoto(aq, iv_header, mContext, d.url, R.drawable.ic_launcher, R.anim.imageview_alpha);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header:
			VLog.d(TAG, "点击头像");
			// A new popup is made on each tap and kept in menuWindow so itemsOnClick can dismiss
			// it; it is anchored at the bottom centre of the pp_main view.
			menuWindow = new WXPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) this.findViewById(R.id.pp_main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.btn_shut:
			// Refresh repeats the whole request, then falls through to default, which only breaks.
			loadData();
		default:
			break;
		}
	}
	
	 WXPopupWindow menuWindow;  
	/*为弹出窗口实现监听类 */  
	private View.OnClickListener  itemsOnClick = new View.OnClickListener(){  
	    public void onClick(View v) {  
	        // The popup closes first, whichever button was hit, including ids not handled below.
	        menuWindow.dismiss();  //解散弹窗  
	        switch (v.getId()){  
	        	case R.id.btn_take_photo:
	        		if(FileUtil.externalUsable())
	        		{
	        			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	        			
	        			// The file is created before its URI is handed to the camera as
	        			// EXTRA_OUTPUT; a creation error is only logged, and the camera still
	        			// starts.
	        			if (!headPath.exists()) {
	        			     
	        			    try {
	        			        //按照指定的路径创建文件
	        			        headPath.createNewFile();
	        			    } catch (IOException e) {
	        			        e.printStackTrace();
	        			    }
	        			}

	        			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
	        					Uri.fromFile(headPath));
	        			startActivityForResult(intent, PHOTOHRAPH);
	        			
	        		}else{
	        			ToastManager.show(MyHomeInfoActivity.this, "SD卡不可用！");
	        		}
	        		break;
	        	case R.id.btn_pick_photo:     
	        		// Gallery pick returns the chosen image's URI as the result data, which
	        		// onActivityResult passes to the crop step under PHOTOZOOM.
	        		Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);  
	        		intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  IMAGE_UNSPECIFIED);  
	        		startActivityForResult(intent1, PHOTOZOOM);  
	        		  
	        		break;
				default:
					break;
	               
	        }        
	                 
	    }         
	};  


	/**
	 * Created on the UI thread with the activity, so messages from the upload thread show their
	 * toasts there; what 0 means failure, 1 means success, and other values are ignored.
	 */
	private Handler mHandle = new Handler() {   
		public void handleMessage(Message msg) {   
			super.handleMessage(msg);   
			if(msg.what == 0){
				ToastManager.show(MyHomeInfoActivity.this, "头像上传失败");
			}else if(msg.what == 1){
				ToastManager.show(MyHomeInfoActivity.this, "头像上传服务器成功");
			}
		 }   
	};  


	/**
	 * 剪裁图片，裁剪结果存到data里
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// The crop action uses a 1:1 aspect and return-data true, so the cropped bitmap comes back
		// in the result extras under data rather than in a file; the result arrives with code
		// PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		
		intent.putExtra("outputX", HEAD_WIDTH);
		intent.putExtra("outputY", HEAD_HEIGHT);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// NONE is 0, the same value as RESULT_CANCELED, so backing out of any step stops the chain
		// here.
		if (resultCode == NONE)
			return;

		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// The camera case runs before the null check on data: with EXTRA_OUTPUT the result
			// Intent may be null, and the photo is read back from headPath instead.
			startPhotoZoom(Uri.fromFile(headPath));
		}

		if (data == null)
			return;

		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}

		// Crop result: the bitmap from the extras is written to headPath as JPEG at quality 95,
		// shown at once, then uploaded; uploadImage runs even when the file could not be opened
		// for writing.
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();

			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");   
                FileOutputStream fOut = null;   
                try {   
                    fOut = new FileOutputStream(headPath);   
                } catch (FileNotFoundException e) {   
                    e.printStackTrace();   
                }   
                if (fOut != null) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 95, fOut);// 把数据写入文件；把bitmap转化为File   
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                iv_header.setImageBitmap(photo);
                uploadImage();
			}else {
				// No extras means the crop was abandoned, so nothing is written or uploaded.
				System.out.println("放弃编辑");   
			}
		}
	}
	 
	
	 // 头像上传  
	 private void uploadImage()   
	 {   
		 // The upload runs off the UI thread with the session id added as PHPSESSID. Success or
		 // any exception is reported to mHandle as message 1 or 0.
		 new Thread(new Runnable() {
			 public void run() {   
				 try   
				 {   
					 List<String> reqParams = new ArrayList<String>();
					 reqParams.add("PHPSESSID=" + PreferencesUtils.getSession(MyHomeInfoActivity.this));
					 String uplaodUrl = UrlUtil.getUploadJavaURL("/file/uploadPhoto", reqParams, false);
					 UploadUtil.uploadFile(headPath, uplaodUrl);//调用上传图片的方法  
					 mHandle.sendEmptyMessage(1);
				 }   
				 catch (Exception e) { 
					e.printStackTrace();
					mHandle.sendEmptyMessage(0);      
				 }
				 
			}
		 }).start();
	 }   

}
