/*
 * Checks the answer to the stored security question so the user can set a new unlock pattern. The
 * typed answer is encrypted and compared with the stored encrypted answer. On a match, the
 * pattern-creation screen opens with change_flag set and this screen finishes. Menu and back
 * instead send the user to a verify screen, chosen by whether this screen was opened from a lock
 * and by the number-lock setting.
 */
package com.xd.applocks.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.LockSettings;
import com.xd.applocks.utils.ToastUtils;

public class SecretCheckActivity extends BaseActivity {
    private AppLockApplication app = AppLockApplication.getInstance();
    private boolean passwordChanged = false;
    private TextView questionText;
    private EditText answerInput;
    private LinearLayout titleLayout;
    /**
     * Read from the come_from_lock extra. When true, goToVerifyScreen returns to the unlock screen
     * for lockPackageName instead of the app's own check screens.
     */
    private boolean fromLock = false;
    private String lockPackageName;

    /**
     * The lock case takes priority over the number-lock setting. The method finishes this activity
     * and returns true on every path.
     */
    private boolean goToVerifyScreen() {
        Intent intent;
        if (fromLock) {
            intent = new Intent(this, GestureUnlockActivity.class);
            intent.putExtra("lock_package_name", lockPackageName);
            // NEW_TASK is set only on the lock path, for the unlock screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (LockSettings.isNumberLock()) {
            intent = new Intent(this, NumberCheckActivity.class);
        } else {
            intent = new Intent(this, GestureCheckActivity.class);
        }
        startActivity(intent);
        finish();
        return true;
    }

    /**
     * Returns -1 when the answer matches and the new-pattern screen has been started, and 0 when
     * the answer is empty or wrong; each case shows its own toast.
     */
    private int checkAnswer() {
        String answer = null;
        try {
            answer = answerInput.getText().toString();
        } catch (Exception e) {
        }
        int messageId;
        // A null answer from the catch above counts as empty here, so encrypt is never called
        // without text.
        if (TextUtils.isEmpty(answer)) {
            messageId = R.string.password_answer_null_toast;
        } else if (EncryptUtils.encrypt(answer).equals(app.getSecretAnswer())) {
            Intent intent = new Intent(this, GestureCreateActivity.class);
            intent.putExtra("change_flag", true);
            startActivity(intent);
            passwordChanged = true;
            ToastUtils.showToast(R.string.lock_check_toast_success);
            return -1;
        } else {
            messageId = R.string.lock_check_toast_error;
        }
        ToastUtils.showToast(messageId);
        return 0;
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_menu:
                if (!goToVerifyScreen()) {
                    finish();
                }
                break;
            case R.id.btn_check:
                int result = checkAnswer();
                if (result == 1) {
                    if (goToVerifyScreen()) {
                        finish();
                    }
                } else if (result == -1) {
                    finish();
                }
                break;
        }
        super.onClickEvent(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_check);

        titleLayout = (LinearLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());

        fromLock = getIntent().getBooleanExtra("come_from_lock", false);
        if (getIntent().hasExtra("lock_package_name")) {
            lockPackageName = getIntent().getStringExtra("lock_package_name");
        }

        questionText = (TextView) findViewById(R.id.tv_question);
        answerInput = (EditText) findViewById(R.id.secretanswer);
        // The stored question is an index into SecretConfig.QUESTIONS, taken from the wheel
        // position saved there.
        questionText.setText(SecretConfig.QUESTIONS[app.getSecretQuestion()]);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens the verify screen and still passes the key on to the default handling.
            goToVerifyScreen();
        }
        return super.onKeyDown(keyCode, event);
    }
}
