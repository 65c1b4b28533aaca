/*
 * Watches the foreground app by polling every 250 ms and decides whether to show an unlock screen.
 * pollTask asks TopAppFinder for the top component and feeds other apps' packages to onTopPackage.
 * onTopPackage keeps lastPackage, unlockedPackage and leaveDeadline so an unlocked app can be left
 * briefly without being locked again. The checks run in order: the visitor lock, then the global
 * enable flag, then time and Wi-Fi locks shown on the number or gesture screen. Any other app goes
 * to LockReceiver. stateReceiver updates the shared state from broadcasts, and screen off and on
 * stop and restart polling.
 */
package com.xd.applocks.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.Manifest;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.data.TimeLockInfo;
import com.xd.applocks.data.TimeManagerInfo;
import com.xd.applocks.data.WIFILockInfo;
import com.xd.applocks.data.WIFILockManager;
import com.xd.applocks.helper.NotificationHelper;
import com.xd.applocks.ui.activity.GestureUnlockActivity;
import com.xd.applocks.ui.activity.NumberUnlockActivity;
import com.xd.applocks.ui.activity.UserUnlockActivity;
import com.xd.applocks.utils.LockSettings;
import com.xd.applocks.utils.TopAppFinder;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用锁服务：轮询前台应用，对普通锁、时间锁、Wifi锁和访客模式的应用弹出解锁界面
 */
public class LockService extends Service {

    /**
     * Poll period in milliseconds; it bounds how long a switched-to app is visible before the
     * check runs.
     */
    private static final long POLL_INTERVAL = 250;

    /**
     * Created in the service, so it posts to the main looper. Polling and the registered receivers
     * then share one thread, and the state fields are used without locking.
     */
    private final Handler handler = new Handler();
    private AppLockApplication app;
    private DeviceMyReceiver packageReceiver;
    private VisitorStore visitorStore;
    private TimeLockStore timeLockStore;
    private LockTimeAppManager timeAppManager;
    private WifiLockManagerStore wifiManagerStore;
    private WifiLockInfoStore wifiInfoStore;

