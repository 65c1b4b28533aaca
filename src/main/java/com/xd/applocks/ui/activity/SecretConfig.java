/*
 * Lets the user pick one of nine security questions on a cyclic wheel and set its answer, then
 * routes onward according to two launch extras. Saving stores the wheel index and the encrypted
 * answer in the application object, broadcasts lock_secret_setting and schedules a secret alarm
 * through NotificationHelper. Depending on whether uninstall tips are shown and whether the screen
 * was opened from a notification, it then asks for device-admin rights, goes to the main screen,
 * or just finishes. The admin request started for result with code 200 completes in
 * onActivityResult, which always continues to the main screen.
 */
package com.xd.applocks.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.helper.NotificationHelper;
import com.xd.applocks.service.DeviceMyReceiver;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.utils.DayOfMonthUtil;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.ToastUtils;

public class SecretConfig extends BaseActivity {
    /**
     * The saved question is a position in this array and is read back by SecretCheckActivity, so
     * reordering or removing entries makes stored indexes show a different question.
     */
    public static final int[] QUESTIONS =
            new int[]{R.string.password_question_01, R.string.password_question_02,
                    R.string.password_question_03, R.string.password_question_04,
                    R.string.password_question_05,
                    R.string.password_question_06, R.string.password_question_07,
                    R.string.password_question_08,
                    R.string.password_question_09};
    private TextView uninstallTipsText;
    /**
     * Read from extra_the_uninstall_tips. It shows the tips text and drives the device-admin
     * branches of saveSecret.
     */
    private boolean showUninstallTips = false;
    /**
     * Read from extra_notification_to_setting; it marks a launch from a notification.
     */
    private boolean fromNotification = false;
    private AbstractWheel questionWheel;
    private AppLockApplication app = AppLockApplication.getInstance();
    private EditText answerInput = null;
    private LinearLayout titleLayout;

    private void saveSecret() {
        String answer = null;
        try {
            answer = this.answerInput.getText().toString();
        } catch (Exception e) {
        }
        // An empty or unreadable answer stops here, before anything is stored.
        if (TextUtils.isEmpty(answer)) {
            ToastUtils.showToast(R.string.password_answer_null_toast);
            return;
        }
        // Stores the wheel's current item, which is the index into QUESTIONS.
        this.app.setSecretQuestion(this.questionWheel.getCurrentItem());
        this.app.setSecretAnswer(EncryptUtils.encrypt(answer));
        ToastUtils.showToast(R.string.password_answer_set_toast);
        Intent intent = new Intent("lock_secret_setting");
        sendBroadcast(intent);
        NotificationHelper.scheduleSecretAlarm();
        // Four cases: tips without notification asks for admin rights and then finishes below; no
        // tips with notification goes to the main screen; neither just finishes; tips with
        // notification is the final else branch.
        if (this.showUninstallTips && !this.fromNotification) {
            ComponentName adminComponent = new ComponentName(this.app, DeviceMyReceiver.class);
            Intent adminIntent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
            adminIntent.putExtra("android.app.extra.DEVICE_ADMIN", adminComponent);
            adminIntent.putExtra("android.app.extra.ADD_EXPLANATION", getString(R.string
                    .pwdsetting_advance_uninstallapp_detail));
            startActivity(adminIntent);
        } else if (!this.showUninstallTips || !this.fromNotification) {
            // The only other case inside this branch is no tips and no notification, which falls
            // through to finish.
            if (!this.showUninstallTips && this.fromNotification) {
                // The uninstall notification is skipped when the last one was shown on the current
                // day of the month.
                if (!this.app.getLastNotificationDay().equals(DayOfMonthUtil.getCurrentDayOfMonth())) {
                    NotificationHelper.showUninstallNotification(this);
                }
                Intent mainIntent = new Intent(this, LockMainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(mainIntent);
                finish();
                return;
            }
        } else {
            // Tips with a notification: records the admin request and keeps this screen open, so
            // onActivityResult receives code 200.
            app.markDeviceAdminRequested();
            ComponentName adminComponent = new ComponentName(this.app, DeviceMyReceiver.class);
            Intent adminIntent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
            adminIntent.putExtra("android.app.extra.DEVICE_ADMIN", adminComponent);
            adminIntent.putExtra("android.app.extra.ADD_EXPLANATION", getString(R.string
                    .pwdsetting_advance_uninstallapp_detail));
            startActivityForResult(adminIntent, 200);
            return;
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result code is not checked, so declining the admin request also continues to the
        // main screen.
        if (requestCode == 200) {
            Intent mainIntent = new Intent(this, LockMainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(mainIntent);
            NotificationHelper.checkUninstallProtection(this);
            finish();
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_menu:
                // Menu closes the screen without saving anything.
                finish();
                break;
            case R.id.btn_save:
                saveSecret();
                break;
        }
        super.onClickEvent(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_set);

        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleLayout.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());
        this.answerInput = (EditText) findViewById(R.id.secretanswer);
        this.uninstallTipsText = (TextView) findViewById(R.id.tv_set_the_uninstall_tips);
        this.showUninstallTips = getIntent().getBooleanExtra("extra_the_uninstall_tips", false);
        this.fromNotification = getIntent().getBooleanExtra("extra_notification_to_setting",
                false);
        // The tips text stays hidden unless the extra is true.
        if (this.showUninstallTips) {
            this.uninstallTipsText.setVisibility(View.VISIBLE);
        }
        this.questionWheel = (WheelVerticalView) findViewById(R.id.wv_question);
        // The adapter serves one row per QUESTIONS entry, with the text looked up from its string
        // resource.
        AbstractWheelTextAdapter adapter =
                new AbstractWheelTextAdapter(getApplicationContext()) {

                    @Override
                    public int getItemsCount() {
                        return SecretConfig.QUESTIONS.length;
                    }

                    @Override
                    protected CharSequence getItemText(int index) {
                        return SecretConfig.this.getString(SecretConfig.QUESTIONS[index]);
                    }
                };
        OnWheelClickedListener listener = new OnWheelClickedListener() {

            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                // Clicking an item animates the wheel to it, so a tap selects a question just as a
                // scroll does.
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        OnWheelChangedListener changedListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
            }
        };
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
            }
        };
        adapter.setItemResource(R.layout.item_wheel_setsecret);
        adapter.setItemTextResource(R.id.tv_text);
        this.questionWheel.setViewAdapter(adapter);
        // The wheel is cyclic, so scrolling past the last question wraps to the first.
        this.questionWheel.setCyclic(true);
        this.questionWheel.addChangingListener(changedListener);
        this.questionWheel.addScrollingListener(scrollListener);
        this.questionWheel.addClickingListener(listener);
    }

}
