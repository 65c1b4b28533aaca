/*
 * Taps each row of the settings lists and checks the LockSettings flag, AppLockApplication value,
 * broadcast, notification or started screen it leads to. Rows are found by title on each use
 * through row, which builds row views afresh from the adapter, so every check reads the state as
 * drawn after the tap. Dialog options are picked by their text through choose. Uninstall
 * protection, the daily reminder and the leave-time list get tests of their own.
 */
package com.xd.applocks.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.service.DeviceMyReceiver;
import com.xd.applocks.service.OnLockReceiver;
import com.xd.applocks.ui.activity.*;
import com.xd.applocks.utils.LockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.List;

/**
 * The settings rows, each tapped as a user does, and what each one changes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    Application app = RuntimeEnvironment.getApplication();
    AppLockApplication lockApp = AppLockApplication.getInstance();

    @Test
    public void rowsStoreTheirStateAndOpenTheirScreens() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        ListView list = (ListView) settings.findViewById(R.id.appsettinglistview);

        // Intruder photo starts off; one tap turns it on, checked in LockSettings, the row's
        // switch and its detail text.
        View intruder = tap(list, R.string.pwdsetting_advance_aoturecordpic__title);
        assertTrue(LockSettings.isIntruderPhotoEnabled() && ((CompoundButton) intruder.findViewById(R.id.iv_check)).isChecked());
        assertEquals(app.getString(R.string.pwdsetting_advance_aoturecordpic__detail), detail(intruder));
        // One tap each must leave warning sound and lock-new-app on but the reminder off, so their
        // starting values differ.
        tap(list, R.string.pwdsetting_advance_playwarringsound__title);
        tap(list, R.string.setting_lock_new_app);
        tap(list, R.string.setting_notification_news);
        assertTrue(LockSettings.isWarningSoundEnabled() && LockSettings.isLockNewAppEnabled() && !LockSettings.isReminderEnabled());
        // Turning the notification row off must also leave no posted notification.
        tap(list, R.string.setting_notification_lock);
        assertFalse(LockSettings.isNotificationEnabled());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        tap(list, R.string.pwdsetting_advance_allowleave_title);
        // The leave setting is broadcast: the last sent intent carries the action and an extra of
        // the same name holding the new value, true here.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent leave = sent.get(sent.size() - 1);
        assertEquals("LOCK_SERVICE_LEAVEAMENT", leave.getAction());
        assertTrue(lockApp.getAllowedLeaveAment() && leave.getBooleanExtra("LOCK_SERVICE_LEAVEAMENT", false));

        tap(list, R.string.open_fingerprint_lock);
        // With fingerprint off, the tap starts a screen for result with request code 102 and an
        // extra_activity extra. After the flag is set directly and the list redrawn by pause and
        // resume, the same tap turns it off.
        ShadowActivity.IntentForResult finger = shadowOf(settings).getNextStartedActivityForResult();
        assertTrue(finger.requestCode == 102 && finger.intent.hasExtra("extra_activity"));
        lockApp.setFingerprintLockEnabled(true);
        controller.pause().resume();
        tap(list, R.string.open_fingerprint_lock);
        assertFalse(lockApp.isFingerprintLockEnabled());

        tap(list, R.string.pwdsetting_modify_title);
        assertTrue(shadowOf(settings).getNextStartedActivity().getBooleanExtra("change_flag", false));
        tap(list, R.string.pwdsetting_secret_title);
        assertTrue(shadowOf(settings).getNextStartedActivity().getComponent().getClassName().endsWith("SecretConfig"));

        // Picking number_pwd alone does not change the style; the started GestureCreateActivity
        // must get the same password twice, here 2580, before isNumberLock reads true.
        tap(list, R.string.unlock_style);
        choose(app.getString(R.string.number_pwd));
        // Settings is paused while the create screen runs and resumed afterwards, so the row's
        // detail is redrawn with the new style.
        controller.pause();
        GestureCreateActivity create = Robolectric.buildActivity(GestureCreateActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        create.onPasswordEntered("2580");
        create.onPasswordEntered("2580");
        controller.resume();
        assertTrue(LockSettings.isNumberLock());
        assertEquals(app.getString(R.string.number_pwd), detail(row(list, R.string.unlock_style)));
    }

    @Test
    public void uninstallProtectionNeedsASecretThenDeviceAdmin() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        ListView list = (ListView) settings.findViewById(R.id.appsettinglistview);

        // With no secret answer stored, the row opens a screen with extra_the_uninstall_tips
        // instead of asking for device admin.
        tap(list, R.string.pwdsetting_advance_uninstallapp_title);
        assertTrue(shadowOf(settings).getNextStartedActivity().getBooleanExtra("extra_the_uninstall_tips", false));

        // Once a secret answer is stored, the same tap asks for device admin with request code
        // 200.
        lockApp.setSecretAnswer("0c9669ec677a29edba9daea8a68227df");
        tap(list, R.string.pwdsetting_advance_uninstallapp_title);
        ShadowActivity.IntentForResult admin = shadowOf(settings).getNextStartedActivityForResult();
        assertTrue(admin.requestCode == 200 && DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(admin.intent.getAction()));

        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName receiver = new ComponentName(app, DeviceMyReceiver.class);
        // The admin is marked active and an OK result delivered between pause and resume, as when
        // the system dialog is accepted; the next tap must remove the admin and show the switch
        // off.
        shadowOf(dpm).setActiveAdmin(receiver);
        controller.pause();
        shadowOf(settings).receiveResult(admin.intent, Activity.RESULT_OK, null);
        controller.resume();
        View row = tap(list, R.string.pwdsetting_advance_uninstallapp_title);
        assertFalse(dpm.isAdminActive(receiver) || ((CompoundButton) row.findViewById(R.id.iv_check)).isChecked());
    }

    @Test
    public void reminderSwitchOffPostsNoDailyReminder() {
        ListView list = (ListView) Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.appsettinglistview);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // The first tap turns the reminder off, so the the_uninstall broadcast to OnLockReceiver
        // posts no notification 2; after a second tap turns it on, the same broadcast posts it.
        tap(list, R.string.setting_notification_news);
        app.sendBroadcast(new Intent(app, OnLockReceiver.class).setAction("the_uninstall"));
        // Broadcasts are delivered on the main looper, so it is idled before notifications are
        // read.
        ShadowLooper.idleMainLooper();
        assertNull(notifications.getNotification(2));
        tap(list, R.string.setting_notification_news);
        app.sendBroadcast(new Intent(app, OnLockReceiver.class).setAction("the_uninstall"));
        ShadowLooper.idleMainLooper();
        assertNotNull(notifications.getNotification(2));
    }

    @Test
    public void leaveTimeIsChosenFromTheList() {
        SettingExActivity settings = Robolectric.buildActivity(SettingExActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.appsettinglistview);
        // On the extended settings screen one tap turns new-app tips on.
        tap(list, R.string.pwdsetting_advance_tipsnewapp_title);
        assertTrue(LockSettings.isNewAppTipsEnabled());

        tap(list, R.string.pwdsetting_advance_allowleavetime_title);
        // The option is matched by its text in the dialog and then shown as the row's detail.
        choose("直至锁屏");
        assertEquals("直至锁屏", detail(row(list, R.string.pwdsetting_advance_allowleavetime_title)));
        // btn_menu is expected to finish the screen.
        settings.findViewById(R.id.btn_menu).performClick();
        assertTrue(settings.isFinishing());
    }

    /** Taps the row with this title and returns it as drawn afterwards. */
    private static View tap(ListView list, int title) {
        // The row is looked up again after the click because row builds a new view on each call,
        // and the view clicked holds the state from before the tap.
        row(list, title).performClick();
        return row(list, title);
    }

    private static String detail(View row) {
        return LockModesTest.text(row, R.id.tv_detail);
    }

    /**
     * Returns a fresh view for the first adapter position whose tv_title matches the string
     * resource; positions without tv_detail are skipped, and no match fails the test.
     */
    private static View row(ListView list, int title) {
        String text = list.getContext().getString(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.tv_detail) != null && text.equals(LockModesTest.text(row, R.id.tv_title))) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Compares value with each item of the latest dialog's list by equals, so items must be the
     * strings themselves; the first match is clicked with a null view and id 0, and no match fails
     * the test.
     */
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
