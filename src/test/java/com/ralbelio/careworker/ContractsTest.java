/*
 * Robolectric tests of the contract tab against the stub server's seeded contracts: status tabs,
 * paging, the detail page, confirm then pay, cancel, evaluate, and refusals on the server.
 * contractTab and statusTab drive the interface, and shownStatuses reads what the list adapter
 * holds. post sends requests directly in the app's own session, and status uses it to read a
 * contract's orderStatus from the server. That status follows each step: confirming 7002 gives 40
 * and paying it 50, cancelling 7003 gives 100, and evaluating 7004 gives 90.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pay.stub.PayStub;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.adapter.MyOrderAdapter;
import com.ralbelio.careworker.fragments.EvaluateFragment;
import com.ralbelio.careworker.fragments.MainActivityFragment;
import com.ralbelio.careworker.fragments.PayFragment;
import com.ralbelio.careworker.fragments.order.OrderDetailsFragment;
import com.ralbelio.stubserver.Store;
import com.ralbelio.stubserver.StubServer;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Contract orders (tab 合同): status tabs, list by status range, detail + progress, confirm → pay, cancel, evaluate. */
@RunWith(RobolectricTestRunner.class)
public class ContractsTest {

    /**
     * Base of the contract endpoints; the evaluate request in the refusal test goes to a different
     * host.
     */
    private static final String HOST = "https://www.nursing-service.example/nurse/contract/";

    /** The seeded customer on the contract tab, on status tab n (全部 待确认 待支付 服务中 待评价 已结束). */
    private static AppDriver contractTab(int n) {
        // Without arguments launchLoggedIn uses the seeded customer, whose six contracts appear on
        // 全部.
        AppDriver app = new AppDriver().launchLoggedIn();
        app.tapText("合同");
        statusTab(app, n);
        return app;
    }

    /** A tap on status tab n (the tab strip scrolls sideways, so the further tabs may lie off the screen). */
    private static void statusTab(AppDriver app, int n) {
        ((TabLayout) app.byId("tl_tab_order")).getTabAt(n).select();
        // Lets the tab's list request finish before any assertion reads the adapter.
        app.settle();
    }

    /** Statuses of the rows the shown list holds. */
    private static List<String> shownStatuses(AppDriver app) {
        // The adapter is null until a list has loaded; the loop guard then yields an empty list,
        // as for the logged-out user.
        MyOrderAdapter a = (MyOrderAdapter) ((RecyclerView) app.byId("can_content_view")).getAdapter();
        List<String> re = new ArrayList<>();
        for (int i = 0; a != null && i < a.getItemCount(); i++) re.add(a.getItem(i).getOrderStatus());
        return re;
    }

    /** Posts as the app does in the app's own session. */
    static VitoJsonTemplateBean<Map<String, Object>> post(AppDriver app, String url, String... kv) {
        RequestVo rv = new RequestVo();
        rv.requestUrl = url;
        rv.requestDataMap = new HashMap<>();
        // kv alternates keys and values, so ("conId", "7002") puts conId → 7002; an odd count
        // throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) rv.requestDataMap.put(kv[i], kv[i + 1]);
        BaseRulesTest.Answer answer = new BaseRulesTest.Answer();
        // The method-type argument is null here, while load in BaseRulesTest passes
        // MethodType_Post.
        new JsonLoader(app.activity, answer).load(rv, null,
                new TypeReference<VitoJsonTemplateBean<Map<String, Object>>>() {}, null, 0);
        // Only data ends the wait, so a failure runs all 40 rounds and the method returns null.
        for (int i = 0; i < 40 && answer.data == null; i++) app.settle(100);
        return (VitoJsonTemplateBean<Map<String, Object>>) answer.data;
    }

    private static Object status(AppDriver app, String conId) {
        // The value comes from the reply's map as parsed, and the tests compare it with strings
        // such as "40".
        return post(app, HOST + "queryContractById.htm", "conId", conId).getData().get("orderStatus");
    }

    @Test
    public void contractTabAsksLoggedOutUserToLogIn() {
        AppDriver app = new AppDriver().launch();
        app.tapText("立即体验");
        app.tapText("合同");
        assertTrue(ShadowToast.showedToast("请先登录"));
        // No list is requested for a logged-out user, so the adapter stays empty.
        assertEquals(0, shownStatuses(app).size());
    }

