/*
 * Application object that sets up the app and keeps a file-backed queue of offline receipt
 * submissions. onCreate loads config, web settings, the map SDK and the scanner, then restores the
 * queue from file. The first ConnectionActivity passed to onActivityCreated triggers the one-time
 * startup: a network observer, the database, background tasks, and a first queue sync. After that,
 * each connect event can start another sync pass. Each pass runs on its own thread, posts queued
 * tasks from last to first, and drops and saves each one that succeeds. A background task uploads
 * stored signature pictures and older log files.
 */
package com.synerel.delivery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.device.ScanManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.dorrelia.core.BaseApplication;
import com.dorrelia.core.FrameConfig;
import com.dorrelia.remote.DefaultNetConfig;
import com.dorrelia.remote.WebServiceClient;
import com.ta.util.TAInjector;
import com.ta.util.netstate.TANetChangeObserver;
import com.ta.util.netstate.TANetWorkUtil;
import com.ta.util.netstate.TANetworkStateReceiver;
import com.tendcloud.tenddata.TCAgent;
import com.synerel.delivery.activity.OfflineReceiveTaskActivity;
import com.synerel.delivery.activity.base.ConnectionActivity;
import com.synerel.delivery.activity.location.LocationUtil;
import com.synerel.delivery.bean.AIO;
import com.synerel.delivery.dbhelper.DBHelper;
import com.synerel.delivery.dbhelper.KQSignDBTool;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.OfflineReceiveTask;
import com.synerel.delivery.model.OfflineReceiveTaskList;
import com.synerel.delivery.task.GetVipConstTask;
import com.synerel.delivery.utils.CheckNetWorkDialog;
import com.synerel.delivery.utils.CommonUtils;
import com.synerel.delivery.utils.FileUtil;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.utils.UploadUtil;
import com.synerel.delivery.utils.UrlUtil;
import com.synerel.delivery.utils.VConfig;
import com.synerel.delivery.utils.VLog;

import java.io.File;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 功能描述：全局对象，提供获取Application实例的静态方法
 * 
 */
public class MyApplication extends BaseApplication {
	/**
	 * Set in onCreate and returned by getInstance; it is null until onCreate has run.
	 */
	private static MyApplication mApplication = null;

	// 屏幕宽高
	public static int mScreenWidth = 0;
	/**
	 * Both screen sizes stay 0 until init() runs from the first onActivityCreated.
	 */
	public static int mScreenHeight = 0;
	/**
	 * Application context captured in onCreate; used for queue file saves, HTTP calls, and the
	 * static getContext.
	 */
	private static Context context ;
    /**
     * Created only on UROVO devices by initScan; on other device types it stays null.
     */
    public static ScanManager mScanManager;
	
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;	//获得实例对象
        context = getApplicationContext();
        // initWebInfo reads FrameConfig.server, so it runs after the framework config has been
        // initialised from R.raw.config.
        FrameConfig.initSystemConfig(getApplicationContext(), R.raw.config);
        initWebInfo();
        VConfig.init(getApplicationContext());

        SDKInitializer.initialize(getApplicationContext());//初始化百度 

        initScan();

    	// Any of the three read failures is only printed, which leaves the field null for the
    	// check below.
    	try {
    		offlineReceiveTaskList = OfflineReceiveTaskList.restoreFromFile(context);
    	} catch (StreamCorruptedException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (ClassNotFoundException e) {
    		e.printStackTrace();
    	}
    	// A null result, from a failed read or returned by restoreFromFile, falls back to an empty
    	// queue. That way later size() and getTask() calls always have a list.
    	if(offlineReceiveTaskList == null){
    		offlineReceiveTaskList = new OfflineReceiveTaskList();
    	}
	}
    
	 /**
	  * Only on UROVO devices: it powers the scanner on if it is off, unlocks the trigger if it is
	  * locked, and sets output mode 0.
	  */
	 public void initScan(){
		 if (AIO.getAIOType() == AIO.UROVO) {
			 //东信
	    	    mScanManager = new ScanManager();
	    	    boolean curPower = mScanManager.getScannerState();
	    	    if (!curPower)
	    	        mScanManager.openScanner();
	    	    boolean curLock = mScanManager.getTriggerLockState();
	    	    if (curLock)
	    	        mScanManager.unlockTriggler();
	    	    mScanManager.switchOutputMode(0);
		 }
	 }
	/**
	 * Points the shared DefaultNetConfig at the configured server with session id "1", then hands
	 * that config to WebServiceClient.
	 */
	private void initWebInfo() {
    	DefaultNetConfig.getInstance().setServerUrl(FrameConfig.server);
    	DefaultNetConfig.getInstance().setSessionId("1");
    	WebServiceClient.setNetConfig(DefaultNetConfig.getInstance());
	}
	
