package com.xd.applocks.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.utils.LockSettings;

/**
 * Shown over a locked app ("lock_package_name"), or before Wi-Fi or Bluetooth may be turned on
 * ("action_enable_wifi", "action_enable_bt"). The gesture password lets the app through or the
 * radio on; a wrong one may take an intruder photo and sound a warning, as the settings say.
 */
public class GestureUnlockActivity extends PasswordActivity {
    private String lockPackageName;
    private ToneGenerator warningTone;
    private boolean choosingTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        findViewById(R.id.tv_theme).setVisibility(View.VISIBLE);
        if (lockPackageName != null) {
            PackageManager pm = getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(lockPackageName, 0);
                ((ImageView) findViewById(R.id.iv_icon)).setImageDrawable(pm.getApplicationIcon(info));
                ((TextView) findViewById(R.id.tv_name)).setText(pm.getApplicationLabel(info));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPasswordRight() {
        if ("action_enable_wifi".equals(getIntent().getAction())) {
            sendBroadcast(new Intent("unlock_wifi_suc_state"));
        } else if ("action_enable_bt".equals(getIntent().getAction())) {
            sendBroadcast(new Intent("unlock_bt_suc_state"));
        }
        AppLockApplication.getInstance().unlockSuccess(lockPackageName);
        finish();
    }

    @Override
    protected void onPasswordWrong() {
        if (LockSettings.isIntruderPhotoEnabled()) {
            takeIntruderPhoto();
        }
        if (LockSettings.isWarningSoundEnabled()) {
            if (warningTone == null) {
                warningTone = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
            }
            warningTone.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1000);
        }
    }

    /** A picture from the front camera into the folder LookMyPrivateActivity lists. */
    private void takeIntruderPhoto() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                continue;
            }
            try {
                Camera camera = Camera.open(id);
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        LookMyPrivateActivity.savePhoto(GestureUnlockActivity.this, data);
                        camera.release();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }

    @Override
    protected void onForgot() {
        // Left without the password too: once a new one is set, the app asks for it.
        AppLockApplication.getInstance().resumeLock();
        Intent intent = new Intent(this, SecretCheckActivity.class);
        intent.putExtra("come_from_lock", true);
        intent.putExtra("lock_package_name", lockPackageName);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClickEvent(View v) {
        if (v.getId() == R.id.tv_theme) {
            choosingTheme = true;
            startActivityForResult(new Intent(this, ThemeActivity.class).putExtra("extra_unlock_activity", true), 1);
        }
        super.onClickEvent(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another theme was chosen: the screen is drawn again with it (still choosing while it stops).
        if (requestCode == 1 && resultCode == RESULT_OK) {
            recreate();
        } else {
            choosingTheme = false;
        }
    }

    @Override
    public void onBackPressed() {
        AppLockApplication.getInstance().finishUnlock(this);
    }

    /**
     * Left without the password (Home, a call, screen off): locking goes on, and the app asks again
     * when it comes to the front.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing() && !choosingTheme) {
            AppLockApplication.getInstance().resumeLock();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (warningTone != null) {
            warningTone.release();
        }
        super.onDestroy();
    }
}
