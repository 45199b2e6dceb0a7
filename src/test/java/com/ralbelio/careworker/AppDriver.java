package com.ralbelio.careworker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbelio.base.action.LoginSuccessfullyAction;
import com.ralbelio.base.helper.StartUpHelper;
import com.ralbelio.base.update.UpdateService;
import com.ralbelio.base.utils.FileUtils;
import com.ralbelio.base.utils.network.httplibslc.HttpRequest;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;
import com.ralbelio.careworker.account.LoginResult;
import com.ralbelio.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Drives the app as a user and Android would under Robolectric: launches MainActivity from the manifest, lets the
 * clock and the background requests run, taps, types, goes back, and reads what the screen shows.
 * Used by the start command (StartApp) and by the tests.
 */
public class AppDriver {

    /** The backend stand-in, started once per test JVM; the app reaches it through the JVM's proxy settings. */
    public static StubServer server;

    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    private CharSequence mLastToast;

    /**
     * Installs the app afresh and launches it. LoginResult keeps its file at the relative path
     * data/data/com.ralbelio.careworker/, which on a device is under "/" and here under the working directory.
     */
    public AppDriver launch() {
        // Deleting this path drops the saved login, as a reinstall would.
        FileUtils.delete("data/data/com.ralbelio.careworker");
        newProcess();
        return open();
    }

    /**
     * Nulling a lazily created singleton makes its next getter build a new one. A renamed field
     * fails loudly instead of being skipped.
     */
    private static void resetStatic(Class<?> c, String field) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches MainActivity and runs the clock through the 3 s splash. */
    AppDriver open() {
        if (server == null) {
            try {
                // Port 0 picks a free port. The server lives for the whole JVM, so its data
                // carries over between tests.
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            StubServer.useAsProxy(server);
        }
        // a launch is a new process: no screen of an earlier run stays subscribed to events, the guide state is re-read
        resetStatic(de.greenrobot.event.EventBus.class, "defaultInstance");
        resetStatic(com.ralbelio.base.helper.StartUpHelper.class, "mInstance");
        // Android creates a bound service itself; Robolectric hands out the binder that is registered for it
        Application app = RuntimeEnvironment.getApplication();
        Intent update = new Intent(app, UpdateService.class);
        // Registered before the activity starts, so a bindService made during setup connects at
        // once.
        shadowOf(app).setComponentNameAndServiceForBindService(update.getComponent(),
                Robolectric.setupService(UpdateService.class).onBind(update));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // 4 s runs the clock past the 3 s splash.
        settle(4000);
        return this;
    }

    /** A fresh install taken through the guide and logged in, as a user does: 我的 → 去登录 → the login screen. */
    public AppDriver launchLoggedIn(String phone, String password) {
        launch();
        // launch() reset StartUpHelper, so the guide always shows here.
        tapText("立即体验");
        tapText("我的");
        tap("tv_confirm");
        settle();
        type("et_username", phone);
        type("et_password", password);
        tap("btn_login");
        settle(2000);
        return this;
    }

    /** The seeded customer of stubs/server/data.json. */
    public AppDriver launchLoggedIn() {
        return launchLoggedIn("13800000000", "123456");
    }

    /** Closes the app and opens it again, as a user reopening it; saved preferences and files stay. */
    public AppDriver restart() {
        // Unlike launch(), this keeps the files and the singletons cleared by newProcess(); open()
        // resets only EventBus and StartUpHelper.
        controller.pause().stop().destroy();
        MyApplication.isLogin = false;
        settle(500);
        return open();
    }

    /** Lets the main looper run for the given app time while background requests answer. */
    public void settle(long millis) {
        long step = 50;
        // Runs at least 1500 ms of app time in 50 ms steps. For example, settle(100) still runs 30
        // steps. Real sleeps are 5 ms until the asked time has passed, then 20 ms.
        for (long t = 0; t < Math.max(millis, 1500); t += step) {
            try {
                Thread.sleep(t < millis ? 5 : 20);
                // Waits for requests before moving the clock, so callbacks they post run in this
                // step.
                awaitRequests();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            if (activity != null) computeScroll(activity.getWindow().getDecorView());
        }
    }

    public void settle() {
        settle(1500);
    }

    /** The dialog on top, if one shows. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; that counts as no dialog.
        return d != null && d.isShowing() ? d : null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null && d.getWindow() != null ? d.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    public View byId(String name) {
        // getIdentifier returns 0 for an unknown name, so a typo fails here rather than as "not
        // visible".
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) throw new AssertionError("no id " + name);
        View v = visible(root(), id);
        // When a dialog shows but lacks the id, the activity window is searched as well.
        if (v == null) v = visible(activity.getWindow().getDecorView(), id);
        if (v == null) throw new AssertionError("no visible view " + name + "\n" + screen());
        return v;
    }

    private static View visible(View v, int id) {
        // A hidden or off-screen view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE || offScreen(v)) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = visible(g.getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    public TextView byText(String text) {
        List<TextView> found = new ArrayList<>();
        collectTexts(root(), found);
        for (TextView t : found) {
            // Exact match; the first hit in depth-first order wins.
            if (text.contentEquals(t.getText())) return t;
        }
        throw new AssertionError("no visible text " + text + "\n" + screen());
    }

    public void tap(String idName) {
        click(byId(idName));
    }

    public void tapText(String text) {
        click(byText(text));
    }

    /** xUtils' @Event drops a click that follows the previous one within 300 ms of real time; a user is slower. */
    private void click(View v) {
        pace();
        View c = v;
        while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        if (c instanceof AdapterView && c != v) { // a row's text in a list (e.g. a dialog's items): the list taps the row
            int n = ((AdapterView<?>) c).getPositionForView(v);
            ((AdapterView<?>) c).performItemClick(v, n, ((AdapterView<?>) c).getItemIdAtPosition(n));
        } else (c != null && c.isClickable() ? c : v).performClick();
        settle();
    }

    public void type(String idName, String text) {
        ((EditText) byId(idName)).setText(text);
        settle(100);
    }

    /** Taps row n of the list, grid or recycler view. */
    public void item(String idName, int n) {
        View list = byId(idName);
        if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            // getChildAt counts from the first visible row, so row n must be on screen.
            View row = av.getChildAt(n - av.getFirstVisiblePosition());
            av.performItemClick(row, n, av.getItemIdAtPosition(n));
        } else if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            // Scrolls and lets layout run first; findViewHolderForAdapterPosition returns null for
            // a row that is not laid out.
            rv.scrollToPosition(n);
            settle(100);
            rv.findViewHolderForAdapterPosition(n).itemView.performClick();
        } else {
            ((ViewGroup) list).getChildAt(n).performClick();
        }
        settle();
    }

