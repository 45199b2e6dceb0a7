/*
 * Robolectric tests of the home tab: ad banners that count clicks and open a page by ad type, head
 * nurse and housekeeper entries, login dialogs that guard tabs and home parts for a guest, routes
 * for a logged-in user, and the city chooser reloading the home content. home enters as a guest,
 * and waitAndTap waits for rotating banners before tapping. tapRow clicks inside an AdapterView,
 * backHome returns to the tabs, and clicks reads an ad's counter from the stub server's store by
 * reflection.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ViewFlipper;

import com.baidu.location.LocationClient;
import com.ralbelio.base.ui.widget.SwitchViewPagerView;
import com.ralbelio.careworker.controller.AddressHelper;
import com.ralbelio.careworker.fragments.AboutFragment;
import com.ralbelio.careworker.fragments.AdvertiseDetail;
import com.ralbelio.careworker.fragments.AdvertiseFragment;
import com.ralbelio.careworker.fragments.AreaChooseFragment;
import com.ralbelio.careworker.fragments.BenefitListFragment;
import com.ralbelio.careworker.fragments.LoginFragment;
import com.ralbelio.careworker.fragments.MainActivityFragment;
import com.ralbelio.careworker.fragments.URLFragment;
import com.ralbelio.careworker.fragments.WorkerDetailFragment;
import com.ralbelio.careworker.fragments.service.ServiceIntroduceFragment;
import com.ralbelio.stubserver.Store;
import com.ralbelio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** The home tab (HomeFragment in MainActivityFragment): its parts, their login gates, the tab bar and the city. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private AppDriver home() {
        AppDriver app = new AppDriver().launch();
        app.tapText("立即体验");
        // A guest entry must land on HomeFragment inside MainActivityFragment.
        assertTrue(app.screen().contains("MainActivityFragment / HomeFragment"));
        return app;
    }

    /** Lets the banners turn until the text shows, then taps it. */
    private static void waitAndTap(AppDriver app, String text) {
        // Up to 30 tries of 500 ms, about 15 seconds; afterwards tapText still runs and fails if
        // the text never showed.
        for (int i = 0; i < 30; i++) {
            try {
                app.byText(text);
                break;
            } catch (AssertionError e) {
                app.settle(500);
            }
        }
        app.tapText(text);
    }

    /** Taps the grid row showing the text. */
    private static void tapRow(AppDriver app, String text) {
        View v = app.byText(text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        AdapterView<?> grid = (AdapterView<?>) v.getParent();
        int n = grid.getPositionForView(v);
        grid.performItemClick(v, n, grid.getItemIdAtPosition(n));
        app.settle();
    }

    /** Back to the tabs (a page may still show its wait dialog, which the first back closes). */
    private static void backHome(AppDriver app) {
        // At most three backs, so a page that needs more leaves top on another fragment.
        for (int i = 0; i < 3 && !(app.top() instanceof MainActivityFragment); i++) app.back();
    }

    private static String arg(AppDriver app, String key) {
        return app.top().getArguments().getString(key);
    }

    private static int clicks(String adId) throws Exception {
        Field f = StubServer.class.getDeclaredField("mStore");
        f.setAccessible(true);
        // The ad's clickNum from the store, with 0 passed to Store.num as the default.
        return Store.num(((Store) f.get(AppDriver.server)).find("ads", "adId", adId).get("clickNum"), 0);
    }

    private void assertLoginDialog(AppDriver app, boolean confirm) {
        // The dialog must show login_msg and must close on either button; only confirm goes on to
        // LoginFragment.
        assertNotNull(app.dialog());
        app.byText(app.activity.getString(R.string.login_msg));
        app.tap(confirm ? "tv_confirm" : "tv_cancel");
        assertNull(app.dialog());
    }

    @Test
    public void adBannerCountsClicksAndOpensByAdType() throws Exception {
        AppDriver app = home();
        app.byText("兰州 ▾");
        // Read before the tap, so the check proves exactly one more click.
        int before = clicks("1");
        waitAndTap(app, "新用户注册送优惠券");
        assertTrue(app.top() instanceof URLFragment);
        assertEquals("/base/main/ad/1.html", arg(app, "BaseUrl"));
        assertEquals(before + 1, clicks("1"));
        backHome(app);
        waitAndTap(app, "兰州e家e友家政旗舰店");
        // Compared by exact class, so a subclass such as another ad page would not pass.
        assertTrue(app.top().getClass() == AdvertiseFragment.class);
        app.byText("兰州e家e友家政");
        backHome(app);
        waitAndTap(app, "月嫂服务套餐");
        assertTrue(app.top() instanceof AdvertiseDetail);
        app.byText("0931002001");
    }

    @Test
    public void headNursesAndHousekeepersOpenTheirPages() {
        AppDriver app = home();
        tapRow(app, "马主任");
        assertTrue(app.top() instanceof URLFragment);
        // A head nurse row opens the star page for that user; a housekeeper opens
        // WorkerDetailFragment with the userId argument.
        assertEquals("/nurse/user/starInfo.html?userId=30001", arg(app, "BaseUrl"));
        backHome(app);
        waitAndTap(app, "陈静");
        assertTrue(app.top() instanceof WorkerDetailFragment);
        assertEquals("20101", arg(app, "userId"));
    }

    @Test
    public void loggedOutTabsAndHomePartsAskToLogIn() {
        AppDriver app = home();
        // Each of these tabs asks a guest to log in and leaves the home fragment shown.
        for (String tab : new String[] {"订单", "钱包", "我的"}) {
            app.tapText(tab);
            assertLoginDialog(app, false);
            assertTrue(app.screen().contains("/ HomeFragment"));
        }
        app.tapText("合同");
        // The contract tab opens with no dialog; its login prompt is a toast.
        assertNull(app.dialog());
        assertTrue(app.screen().contains("/ OrderListFragment"));
        app.tapText("首页");
        app.tap("view_flipper");
        assertLoginDialog(app, false);
        app.tapText("月嫂");
        assertLoginDialog(app, false);
        app.tapText("李秀兰");
        // Only this dialog is confirmed, which opens LoginFragment.
        assertLoginDialog(app, true);
        assertTrue(app.top() instanceof LoginFragment);
    }

    @Test
    public void loggedInHomePartsAndTabsMove() {
        AppDriver app = new AppDriver().launchLoggedIn();
        app.tapText("首页");
        app.tapText("李秀兰");
        assertTrue(app.top() instanceof WorkerDetailFragment);
        assertEquals("20001", arg(app, "userId"));
        backHome(app);
        app.tapText("优惠券：保洁满100减20");
        assertTrue(app.top() instanceof BenefitListFragment);
        backHome(app);
        // the ticker turns to the share gift (in tests the window reports GONE, so ViewFlipper does not turn by itself)
        ViewFlipper ticker = (ViewFlipper) app.byId("view_flipper");
        ticker.setDisplayedChild(ticker.getChildCount() - 1);
        app.tapText("分享有礼：邀请好友注册，双方各得20元优惠券");
        // The share goes through a chooser, so the ACTION_SEND intent is the chooser's
        // EXTRA_INTENT; its text ends with the user's and share's ids.
        Intent share = shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("pubUserId=10001&shareId=501"));
        app.tapText("月嫂");
        assertTrue(app.top() instanceof ServiceIntroduceFragment);
        // The service entry passes its service type as an argument.
        assertEquals("0931002001", arg(app, "serviceType"));
        backHome(app);
        app.tapText("钱包");
        assertNull(app.dialog());
        assertTrue(app.screen().contains("/ DepositFragment"));
        SwitchViewPagerView tabs = (SwitchViewPagerView) app.byId("switch_vp"); // the tabs shown anew with other pages
        // Setting new fragments and calling show again must replace the displayed page.
        tabs.setFragments(new ArrayList<Fragment>(Arrays.asList(new AboutFragment())));
        tabs.show();
        app.settle();
        assertTrue(app.screen().contains("MainActivityFragment / AboutFragment"));
    }

    @Test
    public void choosingTheCityReloadsTheHomeParts() {
        AppDriver app = home();
        // Set before the chooser opens, so it lists 西宁 as the located city.
        LocationClient.setDevicePosition("西宁市", 36.6, 101.8);
        app.settle();
        app.tapText("兰州 ▾");
        assertTrue(app.top() instanceof AreaChooseFragment);
        app.byText("西宁");
        tapRow(app, "天水");
        assertTrue(app.top() instanceof MainActivityFragment);
        // Choosing 天水 stores area 3212 and reloads the city's banner, coupon and worker.
        assertEquals("3212", AddressHelper.getInstance().getSelectedArea(app.activity).getAreaId());
        app.byText("天水 ▾");
        waitAndTap(app, "天水站开通");
        assertEquals("/base/main/ad/5.html", arg(app, "BaseUrl"));
        backHome(app);
        app.byText("优惠券：陪护满500减50");
        app.byText("赵玉梅");
        app.tapText("天水 ▾");
        app.tapText("西宁市");
        // Tapping the located city switches the area to 3301.
        assertEquals("3301", AddressHelper.getInstance().getSelectedArea(app.activity).getAreaId());
        app.byText("西宁 ▾");
        app.byText("西宁站开通");
        System.setProperty("http.proxyPort", "1"); // the network drops: the city list fails, the chosen city stays
        app.tapText("西宁 ▾");
        // Restores the port from the stub server so that later requests get through again.
        System.setProperty("http.proxyPort", String.valueOf(AppDriver.server.port()));
        assertEquals("3301", AddressHelper.getInstance().getSelectedArea(app.activity).getAreaId());
    }
}
