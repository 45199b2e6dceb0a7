/*
 * Drives the join-in screens end to end against the stub server: a worker and a company filling in
 * and submitting, a form opened while the server has no areas, and each client and server check in
 * the order it fires. The helpers share one pattern: act through the app driver, then settle in
 * bounded loops until the login, dialog or toast the next step needs is present. After a
 * successful submit, the stored application is read back from the server's store by its card
 * number. Each photo path the store kept is then fetched, so the bytes show which pick was sent.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.careworker.fragments.JoinInCommitFragment;
import com.ralbelio.careworker.fragments.MainActivityFragment;
import com.ralbelio.stubserver.Store;
import com.ralbelio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Join-in applications from the me menu: an individual worker, a company; the forms' checks; a failed photo upload. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    /** Row 3 of the me menu is 个人加盟, row 4 企业加盟. */
    private static AppDriver form(int row, String title) {
        AppDriver app = new AppDriver().launchLoggedIn();
        // Waits at most 40 settles for the login data; if it never arrives, the taps still run and
        // the fragment assert below fails.
        for (int i = 0; i < 40 && LoginResult.getInstance().getLoginData() == null; i++) app.settle(100);
        app.tapText("我的");
        app.item("recycler", row);
        // Both menu rows open the same fragment class, so only the title check tells the
        // individual form from the company form.
        assertTrue(app.top() instanceof JoinInCommitFragment);
        app.byText(title);
        return app;
    }

    /** The gallery answers the pick of photo n with a new file of these bytes; the upload runs until the wait dialog goes. */
    private static void photo(AppDriver app, int n, byte... data) throws Exception {
        // Each call writes a fresh temp file, so picking the same slot twice uploads different
        // bytes that can be told apart on the server.
        File f = File.createTempFile("join", ".png");
        Files.write(f.toPath(), data);
        app.tap("iv_photo" + n);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(f.getAbsolutePath());
        // The result intent carries the single picked path under SELECTED_PHOTOS, the key the form
        // reads the gallery's answer from.
        app.answer(new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        // The loop ends when the upload dialog closes or after 50 settles; the assert then fails
        // on a dialog still open, so a stuck upload fails here rather than at submit.
        for (int i = 0; i < 50 && app.dialog() != null; i++) app.settle(100);
        assertNull(app.dialog());
    }

    private static String submit(AppDriver app) {
        // Resetting first means the toast read after the tap belongs to this submit and not to an
        // earlier step.
        ShadowToast.reset();
        app.tap("btn_next");
        // A check that fails on the client shows its toast without a dialog, so this loop exits at
        // once; only a server round trip keeps it waiting.
        for (int i = 0; i < 40 && app.dialog() != null; i++) app.settle(100);
        return app.toast();
    }

    /** Submitting shows this check's message; then the field gets a value. */
    private static void fix(AppDriver app, String message, String id, String value) {
        // The message is asserted before typing, so each call proves the form still stops on this
        // field while every field before it is filled.
        assertEquals(message, submit(app));
        app.type(id, value);
    }

    /**
     * Sets the selection directly instead of opening the dropdown; the settle lets the spinner's
     * listener run before the shown text is checked.
     */
    private static void pick(AppDriver app, String spinner, int n, String shown) {
        ((Spinner) app.byId(spinner)).setSelection(n);
        app.settle(100);
        app.byText(shown);
    }

    private static void jobs(AppDriver app, String... names) {
        app.tap("sp_want");
        for (String name : names) app.tapText(name);
        app.tapText("确定");
    }

    private static Store store() throws Exception {
        // mStore is private, so reflection reads the shared server's store to inspect what the
        // submits saved.
        Field f = StubServer.class.getDeclaredField("mStore");
        f.setAccessible(true);
        return (Store) f.get(AppDriver.server);
    }

    private static Map<String, Object> stored(String cardNo) throws Exception {
        // Looks the application up by cardNo, which both forms fill from et_id: the ID card number
        // for a worker, the organization code for a company.
        return store().find("joins", "cardNo", cardNo);
    }

    private static byte[] served(Object url) throws Exception {
        // The stored photo value is a path; it is fetched from the join service host and all its
        // bytes are returned for an exact comparison.
        try (InputStream in = new URL("http://www.joinservice.example" + url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void individualApplies() throws Exception {
        AppDriver app = form(3, "个人加盟");
        app.byText("服务区域：");
        pick(app, "sp_area", 1, "天水"); // the server's cities: 兰州, 天水, 西宁
        pick(app, "sp_edu", 1, "本科");
        app.type("et_name", "马玉兰");
        app.type("et_id", "62050219880808002x");
        app.type("et_address", "天水市秦州区民主路8号");
        app.type("et_phone", "13900000088");
        jobs(app, "擦玻璃", "月嫂");
        // The picked jobs are shown in the order tapped, joined by a full-width comma.
        assertEquals("擦玻璃，月嫂", ((TextView) app.byId("sp_want")).getText().toString());
        app.type("et_info", "三年月嫂经验，持育婴师证");
        app.type("et_money", "6500");
        photo(app, 1, (byte) 1, (byte) 2);
        photo(app, 1, (byte) 7); // picked again: this photo replaces the first
        photo(app, 2, (byte) 3);
        photo(app, 3, (byte) 4, (byte) 5, (byte) 6);

        submit(app); // the me tab shows again, its own toasts after
        assertTrue(ShadowToast.showedToast("个人加盟申请已提交，请等待审核"));
        assertTrue(app.top() instanceof MainActivityFragment);
        Map<String, Object> join = stored("62050219880808002x");
        // The fields are joined with bars so one assert checks them all; the spinner and job picks
        // arrive as the server's codes, not as the names shown, and joinType 0 marks an
        // individual.
        assertEquals("0|10001|马玉兰|3212|1|13900000088|0931001002,0931002001|6500", join.get("joinType") + "|"
                + join.get("userId") + "|" + join.get("inName") + "|" + join.get("serArea") + "|" + join.get("perEdu")
                + "|" + join.get("perTel") + "|" + join.get("inHope") + "|" + join.get("inSalary"));
        // Only the second pick of photo 1 reached the store, as its single byte 7 shows.
        assertArrayEquals(new byte[] { 7 }, served(join.get("inPhoto")));
        assertArrayEquals(new byte[] { 3 }, served(join.get("inCrime")));
        assertArrayEquals(new byte[] { 4, 5, 6 }, served(join.get("inCertifi")));
    }

    @Test
    public void companyApplies() throws Exception {
        AppDriver app = form(4, "企业加盟");
        app.byText("组织机构代码：");
        app.type("et_name", "天水康宁家政服务有限公司");
        app.type("et_id", "91620500MA7412345K");
        app.type("et_address", "天水市麦积区桥南路2号");
        app.type("et_phone", "13900000099");
        app.type("et_info", "专业家政与养老护理");
        app.type("et_contact", "刘经理");
        photo(app, 1, (byte) 7);
        photo(app, 2, (byte) 8);
        photo(app, 3, (byte) 9);

        submit(app); // the me tab shows again, its own toasts after
        assertTrue(ShadowToast.showedToast("企业加盟申请已提交，请等待审核"));
        assertTrue(app.top() instanceof MainActivityFragment);
        Map<String, Object> join = stored("91620500MA7412345K");
        // joinType 1 marks a company application.
        assertEquals("1|天水康宁家政服务有限公司|13900000099|刘经理", join.get("joinType") + "|" + join.get("comName") + "|"
                + join.get("conTel") + "|" + join.get("conPer"));
        // Photos 1 and 3 are stored as aPhoto and cPhoto; photo 2 is uploaded but its stored field
        // is not checked here.
        assertArrayEquals(new byte[] { 7 }, served(join.get("aPhoto")));
        assertArrayEquals(new byte[] { 9 }, served(join.get("cPhoto")));
    }

    /** The server has no cities when the form opens: the filled form still goes out, and the server asks for the area. */
    @Test
    public void individualWithoutCities() throws Exception {
        // The areas are copied before clearing, so they can be put back once the form has loaded
        // its empty list.
        List<Map<String, Object>> areas = new ArrayList<>(store().list("areas"));
        // Edits to the list happen inside blocks synchronized on the store, so they are ordered
        // with any other code that locks the same object.
        synchronized (store()) {
            store().list("areas").clear();
        }
        AppDriver app = form(3, "个人加盟");
        // Restoring right after the form opened shows that the form keeps the empty list it
        // loaded; the missing area is then judged by the server.
        synchronized (store()) {
            store().list("areas").addAll(areas);
        }
        app.type("et_name", "马玉兰");
        app.type("et_id", "62050219880808002x");
        app.type("et_address", "天水市秦州区民主路8号");
        app.type("et_phone", "13900000088");
        jobs(app, "月嫂");
        app.type("et_info", "三年月嫂经验");
        app.type("et_money", "6500");
        photo(app, 1, (byte) 1);
        photo(app, 2, (byte) 2);
        assertEquals("请选择服务区域", submit(app));
        assertTrue(app.top() instanceof JoinInCommitFragment);
    }

    /** Each check of both forms in its order, a photo the server refuses (empty), and the server's own rules. */
    @Test
    public void checksOfBothFormsAndAFailedUpload() throws Exception {
        AppDriver app = form(3, "个人加盟");
        fix(app, "请输入姓名", "et_name", "张桂芳");
        // A 14-digit number passes the empty check here; its format is judged only later, after
        // the work history.
        fix(app, "请输入身份证号", "et_id", "62010219870315");
        fix(app, "请输入家庭住址", "et_address", "兰州市城关区");
        // The short phone passes the empty check; it is refused only after both required photos
        // are in.
        fix(app, "请输入联系电话", "et_phone", "1390000");
        assertEquals("请选择期望职业", submit(app));
        jobs(app, "钟点工");
        fix(app, "请输入工作经历", "et_info", "五年育婴经验");
        fix(app, "请输入正确的身份证号", "et_id", "620102198703150023");
        fix(app, "请输入期望薪资", "et_money", "5000");
        assertEquals("请上传照片", submit(app));
        // No bytes are passed, so the temp file is empty.
        photo(app, 1); // an empty file: the server refuses it and the photo stays missing
        assertEquals("请选择文件", app.toast());
        assertEquals("请上传照片", submit(app));
        photo(app, 1, (byte) 1);
        assertEquals("请上传无犯罪证明电子照", submit(app));
        photo(app, 2, (byte) 2);
        // The phone format is checked only after every photo check has passed, which is why this
        // message comes so late.
        fix(app, "请输入正确的手机号码", "et_phone", "13900000077");
        // this ID card's application (seeded) waits for review
        assertEquals("该证件号的加盟申请正在审核中，请勿重复提交", submit(app));
        assertTrue(app.top() instanceof JoinInCommitFragment);
        // Back returns to the me menu, so row 4 opens the company form in the same session.
        app.back();

        app.item("recycler", 4);
        fix(app, "请输入企业名称", "et_name", "兰州安康护理中心");
        // The code ABC passes here and is refused only as the last check, after both photos.
        fix(app, "请输入组织机构代码", "et_id", "ABC");
        fix(app, "请输入住址", "et_address", "兰州市七里河区");
        fix(app, "请输入联系电话", "et_phone", "13900000066");
        fix(app, "请输入企业简介", "et_info", "医院陪护");
        fix(app, "请输入企业联系人", "et_contact", "陈主任");
        assertEquals("请上传门头照片", submit(app));
        photo(app, 1, (byte) 1);
        assertEquals("请上传组织机构代码证照片", submit(app));
        photo(app, 2, (byte) 2);
        // The server's format rule for the code is the last check; the form stays open after it.
        assertEquals("组织机构代码格式不正确", submit(app));
        assertTrue(app.top() instanceof JoinInCommitFragment);
    }
}
