/*
 * Checks that LockReceiver starts GestureUnlockActivity for a locked app's foreground broadcast
 * only while the application's lock switch is on. The app row is inserted through the manager's
 * DAO and locked, then the same intent is delivered once with the switch off and once with it on,
 * and started activities are read from the Robolectric shadow.
 */
package com.xd.applocks.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.service.CommLockManager;
import com.xd.applocks.service.LockReceiver;
import com.xd.applocks.ui.activity.GestureUnlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One stored switch decides whether a locked app is locked. */
@RunWith(RobolectricTestRunner.class)
public class MasterSwitchTest {

    @Test
    public void lockedAppsLockOnlyWhileTheSwitchIsOn() {
        AppLockApplication app = (AppLockApplication) RuntimeEnvironment.getApplication();
        CommLockManager manager = app.getCommLockManager();
        // The row must exist before lockApp can lock it.
        manager.getCommLockInfoDao().insert(new CommLockInfo(null, "com.example.chat", false, false, "0"));
        manager.lockApp("com.example.chat");
        // The action and the package extra both use the key "EX_PKG_NAME".
        Intent top = new Intent("EX_PKG_NAME").putExtra("EX_PKG_NAME", "com.example.chat");

        app.setLockEnabled(false);
        new LockReceiver().onReceive(app, top);
        // A null result means the receiver started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        app.setLockEnabled(true);
        new LockReceiver().onReceive(app, top);
        Intent unlock = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureUnlockActivity.class.getName(), unlock.getComponent().getClassName());
        // The unlock screen learns which app to guard through the "lock_package_name" extra.
        assertEquals("com.example.chat", unlock.getStringExtra("lock_package_name"));
    }
}