    @Test
    public void listsOwnContractsByStatusRange() {
        AppDriver app = contractTab(0);
        assertEquals(6, shownStatuses(app).size());
        app.byText("刘淑珍:老年科-9床");
        app.byText("护理主任：杨主任");

        statusTab(app, 1);
        assertTrue(shownStatuses(app).contains("30"));
        // Tab 1 holds only status 30.
        for (String s : shownStatuses(app)) assertEquals("30", s);
        app.byText("王建国:心内科-12床");

        statusTab(app, 5);
        assertTrue(shownStatuses(app).contains("100"));
        // Tab 5 holds only 90 and 100.
        for (String s : shownStatuses(app)) assertTrue(s.equals("90") || s.equals("100"));

        statusTab(app, 0);
        RecyclerView list = (RecyclerView) app.byId("can_content_view");
        list.scrollBy(0, 100000); // the rows scrolled in take the views of those scrolled out: each says its own time
        app.settle();
        // Rows in status 80, 90 or 100 label their time 结束时间 and the others 开始时间; checking after a
        // long scroll verifies that each reused view is relabelled for its new row.
        for (int i = 0; i < list.getChildCount(); i++) {
            String s = ((MyOrderAdapter) list.getAdapter()).getItem(list.getChildAdapterPosition(list.getChildAt(i))).getOrderStatus();
            assertEquals(s, List.of("80", "90", "100").contains(s) ? "结束时间:" : "开始时间:",
                    ((TextView) list.getChildAt(i).findViewById(R.id.tv_time_text)).getText().toString());
        }
    }

    /** Staff make n more contracts for the customer, like 7001. */
    private static void addContracts(String userId, int n) throws Exception {
        // The store is private inside StubServer, so reflection reaches it; holding its lock keeps
        // the server from reading the list while it changes.
        java.lang.reflect.Field f = StubServer.class.getDeclaredField("mStore");
        f.setAccessible(true);
        Store store = (Store) f.get(AppDriver.server);
        synchronized (store) {
            for (int i = 0; i < n; i++) {
                // Each clone copies contract 7001's fields and then takes a fresh conId and the
                // given user.
                Map<String, Object> c = new HashMap<>(store.find("contracts", "conId", "7001"));
                c.put("conId", store.nextId("contracts", "conId"));
                c.put("userId", userId);
                store.list("contracts").add(c);
            }
        }
    }

    /** The user scrolls up a little and down to the end again: the list asks for the next page. */
    private static int loadMore(AppDriver app) {
        RecyclerView list = (RecyclerView) app.byId("can_content_view");
        // Scrolling up first makes the next scroll a fresh arrival at the bottom, which is what
        // asks for another page.
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        app.settle();
        return shownStatuses(app).size();
    }

    @Test
    public void loadingMoreAfterAnEmptyPageAsksForThatPageAgain() throws Exception {
        AppDriver app = new AppDriver().launchLoggedIn("13800000032", "123456");
        // With 11 contracts and pages of 10: page 1 shows 10 and page 2 adds one for 11; page 3 is
        // empty, so 11 stays. Ten more make 21, and asking for page 3 again brings the 21st,
        // giving 12.
        addContracts("10032", 11);
        app.tapText("合同");
        statusTab(app, 5); // back on 全部 the list loads again
        statusTab(app, 0);
        assertEquals(10, shownStatuses(app).size());
        assertEquals(11, loadMore(app));
        assertEquals(11, loadMore(app)); // page 3: none yet
        addContracts("10032", 10);
        assertEquals(12, loadMore(app)); // page 3 again, now with one
    }

