/*
 * Drives the 订单 tab against the stub server's seeded accounts. It covers list paging, the status
 * filter and the unread badge, then an order's detail: coupon, pay password, balance limits and
 * evaluation. It also covers changing the worker, dialing and cancelling. The row helpers read
 * MyHomeOrderAdapter's data instead of views, and the tests poll with WalletTest.await until the
 * asynchronous loads land. Apart from the first test, each test logs in as its own account so its
 * order count is fixed.
 */
package com.ralbelio.careworker;

import static com.ralbelio.careworker.WalletTest.assertText;
import static com.ralbelio.careworker.WalletTest.assertToast;
import static com.ralbelio.careworker.WalletTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralbelio.base.ui.widget.BadgeView;
import com.ralbelio.careworker.adapter.RecycleAdapters.MyHomeOrderAdapter;
import com.ralbelio.careworker.data.order.OrderDetailBean;
import com.ralbelio.careworker.fragments.EvaluateFragment;
import com.ralbelio.careworker.fragments.OrderDetailFragment;
import com.ralbelio.careworker.fragments.UserBenefitListFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 订单 tab: the list (status chips, notice badge, pages, filter), an order's detail and its operations. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Test
    public void ordersTabPagesFiltersAndShowsUnreadBadge() {
        AppDriver app = new AppDriver().launchLoggedIn();
        app.tapText("订单");
        // A first page holds 10 orders.
        await(app, "first page", () -> rows(app).size() == 10);
        // Takes the first status chip; its badge is the last child of the chip's fl_root.
        ViewGroup chip = (ViewGroup) ((ViewGroup) app.byId("quick_lv")).getChildAt(0).findViewById(R.id.fl_root);
        View badge = chip.getChildAt(chip.getChildCount() - 1);
        assertTrue(badge instanceof BadgeView && badge.getVisibility() == View.VISIBLE);

        // Scrolling far past the end loads the next page, which brings older orders such as these
        // two.
        list(app).scrollBy(0, 100000);
        await(app, "second page", () -> rows(app).size() > 10 && sns(app).containsAll(List.of("SO202611115011", "SO202611015001")));

        // Chip 4 filters to 待支付, which here is exactly two orders, newest first.
        app.item("quick_lv", 4);
        await(app, "待支付 only", () -> sns(app).equals(List.of("SO202611095009", "SO202611045004")));
        for (OrderDetailBean o : rows(app)) assertEquals("待支付", o.getCstatusName());
        app.byText("去支付");
        app.item("quick_lv", 0);
        // Chip 0 clears the filter and reloads the first page of 10.
        await(app, "all again", () -> rows(app).size() == 10);
    }

    @Test
    public void detailCouponPayWrongPasswordBeyondBalanceThenEvaluate() {
        AppDriver app = new AppDriver().launchLoggedIn("13800000031", "123456");
        app.tapText("订单");
        await(app, "orders", () -> rows(app).size() == 2);
        app.item("can_content_view", 0);
        assertTrue(app.top() instanceof OrderDetailFragment);
        assertText(app, "tv_order_num", "SO202611025101");
        assertText(app, "tv_status", "待支付 - 未支付");
        assertText(app, "tv_linkman", "联系人：刘洋");
        assertText(app, "tv_address", "服务地址：兰州市城关区庆阳路88号");
        assertText(app, "tv_worker_name", "周小燕");
        assertText(app, "tv_amount", "150.00");
        assertText(app, "tv_benefit_title", "1张优惠券可用");

        app.tap("ll_benefit");
        assertTrue(app.top() instanceof UserBenefitListFragment);
        app.item("can_content_view", 0);
        assertTrue(app.top() instanceof OrderDetailFragment);
        // The chosen coupon takes 20 off: 150.00 - 20.00 = 130.00.
        assertText(app, "tv_amount", "130.00");
        assertText(app, "tv_benefit_title", "已优惠20.0元");

        app.tapText("去支付");
        app.enterPayPassword("654321");
        // A wrong password leaves the order unpaid, so 去支付 is still offered.
        assertToast(app, "支付密码错误");
        app.tapText("去支付");
        app.enterPayPassword("123456");
        assertToast(app, "支付成功");
        assertFalse(AppDriver.server.sawCleartext("/pay/order/updateOrder.htm"));
        app.tapText("钱包");
        // The wallet shows 70.00 after the 130.00 payment.
        assertText(app, "tv_money", "70.00");

        app.tapText("订单");
        // The detail is opened again from a reloaded list, so its status comes from the server.
        await(app, "orders", () -> rows(app).size() == 2);
        app.item("can_content_view", 0);
        assertText(app, "tv_status", "待评价 - 已支付");
        app.tapText("去评价");
        assertTrue(app.top() instanceof EvaluateFragment);
        app.type("et_content", "很干净，准时");
        app.tap("btn_submit");
        assertToast(app, "评价成功");
        assertTrue(app.top() instanceof OrderDetailFragment);
        assertText(app, "tv_status", "已评价 - 已支付");

        app.back();
        app.item("can_content_view", 1);
        assertText(app, "tv_amount", "500.00");
        app.tapText("去支付");
        app.enterPayPassword("123456");
        // The 500.00 order is more than the 70.00 left, so payment is refused and the status stays
        // unpaid.
        assertToast(app, "余额不足，请先充值");
        assertText(app, "tv_status", "待支付 - 未支付");
    }

    @Test
    public void payFromTheList() {
        AppDriver app = new AppDriver().launchLoggedIn("13800000032", "123456");
        app.tapText("订单");
        await(app, "orders", () -> rows(app).size() == 1);
        app.tapText("去支付");
        app.enterPayPassword("123456");
        // Paying from a list row updates that row's status without opening the detail.
        await(app, "paid", () -> rows(app).size() == 1 && "待评价".equals(rows(app).get(0).getCstatusName()));
        assertFalse(AppDriver.server.sawCleartext("/pay/order/updateOrder.htm"));
        app.tapText("钱包");
        assertText(app, "tv_money", "50.00");
    }

    @Test
    public void changeWorkerDialCancelAndPaidOrderNotCancelled() {
        AppDriver app = new AppDriver().launchLoggedIn("13800000033", "123456");
        app.tapText("订单");
        await(app, "orders", () -> rows(app).size() == 3);
        app.item("can_content_view", 0);
        assertText(app, "tv_worker_name", "李秀兰");
        app.tap("tv_change_worker");
        assertToast(app, "已为您更换服务人员：张桂芳");
        // Changing the worker reloads the list, so the test waits for it before reopening the
        // order.
        await(app, "orders", () -> rows(app).size() == 3);
        app.item("can_content_view", 0);
        assertText(app, "tv_worker_name", "张桂芳");
        assertText(app, "tv_status", "待服务 - 已支付");
        app.tap("tv_worker_call");
        // Calls start ACTION_DIAL intents, which only open the dialer with the number.
        assertEquals("tel:13900000002", dialed(app));
        app.tap("tv_platform_call");
        assertEquals("tel:4000000000", dialed(app));

        app.back();
        app.item("can_content_view", 1);
        app.tapText("取消订单");
        app.tap("dialog_confirm");
        assertToast(app, "订单已取消");
        await(app, "orders", () -> rows(app).size() == 3);
        // The cancelled order stays in the list as row 1, with its status changed, and the count
        // stays 3.
        assertEquals("已取消", rows(app).get(1).getCstatusName());
        app.item("can_content_view", 2);
        app.tapText("取消订单");
        app.tap("dialog_confirm");
        // A paid order refuses cancellation, and its status is unchanged.
        assertToast(app, "订单已支付，不能取消，请联系客服");
        assertText(app, "tv_status", "待接单 - 已支付");
        assertFalse(AppDriver.server.sawCleartext("/pay/order/updateOrder.htm"));
    }

    private static RecyclerView list(AppDriver app) {
        return (RecyclerView) app.byId("can_content_view");
    }

    private static List<OrderDetailBean> rows(AppDriver app) {
        RecyclerView.Adapter<?> a = list(app).getAdapter();
        // Before the first load there is no adapter, so an empty list is returned and await
        // predicates can run.
        return a == null ? new ArrayList<OrderDetailBean>() : ((MyHomeOrderAdapter) a).getData();
    }

    private static List<String> sns(AppDriver app) {
        List<String> re = new ArrayList<>();
        for (OrderDetailBean o : rows(app)) re.add(o.getOrSn());
        return re;
    }

    private static String dialed(AppDriver app) {
        // getNextStartedActivity removes the intent it returns, so each dialed() call sees the
        // intent from the tap just before it.
        Intent i = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        return i.getDataString();
    }
}
