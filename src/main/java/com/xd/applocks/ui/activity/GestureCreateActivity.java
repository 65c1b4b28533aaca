package com.xd.applocks.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xd.applocks.R;
import com.xd.applocks.service.FingerprintHelper;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.LockSettings;
import com.xd.applocks.utils.ToastUtils;

/**
 * Sets the password: a gesture of at least four cells, or with "number_lock" (default: the
 * current unlock style) four digits, entered twice. The style used becomes the unlock style. On
 * the first run it goes on to the fingerprint offer or the main screen; with "change_flag" it
 * replaces the password and returns.
 */
public class GestureCreateActivity extends PasswordActivity {
    private static final int MIN_CELLS = 4;
    private String firstPassword;

    @Override
    protected boolean isNumber() {
        return getIntent().getBooleanExtra("number_lock", LockSettings.isNumberLock());
    }

    @Override
    protected boolean usesFingerprint() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tv_forgot).setVisibility(View.GONE);
    }

    @Override
    public void onPasswordEntered(String password) {
        if (!isNumber() && password.length() < MIN_CELLS) {
            refuse(R.string.h4_pattern_too_short);
        } else if (firstPassword == null) {
            firstPassword = password;
            tipsText.setText(isNumber() ? R.string.h4_enter_number_again : R.string.h4_draw_pattern_again);
            input.clearInput();
        } else if (!firstPassword.equals(password)) {
            firstPassword = null;
            refuse(isNumber() ? R.string.h4_number_mismatch : R.string.h4_pattern_mismatch);
        } else {
            onPasswordRight();
        }
    }

    @Override
    protected void onPasswordRight() {
        if (isNumber()) {
            LockSettings.setNumberPassword(EncryptUtils.encrypt(firstPassword));
        } else {
            LockSettings.setGesturePassword(EncryptUtils.encrypt(firstPassword));
        }
        LockSettings.setNumberLock(isNumber());
        ToastUtils.showToast(R.string.h4_password_set);
        if (getIntent().getBooleanExtra("change_flag", false)) {
            setResult(RESULT_OK);
        } else if (FingerprintHelper.isFingerprintAvailable(this)) {
            startActivity(new Intent(this, FingerprintCreateActivity.class));
        } else {
            startActivity(new Intent(this, LockMainActivity.class));
        }
        finish();
    }
}
