/*
 * Builds and holds the SDK's shared services for the app process. The static factory reads the
 * app's appiterate XML resource into an AppConfig. init then wires up preferences, stores, the
 * exception handler, a derived device id, networking, a worker and a main-thread handler in a
 * fixed order, because later services read earlier ones back through this object's getters. Other
 * classes receive this object and reach the services through its getters. The UI helpers post
 * their work to the main looper, so they can be called from any thread.
 */
package com.jallarel.appiteratesdk.kernel.context;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jallarel.appiteratesdk.kernel.bg.Worker;
import com.jallarel.appiteratesdk.kernel.bg.WorkerHandler;
import com.jallarel.appiteratesdk.kernel.config.AppConfig;
import com.jallarel.appiteratesdk.kernel.config.DeviceConfig;
import com.jallarel.appiteratesdk.kernel.config.DynamicDeviceConfig;
import com.jallarel.appiteratesdk.kernel.config.ProfileVariable;
import com.jallarel.appiteratesdk.kernel.config.SdkConfig;
import com.jallarel.appiteratesdk.kernel.data.BlobStore;
import com.jallarel.appiteratesdk.kernel.data.DataStore;
import com.jallarel.appiteratesdk.kernel.data.MemDataStore;
import com.jallarel.appiteratesdk.kernel.data.PreferenceStore;
import com.jallarel.appiteratesdk.kernel.debug.ExceptionHandler;
import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.net.ConnectivityListener;
import com.jallarel.appiteratesdk.kernel.net.EndPoints;
import com.jallarel.appiteratesdk.kernel.xml.ConfigParser;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public class SdkContext {
	
	private Handler mMainLoopHandler = null;
	private Context mContext = null;
	private BlobStore mBlobStore = null;
	private DataStore mDataStore = null;
	private MemDataStore mMemDataStore = null;
	private Handler mWorkerHandler = null;
	private Worker mWorker = null;
	private ExceptionHandler mExceptionHandler = null;
	private List<String> mVariables = null;
	private String mAppVersion = null;
	private String mSdkVersion = null;
	private String mAppKey = null;
	private String mAndroidId = null;
	private EndPoints mEndPoints = null;
	private ConnectivityListener mConnectivityListener;
	private SdkConfig mSdkConfig = null;
	private PreferenceStore mPreferenceStore = null;
	private ProgressDialog mDialog = null;
	private ExecutorService mThreadPoolExecutor = null;
	private AppConfig mAppConfig = null;
	private DeviceConfig mDeviceConfig = null;
	private DynamicDeviceConfig mDynamicDeviceConfig = null;
	private HashMap<String, ProfileVariable> mProfile = null;
	private int mNetworkUsage;
	private SdkContext mSdkContext = null;
	/**
	 * Static, so this one flag is shared by every SdkContext in the process; the instance method
	 * setFirstTime writes this same field.
	 */
	public static boolean firstTime = true;

	private SdkContext() {
	}

	/**
	 * Returns null when the resource is absent or fails to parse, so callers must check the
	 * result; init runs only after a successful parse.
	 */
	public static SdkContext create(Context ctx) {
		SdkContext sdkContext = new SdkContext();
		// getIdentifier returns 0 when the app's package has no res/xml/appiterate resource.
		int ResIdKey = ctx.getResources().getIdentifier("appiterate", "xml", ctx.getPackageName());
		if(ResIdKey == 0) {
			Log.d("appiterate.xml not found.");
			sdkContext = null;	
		} else {
			ConfigParser parser = ConfigParser.create();
			AppConfig config;
			try {
				XmlResourceParser res = ctx.getResources().getXml(ResIdKey);
				config =  parser.parse(res);
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
			sdkContext.init(ctx, config);
			}
		return sdkContext;
	}
	
	@SuppressLint("DefaultLocale")
	private void init(Context ctx, AppConfig config) {
		this.mAppConfig = config;
		this.mContext = ctx;
		this.mAppKey = config.getAppKey();
		this.mProfile = new HashMap<String, ProfileVariable>();	

		this.mVariables = config.getVariables();

		PackageInfo pInfo;
		try {
			// Flag 0 asks for no extra package data, since only versionName is read; if the lookup
			// fails, the version becomes the empty string.
			pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			this.mAppVersion = pInfo.versionName;
			
		} catch (PackageManager.NameNotFoundException e1) {
			this.mAppVersion = "";
		}
		
		this.mSdkVersion = "1.0";
		this.mSdkConfig = SdkConfig.create();
		this.mDeviceConfig = DeviceConfig.create(this);
		this.mDynamicDeviceConfig = DynamicDeviceConfig.create(this);
		// The preference store must exist before the key fallback and the test-device flag below,
		// which both read or write it.
		this.mPreferenceStore = PreferenceStore.create(ctx);
		String app_key = this.mPreferenceStore.getApplicationKey();
		
		// An empty key in the XML falls back to the key last saved by setApplicationKey, which is
		// "" if none was ever saved.
		if(this.mAppKey.equals("")) {
			this.mAppKey = app_key;
		}
		
		String debugMode = null;
		
		try{
			debugMode = config.getDebug();
		}catch (Exception e){
			Log.d("Not able to get debug mode");
		}
		
		// Only the exact string "true" marks a test device; null (also the result when getDebug
		// throws), "TRUE" or any other value stores false, so the saved flag is rewritten from the
		// config on every init.
		if ("true".equals(debugMode)){
			this.getPreferenceStore().setIsTestDevice(true);
		}
		else{
			Log.v("Setting test device as false");
			this.getPreferenceStore().setIsTestDevice(false);
		}
		
		if (this.getPreferenceStore().getIsTestDevice()) Log.v("Test Device is set as true");
		else Log.v("Test Device is set as false");

		// Two threads back runOnThreadPool; tasks submitted while both are busy wait in the
		// executor's queue.
		this.mThreadPoolExecutor = Executors.newFixedThreadPool(2);
		// DataStore is created before MemDataStore, whose constructor reads stored variations
		// through getDataStore and writes the preference store.
		this.mDataStore = DataStore.create(this);	
		Log.setContext(this);

		// The handler returned here gets a callback that passes each throwable it reports to
		// Log.e.
		this.mExceptionHandler = ExceptionHandler.setForAllThreads();
		this.mExceptionHandler.setOnExceptionHandler(
			new ExceptionHandler.OnExceptionHandler() {
				@Override
				protected void onException(Thread thread, Throwable ex) {
					Log.e(ex);
				}
			});
		
		this.mBlobStore = BlobStore.create(this);
		this.mMemDataStore = MemDataStore.create(this);
		// The device id is the CRC32 of the lowercased serial, written as a decimal string;
		// getValue yields an unsigned 32-bit value, so the id is between 0 and 4294967295 and
		// stays the same across launches for the same serial.
		CRC32 crc32 = new CRC32();
		String serial = "NoSerial";

		try {
			serial = Build.SERIAL;
		} catch(NoSuchFieldError se) {}

		crc32.update(serial.toLowerCase().getBytes());
		this.mAndroidId = String.valueOf(crc32.getValue());
		this.mConnectivityListener = ConnectivityListener.create(ctx);
		this.mEndPoints = EndPoints.create(this);
		this.mWorkerHandler = WorkerHandler.create();
		this.mWorker = Worker.create(mWorkerHandler, this);
		// Created last; makeToast, showProgress, dismissProgress and runOnUIThreadDelayed all post
		// through it.
		this.mMainLoopHandler = new Handler(Looper.getMainLooper());
	}
	
	public ExceptionHandler getExceptionHandler(){
		return this.mExceptionHandler;
	}
	
	public Context getContext() {
		return this.mContext;
	}
	
	public Worker getWorker() {
		return this.mWorker;
	}
	
	public Handler getWorkerHandler() {
		return this.mWorkerHandler;
	}
	
	public String getApplicationVersion() {
		return mAppVersion;
	}
	
	public String getSdkVersion() {
		return mSdkVersion;
	}
	
	public String getApplicationKey() {
		return mAppKey;
	}
	
	/**
	 * Saves the key first, so a later init with an empty XML key picks it up, then updates the
	 * in-memory copy.
	 */
	public void setApplicationKey(String key) {
		mPreferenceStore.setApplicationKey(key);
		mAppKey = key;
	}
	
	public ConnectivityListener getConnectivityListener() {
		return mConnectivityListener;
	}
	
	public String getAndroidId() {
		return mAndroidId;
	}
	
	public DataStore getDataStore() {
		return mDataStore;
	}
	
	public BlobStore getBlobStore() {
		return mBlobStore;
	}
	
	public MemDataStore getMemDataStore() {
		return mMemDataStore;
	}
	
	/**
	 * Replaces the in-memory cache with a fresh one built from the database;
	 * MemDataStore.updateVariations writes only the database, so this is how new variations reach
	 * readers.
	 */
	public void reloadVariationStore(){
		this.mMemDataStore = MemDataStore.create(this);
	}
	
	public EndPoints getEndPoints() {
		return mEndPoints;
	}
	public SdkConfig getConfig() {
		return mSdkConfig;
	}
	
	public int getNetworkUsage() {
		return mNetworkUsage;
	}
	
	public void setNetworkUsage(int usage) {
		mNetworkUsage = usage;
	}
	
	public PreferenceStore getPreferenceStore() {
		return mPreferenceStore;
	}
	
	
	/**
	 * Posting to the main looper lets any thread ask for a toast; duration is passed straight to
	 * Toast.makeText.
	 */
	public void makeToast(final String msg, final int duration) {
		Runnable posttask = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(),
						msg,
						duration).show();
			}
		};
		mMainLoopHandler.post(posttask);
	}

	/**
	 * The dialog is indeterminate and cannot be cancelled (the true and false arguments); its
	 * reference is kept in mDialog for dismissProgress.
	 */
	public void showProgress(final Activity activity, final String text) {
		Runnable posttask = new Runnable() {
			@Override
			public void run() {
				mDialog = ProgressDialog.show(activity,
						"AppIterate",
						text, true, false);
			}
		};
		
		mMainLoopHandler.post(posttask);
	}

	/**
	 * Expects showProgress to have been called first; both post to the same main-looper handler,
	 * so a dismiss posted after a show runs once the dialog exists.
	 */
	public void dismissProgress() {
		Runnable posttask = new Runnable() {
			@Override
			public void run() {
				mDialog.dismiss();
			}
		};
		mMainLoopHandler.post(posttask);
	}
	
	public void runOnUIThreadDelayed(Runnable r, long delay) {
		mMainLoopHandler.postDelayed(r, delay);
	}

	/**
	 * submit wraps the task in a Future that is discarded here, so an exception thrown by the task
	 * stays in that Future and does not reach an uncaught-exception handler.
	 */
	public void runOnThreadPool(Runnable r) {
		mThreadPoolExecutor.submit(r);
	}
	
	public AppConfig getAppConfig(){
		return mAppConfig;
	}
	
	/**
	 * Returns null for any name not in the map.
	 */
	public ProfileVariable getProfileVariable(String name){
		return mProfile.get(name);
	}
	
	public DeviceConfig getDeviceConfig(){
		return this.mDeviceConfig;
	}
	public DynamicDeviceConfig getDynamicDeviceConfig(){
		return this.mDynamicDeviceConfig;
	}
	
	public List<String> getVariables() {
		return this.mVariables;
	}

	public static boolean getFirstTime(){
		return firstTime;
	}
	public void setFirstTime(boolean val){
		firstTime = val;
	}
}
