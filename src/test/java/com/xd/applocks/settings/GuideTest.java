/*
 * Drives the guide screen with one app installed by LockModesTest.installMail. One test takes the
 * visitor-mode tip from refusal, when no apps are chosen, to ON once an app is chosen. The other
 * test seeds a time lock, a Wi-Fi lock and a locked app, then checks the counts shown and the
 * screen each button starts.
 */
package com.xd.applocks.settings;

import static com.xd.applocks.settings.LockModesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.data.*;
import com.xd.applocks.service.*;
import com.xd.applocks.ui.activity.GuideActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/**
 * The guide screen: its counts, its buttons and the visitor mode switch.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Application returned by installMail; used for shadow lookups of started activities and for
     * string resources.
     */
    android.app.Application app;

    @Before
    public void setUp() {
        app = LockModesTest.installMail();
    }

    @Test
    public void visitorModeIsRefusedWithoutAppsAndSwitchesWithThem() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        TextView userTip = (TextView) guide.findViewById(R.id.tv_tips_user);
        assertEquals("OFF", userTip.getText().toString());
        // The user-lock button starts a help screen, built from the application's queue, which is
        // then left through its btn_none button.
        click(guide, R.id.btn_user_lock);
        Intent help = shadowOf(app).getNextStartedActivity();
        Activity helpScreen = start(help);
        click(helpScreen, R.id.btn_none);

        // With no app chosen yet, a tap on the tip shows the lock_done_none toast and visitor lock
        // stays off.
        click(guide, R.id.tv_tips_user);
        assertEquals(app.getString(R.string.lock_done_none), ShadowToast.getTextOfLatestToast());
        assertFalse(AppLockApplication.getInstance().isUserLockOn());

        // The next started activity is an app chooser; picking MAIL there lets the next tap switch
        // the tip to ON.
        Intent choose = shadowOf(app).getNextStartedActivity();
        chooseFirstApp(choose);
        click(guide, R.id.tv_tips_user);
        assertEquals("ON", userTip.getText().toString());
        assertTrue(AppLockApplication.getInstance().isUserLockOn());
    }

    @Test
    public void guideShowsCountsAndOpensEachMode() {
        // One time lock spanning 0 to 3600000 ms, one Wi-Fi lock built with false as its last
        // argument, and MAIL locked; with these, both counts read 1 and the Wi-Fi tip is
        // invisible.
        new TimeLockStore(app).insert(new TimeManagerInfo(null, 0L, 3600000L, true));
        new WifiLockManagerStore(app).insertManager(new WIFILockManager(null, "Home", "Home", false));
        CommLockManager locks = new CommLockManager(app);
        locks.getCommLockInfoDao();
        locks.lockApp(MAIL);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("1", ((TextView) guide.findViewById(R.id.guide_num)).getText().toString());
        assertEquals("1", ((TextView) guide.findViewById(R.id.tv_tips_time)).getText().toString());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.tv_tips_wifi).getVisibility());
        // Parallel arrays: button i must start an activity whose class name ends with screens[i],
        // read from the queue in click order.
        int[] buttons = {R.id.btn_setting, R.id.btn_app_lock, R.id.btn_time_lock, R.id.btn_wifi_lock};
        String[] screens = {"SettingActivity", "LockAppActivity", "TimeLockMgrActivity", "WifiLockMgrActivity"};
        for (int i = 0; i < buttons.length; i++) {
            click(guide, buttons[i]);
            assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith(screens[i]));
        }
    }

}