	/**
	 * Shared by the UI thread and the sync thread; after onCreate it is never null.
	 */
	private OfflineReceiveTaskList offlineReceiveTaskList;
	
    /**
     * Returns true only when both the add and the save succeed; if the add fails, the && skips the
     * save.
     */
    public boolean addOfflineReceiveTask(ArrayList<String> reqParams, DeliveryTask deliveryTask){
    	// Saved at once, so the queue outlives the process.
    	return offlineReceiveTaskList.addOfflineReceiveTask(reqParams,deliveryTask) && offlineReceiveTaskList.saveToFile(context);
    }
    
	/**
	 * Non-null while a sync pass runs. A further call during that time only shows the toast and
	 * starts no second thread.
	 */
	private Thread syncOfflineReceiveTaskThread;
	
    /**
     * Does nothing on an empty queue. The duration 1 passed to Toast.makeText equals
     * Toast.LENGTH_LONG.
     */
    void syncOfflineReceiveTaskList(){
    	if(offlineReceiveTaskList.size() != 0){
            Toast.makeText(mCurrentActivity, "开始同步离线签收信息...", 1).show();
            if(syncOfflineReceiveTaskThread == null)
            {
            	syncOfflineReceiveTaskThread =
    			new Thread(new Runnable() {
    				@Override
    				public void run() {
    					// The queue is walked backward so that removing index i leaves lower
    					// indices valid. With 3 tasks, i goes 2, 1, 0, and total - i numbers the
    					// toasts 1, 2, 3.
    					int i = offlineReceiveTaskList.size() - 1 ;
    					OfflineReceiveTask offlineReceiveTask = offlineReceiveTaskList.getTask(i);
    					int total = offlineReceiveTaskList.size();
    					// The pass stops when the index falls below 0, the network flag turns
    					// false, or getTask gives null. Tasks not reached stay queued for a later
    					// pass.
    					while (i >=0 && networkAvailable &&
    							(offlineReceiveTask) != null) {
							// A failed task stays in the queue; syncTask has already recorded it
							// in the fail list.
							if(MyApplication.this.syncTask(offlineReceiveTask)){
	    						offlineReceiveTaskList.removeTask(i);
	    						// The file is saved after each removal, so if the process dies
	    						// mid-pass, tasks already sent are not sent again.
	    						offlineReceiveTaskList.saveToFile(context);
	    				    	mCurrentActivity.showToast(mCurrentActivity, "提交第" + (total - i) + "个离线签收成功，总共" + total + "个");
							}
    						i--;
    						offlineReceiveTask = offlineReceiveTaskList.getTask(i);
    					}
    					// Clearing the field lets the next syncOfflineReceiveTaskList call start a
    					// new pass.
    					syncOfflineReceiveTaskThread = null;
    				}
    			});
    			syncOfflineReceiveTaskThread.start();
            }
    	}
	}
    
    /**
     * Returns the live queue object itself, the same one the sync thread edits.
     */
    public OfflineReceiveTaskList getOfflineReceiveTaskList(){
    	return offlineReceiveTaskList;
    }
    
    /**
     * Opens the offline task screen only when an activity is current and that activity is not
     * already the offline task screen.
     */
    void startOfflineReceiveTaskActivity(){
        if(mCurrentActivity != null && !(mCurrentActivity instanceof OfflineReceiveTaskActivity)){
            Intent intent = new Intent(mCurrentActivity, OfflineReceiveTaskActivity.class);
            startActivity(intent);
        }
    }
    
