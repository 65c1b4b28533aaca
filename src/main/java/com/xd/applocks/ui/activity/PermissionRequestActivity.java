/*
 * Guides the user to grant usage-access permission, then moves on to the recommended-lock screen
 * or the main screen. Tapping the usage link opens the system usage-access settings for result
 * and, 700 ms later, lays a full-screen guide overlay over them using the application context. The
 * overlay view, the cached WindowManager and the close-dialogs receiver are static, so the
 * receiver, the overlay's key listener and onActivityResult can all remove the overlay through
 * removeOverlay. On return, any pending overlay post is cancelled and, if access is now granted,
 * the flow moves on; back always leads to the main screen.
 */
package com.xd.applocks.ui.activity;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.utils.LockOverlayView;
import com.xd.applocks.utils.PermissionUtils;
import com.xd.applocks.utils.ScreenUtils;
import com.xd.applocks.utils.LockSettings;

public class PermissionRequestActivity extends BaseActivity {
    /**
     * Filled by getWindowManager from the first context it is given, and kept for as long as the
     * class is loaded.
     */
    private static WindowManager windowManager;
    /**
     * Set while the guide overlay is meant to be on screen; removeOverlay and the failure path in
     * showOverlay reset it to null.
     */
    private static LockOverlayView overlayView;
    private RelativeLayout permissionLayout;
    private TextView usageTextView;
    private TextView rightItemTextView;
    private Handler handler = new Handler();
    /**
     * Runs on the main handler and passes the application context, so the overlay is not bound to
     * this activity's window.
     */
    private Runnable showOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            PermissionRequestActivity.showOverlay(PermissionRequestActivity.this.getApplicationContext());
        }
    };
    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is sent when the user presses home or opens recent apps, so
     * leaving the settings screen that way also removes the guide. The receiver is registered only
     * in showOverlay and unregistered only in removeOverlay.
     */
    private static BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                PermissionRequestActivity.removeOverlay(context);
            }
        }
    };

    /**
     * Checks the usage-stats app op for this app's own uid and opens the settings screen only when
     * the mode is not MODE_ALLOWED. Below API 21, which has neither, nothing happens.
     */
    private void requestUsageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    AppLockApplication.getInstance().getPackageName());
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;

            if (!granted) {
                // onActivityResult matches request code 1001 to check the permission again.
                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1001);
                // Show the guide overlay once the settings screen is up
                handler.postDelayed(showOverlayRunnable, 700);
            }
            return;
        }
    }

    /**
     * The null check makes repeat calls do nothing, so the receiver, the key listener and
     * onActivityResult can each call this in any order. The receiver is unregistered only when an
     * overlay was recorded, which pairs with its registration after addView.
     */
    public static void removeOverlay(Context context) {
        if (overlayView != null) {
            getWindowManager(context).removeViewImmediate(overlayView);
            context.unregisterReceiver(closeDialogReceiver);
            overlayView = null;
        }
    }

    /**
     * Shows a full-screen guide over the settings screen. Any failure is only printed and leaves no
     * overlay behind, so the settings screen still works without it.
     */
    private static void showOverlay(final Context context) {
        try {
            WindowManager wm = getWindowManager(context);
            // The view is stored in the static field before addView, so the catch below must clear
            // it again if anything after this line throws.
            overlayView = new LockOverlayView(false, context);
            overlayView.setFocusableInTouchMode(true);
            LayoutParams params = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23+ without overlay permission, TYPE_TOAST is used instead of
                // TYPE_SYSTEM_ALERT, which needs that permission.
                if (!Settings.canDrawOverlays(context)) {
                    params.type = LayoutParams.TYPE_TOAST;
                } else {
                    params.type = LayoutParams.TYPE_SYSTEM_ALERT;
                }
            } else {
                params.type = LayoutParams.TYPE_SYSTEM_ALERT;
            }
            params.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_FOCUSABLE is left out, so, together with focusable-in-touch-mode, the
            // overlay can take focus and receive the key events handled below.
            params.flags = LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            params.width = ScreenUtils.getScreenWidth(context);
            // The overlay spans the screen below the status bar, including the navigation bar
            // area. For example, a 1920 px screen with a 144 px navigation bar and a 72 px status
            // bar gives 1920 + 144 - 72 = 1992 px.
            params.height = ScreenUtils.getScreenHeight(context) + ScreenUtils.getNavigationBarHeight(context)
                    - ScreenUtils.getStatusBarHeight(context);
            params.x = ScreenUtils.getScreenWidth(context);
            params.y = ScreenUtils.getStatusBarHeight(context);

            wm.addView(overlayView, params);

            // Registered only after addView succeeds, so a failed add leaves no receiver behind.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(closeDialogReceiver, intentFilter);

            overlayView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back or the settings key removes the guide; returning false still lets the
                    // key be handled normally.
                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SETTINGS) {
                        PermissionRequestActivity.removeOverlay(context);
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            overlayView = null;
        }
    }

    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null) {
           // Cancels the delayed overlay post in case the user comes back within 700 ms, so the
           // guide does not appear over this screen.
           handler.removeCallbacks(showOverlayRunnable);
        }
        if (requestCode == 1001) {
            // If access is still not granted, nothing more happens here and this screen stays up.
            if(PermissionUtils.hasUsageStatsPermission(this)) {
                removeOverlay(getApplicationContext());

                permissionLayout.setVisibility(View.GONE);
                // The recommend screen is shown only once. The flag is set before starting it, so
                // later grants go to the main screen through onBackPressed.
                if(!LockSettings.isRecommendShown()) {
                    LockSettings.setRecommendShown(true);
                    startActivity(new Intent(this, RecommendLockActivity.class));
                    finish();
                }else{
                    onBackPressed();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: starts the main screen with NEW_TASK and
        // RESET_TASK_IF_NEEDED, then finishes this activity.
        Intent intent = new Intent(this, LockMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_item:
                onBackPressed();
                break;
            case R.id.tv_useage:
                requestUsageAccess();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_request);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        titleLayout.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());

        permissionLayout = (RelativeLayout) findViewById(R.id.lr_use);

        // When access is already granted on entry, the permission prompt block is hidden from the
        // start.
        if(PermissionUtils.hasUsageStatsPermission(this)){
            permissionLayout.setVisibility(View.GONE);
        }

        usageTextView = (TextView) findViewById(R.id.tv_useage);
        rightItemTextView = (TextView) findViewById(R.id.tv_right_item);

        // setFlags replaces every paint flag with the underline flag alone, which is why
        // anti-aliasing is turned back on in the next line.
        usageTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        usageTextView.getPaint().setAntiAlias(true);

        usageTextView.setOnClickListener(this);
        rightItemTextView.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