    public void back() {
        Dialog d = dialog();
        // An open dialog takes the back press before the activity does.
        if (d != null) d.onBackPressed();
        else activity.onBackPressed();
        settle();
    }

    /** Answers the pending activity started for a result (e.g. the gallery) with RESULT_OK and the given data. */
    public void answer(Intent data) {
        org.robolectric.shadows.ShadowActivity.IntentForResult pending;
        // Permission requests are skipped, so the first real pick is answered.
        do pending = shadowOf(activity).getNextStartedActivityForResult(); // a permission request is not the pick
        while (pending != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(pending.intent.getAction()));
        if (pending == null) throw new AssertionError("nothing waits for a result");
        shadowOf(activity).receiveResult(pending.intent, Activity.RESULT_OK, data);
        settle();
    }

    /** The fragment shown in R.id.rootfragcontent and, for the main tabs, the tab shown. */
    public Fragment top() {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.rootfragcontent);
    }

    public String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** The visible texts with their id names, any new toast, any dialog, and the top fragment. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Fragment top = top();
        sb.append("== screen: ").append(top == null ? "(none)" : top.getClass().getSimpleName());
        if (top != null && top.isAdded()) {
            for (Fragment f : top.getChildFragmentManager().getFragments()) {
                if (f != null && f.getUserVisibleHint() && f.isVisible()) sb.append(" / ").append(f.getClass().getSimpleName());
            }
        }
        sb.append('\n');
        appendTexts(sb, activity.getWindow().getDecorView());
        if (web() != null) sb.append("  web: ").append(shadowOf(web()).getLastLoadedUrl()).append('\n');
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            sb.append("== dialog\n");
            appendTexts(sb, d.getWindow().getDecorView());
        }
        CharSequence t = ShadowToast.getTextOfLatestToast();
        // Compares by reference, so each toast is reported once by screen().
        if (t != null && t != mLastToast) {
            sb.append("== toast: ").append(t).append('\n');
            mLastToast = t;
        }
        return sb.toString();
    }

    private void appendTexts(StringBuilder sb, View root) {
        List<TextView> found = new ArrayList<>();
        collectTexts(root, found);
        for (TextView t : found) {
            String text = t.getText().toString().trim();
            // An empty EditText is still listed, so input fields show up in the dump.
            if (text.isEmpty() && !(t instanceof EditText)) continue;
            String id = "";
            // Views without an id are skipped. getResourceEntryName throws for ids that are not
            // resources, and those print as "-".
            if (t.getId() > 0) {
                try {
                    id = t.getResources().getResourceEntryName(t.getId());
                } catch (RuntimeException e) {
                    id = "";
                }
            }
            sb.append("  ").append(id.isEmpty() ? "-" : id).append(": ").append(text.replace('\n', ' ')).append('\n');
        }
    }

    /** Views of a pager's other pages are laid out beside the screen: a user sees only what lies across it. */
    private static boolean offScreen(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        int width = v.getResources().getDisplayMetrics().widthPixels;
        // A view of width 0, not yet laid out, never counts as off-screen.
        return v.getWidth() > 0 && (loc[0] >= width || loc[0] + v.getWidth() <= 0);
    }

    private static void collectTexts(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE || offScreen(v)) return;
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    /** Robolectric keeps static fields from test to test; a fresh install starts a process without the app's singletons. */
    static void newProcess() {
        MyApplication.isLogin = false;
        // Drops the cookies kept from an earlier test.
        java.net.CookieHandler.setDefault(null); // URLFragment's cookie store, kept by the JVM
        for (Class<?> c : new Class<?>[] { StartUpHelper.class, com.ralbelio.careworker.fragments.URLFragment.class,
                LoginResult.class,
                HttpRequest.class,
                LoginSuccessfullyAction.class, EventBus.class }) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Final fields cannot be reset and are skipped. On EventBus, only defaultInstance
                // is cleared and its other statics stay.
                if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)
                        && (c != EventBus.class || f.getName().equals("defaultInstance"))) {
                    f.setAccessible(true);
                    try {
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** A fresh install; a new customer signs up on the app's own screen (password abc123) and logs in. */
    public AppDriver launchNewUser(String phone) {
        launch();
        tapText("立即体验");
        tapText("我的");
        tap("tv_confirm");
        tapText("注册账号");
        type("et_phone", phone);
        tap("btn_get_verify");
        type("et_username", server.lastSms(phone));
        type("et_password", "abc123");
        type("et_confirm_password", "abc123");
        tap("cb_confirm");
        tap("btn_login");
        // After a successful sign-up the login screen shows, and its fields are filled here.
        type("et_username", phone);
        type("et_password", "abc123");
        tap("btn_login");
        settle(2000);
        return this;
    }

    /**
     * Static, so the pace holds across AppDriver instances within a JVM.
     */
    private static long sLastTap;

    /** A user's pace: xUtils drops an @Event click that comes within 300 ms (real time) of the one before. */
    public static void pace() {
        try {
            // Waits until 350 ms after the last tap, 50 ms beyond the 300 ms window.
            Thread.sleep(Math.max(0, sLastTap + 350 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        sLastTap = System.currentTimeMillis();
    }

    /** Android moves scrolling views (a pager turning its page, a fling) as it draws frames; Robolectric draws none. */
    private static void computeScroll(View v) {
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            computeScroll(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The app's requests run on JsonLoader's threads: before the clock moves on, those under way answer (up to 10 s). */
    private static void awaitRequests() throws InterruptedException {
        ThreadPoolExecutor pool;
        try {
            // Read by reflection on every call; a rename of mExecutor fails here.
            java.lang.reflect.Field f = JsonLoader.class.getDeclaredField("mExecutor");
            f.setAccessible(true);
            pool = (ThreadPoolExecutor) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // At most 500 × 20 ms = 10 s. After that the clock moves on even if requests are still
        // running.
        for (int i = 0; i < 500 && pool.getActiveCount() > 0; i++) Thread.sleep(20);
    }

    /** The WebView on the screen, if one shows. */
    public WebView web() {
        List<View> found = new ArrayList<>();
        collectWebViews(activity.getWindow().getDecorView(), found);
        return found.isEmpty() ? null : (WebView) found.get(0);
    }

    private static void collectWebViews(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE || offScreen(v)) return;
        if (v instanceof WebView) out.add(v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectWebViews(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The page calls a @JavascriptInterface method of the object it knows as name, on the JavaBridge thread. */
    public void js(String name, String method, final String... args) {
        final Object bridge = shadowOf(web()).getJavascriptInterface(name);
        for (final java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            // Matches name, argument count and the annotation, as a page can reach only annotated
            // methods.
            if (!m.getName().equals(method) || m.getParameterCount() != args.length
                    || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
            final Throwable[] error = new Throwable[1];
            // A separate thread named JavaBridge, as on a device. join() makes the call finish
            // before the looper runs.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        m.invoke(bridge, (Object[]) args);
                    } catch (Exception e) {
                        error[0] = e;
                    }
                }
            }, "JavaBridge");
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // An exception from the bridge is rethrown on the test thread, so it fails the test.
            if (error[0] != null) throw new AssertionError(error[0]);
            settle();
            return;
        }
        throw new AssertionError("no @JavascriptInterface " + name + "." + method + "\n" + screen());
    }

    /** The user types the pay password into the InputVerifyActivity the app started and confirms; the result goes back. */
    public void enterPayPassword(String pwd) {
        // peek leaves the request queued; answer() takes it off when it passes the result back.
        Intent asked = shadowOf(activity).peekNextStartedActivityForResult().intent;
        InputVerifyActivity verify = Robolectric.buildActivity(InputVerifyActivity.class, asked).setup().get();
        ((EditText) verify.findViewById(R.id.et_password)).setText(pwd);
        pace();
        verify.findViewById(R.id.btn_ok).performClick();
        answer(shadowOf(verify).getResultIntent());
    }
}
