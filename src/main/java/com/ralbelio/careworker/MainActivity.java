/*
 * Hosts a single root fragment container and shows a splash background until both a three-second
 * timer and the auto-login attempt have finished. It then installs a guide fragment on first
 * launch and the main fragment otherwise. After that it reacts to Action events from EventBus: it
 * resets login state, clears the container and, after a short delay on its own Handler, installs
 * the main or login fragment or replays a stored action. While visible it binds UpdateService and
 * runs the location service. On the home screen it needs two back presses within two seconds to
 * exit.
 */
package com.ralbelio.careworker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ralbelio.base.action.Action;
import com.ralbelio.base.action.ActionParser;
import com.ralbelio.base.action.LoginSuccessfullyAction;
import com.ralbelio.base.helper.StartUpHelper;
import com.ralbelio.base.ui.ActionBarCtrller;
import com.ralbelio.base.ui.VitoBaseActivity;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.update.UpdateConfig;
import com.ralbelio.base.update.UpdateService;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.ViewFindUtils;
import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.careworker.account.LoginCtrller;
import com.ralbelio.careworker.account.LoginInfo;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.careworker.account.LoginResultCallBack;
import com.ralbelio.careworker.controller.AddressHelper;
import com.ralbelio.careworker.fragments.GuideFragment;
import com.ralbelio.careworker.fragments.LoginFragment;
import com.ralbelio.careworker.fragments.MainActivityFragment;
import com.ralbelio.careworker.helpers.HomeMoreFunHelper;
import com.ralbelio.careworker.helpers.MoreHelper;

import de.greenrobot.event.EventBus;

public class MainActivity extends VitoBaseActivity implements JsonLoaderCallBack, BaseFragment.BackHandledInterface {

    /**
     * Key under which the support fragment manager saves fragment state; it is stripped on create
     * and on restore so old fragments are never rebuilt and initFragment alone decides what is
     * shown.
     */
    private static final String FRAGMENTS_TAG = "android:support:fragments";
    private static final String TAG = MainActivity.class.getName();
    /**
     * Static handle to the live instance; a newly created instance finishes the one held here, so
     * an older instance closes when a new one starts.
     */
    public static MainActivity mLauncherUI = null;
    public UpdateService mService = null;
    /**
     * Becomes true once initFragment has committed the first fragment; back presses are ignored
     * until then.
     */
    boolean mFragmentInited = false;
    /**
     * Guards against handling repeated ReLogin or LoginOut events: it is set when one is handled
     * and cleared when a fragment other than LoginFragment is selected.
     */
    boolean mIsLogin = false;

    /**
     * Runs every delayed step of this activity, so onDestroy can drop all of them at once.
     */
    private Handler mWorkingHandler = null;

    private boolean mIsActivityDestroyed = false;

    /**
     * The fragment that last registered through setSelectedFragment; it gets the first chance to
     * consume a back press when the back stack is not empty.
     */
    private BaseFragment mCurrentFragment = null;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState");


        // Removing the saved fragment state before super restores keeps the framework from
        // recreating stale fragments.
        if (savedInstanceState != null) {
            savedInstanceState.remove(FRAGMENTS_TAG);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nulling the saved fragment state before super.onCreate stops the support library from
        // re-adding fragments after recreation; the startup sequence below builds them anew.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable(FRAGMENTS_TAG, null);
        }
        super.onCreate(savedInstanceState);

