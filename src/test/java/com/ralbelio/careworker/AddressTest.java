/*
 * Robolectric tests for the address list and edit screens. Each starts from a fresh install,
 * logged in as a seeded user, and checks the shown rows, the toasts, and the data handed back to
 * the opener. open builds the list fragment with the arguments and back listener its callers use,
 * then pushes it onto the main fragment. names, row and tapInRow read and act on the
 * RecyclerView's attached rows by the contact name shown. Each test that changes data works on its
 * own seeded address, so the tests do not depend on one another's order.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.careworker.data.CaregiversBean;
import com.ralbelio.careworker.fragments.AddressEditFragment;
import com.ralbelio.careworker.fragments.AddressManageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Service addresses (AddressManageFragment / AddressEditFragment). No screen reachable from MainActivity opens them
 * yet (their callers, the service forms and OrderInfoFragment, are not), so after logging in each test opens the
 * list as those callers do: Title "选择地址", type "add", a back-data listener (here the test's own).
 * 13800000000 has two seeded addresses, 13800000002 none, 13800000003 four (孙一…孙四, one per changing test).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * The back listener appends requestCode, resultCode and the returned data in that order. JUnit
     * makes a new instance per test, so each test sees only its own entries.
     */
    private final List<Object> mBack = new ArrayList<>();

    private AppDriver open(String phone) {
        MyApplication.isLogin = false; // a fresh install; the static stays set from an earlier test in this JVM
        AppDriver app = new AppDriver().launchLoggedIn(phone, "123456");
        BaseFragment fg = (BaseFragment) FragmentFactory.getInstance().createFragment(AddressManageFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("Title", "选择地址");
        bundle.putString("type", "add");
        fg.setArguments(bundle);
        // Request code 7 is the value the first test expects to come back.
        fg.setCustomFragmentBackListener(7, new BaseFragment.ICustomFragmentBackListener() {
            @Override
            public void OnFragmentBackDataEvent(int requestCode, int resultCode, Object backData) {
                mBack.addAll(Arrays.asList(requestCode, resultCode, backData));
            }

            @Override
            public void OnFragmentBackDataEventService(int a, int b, int c, int d, int[] e, String[] f) {
            }
        });
        ((BaseFragment) app.top()).changeMainFragment(fg, true);
        // Settling lets the pushed fragment reach the top before it is checked.
        app.settle();
        assertTrue(app.top() instanceof AddressManageFragment);
        // byText throws unless the title passed in the arguments is on screen.
        app.byText("选择地址");
        return app;
    }

    private static List<String> names(AppDriver app) {
        RecyclerView rv = (RecyclerView) app.byId("recycler_view");
        List<String> re = new ArrayList<>();
        // Only rows the RecyclerView has laid out are read, in screen order.
        for (int i = 0; i < rv.getChildCount(); i++) {
            re.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return re;
    }

    private static View row(AppDriver app, String name) {
        RecyclerView rv = (RecyclerView) app.byId("recycler_view");
        // A name that is not shown gives index -1, for which getChildAt returns null.
        return rv.getChildAt(names(app).indexOf(name));
    }

    private static void tapInRow(AppDriver app, String name, int id) {
        row(app, name).findViewById(id).performClick();
        app.settle();
    }

    @Test
    public void listShowsMyAddressesDefaultFirstAndATapReturnsOneToTheCaller() {
        AppDriver app = open("13800000000");
        // The default address comes first in the list.
        assertEquals(Arrays.asList("王丽", "王建国"), names(app));
        assertEquals("甘肃省兰州市七里河区西津西路5号",
                ((TextView) row(app, "王建国").findViewById(R.id.tv_address)).getText().toString());

        // Tapping row 1 sends that row's bean back with RESULT_OK under request code 7 and closes
        // the list.
        app.item("recycler_view", 1);
        assertEquals(Arrays.<Object>asList(7, Activity.RESULT_OK), mBack.subList(0, 2));
        CaregiversBean bean = (CaregiversBean) mBack.get(2);
        assertEquals("王建国", bean.getLinkMan());
        // City and district come back as region codes, not names.
        assertEquals("3208", bean.getCity());
        assertEquals("320802", bean.getDistrict());
        assertFalse(app.top() instanceof AddressManageFragment);
    }

    @Test
    public void addFromAnEmptyListWithTheThreeLevelPicker() {
        AppDriver app = open("13800000002");
        // An empty list shows a toast and no rows.
        assertEquals("暂无地址，请新增地址", app.toast());
        assertTrue(names(app).isEmpty());

        app.tap("btn_add");
        assertTrue(app.top() instanceof AddressEditFragment);
        app.byText("新增地址");
        // Saving checks the contact first, then the phone format, then the area; each failure
        // shows its toast and leaves the form open.
        app.tap("btn_save");
        assertEquals("请输入联系人", app.toast());
        app.type("et_linkman", "赵敏");
        app.type("et_mobile", "1380000");
        app.tap("btn_save");
        assertEquals("手机号码格式不正确", app.toast());
        app.type("et_mobile", "13800000002");
        app.tap("btn_save");
        assertEquals("请选择所在地区", app.toast());

        app.type("et_detail", "西津西路9号"); // (xUtils drops an @Event click within 300 ms of the last one)
        // The area picker goes province, then city, then district. Each byText checks that a
        // listed entry is visible before another one is tapped, and the dialog closes after the
        // district is chosen.
        app.tap("tv_area");
        app.byText("青海省");
        app.tapText("甘肃省");
        app.byText("天水市");
        app.tapText("兰州市");
        app.byText("城关区");
        app.tapText("七里河区");
        assertNull(app.dialog());
        assertEquals("甘肃省兰州市七里河区", ((TextView) app.byId("tv_area")).getText().toString());
        // Saving returns to the list, which now shows the new row with the area and the detail
        // joined.
        app.tap("btn_save");
        assertEquals("保存成功", app.toast());
        assertTrue(app.top() instanceof AddressManageFragment);
        assertEquals(Arrays.asList("赵敏"), names(app));
        assertEquals("甘肃省兰州市七里河区西津西路9号",
                ((TextView) row(app, "赵敏").findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void editChangesTheNameAndKeepsTheArea() {
        AppDriver app = open("13800000003");
        // The edit form opens prefilled; only the contact changes, and the saved row keeps its
        // area and detail.
        tapInRow(app, "孙四", R.id.tv_edit);
        app.byText("编辑地址");
        assertEquals("孙四", ((TextView) app.byId("et_linkman")).getText().toString());
        app.type("et_linkman", "孙四海");
        app.tap("btn_save");
        assertEquals("保存成功", app.toast());
        assertFalse(names(app).contains("孙四"));
        assertEquals("青海省西宁市城东区八一路4号",
                ((TextView) row(app, "孙四海").findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void deleteAsksFirstThenRemoves() {
        AppDriver app = open("13800000003");
        tapInRow(app, "孙二", R.id.tv_delete);
        // A confirmation dialog comes first, and cancelling it keeps the row.
        app.byText("确定删除该地址吗？");
        app.tap("dialog_cancel");
        assertTrue(names(app).contains("孙二"));
        tapInRow(app, "孙二", R.id.tv_delete);
        // Confirming removes just that row and leaves the others.
        app.tap("dialog_confirm");
        assertEquals("删除成功", app.toast());
        assertFalse(names(app).contains("孙二"));
        assertTrue(names(app).contains("孙三"));
    }

    @Test
    public void setDefaultPutsItFirst() {
        AppDriver app = open("13800000003");
        // Precondition: the chosen address is not already first, so the move to the top can be
        // observed.
        assertFalse("孙三".equals(names(app).get(0)));
        tapInRow(app, "孙三", R.id.tv_default);
        assertEquals("设置成功", app.toast());
        assertEquals("孙三", names(app).get(0));
    }
}