    /** 上次轮询时的前台应用（不含本应用） */
    private String lastPackage;
    /** 已解锁的应用，停留在前台或在允许离开时间内不再加锁 */
    private String unlockedPackage;
    /** 离开已解锁应用后允许离开的截止时间 */
    private long leaveDeadline;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            ComponentName top = TopAppFinder.getTopComponent(LockService.this);
            // A null result and this app's own package are skipped. Bringing up the unlock screen
            // therefore does not count as leaving the locked app.
            if (top != null && !getPackageName().equals(top.getPackageName())) {
                onTopPackage(top.getPackageName());
            }
            // The task reposts itself each run; removeCallbacks on screen off and in onDestroy
            // stop it.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("LOCK_SERVICE_LOCKSTATE".equals(action)) {
                // A true extra clears the unlocked app so it is asked for again. The notification
                // is refreshed either way.
                if (intent.getBooleanExtra("LOCK_SERVICE_LOCKSTATE", false)) {
                    unlockedPackage = null;
                }
                NotificationHelper.showNotification(context);
            } else if ("LOCK_SERVICE_LEAVEAMENT".equals(action)) {
                if (!intent.getBooleanExtra("LOCK_SERVICE_LEAVEAMENT", false)) {
                    // Turning allowed-leave off zeroes the deadline, so an app already being left
                    // is locked on its next return.
                    leaveDeadline = 0;
                }
            } else if ("LOCK_SERVICE_UNLOCKED".equals(action)) {
                // Wi-Fi/蓝牙开关解锁不带应用包名
                if (intent.getStringExtra("lock_package_name") != null) {
                    unlockedPackage = intent.getStringExtra("lock_package_name");
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 锁屏后重新加锁
                unlockedPackage = null;
                lastPackage = null;
                // Polling stops while the screen is off. With both fields cleared, the first app
                // seen after screen on is checked as a fresh switch.
                handler.removeCallbacks(pollTask);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                handler.removeCallbacks(pollTask);
                // Removing first keeps a single pending poll when screen on arrives while polling
                // already runs.
                handler.post(pollTask);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        app = AppLockApplication.getInstance();
        app.getCommLockManager();
        SmartLockManager2.getInstance();
        BluetoothUnlockManager.getInstance();
        NotificationHelper.showNotification(this);
        visitorStore = new VisitorStore(this);
        timeLockStore = new TimeLockStore(this);
        timeAppManager = new LockTimeAppManager(this);
        wifiManagerStore = new WifiLockManagerStore(this);
        wifiInfoStore = new WifiLockInfoStore(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("LOCK_SERVICE_LOCKSTATE");
        filter.addAction("LOCK_SERVICE_LEAVEAMENT");
        filter.addAction("LOCK_SERVICE_UNLOCKED");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        packageReceiver = new DeviceMyReceiver();
        // From API 33 a dynamic receiver must declare whether it is exported. System broadcasts
        // such as package-added and screen on/off still reach not-exported receivers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(packageReceiver, packageFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // On older releases, senders to stateReceiver must hold this app-defined permission;
            // packageReceiver has no such restriction.
            registerReceiver(stateReceiver, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
            registerReceiver(packageReceiver, packageFilter);
        }
        handler.post(pollTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // restarts polling.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pollTask);
        unregisterReceiver(stateReceiver);
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    private void onTopPackage(String pkg) {
        // Only a switch of foreground app runs the checks, so staying in an app after unlocking
        // never prompts again.
        if (pkg.equals(lastPackage)) {
            return;
        }
        if (lastPackage != null && lastPackage.equals(unlockedPackage)) {
            // Leaving the unlocked app starts the window. With 30 seconds allowed, the user leaves
            // A for B, so the deadline is now plus 30000. Returning to A within that time hits the
            // return below; returning later clears unlockedPackage and runs the checks.
            leaveDeadline = SystemClock.elapsedRealtime() + getAllowLeaveMillis();
        }
        lastPackage = pkg;
        if (pkg.equals(unlockedPackage)) {
            if (SystemClock.elapsedRealtime() < leaveDeadline) {
                return;
            }
            unlockedPackage = null;
        }
        // A paused lock skips every kind of lock, the visitor lock included.
        if (app.isLockPaused()) {
            return;
        }
        // The visitor lock is checked before isLockEnabled, so it applies even when the normal
        // lock is off.
        if (app.isUserLockOn() && isVisitorLocked(pkg)) {
            app.prepareUnlock();
            startActivity(new Intent(this, UserUnlockActivity.class)
                    .putExtra("lock_package_name", pkg).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (!app.isLockEnabled()) {
            return;
        } else if (isTimeLocked(pkg) || isWifiLocked(pkg)) {
            app.prepareUnlock();
            Intent intent = new Intent(this, LockSettings.isNumberLock()
                    ? NumberUnlockActivity.class : GestureUnlockActivity.class);
            startActivity(intent.putExtra("lock_package_name", pkg).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // All remaining apps, locked or not, go to LockReceiver as an explicit broadcast with
            // the package under EX_PKG_NAME.
            sendBroadcast(new Intent(this, LockReceiver.class).putExtra("EX_PKG_NAME", pkg));
        }
    }

    /**
     * 允许离开时间："直至锁屏"到锁屏为止，否则为所选的秒数或分钟数，未开启时为0
     */
    private long getAllowLeaveMillis() {
        if (!app.getAllowedLeaveAment()) {
            return 0;
        }
        String label = app.getAllowLeaveTime();
        if ("直至锁屏".equals(label)) {
            // Halved so that elapsedRealtime plus this value in onTopPackage cannot overflow. It
            // only ends through the screen-off reset.
            return Long.MAX_VALUE / 2;
        }
        // Only the first number counts, and a missing unit means seconds. "5分" gives 300000, "1小时"
        // gives 3600000, and a label with no digits gives 0.
        Matcher m = Pattern.compile("(\\d+)\\s*(秒|分|小时)?").matcher(label);
        if (!m.find()) {
            return 0;
        }
        long seconds = Long.parseLong(m.group(1));
        if ("分".equals(m.group(2))) {
            seconds *= 60;
        } else if ("小时".equals(m.group(2))) {
            seconds *= 3600;
        }
        return seconds * 1000;
    }

    private boolean isVisitorLocked(String pkg) {
        // Only rows marked locked count; the list is reloaded on every check.
        for (CommLockInfo info : visitorStore.getLockInfoList()) {
            if (info.getIsLocked() && pkg.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private boolean isTimeLocked(String pkg) {
        Calendar c = Calendar.getInstance();
        // Milliseconds since local midnight. For 13:05:10.250: ((13*60+5)*60+10)*1000+250 =
        // 47110250. Start and end are compared with this value, so they must use the same unit.
        long now = ((c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) * 60
                + c.get(Calendar.SECOND)) * 1000L + c.get(Calendar.MILLISECOND);
        for (TimeManagerInfo info : timeLockStore.getTimeLocks()) {
            long start = info.getStartTime();
            long end = info.getEndTime();
            // 结束早于开始时跨过午夜
            boolean inRange = start <= end ? now >= start && now < end : now >= start || now < end;
            if (!info.getTimeIsOn() || !inRange) {
                continue;
            }
            for (TimeLockInfo lockInfo : timeAppManager.getAppsFor(info)) {
                if (pkg.equals(lockInfo.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isWifiLocked(String pkg) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Quotes are stripped so a connected name like "Home" matches a stored Home.
        String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        for (WIFILockManager manager : wifiManagerStore.loadAllManagers()) {
            if (!manager.getIsOn() || !ssid.equals(manager.getWifiName())) {
                continue;
            }
            for (WIFILockInfo lockInfo : wifiInfoStore.getLockInfosByManager(manager)) {
                if (pkg.equals(lockInfo.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
