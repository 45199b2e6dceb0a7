/*
 * Drives the worker list, select mode and worker profile screens under Robolectric through
 * AppDriver, checking the adapter's data, toasts and which fragment ends up on top. openList
 * launches the app, taps 立即体验 and pushes a WorkerListFragment onto the current top fragment,
 * optionally with a back listener. list and names then read that fragment's RecyclerView and its
 * NurseListAdapter. Paging depends on the CanRefreshLayout stub calling load more when a downward
 * scroll reaches the end of that RecyclerView.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.careworker.adapter.RecycleAdapters.NurseListAdapter;
import com.ralbelio.careworker.data.NurseBean;
import com.ralbelio.careworker.fragments.MainActivityFragment;
import com.ralbelio.careworker.fragments.PhotoFragment;
import com.ralbelio.careworker.fragments.WorkerDetailFragment;
import com.ralbelio.careworker.fragments.WorkerListFragment;

import io.techery.properratingbar.ProperRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Workers: the list (paging, filters, empty), select mode, a worker's profile from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class WorkersTest {

    /** Opens the list of hourly workers (钟点工) of 城关区 the way the service forms do. */
    private AppDriver openList(boolean select, BaseFragment.ICustomFragmentBackListener listener) {
        AppDriver app = new AppDriver().launch();
        app.tapText("立即体验");
        // isSelectType goes in as the string "true" or "false", not as a boolean. All arguments
        // are set before the fragment is shown, and the listener, when given, is registered under
        // request code 7.
        BaseFragment f = (BaseFragment) FragmentFactory.getInstance().createFragment(WorkerListFragment.class);
        Bundle b = new Bundle();
        b.putString("areaId", "620102");
        b.putString("typeId", "0931001006");
        b.putString("isSelectType", String.valueOf(select));
        f.setArguments(b);
        if (listener != null) f.setCustomFragmentBackListener(7, listener);
        ((BaseFragment) app.top()).changeMainFragment(f, true);
        app.settle(2000);
        return app;
    }

    private static RecyclerView list(AppDriver app) {
        return (RecyclerView) app.byId("can_content_view");
    }

    private static List<String> names(AppDriver app) {
        List<String> re = new ArrayList<>();
        // Reads the adapter's data list, so it counts every row the adapter holds, whether or not
        // that row is laid out on screen.
        for (NurseBean n : ((NurseListAdapter) list(app).getAdapter()).getData()) re.add(n.getUserName());
        return re;
    }

    @Test
    public void browseListPagesFiltersAndOpensProfile() {
        AppDriver app = openList(false, null);
        app.byText("查看服务人员");
        assertEquals(10, names(app).size());
        System.setProperty("http.proxyPort", "1"); // the network drops: this load-more fails, the next one loads page 2
        // Scrolling far past the end gives the stub refresh layout a downward scroll with no room
        // left below, which triggers load more.
        list(app).scrollBy(0, 100000);
        app.settle();
        System.setProperty("http.proxyPort", String.valueOf(AppDriver.server.port()));
        // At the end, a further downward scroll moves nothing and fires no scroll event. Backing
        // up first lets the next scroll ask for more again.
        list(app).scrollBy(0, -100);
        list(app).scrollBy(0, 100000);
        app.settle();
        // 10 rows come from page one and 2 from page two. The next load finds none, so the count
        // stays at 12.
        assertEquals(12, names(app).size());
        list(app).scrollBy(0, 100000);
        app.settle();
        assertEquals("没有更多了", app.toast());
        assertEquals(12, names(app).size());

        app.tap("ll_expand");
        app.type("et_name", "马");
        assertEquals(List.of("马建军", "马秀英"), names(app));
        app.type("et_name", "");
        // Clearing the name shows 10 rows, not the 12 paged in before, so a filter change starts
        // the list over at one page.
        assertEquals(10, names(app).size());
        app.tap("rb_male");
        // Each filter narrows the previous result: 4 rows, then 3, then 2, then 1 after the age
        // choice.
        assertEquals(List.of("马建军", "何志刚", "赵国强", "李东"), names(app));
        app.tap("rb_sliver");
        assertEquals(List.of("马建军", "何志刚", "李东"), names(app));
        app.tap("cb_check");
        assertEquals(List.of("何志刚", "李东"), names(app));
        ((Spinner) app.byId("sp_age")).setSelection(3);
        app.settle();
        assertEquals(List.of("李东"), names(app));

        app.item("can_content_view", 0);
        assertTrue(app.top() instanceof WorkerDetailFragment);
        app.byText("李东");
        app.byText("健康证");
        app.byText("暂无排班信息");
        app.back();
        // The filters survive the trip to the profile and back.
        assertTrue(names(app).contains("李东"));
        app.type("et_name", "何");
        // 何志刚 matches the name but already fell out at the age choice. With every filter still on,
        // nothing is left.
        assertEquals(0, list(app).getAdapter().getItemCount());
        assertEquals("暂无数据", app.toast());
    }

    @Test
    public void selectModeHandsBackTheChosenWorker() {
        // Holds the request code, result code and data from the back listener. Index 2 stays null
        // until something is handed back.
        final Object[] back = new Object[3];
        AppDriver app = openList(true, new BaseFragment.ICustomFragmentBackListener() {
            public void OnFragmentBackDataEvent(int requestCode, int resultCode, Object backData) {
                back[0] = requestCode;
                back[1] = resultCode;
                back[2] = backData;
            }

            public void OnFragmentBackDataEventService(int r, int c, int n, int p, int[] ids, String[] s) {
            }
        });
        app.byText("人员查询");
        app.tapText("确认");
        assertEquals("请选择护工", app.toast());
        assertNull(back[2]);
        // The row at adapter position 1 must already be laid out, since
        // findViewHolderForAdapterPosition gives null otherwise.
        list(app).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_select).performClick();
        app.tapText("确认");
        assertEquals(7, back[0]);
        assertEquals(Activity.RESULT_OK, back[1]);
        assertEquals("20201", ((NurseBean) back[2]).getUserId());
        assertEquals("王淑珍", ((NurseBean) back[2]).getUserName());
        assertTrue(app.top() instanceof MainActivityFragment);
    }

    @Test
    public void profileFromHomeGoldPagerAndHousekeeperBanner() {
        AppDriver app = new AppDriver().launchLoggedIn();
        app.tapText("李秀兰");
        assertTrue(app.top() instanceof WorkerDetailFragment);
        for (String t : new String[] { "李秀兰", "女", "46", "老人护理、术后陪护", "从事医院陪护八年，持养老护理员证。", "兰州e家e友家政",
                "养老护理员证", "健康证", "2025-07-01 至 2025-07-20", "已预约" }) {
            app.byText(t);
        }
        assertEquals(5, ((ProperRatingBar) app.byId("rating_bar")).getRating());
        app.tap("tv_link");
        // Robolectric records the dial intent rather than opening a dialer, and the shadow
        // activity hands it back.
        Intent dial = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        app.tap("iv_image");
        assertTrue(app.top() instanceof PhotoFragment);
        assertEquals("/upload/worker/20001.png", app.top().getArguments().getString("imageUrl"));
        app.back();
        // One back closes the photo and the next closes the profile, returning to where 李秀兰 was
        // tapped.
        app.back();
        app.tapText("陈静");
        assertTrue(app.top() instanceof WorkerDetailFragment);
        assertEquals("20101", app.top().getArguments().getString("userId"));
        app.byText("金牌月嫂，服务家庭四十余户。");
        app.byText("母婴护理证");
    }
}
