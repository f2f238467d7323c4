/*
 * Scanner screen for binding orders, built on CaptureActivity and sharing its capture state: page,
 * result_num, tv_result_num and initCapture come from that base class. It sets up the layout and
 * title, shows a scan count of 0, and offers a button that opens OrderManualBindingActivity for
 * manual entry. setResultNum raises the shown count by one on each call. Capture is set up again
 * on every resume.
 */
package com.synerel.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.synerel.delivery.R;
import com.synerel.delivery.decoding.CaptureActivityHandler;
import com.synerel.delivery.decoding.InactivityTimer;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.view.ViewfinderView;

import java.util.Vector;

public class OrderAutoBindingActivity extends CaptureActivity implements SurfaceHolder.Callback {
	/**
	 * Volume on the MediaPlayer scale of 0.0 to 1.0, a tenth of full.
	 */
	private static final float BEEP_VOLUME = 0.10f;
		
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private static final String TAG = "OrderAutoBindingActivity";
	private TextView txtResult;
	private Button btn_byfigure;
	private String characterSet;
	private ViewfinderView viewfinderView;
	private Vector<BarcodeFormat> decodeFormats;
	private CaptureActivityHandler handler;
	
	private View rl_scanner;
	private View ll_order_fixing;
	private EditText tv_order_num;
	
	private Button btn_fix_to;
	
	private boolean ifScanMode=true;
	
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_scanning);
		mContext=this;
		AppManager.getAppManager().addActivity(this);
		// Sets the inherited page value to 1 before the views are built.
		page=1;
		initViews();
	}
	
	
	private void initViews(){
		this.showBackBtn(this);
		this.setTitle(this, R.string.orders_scanning);
		btn_byfigure = (Button) this.findViewById(R.id.btn_byfigure);
		btn_byfigure.setVisibility(View.VISIBLE);
		btn_byfigure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,OrderManualBindingActivity.class);
				startActivity(intent);
			}
		});
		
		tv_result_num=(TextView)this.findViewById(R.id.tv_result_num);
		// The shown count starts at "0".
		tv_result_num.setText("0");
		
		rl_scanner=findViewById(R.id.rl_scanner);
		ll_order_fixing=findViewById(R.id.ll_order_fixing);
		
		tv_order_num=(EditText) findViewById(R.id.tv_order_num);
		
				
		findViewById(R.id.btn_fix_to).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
	}
	
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void setResultNum(){
		// Increments the inherited counter and then shows it, e.g. 4 becomes 5 and the label reads
		// "5".
		result_num++;
		tv_result_num.setText(String.valueOf(result_num));
		tv_result_num.invalidate();
	}
	
	@Override
	protected void onResume() {
		// Capture is set up on every resume, before the base class's onResume runs.
		initCapture();
		super.onResume();
	}
}