    @Test
    public void showsContractDetailAndProgress() {
        AppDriver app = contractTab(1);
        app.tapText("王建国:心内科-12床");
        assertTrue(app.top() instanceof OrderDetailsFragment);
        for (String t : new String[] { "待确认", "王建国", "男", "78", "65", "兰州大学第一医院", "心内科", "12床", "马主任",
                "王丽", "13800000000", "2025-07-01 08:00", "2025-07-15 08:00", "一对一陪护", "14天", "¥2800.00", "×14",
                "翻身拍背", "30次", "¥10", "×30", "康复按摩", "3300.0", "夜间需要翻身", "待审核", "2025-06-28 15:00:00",
                "确认合同", "取消订单" }) {
            // byText fails the test when a text is absent, so every patient, hospital, date,
            // service line, price, count, remark, review state and both buttons must show.
            app.byText(t);
        }
    }

    @Test
    public void confirmOpensPayAndPayStartsService() throws InterruptedException {
        AppDriver app = contractTab(1);
        app.tapText("李秀英:骨科-3床");
        app.tapText("确认合同");
        assertTrue(app.top() instanceof PayFragment);
        app.byText("2000.0￥");
        // Confirming alone already moves 7002 to 40 on the server, before any payment.
        assertEquals("40", status(app, "7002"));

        app.tap("btn_pay");
        // While PayStub is not marked paid, the pay button only reports an unfinished payment.
        assertEquals("支付未完成", app.toast());
        PayStub.setPaidForTest(true);
        Thread.sleep(300); // xUtils drops a click that follows another within 300 ms
        try {
            app.tap("btn_pay");
        } finally {
            // Resets the shared PayStub flag even if the tap throws, so later tests start unpaid.
            PayStub.setPaidForTest(false);
        }
        // Allows for the delayed return to the home fragment after payment succeeds.
        app.settle(1500);
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertTrue(app.top() instanceof MainActivityFragment);
        assertEquals("50", status(app, "7002"));
    }

    @Test
    public void cancelGoesBackHome() {
        AppDriver app = contractTab(2);
        app.tapText("张德明:神经内科-8床");
        app.byText("待支付");
        app.tapText("取消订单");
        assertTrue(ShadowToast.showedToast("取消订单成功"));
        app.settle(1500);
        assertTrue(app.top() instanceof MainActivityFragment);
        // Cancelling empties the whole back stack rather than dropping one page.
        assertEquals(0, app.activity.getSupportFragmentManager().getBackStackEntryCount());
        app.tapText("合同");
        statusTab(app, 5);
        app.byText("张德明:神经内科-8床");
        // The cancelled contract shows under tab 5 and holds status 100 on the server.
        assertEquals("100", status(app, "7003"));
    }

    @Test
    public void evaluateEndsContract() {
        AppDriver app = contractTab(4);
        app.tapText("赵桂兰:呼吸科-21床");
        // On a contract awaiting evaluation, tv_order opens the evaluation page.
        app.tap("tv_order");
        assertTrue(app.top() instanceof EvaluateFragment);
        app.type("et_content", "杨主任安排周到");
        app.tap("btn_submit");
        assertEquals("评价成功", app.toast());
        assertTrue(app.top() instanceof OrderDetailsFragment);
        app.byText("已评价");
        // After evaluating, the action bar rl_order is hidden and the detail shows 已评价.
        assertEquals(View.GONE, app.top().getView().findViewById(R.id.rl_order).getVisibility());
        assertEquals("90", status(app, "7004"));
    }

    @Test
    public void confirmCancelAndEvaluateRefusedInWrongStatus() {
        AppDriver app = new AppDriver().launchLoggedIn();
        // 7005 stays at 50 and 7006 at 100, as the last assertions show; confirming, cancelling or
        // evaluating them returns a non-zero code, and 7007 does not exist.
        assertTrue(post(app, HOST + "updateUserConfirmContract.htm", "conId", "7005").getCode() != 0);
        assertTrue(post(app, HOST + "updateContractCancel.htm", "conId", "7005").getCode() != 0);
        assertTrue(post(app, HOST + "updateContractCancel.htm", "conId", "7006").getCode() != 0);
        assertTrue(post(app, "http://www.nursing-app.example/nurse/nurseEvaluate/saveEvaluate.htm", "conId", "7005",
                "score", "5", "content", "好").getCode() != 0);
        assertEquals("合同不存在", post(app, HOST + "updateUserConfirmContract.htm", "conId", "7007").getMsg());
        assertEquals("50", status(app, "7005"));
        assertEquals("100", status(app, "7006"));
    }
}
