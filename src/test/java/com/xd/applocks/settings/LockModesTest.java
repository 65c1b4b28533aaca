package com.xd.applocks.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.data.SmartLockInfo;
import com.xd.applocks.data.TimeManagerInfo;
import com.xd.applocks.data.WIFILockManager;
import com.xd.applocks.service.CommLockManager;
import com.xd.applocks.service.LockTimeAppManager;
import com.xd.applocks.service.SmartLockManager;
import com.xd.applocks.service.TimeLockStore;
import com.xd.applocks.service.WifiLockInfoStore;
import com.xd.applocks.service.WifiLockManagerStore;
import com.xd.applocks.ui.activity.ChooseAppsActivity;
import com.xd.applocks.ui.activity.SmartLockActivity;
import com.xd.applocks.ui.activity.SmartLockDetailActivity;
import com.xd.applocks.ui.activity.TimeLockEditActivity;
import com.xd.applocks.ui.activity.TimeLockMgrActivity;
import com.xd.applocks.ui.activity.WifiLockMgrActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Smart, time, Wi-Fi and visitor locks, driven through their screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class LockModesTest {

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
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = MAIL;
        shadowOf(app.getPackageManager()).installPackage(info);
        new CommLockManager(app).getCommLockInfoDao().insert(new CommLockInfo(null, MAIL, false, false, "0"));
        return app;
    }

    @Test
    public void smartLockNeedsATitleAndAWifiOrTimeThenIsListed() {
        ActivityController<SmartLockActivity> list = Robolectric.buildActivity(SmartLockActivity.class).setup();
        click(list.get(), R.id.tv_right_item);
        ShadowActivity.IntentForResult add = shadowOf(list.get()).getNextStartedActivityForResult();
        assertEquals(103, add.requestCode);
        SmartLockDetailActivity detail = Robolectric.buildActivity(SmartLockDetailActivity.class, add.intent).setup().get();

        click(detail, R.id.tv_right_item);
        assertEquals(app.getString(R.string.smart_lock_detail_empty_tip_02), ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_title)).setText("睡觉");
        click(detail, R.id.tv_right_item);
        assertEquals(app.getString(R.string.smart_lock_detail_empty_tip_01), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        click(detail, R.id.tv_time);
        pickTime(22, 0);
        pickTime(6, 30);
        assertEquals("22:00-06:30", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        click(detail, R.id.tv_right_item);
        assertTrue(detail.isFinishing());

        shadowOf(list.get()).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.rc_list);
        layout(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("22:00~06:30", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_mode_time)).getText().toString());
        SmartLockInfo saved = new SmartLockManager(app) {{ init(); }}.getAllSmartLocks().get(0);
        assertEquals("睡觉", saved.getTitle());
    }

    @Test
    public void overlappingSmartLocksCannotBothBeOpen() {
        SmartLockManager store = new SmartLockManager(app);
        store.init();
        store.addLock(new SmartLockInfo(null, "a", "", "22:00", "06:00", true, false, "type_other"));
        store.addLock(new SmartLockInfo(null, "b", "", "23:00", "01:00", true, false, "type_other"));
        store.addLock(new SmartLockInfo(null, "c", "", "09:00", "12:00", true, false, "type_other"));
        store.addLock(new SmartLockInfo(null, "inner", "Home", "10:00", "11:00", true, false, "type_other"));
        store.addLock(new SmartLockInfo(null, "home", "Home", "", "", true, false, "type_other"));
        store.addLock(new SmartLockInfo(null, "d", "", "13:00", "14:00", true, false, "type_other"));

        SmartLockActivity activity = Robolectric.buildActivity(SmartLockActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rc_list);
        layout(rows);
        // b meets a first (later locks must not clear that), c holds inner, home shares Home with no time
        for (int refused : new int[] {1, 2, 4}) {
            ShadowToast.reset();
            rows.getChildAt(refused).findViewById(R.id.fl_onoff).performClick();
            assertEquals(app.getString(R.string.smart_lock_can_not_open), ShadowToast.getTextOfLatestToast());
        }
        rows.getChildAt(5).findViewById(R.id.fl_onoff).performClick();
        assertEquals(String.format(app.getString(R.string.smart_lock_open), "d"), ShadowToast.getTextOfLatestToast());
        List<SmartLockInfo> all = store.getAllSmartLocks();
        assertFalse(all.get(1).getIsOpen() || all.get(2).getIsOpen() || all.get(4).getIsOpen());
        assertTrue(all.get(5).getIsOpen());
    }

    @Test
    public void timeLockIsAddedOvernightGetsItsAppsAndIsDeleted() {
        ActivityController<TimeLockMgrActivity> mgr = Robolectric.buildActivity(TimeLockMgrActivity.class).setup();
        assertEquals(View.VISIBLE, mgr.get().findViewById(R.id.layout_none).getVisibility());
        click(mgr.get(), R.id.btn_add_timelock);
        TimeLockEditActivity edit = (TimeLockEditActivity) start(shadowOf(app).getNextStartedActivity());
        click(edit, R.id.tv_start_time);
        pickTime(23, 15);
        click(edit, R.id.tv_right_item);
        assertTrue(edit.isFinishing());

        mgr.pause().resume();
        ListView list = (ListView) mgr.get().findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("23:15", ((TextView) row.findViewById(R.id.tv_start)).getText().toString());
        assertEquals(" - 07:00", ((TextView) row.findViewById(R.id.tv_end)).getText().toString());

        row.findViewById(R.id.layout_item).performClick();
        Intent choose = shadowOf(app).getNextStartedActivity();
        assertEquals(1, choose.getIntExtra("app_list_flag", 0));
        chooseFirstApp(choose);
        TimeManagerInfo info = new TimeLockStore(app).getTimeLocks().get(0);
        assertEquals(MAIL, new LockTimeAppManager(app).getAppsFor(info).get(0).getPackageName());

        mgr.pause().resume();
        row = list.getAdapter().getView(0, null, list);
        assertEquals(String.format(app.getString(R.string.mgr_apps), 1), ((TextView) row.findViewById(R.id.tv_name)).getText());
        row.findViewById(R.id.layout_item).performLongClick();
        row.findViewById(R.id.layout_item).performClick();
        row.findViewById(R.id.btn_del).performClick();
        assertTrue(new TimeLockStore(app).getTimeLocks().isEmpty());
        assertTrue(new LockTimeAppManager(app).getAppsFor(info).isEmpty());
    }

    @Test
    public void wifiLockIsAddedGetsItsAppsAndIsDeleted() {
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        WifiManager wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        wifi.addNetwork(home);

        WifiLockMgrActivity mgr = Robolectric.buildActivity(WifiLockMgrActivity.class).setup().get();
        click(mgr, R.id.tv_right_item);
        ListView ssids = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_items);
        assertEquals("Home", ssids.getAdapter().getItem(0));
        ssids.performItemClick(null, 0, 0);
        WIFILockManager lock = new WifiLockManagerStore(app).loadAllManagers().get(0);
        assertEquals("Home", lock.getWifiName());
        assertTrue(lock.getIsOn());

        ListView list = (ListView) mgr.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        Intent choose = shadowOf(app).getNextStartedActivity();
        assertEquals("Home", choose.getStringExtra("model_name"));
        chooseFirstApp(choose);
        assertEquals(MAIL, new WifiLockInfoStore(app).getLockInfosByManager(lock).get(0).getPackageName());

        ((android.widget.CompoundButton) row.findViewById(R.id.iv_check)).setChecked(false);
        assertFalse(new WifiLockManagerStore(app).loadAllManagers().get(0).getIsOn());
        row.findViewById(R.id.btn_del).performClick();
        assertTrue(new WifiLockManagerStore(app).loadAllManagers().isEmpty());
        assertTrue(new WifiLockInfoStore(app).getLockInfosByManager(lock).isEmpty());
        assertEquals(View.VISIBLE, mgr.findViewById(R.id.tv_empty_msg).getVisibility());
    }

    static void chooseFirstApp(Intent intent) {
        ChooseAppsActivity choose = (ChooseAppsActivity) start(intent);
        ListView apps = (ListView) choose.findViewById(R.id.listview);
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals(MAIL, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        choose.finish();
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    static void pickTime(int hour, int minute) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.tp_dialog_time);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }
}
