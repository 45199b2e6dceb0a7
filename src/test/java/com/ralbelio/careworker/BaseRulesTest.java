/*
 * Robolectric checks of the base library the app starts on. JsonLoader must parse a JSON template
 * reply, build a plain bean from an asset file, and report a missing asset through its failure
 * callback. FragmentFactory must build fragments by class or by package and simple name, and
 * ActionParser must push a fragment with its parameters. IOUtils must round-trip a Parcelable, and
 * CashierInputFilter must handle a paste and a typed-over selection. The network cases share load,
 * which hands an Answer to JsonLoader and polls AppDriver until a callback fills it, so each
 * assertion reads the reply only after the asynchronous load ends.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.text.SpannedString;

import com.ralbelio.base.action.Action;
import com.ralbelio.base.action.ActionParser;
import com.ralbelio.base.entity.GroupAppData;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.CashierInputFilter;
import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.IOUtils;
import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.fragments.DeclarationFragment;
import com.ralbelio.careworker.fragments.LoginFragment;
import com.ralbelio.careworker.fragments.URLFragment;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The base rules the start rests on: JsonLoader's parsing and failures, FragmentFactory, ActionParser. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    /** Collects one JsonLoader answer. */
    static class Answer implements JsonLoaderCallBack {
        /**
         * Set only by the success callback; while both fields stay null, load treats the request
         * as not yet answered.
         */
        Object data;
        /**
         * Boxed so that null can mean no failure yet; a failure reported with code 0 still ends
         * the wait.
         */
        Integer failCode;

        public void onJsonDataGetSuccess(Object re_data, int reqcode) {
            data = re_data;
        }

        public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
            failCode = re_code;
        }
    }

    /**
     * Callers give either a class or a TypeReference: template replies pass a type with a null
     * class, and asset beans pass a class with a null type.
     */
    private Answer load(AppDriver app, RequestVo rv, Class<?> clazz, TypeReference<?> type) {
        Answer answer = new Answer();
        new JsonLoader(app.activity, answer).load(rv, clazz, type, JsonLoader.MethodType.MethodType_Post, 0);
        // At most 40 rounds of 100 ms, about four seconds; on timeout both fields stay null and
        // the caller reads null data.
        for (int i = 0; i < 40 && answer.data == null && answer.failCode == null; i++) app.settle(100);
        return answer;
    }

    @Test
    public void jsonLoaderParsesTemplateAndAssetsAndReportsFailures() {
        AppDriver app = new AppDriver().launch();
        RequestVo rv = new RequestVo();
        rv.requestUrl = "http://www.careworker.example/base/authoriza/login/getTimestamp.htm";
        // The timestamp call needs no parameters; code 0 marks success and the data is a non-empty
        // string.
        VitoJsonTemplateBean<String> ts = (VitoJsonTemplateBean<String>) load(app, rv, null,
                new TypeReference<VitoJsonTemplateBean<String>>() {}).data;
        assertEquals(0, ts.getCode());
        assertTrue(ts.getData().length() > 0);

        // A wrong password still arrives as parsed data with a non-zero code and a message, not
        // through onJsonDataGetFailed.
        rv.requestUrl = "https://www.careworker.example/base/authoriza/login/userLogin.htm";
        rv.requestDataMap = new HashMap<String, String>();
        rv.requestDataMap.put("userCode", "13800000000");
        rv.requestDataMap.put("password", "wrong");
        VitoJsonTemplateBean<?> refused = (VitoJsonTemplateBean<?>) load(app, rv, null,
                new TypeReference<VitoJsonTemplateBean<Object>>() {}).data;
        assertTrue(refused.getCode() != 0);
        assertTrue(refused.getMsg().length() > 0);

        RequestVo asset = new RequestVo();
        // An asset path goes through the same load as the HTTP calls; the home tab JSON holds five
        // groups.
        asset.requestUrl = FileUtils.getDataPathDefaultAssets(app.activity, "/json/vito_home_tab_data.json");
        GroupAppData tabs = (GroupAppData) load(app, asset, GroupAppData.class, null).data;
        assertEquals(5, tabs.getGroupItemData().size());

        asset.requestUrl = FileUtils.getDataPathDefaultAssets(app.activity, "/json/no_such_file.json");
        // For an asset that does not exist, data stays null and the failure callback sets
        // failCode.
        Answer missing = load(app, asset, GroupAppData.class, null);
        assertNull(missing.data);
        assertNotNull(missing.failCode);
    }

    @Test
    public void fragmentFactoryAndFragmentAction() {
        assertTrue(FragmentFactory.getInstance().createFragment(LoginFragment.class) instanceof LoginFragment);
        assertTrue(FragmentFactory.getInstance().createFragment("com.ralbelio.careworker.fragments", "URLFragment")
                instanceof URLFragment);
        // An unknown simple name yields null rather than an exception.
        assertNull(FragmentFactory.getInstance().createFragment("com.ralbelio.careworker.fragments", "NoSuchFragment"));

        AppDriver app = new AppDriver().launch();
        Action act = new Action();
        act.setmActionType("Fragment");
        act.setFragmentName(DeclarationFragment.class.getName());
        HashMap<String, String> params = new HashMap<>();
        params.put("Title", "法律免责声明");
        act.setmParameters(params);
        // The fragment is named by its full class name, and the parameters become its arguments;
        // the push adds exactly one back-stack entry.
        ActionParser.getInstance().parseAction(app.activity, act, true);
        app.settle();
        assertTrue(app.top() instanceof DeclarationFragment);
        assertEquals("法律免责声明", app.top().getArguments().getString("Title"));
        assertEquals(1, app.activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** IOUtils keeps a Parcelable (its CREATOR declared as Parcelable.Creator); the money filter takes a paste and a typed-over selection. */
    @Test
    public void ioUtilsParcelableAndCashierFilter() {
        String path = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir() + "/point.data";
        // data2File returns 0 when the write succeeds; reading back with a null second argument
        // gives an equal Point.
        assertEquals(0, IOUtils.data2File(new Point(3, 4), path));
        assertEquals(new Point(3, 4), IOUtils.file2Object(Point.class, null, path));
        CashierInputFilter filter = new CashierInputFilter();
        // For the paste "1.2.3" into an empty field the filter returns an empty result, so nothing
        // is inserted.
        assertEquals("", filter.filter("1.2.3", 0, 5, new SpannedString(""), 0, 0).toString());
        // Typing "5" over the whole of "12" (dstart 0, dend 2) is kept as typed.
        assertEquals("5", filter.filter("5", 0, 1, new SpannedString("12"), 0, 2).toString());
    }
}
