package com.xd.applocks.ui.activity;

import android.content.Intent;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.helper.NotificationHelper;

/**
 * Opens the app after the gesture password. From the status notification it instead turns locking
 * off ("extra_applock_close") or cancels the active smart lock ("extra_smart_lock_cancel").
 */
public class GestureCheckActivity extends PasswordActivity {

    @Override
    protected void onPasswordRight() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("extra_smart_lock_cancel", false)) {
            sendBroadcast(new Intent("cancel_smart_lock"));
        } else if (intent.getBooleanExtra("extra_applock_close", false)) {
            AppLockApplication.getInstance().setLockEnabled(false);
            Intent state = new Intent("LOCK_SERVICE_LOCKSTATE");
            state.putExtra("LOCK_SERVICE_LOCKSTATE", false);
            sendBroadcast(state);
            NotificationHelper.showNotification(this);
        } else {
            startActivity(new Intent(this, LockMainActivity.class));
        }
        finish();
    }

    @Override
    protected void onForgot() {
        startActivity(new Intent(this, SecretCheckActivity.class));
        finish();
    }
}
