/*
 * Hosts a WebView page whose address, title and right-hand action-bar button come from the
 * fragment's argument Bundle. Before each load it copies the app's HTTP session cookie into the
 * WebView cookie store. InitContent configures the WebView and registers this object as a
 * JavaScript bridge, then either loads the built URL or posts a permission query whose JSON reply
 * picks one of two statistics pages. Pages call back through @JavascriptInterface methods to go
 * back, pop the back stack, ask for login, block back navigation or pick and upload an image.
 * Chooser and map results return through onActivityResult, and downloaded files are remembered by
 * name in SharedPreferences so later clicks open the saved copy.
 */
package com.ralbelio.careworker.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralbelio.base.action.Action;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.SharedPreferenceUtil;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.httplibslc.HttpRequest;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.httplibslc.UploadFiles;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.base.utils.network.jsonpaser.JsonUtils;
import com.ralbelio.base.utils.network.jsonpaser.UUidUtils;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.careworker.utils.VitoUtil;
import com.ralbelio.encrypt.MD5;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_url)
public class URLFragment extends BaseFragment implements Handler.Callback {
	/**
	 * Callback handed over by the pre-Lollipop openFileChooser overloads. It is held until
	 * onActivityResult answers FILECHOOSER_RESULTCODE, then cleared. While it is null, a pick
	 * under that code is uploaded for the JavaScript openFileChooser path instead.
	 */
	public ValueCallback<Uri> mUploadMessage;
	/**
	 * Callback from onShowFileChooser. It receives exactly one array, either with the picked Uri
	 * or empty, and is then set to null.
	 */
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	/**
	 * Request codes tell onActivityResult which picker returned. The WebView chooser and the
	 * JavaScript openFileChooser both use 1001, so mUploadMessage decides which path handles the
	 * result.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1001;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 1002;
	public static final int REQUEST_MAP_CODE = 1003;

	/**
	 * Name of the page's JavaScript function and an id to echo back after a successful upload.
	 * openFileChooser(String, String) sets both; uploadFile's onPostExecute uses them and clears
	 * the name.
	 */
	String jsFileChooserCallback;
	String jsCallbackId;
	/**
	 * Message code that back() posts to mHand so the back press runs on the UI thread.
	 */
	private final int MSG_GOBACK = 0x01;
	@ViewInject(R.id.vitowebView)
	private WebView mWebView;

	private Handler mHand = null;

	private ProgressDialog mProgressDialog;

	private View mRootView = null;

	/**
	 * When true, the title follows the page title once the WebView has history. It is read from
	 * the "bWebTittle" argument and defaults to true.
	 */
	private boolean mIsWebName = true;

	/**
	 * Set by the page through isGoback. When false, onBackPressed does not step back through
	 * WebView history even if history exists.
	 */
	private boolean mCanGoback = true;

	@ViewInject(R.id.actionbar_head)
	RelativeLayout relativeLayoutHead;

	/**
	 * Static, so it is shared by every instance. The first onCreate installs it as the
	 * process-wide java.net CookieHandler and accepts all cookies.
	 */
	private static CookieManager cookieManager = null;

	/**
	 * Arguments captured in InitContent. createShareIntent reads "BaseUrl" from this field, so
	 * sharing relies on InitContent having run.
	 */
	private Bundle bun;
	private static final String TAG = URLFragment.class.getName();

	private JsonLoader mJsonLoader;

	/**
	 * Handles the reply to the permission request sent from InitContent. The data string "true"
	 * loads the administrator statistics page, and any other non-null value loads the personal
	 * one. A null value loads nothing. The cast assumes this loader only serves that one request.
	 */
	@Override
	public void onJsonDataGetSuccess(Object re_data, int reqcode) {
		super.onJsonDataGetSuccess(re_data, reqcode);
		hideWaitDialog();
		VitoJsonTemplateBean<String> permissionInfo = (VitoJsonTemplateBean<String>) re_data;
		String hasPermission = permissionInfo.getData();
		if (hasPermission != null) {
			if (hasPermission.equals("true")) {
				loadUrl("http://www.portal.example/quarter/attendanceStatistics/administratorsSta.HTML");
			} else {
				loadUrl("http://www.portal.example/quarter/attendanceStatistics/personalStatistics.HTML");
			}
		}
	}