    /**
     * Sends the stored request params with "ac=received_receiving" and reads the status via
     * JsonUtils.getSuccessJson. Only SUCCESS returns true. NOT_PAYED, any other status, or any
     * exception adds the task to the fail list with a message and toasts that message.
     */
    protected boolean syncTask(OfflineReceiveTask offlineReceiveTask) {
		HttpUtil hu = new HttpUtil();
		List<String> params = offlineReceiveTask.getReqParams();
		boolean synced = false;
		try {
			String ret =JsonUtils.getSuccessJson(
					hu.doGetWithParams(context, params, "ac=received_receiving"));
			// If ret is null, the NullPointerException lands in the generic Exception branch and
			// counts as a plain failure.
			if (ret.equals("SUCCESS")) {
				synced = true;
			} else if (ret.equals("NOT_PAYED")) {
				offlineReceiveTaskList.addFailTaskList(context,
						offlineReceiveTask, "订单未支付，请支付后再签收");
				mCurrentActivity.showToast(mCurrentActivity, "订单未支付，请支付后再签收");
			} else {
				offlineReceiveTaskList.addFailTaskList(context,
						offlineReceiveTask, "提交失败,请重试或稍候重试");
				mCurrentActivity.showToast(mCurrentActivity, "提交失败,请重试或稍候重试");
			}
		} catch (JSONException e) {
			offlineReceiveTaskList.addFailTaskList(context, offlineReceiveTask, "提交失败,请重试或稍候重试");
			mCurrentActivity.showToast(mCurrentActivity, "提交失败,请重试或稍候重试");
			e.printStackTrace();
		} catch (Exception e) {
			offlineReceiveTaskList.addFailTaskList(context, offlineReceiveTask, "提交失败,请重试或稍候重试");
			mCurrentActivity.showToast(mCurrentActivity, "提交失败,请重试或稍候重试");
			e.printStackTrace();
		}
		return synced;
	}

	/**
	 * Created and registered in doOnCreate; kept in a field so the observer stays referenced.
	 */
	private TANetChangeObserver mNetChangeObserver;;
	
	/**
	 * Fetches the TAInjector instance on first use and reuses it afterwards.
	 */
	public TAInjector getInjector() {
		if (mInjector == null)
			mInjector = TAInjector.getInstance();

		return mInjector;
	}

	private TAInjector mInjector;

	/** 网络是否可用 */
	protected Boolean networkAvailable = false;

	/**
	 * Last activity passed to onActivityCreated; toasts and the network dialog go through it. It
	 * is null until the first activity arrives.
	 */
	private ConnectionActivity mCurrentActivity;

