package com.xd.applocks.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.service.DeviceMyReceiver;
import com.xd.applocks.ui.activity.SettingActivity;
import com.xd.applocks.ui.activity.SettingExActivity;
import com.xd.applocks.utils.LockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The settings rows, each tapped as a user does, and what each one changes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    Application app = RuntimeEnvironment.getApplication();
    AppLockApplication lockApp = AppLockApplication.getInstance();

    @Test
    public void switchRowsStoreTheirStateAndActOnIt() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        ListView list = (ListView) settings.findViewById(R.id.appsettinglistview);

        View intruder = tap(list, R.string.pwdsetting_advance_aoturecordpic__title);
        assertTrue(LockSettings.isIntruderPhotoEnabled());
        assertTrue(((CompoundButton) intruder.findViewById(R.id.iv_check)).isChecked());
        assertEquals(app.getString(R.string.pwdsetting_advance_aoturecordpic__detail),
                ((TextView) intruder.findViewById(R.id.tv_detail)).getText().toString());
        tap(list, R.string.pwdsetting_advance_playwarringsound__title);
        assertTrue(LockSettings.isWarningSoundEnabled());
        tap(list, R.string.setting_lock_new_app);
        assertTrue(LockSettings.isLockNewAppEnabled());
        tap(list, R.string.setting_notification_news);
        assertFalse(LockSettings.isReminderEnabled());

        tap(list, R.string.setting_notification_lock);
        assertFalse(LockSettings.isNotificationEnabled());
        assertTrue(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());

        tap(list, R.string.pwdsetting_advance_allowleave_title);
        assertTrue(lockApp.getAllowedLeaveAment());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent leave = sent.get(sent.size() - 1);
        assertEquals("LOCK_SERVICE_LEAVEAMENT", leave.getAction());
        assertTrue(leave.getBooleanExtra("LOCK_SERVICE_LEAVEAMENT", false));

        tap(list, R.string.open_fingerprint_lock);
        ShadowActivity.IntentForResult finger = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(102, finger.requestCode);
        assertTrue(finger.intent.hasExtra("extra_activity"));
        lockApp.setFingerprintVerified(true);
        controller.pause().resume();
        tap(list, R.string.open_fingerprint_lock);
        assertFalse(lockApp.isFingerprintLockEnabled());
    }

    @Test
    public void passwordRowsOpenTheirScreens() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.appsettinglistview);

        tap(list, R.string.unlock_style);
        choose(app.getString(R.string.number_pwd));
        Intent style = shadowOf(settings).getNextStartedActivity();
        assertTrue(style.getComponent().getClassName().endsWith("GestureCreateActivity"));
        assertTrue(style.getBooleanExtra("number_lock", false));
        assertTrue(style.getBooleanExtra("change_flag", false));

        tap(list, R.string.pwdsetting_modify_title);
        assertTrue(shadowOf(settings).getNextStartedActivity().getBooleanExtra("change_flag", false));
        tap(list, R.string.pwdsetting_secret_title);
        assertTrue(shadowOf(settings).getNextStartedActivity().getComponent().getClassName().endsWith("SecretConfig"));
    }

    @Test
    public void uninstallProtectionNeedsASecretThenDeviceAdmin() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        ListView list = (ListView) settings.findViewById(R.id.appsettinglistview);

        tap(list, R.string.pwdsetting_advance_uninstallapp_title);
        Intent secret = shadowOf(settings).getNextStartedActivity();
        assertTrue(secret.getBooleanExtra("extra_the_uninstall_tips", false));

        lockApp.setSecretAnswer("0cc175b9c0f1b6a831c399e269772661");
        tap(list, R.string.pwdsetting_advance_uninstallapp_title);
        ShadowActivity.IntentForResult admin = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(200, admin.requestCode);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.intent.getAction());

        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName receiver = new ComponentName(app, DeviceMyReceiver.class);
        shadowOf(dpm).setActiveAdmin(receiver);
        controller.pause();
        shadowOf(settings).receiveResult(admin.intent, Activity.RESULT_OK, null);
        controller.resume();
        View row = tap(list, R.string.pwdsetting_advance_uninstallapp_title);
        assertFalse(dpm.isAdminActive(receiver));
        assertFalse(((CompoundButton) row.findViewById(R.id.iv_check)).isChecked());
    }

    @Test
    public void leaveTimeIsChosenFromTheList() {
        SettingExActivity settings = Robolectric.buildActivity(SettingExActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.appsettinglistview);
        tap(list, R.string.pwdsetting_advance_tipsnewapp_title);
        assertTrue(LockSettings.isNewAppTipsEnabled());

        tap(list, R.string.pwdsetting_advance_allowleavetime_title);
        choose("直至锁屏");
        assertEquals("直至锁屏", lockApp.getAllowLeaveTime());
        View row = row(list, R.string.pwdsetting_advance_allowleavetime_title);
        assertEquals("直至锁屏", ((TextView) row.findViewById(R.id.tv_detail)).getText().toString());
        settings.findViewById(R.id.btn_menu).performClick();
        assertTrue(settings.isFinishing());
    }

    /** Taps the row with this title and returns it as drawn afterwards. */
    private static View tap(ListView list, int title) {
        row(list, title).performClick();
        return row(list, title);
    }

    private static View row(ListView list, int title) {
        String text = list.getContext().getString(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView titleView = (TextView) row.findViewById(R.id.tv_title);
            if (row.findViewById(R.id.tv_detail) != null && text.equals(titleView.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void choose(String value) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_items);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (value.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no choice " + value);
    }
}