        // The launch image stays as the window background, acting as the splash screen, until
        // initFragment switches it to white.
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.start_page));
        setStatusBarTintResource(android.R.color.transparent);
        LoginInfo.getInstance();
        LoginInfo.init(this);

        HomeMoreFunHelper.getInstance().init(this);
        MoreHelper.getInstance().init(this);

        MobclickAgent.onProfileSignIn("userID");

        // Update settings are filled in here, before onStart binds UpdateService, whose connection
        // callback starts the update check.
        UpdateConfig.getInstance().setBaseUrl("https://203.0.113.10");
        UpdateConfig.getInstance().setSysType("ejey");
        UpdateConfig.getInstance().setGetUpdateURL("https://203.0.113.10/base/apk/apkManage/checkUpApk.htm");

        // setNavigationBarColor exists only from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.white));
        }

        PushAgent.getInstance(this).onAppStart();


        if (mLauncherUI != null) {
            mLauncherUI.finish();
        }

        MyApplication application = (MyApplication) getApplication();
        application.setActivity(this);

        mTextJump.setVisibility(View.GONE);
        mTextJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mLauncherUI = this;

        // Splash timer: after 3000 ms it marks the start time as over and tries initFragment,
        // which proceeds only if the login outcome is also known.
        mWorkingHandler = new Handler();
        mWorkingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mStartTimeOver = 1;
                initFragment();
            }
        }, 3000);

        // Without auto-login the outcome is known at once as 0, so the timer alone triggers the
        // first fragment.
        LoginInfo loginInfo = LoginInfo.getInstance();
        if (loginInfo.isAutoLogin()) {
            // The callback is installed on the LoginCtrller singleton before AutoLogin starts, so
            // it is in place when the result comes back; both outcomes record mIsLoginOk and retry
            // initFragment.
            LoginCtrller.getInstance().setmCallBack(new LoginResultCallBack() {
                @Override
                public void LoginSuccess(String other_info) {
                    MyApplication.isLogin = true;
                    mIsLoginOk = 1;
                    initFragment();
                }

                @Override
                public void LoginFail(String re) {
                    mIsLoginOk = 0;
                    initFragment();
                }

                @Override
                public void PushDeviceTokenOk() {

                }

                @Override
                public void PushDeviceTokenFail() {

                }
            });
            LoginCtrller.getInstance().AutoLogin();
        } else {
            mIsLoginOk = 0;
        }

    }


    @Override
    public void initActionBar() {
        // Styles the shared ActionBarCtrller singleton after the base action bar setup; each call
        // sets the colours and text sizes again.
        super.initActionBar();
        ActionBarCtrller.getInstance().setActionBarBg(getResources().getColor(R.color.white));
        ActionBarCtrller.getInstance().setLeftImgRes(R.drawable.jzhg30);
        ActionBarCtrller.getInstance().setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.text_middle_l));
        ActionBarCtrller.getInstance().setLeftTextSize(getResources().getDimensionPixelSize(R.dimen.text_middle_m));
        ActionBarCtrller.getInstance().setRightTextSize(getResources().getDimensionPixelSize(R.dimen.text_middle_m));
        ActionBarCtrller.getInstance().setTitleTextColor(getResources().getColor(R.color.redViolet02));
        ActionBarCtrller.getInstance().setLeftTextColor(getResources().getColor(R.color.actionbar_left_text_color));
        ActionBarCtrller.getInstance().setRightTextColor(getResources().getColor(R.color.actionbar_right_text_color));

    }

    /**
     * -1 until the 3000 ms timer fires, then 1.
     */
    private int mStartTimeOver = -1;
    /**
     * -1 while auto-login is pending, 0 on failure or when auto-login is off, 1 on success.
     */
    private int mIsLoginOk = -1;

    private void initFragment() {
        // Both preconditions must hold, so whichever of the timer and the login callback arrives
        // second passes this check. For example, if login finishes at 1 s it returns here and the
        // 3 s timer builds the fragment; if login finishes at 5 s the timer returns here and the
        // login callback builds it.
        if (mStartTimeOver == 1 && mIsLoginOk != -1) {
            mTextJump.setVisibility(View.GONE);
            // Window and status bar changes are posted to the UI thread so they take effect
            // whichever thread called initFragment.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.rootfragcontent).setBackgroundResource(android.R.color.white);
                    getWindow().setBackgroundDrawableResource(android.R.color.white);
                    setStatusBarTintResource(R.color.actionbar_selector_color);
                }
            });
            Fragment newFragment;
            // First launch shows the guide; later launches go straight to the main fragment.
            boolean firstBoot = StartUpHelper.getInstance(this).isFirstOpen();
            if (firstBoot) {
                newFragment = FragmentFactory.getInstance().createFragment(GuideFragment.class);
            } else {
                newFragment = FragmentFactory.getInstance().createFragment(MainActivityFragment.class);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.rootfragcontent, newFragment);
            // commitAllowingStateLoss lets the swap go through even after state has been saved,
            // for example when a delayed callback fires while the activity is in the background.
            transaction.commitAllowingStateLoss();

            mFragmentInited = true;

            // Runtime permissions are requested only after the first fragment is in place.
            checkPermission(MainActivity.this);

        }
    }

    /**
     * Empties the root container: it pops every back stack entry synchronously, then removes the
     * fragment left in the container. Callers post a replacement afterwards.
     */
    private void clearFragment() {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment mainFragment = fm.findFragmentById(R.id.rootfragcontent);
        if (null != mainFragment) {
            fm.beginTransaction().remove(mainFragment).commitAllowingStateLoss();
        }
    }

    /**
     * When any one of the five storage, location and phone-state permissions is not granted,
     * requests all five together with request code 0; nothing is requested if all are held.
     */
    public boolean checkPermission(Activity in_act) {
        if ((ContextCompat.checkSelfPermission(in_act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(in_act, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(in_act, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)||
                (ContextCompat.checkSelfPermission(in_act, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)||
                (ContextCompat.checkSelfPermission(in_act, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            // 没有获取 到权
            ActivityCompat.requestPermissions(in_act,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE}, 0);
        }
        return false;
    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {

    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {

    }

    /**
     * Bound in onStart and unbound in onStop, so each start connects again and triggers another
     * startUpdate; the cast to LocalBinder depends on UpdateService running in this process.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            UpdateService.LocalBinder binder = (UpdateService.LocalBinder) service;
            mService = binder.getService();
            mService.setActivity(MainActivity.this);
            mService.startUpdate(0);
        }
    };

    /**
     * Called by fragments through BackHandledInterface; selecting any fragment other than
     * LoginFragment re-arms ReLogin and LoginOut handling.
     */
    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.mCurrentFragment = selectedFragment;
        if (!(mCurrentFragment instanceof LoginFragment)) {
            mIsLogin = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws if a subscriber registers twice, and onResume runs many times, so
        // registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mIsActivityDestroyed = false;
        //友盟统计
        MobclickAgent.onResume(this);

        // Location updates run only while the activity is in the foreground: they start here and
        // stop in onPause.
        AddressHelper.getInstance().startLocService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);

        AddressHelper.getInstance().stopLocService();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, UpdateService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(mConnection);
    }

    @Override
    protected void onDestroy() {
        // Cancels the splash timer and any delayed fragment swaps so none of them runs on a
        // destroyed activity.
        mWorkingHandler.removeCallbacksAndMessages(null);
        // Only the current instance clears the static handle and the application's activity
        // reference, so destroying an older, already replaced instance leaves the newer one's
        // references intact.
        if (mLauncherUI == this) {
            mLauncherUI = null;
            ((MyApplication) getApplication()).setActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    //处理 重新登录、自动登录后执行之前action
    public synchronized void onEventMainThread(final Action event) {
        // EventBus delivers Action events here on the main thread; the branch is chosen by the
        // action type string, and types not listed are ignored.
        String eventtype = event.getmActionType();
        if (eventtype.equals("ReLogin") || eventtype.equals("LoginOut")) {
            // A second ReLogin or LoginOut is ignored until setSelectedFragment clears mIsLogin.
            if (mIsLogin) {
                Log.i(TAG, "onEventMainThread  un_run");
                return;
            }
            mIsLogin = true;
            if (eventtype.equals("ReLogin")) {
                ToastShow.toastShow(R.string.relogin_tip, Toast.LENGTH_SHORT);
                //取消登录
                MyApplication.isLogin = false;
            }
            if (eventtype.equals("LoginOut")) {
                //退出登录
                MyApplication.isLogin = false;
            }
            // Same reset as LoginFromHome, but this branch then reloads the main fragment rather
            // than the login fragment.
            LoginResult.getInstance().setLoginData(null);
            LoginResult.getInstance().setIsLoginOK(false);
            LoginInfo.getInstance().autoLogin(false);
            //返回首页
            clearFragment();
            // The replacement is posted 1000 ms later and skipped if the activity was destroyed
            // meanwhile; the factory builds MainActivityFragment from its package and class name.
            mWorkingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityDestroyed(MainActivity.this)) {
                        return;
                    }
                    FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
                    Fragment fg = FragmentFactory.getInstance().createFragment("com.ralbelio.careworker.fragments", "MainActivityFragment");
                    transaction.replace(R.id.rootfragcontent, fg);
                    transaction.commitAllowingStateLoss();

                }
            }, 1000);

        } else if (eventtype.equals("DoHisAction")) {
            // After 500 ms the action saved in LoginSuccessfullyAction is replayed, then cleared
            // so it runs only once.
            mWorkingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //执行之前的action
                    ActionParser.getInstance().parseAction(MainActivity.this, LoginSuccessfullyAction.getOnLoginSuccessfully(), true);
                    LoginSuccessfullyAction.setOnLoginSuccessfully(null);
                }
            }, 500);

        } else if (eventtype.equals("BackToHomePage")) {
            //返回首页
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Once the back stack is emptied, a MoveHomePage action carrying the same content name
            // is posted 1000 ms later for other subscribers.
            mWorkingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Action mss = new Action();
                    mss.setmActionType("MoveHomePage");
                    mss.setmContentName(event.getmContentName());
                    EventBus.getDefault().post(mss);
                }
            }, 1000);

        } else if (eventtype.equals("BackToHomeAndToCharge")) {
            //返回首页
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // After 1000 ms, the action registered under the tag "chongzhi" in HomeMoreFunHelper
            // is run.
            mWorkingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Action localac = HomeMoreFunHelper.getInstance().getActionByTag("chongzhi");
                    ActionParser.getInstance().parseAction(MainActivity.this, localac, true);
                }
            }, 1000);

        }else if(eventtype.equals("HomeTabSelect")){
            // Logged-in users always move to the selected tab. Otherwise tabs 1, 3 and 4 need a
            // login prompt and any other tab moves directly; for example, content name 3 with
            // isLogin false opens the dialog, while 2 posts MoveHomePage.
            Action mss = new Action();
            boolean isOpenLogin ;
            if(MyApplication.isLogin){
                isOpenLogin = false;
            }else{
                String tabMsg = event.getmContentName();
                isOpenLogin = false;
                switch (tabMsg){
                    case "1":
                        isOpenLogin = true;
                        break;
                    case "3":
                        isOpenLogin = true;
                        break;
                    case "4":
                        isOpenLogin = true;
                        break;
                }
            }
            if(isOpenLogin){
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_login,null);
                // The dialog is not cancelable, so only its confirm or cancel view closes it.
                final Dialog builder = new AlertDialog.Builder(this).create();
                builder.setCancelable(false);
                builder.show();
                // The custom view is set after show(), once the dialog has created its default
                // window content, so it replaces that content.
                builder.getWindow().setContentView(view);

                ((TextView)ViewFindUtils.find(view,R.id.tv_message)).setText(R.string.login_msg);
                ViewFindUtils.find(view,R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm posts LoginFromHome, which this same method handles by loading
                        // the login fragment.
                        Action mssLogin = new Action();
                        mssLogin.setmActionType("LoginFromHome");
                        EventBus.getDefault().post(mssLogin);
                        builder.dismiss();
                    }
                });
                ViewFindUtils.find(view, R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
            }else{
                mss.setmActionType("MoveHomePage");
                mss.setmContentName(event.getmContentName());
                EventBus.getDefault().post(mss);
            }

        }else if (eventtype.equals("LoginFromHome")) {
            // Unlike ReLogin, this branch leaves mIsLogin and MyApplication.isLogin untouched and
            // loads LoginFragment after 1000 ms.
            LoginResult.getInstance().setLoginData(null);
            LoginResult.getInstance().setIsLoginOK(false);
            LoginInfo.getInstance().autoLogin(false);
            clearFragment();
            mWorkingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityDestroyed(MainActivity.this))
                        return;
                    FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
                    Fragment fg = FragmentFactory.getInstance().createFragment("com.ralbelio.careworker.fragments", "LoginFragment");
                    transaction.replace(R.id.rootfragcontent, fg);
                    transaction.commitAllowingStateLoss();

                }
            }, 1000);

        }
    }

    /**
     * Activity.isDestroyed exists only from API 17; earlier versions fall back to the
     * mIsActivityDestroyed field.
     */
    private boolean isActivityDestroyed(Activity in_act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return in_act.isDestroyed();
        } else {
            return mIsActivityDestroyed;
        }
    }

    /**
     * 0 means no recent press and 1 means a first press within the last 2 s; the field is volatile
     * because a background thread resets it.
     */
    private volatile int mBackKeyPressedTimes = 0;

    // 在首页连按两次返回键退出
    @Override
    public void onBackPressed() {
        // Before the first fragment is installed, back presses do nothing.
        if (!mFragmentInited)
            return;

        // With an empty back stack the root fragment decides: on the main fragment the first press
        // only shows a toast, and on any other fragment it rebuilds the start fragment through
        // initFragment.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            Fragment topfragment = getSupportFragmentManager().findFragmentById(R.id.rootfragcontent);
            if (mBackKeyPressedTimes == 0) {
                if (topfragment instanceof MainActivityFragment) {
                    mBackKeyPressedTimes = 1;
                    ToastShow.toastShow(R.string.login_exit, Toast.LENGTH_SHORT);
                } else {
                    initFragment();
                }
                // A background thread resets the counter 2000 ms later, even if its sleep is
                // interrupted. For example, presses at 0 s and 1.5 s exit, while presses at 0 s
                // and 2.5 s show the toast twice.
                new Thread() {
                    public void run() {

                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            mBackKeyPressedTimes = 0;
                        }

                    }
                }.start();
            } else if (mBackKeyPressedTimes == 1) {
                // A second press inside the window falls through to the default behaviour, which
                // finishes the activity when the back stack is empty.
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else if (!(null != mCurrentFragment && mCurrentFragment.onBackPressed())) {
            // With entries on the back stack, the current fragment may consume the press; if it
            // does not, or none is set, the top entry is popped.
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

}