	/**
	 * Runs once, from the first onActivityCreated. If no connect event has come by the sync call
	 * below, networkAvailable is still false, so that pass ends at once and a later onConnect
	 * starts another.
	 */
	public void initApplication() {
		doOnCreate();
		
		DBHelper dbHelper = new DBHelper(getApplicationContext());
		// Called only to open the database now; the returned handle is not kept.
		dbHelper.getWritableDatabase();
		
		GetVipConstTask task = new GetVipConstTask(getApplicationContext());
		task.execute();

		// Analytics and location each sit in their own try, so a failure in either still lets the
		// sync and uploads below run.
		try {
			TCAgent.init(getApplicationContext());
			TCAgent.setReportUncaughtExceptions(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			LocationUtil locationUtil = new LocationUtil();
			locationUtil.saveBDLocation(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		syncOfflineReceiveTaskList();
		
		SignPicUploadTask signPicUploadTask = new SignPicUploadTask();
		signPicUploadTask.execute();
	}//end of initApplication

	/**
	 * Guards init and initApplication so they run once per process.
	 */
	private boolean initialized = false;

	/**
	 * Every later activity only replaces mCurrentActivity.
	 */
	public void onActivityCreated(ConnectionActivity activity) {
		this.mCurrentActivity = activity;
		// The first screen starts the rest once it is current, since the sync toasts through it.
		if (!initialized) {
			initialized = true;
			init();
			initApplication();
		}
	}

	public static MyApplication getInstance() {
		return mApplication;
	}

	public void init() {
		mScreenWidth = CommonUtils.getScreenWidth(this);
		mScreenHeight = CommonUtils.getScreenHeight(this);
	}

	/**
	 * The observer forwards connect and disconnect events to this class's handlers after running
	 * its own base behaviour.
	 */
	private void doOnCreate() {
		mNetChangeObserver = new TANetChangeObserver() {

			@Override
			public void onConnect(TANetWorkUtil.netType type) {
				super.onConnect(type);
				MyApplication.this.onConnect(type);
			}

			@Override
			public void onDisConnect() {
				super.onDisConnect();
				MyApplication.this.onDisConnect();
			}
		};
		
		TANetworkStateReceiver.registerObserver(mNetChangeObserver);
	}

	/**
	 * True means no network dialog has been shown for the current outage. onDisConnect clears it
	 * when it shows the dialog, and onConnect sets it again and dismisses the dialog.
	 */
	private boolean disconnetFlag = true;
	public void onDisConnect() {
		VLog.i(this, "-----------------------------network on myApplication onDisConnect");
		try {
			networkAvailable = false;
			// With no current activity, the flag stays true, so a later disconnect can still show
			// the dialog.
			if (mCurrentActivity != null && disconnetFlag) {
				disconnetFlag = false;
				CheckNetWorkDialog.checkNetworkState(mCurrentActivity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onConnect(
			TANetWorkUtil.netType type) {
		VLog.i(this, "-----------------------------network on myApplication onConnect");
		try {
			networkAvailable = true;
			// The sync runs only with a current activity, because it toasts through
			// mCurrentActivity.
			if(mCurrentActivity != null){
				if(!disconnetFlag){
					disconnetFlag = true;
					if(CheckNetWorkDialog.dialog != null && CheckNetWorkDialog.dialog.isShowing()){
						CheckNetWorkDialog.dialog.dismiss();
					}
				}
				syncOfflineReceiveTaskList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Context getContext(){
		return context;
	}
	
	
	/**
	 * Uploads each file in dir whose name lacks today's yyyy-MM-dd string, waiting one second
	 * before each upload. type is sent as a parameter, and type==0 is passed to getUploadJavaURL.
	 */
	private void uploadTxt(File dir, int type)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(new Date());
		if (dir!=null)
		{
			File[] files = dir.listFiles();
			System.out.println("要上传的txt文件数:"+(files == null ? 0 : files.length));
			if (files!=null && files.length>0)
			{
				for (File bf : files)
				{
					System.out.println(bf.getName());
					// Files named with today's date are left for a later run.
					if (!bf.getName().contains(today))
					{
						List<String> reqParams = new ArrayList<String>();
						reqParams.add("PHPSESSID="+PreferencesUtils.getSession(getApplicationContext()));
						reqParams.add("type="+type);
						String uplaodUrl = UrlUtil.getUploadJavaURL("/app/received/uploadFile", reqParams, type==0);
						try {
							Thread.sleep(1000);
							UploadUtil.uploadFile(bf, uplaodUrl);
							// The delete runs only if uploadFile returned without throwing; a
							// failed file stays for the next run.
							bf.delete();
							System.out.println("txt上传成功："+bf.getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only doInBackground does work here; the other two overrides just call super.
	 */
	class SignPicUploadTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Loads pending signature records and picks the picture folder by device type. For any
		 * type other than LAND or UROVO, dir stays null and pictures are skipped, but the logs
		 * below are still uploaded.
		 */
		@Override
		protected Void doInBackground(Void... params) {		
			KQSignDBTool dbTool = KQSignDBTool.instance(getApplicationContext());
			List<KQSignDBTool.KQSign> signs = dbTool.getKQSigns();
			System.out.println("要上传的签名数 = "+signs.size());
			
			File dir = null;
			if (AIO.getAIOType() == AIO.LAND) {
				dir = FileUtil.getLandUrDir();
			} else if (AIO.getAIOType() == AIO.UROVO) {
				dir = FileUtil.getUrovoUrDir();
			}
			
			if (signs!=null && signs.size()>0 && dir!=null)
			{
				for (KQSignDBTool.KQSign sign : signs)
				{
					File p = new File(dir, sign.pic_name);
					// Records whose picture file is missing are left in the database.
					if (p.exists())
					{
						List<String> reqParams = new ArrayList<String>();
						reqParams.add("PHPSESSID="+PreferencesUtils.getSession(MyApplication.this.getApplicationContext()));
						reqParams.add("referenceNo="+sign.rid);
						reqParams.add("oid="+sign.oid);
						String uplaodUrl = UrlUtil.getUploadJavaURL("/app/pay/uploadPhoto", reqParams, true);
						try {
							Thread.sleep(1000);
							UploadUtil.uploadFile(p, uplaodUrl);
							// The record and its file are removed only after uploadFile returned;
							// on an exception both stay for the next run.
							dbTool.delete(sign.pic_name);
							p.delete();
							System.out.println("上传成功："+sign.pic_name+","+sign.oid);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			// Map logs go with type 0 and error logs with type 1, after all pictures have been
			// tried.
			File bdDir = FileUtil.getBDLog();
			uploadTxt(bdDir, 0);
			File errDir = FileUtil.getErrLog();
			uploadTxt(errDir, 1);
			return null;
		}
		
	}
}
