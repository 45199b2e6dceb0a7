/*
 * Checks the app's start: the first launch shows the guide, its button leads to the main tabs, a
 * restart skips the guide, and two back presses exit. The second test delivers two push clicks,
 * each missing one of its two keys, during the splash and expects the guide to stay on top. It
 * also checks that an activity destroyed before the splash ends never requests a permission.
 */
package com.ralbelio.careworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralbelio.careworker.fragments.GuideFragment;
import com.ralbelio.careworker.fragments.MainActivityFragment;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The start job: splash → guide on the first start → main tabs; later starts go straight to the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsGuideThenMainAndBackTwiceExits() {
        AppDriver app = new AppDriver().launch();
        assertTrue(app.top() instanceof GuideFragment);

        app.tapText("立即体验");
        assertTrue(app.top() instanceof MainActivityFragment);
        app.byText("首页");

        // The guide has been passed once, so the restart goes straight to the main tabs.
        app.restart();
        assertTrue(app.top() instanceof MainActivityFragment);

        // The first back press only shows the exit toast; the second one finishes the activity.
        app.back();
        assertEquals(app.activity.getString(R.string.login_exit), app.toast());
        assertFalse(app.activity.isFinishing());
        app.back();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void aPushWithoutItsKeysAndClosingDuringTheSplash() {
        AppDriver app = new AppDriver().launch();
        PushAgent push = PushAgent.getInstance(app.activity);
        // One click has only open_param and the other only after_open, so neither may navigate
        // away from the guide.
        push.deliverNotificationClick(app.activity, Collections.singletonMap("open_param", "8001,1"));
        push.deliverNotificationClick(app.activity, Collections.singletonMap("after_open", "go_url"));
        assertTrue(app.top() instanceof GuideFragment);

        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
        // Runs the clock past the splash so that any delayed start work reaches the destroyed
        // activity.
        app.settle(4000);
        assertNull(shadowOf(closed).getLastRequestedPermission());
    }
}
