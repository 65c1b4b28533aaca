/*
 * Drives the lock engine end to end under Robolectric. setUp installs three apps with launcher
 * entries, puts them on the common lock list, stores a gesture password and starts LockService
 * with HOME in front. Each test brings an app forward by adding a usage event and idling the main
 * looper, then pops the next started activity to see whether an unlock screen opened. Helpers fake
 * Wi-Fi connections, radio state broadcasts, notification views and finger strokes on the pattern
 * view, so tests check both which screen opens and what the engine does once the pattern is drawn.
 */
package com.xd.applocks.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.usage.UsageEvents;
import android.bluetooth.BluetoothAdapter;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.data.SmartLockInfo;
import com.xd.applocks.data.TimeManagerInfo;
import com.xd.applocks.data.WIFILockInfo;
import com.xd.applocks.data.WIFILockManager;
import com.xd.applocks.helper.NotificationHelper;
import com.xd.applocks.service.BluetoothUnlockManager;
import com.xd.applocks.service.DeviceMyReceiver;
import com.xd.applocks.service.InfinityReceiver;
import com.xd.applocks.service.LockService;
import com.xd.applocks.service.LockTimeAppManager;
import com.xd.applocks.service.SmartLockManager;
import com.xd.applocks.service.SmartLockManager2;
import com.xd.applocks.service.TimeLockStore;
import com.xd.applocks.service.VisitorStore;
import com.xd.applocks.service.WifiLockInfoStore;
import com.xd.applocks.service.WifiLockManagerStore;
import com.xd.applocks.ui.activity.GestureCheckActivity;
import com.xd.applocks.ui.activity.GestureUnlockActivity;
import com.xd.applocks.ui.activity.UserUnlockActivity;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.LockSettings;
import com.xd.applocks.utils.SingletonHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The lock engine as the app joins it: LockService, its receivers and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class LockEngineTest {
    /**
     * The package in front when the service starts; tests also bring it forward between two fronts
     * of another app, so that app arrives in front anew.
     */
    private static final String HOME = "com.example.home";
    private static final String CHAT = "com.example.chat";
    private static final String MAIL = "com.example.mail";
    /**
     * One hour in milliseconds, used to place time-lock ranges relative to the current time of
     * day.
     */
    private static final long HOUR = 3600000L;

    private Application app;
    /**
     * The app's own singleton, whose lock manager and settings the tests change directly.
     */
    private AppLockApplication lockApp;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        lockApp = AppLockApplication.getInstance();
        // the engines are process singletons: register them with this test's application
        resetSingleton(SmartLockManager2.class);
        resetSingleton(BluetoothUnlockManager.class);
        SmartLockManager2.getInstance();
        // NotificationHelper keeps a SmartLockManager in a static field, and clearing it keeps an
        // earlier test's instance from being reused here.
        Field cached = NotificationHelper.class.getDeclaredField("smartLockManager");
        cached.setAccessible(true);
        cached.set(null, null);
        // Grants this app usage-stats access, so the usage events that front() adds can be read.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Every app goes on the common lock list without being locked; tests call lockApp() on the
        // one they need.
        for (String pkg : new String[]{HOME, CHAT, MAIL}) {
            install(pkg);
            lockApp.getCommLockManager().addAppIfAbsent(pkg);
        }
        // The stored password is the encrypted digit string of pattern cells, so draw(pattern, 0,
        // 1, 2, 5, 8) enters it and any other sequence is wrong.
        LockSettings.setGesturePassword(EncryptUtils.encrypt("01258"));
        // HOME is in front before the service starts, so the first app a test brings forward is a
        // change away from HOME.
        front(HOME);
        Robolectric.buildService(LockService.class).create();
        // Runs 300 ms of queued main-looper work, so the service's startup completes before any
        // test step.
        idle(300);
    }

    // a locked app in front → gesture unlock screen → the right password lets it through
    @Test
    public void lockedAppAsksForThePasswordAndIsLetThrough() throws Exception {
        // Only CHAT is locked in this test; HOME and MAIL stay on the list unlocked.
        lockApp.getCommLockManager().lockApp(CHAT);
        front(CHAT);
        // Pops the activity the engine started for CHAT; it is null when no screen was opened.
        Intent lock = nextScreen();
        assertUnlockScreen(lock, CHAT);
        // Home pressed on the unlock screen: the app is locked again when it comes back
        Robolectric.buildActivity(GestureUnlockActivity.class, lock).setup().pause().userLeaving().stop();
        front(HOME);
        front(CHAT);
        lock = nextScreen();
        assertUnlockScreen(lock, CHAT);
        // setup() takes the screen through create, start and resume, so its pattern view is
        // attached before draw() touches it.
        GestureUnlockActivity screen = Robolectric.buildActivity(GestureUnlockActivity.class, lock).setup().get();
        View pattern = pattern(screen);
        // Cells 0, 1, 2 are only the top row, not the stored 01258, so the screen stays open and
        // shows the wrong-password tip.
        draw(pattern, 0, 1, 2);
        assertFalse("a wrong pattern is refused", screen.isFinishing());
        TextView tips = screen.findViewById(R.id.tv_tips);
        assertEquals(screen.getString(R.string.h4_password_wrong), tips.getText().toString());
        // The full sequence matches the stored password, so the screen finishes.
        draw(pattern, 0, 1, 2, 5, 8);
        assertTrue(screen.isFinishing());
        // Lets the unlock result reach the service before CHAT comes back.
        idle(300);
        front(CHAT);
        // Bringing CHAT back right after unlocking opens no screen.
        assertNull("let through", nextScreen());
        front(MAIL);
        assertNull("MAIL is not locked", nextScreen());
        // Once MAIL has been in front, CHAT's unlock has ended and CHAT asks for the password
        // again.
        front(CHAT);
        assertUnlockScreen(nextScreen(), CHAT);
    }

    // allow-leave: back within the chosen time stays open, later it locks again; "直至锁屏" until screen off
    @Test
    public void allowLeaveKeepsTheAppOpenForTheChosenTime() throws Exception {
        lockApp.getCommLockManager().lockApp(CHAT);
        // Allow-leave is switched on and its time is set as a label; the assertions below treat
        // "30秒" as 30 seconds.
        lockApp.setAllowedLeaveAment(true);
        lockApp.setAllowLeaveTime("30秒");
        // CHAT is unlocked without drawing, and then MAIL is brought forward so that CHAT is left.
        unlocked(CHAT);
        front(MAIL);
        // 20 s away stays inside the 30 s window.
        idle(20000);
        front(CHAT);
        assertNull("back after 20 s of 30 s", nextScreen());
        front(MAIL);
        // 31 s away is past the 30 s window, so CHAT locks again.
        idle(31000);
        front(CHAT);
        assertUnlockScreen(nextScreen(), CHAT);

        // With this label, 60 s away does not end the unlock; only the screen going off does.
        lockApp.setAllowLeaveTime("直至锁屏");
        unlocked(CHAT);
        front(MAIL);
        idle(60000);
        front(CHAT);
        assertNull(nextScreen());
        // Screen off and then screen on are sent as broadcasts, which clears CHAT's unlock, so
        // CHAT asks again afterwards.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1000);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        front(CHAT);
        assertUnlockScreen(nextScreen(), CHAT);
    }

    // a paused lock (an unlock screen already up) and the master switch hold every screen back
    @Test
    public void pausedOrSwitchedOffLockShowsNoScreen() throws Exception {
        lockApp.getCommLockManager().lockApp(CHAT);
        // prepareUnlock marks an unlock as under way, so CHAT in front opens no second screen.
        lockApp.prepareUnlock();
        front(CHAT);
        assertNull(nextScreen());
        // Ends that pending unlock without naming a package, and then turns the master switch off.
        lockApp.unlockSuccess(null);
        lockApp.setLockEnabled(false);
        front(MAIL);
        // With the master switch off, CHAT in front after MAIL opens nothing.
        front(CHAT);
        assertNull(nextScreen());
    }

    // time locks, including one that runs past midnight
    @Test
    public void timeLockLocksInsideItsRangeOnly() throws Exception {
        // Milliseconds since midnight, which is the unit time locks are stored in.
        long now = msOfDay();
        // A switched-on range one to two hours ahead, so the current time falls outside it.
        timeLock(now + HOUR, now + 2 * HOUR, true, CHAT);
        front(CHAT);
        assertNull("outside the range", nextScreen());
        // end before start: the range wraps past midnight and holds now
        TimeManagerInfo overnight = timeLock(now - HOUR, now - 2 * HOUR, false, MAIL);
        front(MAIL);
        assertNull("switched off", nextScreen());
        overnight.setTimeIsOn(true);
        // The switch is written back through the store, and the engine applies it at the next
        // foreground change.
        new TimeLockStore(app).update(overnight);
        // HOME first, so that MAIL comes to the front anew.
        front(HOME);
        front(MAIL);
        assertUnlockScreen(nextScreen(), MAIL);
    }

    // a Wi-Fi lock applies while its network is connected
    @Test
    public void wifiLockLocksOnItsNetwork() throws Exception {
        // A switched-on Wi-Fi lock for the network that connect("Office") reports; its id is read
        // after insertManager has stored it.
        WIFILockManager manager = new WIFILockManager(null, "Office", "Office", true);
        new WifiLockManagerStore(app).insertManager(manager);
        // Ties CHAT to that Wi-Fi lock by the lock's id.
        new WifiLockInfoStore(app).saveLockInfo(new WIFILockInfo(null, CHAT, manager.getId().intValue()));
        front(CHAT);
        assertNull("not on that network", nextScreen());
        // Sets the SSID and sends a connected broadcast; CHAT only locks once this has happened.
        connect("Office");
        front(HOME);
        front(CHAT);
        assertUnlockScreen(nextScreen(), CHAT);
    }

    // visitor mode locks its own apps with the visitor screen, which leads to the password
    @Test
    public void visitorModeShowsTheVisitorScreen() throws Exception {
        // MAIL is put on the visitor list and is not locked otherwise.
        new VisitorStore(app).addVisitor(MAIL);
        front(MAIL);
        assertNull("visitor mode off", nextScreen());
        // With visitor mode on, MAIL opens the visitor screen instead of the gesture screen.
        lockApp.setUserLockOn(true);
        front(HOME);
        front(MAIL);
        Intent intent = nextScreen();
        assertEquals(UserUnlockActivity.class.getName(), intent.getComponent().getClassName());
        UserUnlockActivity visitor = Robolectric.buildActivity(UserUnlockActivity.class, intent).setup().get();
        // The visitor screen's unlock button opens the gesture unlock screen for MAIL and finishes
        // the visitor screen.
        visitor.findViewById(R.id.btn_unlock).performClick();
        assertUnlockScreen(nextScreen(), MAIL);
        assertTrue(visitor.isFinishing());
    }

    // a radio turned on while its switch lock is set goes off again until the password is given
    @Test
    public void switchLocksAskForThePasswordBeforeTheRadioGoesOn() throws Exception {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Turns the Wi-Fi switch lock on.
        SmartLockManager2.getInstance().setWifiLocked(true);
        // Sends the state broadcasts a real radio would: disabled first, then enabled after the
        // radio is turned on.
        wifiState(WifiManager.WIFI_STATE_DISABLED);
        wifi.setWifiEnabled(true);
        wifiState(WifiManager.WIFI_STATE_ENABLED);
        // The engine turned the radio off again and opened the unlock screen with
        // action_enable_wifi.
        assertFalse(wifi.isWifiEnabled());
        Intent lock = nextScreen();
        assertEquals("action_enable_wifi", lock.getAction());
        // Drawing the right pattern on that screen turns Wi-Fi back on.
        draw(pattern(Robolectric.buildActivity(GestureUnlockActivity.class, lock).setup().get()), 0, 1, 2, 5, 8);
        idle(100);
        assertTrue(wifi.isWifiEnabled());

        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        BluetoothUnlockManager.getInstance().setBluetoothLocked(true);
        // Bluetooth takes the same path: the radio is enabled, then a STATE_ON broadcast reaches
        // the engine, which turns it off and asks with action_enable_bt.
        bt.enable();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(100);
        assertFalse(bt.isEnabled());
        assertEquals("action_enable_bt", nextScreen().getAction());
    }

    // the status notification's lock icon turns locking off after the password, and on again
    @Test
    public void notificationLockIconSwitchesLocking() throws Exception {
        // Notification 1 is the status notification; applying its content view gives real views,
        // so its lock icon can be clicked.
        applyNotification(1).findViewById(R.id.iv_lock).performClick();
        Intent check = nextScreen();
        // The click opens the gesture check screen with extra_applock_close set, which asks to
        // turn locking off.
        assertTrue(check.getBooleanExtra("extra_applock_close", false));
        draw(pattern(Robolectric.buildActivity(GestureCheckActivity.class, check).setup().get()), 0, 1, 2, 5, 8);
        idle(100);
        // After the right pattern the master switch is off, and a fresh view of the notification
        // shows the unlock tip.
        assertFalse(lockApp.isLockEnabled());
        TextView text = applyNotification(1).findViewById(R.id.tv_content_text);
        assertEquals(app.getString(R.string.notification_unlock_tips), text.getText().toString());
        // Turning locking back on takes only the click, with no password screen in between.
        applyNotification(1).findViewById(R.id.iv_lock).performClick();
        idle(100);
        assertTrue(lockApp.isLockEnabled());
        text = applyNotification(1).findViewById(R.id.tv_content_text);
        assertEquals(app.getString(R.string.notification_lock_tips), text.getText().toString());
    }

    // a smart lock applied on its Wi-Fi shows the notice; undo restores the switch for today.
    // Only open locks apply, and a cancelled id 13 does not cancel id 3.
    @Test
    public void smartLockNoticeUndo() throws Exception {
        SmartLockManager store = new SmartLockManager(app);
        store.init();
        // Thirteen open smart locks, which the test expects to get ids 1 to 13 in insertion order;
        // only id 3 is on Home.
        for (long id = 1; id <= 13; id++) {
            store.addLock(new SmartLockInfo(null, "L" + id, id == 3 ? "Home" : "Other", "", "", false, true, "type_home"));
        }
        // A further lock on Home that is switched off, so it must not apply.
        store.addLock(new SmartLockInfo(null, "Closed", "Home", "", "", false, false, "type_home"));
        // A cancel for id 13, whose text ends in 3, must leave lock 3 active.
        lockApp.addCanceledSmartLock("13");
        connect("Home");
        // Connecting to Home applies lock 3, which turns the master switch off.
        assertFalse(lockApp.isLockEnabled());
        assertEquals(3, lockApp.getSmartLockId());
        // Notification 6 is the smart-lock notice; its button asks for the password, with
        // extra_smart_lock_cancel set.
        applyNotification(6).findViewById(R.id.notify_btn).performClick();
        Intent check = nextScreen();
        assertTrue(check.getBooleanExtra("extra_smart_lock_cancel", false));
        draw(pattern(Robolectric.buildActivity(GestureCheckActivity.class, check).setup().get()), 0, 1, 2, 5, 8);
        idle(100);
        // After the pattern, locking is back on and notice 6 is gone.
        assertTrue(lockApp.isLockEnabled());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(6));
        // Reconnecting on the same day does not apply lock 3 again.
        connect("Home");
        assertTrue("cancelled for today", lockApp.isLockEnabled());
    }

    // two smart locks on one Wi-Fi both apply; leaving it restores the switch as it was before
    @Test
    public void twoSmartLocksOnOneWifiRestoreTheSwitchOnLeaving() throws Exception {
        SmartLockManager store = new SmartLockManager(app);
        store.init();
        // Two open smart locks on the same network.
        store.addLock(new SmartLockInfo(null, "A", "Home", "", "", false, true, "type_home"));
        store.addLock(new SmartLockInfo(null, "B", "Home", "", "", false, true, "type_home"));
        connect("Home");
        assertFalse(lockApp.isLockEnabled());
        // A disconnected Wi-Fi network state, sent below as leaving Home.
        NetworkInfo gone = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, gone));
        idle(100);
        // Leaving restores the switch to on, as it was before connecting.
        assertTrue(lockApp.isLockEnabled());
    }

    // settings 23 and 33: a newly installed app is locked and told about
    @Test
    public void newlyInstalledAppIsLockedAndToldAbout() throws Exception {
        LockSettings.setLockNewAppEnabled(true);
        LockSettings.setNewAppTipsEnabled(true);
        // The package is registered first and then announced by ACTION_PACKAGE_ADDED with a
        // package: URI.
        install("com.example.game");
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        app.sendBroadcast(added);
        idle(100);
        assertTrue(lockApp.getCommLockManager().isAppLocked("com.example.game"));
        // Notification 7 is the new-app tip.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7));
    }

    // enabling device admin ends the daily uninstall reminder
    @Test
    public void deviceAdminEndsTheUninstallReminder() throws Exception {
        // Schedules the uninstall reminder alarm while no device admin is active.
        NotificationHelper.checkUninstallProtection(app);
        android.app.AlarmManager alarms = app.getSystemService(android.app.AlarmManager.class);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        ComponentName admin = new ComponentName(app, DeviceMyReceiver.class);
        // The admin is made active before the enabled broadcast reaches DeviceMyReceiver, which
        // then cancels the alarm.
        shadowOf(app.getSystemService(android.app.admin.DevicePolicyManager.class)).setActiveAdmin(admin);
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        idle(100);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    // any broadcast to InfinityReceiver starts LockService again
    @Test
    public void infinityReceiverRestartsTheService() throws Exception {
        // Clears the services started during setUp, so the next one is the one the receiver
        // started.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(app, InfinityReceiver.class));
        idle(100);
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Brings pkg forward, takes its unlock screen off the queue and reports success directly
     * without drawing, which leaves pkg unlocked.
     */
    private void unlocked(String pkg) throws Exception {
        front(pkg);
        nextScreen();
        lockApp.unlockSuccess(pkg);
        idle(100);
    }

    /** A finger drawn over the pattern view's cells, as LockPatternView lays them out. */
    private static void draw(View view, int... cells) {
        // Cells are a third of the shorter side, with the 3×3 grid centred. In a 300×400 view the
        // cells are 100 px, so cell 5 lands at x = 0 + 2.5·100 = 250 and y = 50 + 1.5·100 = 200.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // Sends cells.length + 1 events: DOWN on the first cell, MOVE through the rest, then UP on
        // the last cell again, which is why the index is clamped.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            float x = (view.getWidth() - 3 * size) / 2 + (cell % 3 + 0.5f) * size;
            float y = (view.getHeight() - 3 * size) / 2 + (cell / 3 + 0.5f) * size;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one down time and are 20 ms apart, with metaState 0.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
        }
    }

    private TimeManagerInfo timeLock(long start, long end, boolean on, String pkg) {
        // Start and end are milliseconds of the day; adding a day and taking the remainder wraps
        // values outside it, so −1 h becomes 23 h and 25 h becomes 1 h.
        TimeManagerInfo info = new TimeManagerInfo(null, (start + 24 * HOUR) % (24 * HOUR), (end + 24 * HOUR) % (24 * HOUR), on);
        new TimeLockStore(app).insert(info);
        // Links pkg to the lock by the id that insert assigned.
        new LockTimeAppManager(app).addApp(info.getId(), pkg);
        return info;
    }

    private static long msOfDay() {
        Calendar c = Calendar.getInstance();
        // For example, 14:30:15 gives (14·60 + 30)·60 + 15 = 52215 s, which is 52,215,000 ms.
        return ((c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000L;
    }

    private void wifiState(int state) {
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        idle(100);
    }

    /**
     * Rebuilds the posted notification's RemoteViews into a view tree so its buttons can be found
     * and clicked; an id with no notification posted ends in a NullPointerException.
     */
    private ViewGroup applyNotification(int id) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        return (ViewGroup) shadowOf(nm).getNotification(id).contentView.apply(app, new FrameLayout(app));
    }

    /**
     * Sets the SSID that WifiManager reports, then broadcasts a connected Wi-Fi network state for
     * the engine to read.
     */
    private void connect(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        idle(100);
    }

    /**
     * On both gesture screens the pattern view is the first child of the fl_input container.
     */
    private static View pattern(Activity screen) {
        return ((ViewGroup) screen.findViewById(R.id.fl_input)).getChildAt(0);
    }

    /**
     * Registers the package and a launcher activity named pkg.Main, so launcher-intent queries
     * find it.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, launcher);
    }

    /**
     * Adds a MOVE_TO_FOREGROUND event for pkg.Main at the current wall-clock time, then idles 300
     * ms so the service can poll it.
     */
    private void front(String pkg) throws InterruptedException {
        UsageStatsManager usm = app.getSystemService(UsageStatsManager.class);
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass(pkg + ".Main")
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        Thread.sleep(2); // the events of the present millisecond are not reported yet
        idle(300);
    }

    /**
     * Advances the main looper's clock by ms and runs the delayed tasks that fall due within it.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Each call consumes one queued activity start and returns null when none is left.
     */
    private Intent nextScreen() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A null intent fails here with a NullPointerException rather than an assertion message.
     */
    private static void assertUnlockScreen(Intent intent, String pkg) {
        assertEquals(GestureUnlockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pkg, intent.getStringExtra("lock_package_name"));
    }

    /**
     * Reads the class's static instanceHolder and nulls the SingletonHolder's instance field
     * inside it, so the next getInstance() builds a new instance.
     */
    private static void resetSingleton(Class<?> type) throws Exception {
        Field holder = type.getDeclaredField("instanceHolder");
        holder.setAccessible(true);
        Field instance = SingletonHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(holder.get(null), null);
    }
}
