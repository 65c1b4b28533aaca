/*
 * Builds the themed password screen, with a PIN pad or a pattern view chosen by isNumber, and
 * checks input against the stored password of the same style. The entered password is encrypted
 * and compared with the stored value. A match calls onPasswordRight; a mismatch shows a refusal
 * and then calls onPasswordWrong. Between onResume and onPause, a fingerprint scan may run, and a
 * successful scan also ends in onPasswordRight. A shared handler clears the input after a refusal,
 * and onDestroy drops any pending clear.
 */
package com.xd.applocks.ui.activity;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.service.FingerprintHelper;
import com.xd.applocks.theme.ThemeInfo;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.widget.LockPatternView;
import com.xd.applocks.ui.widget.NumberPadView;
import com.xd.applocks.ui.widget.PasswordInput;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.LockSettings;

/**
 * The password screens' common part: the themed screen with the pattern view or the PIN pad, the
 * check against the stored password and, when fingerprint unlock is on, a fingerprint scan.
 * Subclasses say what a right and a wrong password lead to.
 */
public abstract class PasswordActivity extends BaseActivity
        implements PasswordInput.OnPasswordListener, FingerprintHelper.FingerprintListener {
    protected PasswordInput input;
    protected TextView tipsText;
    protected Handler handler = new Handler();
    /**
     * A single instance, so refuse can cancel an earlier pending clear before posting a new one.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            input.clearInput();
        }
    };

    /** The PIN pad instead of the pattern. */
    protected boolean isNumber() {
        return false;
    }

    /** Whether a fingerprint may stand in for the password here. */
    protected boolean usesFingerprint() {
        return true;
    }

    protected abstract void onPasswordRight();

    /**
     * Does nothing by default; subclasses add a reaction such as an intruder photo.
     */
    protected void onPasswordWrong() {
    }

    protected void onForgot() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        ThemeInfo theme = ThemeManager.getInstance().getCurrentTheme();
        findViewById(R.id.ll_root).setBackgroundDrawable(theme.getThemeBg());
        ((TextView) findViewById(R.id.tv_name)).setTextColor(theme.getAppNameColor());
        tipsText = (TextView) findViewById(R.id.tv_tips);
        tipsText.setText(isNumber() ? R.string.h4_enter_number : R.string.h4_draw_pattern);
        // Both view classes are cast to PasswordInput below, so each must implement it.
        View inputView = isNumber() ? new NumberPadView(this) : new LockPatternView(this);
        ((FrameLayout) findViewById(R.id.fl_input)).addView(inputView);
        input = (PasswordInput) inputView;
        input.setOnPasswordListener(this);
        // The Forgot link is hidden when no secret answer is set.
        if (EncryptUtils.isEmpty(AppLockApplication.getInstance().getSecretAnswer())) {
            findViewById(R.id.tv_forgot).setVisibility(View.GONE);
        }
    }

    /** Shows a refusal in the tips and clears the input a second later. */
    protected void refuse(int messageId) {
        tipsText.setText(messageId);
        input.showWrong();
        // Removing the pending clear before posting means that after several quick refusals, the
        // input clears one second after the last one.
        handler.removeCallbacks(clearRunnable);
        handler.postDelayed(clearRunnable, 1000);
    }

    @Override
    public void onPasswordEntered(String password) {
        // Stored passwords are kept encrypted, so the encrypted input is compared. A null stored
        // value never matches, so every attempt is refused.
        String stored = isNumber() ? LockSettings.getNumberPassword() : LockSettings.getGesturePassword();
        if (EncryptUtils.encrypt(password).equals(stored)) {
            onPasswordRight();
        } else {
            // The tips are set before onPasswordWrong runs, so a subclass may replace them there.
            refuse(R.string.h4_password_wrong);
            onPasswordWrong();
        }
    }

    @Override
    public void onClickEvent(View v) {
        if (v.getId() == R.id.tv_forgot) {
            onForgot();
        }
        super.onClickEvent(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the scan starts again when the screen comes back from
        // another one.
        if (usesFingerprint() && AppLockApplication.getInstance().isFingerprintLockEnabled()
                && FingerprintHelper.isFingerprintAvailable(this)) {
            FingerprintHelper.startAuthenticate(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops the scan when the screen leaves the front. The cancel error this
        // produces is filtered in onAuthenticationError.
        FingerprintHelper.cancelAuthenticate();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending clear so it cannot touch the input after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // FINGERPRINT_ERROR_CANCELED follows the cancel in onPause and is not shown to the user.
        if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            tipsText.setText(errString);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        tipsText.setText(R.string.authentication_failed);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        tipsText.setText(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // A recognised fingerprint takes the same path as a right password.
        onPasswordRight();
    }
}
