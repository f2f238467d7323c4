/*
 * Lets the user pick which server base host the app talks to. Seven radio buttons are each
 * labelled with one host constant. init reads the saved base_host_type, which defaults to the Java
 * release type, and checks the matching button. The group listener then writes the chosen type and
 * host together through VConfig, and each *_TYPE constant pairs with the host constant of the same
 * stem.
 */
package com.synerel.delivery.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.utils.VConfig;

public class SwitchHostActivity extends BaseActivity {
	/**
	 * These type keys are stored under base_host_type, and init compares the saved value against
	 * them to pick the checked button.
	 */
	public static String HOST_JAVA_RELEAR_TYPE = "java_release";
	public static String HOST_JAVA_DEBUG_TYPE = "java_debug";
	public static String HOST_PHP_RELEAR_TYPE = "php_release";
	public static String HOST_PHP_DEBUG_TYPE = "php_debug";
	public static String HOST_JAVA_DEBUG1_TYPE = "java_debug1";
	public static String HOST_JAVA_DEBUG2_TYPE = "java_debug2";
	public static String HOST_JAVA_DEBUG3_TYPE = "java_debug3";
	
	/**
	 * These base hosts are saved under base_host and shown in the button labels.
	 */
	public static String HOST_JAVA_RELEAR = "http://java.delivery.example";
	public static String HOST_JAVA_DEBUG = "http://java-test.delivery.example:8080";
	public static String HOST_PHP_RELEAR = "http://php.delivery.example";
	public static String HOST_PHP_DEBUG = "http://php-test.delivery.example";
	public static String HOST_JAVA_DEBUG1 = "http://10.199.214.105:8080";
	public static String HOST_JAVA_DEBUG2 = "http://java-test2.delivery.example:47554";
	public static String HOST_JAVA_DEBUG3 = "http://203.0.113.58:8080";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_switch_host);
		init();
	}

	
	private void init(){
		showBackBtn(this);
		setTitle(this, "切换服务器");
		RadioButton rb_release_java = (RadioButton)findViewById(R.id.release_java);
		RadioButton rb_debug_java = (RadioButton)findViewById(R.id.debug_java);
		RadioButton rb_debug_java1 = (RadioButton)findViewById(R.id.debug_java1);
		RadioButton rb_debug_java2 = (RadioButton)findViewById(R.id.debug_java2);
		RadioButton rb_debug_java3 = (RadioButton)findViewById(R.id.debug_java3);
		RadioButton rb_release_php = (RadioButton)findViewById(R.id.release_php);
		RadioButton rb_debug_php = (RadioButton)findViewById(R.id.debug_php);
		// Each label joins a description and the host, so the user sees the exact address before
		// choosing.
		rb_release_java.setText("Java生产环境"+HOST_JAVA_RELEAR);
		rb_debug_java.setText("Java测试环境"+HOST_JAVA_DEBUG);
		
		rb_release_php.setText("PHP生产环境"+HOST_PHP_RELEAR);
		rb_debug_php.setText("PHP测试环境"+HOST_PHP_DEBUG);
		
		rb_debug_java1.setText("Java测试环境1"+HOST_JAVA_DEBUG1);
		rb_debug_java2.setText("Java测试环境2"+HOST_JAVA_DEBUG2);
		rb_debug_java3.setText("Java测试环境3"+HOST_JAVA_DEBUG3);
		
		// A saved type that matches none of the seven keys leaves every button unchecked.
		String base_host_type = VConfig.instance().getString("base_host_type",HOST_JAVA_RELEAR_TYPE);
		if(HOST_JAVA_RELEAR_TYPE.equals(base_host_type)){
			rb_release_java.setChecked(true);
		}else if(HOST_JAVA_DEBUG_TYPE.equals(base_host_type)){
			rb_debug_java.setChecked(true);
		}else if(HOST_PHP_RELEAR_TYPE.equals(base_host_type)){
			rb_release_php.setChecked(true);
		}else if(HOST_PHP_DEBUG_TYPE.equals(base_host_type)){
			rb_debug_php.setChecked(true);
		}else if(HOST_JAVA_DEBUG1_TYPE.equals(base_host_type)){
			rb_debug_java1.setChecked(true);
		}else if(HOST_JAVA_DEBUG2_TYPE.equals(base_host_type)){
			rb_debug_java2.setChecked(true);
		}else if(HOST_JAVA_DEBUG3_TYPE.equals(base_host_type)){
			rb_debug_java3.setChecked(true);
		}
		
		
		// The listener is attached only after the saved button is checked, so restoring the
		// selection does not write the config again.
		RadioGroup rg_host = (RadioGroup)findViewById(R.id.rg_host);
		rg_host.setOnCheckedChangeListener(checkedChangeListener);
	}
	
	
	/**
	 * Saves the type key and host for the checked id as one pair, so base_host_type and base_host
	 * stay in step. An id not listed here saves nothing.
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			VConfig config = VConfig.instance();
			switch (checkedId) {
			case R.id.release_java:
				System.out.println("release_java");
				config.saveConfig("base_host_type",HOST_JAVA_RELEAR_TYPE, "base_host", HOST_JAVA_RELEAR);
				break;
			case R.id.debug_java:
				System.out.println("debug_java");
				config.saveConfig("base_host_type",HOST_JAVA_DEBUG_TYPE, "base_host", HOST_JAVA_DEBUG);
				break;
				
			case R.id.debug_java1:
				config.saveConfig("base_host_type",HOST_JAVA_DEBUG1_TYPE, "base_host", HOST_JAVA_DEBUG1);
				break;
			case R.id.debug_java2:
				config.saveConfig("base_host_type",HOST_JAVA_DEBUG2_TYPE, "base_host", HOST_JAVA_DEBUG2);
				break;
			case R.id.debug_java3:
				config.saveConfig("base_host_type",HOST_JAVA_DEBUG3_TYPE, "base_host", HOST_JAVA_DEBUG3);
				break;
				
			case R.id.release_php:
				System.out.println("release_php");
				config.saveConfig("base_host_type",HOST_PHP_RELEAR_TYPE, "base_host", HOST_PHP_RELEAR);
				break;
			case R.id.debug_php:
				System.out.println("debug_php");
				config.saveConfig("base_host_type",HOST_PHP_DEBUG_TYPE, "base_host", HOST_PHP_DEBUG);
				break;

			default:
				break;
			}
		}
	};
}
