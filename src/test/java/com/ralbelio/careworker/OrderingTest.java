/*
 * Places orders through the app under Robolectric using AppDriver, then reads the stub server's
 * Store to check what each commit saved. open seeds a new customer and logs in on the home tab.
 * form reaches a service's form through its intro page, and address and startToday fill in the
 * form. check taps commit on an incomplete form and compares the toast, and commit picks a
 * payment, confirms, and returns the customer's newest stored order. Tests also change store rows
 * in place mid-test, so the app's next server call sees the change. Each test uses its own userId
 * so its orders can be found by customer.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.ralbelio.careworker.fragments.AddressManageFragment;
import com.ralbelio.careworker.fragments.UserBenefitListFragment;
import com.ralbelio.careworker.fragments.WalletDepositFragment;
import com.ralbelio.careworker.fragments.WorkerListFragment;
import com.ralbelio.careworker.fragments.service.ServiceForBabyFragment;
import com.ralbelio.careworker.fragments.service.ServiceForIllFragment;
import com.ralbelio.careworker.fragments.service.ServiceForKitchenFragment;
import com.ralbelio.careworker.fragments.service.ServiceForMonthFragment;
import com.ralbelio.careworker.fragments.service.ServiceForShortFragment;
import com.ralbelio.careworker.fragments.service.ServiceForSitterFragment;
import com.ralbelio.stubserver.Store;
import com.ralbelio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordering a service from the home tab's grid: the intro page, then each form committing saveOrder.htm; the fee rules,
 * each form's commit checks, online payment checked against the wallet and the insufficient-balance branch.
 * Each test orders as its own customer (added to the server with a 兰州 address and a wallet).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

    /**
     * Reads StubServer's private mStore field by reflection from AppDriver.server. That server
     * must already exist, which open ensures by launching the app before its first call here.
     */
    private static Store store() throws Exception {
        Field f = StubServer.class.getDeclaredField("mStore");
        f.setAccessible(true);
        return (Store) f.get(AppDriver.server);
    }

    /**
     * Builds a row from alternating key and value arguments, so row("a", 1, "b", null) gives {a=1,
     * b=null}. Every key must be a String and the count must be even, or the cast or kv[i + 1]
     * throws.
     */
    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A customer userId (phone 138000 + userId) with one address in 兰州城关区 and the balance, logged in on the home tab. */
    private static AppDriver open(String userId, String balance) throws Exception {
        // The driver from this first launch is discarded; it is needed only so that store() has a
        // server to read.
        new AppDriver().open(); // the server starts with the first launch
        Store s = store();
        // The user, its default address and its wallet are added inside synchronized(s), so code
        // that reads the store under the same lock sees all three or none.
        synchronized (s) {
            s.list("users").add(row("userId", userId, "mobile", "138000" + userId, "password", "e14fcd72fc01736928c70c08a0328de5"));
            s.list("addresses").add(row("addId", "a" + userId, "userId", userId, "isDefault", "1", "linkMan", "顾客" + userId,
                    "conNo", "138000" + userId, "province", "32", "provinceName", "甘肃省", "city", "3208", "cityName", "兰州市",
                    "district", "320801", "districtName", "城关区", "addCon", "东岗西路9号"));
            // The wallet starts with the given balance as a string and no pay password.
            s.list("wallets").add(row("userId", userId, "surSum", balance, "payPwd", null));
        }
        // Logs in with mobile 138000 + userId and password 123456, so userId 20011 gives
        // 13800020011.
        AppDriver app = new AppDriver().launchLoggedIn("138000" + userId, "123456");
        app.tapText("首页");
        return app;
    }

    /** The grid item, then the intro page's "立即预约". */
    private static void form(AppDriver app, String service, Class<?> form) {
        app.tapText(service);
        app.tap("btn_next");
        // Compares the exact class, not instanceof, so a subclass of the expected form would fail.
        assertTrue(app.top().getClass() == form);
    }

    /**
     * Used to walk a form's validations in order: each call commits the form as it stands and
     * expects exactly that toast.
     */
    private static void check(AppDriver app, String toast) {
        app.tap("btn_next");
        assertEquals(toast, app.toast());
    }

    private static void address(AppDriver app) {
        app.tap("btn_address");
        assertTrue(app.top() instanceof AddressManageFragment);
        // Picks the first row of the address list, which for a seeded customer is its only
        // address, the 兰州 one.
        app.item("recycler_view", 0);
    }

    /**
     * Opens the date picker and accepts its default with OK, so the start is today.
     */
    private static void startToday(AppDriver app) {
        app.tap("tv_starttime");
        app.tapText("OK");
    }

    /** Commits with the pay choice; the after-commit dialog's 确定 goes to the orders tab. Returns the stored order. */
    private static Map<String, Object> commit(AppDriver app, String pay, String userId) throws Exception {
        // Three taps in a fixed order: btn_next commits the form, pay picks ll_online or
        // ll_offline, and tv_go_order sends saveOrder.htm.
        app.tap("btn_next");
        app.tap(pay);
        app.tap("tv_go_order");
        assertEquals("下单成功，请等待服务人员接单", text(app, "textView1"));
        // The order request must not have gone to the server in cleartext.
        assertFalse(AppDriver.server.sawCleartext("/pay/order/saveOrder.htm"));
        app.tap("dialog_confirm");
        assertTrue(app.screen().contains("MainActivityFragment / OrderListFragment"));
        // The newest order is taken as the last one findAll returns for this user; if the user has
        // no order, get(-1) throws.
        List<Map<String, Object>> mine = store().findAll("orders", "userId", userId);
        Map<String, Object> o = mine.get(mine.size() - 1);
        assertEquals(10, o.get("orStatus"));
        assertEquals("待接单", o.get("cstatusName"));
        assertEquals("顾客" + userId, o.get("userName"));
        assertEquals("东岗西路9号", o.get("detailAddress"));
        // Returns to the home tab so the next form() call can tap a grid item.
        app.tapText("首页");
        return o;
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.byId(id)).getText().toString();
    }

    @Test
    public void monthOrderCountTimesLevelPriceWorkerLevelCouponPaidOnline() throws Exception {
        // A 50000.00 balance easily covers the 36480.00 online order, so the insufficient-balance
        // branch is not taken.
        AppDriver app = open("20011", "50000.00");
        // Seeds one unused coupon (beId 402) for this customer with no order; after commit its
        // orId must hold the new order's id.
        store().list("userBenefits").add(row("bcId", "b20011", "userId", "20011", "beId", "402", "used", "0", "orId", null));
        form(app, "月嫂", ServiceForMonthFragment.class);
        // The intro page loads a page whose typeId is the same 0931002001 later stored as the
        // order's typId.
        assertEquals("https://www.careservice.example/nurse/recharge/recharge.html?typeId=0931002001",
                org.robolectric.Shadows.shadowOf(app.web()).getLastLoadedUrl());
        check(app, "请选择开始时间");
        startToday(app);
        assertEquals("6800.00￥", text(app, "tv_fee"));
        check(app, "请选择详细地址");
        address(app);
        assertEquals("顾客20011", text(app, "tv_person"));
        assertEquals("1张优惠券可用", text(app, "tv_benefit_title"));
        ((Spinner) app.byId("sp_time")).setSelection(2);
        // Spinner index 2 is three months; settle lets the form recompute the fee before it is
        // read.
        app.settle();
        assertEquals("20400.00￥", text(app, "tv_fee")); // 3 months × 初级月嫂 6800

        app.tap("btn_select");
        assertTrue(app.top() instanceof WorkerListFragment);
        app.byText("陈静");
        app.byId("cb_select").performClick();
        app.tapText("确认");
        assertEquals("陈静", text(app, "btn_select"));
        assertEquals("38400.00￥", text(app, "tv_fee")); // 陈静's medal 2: 金牌月嫂 12800
        app.tap("ll_benefit");
        assertTrue(app.top() instanceof UserBenefitListFragment);
        app.item("can_content_view", 0);
        assertEquals("9.5折", text(app, "tv_benefit_title"));
        // The 9.5折 coupon applies to the displayed fee: 38400 × 0.95 = 36480.
        assertEquals("36480.00￥", text(app, "tv_fee"));

        Map<String, Object> o = commit(app, "ll_online", "20011");
        assertEquals("0931002001", o.get("typId"));
        assertEquals("38400.00", o.get("totalAmount"));
        // realAmount is stored as a Double while totalAmount stays the String "38400.00", so the
        // expected types differ.
        assertEquals(36480.0, o.get("realAmount"));
        assertEquals(0.0, o.get("payedAmount")); // online: paid from the balance in the order once served
        assertEquals("0", o.get("isOnLine"));
        assertEquals("20101", ((Map<?, ?>) ((List<?>) o.get("workers")).get(0)).get("worUserId"));
        assertTrue(((String) o.get("orEndTime")).compareTo((String) o.get("orStartTime")) > 0);
        // Committing an online order leaves the wallet at its opening 50000.00.
        assertEquals("50000.00", store().find("wallets", "userId", "20011").get("surSum"));
        // The coupon row now holds this order's orId.
        assertEquals(o.get("orId"), store().find("userBenefits", "bcId", "b20011").get("orId"));
    }

    @Test
    public void shortFormCountTimesPriceRecommendedWorkerGlassPriceAndNoServiceWay() throws Exception {
        // A zero balance is enough, since this test pays offline only.
        AppDriver app = open("20012", "0.00");
        app.tapText("兰州 ▾");
        app.tapText("天水"); // the city chosen on the home tab has no 整体保洁 service ways
        form(app, "整体保洁", ServiceForShortFragment.class);
        startToday(app);
        address(app);
        // Start time and address are filled, but 天水 has no service way, so commit stops at this
        // toast; the two back() calls leave the form and then the intro page.
        check(app, "暂无可选服务方式");
        app.back();
        app.back();

        form(app, "整体保洁", ServiceForShortFragment.class); // the address made 兰州 the chosen city
        app.byText("每周一次");
        check(app, "请选择开始时间");
        startToday(app);
        check(app, "请选择详细地址");
        address(app);
        // With a service way, start time and address set, the quantity is the last check left.
        check(app, "请输入服务数量");
        app.type("et_num", "3");
        assertEquals("90.0", text(app, "tv_amount")); // 3 × 30
        app.tap("btn_recommand");
        assertEquals("周小燕", text(app, "btn_recommand"));
        address(app); // another address drops the recommended worker
        assertEquals("系统推荐人员", text(app, "btn_recommand"));
        // After the address change, tapping again recommends a worker, and that worker's id 20103
        // is the one stored on the order.
        app.tap("btn_recommand");
        Map<String, Object> o = commit(app, "ll_offline", "20012");
        assertEquals(90.0, o.get("realAmount"));
        assertEquals(0.0, o.get("payedAmount"));
        // The 3 typed into et_num is stored as the Integer square.
        assertEquals(3, o.get("square"));
        assertEquals("20103", ((Map<?, ?>) ((List<?>) o.get("workers")).get(0)).get("worUserId"));
        assertTrue(((String) o.get("serCon")).contains("服务周期：单次服务"));

        form(app, "擦玻璃", ServiceForShortFragment.class);
        app.type("et_num", "10");
        assertEquals("60.0", text(app, "tv_amount")); // under 20 ㎡: 6 a ㎡
        app.type("et_num", "25");
        assertEquals("125.0", text(app, "tv_amount")); // from 20 ㎡: 5 a ㎡
        app.back();
        app.back();
        // t is the store's own map, so renaming typId hides this service type from the app until
        // it is restored below.
        Map<String, Object> t = store().find("serviceTypes", "typId", "0931001004");
        t.put("typId", "off"); // staff took 新居开荒 off: the form gets no price
        form(app, "新居开荒", ServiceForShortFragment.class);
        app.type("et_num", "2");
        assertEquals("", text(app, "tv_amount"));
        // Puts the typId back; otherwise the change stays in the store.
        t.put("typId", "0931001004");
    }

    @Test
    public void levelsFollowTheAddressCityAndAnotherLevelDropsTheWorkerAndItsPrice() throws Exception {
        // 天水 is chosen on the home tab before the form opens, so the form starts with no 月嫂
        // levels.
        AppDriver app = open("20014", "0.00");
        app.tapText("兰州 ▾");
        app.tapText("天水"); // no 月嫂 levels there
        form(app, "月嫂", ServiceForMonthFragment.class);
        startToday(app);
        assertEquals("--", text(app, "tv_fee")); // no level to price
        address(app); // 兰州's levels
        // Choosing the 兰州 address loads that city's levels; the fee for the default one month at
        // 初级月嫂 is 6800.
        assertEquals("6800.00￥", text(app, "tv_fee"));
        app.tap("btn_select");
        app.byId("cb_select").performClick(); // 陈静, 金牌月嫂
        app.tapText("确认");
        // One month at 陈静's 金牌月嫂 rate is 12800.
        assertEquals("12800.00￥", text(app, "tv_fee"));
        // Picking a different level clears the chosen worker and prices the form at that level,
        // 8800 for one month.
        app.tapText("中级月嫂");
        assertEquals("选择服务人员", text(app, "btn_select"));
        assertEquals("8800.00￥", text(app, "tv_fee"));
        // Edits the seeded address in place; choosing it again reloads levels for the new city.
        store().find("addresses", "addId", "a20014").put("city", "3301"); // now in 西宁: no 月嫂 levels
        address(app);
        assertEquals("--", text(app, "tv_fee")); // the old levels are gone
    }

    @Test
    public void otherLongFormsCommitAndShortBalanceGoesToRecharge() throws Exception {
        // A 100.00 balance is below the 3500.00 厨嫂 fee, which drives the insufficient-balance
        // branch below.
        AppDriver app = open("20013", "100.00");
        form(app, "陪护", ServiceForIllFragment.class);
        startToday(app);
        check(app, "请选择服务周期");
        // The day count is typed into tv_service_time, which clears the 服务周期 check.
        app.type("tv_service_time", "3");
        check(app, "请选择详细地址");
        address(app);
        assertEquals("480.00￥", text(app, "tv_fee")); // 3 days × 普通陪护 160
        Map<String, Object> o = commit(app, "ll_offline", "20013");
        assertEquals(480.0, o.get("realAmount"));
        assertTrue(((String) o.get("serCon")).startsWith("陪护类型：不能自理；陪护品质：一对一；服务方式：24小时服务；服务级别：普通陪护"));

        form(app, "厨嫂", ServiceForKitchenFragment.class);
        startToday(app);
        check(app, "请选择详细地址");
        address(app);
        // The same steps as commit but paying online; the insufficient balance stops the flow at a
        // dialog.
        app.tap("btn_next");
        app.tap("ll_online");
        app.tap("tv_go_order");
        assertEquals("余额不足", app.toast());
        assertEquals("您的账户余额不足", text(app, "textView1"));
        app.tapText("去充值");
        assertTrue(app.top() instanceof WalletDepositFragment);
        // The deposit page is opened with comeFrom set to serviceCommit.
        assertEquals("serviceCommit", app.top().getArguments().getString("comeFrom"));
        app.back();
        // The footer page's JavaScript bridge call goRecharge opens the same deposit page.
        app.js("js", "goRecharge"); // the footer page's link
        assertTrue(app.top() instanceof WalletDepositFragment);
        app.back();
        assertEquals("3500.00￥", text(app, "tv_fee"));
        o = commit(app, "ll_offline", "20013");
        assertEquals("0931003001", o.get("typId"));
        // The offline order leaves the wallet at 100.00.
        assertEquals("100.00", store().find("wallets", "userId", "20013").get("surSum"));

        form(app, "保姆", ServiceForSitterFragment.class);
        check(app, "请选择开始时间");
        startToday(app);
        address(app);
        ((Spinner) app.byId("sp_age")).setSelection(1);
        o = commit(app, "ll_offline", "20013");
        assertEquals(3800.0, o.get("realAmount"));
        assertTrue(((String) o.get("serCon")).startsWith("对保姆要求：30岁以下；服务方式：住家"));

        form(app, "育婴嫂", ServiceForBabyFragment.class);
        startToday(app);
        check(app, "请选择详细地址");
        address(app);
        o = commit(app, "ll_offline", "20013");
        assertEquals(4800.0, o.get("realAmount"));
        // No coupon was picked, so the order has no bcId.
        assertNull(o.get("bcId"));
        assertTrue(((String) o.get("serCon")).startsWith("宝宝是：单胞胎；生产方式：顺产"));
    }
}
