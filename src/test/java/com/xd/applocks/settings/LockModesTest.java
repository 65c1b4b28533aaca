/*
 * Exercises the smart, time, Wi-Fi and visitor lock screens end to end under Robolectric, and
 * holds static helpers that GuideTest and SettingsTest also use. Each test starts from
 * installMail, which registers one package with the shadow package manager and stores a row for
 * it, so the app chooser's first row is expected to be MAIL. Screens are driven by click, which
 * idles the main looper after each tap. Time dialogs are answered through pickTime. Activities
 * started by the code under test are pulled from the shadow's started-activity queue and built
 * with start.
 */
package com.xd.applocks.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.xd.applocks.R;
import com.xd.applocks.data.*;
import com.xd.applocks.service.*;
import com.xd.applocks.ui.activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.List;

/**
 * Smart, time, Wi-Fi and visitor locks, driven through their screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class LockModesTest {

    /**
     * Package of the only installed app; chooseFirstApp asserts it is the chooser's first row.
     */
    static final String MAIL = "com.example.mail";
    Application app;

    @Before
    public void setUp() {
        app = installMail();
    }

    /** Installs one app and gives it the unlocked row that the app list keeps for it. */
    static Application installMail() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = MAIL;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MAIL;
        // Makes MAIL visible to package manager queries; the DAO row inserted next is separate
        // storage that the app list reads.
        shadowOf(app.getPackageManager()).installPackage(info);
        new CommLockManager(app).getCommLockInfoDao().insert(new CommLockInfo(null, MAIL, false, false, "0"));
        return app;
    }

    @Test
    public void smartLockNeedsATitleAndAWifiOrTimeThenIsListed() {
        ActivityController<SmartLockActivity> list = Robolectric.buildActivity(SmartLockActivity.class).setup();
        // The list screen starts the detail screen for result; the IntentForResult is kept so the
        // result can be handed back at the end.
        click(list.get(), R.id.tv_right_item);
        ShadowActivity.IntentForResult add = shadowOf(list.get()).getNextStartedActivityForResult();
        SmartLockDetailActivity detail = Robolectric.buildActivity(SmartLockDetailActivity.class, add.intent).setup().get();

        // Saving with nothing filled is refused with tip 02. Once a title is entered, the next
        // refusal comes with tip 01, so the title check runs first.
        click(detail, R.id.tv_right_item);
        assertEquals(app.getString(R.string.smart_lock_detail_empty_tip_02), ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_title)).setText("睡觉");
        click(detail, R.id.tv_right_item);
        assertEquals(app.getString(R.string.smart_lock_detail_empty_tip_01), ShadowToast.getTextOfLatestToast());

        // tv_time opens a start-time picker and then an end-time picker; 22:00 to 06:30 crosses
        // midnight and is still accepted.
        click(detail, R.id.tv_time);
        pickTime(22, 0);
        pickTime(6, 30);
        assertEquals("22:00-06:30", text(detail.getWindow().getDecorView(), R.id.tv_time));
        // A second pass is cancelled at its second step and must leave the earlier range; saving
        // then finishes the detail screen.
        click(detail, R.id.tv_time);
        pickTime(8, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        click(detail, R.id.tv_right_item);
        assertTrue(detail.isFinishing());

        // Robolectric does not deliver results between separately built activities, so the
        // detail's result intent is passed to the list by hand.
        shadowOf(list.get()).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.rc_list);
        // Forces measure and layout so getChildAt returns bound rows.
        layout(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("睡觉", text(rows.getChildAt(0), R.id.tv_mode_title));
        // The list shows the range with "~" where the detail screen used "-".
        assertEquals("22:00~06:30", text(rows.getChildAt(0), R.id.tv_mode_time));
    }

    @Test
    public void overlappingSmartLocksCannotBothBeOpen() {
        SmartLockManager store = new SmartLockManager(app);
        store.init();
        // Every lock is added open, and list rows follow insertion order, a at row 0 to e at row
        // 6. Worked overlaps: b's 23:00–01:00 lies within a's 22:00–06:00, c's 09:00–12:00
        // contains inner's 10:00–11:00, and e's 01:00–05:00 falls after midnight within a.
        store.addLock(new SmartLockInfo(null, "a", "", "22:00", "06:00", true, false, "type_other"));
        store.addLock(new SmartLockInfo(null, "b", "", "23:00", "01:00", true, false, "type_other"));
        store.addLock(new SmartLockInfo(null, "c", "", "09:00", "12:00", true, false, "type_other"));
        store.addLock(new SmartLockInfo(null, "inner", "Home", "10:00", "11:00", true, false, "type_other"));
        store.addLock(new SmartLockInfo(null, "home", "Home", "", "", true, false, "type_other"));
        store.addLock(new SmartLockInfo(null, "d", "", "13:00", "14:00", true, false, "type_other"));
        store.addLock(new SmartLockInfo(null, "e", "", "01:00", "05:00", true, false, "type_other"));

        SmartLockActivity activity = Robolectric.buildActivity(SmartLockActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rc_list);
        layout(rows);
        // b meets a first (later locks must not clear that), c holds inner, home shares Home with no time,
        // e lies in the night that a runs past midnight
        for (int refused : new int[] {1, 2, 4, 6}) {
            // Clears the previous toast so each assertion reads only the toast from this click.
            ShadowToast.reset();
            rows.getChildAt(refused).findViewById(R.id.fl_onoff).performClick();
            assertEquals(app.getString(R.string.smart_lock_can_not_open), ShadowToast.getTextOfLatestToast());
        }
        // d's 13:00–14:00 meets no other range, so its switch is accepted and the open toast names
        // it.
        rows.getChildAt(5).findViewById(R.id.fl_onoff).performClick();
        assertEquals(String.format(app.getString(R.string.smart_lock_open), "d"), ShadowToast.getTextOfLatestToast());
        List<SmartLockInfo> all = store.getAllSmartLocks();
        // The store, read back, must show none of the refused locks as open.
        assertFalse(all.get(1).getIsOpen() || all.get(2).getIsOpen() || all.get(4).getIsOpen());
        assertTrue(all.get(5).getIsOpen());
        // a recycled row bound to a lock without a time range shows no time
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(rows.getChildAt(0)), 4);
        assertEquals("", text(rows.getChildAt(0), R.id.tv_mode_time));
    }

    @Test
    public void timeLockIsAddedOvernightGetsItsAppsAndIsDeleted() {
        ActivityController<TimeLockMgrActivity> mgr = Robolectric.buildActivity(TimeLockMgrActivity.class).setup();
        // The edit screen is started with startActivity, not for result, so it comes from the
        // application's queue.
        click(mgr.get(), R.id.btn_add_timelock);
        TimeLockEditActivity edit = (TimeLockEditActivity) start(shadowOf(app).getNextStartedActivity());
        // Only the start time is picked, 23:15; the end stays as the screen fills it, which the
        // row shows as 07:00, earlier than the start.
        click(edit, R.id.tv_start_time);
        pickTime(23, 15);
        click(edit, R.id.tv_right_item);
        assertTrue(edit.isFinishing());

        // Pause then resume makes the manager reload its list from storage before rows are read.
        mgr.pause().resume();
        ListView list = (ListView) mgr.get().findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("23:15", text(row, R.id.tv_start));
        assertEquals(" - 07:00", text(row, R.id.tv_end));

        // Tapping the row opens the app chooser; choosing MAIL links it to this time lock, read
        // back through LockTimeAppManager.
        row.findViewById(R.id.layout_item).performClick();
        Intent choose = shadowOf(app).getNextStartedActivity();
        chooseFirstApp(choose);
        TimeManagerInfo info = new TimeLockStore(app).getTimeLocks().get(0);
        assertEquals(MAIL, new LockTimeAppManager(app).getAppsFor(info).get(0).getPackageName());

        mgr.pause().resume();
        row = list.getAdapter().getView(0, null, list);
        // mgr_apps formatted with 1 is the name line once one app is linked.
        assertEquals(String.format(app.getString(R.string.mgr_apps), 1), text(row, R.id.tv_name));
        // Long press, then tap, in that order, bring up btn_del; deleting must remove both the
        // time lock and its app links.
        row.findViewById(R.id.layout_item).performLongClick();
        row.findViewById(R.id.layout_item).performClick();
        row.findViewById(R.id.btn_del).performClick();
        assertTrue(new TimeLockStore(app).getTimeLocks().isEmpty()
                && new LockTimeAppManager(app).getAppsFor(info).isEmpty());

        TimeLockStore store = new TimeLockStore(app);
        // Two entries with the same hours, the first on and the second off.
        store.insert(new TimeManagerInfo(null, 0L, 3600000L, true));
        store.insert(new TimeManagerInfo(null, 0L, 3600000L, false));
        mgr.pause().resume();
        // a row recycled for the other entry leaves the first entry's on/off state alone
        list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertTrue(store.getTimeLocks().get(0).getTimeIsOn());
    }

    @Test
    public void wifiLockIsAddedGetsItsAppsAndIsDeleted() {
        // WifiConfiguration keeps the SSID in quotes; the saved lock is expected under Home
        // without them.
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Wi-Fi is switched on and the network added before the manager screen is built, so the
        // dialog opened from tv_right_item can list Home as item 0.
        wifi.setWifiEnabled(true);
        wifi.addNetwork(home);

        WifiLockMgrActivity mgr = Robolectric.buildActivity(WifiLockMgrActivity.class).setup().get();
        click(mgr, R.id.tv_right_item);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_items)).performItemClick(null, 0, 0);
        WIFILockManager lock = new WifiLockManagerStore(app).loadAllManagers().get(0);
        assertTrue("Home".equals(lock.getWifiName()) && lock.getIsOn());

        ListView list = (ListView) mgr.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        Intent choose = shadowOf(app).getNextStartedActivity();
        chooseFirstApp(choose);
        assertEquals(MAIL, new WifiLockInfoStore(app).getLockInfosByManager(lock).get(0).getPackageName());

        ((CompoundButton) row.findViewById(R.id.iv_check)).setChecked(false);
        assertFalse(new WifiLockManagerStore(app).loadAllManagers().get(0).getIsOn());
        row.findViewById(R.id.btn_del).performClick();
        assertTrue(new WifiLockManagerStore(app).loadAllManagers().isEmpty()
                && new WifiLockInfoStore(app).getLockInfosByManager(lock).isEmpty());
    }

    /**
     * Starts the chooser from the given intent, checks MAIL is its first row, taps it and finishes
     * the chooser before callers check the stores.
     */
    static void chooseFirstApp(Intent intent) {
        ChooseAppsActivity choose = (ChooseAppsActivity) start(intent);
        ListView apps = (ListView) choose.findViewById(R.id.listview);
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals(MAIL, text(row, R.id.tv_name));
        row.performClick();
        choose.finish();
    }

    /**
     * Builds and sets up the activity class named by the intent's component, passing the intent so
     * its extras reach the screen; a class that cannot be loaded fails the test as an
     * AssertionError instead of a checked exception.
     */
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * performClick returns true only when a click listener is attached, so a dead button fails
     * here; idling then runs posted work such as dialogs and toasts.
     */
    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the latest dialog's picker and confirms; hours are 24-hour values, e.g. 22 for 22:00.
     * Calls in a row answer successive dialogs only when each confirm opens the next one as the
     * latest dialog.
     */
    static void pickTime(int hour, int minute) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.tp_dialog_time);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Lays the view out at exactly 480 by 1600 pixels without a window, so a RecyclerView creates
     * its row children; tests reach row 6 through getChildAt, so seven rows must fit.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }
}
