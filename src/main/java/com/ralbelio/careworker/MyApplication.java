/*
 * Sets up app-wide services when the process starts: the crash handler, base library, login
 * controller, location client, Umeng push, the Baidu map SDK and Bugly crash reporting. Bugly
 * uploads only from the main process, which is found by reading the process name from /proc. A
 * push-notification click opens a fragment in the rootfragcontent container. It does this directly
 * when an activity has been registered through setActivity. Otherwise it builds an Action and
 * passes it to LoginSuccessfullyAction.
 */
package com.ralbelio.careworker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.module.AppGlideModule;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.ralbelio.base.VitoBaseLib;
import com.ralbelio.base.action.Action;
import com.ralbelio.base.action.LoginSuccessfullyAction;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.CrashHandler;
import com.ralbelio.careworker.account.LoginCtrller;
import com.ralbelio.careworker.controller.LocationService;
import com.ralbelio.careworker.fragments.OrderInfoFragment;
import com.ralbelio.careworker.fragments.URLFragment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends MultiDexApplication {
	private static final String TAG = MyApplication.class.getSimpleName();

	public static boolean isLogin = false;
	/**
	 * Read by the notification click handler and cast to MainActivity, so it must hold a
	 * MainActivity or null. Any other Activity type throws ClassCastException on a click.
	 */
	private Activity mActivity;
	private CrashHandler mCrashHandler = null;
	
	@Override
	public void onCreate() {
		super.onCreate();

		//统一异常处理模块
		mCrashHandler = CrashHandler.getInstance();
		mCrashHandler.init(this);
		VitoBaseLib.init(this);
        LoginCtrller.getInstance().init(this);
        LocationService.getInstance().initClient(this);
		//初始化友盟推送
		initUmengPush();
		SDKInitializer.initialize(this);

		// 获取Context
		Context context = getApplicationContext();
		// 获取当前包名
		String packageName = context.getPackageName();
		// 获取当前进程名
		String processName = getProcessName(android.os.Process.myPid());
		// 设置是否为上报进程
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		// Upload is enabled when the name equals the package name, or when the name could not be
		// read. A secondary process named like "com.ralbelio.careworker:push" does not match and
		// does not upload.
		strategy.setUploadProcess(processName == null || processName.equals(packageName));
		// 初始化Bugly
		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
		
	}

	public Activity getActivity() {
		return mActivity;
	}
	public void setActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	private void initUmengPush(){
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				Log.d(TAG, "deviceToken : " + deviceToken);
				// The device token is handed to the login controller on every successful
				// registration.
				LoginCtrller.getInstance().updatePushDeviceToken(deviceToken);
			}
			@Override
			public void onFailure(String s, String s1) {
				Log.d(TAG, "s : " + s);
				Log.d(TAG, "s1 : " + s1);
			}
		});
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage uMessage) {

			}
			@Override
			public void launchApp(Context context, UMessage uMessage) {
				super.launchApp(context, uMessage);

				//在此可以根据友盟后手过来的小心内容进行具体的操作等
				MainActivity mainActivity = (MainActivity) getActivity();
                // The after_open key chooses the screen, either "go_url" or "go_order". The
                // open_param key carries either the URL or the order data.
                String afterOpen = uMessage.extra.get("after_open");
				if(mainActivity != null){
					FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
					Fragment fragment = null;
					Bundle bundle = new Bundle();
					if("go_url".equals(afterOpen) && uMessage.extra.get("open_param") != null) {
						fragment = FragmentFactory.getInstance().createFragment(URLFragment.class);
						if(uMessage.extra.get("open_param").startsWith("/")) {
							bundle.putString("BaseUrl", uMessage.extra.get("open_param"));
						}else{
							bundle.putString("WholeUrl", uMessage.extra.get("open_param"));
						}
					}else if("go_order".equals(afterOpen) && uMessage.extra.get("open_param") != null){
						fragment = FragmentFactory.getInstance().createFragment(OrderInfoFragment.class);
						String orderinfo = uMessage.extra.get("open_param");
						// Only the first comma-separated field is used as the order id. For
						// example, "88,abc" gives omId "88".
						String[] orderinfos = orderinfo.split(",");
						if(orderinfos == null || orderinfo.length() < 2) return;
						bundle.putString("omId", orderinfos[0]);
						bundle.putString("title", "订单详情");

					}
					if(fragment != null) {
						fragment.setArguments(bundle);
						transaction.replace(R.id.rootfragcontent, fragment);
						transaction.addToBackStack(null);
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						// commitAllowingStateLoss does not throw if the activity has already saved
						// its state, where commit() would throw IllegalStateException.
						transaction.commitAllowingStateLoss();
					}
				}else{
					// With no registered activity, the same target is described by fragment class
					// name and a parameter map. That description is passed to
					// LoginSuccessfullyAction instead of being shown now.
					Action act = new Action();
					act.setmActionType("Fragment");
					act.setContentName("rootfragcontent");
					Map<String, String> mApplierInfo = new HashMap<String, String>();
					if("go_url".equals(afterOpen) && uMessage.extra.get("open_param") != null) {
						act.setFragmentName("com.ralbelio.careworker.fragments.URLFragment");
						if(uMessage.extra.get("open_param").startsWith("/")) {
							mApplierInfo.put("BaseUrl", uMessage.extra.get("open_param"));
						}else{
							mApplierInfo.put("WholeUrl", uMessage.extra.get("open_param"));
						}
					}else if("go_order".equals(afterOpen) && uMessage.extra.get("open_param") != null){
						act.setFragmentName("com.ralbelio.careworker.fragments.OrderInfoFragment");
						String orderinfo = uMessage.extra.get("open_param");
						String[] orderinfos = orderinfo.split(",");
						if(orderinfos == null || orderinfo.length() < 2) return;
						mApplierInfo.put("omId", orderinfos[0]);
						mApplierInfo.put("title", "订单详情");

					}
					// The fragment name is set only when after_open matched "go_url" or "go_order"
					// with a non-null open_param. In every other case nothing is handed off and
					// only the log line runs.
					if(act.getFragmentName() != null && act.getFragmentName().length() > 0) {
						act.setmParameters((HashMap<String, String>)mApplierInfo);
						LoginSuccessfullyAction.setOnLoginSuccessfully(act);
					}

					Log.d("MyApplication", "startActivity");

				}
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	/**
	 * Reads the first line of /proc/<pid>/cmdline. trim removes the trailing NUL padding because
	 * it strips every char up to U+0020. Any failure while opening or reading returns null, and
	 * the reader is closed in finally.
	 */
	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	public final class MyAppGlideModule extends AppGlideModule{

	}

}