	/**
	 * On failure only the wait dialog is hidden, so the WebView stays empty.
	 */
	@Override
	public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
		super.onJsonDataGetFailed(re_code, re_info, reqcode);
		hideWaitDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the first instance creates and installs the manager; later fragments reuse it.
		if (cookieManager == null) {
			cookieManager = new CookieManager();
			cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
			CookieHandler.setDefault(cookieManager);
		}
	}

	/**
	 * Returns true when the WebView consumed the back press by going back in its own history, and
	 * false to let the host handle it. Example: after the page calls isGoback("false"), the result
	 * is false even with history present.
	 */
	@Override
	public boolean onBackPressed() {
		boolean canback = false;
		if (mWebView.canGoBack() && mCanGoback) {
			mWebView.goBack();
			canback = true;
		}
		return canback;
	}

	/**
	 * While visible, the window resizes for the soft keyboard so inputs in the page stay on
	 * screen. onPause switches it back to ADJUST_PAN.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void openURL(String URL) {
		mWebView.loadUrl(URL);
	}

	/**
	 * Bridge methods are called on a WebView background thread, not the UI thread. This one posts
	 * MSG_GOBACK to mHand, and handleMessage presses the activity's back button on the UI thread.
	 */
	@JavascriptInterface
	public void back() {
		mHand.sendEmptyMessage(MSG_GOBACK);
	}

	/**
	 * mHand must exist before the WebView is set up, because page callbacks post to it. Arguments
	 * are then assumed non-null; a missing Bundle would throw here.
	 */
	@Override
	protected void InitContent() {
		super.InitContent();

		mHand = new Handler(this);
		initWebView(mWebView);

		bun = getArguments();
		if (bun.getString("rightBtnText") != null) {
			mRightView.setText(bun.getString("rightBtnText"));
			mRightView.setVisibility(View.VISIBLE);
			mRightView.setTextColor(getResources().getColor(R.color.text_black));
			mRightView.setCompoundDrawables(null, null, null, null);
		}
		if (bun.getString("titleType") != null
				&& bun.getString("titleType").equals("no")) {
			relativeLayoutHead.setVisibility(View.GONE);
		}
		if (bun.getString("tText") != null) {
			mTitle.setText(bun.getString("tText"));
		}
		if (bun.getString("bWebTittle") != null) {
			mIsWebName = Boolean.valueOf(bun.getString("bWebTittle"));
		} else {
			mIsWebName = true;
		}

		// "BaseUrl" wins over "WholeUrl" and is prefixed with the portal host. need_mobile and
		// need_userid are appended as "&name=value", so the base must already carry a query.
		// Example: BaseUrl "/p.htm?a=1", need_userid "uid", user id 42 → host +
		// "/p.htm?a=1&uid=42".
		String temp_url = "";
		if (bun.getString("BaseUrl") != null) {
			temp_url = temp_url + "http://www.portal.example"+ bun.getString("BaseUrl");
		} else if (bun.getString("WholeUrl") != null) {
			temp_url = temp_url + bun.getString("WholeUrl");
		}
		if (bun.getString("need_mobile") != null) {
			temp_url = temp_url + "&" + bun.getString("need_mobile") + "="
					+ LoginResult.getInstance().getLoginData().getMobile();
		}
		if (bun.getString("need_userid") != null) {
			temp_url = temp_url + "&" + bun.getString("need_userid") + "="
					+ LoginResult.getInstance().getLoginData().getUserId();
		}
		
		Log.i("ch", "temp_url......."+temp_url);
		// The title text is compared with two fixed strings. The second match sends the permission
		// request instead of loading temp_url, and onJsonDataGetSuccess then chooses the page.
		final String tText = bun.getString("tText");
		if(tText != null && tText.equals("智慧公交")){
			initLocationClient();
		}

		if (tText != null && tText.equals("考勤")) {
			mJsonLoader = new JsonLoader(getActivity(), this);
			RequestVo rv = new RequestVo();
			rv.requestUrl = "http://www.portal.example/base/authoriza/func/filter.htm";
			rv.requestDataMap = new HashMap<String, String>();
			// Each request gets a fresh UUID as msgId. "uri" names the view whose access the
			// server checks.
			rv.requestDataMap.put("msgId", UUidUtils.getUUID());
			rv.requestDataMap.put("uri", "/view/quarter/attendanceStatistics/attendCompanyList");
			mJsonLoader.load(rv, null,
					new TypeReference<VitoJsonTemplateBean<String>>() {
					}, JsonLoader.MethodType.MethodType_Post, 0);
			// The dialog stays up until either JSON callback hides it.
			showWaitDialog();
		}else{
			loadUrl(temp_url);
		}
	}

	private void initLocationClient() {
	}

	/**
	 * "rightBtnUrl" opens a new URLFragment for that relative path. Otherwise, if "share" is
	 * present, a share chooser opens. rightBtnUrl takes priority when both are set.
	 */
	@Override
	public void onClickActionbarRightBtn(View view) {
		super.onClickActionbarRightBtn(view);
		Bundle bun = getArguments();
		if (bun.getString("rightBtnUrl") != null) {
			startOtherFG("BaseUrl", bun.getString("rightBtnUrl"));
		} else if (bun.getString("share") != null) {
			shareAction(getActivity());
		}
	}

	/**
	 * Gives the page the app's login session. The session cookie from HttpRequest is written for
	 * in_url twice: once under its own name and once as JSESSIONID, both with the cookie's domain.
	 * Without a session cookie the page loads with whatever cookies the WebView already holds.
	 */
	private void loadUrl(String in_url)

	{
		// On older platforms CookieSyncManager must be created before the cookie manager's changes
		// can be synced.
		CookieSyncManager.createInstance(getActivity());
		android.webkit.CookieManager cookieManager = android.webkit.CookieManager
				.getInstance();
		HttpCookie sessionCookie = HttpRequest.getInstance().mCookieList;
		if (sessionCookie != null) {
			cookieManager.getCookie(in_url);
			String setcookiestring = sessionCookie.getName() + "="
					+ sessionCookie.getValue() + ";domain="
					+ sessionCookie.getDomain();
			String setcookiestring2 = "JSESSIONID=" + sessionCookie.getValue()
					+ ";domain=" + sessionCookie.getDomain();

			cookieManager.setCookie(in_url, setcookiestring);
			cookieManager.setCookie(in_url, setcookiestring2);
			cookieManager.getCookie(in_url);
			// Before Lollipop cookies are persisted with CookieSyncManager.sync(); from Lollipop
			// on with CookieManager.flush(). Either way this happens before the page request is
			// issued.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.getInstance().sync();
			} else {
				android.webkit.CookieManager.getInstance().flush();
			}
		}

		mWebView.loadUrl(in_url);
	}

	/**
	 * The child URLFragment gets only in_key → in_url. The parent's "right_need_userid" is copied
	 * as "need_userid", so the child appends the user id to its URL.
	 */
	private void startOtherFG(String in_key, String in_url) {
		Fragment fg = FragmentFactory.getInstance().createFragment(
				URLFragment.class);
		Bundle bun = new Bundle();
		bun.putString(in_key, in_url);
		Bundle bun_pre = getArguments();
		if (bun_pre.getString("right_need_userid") != null) {
			bun.putString("need_userid", bun_pre.getString("right_need_userid"));
		}
		fg.setArguments(bun);
		changeMainFragment(fg, true);
	}

	private void shareAction(Activity in_ctx) {
		in_ctx.startActivity(createShareIntent(in_ctx));
	}

	/**
	 * The shared text is a fixed label, the portal host and the BaseUrl argument, sent as a
	 * plain-text ACTION_SEND.
	 */
	private Intent createShareIntent(Activity in_ctx) {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		final String web_root = "http://www.portal.example";
		String shareStr = "招聘地址" + web_root + bun.getString("BaseUrl");

		shareIntent.setType("text/*");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareStr);
		return shareIntent;
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWebView(WebView wv)

	{
		LinearLayout.LayoutParams mWebViewLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		wv.setLayoutParams(mWebViewLP);

		// Starts at 25% scale. Together with the wide viewport and overview mode, wide pages first
		// appear fitted to the screen width.
		wv.setInitialScale(25);

		wv.setDownloadListener(new MyWebViewDownLoadListener());

		wv.setVerticalScrollbarOverlay(true);
		WebSettings webSettings = wv.getSettings();

		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(false);

		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);

		// 设置支持使用插件
		webSettings.setPluginState(WebSettings.PluginState.ON);

		// 设置web存储路径
		String cacheDirPath = getActivity().getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		// 启用地理定位
		webSettings.setGeolocationDatabasePath(cacheDirPath);

		webSettings.setBlockNetworkImage(false);
		webSettings.setBlockNetworkLoads(false);
		// 设置可以存储
		webSettings.setDomStorageEnabled(true);
		// 设置缓存大小
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		// 设置Application Caches缓存目录
		String appCachePath = getActivity().getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCachePath);
		// 开启Application Cache
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		// 设置缓存模式：不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDatabaseEnabled(true);
		String databasePath = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(databasePath);
		// 设置启用地理定位
		webSettings.setGeolocationEnabled(true);

		// The same fragment is exposed as "vito" and "js", so page scripts can reach its
		// @JavascriptInterface methods under either name. "AndroidJS" exposes the JSInterface
		// instance.
		wv.addJavascriptInterface(this, "vito");
		wv.addJavascriptInterface(this, "js");
		// mJSInterface is a field initializer, so it is already set when InitContent reaches this
		// line.
		wv.addJavascriptInterface(mJSInterface, "AndroidJS");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start shows the wait dialog and the matching onPageFinished hides it,
				// so redirects show it repeatedly.
				showWaitDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideWaitDialog();
				super.onPageFinished(view, url);
				// One millisecond after each finished page, handleMessage runs a jQuery click on
				// #play_button. The script assumes the page defines $.
				mHand.sendEmptyMessageDelayed(0x02, 1);
				// The title is refreshed here and again in onReceivedTitle, so it stays current
				// whichever callback fires last.
				updateWebTittle(mWebView.getTitle());

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书校验失败时取消请求
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,

			String description, String failingUrl) {

				Log.i(TAG, "Load web page, onReceivedError { " + errorCode + ", "
						+ description + ", " + failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// A URL whose text ends in ".apk" goes to the system as ACTION_VIEW and is not loaded
			// in the WebView. Example: "…/app.apk?v=2" does not end with ".apk", so it loads
			// normally.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)

			{
				Log.d("", "shouldOverrideUrlLoading->" + url);
				if (url.endsWith(".apk")) {
					Uri uri = Uri.parse(url);
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
					getActivity().startActivity(viewIntent);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {
			// The positive button grants access and retains the choice (third argument true); the
			// negative button denies without retaining. Closing the dialog any other way leaves
			// the callback uninvoked.
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage("是否允许访问您的地理位置信息？");
				DialogInterface.OnClickListener dialogButtonOnClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int clickedButton) {
						if (DialogInterface.BUTTON_POSITIVE == clickedButton) {
							callback.invoke(origin, true, true);
						} else if (DialogInterface.BUTTON_NEGATIVE == clickedButton) {
							callback.invoke(origin, false, false);
						}
					}
				};
				builder.setPositiveButton("允许", dialogButtonOnClickListener);
				builder.setNegativeButton("取消", dialogButtonOnClickListener);
				builder.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				updateWebTittle(title);
			}

			// Grants twice the space asked for. Example: spaceNeeded 3 MB → quota 6 MB.
			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			// Always grants 1024 * 1024 * 5 = 5,242,880 bytes, whatever size is requested.
			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(1024 * 1024 * 5);
			}

			// The alert text appears as a toast and is confirmed at once, so the script continues
			// without waiting. Returning true suppresses the default dialog.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				ToastShow.toastShow(message, Toast.LENGTH_SHORT);
				result.confirm();
				return true;
			}

			// These overloads are not overrides. They match the method signatures that
			// pre-Lollipop WebViews look up by name, and all three store the single-Uri callback.
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooserImpl(uploadMsg);
			}

			// Returning true means this fragment must invoke uploadMsg once; onActivityResult does
			// so even when nothing is picked.
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> uploadMsg,
					WebChromeClient.FileChooserParams fileChooserParams) {
				openFileChooserImplForAndroid5(uploadMsg);
				return true;
			}
		});

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		startActivityForResult(chooserIntent,
				FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;

		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"),
				FILECHOOSER_RESULTCODE);

	}

	/**
	 * With mIsWebName true, the first page (no history) shows "tText" if given, and later pages
	 * show the page title. With it false, the title is always "tText", or the app name when
	 * absent. Example: tText "Help", second page titled "FAQ" → shows "FAQ" only when mIsWebName
	 * is true.
	 */
	private void updateWebTittle(String in_str) {
		if (mIsWebName) {
			if (!mWebView.canGoBack()) {
				if (getArguments().getString("tText") != null) {
					mTitle.setText(getArguments().getString("tText"));
				} else {
					mTitle.setText(in_str);
				}
			} else {
				mTitle.setText(in_str);
			}
		} else {
			if (getArguments().getString("tText") != null) {
				mTitle.setText(getArguments().getString("tText"));
			} else {
				mTitle.setText(R.string.app_name);
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (null == mUploadMessageForAndroid5)
				return;
			// A cancelled pick or a missing Intent gives null, which becomes an empty array. That
			// answers the file input so a later chooser can open.
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null
					: data.getData();
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
			}
			mUploadMessageForAndroid5 = null;
		} else if (requestCode == FILECHOOSER_RESULTCODE) {

			Uri result = data == null || resultCode != Activity.RESULT_OK ? null
					: data.getData();

			// A pending WebView callback takes the result, even null. Otherwise the pick came from
			// the JavaScript openFileChooser: its absolute path is resolved, its MD5 and a fresh
			// msgId are added, and the file is uploaded.
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			} else if (result != null) {

				String path = VitoUtil
						.getFileAbsolutePath(getActivity(), result);

				File file = new File(path);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("md5", MD5.getFileMD5(file));
				map.put("msgId", UUidUtils.getUUID());
				uploadFile(file, map, "http://www.portal.example/base/authoriza/fileup/upload.htm");
			}

		}else if(requestCode == REQUEST_MAP_CODE && resultCode == Activity.RESULT_OK){
            // The map picker returns name, address, latitude and longitude. They are passed to the
            // page's getAddressInfo with longitude before latitude, each inside single quotes.
            Bundle bundle = data.getExtras();
            String name = bundle.getString("name");
            String address = bundle.getString("address");
            double lat = bundle.getDouble("lat");
            double lon = bundle.getDouble("lon");
            mWebView.loadUrl("javascript:getAddressInfo('" + name + "','" + address + "','" + lon + "','" + lat + "')");
		}
	}

	/**
	 * Returning false lets Handler's own handleMessage run as well, which by default does nothing.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GOBACK:
			// The message can arrive after the fragment has detached, when getActivity() would
			// return null.
			if (isAdded()) {
				getActivity().onBackPressed();
			}
			break;
		case 0x02:
			mWebView.loadUrl("javascript:$('#play_button').trigger('click');");
			break;
		}
		return false;
	}

	/**
	 * A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry.
	 */
	@JavascriptInterface
	public void over() {
		getActivity().getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Pops up to and including the "HomeFragment" entry, then stores orderNo in this fragment's
	 * arguments. Only a "returnType" of "payment" or "order" leads anywhere; other or empty values
	 * stop after the pop.
	 */
	@JavascriptInterface
	public void cancel(String orderNo, String money) {
		getActivity().getSupportFragmentManager().popBackStack("HomeFragment",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Bundle bundle = getArguments();
		bundle.putString("orderNo", orderNo);

		String returnType = bundle.getString("returnType");
		if (!TextUtils.isEmpty(returnType)) {
			if (returnType.equals("payment")) {
				jumpToPayment(bundle, money);
			} else if (returnType.equals("order")) {
				jumpToOrder(bundle, money);
			}
		}
	}

	@JavascriptInterface
	public void showDialog() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Posts a "ReLogin" Action on the default EventBus. Whatever subscribes to it decides how
	 * login is redone.
	 */
	@JavascriptInterface
	public void webNeedLogin() {
		Action mss = new Action();
		mss.setmActionType("ReLogin");
		EventBus.getDefault().post(mss);
	}

	@JavascriptInterface
	public void openMapActivity() {
	}

	/**
	 * Remembers the callback name and id, then starts the chooser under FILECHOOSER_RESULTCODE.
	 * With no WebView callback pending, onActivityResult uploads the picked image and reports back
	 * through these values.
	 */
	@JavascriptInterface
	public void openFileChooser(String callback, String id) {
		jsFileChooserCallback = callback;
		jsCallbackId = id;

		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "请选择文件"),
				FILECHOOSER_RESULTCODE);
	}

	/**
	 * Only the exact string "true" allows back navigation; any other value blocks it.
	 */
	@JavascriptInterface
	public void isGoback(String canGoback) {
		if (canGoback.equals("true")) {
			mCanGoback = true;
		} else {
			mCanGoback = false;
		}
	}

	private void jumpToPayment(Bundle bundle, String money) {
	}

	private void jumpToOrder(Bundle bundle, String money){
	}

	/**
	 * The upload runs on a background thread, and onPostExecute parses the reply on the UI thread.
	 * Code 0 calls the page's callback with the raw response text and jsCallbackId. Another code
	 * toasts the server message. A null or unparsable reply only hides the dialog.
	 */
	private void uploadFile(final File file,
			final HashMap<String, String> mHashMap, final String url) {
		showWaitDialog();
		AsyncTask<Integer, Integer, String> asyncTask = new AsyncTask<Integer, Integer, String>() {

			@Override
			protected String doInBackground(Integer... params) {
				return UploadFiles.UploadFileSync2(file, url, mHashMap);
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				hideWaitDialog();
				ObjectMapper objectMapper = JsonUtils.createObjectMapper();
				VitoJsonTemplateBean resultBean = null;
				try {
					resultBean = s == null ? null : objectMapper.readValue(s,
							VitoJsonTemplateBean.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (resultBean != null && resultBean.getCode() == 0) {
					String callback = jsFileChooserCallback;
					jsFileChooserCallback = null;
					mWebView.loadUrl("javascript:" + callback + "('" + s
							+ "','" + jsCallbackId + "')");
					ToastShow.toastShow("上传成功", Toast.LENGTH_SHORT);
				} else if (resultBean != null) {
					ToastShow.toastShow(resultBean.getMsg(), Toast.LENGTH_SHORT);
				}

			}
		};
		asyncTask.execute(1000);
	}

	/**
	 * The file name is the text after the last '/'. Example: ".../docs/report.pdf" → "report.pdf".
	 * If the preference flag for that name is set, the stored path is opened instead of
	 * downloading again.
	 */
	private class MyWebViewDownLoadListener implements
			DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			if (SharedPreferenceUtil.getBoolInfoFromSharedPreferences(
					getActivity(), "is_file_download",
					fileName, false)) {
				openFile(fileName,
						SharedPreferenceUtil
								.getStringInfoFromSharedPreferences(getActivity(),
										"download_file_path",
										fileName));
				return;
			}
			downloadFile(fileName, url);
		}
	}

	/**
	 * Saves into "vito_download" on external storage when it is mounted, otherwise under the
	 * system root directory. The progress dialog is built here but first shown in onStarted.
	 */
	private void downloadFile(String fileName, String url) {
		// 保存文件的路径
		boolean isSDcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String sdDir;
		if (isSDcardExist) {
			sdDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			sdDir = Environment.getRootDirectory().getAbsolutePath();
		}
		// 创建下载文件夹
		String targetDir = sdDir + "/vito_download";
		File file = new File(targetDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 下载存放路径
		String target = targetDir + "/" + fileName;
		RequestParams params = new RequestParams(url);
		params.setSaveFilePath(target);
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage("下载中...");
		mProgressDialog.setMax(100);
		x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {

			@Override
			public void onSuccess(File result) {
				String filePath = result.getAbsolutePath();
				String name = result.getName();
				SharedPreferenceUtil.setBoolInfoFromSharedPreferences(
						getActivity(), "is_file_download",
						name, true);
				SharedPreferenceUtil.setStringInfoFromSharedPreferences(
						getActivity(), "download_file_path",
						name, filePath);
				mProgressDialog.dismiss();
				ToastShow.toastShow("文件已下载到：" + filePath, Toast.LENGTH_SHORT);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				mProgressDialog.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onWaiting() {

			}

			@Override
			public void onStarted() {
				mProgressDialog.show();
			}

			@Override
			public void onLoading(long total, long current,
								  boolean isDownloading) {
				// Percent of bytes received. Example: 300 of 1,200 bytes → 25.
				mProgressDialog.setProgress((int) (current * 100 / total));
			}
		});
	}

	/**
	 * If the file is gone, the flag is cleared so the next click downloads it again. Otherwise the
	 * file is viewed with the MIME type from FileUtils, and a toast appears if no app can open it.
	 */
	private void openFile(String fileName, String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			SharedPreferenceUtil.setBoolInfoFromSharedPreferences(
					getActivity(), "is_file_download",
					fileName, false);
			ToastShow.toastShow("文件可能已经被删除或改名", Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = FileUtils.getMIMEType(file);
		intent.setDataAndType(Uri.fromFile(file), type);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastShow.toastShort(R.string.openfile_fail);
		}
	}

	/**
	 * Exposed to pages as "AndroidJS" by initWebView. Its only bridge method is doSth.
	 */
	JSInterface mJSInterface = new JSInterface();

	public class JSInterface {

		@JavascriptInterface
		public void doSth() {

		}
	}

}
