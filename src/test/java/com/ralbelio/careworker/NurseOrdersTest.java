/*
 * Drives the escort order detail screen as a push notification tap opens it, and checks its
 * actions against the stub server's order states. open builds the notification extras, delivers
 * the click and asserts the screen shows that order. Later steps tap buttons, answer dialogs and
 * read views back through text, shows and icon. refused and status probe the server directly
 * through ContractsTest.post, without the UI. Some tests reach private fields by reflection: the
 * stub server's store, to seed coupons or hold the server, and the loader's executor, to wait for
 * requests.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pay.stub.PayStub;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.fragments.CheckWorkerFragment;
import com.ralbelio.careworker.fragments.EvaluateFragment;
import com.ralbelio.careworker.fragments.MainActivityFragment;
import com.ralbelio.careworker.fragments.OrderInfoFragment;
import com.ralbelio.careworker.fragments.PayFragment;
import com.ralbelio.careworker.fragments.UserBenefitListFragment;
import com.ralbelio.careworker.fragments.order.PeopleDetailFragment;
import com.ralbelio.stubserver.Store;
import com.ralbelio.stubserver.StubServer;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** Escort (nurse) orders: OrderInfoFragment opened by a notification tap, and each of its jobs on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NurseOrdersTest {

    /**
     * The base path of the order endpoints that refused calls directly.
     */
    private static final String NURSE = "https://www.nurse-service.example/nurse/";

    private static Map<String, String> tap(String omId) {
        Map<String, String> tap = new HashMap<>();
        tap.put("after_open", "go_order");
        // open_param is the order id and 1, joined by a comma; after_open asks the app to go to
        // the order.
        tap.put("open_param", omId + ",1");
        return tap;
    }

    /** A tap on the notification of order omId, the app running. */
    private static void open(AppDriver app, String omId) {
        PushAgent.getInstance(app.activity).deliverNotificationClick(app.activity, tap(omId));
        app.settle();
        assertTrue(app.screen(), app.top() instanceof OrderInfoFragment);
        assertEquals(omId, text(app, "tv_order_id"));
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.byId(id)).getText().toString();
    }

    private static boolean shows(AppDriver app, String id) {
        // True when the driver's screen dump contains two spaces, the id and a colon, so it
        // depends on that dump format.
        return app.screen().contains("  " + id + ":");
    }

    /** The drawable the status icon shows, by name. */
    private static String icon(AppDriver app) {
        // Robolectric records the resource a drawable was created from; turning that id into its
        // entry name lets the tests compare names such as order_detail_status_10.
        int res = shadowOf(app.activity.findViewById(R.id.iv_order_status).getBackground()).getCreatedFromResId();
        return app.activity.getResources().getResourceEntryName(res);
    }

    private static String status(AppDriver app, String omId) {
        // Reads the status field of the order detail reply, such as 10 for a pending order.
        return (String) ContractsTest.post(app, "https://www.nurse-service.example/home/orderQuery/queryOrderDetail.htm",
                "omId", omId).getData().get("status");
    }

    private static String refused(AppDriver app, String url, String... kv) {
        com.ralbelio.base.jsonbean.VitoJsonTemplateBean<?> re = ContractsTest.post(app, url, kv);
        // The server's message is the assert text, so a call that was accepted fails showing what
        // the server said.
        assertTrue(re.getMsg(), re.getCode() != 0);
        return re.getMsg();
    }

    /** The toast was shown (a later one may cover it: the 订单 tab the app goes back to asks for its own data). */
    private static void toasted(String text) {
        assertTrue(text, ShadowToast.showedToast(text));
    }

    /** The reason dialog (cancel, refund, change nurse): types the reason and confirms. */
    private static void reason(AppDriver app, String reason) {
        app.type("et_reason", reason);
        app.tap("tv_confirm");
    }

    private static void pick(AppDriver app, String id, int year, int month, int day, int hour, int minute) {
        app.tap(id);
        ((DatePicker) app.dialog().findViewById(R.id.datePicker)).updateDate(year, month, day);
        TimePicker time = (TimePicker) app.dialog().findViewById(R.id.timePicker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        // btn_commit applies the date and the time pickers together.
        app.tap("btn_commit");
    }

    /**
     * getChildAt counts the list's current child views, so the row must be one that is laid out.
     */
    private static void tapInRow(AppDriver app, String list, int row, int id) {
        ((ViewGroup) app.byId(list)).getChildAt(row).findViewById(id).performClick();
        app.settle(100);
    }

    @Test
    public void notificationTapShowsTheOrderWithItsStatusIconAlsoOnAColdStart() {
        AppDriver app = new AppDriver().launchLoggedIn();
        open(app, "8001");
        assertEquals("待受理", text(app, "tv_order_status"));
        assertEquals("order_detail_status_10", icon(app));
        // The views are joined with spaces so a single assert covers the contact, the choices, the
        // prices and both button labels.
        assertEquals("王建国 13800000000 甘肃省兰州市城关区东岗西路1号 医院陪护 一周以内 一对一 24小时 ¥220.0/天 ¥1540.0 取消订单",
                String.join(" ", text(app, "tv_name"), text(app, "tv_mobile"), text(app, "tv_address"),
                        text(app, "tv_type"), text(app, "sp_length"), text(app, "sp_mode"), text(app, "sp_time"),
                        text(app, "tv_price"), text(app, "mobile_order"), text(app, "to_reserve")));
        // A pending order can still be changed, so the 修改 button shows.
        assertTrue(shows(app, "action_bar_right"));

        open(app, "8009"); // completed: nothing to change, the amounts and how it was paid
        assertEquals("已完成 order_detail_status_70 在线支付 张桂芳", text(app, "tv_order_status") + " " + icon(app) + " "
                + text(app, "tv_pay_type") + " " + text(app, "tv_worker_name"));
        assertFalse(shows(app, "action_bar_right") || shows(app, "to_reserve"));

        app.controller.pause().stop().destroy(); // the tap comes while the app is closed: shown after the start
        // The application's activity is cleared next, so the click is delivered to the application
        // context with no activity running.
        AppDriver.newProcess();
        ((MyApplication) RuntimeEnvironment.getApplication()).setActivity(null);
        // The click is held until the app starts; open then shows the order it named.
        PushAgent.getInstance(RuntimeEnvironment.getApplication())
                .deliverNotificationClick(RuntimeEnvironment.getApplication(), tap("8009"));
        app.open();
        assertTrue(app.screen(), app.top() instanceof OrderInfoFragment);
        assertEquals("8009 已完成", text(app, "tv_order_id") + " " + text(app, "tv_order_status"));
    }

    @Test
    public void serverRefusesWhatTheOrdersStatusDoesNotAllow() {
        AppDriver app = new AppDriver().launchLoggedIn();
        // Each call pairs an action with an order state that forbids it, and each message names
        // that state.
        assertEquals("订单当前状态为“已完成”，不能取消", refused(app, NURSE + "order/cancelNurseOrder.htm", "omId", "8009",
                "reason", "x"));
        assertEquals("订单当前状态为“待受理”，不能申请退款", refused(app, NURSE + "order/approveNurseOrderRefund.htm",
                "omId", "8001", "reason", "x"));
        assertEquals("订单当前状态为“待受理”，不能更换护工", refused(app, NURSE + "order/updateOrderUserChangeNurse.htm",
                "omId", "8001", "reason", "x"));
        assertEquals("订单当前状态为“待受理”，不能确认护工", refused(app, NURSE + "order/updateNurseServiceWorker.htm",
                "omId", "8001", "workerUserId", "20001"));
        assertEquals("订单当前状态为“待受理”，不能支付", refused(app, NURSE + "noisoAction/updateServiceOrderLokced.htm",
                "omId", "8001"));
        assertEquals("订单当前状态为“已完成”，不能修改", refused(app, NURSE + "noisoAction/updateNurseServiceOrder.htm",
                "omId", "8009"));
        assertEquals("订单当前状态为“待受理”，不能评价", refused(app, NURSE + "nurseEvaluate/saveEvaluate.htm",
                "conId", "8001", "score", "5", "content", "好"));
        // 8006 is the order the coupon test opens with its own login; the default login here gets
        // the not-found answer for it.
        assertEquals("订单不存在", refused(app, NURSE + "order/cancelNurseOrder.htm", "omId", "8006", "reason", "x"));
        // No price is stored for length 4 with these other choices.
        assertEquals("暂无该条件的价格", refused(app, NURSE + "accompanyType/queryAccompanyPriceByCondition.htm",
                "atId", "1", "pLength", "4", "pType", "1", "pTime", "1"));
        // After every refusal, order 8001 still has status 10, so none of the refused calls
        // changed it.
        assertEquals("10", status(app, "8001"));
    }

    @Test
    public void changeAddressTimeLengthModeAndAddOnsThenSave() {
        AppDriver app = new AppDriver().launchLoggedIn();
        open(app, "8003");
        app.tap("ll_user"); // the address book: the default address 王丽 first
        app.item("recycler_view", 0);
        assertTrue(app.top() instanceof OrderInfoFragment);
        assertEquals("王丽 甘肃省兰州市城关区东岗西路1号", text(app, "tv_name") + " " + text(app, "tv_address"));

        pick(app, "tv_end_time", 2026, 2, 20, 8, 0); // the picker's month is 0-based: March
        pick(app, "tv_start_time", 2026, 2, 5, 9, 30);
        assertEquals("2026-03-05 09:30 2026-03-20 08:00", text(app, "tv_start_time") + " " + text(app, "tv_end_time"));
        // An end before the start is refused, and the end keeps its previous value.
        pick(app, "tv_end_time", 2026, 2, 1, 8, 0);
        toasted("开始时间不能大于结束时间");
        assertEquals("2026-03-20 08:00", text(app, "tv_end_time"));

        app.tap("sp_length");
        app.tapText("一周至一个月");
        // Changing the length asks for the day price again; changing the mode then lowers it to
        // 140.0.
        assertEquals("¥200.0/天", text(app, "tv_price"));
        app.tap("sp_mode");
        app.tapText("一对多");
        assertEquals("一周至一个月 一对多 ¥140.0/天", text(app, "sp_length") + " " + text(app, "sp_mode") + " "
                + text(app, "tv_price"));

        app.tap("tv_service_edit"); // add-ons: one less 翻身拍背, two 康复按摩
        // Row 0 is the turning add-on, lowered by one; row 1 is massage, raised twice.
        tapInRow(app, "lv_more_service_edit", 0, R.id.tv_order_minus);
        tapInRow(app, "lv_more_service_edit", 1, R.id.tv_order_plus);
        tapInRow(app, "lv_more_service_edit", 1, R.id.tv_order_plus);
        app.tap("tv_service_edit");

        app.tap("action_bar_right"); // 修改
        toasted("修改订单成功");
        // 15 days begun (03-05 09:30 to 03-20 08:00) at 140 + 1 x 10 + 2 x 50
        assertEquals("王丽 2026-03-05 09:30:00 2026-03-20 08:00:00 一周至一个月 一对多 ¥140.0/天 ¥2210.0",
                String.join(" ", text(app, "tv_name"), text(app, "tv_start_time"), text(app, "tv_end_time"),
                        text(app, "sp_length"), text(app, "sp_mode"), text(app, "tv_price"), text(app, "mobile_order")));
        // The saved add-ons show their counts as *1 and *2.
        assertTrue(app.screen().contains("tv_count: *1") && app.screen().contains("tv_count: *2"));
    }

    @Test
    public void cancelAndAskForARefundWithAReason() {
        AppDriver app = new AppDriver().launchLoggedIn();
        open(app, "8002");
        app.tap("to_reserve"); // 取消订单
        app.tap("tv_confirm");
        // Confirming with no reason is refused, and the dialog stays for the next attempt.
        toasted("请填写原因");
        reason(app, "家属自己照顾");
        toasted("订单已取消");
        // After a cancel the app goes back to the main screen, so the order is opened again to
        // read its new state.
        assertTrue(app.top() instanceof MainActivityFragment);
        open(app, "8002");
        assertEquals("已取消 order_detail_status_cancel", text(app, "tv_order_status") + " " + icon(app));
        assertFalse(shows(app, "to_reserve"));

        open(app, "8007"); // in service: 取消订单 asks for a refund
        assertEquals("服务中", text(app, "tv_order_status"));
        app.tap("to_reserve");
        reason(app, "需要转院");
        toasted("退款申请已提交");
        open(app, "8007");
        assertEquals("退款申请中 order_detail_status_refund_1 退款原因：需要转院", text(app, "tv_order_status") + " "
                + icon(app) + " " + text(app, "tv_refund_info"));
        // The server holds the refund request as status -1.
        assertEquals("-1", status(app, "8007"));
    }

    @Test
    public void confirmACandidateNurseOrAskForAnother() {
        AppDriver app = new AppDriver().launchLoggedIn();
        open(app, "8004");
        app.tap("to_reserve"); // 确认选择 before choosing
        toasted("请先选择护工");
        app.tap("ll_nurse_check");
        assertTrue(app.top() instanceof CheckWorkerFragment);
        assertTrue(app.screen().contains("tv_name: 李秀兰") && app.screen().contains("tv_name: 刘建华"));
        // Row 1 is the second candidate, whose name and phone the order screen then shows.
        app.item("recycler_view", 1);
        assertEquals("刘建华 13900000003", text(app, "tv_worker_name") + " " + text(app, "tv_worker_mobile"));
        app.tap("to_reserve");
        toasted("已确认护工，请支付");
        open(app, "8004");
        assertEquals("待支付 刘建华 去支付", text(app, "tv_order_status") + " " + text(app, "tv_worker_name") + " "
                + text(app, "to_reserve"));

        open(app, "8005");
        app.tap("tv_change_nurse");
        reason(app, "想换一位男护工");
        toasted("申请更换成功，请等待护理主任派工");
        // The change request sends the order back to waiting for assignment, and the nurse
        // controls are hidden.
        assertEquals("待派工", text(app, "tv_order_status"));
        assertFalse(shows(app, "ll_nurse_check") || shows(app, "tv_change_nurse"));
    }

    @Test
    public void couponThenLockAndPayOnlyWhenThePaymentIsMade() throws Exception {
        AppDriver app = new AppDriver().launchLoggedIn("13800000021", "123456");
        Field f = StubServer.class.getDeclaredField("mStore");
        f.setAccessible(true);
        Store store = (Store) f.get(AppDriver.server);
        synchronized (store) { // the customer's coupons: 保洁满100减20, 陪护满500减50
            // Each coupon is a HashMap copy of an immutable Map.of, so the server can mark it
            // used; bcId is n plus the coupon's beId.
            for (String beId : new String[] { "401", "403" }) {
                store.list("userBenefits").add(new HashMap<>(Map.of("bcId", "n" + beId, "userId", "10021", "beId", beId,
                        "used", "0")));
            }
        }
        open(app, "8006");
        assertEquals("使用优惠券", text(app, "tv_benefit"));
        app.tap("ll_benefit");
        assertTrue(app.top() instanceof UserBenefitListFragment);
        // Row 1 is the escort coupon: 1540.0 minus 50 gives the 1490.0 shown.
        app.item("can_content_view", 1);
        toasted("使用优惠券成功");
        assertEquals("陪护满500减50 ¥1490.0", text(app, "tv_benefit") + " " + text(app, "mobile_order"));
        app.tap("ll_benefit");
        // The cleaning coupon is refused, and the coupon chosen before stays on the order.
        app.item("can_content_view", 0);
        toasted("该优惠券不能用于本订单");
        assertEquals("陪护满500减50", text(app, "tv_benefit"));

        app.tap("to_reserve"); // 去支付: a warning, then the order is locked
        app.tap("tv_confirm");
        assertTrue(app.top() instanceof PayFragment);
        // The pay screen shows the amount after the coupon, with ￥ placed after the number.
        assertEquals("8006 1490.0￥", text(app, "tv_order_id") + " " + text(app, "tv_money"));
        app.tap("btn_pay");
        // PayStub reports no payment by default, so the order stays locked but unpaid.
        toasted("支付未完成");
        app.back();
        assertEquals("待支付", text(app, "tv_order_status"));
        app.tap("action_bar_right");
        toasted("订单信息已经确定，不能修改");
        // Once locked, the order can be neither changed in the app nor given another coupon on the
        // server.
        assertEquals("订单已锁定，不能更换优惠券", refused(app, NURSE + "noisoAction/updateServiceOrderBenifit.htm",
                "omId", "8006", "bcId", "n403"));
        // The finally block resets the flag, so later tests again see payment as not made.
        PayStub.setPaidForTest(true);
        try {
            app.tap("to_reserve");
            assertTrue(app.top() instanceof PayFragment);
            app.tap("btn_pay");
            toasted("支付成功");
        } finally {
            PayStub.setPaidForTest(false);
        }
        assertTrue(app.top() instanceof MainActivityFragment);
        open(app, "8006");
        // Pay money is the full 1540.0, real money is 1490.0 after the 50.0 coupon.
        assertEquals("服务中 ¥1540.0 ¥1490.0 ¥50.0", text(app, "tv_order_status") + " " + text(app, "tv_pay_money") + " "
                + text(app, "tv_real_money") + " " + text(app, "tv_benefit_money"));
    }

    @Test
    public void evaluateThenSeeTheDirectorsRatingsAndTheNursesProfile() {
        AppDriver app = new AppDriver().launchLoggedIn();
        open(app, "8008");
        app.tap("to_reserve"); // 去评价
        assertTrue(app.top() instanceof EvaluateFragment);
        app.type("et_content", "主任安排得很周到");
        app.tap("btn_submit");
        toasted("评价成功");
        // After evaluating, the order remains completed.
        assertEquals("已完成", text(app, "tv_order_status"));

        app.tap("ll_director");
        assertTrue(app.top() instanceof PeopleDetailFragment);
        assertEquals("杨主任 45岁 13900003002", text(app, "name") + " " + text(app, "age") + " " + text(app, "mobile"));
        TabLayout tabs = (TabLayout) app.byId("tl_tab");
        assertEquals(3, tabs.getTabCount());
        assertEquals("康复科护士长。", pageText(app, tabs, 1));
        tabs.getTabAt(2).select(); // 评价: newest first, ten a page
        app.settle();
        RecyclerView rates = (RecyclerView) app.byId("can_content_view");
        // The first page holds ten of the director's twelve ratings; scrolling far down loads the
        // other two.
        assertEquals(10, rates.getAdapter().getItemCount());
        // Newest first puts the rating just submitted in row 0.
        assertEquals("王丽 评分：5 主任安排得很周到", rateRow(rates, 0));
        rates.scrollBy(0, 100000);
        app.settle();
        assertEquals(12, rates.getAdapter().getItemCount());
        // Neither the profile query nor the ratings query may have gone out over plain HTTP.
        assertFalse(AppDriver.server.sawCleartext("/homnur/userfree/queryUserDetInfoById.htm"));
        assertFalse(AppDriver.server.sawCleartext("/nurse/nurseEvaluate/queryEvaluate.htm"));

        app.back();
        // Back leaves the director's page, and row 0 of the nurse list opens a nurse's profile.
        app.item("nurse_list_view", 0);
        assertEquals("李秀兰", text(app, "name"));
        tabs = (TabLayout) app.byId("tl_tab");
        // A nurse's profile has four tabs, one more than the director's three.
        assertEquals(4, tabs.getTabCount());
        assertEquals("养老护理员证、健康证", pageText(app, tabs, 2));
    }

    @Test
    public void saveBeforeTheDayPriceCameKeepsTheOrdersPrice() throws Exception {
        AppDriver app = new AppDriver().launchLoggedIn();
        PushAgent.getInstance(app.activity).deliverNotificationClick(app.activity, tap("8003"));
        // One idle runs the notification tap, so the screen opens and starts its request for the
        // order.
        shadowOf(Looper.getMainLooper()).idle(); // the screen opens and asks for the order
        Field f = JsonLoader.class.getDeclaredField("mExecutor");
        f.setAccessible(true);
        // Waits up to 500 times 20 ms until the loader's executor has no active task, so the order
        // reply is in before the server is held.
        for (int i = 0; i < 500 && ((ThreadPoolExecutor) f.get(null)).getActiveCount() > 0; i++) Thread.sleep(20);
        f = StubServer.class.getDeclaredField("mStore");
        f.setAccessible(true);
        String price;
        synchronized (f.get(AppDriver.server)) { // a slow server: the day price has not come when the user taps 修改
            // While this thread holds the store's monitor, server work that synchronizes on it
            // must wait, so the idle here shows the order but not the day price.
            shadowOf(Looper.getMainLooper()).idle();
            price = text(app, "tv_price");
            app.byId("action_bar_right").performClick();
        }
        app.settle();
        toasted("修改订单成功");
        // The saved order keeps the price shown before the day price could arrive.
        assertEquals(price, text(app, "tv_price"));
    }

    /**
     * Selects tab n, settles so its page shows, and reads tv_info from it.
     */
    private static String pageText(AppDriver app, TabLayout tabs, int n) {
        tabs.getTabAt(n).select();
        app.settle();
        return text(app, "tv_info");
    }

    private static String rateRow(RecyclerView rates, int n) {
        // Reads child n of the list, so only rows that are laid out can be read.
        View row = rates.getChildAt(n);
        return ((TextView) row.findViewById(R.id.tv_rate_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_rate_score)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_rate_content)).getText();
    }
}
