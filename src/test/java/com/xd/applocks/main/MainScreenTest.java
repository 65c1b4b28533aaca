/*
 * Drives the lock app's main screen and the screens it opens under Robolectric, checking lock
 * state through the shared CommLockManager, started intents through the shadow activities, and
 * text through views and toasts. Each test builds a fresh LockMainActivity with main(), which runs
 * settle() so the app list and counts loaded in the background are on screen before any tap. setUp
 * installs two packages in the shadow package manager and registers them with the manager, so
 * every list starts from the same two apps. fingerprintSensor fakes an enrolled sensor, binds
 * FingerprintHelper to it, and is reused by the unlock tests.
 */
package com.xd.applocks.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.service.CommLockManager;
import com.xd.applocks.service.FingerprintHelper;
import com.xd.applocks.ui.activity.LockAppActivity;
import com.xd.applocks.ui.activity.LockMainActivity;
import com.xd.applocks.ui.activity.PermissionRequestActivity;
import com.xd.applocks.ui.activity.RecommendLockActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the app list, usage access, the locked-apps screen, the drawer and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    /**
     * The application's lock manager, which both the screens under test and the assertions read
     * and change, so both see the same locked set.
     */
    private CommLockManager apps;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        apps = AppLockApplication.getInstance().getCommLockManager();
        // Both apps are installed and registered before any screen is built, so the main list
        // shows them from its first load.
        install("com.example.chat", "聊天");
        install("com.android.settings", "设置");
    }

    /**
     * Makes a package known both to the shadow package manager and to the lock manager;
     * nonLocalizedLabel gives it a display label without needing a string resource.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        apps.addAppIfAbsent(pkg);
    }

    /**
     * Sets the usage-stats app op for this app's own uid and package. MODE_ALLOWED lets a tap on a
     * row lock the app, while MODE_IGNORED sends the tap to the permission screen instead.
     */
    private void usageAccess(int mode) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Lets the background loads (Rx, worker threads) finish and hand their results to the main thread. */
    static void settle() throws InterruptedException {
        // Twenty rounds of a 25 ms sleep followed by a main-looper idle give background threads
        // about half a second of real time, and each idle runs whatever they have posted back so
        // far.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Takes the activity through create, start and resume, then waits for its background loads
     * before returning it.
     */
    private Activity main() throws InterruptedException {
        Activity main = Robolectric.buildActivity(LockMainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Taps the list row of the n-th stored app (row 0 is the header). */
    private static void tapRow(Activity activity, int row) {
        ListView list = activity.findViewById(R.id.lv_apps);
        // Clicking the view the adapter returns only works because the row handles its own clicks;
        // the ListView's item-click listener is not involved.
        list.getAdapter().getView(row, null, list).performClick();
    }

    @Test
    public void lockAnAppFromTheList() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        Activity main = main();
        ListView list = main.findViewById(R.id.lv_apps);
        // Three rows: the header and the two apps installed in setUp.
        assertEquals(3, list.getCount());
        // In the order the list shows them, row 2 is the chat app.
        tapRow(main, 2);
        assertTrue(apps.isAppLocked("com.example.chat"));
        assertEquals("已加锁 1 个应用", ((TextView) main.findViewById(R.id.tv_locked_num)).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("已加锁"));
        // Tapping the already locked row again does not unlock it, so the count stays at one.
        tapRow(main, 2);
        assertEquals(1, apps.getLockedApps().size());
        // the recommendations card holds the favourite that is still unlocked; its button locks it
        RecyclerView card = main.findViewById(R.id.rv_recommend);
        assertEquals(2, card.getAdapter().getItemCount());
        // The lock button sits in child 1 of the two items. Pressing it raises the count to two
        // and hides the whole card once nothing is left in it.
        card.getChildAt(1).findViewById(R.id.btn_lock).performClick();
        assertEquals(2, apps.getLockedApps().size());
        assertEquals("已加锁 2 个应用", ((TextView) main.findViewById(R.id.tv_locked_num)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.fl_recommend).getVisibility());
    }

    @Test
    public void lockWithoutUsageAccessAsksForItThenRecommendsOnce() throws Exception {
        // With usage access withheld, a tap on an app row locks nothing and opens
        // PermissionRequestActivity instead.
        usageAccess(AppOpsManager.MODE_IGNORED);
        Activity main = main();
        tapRow(main, 1);
        assertEquals(0, apps.getLockedApps().size());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), next.getComponent().getClassName());

        // The permission screen is built from the very intent the main screen started, so it sees
        // whatever extras the main screen put in it.
        ActivityController<PermissionRequestActivity> ask = Robolectric.buildActivity(PermissionRequestActivity.class, next).setup();
        ask.get().findViewById(R.id.tv_useage).performClick();
        Intent settings = shadowOf(ask.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // Access is granted before the settings result arrives, and that result is
        // RESULT_CANCELED. Moving on to RecommendLockActivity therefore depends on the granted
        // mode, not on the result code.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(ask.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(RecommendLockActivity.class.getName(), shadowOf(ask.get()).getNextStartedActivity().getComponent().getClassName());

        // A second permission screen, built without the main screen's intent, whose right-hand
        // item leads to the main screen.
        ActivityController<PermissionRequestActivity> again = Robolectric.buildActivity(PermissionRequestActivity.class).setup();
        again.get().findViewById(R.id.tv_right_item).performClick();
        assertEquals(LockMainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recommendedAppsAreLockedTogether() throws Exception {
        // No usage access is set and nothing is locked here; the grid is expected to hold a single
        // recommendation.
        Activity recommend = Robolectric.buildActivity(RecommendLockActivity.class).setup().get();
        settle();
        // Only one of the two installed apps is recommended, and the next assertions show it is
        // the settings app.
        assertEquals(1, ((android.widget.GridView) recommend.findViewById(R.id.gv_apps)).getCount());
        // The select button locks every shown recommendation at once and then moves on to the main
        // screen.
        recommend.findViewById(R.id.btn_select).performClick();
        assertTrue(apps.isAppLocked("com.android.settings"));
        assertFalse(apps.isAppLocked("com.example.chat"));
        assertEquals(LockMainActivity.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockedAppsScreenUnlocksAfterConfirmationAndTheMainScreenFollows() throws Exception {
        // The app is locked before the main screen exists, so the screen's first load already
        // counts one.
        apps.lockApp("com.example.chat");
        Activity main = main();
        assertEquals("已加锁 1 个应用", ((TextView) main.findViewById(R.id.tv_locked_num)).getText().toString());
        main.findViewById(R.id.tv_locked_num).performClick();
        // The locked-apps screen is started for a result. The same intent is used below both to
        // build that screen and to hand its result back.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<LockAppActivity> controller = Robolectric.buildActivity(LockAppActivity.class, open).setup();
        LockAppActivity locked = controller.get();
        settle();
        ListView list = locked.findViewById(R.id.lv_apps);
        assertEquals(1, list.getCount());
        // Runs main-thread work posted up to one second ahead before the row is tapped.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog alone changes nothing; only its confirm button unlocks the app.
        assertTrue(apps.isAppLocked("com.example.chat"));
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(apps.isAppLocked("com.example.chat"));
        // Confirming removes the row at once and sets RESULT_OK on the locked-apps screen.
        assertEquals(0, list.getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(locked).getResultCode());

        // The main screen's count only changes after this RESULT_OK is delivered and the reload
        // settles.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        settle();
        assertEquals("已加锁 0 个应用", ((TextView) main.findViewById(R.id.tv_locked_num)).getText().toString());
        // The chat app is unlocked again, so tapping its row locks it anew.
        tapRow(main, 2);
        assertTrue(apps.isAppLocked("com.example.chat"));
    }

    @Test
    public void drawerSwitchTurnsTheLockOffAndOn() throws Exception {
        Activity main = main();
        // The starting state is read rather than assumed, so the test holds whichever way the
        // switch starts.
        boolean before = AppLockApplication.getInstance().isLockEnabled();
        main.findViewById(R.id.slide_applock).performClick();
        assertEquals(!before, AppLockApplication.getInstance().isLockEnabled());
        // The newest broadcast is the last entry in the shadow application's list.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("LOCK_SERVICE_LOCKSTATE", sent.getAction());
        // before is passed as the default, so a broadcast missing the extra fails this check. For
        // example, with before true the extra must be present and false.
        assertEquals(!before, sent.getBooleanExtra("LOCK_SERVICE_LOCKSTATE", before));
        // Turning the lock off shows the off text as a toast, and once the looper has run, in the
        // drawer's status line as well; turning it on works the same way with the on text.
        assertEquals(app.getString(before ? R.string.menu_lock_swithc_off : R.string.menu_lock_swithc_on), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(before ? R.string.menu_lock_swithc_off : R.string.menu_lock_swithc_on),
                ((TextView) main.findViewById(R.id.tv_lock_status)).getText().toString());
    }

    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        Activity main = main();
        // rows and screens are parallel arrays: entry i of one must match entry i of the other.
        // Only the end of the started class name is compared.
        int[] rows = {R.id.slide_theme, R.id.slide_file, R.id.slide_hack, R.id.slide_setting, R.id.iv_theme_enter};
        String[] screens = {"ThemeActivity", "BuildBoxActivity", "LookMyPrivateActivity", "SettingActivity", "SmartLockActivity"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(screens[i]));
        }
        // the uninstall-protection card asks for a secret question first, and its close button hides it for good
        main.findViewById(R.id.lr_warn).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("extra_the_uninstall_tips", false));
        main.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.lr_warn).getVisibility());
        // A fresh main screen keeps the card hidden, so closing it is stored and not just a change
        // to this view.
        assertEquals(View.GONE, main().findViewById(R.id.lr_warn).getVisibility());
    }

    @Test
    public void exitNeedsTwoBacksWithinThreeSeconds() throws Exception {
        Activity main = main();
        // One ACTION_DOWN event is reused for every Back press; only onKeyDown is called, never
        // onKeyUp.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        assertEquals(app.getString(R.string.enter_double_exit), ShadowToast.getTextOfLatestToast());
        // Advancing the main looper's clock by three seconds lets the first press expire. The next
        // press then counts as a first one again, and only the third press, right after it,
        // finishes.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void fingerprintOfferedOnExitEndsTheExitWhenClosed() throws Exception {
        fingerprintSensor(app);
        Field exitPending = LockMainActivity.class.getDeclaredField("exitPending");
        exitPending.setAccessible(true);
        exitPending.set(null, false); // static: another test's exit leaves it armed
        Activity main = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // With a fingerprint sensor present, the second Back does not finish the screen but shows
        // an offer dialog. Cancelling that dialog and running the looper completes the exit.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertFalse(main.isFinishing());
        offer.findViewById(R.id.btn_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void fingerprintPromptDueAfterCreateIsDroppedWhenTheScreenCloses() throws Exception {
        fingerprintSensor(app);
        // The flag asks LockMainActivity to show the fingerprint prompt after creation, but the
        // screen is destroyed in the same step, before the looper runs.
        AppLockApplication.getInstance().setShowFingerprintDialog(true);
        Robolectric.buildActivity(LockMainActivity.class).setup().pause().stop().destroy();
        // Two seconds of main-looper time lets any prompt posted with a delay come due; none may
        // be shown for a destroyed screen.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Fakes an enrolled sensor for this application: the feature flag, detected hardware, one
     * default fingerprint and a secure keyguard. FingerprintHelper keeps its manager in a static
     * field, so that field is overwritten with one built from this application. The returned
     * shadow lets a test fire authenticationSucceeds.
     */
    public static ShadowFingerprintManager fingerprintSensor(Application app) throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        Field manager = FingerprintHelper.class.getDeclaredField("fingerprintManager");
        manager.setAccessible(true);
        manager.set(null, FingerprintManagerCompat.from(app));
        return sensor;
    }

    @Test
    public void promotionShowsOnceADayAndOpensTheCachedLinkWhileNoBannerIsServed() throws Exception {
        // The cached promotion link and image address, stored under the preference keys the main
        // screen reads when no banner is served.
        com.xd.applocks.utils.PrefUtil.getInstance().putString("url", "https://promo.example/app");
        com.xd.applocks.utils.PrefUtil.getInstance().putString("insert", "https://promo.example/icon.png");
        Activity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_ad).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bannerContainer).getVisibility());
        main.findViewById(R.id.rl_ad).findViewById(R.id.iv_ad).performClick();
        assertEquals("https://promo.example/app", shadowOf(main).getNextStartedActivity().getDataString());
        // The card hides after one tap, and a new main screen keeps it hidden, which is the
        // once-a-day rule seen within a single day.
        assertEquals(View.GONE, main.findViewById(R.id.rl_ad).getVisibility());
        assertEquals(View.GONE, main().findViewById(R.id.rl_ad).getVisibility());
    }

    @Test
    public void wifiSwitchLockTurnsOffOnlyAfterConfirmation() throws Exception {
        Activity main = main();
        // The first tap turns the Wi-Fi lock on directly, with no dialog.
        main.findViewById(R.id.lr_lock_wifi).performClick();
        assertTrue(com.xd.applocks.service.SmartLockManager2.getInstance().getWifiLocked());
        // Turning the lock off asks first: after the second tap it is still on, and only the
        // dialog's confirm button clears it.
        main.findViewById(R.id.lr_lock_wifi).performClick();
        assertTrue(com.xd.applocks.service.SmartLockManager2.getInstance().getWifiLocked());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(com.xd.applocks.service.SmartLockManager2.getInstance().getWifiLocked());
    }
}
