/*
 * Checks URLFragment the way the app opens it: open builds a Fragment Action from key/value
 * parameters and runs it through ActionParser. The tests read back the last URL the WebView
 * loaded, call the page's JS bridge through AppDriver.js, fire the chrome, download and
 * WebViewClient callbacks directly, and use fetch to compare downloads and uploads byte for byte
 * with the server. await here waits up to 30 s of real time, because transfers run on background
 * threads. The role test adds a user to the stub server's store by reflection.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralbelio.base.action.Action;
import com.ralbelio.base.action.ActionParser;
import com.ralbelio.base.action.LoginSuccessfullyAction;
import com.ralbelio.base.utils.network.httplibslc.HttpRequest;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.careworker.fragments.MainActivityFragment;
import com.ralbelio.careworker.fragments.SignUpFragment;
import com.ralbelio.careworker.fragments.URLFragment;
import com.ralbelio.stubserver.Store;
import com.ralbelio.stubserver.StubServer;
import com.umeng.message.PushAgent;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** URLFragment: the page it loads, its JS bridge, downloads, the 考勤 pages and notification taps. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private static final String PORTAL = "http://www.portal.example";

    /** Opens URLFragment with these arguments the way the app's Actions do (ActionParser, as the push replay). */
    private static void open(AppDriver app, String... kv) {
        HashMap<String, String> p = new HashMap<>();
        // kv alternates keys and values: ("BaseUrl", "/a.html", "tText", "x") gives two entries,
        // and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        Action a = new Action();
        a.setmActionType("Fragment");
        a.setFragmentName(URLFragment.class.getName());
        a.setmParameters(p);
        ActionParser.getInstance().parseAction(app.activity, a, true);
        app.settle();
    }

    private static String url(AppDriver app) {
        return shadowOf(app.web()).getLastLoadedUrl();
    }

    /** Lets the app run until done (uploads and downloads run in the background and may take a while). */
    private static void await(AppDriver app, BooleanSupplier done) {
        // Unlike WalletTest's await, this one ends silently after 30 s of wall time; the
        // assertions that follow report the failure.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            app.settle(200);
        }
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void agreementLinkOfSignUpOpensThePageWithTheSessionCookie() {
        AppDriver app = new AppDriver().launch();
        app.tapText("立即体验");
        app.tapText("我的");
        app.tap("tv_confirm");
        app.tap("tv_sign_up");
        app.type("et_phone", "13900000077");
        app.tap("btn_get_verify"); // the SMS code opens the session on the server
        app.tap("tv_declaration");
        assertTrue(app.top() instanceof URLFragment);
        String xieyi = "http://www.careworker.example/base/main/xieyi.html";
        assertEquals(xieyi, url(app));
        // No extra headers are sent; the session goes by cookie, which must carry the JSESSIONID
        // that HttpRequest received with the SMS request.
        assertNull(shadowOf(app.web()).getLastAdditionalHttpHeaders());
        assertTrue(CookieManager.getInstance().getCookie(xieyi).contains("JSESSIONID=" + HttpRequest.JSESSIONID));
        app.back();
        assertTrue(app.top() instanceof SignUpFragment);
    }

    @Test
    public void urlIsComposedFromBaseUrlOrWholeUrlAndTheUserWithTitleRightButtonAndShare() {
        AppDriver app = new AppDriver().launchLoggedIn();
        open(app, "BaseUrl", "/nurse/zp/detail.html?id=3", "tText", "平台招聘", "rightBtnText", "分享", "share", "share",
                "need_mobile", "mobile", "need_userid", "userId");
        // BaseUrl is appended to the portal host, and need_mobile and need_userid add the
        // logged-in user's phone and id under the names given.
        assertEquals(PORTAL + "/nurse/zp/detail.html?id=3&mobile=13800000000&userId=10001", url(app));
        assertEquals("平台招聘", ((TextView) app.byId("action_bar_title")).getText().toString());
        app.tapText("分享");
        Intent share = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is built from the portal URL without the added user parameters.
        assertEquals("招聘地址" + PORTAL + "/nurse/zp/detail.html?id=3", share.getStringExtra(Intent.EXTRA_TEXT));

        open(app, "WholeUrl", "http://www.careapp.example/base/main/czxieyi.html", "rightBtnText", "明细",
                "rightBtnUrl", "/list.html?type=1", "right_need_userid", "uid");
        assertEquals("http://www.careapp.example/base/main/czxieyi.html", url(app));
        // There is no tText, so the title comes from the page; the test fires onReceivedTitle
        // itself.
        shadowOf(app.web()).getWebChromeClient().onReceivedTitle(app.web(), "充值协议");
        assertEquals("充值协议", ((TextView) app.byId("action_bar_title")).getText().toString());
        app.tapText("明细");
        // The right button loads rightBtnUrl on the portal host, with the user id appended under
        // right_need_userid's name, uid.
        assertEquals(PORTAL + "/list.html?type=1&uid=10001", url(app));
    }

    @Test
    public void jsBridgeUploadsAPickedPhotoNavigatesAndAsksForLoginAgain() throws Exception {
        AppDriver app = new AppDriver().launchLoggedIn();
        open(app, "WholeUrl", PORTAL + "/quarter/leave/apply.html");
        File photo = new File(Files.createTempDirectory("web").toFile(), "leave.png");
        byte[] bytes = "PNG picture of a sick note".getBytes("UTF-8");
        Files.write(photo.toPath(), bytes);
        // Opens the page's file chooser with callback onUpload and tag 7; the next answer supplies
        // the picked photo.
        app.js("vito", "openFileChooser", "onUpload", "7");
        app.answer(new Intent().setData(Uri.fromFile(photo)));
        await(app, () -> url(app).startsWith("javascript:"));
        String js = url(app);
        assertTrue(js, js.startsWith("javascript:onUpload('") && js.endsWith("','7')"));
        // The text between the first quote and "','7')" is the server's JSON answer: code 0, with
        // data holding the uploaded file's URL, whose bytes must equal the photo.
        JsonNode re = new ObjectMapper().readTree(js.substring(js.indexOf('\'') + 1, js.indexOf("','7')")));
        assertEquals(0, re.get("code").asInt());
        assertArrayEquals(bytes, fetch(re.get("data").asText()));
        assertTrue(ShadowToast.showedToast("上传成功"));

        // The order number passed to cancel shows up as the orderNo argument of the fragment on
        // top.
        app.js("js", "cancel", "NO20250701", "88.00");
        assertEquals("NO20250701", app.top().getArguments().getString("orderNo"));
        app.js("vito", "back");
        assertTrue(app.top() instanceof MainActivityFragment);

        open(app, "BaseUrl", "/a.html");
        open(app, "BaseUrl", "/b.html");
        // over closes both stacked pages at once, leaving the back stack empty.
        app.js("vito", "over");
        assertTrue(app.top() instanceof MainActivityFragment);
        assertEquals(0, app.activity.getSupportFragmentManager().getBackStackEntryCount());

        open(app, "BaseUrl", "/c.html");
        // webNeedLogin logs the user out with a toast and returns to the tabs; from 我的, the login
        // screen is then reached.
        app.js("vito", "webNeedLogin");
        assertTrue(ShadowToast.showedToast(app.activity.getString(R.string.relogin_tip)));
        assertTrue(app.top() instanceof MainActivityFragment);
        assertFalse(LoginResult.getInstance().isImIsLoginOK());
        app.tapText("我的");
        app.tap("tv_confirm");
        app.byId("btn_login");
    }

    @Test
    public void thePagesFileInputIsAnsweredWhenTheChooserIsCanceledAndOnAndroid4() throws Exception {
        AppDriver app = new AppDriver().launch();
        app.tapText("立即体验");
        open(app, "WholeUrl", PORTAL + "/quarter/leave/apply.html");
        WebChromeClient chrome = shadowOf(app.web()).getWebChromeClient();
        Object[] got = new Object[2];
        // Even a canceled chooser must answer the page's callback, here with an empty Uri array.
        chrome.onShowFileChooser(app.web(), v -> got[0] = v, null);
        shadowOf(app.activity).receiveResult(shadowOf(app.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Uri[0], (Uri[]) got[0]);
        chrome.openFileChooser(v -> got[1] = v, "image/*", ""); // Android 4.4's file input
        Uri photo = Uri.fromFile(new File("leave.png"));
        app.answer(new Intent().setData(photo));
        assertEquals(photo, got[1]);
    }

    @Test
    public void aLinkThePageHandsOverIsDownloadedAndAnApkIsViewed() throws Exception {
        AppDriver app = new AppDriver().launch();
        app.tapText("立即体验");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(app, "WholeUrl", PORTAL + "/base/main/manual.html");
        WebView web = app.web();
        String link = PORTAL + "/upload/doc/manual.png";
        // The download starts with an empty user agent and disposition; the file is saved under
        // vito_download with the link's file name.
        shadowOf(web).getDownloadListener().onDownloadStart(link, "", "", "image/png", 0);
        File saved = new File(Environment.getExternalStorageDirectory(), "vito_download/manual.png");
        await(app, () -> ShadowToast.showedToast("文件已下载到：" + saved.getAbsolutePath()));
        assertArrayEquals(fetch(link), Files.readAllBytes(saved.toPath()));
        // Starting the same link again opens the saved file in a viewer instead of downloading it.
        shadowOf(web).getDownloadListener().onDownloadStart(link, "", "", "image/png", 0);
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved), view.getData());

        String apk = "http://203.0.113.10/apk/careworker-1.0.apk";
        // An apk link is not loaded in the page: shouldOverrideUrlLoading returns true and a VIEW
        // intent for the link is started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apk));
        view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(apk), view.getData());
    }

    @Test
    public void attendancePageIsChosenByTheUsersRole() throws Exception {
        Field f = StubServer.class.getDeclaredField("mStore");
        f.setAccessible(true);
        AppDriver app = new AppDriver().launchLoggedIn();
        // With tText 考勤 and no URL, the page depends on the user's role; user 10001 gets the
        // administrators' page once the asynchronous lookup ends.
        open(app, "tText", "考勤");
        await(app, () -> url(app) != null);
        assertEquals(PORTAL + "/quarter/attendanceStatistics/administratorsSta.HTML", url(app));

        Map<String, Object> clerk = new HashMap<>();
        clerk.put("userId", "10501");
        clerk.put("mobile", "13800000501");
        clerk.put("password", "e14fcd72fc01736928c70c08a0328de5");
        ((Store) f.get(AppDriver.server)).list("users").add(clerk);
        // Logs out, then logs in as the new user 10501.
        app.js("vito", "webNeedLogin");
        app.tapText("我的");
        app.tap("tv_confirm");
        app.type("et_username", "13800000501");
        app.type("et_password", "123456");
        app.tap("btn_login");
        app.settle(2000);
        open(app, "tText", "考勤");
        await(app, () -> url(app) != null);
        assertEquals(PORTAL + "/quarter/attendanceStatistics/personalStatistics.HTML", url(app));
    }

    @Test
    public void notificationTapOpensThePageAlsoOnAColdStart() {
        Map<String, String> tap = new HashMap<>();
        tap.put("after_open", "go_url");
        tap.put("open_param", "/base/notice/detail.html?id=12");
        AppDriver.newProcess(); // the tap arrives in a new process, before any activity
        PushAgent.getInstance(RuntimeEnvironment.getApplication())
                .deliverNotificationClick(RuntimeEnvironment.getApplication(), tap);
        // With no activity yet, the tap is stored as the action to run after login, with
        // open_param as its BaseUrl.
        assertEquals("/base/notice/detail.html?id=12",
                LoginSuccessfullyAction.getOnLoginSuccessfully().getmParameters().get("BaseUrl"));

        AppDriver app = new AppDriver().open();
        app.tapText("立即体验");
        await(app, () -> app.top() instanceof URLFragment);
        assertTrue(app.screen(), app.top() instanceof URLFragment);
        assertEquals(PORTAL + "/base/notice/detail.html?id=12", url(app));
        // Once it has run, the stored action is cleared, so it does not open again.
        assertNull(LoginSuccessfullyAction.getOnLoginSuccessfully());

        app.back();
        // A whole URL in open_param is loaded as given, without the portal host in front.
        tap.put("open_param", "http://www.careworker.example/base/main/news.html");
        PushAgent.getInstance(app.activity).deliverNotificationClick(app.activity, tap);
        app.settle();
        assertTrue(app.top() instanceof URLFragment);
        assertEquals("http://www.careworker.example/base/main/news.html", url(app));
    }
}
