/*
 * Exercises the me tab through the app driver: each test logs in with a given phone and reaches
 * each screen from the header or the menu rows. Screen tests wait in bounded settle loops for the
 * fragment, login state or view text they expect. Two tests also send requests straight to the
 * server through JsonLoader to check its rules without the UI. Several checks ask the stub server
 * whether a path was ever requested over plain HTTP, and expect it never was.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.httplibslc.UploadFiles;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.account.LoginInfoBean;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.careworker.fragments.ChangePwdFragment;
import com.ralbelio.careworker.fragments.ChangeUserInfoFragment;
import com.ralbelio.careworker.fragments.DeclarationFragment;
import com.ralbelio.careworker.fragments.JoinInCommitFragment;
import com.ralbelio.careworker.fragments.MainActivityFragment;
import com.ralbelio.careworker.fragments.MySetFragment;
import com.ralbelio.careworker.fragments.PersonalFragment;
import com.ralbelio.careworker.fragments.URLFragment;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

/** The "me" tab: header, menu, about, recruitment, log out, the profile, the settings and the legal statement. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    private static AppDriver me(String phone) {
        // Every account here is opened with the password 123456.
        AppDriver app = new AppDriver().launchLoggedIn(phone, "123456");
        for (int i = 0; i < 40 && LoginResult.getInstance().getLoginData() == null; i++) app.settle(100);
        app.tapText("我的");
        return app;
    }

    /** Taps row n of the menu (0 个人资料, 1 设置, 2 我的优惠券, 3 个人加盟, 4 企业加盟, 5 平台招聘, 6 法律免责声明, 7 关于我们, 8 退出登录). */
    private static Bundle opened(AppDriver app, int n, Class<?> screen) {
        app.item("recycler", n);
        // A screen may appear only after a server round trip, so the loop waits for the class
        // instead of checking once; the assert message names the row and the screen actually on
        // top.
        for (int i = 0; i < 40 && !screen.isInstance(app.top()); i++) app.settle(100);
        assertTrue(n + " → " + app.top(), screen.isInstance(app.top()));
        // Returns the arguments the menu passed, so each caller can check the key its screen
        // reads.
        return app.top().getArguments();
    }

    @Test
    public void headerAndMenuOpenTheirScreensAndMyOrdersGoesToTheOrderTab() {
        AppDriver app = me("13800000000");
        app.byText("王丽");
        app.byText("13800000000");
        assertEquals("个人资料", opened(app, 0, PersonalFragment.class).getString("title"));
        app.back();
        // The settings screen reads its title under Title with a capital letter, unlike the
        // profile screen's title.
        assertEquals("设置", opened(app, 1, MySetFragment.class).getString("Title"));
        app.byText("设置");
        app.back();
        // commitType 0 opens the individual form and 1 the company form.
        assertEquals("0", opened(app, 3, JoinInCommitFragment.class).getString("commitType"));
        app.back();
        assertEquals("1", opened(app, 4, JoinInCommitFragment.class).getString("commitType"));
        app.back();
        opened(app, 6, DeclarationFragment.class);
        assertTrue(((TextView) app.byId("tv_content")).getText().toString().contains("本声明的解释权"));
        app.back();

        // about: the page the server names, in the web screen
        opened(app, 7, URLFragment.class);
        app.byText("关于我们");
        // The URL comes from the server's reply; the app loads the page named there.
        assertEquals("http://www.careworker-host.example/home/details/about.html",
                shadowOf((WebView) app.byId("vitowebView")).getLastLoadedUrl());
        // The query that returned the about page must not have gone out over plain HTTP.
        assertFalse(AppDriver.server.sawCleartext("/home/details/queryDetails.htm"));
        app.back();

        // recruitment: fetched from the server, shown with a share button
        opened(app, 5, URLFragment.class);
        assertEquals("http://www.portal.example/nurse/zp/recruit.html",
                shadowOf((WebView) app.byId("vitowebView")).getLastLoadedUrl());
        app.tapText("分享");
        Intent share = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the label followed directly by the URL, with no space between.
        assertEquals("招聘地址http://www.portal.example/nurse/zp/recruit.html", share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(AppDriver.server.sawCleartext("/nurse/zp/queryZpInfo.htm"));
        app.back();

        // The order tab shows after a delay, hence the longer settle before reading the screen.
        app.tap("my_agreement");
        app.settle(1500);
        assertTrue(app.screen(), app.screen().startsWith("== screen: MainActivityFragment / OrderListFragment"));
    }

    @Test
    public void logOutFromTheMenu() {
        AppDriver app = me("13800000000");
        // Row 8 asks for confirmation with the logout_msg text before anything is sent.
        app.item("recycler", 8);
        app.byText(app.activity.getString(R.string.logout_msg));
        app.tap("dialog_confirm");
        loggedOut(app);
        assertFalse(AppDriver.server.sawCleartext("/base/authoriza/user/logout.htm"));
        app.tapText("我的");
        app.byText(app.activity.getString(R.string.login_msg));
        assertEquals(9, updateMe(app, "sex", "MAN").getCode()); // the server's session ended too
    }

    @Test
    public void profileChangesEachFieldOnTheServerAndTheHeaderShowsThem() throws Exception {
        AppDriver app = me("13800000014");
        app.tap("ll_info");
        assertTrue(app.top() instanceof PersonalFragment);
        app.byText("赵敏");

        // avatar: the gallery's pick is uploaded, then set as userImg; the server serves it back
        app.tap("profile_head");
        File photo = File.createTempFile("head", ".png");
        // The bytes fetched back must equal these eight exactly, which shows the upload stored the
        // file unchanged.
        byte[] png = new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4 };
        Files.write(photo.toPath(), png);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        app.answer(new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        // Waits up to 40 settles while userImg keeps the /upload/head/ prefix; a new value under
        // /upload/file/ shows that both the upload and the profile update finished.
        for (int i = 0; i < 40 && LoginResult.getInstance().getLoginData().getUserImg().startsWith("/upload/head/"); i++) {
            app.settle(100);
        }
        String img = LoginResult.getInstance().getLoginData().getUserImg();
        assertTrue(img, img.startsWith("/upload/file/") && img.endsWith(".png"));
        try (InputStream in = new URL("http://www.app-server.example" + img).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }

        app.tap("profile_userName");
        // The plus sign must survive the request encoding for the name to come back unchanged.
        app.type("et_info", "小敏+1");
        app.tap("action_bar_right");
        shows(app, "tv_name", "小敏+1");

        app.tap("profile_idcard");
        app.type("et_info", "62010219900101002x");
        app.tap("action_bar_right");
        // The card number was typed with a lowercase x and is shown with an uppercase X.
        shows(app, "tv_idcard", "62010219900101002X");
        assertFalse(AppDriver.server.sawCleartext("/base/authoriza/user/updateMe.htm"));
        assertFalse(AppDriver.server.sawCleartext("/base/authoriza/fileup/uploadFile.htm"));

        app.tap("profile_sex");
        app.tapText("男");
        shows(app, "tv_sex", "男");

        app.tap("profile_birthdate");
        DatePickerDialog date = (DatePickerDialog) app.dialog();
        // The picker counts months from 0, so month 2 is shown as 03.
        date.updateDate(1992, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shows(app, "tv_birthdate", "1992-03-05");

        LoginInfoBean me = LoginResult.getInstance().getLoginData();
        // The changes also reached the login data; sex is stored as MAN while the view shows 男.
        assertEquals("小敏+1|MAN|1992-03-05|62010219900101002X", me.getUserName() + "|" + me.getSex() + "|"
                + me.getBirthday() + "|" + me.getCardNo());

        app.tap("profile_pwd");
        assertTrue(app.top() instanceof ChangePwdFragment);
        // Two backs leave the password screen and then the profile, and the me header shows the
        // new name.
        app.back();
        app.back();
        app.byText("小敏+1");
    }

    @Test
    public void changeUserInfoLengthRules() {
        AppDriver app = me("13800000000");
        app.tap("ll_info");
        app.tap("profile_userName");
        assertTrue(app.top() instanceof ChangeUserInfoFragment);
        // The name field's rules: empty is refused, one character is below the minimum of 2, and
        // the screen stays open on a refusal.
        app.type("et_info", "");
        app.tap("action_bar_right");
        assertEquals("输入内容不能为空", app.toast());
        app.type("et_info", "王");
        app.tap("action_bar_right");
        assertEquals("输入内容长度不能少于2", app.toast());
        assertTrue(app.top() instanceof ChangeUserInfoFragment);
        // Eleven characters are typed, and the field keeps only the first ten.
        app.type("et_info", "一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", text(app, "et_info"));
        app.back();

        app.tap("profile_idcard");
        // Fourteen digits fall below the ID card minimum of 15.
        app.type("et_info", "62010219850601");
        app.tap("action_bar_right");
        assertEquals("输入内容长度不能少于15", app.toast());
        // Nineteen digits are cut to the first eighteen.
        app.type("et_info", "6201021985060100281");
        assertEquals("620102198506010028", text(app, "et_info"));
        // A letter other than X in the last place passes the length rules but not the number
        // check.
        app.type("et_info", "62010219850601002A");
        app.tap("action_bar_right");
        assertEquals("输入的身份证号码有误", app.toast());
        // The refused number never reached the profile, so the shown card number keeps the
        // previous value.
        assertEquals("620102198506010028", text(app, "tv_idcard"));
    }

    @Test
    public void updateMeTakesExactlyOneValidFieldAndUploadChecksTheMd5() throws Exception {
        AppDriver app = me("13800000014");
        // The server takes exactly one field per call, refusing both two fields and none.
        assertEquals("每次只能修改一项", updateMe(app, "sex", "MAN", "cardNo", "620102199001010021").getMsg());
        assertEquals("没有要修改的内容", updateMe(app).getMsg());
        // Each pair breaks one field's rule, and each must get code 1; the pair is in the assert
        // message, so a failure names it.
        for (String[] bad : new String[][] { { "sex", "M" }, { "cardNo", "62010219900101" }, { "birthday", "2990-1-1" },
                { "birthday", "1990-13-1" }, { "userName", "5bCP###" }, { "userImg", "" } }) {
            assertEquals(bad[0] + "=" + bad[1], 1, updateMe(app, bad).getCode());
        }
        File f = File.createTempFile("doc", ".jpg");
        Files.write(f.toPath(), new byte[] { 1, 2, 3 });
        HashMap<String, String> md5 = new HashMap<>();
        // The md5 sent does not belong to the file, so the server's check must report that
        // verification failed.
        md5.put("md5", "0123456789abcdef0123456789abcdef");
        assertTrue(UploadFiles.UploadFileSync(f, "https://www.app-server.example/base/authoriza/fileup/uploadFile.htm", md5)
                .contains("文件校验失败"));
    }

    @Test
    public void settingsShowAndClearTheCacheCheckForUpdatesAndLogOut() throws Exception {
        AppDriver app = me("13800000000");
        // One file goes in the cache directory and one under files/json, so the clear must remove
        // both locations.
        File cached = new File(app.activity.getCacheDir(), "me-test.bin");
        Files.write(cached.toPath(), new byte[3000]);
        File json = new File(app.activity.getFilesDir(), "json/copied.json");
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), "[]".getBytes());
        app.tapText("设置");
        // The size label must show something other than zero before the clear, so the drop to
        // 0.00B proves the tap cleared it.
        assertFalse("0.00B".equals(text(app, "text_view")));
        app.tap("ll_cache");
        assertEquals("0.00B", text(app, "text_view"));
        assertFalse(cached.exists() || json.exists());

        app.tap("ll_check_update"); // Bugly's check does nothing here (no native library, pid 0)
        assertEquals("检查更新", app.toast());

        app.tap("ll_quit");
        app.tap("dialog_confirm");
        loggedOut(app);
        assertFalse(AppDriver.server.sawCleartext("/base/authoriza/user/logout.htm"));
    }

    /** logout.htm answered: LoginOut cleared the login and MainActivity shows the tabs again. */
    private static void loggedOut(AppDriver app) {
        // Waits for the login data to clear, then settles longer for the main screen to show the
        // tabs again.
        for (int i = 0; i < 40 && LoginResult.getInstance().getLoginData() != null; i++) app.settle(100);
        app.settle(1500);
        assertNull(LoginResult.getInstance().getLoginData());
        // The application-wide login flag must be reset along with the login data.
        assertFalse(MyApplication.isLogin);
        assertTrue(app.top() instanceof MainActivityFragment);
    }

    /** Waits for the server's answer to show in the view, then checks it. */
    private static void shows(AppDriver app, String id, String expected) {
        // Polls up to 40 settles for the text; the final assert reports the last value shown if it
        // never matched.
        for (int i = 0; i < 40 && !expected.equals(text(app, id)); i++) app.settle(100);
        assertEquals(expected, text(app, id));
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.byId(id)).getText().toString();
    }

    private static VitoJsonTemplateBean<?> updateMe(AppDriver app, String... kv) {
        RequestVo rv = new RequestVo();
        rv.requestUrl = "https://www.app-server.example/base/authoriza/user/updateMe.htm";
        rv.requestDataMap = new HashMap<String, String>();
        // Takes the arguments as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException when the last key has no value.
        for (int i = 0; i < kv.length; i += 2) rv.requestDataMap.put(kv[i], kv[i + 1]);
        BaseRulesTest.Answer answer = new BaseRulesTest.Answer();
        // The reply is parsed with Object data, so any body shape is accepted; only its code and
        // msg are read.
        new JsonLoader(app.activity, answer).load(rv, null, new TypeReference<VitoJsonTemplateBean<Object>>() {},
                JsonLoader.MethodType.MethodType_Post, 0);
        // Returns null if no answer came within 40 settles, and callers that read getCode or
        // getMsg would then throw.
        for (int i = 0; i < 40 && answer.data == null; i++) app.settle(100);
        return (VitoJsonTemplateBean<?>) answer.data;
    }
}
