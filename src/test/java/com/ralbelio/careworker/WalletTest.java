/*
 * Runs coupon and wallet flows, each test as a new customer, and checks the screens, the toasts
 * and which server paths were reached over cleartext. Answers arrive on another thread, so await
 * polls a condition up to 20 times with 300 ms of settled clock between tries, and assertToast and
 * assertText are built on it. setPayPassword, fillWithdraw and enterPayPassword fill the forms and
 * the password screen. The last test writes a customer, an order and coupons into the stub
 * server's store by reflection before logging in.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.pay.stub.PayStub;
import com.ralbelio.careworker.fragments.BenefitListFragment;
import com.ralbelio.careworker.fragments.ChangePwdFragment;
import com.ralbelio.careworker.fragments.OrderDetailFragment;
import com.ralbelio.careworker.fragments.PayFragment;
import com.ralbelio.careworker.fragments.UserBenefitListFragment;
import com.ralbelio.careworker.fragments.WalletDepositFragment;
import com.ralbelio.careworker.fragments.WithdrawCashFragment;
import com.ralbelio.stubserver.Store;
import com.ralbelio.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Coupons and the wallet, each test with its own new customer: coupons, pay password, recharge, withdraw. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @After
    public void unpaid() {
        // One test switches PayStub to paid; this reset runs even when a test fails, so later
        // tests still start unpaid.
        PayStub.setPaidForTest(false);
    }

    @Test
    public void platformCouponReceivedOnceThenInMyCoupons() {
        AppDriver app = new AppDriver().launchNewUser("13911110001");
        app.tapText("首页");
        // The ticker text only appears after the server answers, so the test waits for it.
        await(app, "the ticker's coupon", () -> app.screen().contains("优惠券：保洁满100减20"));
        app.tapText("优惠券：保洁满100减20");
        assertTrue(app.top() instanceof BenefitListFragment);
        app.byText("月嫂服务9.5折");
        assertText(app, "tv_title", "保洁满100减20");
        assertText(app, "tv_get_benefit", "立即领取");

        // Tapping the first coupon claims it; tapping it again must be refused with a message.
        app.item("can_content_view", 0);
        assertToast(app, "领取成功");
        app.item("can_content_view", 0);
        assertToast(app, "您已领取过该优惠券");

        app.back();
        app.tapText("我的");
        app.tapText("我的优惠券");
        assertTrue(app.top() instanceof UserBenefitListFragment);
        assertText(app, "tv_title", "保洁满100减20");
        assertText(app, "tv_discount", "¥20");
        // Only the claimed coupon is listed, and no tv_use button shows on the screen.
        assertTrue(!app.screen().contains("月嫂服务") && !app.screen().contains("tv_use"));
        assertFalse(AppDriver.server.sawCleartext("/home/benifit/queryBenifitByUserList.htm"));
    }

    @Test
    public void payPasswordSetThenChangedWithWalletSms() {
        String phone = "13911110002";
        AppDriver app = new AppDriver().launchNewUser(phone);
        app.tapText("钱包");
        assertText(app, "tv_money", "0.00");
        assertFalse(AppDriver.server.sawCleartext("/homnur/wallet/queryWalletBalance.htm"));
        assertFalse(AppDriver.server.sawCleartext("/homnur/wallet/queryWalletListByPage.htm"));
        app.tap("action_bar_right");
        app.byText("您需要先设置支付密码");
        app.tapText("去设置");
        assertTrue(app.top() instanceof ChangePwdFragment);
        app.byText("设置支付密码");
        app.tap("btn_get_verify");
        String code = AppDriver.server.lastSms(phone);
        app.type("et_new_pwd", "112233");
        app.type("et_confirm_pwd", "112233");
        // Picks a code that surely differs from the one sent: if the SMS code is 000000 the test
        // types 111111, otherwise it types 000000.
        app.type("et_verify", code.equals("000000") ? "111111" : "000000");
        app.tap("btn_ok");
        assertToast(app, "验证码错误");
        app.type("et_verify", code);
        app.tap("btn_ok");
        assertToast(app, "支付密码设置成功");

        app.tap("action_bar_right");
        app.byText("修改支付密码");
        // The change screen has the same fields as the set screen, so the same helper fills it.
        setPayPassword(app, phone, "445566");
        assertToast(app, "支付密码修改成功");

        // the old password is refused, the new one is checked against the balance (0.00)
        app.tap("tv_withdraw_cash");
        fillWithdraw(app, "30");
        enterPayPassword(app, "112233");
        assertToast(app, "支付密码错误");
        app.tap("btn_next");
        enterPayPassword(app, "445566");
        // The new password is accepted, so the refusal now comes from the balance: 30 is more than
        // 0.00, and the user stays on the withdraw screen.
        assertToast(app, "余额不足");
        assertTrue(app.top() instanceof WithdrawCashFragment);
    }

    @Test
    public void rechargeStaysUnpaidUntilPaidThenWithdraw() {
        String phone = "13911110003";
        AppDriver app = new AppDriver().launchNewUser(phone);
        app.tapText("钱包");
        app.tap("tv_deposit");
        app.tapText("去设置");
        setPayPassword(app, phone, "778899");

        app.tap("tv_deposit");
        assertTrue(app.top() instanceof WalletDepositFragment);
        app.type("et_jine", "100");
        app.tap("btn_next");
        assertToast(app, "请阅读并同意e家e友充值协议");
        app.tap("cb_confirm");
        app.tap("btn_next");
        assertTrue(app.top() instanceof PayFragment);
        assertFalse(AppDriver.server.sawCleartext("/pay/order/saveOrder.htm"));
        assertTrue(text(app, "tv_order_id").length() > 0);
        assertText(app, "tv_money", "100￥");
        app.tap("btn_pay");
        // PayStub still reports unpaid, so the order is not paid and the pay screen stays open.
        assertToast(app, "支付未完成");
        assertTrue(app.top() instanceof PayFragment);

        PayStub.setPaidForTest(true);
        app.tap("btn_pay");
        assertToast(app, "支付成功");
        assertText(app, "tv_money", "100.00");
        assertText(app, "tv_type", "充值-在线支付");

        app.tap("tv_withdraw_cash");
        fillWithdraw(app, "30");
        enterPayPassword(app, "778899");
        assertToast(app, "提现申请已提交");
        assertFalse(AppDriver.server.sawCleartext("/homnur/wallet/saveWalletList.htm"));
        // 100.00 - 30 = 70.00; the list then holds two entries, the recharge and the withdrawal.
        assertText(app, "tv_money", "70.00");
        assertText(app, "tv_type", "提现-工商银行 尾号2222");
        assertText(app, "tv_jine", "-30.00");
        assertEquals(2, ((RecyclerView) app.byId("can_content_view")).getAdapter().getItemCount());
    }

    @Test
    public void couponOfTheSecondPageUsedForAnOrder() throws Exception {
        // Opening the app first makes AppDriver.server exist before its store is fetched.
        new AppDriver().open(); // the server starts with the first launch
        Store s = store();
        // The rows are added while holding the store's monitor, so code that also synchronizes on
        // the store sees them added in one step.
        synchronized (s) { // a customer with an order of 500.00 (整体保洁, 兰州) and 16 coupons 保洁满100减20: two pages
            s.list("users").add(new HashMap<>(Map.of("userId", "26001", "mobile", "13800026001", "password", "e14fcd72fc01736928c70c08a0328de5")));
            // A copy of order 5102 keeps that order's fields under its own id and owner; the
            // stored order 5102 is left unchanged.
            Map<String, Object> order = new HashMap<>(s.find("orders", "orId", "5102"));
            order.put("orId", "5901");
            order.put("userId", "26001");
            s.list("orders").add(order);
            // Creates sixteen unused coupon rows, w0 to w15, all pointing to benefit 401.
            for (int i = 0; i < 16; i++) s.list("userBenefits").add(new HashMap<>(Map.of("bcId", "w" + i, "userId", "26001", "beId", "401", "used", "0")));
        }
        AppDriver app = new AppDriver().launchLoggedIn("13800026001", "123456");
        app.tapText("订单");
        app.item("can_content_view", 0);
        app.tap("ll_benefit");
        RecyclerView list = (RecyclerView) app.byId("can_content_view");
        // Scrolling far past the end makes the list load its next page; the wait ends once all 16
        // coupons are in the adapter.
        list.scrollBy(0, 100000);
        await(app, "second page", () -> list.getAdapter().getItemCount() == 16);
        assertFalse(AppDriver.server.sawCleartext("/home/benifit/queryBenifitByUser.htm"));
        // Item 15 is the last one and comes from the second page; choosing it must tie coupon w15
        // to order 5901 in the store.
        app.item("can_content_view", 15);
        assertTrue(app.top() instanceof OrderDetailFragment);
        assertText(app, "tv_benefit_title", "已优惠20.0元");
        assertEquals("5901", s.find("userBenefits", "bcId", "w15").get("orId"));
        assertFalse(AppDriver.server.sawCleartext("/home/order/clipCoupons.htm"));
    }

    private static Store store() throws Exception {
        // Reads the private mStore field of the running server; the returned object is the store
        // the server itself uses, so changes to it take effect there.
        Field f = StubServer.class.getDeclaredField("mStore");
        f.setAccessible(true);
        return (Store) f.get(AppDriver.server);
    }

    /** Waits for it to show: answers come from another thread, and a later screen may cover a toast with its own. */
    static void await(AppDriver app, String what, BooleanSupplier shown) {
        // Gives up after 20 tries, about 6 s of settled clock, and the failure message includes
        // the current screen.
        for (int i = 0; !shown.getAsBoolean(); i++) {
            assertTrue("never shown: " + what + "\n" + app.screen(), i < 20);
            app.settle(300);
        }
    }

    static void assertToast(AppDriver app, String text) {
        await(app, text, () -> ShadowToast.showedToast(text));
    }

    static void assertText(AppDriver app, String id, String text) {
        await(app, id + ": " + text, () -> {
            try {
                return text.equals(text(app, id));
            } catch (AssertionError e) {
                return false;
            }
        });
    }

    static String text(AppDriver app, String id) {
        return ((TextView) app.byId(id)).getText().toString();
    }

    /** On ChangePwdFragment (changeType 1 or 2): the wallet SMS, the new password twice, confirm. */
    private static void setPayPassword(AppDriver app, String phone, String pwd) {
        app.tap("btn_get_verify");
        app.type("et_verify", AppDriver.server.lastSms(phone));
        app.type("et_new_pwd", pwd);
        app.type("et_confirm_pwd", pwd);
        app.tap("btn_ok");
    }

    private static void fillWithdraw(AppDriver app, String amount) {
        app.type("et_name", "王丽");
        app.type("et_bank", "工商银行");
        app.type("et_cardno", "6222000011112222");
        app.type("et_jine", amount);
        app.tap("btn_next");
    }

    /** The user answers the InputVerifyActivity the withdraw screen started; its result goes back as Android does. */
    private static void enterPayPassword(AppDriver app, String pwd) {
        // Peeking leaves the started intent in the queue.
        Intent asked = shadowOf(app.activity).peekNextStartedActivityForResult().intent;
        assertEquals(InputVerifyActivity.class.getName(), asked.getComponent().getClassName());
        // The activity is built from the intent the withdraw screen started, so it gets the same
        // extras.
        InputVerifyActivity verify = Robolectric.buildActivity(InputVerifyActivity.class, asked).setup().get();
        ((EditText) verify.findViewById(R.id.et_password)).setText(pwd);
        AppDriver.pace();
        verify.findViewById(R.id.btn_ok).performClick();
        assertTrue(verify.isFinishing());
        // The password screen's result goes back to the waiting activity as its activity result.
        app.answer(shadowOf(verify).getResultIntent());
    }
}
