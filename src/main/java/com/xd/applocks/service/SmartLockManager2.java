/*
 * Watches Wi-Fi state, Wi-Fi connectivity, the once-a-minute time tick and two app-level actions
 * through a single receiver, and turns the app lock on or off according to stored smart lock
 * rules. Each rule is matched by Wi-Fi name and/or a time window. applySmartLock saves the user's
 * own lock state, stores the rule id in the application object and broadcasts the rule's lock
 * state; relockAll puts the saved state back and ends the rule. The smartLockActive flag decides
 * whether an event searches for a rule to apply or checks whether the active rule should end. When
 * Wi-Fi locking is on, Wi-Fi that is switched on outside the unlock flow is switched off again and
 * the unlock screen is shown.
 */
package com.xd.applocks.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.Manifest;
import com.xd.applocks.R;
import com.xd.applocks.data.SmartLockInfo;
import com.xd.applocks.helper.NotificationHelper;
import com.xd.applocks.ui.activity.GestureUnlockActivity;
import com.xd.applocks.ui.activity.NumberUnlockActivity;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.LockSettings;
import com.xd.applocks.utils.PrefUtil;
import com.xd.applocks.utils.SingletonHolder;
import com.xd.applocks.utils.TimeRangeUtils;
import com.xd.applocks.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;

public class SmartLockManager2 {
    /**
     * Id of the last applied rule; the receiver reads the active id back from the application
     * object, not from this field.
     */
    private long smartLockId;
    /**
     * Null until getSmartLockStore first runs; read it through that getter.
     */
    private SmartLockManager smartLockStore;
    /**
     * WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so registration delivers the current state
     * at once; this flag drops that first delivery so it is not treated as the user toggling
     * Wi-Fi.
     */
    private boolean firstWifiEvent = false;
    /**
     * In-memory copy of the "applock_syslock_wifi_locked" preference, loaded by the constructor
     * and written through setWifiLocked.
     */
    private boolean wifiLocked = false;
    /**
     * True after a successful unlock, so the Wi-Fi enable that follows passes restoreWifi instead
     * of being switched off again.
     */
    private boolean wifiDisabledByUs = false;
    /**
     * True while a rule is in effect; every branch of the receiver checks it first.
     */
    private boolean smartLockActive = false;

    /**
     * Lazy single instance; the private constructor registers the receiver, so only this holder
     * should create the manager.
     */
    private static SingletonHolder<SmartLockManager2> instanceHolder = new SingletonHolder<SmartLockManager2>() {
        @Override
        protected SmartLockManager2 createObject() {
            return new SmartLockManager2();
        }

    };


    private BroadcastReceiver wifiReceiver = (new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                if (!firstWifiEvent) {
                    firstWifiEvent = true;
                    return;
                }

                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    // Wi-Fi fully off: clears the flag without switching Wi-Fi back on.
                    case WifiManager.WIFI_STATE_DISABLED:
                        setWifiDisabledByUs(false);

                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        // Each time Wi-Fi comes on, restoreWifi decides whether the switch is
                        // allowed.
                        restoreWifi();

                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        break;

                    default:
                        break;
                }
            } else if ("unlock_wifi_suc_state".equals(intent.getAction())) {
                // The unlock screen reported success: sets the flag and turns Wi-Fi on, and the
                // ENABLED broadcast that follows then passes restoreWifi.
                setWifiDisabledByUs(true);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    // A disconnect only matters while a rule is active.
                    if (!smartLockActive) {

                        return;
                    }
                    // Rules with a Wi-Fi name end when that network drops, and so does a missing
                    // rule; time-only rules keep running.
                    SmartLockInfo smartLock = getSmartLockStore().getSmartLockById(AppLockApplication.getInstance().getSmartLockId());

                    // wifi disconnected while a smart lock on a wifi is active, relock
                    if (smartLock == null || !EncryptUtils.isEmpty(smartLock.getWifiName())) {
                        relockAll(context);
                    }

                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    String ssid = getCurrentSsid(context, info);

                    // No rule active: look for rules bound to the newly connected network.
                    if (!smartLockActive) {
                        int startHour = 0;
                        int startMin = 0;
                        int endHour = 0;
                        int endMin = 0;
                        // wifi changed, and search smart lock which match the ssid or time range.
                        List<SmartLockInfo> smartLockList = getSmartLockStore().getSmartLocksByWifi(ssid);
                        for (SmartLockInfo smartLock : smartLockList) {

                            // A rule with neither time set applies on the network match alone.
                            if (EncryptUtils.isEmpty(smartLock.getStartTime())
                                    && EncryptUtils.isEmpty(smartLock.getEndTime())) {
                                applySmartLock(context, smartLock);
                                continue;
                            }

                            // Times are "HH:mm", e.g. "08:30" gives hour 8 and minute 30. The
                            // variables live outside the loop, so a time without a colon keeps the
                            // value from the previous rule, or 0.
                            if (smartLock.getStartTime().contains(":")) {
                                startHour = Integer.parseInt(smartLock.getStartTime().split(":")[0]);
                                startMin = Integer.parseInt(smartLock.getStartTime().split(":")[1]);
                            }
                            if (smartLock.getEndTime().contains(":")) {
                                endHour = Integer.parseInt(smartLock.getEndTime().split(":")[0]);
                                endMin = Integer.parseInt(smartLock.getEndTime().split(":")[1]);
                            }

                            if (TimeRangeUtils.isInTimeRange(startHour, startMin,
                                    endHour, endMin)) {
                                applySmartLock(context, smartLock);
                            }
                        }
                    } else {
                        // A rule is active. Switching to a network with a different name ends it,
                        // e.g. rule "Home" and new network "Office" relocks; a null SSID or a rule
                        // without a Wi-Fi name changes nothing.
                        SmartLockInfo smartLock = getSmartLockStore().getSmartLockById(AppLockApplication.getInstance().getSmartLockId());
                        if (ssid != null && !EncryptUtils.isEmpty(smartLock.getWifiName())) {
                            //user change otherwise wifi, relock
                            if (!ssid.equals(smartLock.getWifiName())) {
                                relockAll(context);
                            }
                        }
                    }
                }
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                // At 00:00 the canceled-rule list is cleared, so rules canceled today can apply
                // again.
                if (TimeRangeUtils.isCurrentTime(0, 0)) {
                    AppLockApplication.getInstance().clearCanceledSmartLocks();
                }
                // No rule active: when connected, try rules for this network; otherwise try all
                // rules by start time.
                if (!smartLockActive) {
                    NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    String ssid = getCurrentSsid(context, info);
                    if (ssid != null) {
                        List<SmartLockInfo> smartLockList = getSmartLockStore().getSmartLocksByWifi(ssid);
                        unlockList(context, smartLockList);
                    } else {
                        List<SmartLockInfo> smartLockList = getSmartLockStore().getAllSmartLocks();
                        // Only rules with both times whose start equals the current minute apply
                        // here; their Wi-Fi name is not compared.
                        applyLockedList(context, smartLockList);
                    }
                } else {
                    // The active rule ends when the tick reaches its end time, e.g. end "18:00"
                    // relocks on the 18:00 tick; rules missing either time never end here.
                    SmartLockInfo smartLock = getSmartLockStore().getSmartLockById(AppLockApplication.getInstance().getSmartLockId());
                    if (!EncryptUtils.isEmpty(smartLock.getStartTime())
                            && !EncryptUtils.isEmpty(smartLock.getEndTime())) {
                        if (TimeRangeUtils.isCurrentTime(
                                Integer.parseInt(smartLock.getEndTime().split(":")[0]),
                                Integer.parseInt(smartLock.getEndTime().split(":")[1]))) {
                            // smart lock time expired, relock
                            relockAll(context);
                        }
                    }

                }
            } else if ("cancel_smart_lock".equals(action)) {
                // The id of the rule being canceled is recorded, so applySmartLock skips it until
                // the midnight reset.
                SmartLockInfo smartLock = getSmartLockStore().getSmartLockById(AppLockApplication.getInstance().getSmartLockId());

                relockAll(context);
                AppLockApplication.getInstance().addCanceledSmartLock(String.valueOf(smartLock.getId()));
            }

        }
    });

    public static SmartLockManager2 getInstance() {
        return instanceHolder.get();
    }

    /**
     * Registers the receiver and loads the persisted Wi-Fi lock flag.
     */
    private SmartLockManager2() {
        registerReceivers();
        getWifiLocked();
    }

    /**
     * Returns the current SSID with its quote marks removed, or null when info is null or not
     * CONNECTED; info only gates the result, and the name itself comes from
     * WifiManager.getConnectionInfo.
     */
    private String getCurrentSsid(Context context, NetworkInfo info) {
        String ssid = null;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (info != null && info.getState().equals(NetworkInfo.State.CONNECTED)) {
            ssid = wifiInfo.getSSID().replace("\"", "");
        }
        return ssid;
    }

    /**
     * Cancels notification 6, turns smart lock off, restores the lock state saved by
     * applySmartLock and broadcasts it so the lock service follows.
     */
    private void relockAll(Context context) {
        NotificationManager mgr = (NotificationManager) AppLockApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(6);
        AppLockApplication.getInstance().setSmartLockEnabled(false);
        AppLockApplication.getInstance().setLockEnabled(AppLockApplication.getInstance().getSavedLockState());
        Intent intent = new Intent("LOCK_SERVICE_LOCKSTATE");
        intent.putExtra("LOCK_SERVICE_LOCKSTATE", AppLockApplication.getInstance().isLockEnabled());
        context.sendBroadcast(intent);
        smartLockActive = false;
    }

    /**
     * Skips rules whose id is in the comma-separated canceled list and rules that are not open;
     * otherwise makes the rule active and broadcasts its lock state.
     */
    private void applySmartLock(Context context, SmartLockInfo smartLock) {
        // 已取消或未开启的智能锁不再生效
        if (Arrays.asList(AppLockApplication.getInstance().getCanceledSmartLocks().split(",")).contains(String.valueOf(smartLock.getId()))
                || !smartLock.getIsOpen()) {
            return;
        }
        smartLockActive = true;
        smartLockId = smartLock.getId();
        //在激活智能锁后再判断是上锁还是解锁；已有智能锁生效时保留其之前保存的状态
        if (!AppLockApplication.getInstance().isSmartLockEnabled()) {
            AppLockApplication.getInstance().setSavedLockState(AppLockApplication.getInstance().isLockEnabled());
        }
        AppLockApplication.getInstance().setSmartLockId(smartLockId);
        AppLockApplication.getInstance().setSmartLockEnabled(true);
        // Lock on or off comes from the rule itself; relockAll later restores the saved value.
        AppLockApplication.getInstance().setLockEnabled(smartLock.getIsLock().booleanValue());
        Intent intent = new Intent("LOCK_SERVICE_LOCKSTATE");
        intent.putExtra("LOCK_SERVICE_LOCKSTATE", smartLock.getIsLock());
        context.sendBroadcast(intent);
        NotificationHelper.showNotification(context);
        NotificationHelper.showSmartLockNotification(AppLockApplication.getContext());

        // Only runs for rules that lock; the leave-time broadcast keeps the lock service in step
        // with the changed setting.
        if ((smartLock.getIsLock()) && (AppLockApplication.getInstance().getAllowedLeaveAment() && AppLockApplication.getInstance().getAllowLeaveTime().equals("\u76f4\u81f3\u9501\u5c4f"))) {
            // 允许离开时间为“直至锁屏”时改为0秒并通知服务

            AppLockApplication.getInstance().setAllowLeaveTime(context.getString(R.string.pwdsetting_advance_allowleavetime_detail_0second));
            AppLockApplication.getInstance().setAllowedLeaveAment(false);

            Intent allowLeaveIntent = new Intent("LOCK_SERVICE_LEAVEAMENT");
            allowLeaveIntent.putExtra("LOCK_SERVICE_LEAVEAMENT", false);
            context.sendBroadcast(allowLeaveIntent);

        }
    }

    /**
     * Start-of-window check for the no-Wi-Fi path: a rule needs both times, and applies only when
     * the current minute equals its start.
     */
    private void applyLockedList(Context context, List<SmartLockInfo> smartLockList) {
        for (SmartLockInfo smartLock : smartLockList) {
            if (EncryptUtils.isEmpty(smartLock.getStartTime())
                    || EncryptUtils.isEmpty(smartLock.getEndTime())) {
                continue;
            }

            if (TimeRangeUtils.isCurrentTime(
                    Integer.parseInt(smartLock.getStartTime().split(":")[0]),
                    Integer.parseInt(smartLock.getStartTime().split(":")[1]))) {
                applySmartLock(context, smartLock);
            }
        }
    }

    /**
     * Opens the number or gesture unlock screen depending on the lock type; FLAG_ACTIVITY_NEW_TASK
     * is needed because it starts from the application context, not an activity.
     */
    private void startUnlockActivity(String action) {
        AppLockApplication.getInstance().prepareUnlock();
        Intent intent;
        if (LockSettings.isNumberLock()) {
            intent = new Intent(AppLockApplication.getContext(), NumberUnlockActivity.class);
        } else {
            intent = new Intent(AppLockApplication.getContext(), GestureUnlockActivity.class);
        }
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppLockApplication.getContext().startActivity(intent);
    }

    /**
     * Unlike applyLockedList, a rule missing either time applies at once; a rule with both times
     * applies only at its start minute.
     */
    private void unlockList(Context context, List<SmartLockInfo> smartLockList) {
        for (SmartLockInfo smartLock : smartLockList) {
            if (EncryptUtils.isEmpty(smartLock.getStartTime())
                    || EncryptUtils.isEmpty(smartLock.getEndTime())) {
                applySmartLock(context, smartLock);
                continue;
            }
            if (TimeRangeUtils.isCurrentTime(
                    Integer.parseInt(smartLock.getStartTime().split(":")[0]),
                    Integer.parseInt(smartLock.getStartTime().split(":")[1]))) {
                applySmartLock(context, smartLock);
            }
        }
    }

    /**
     * Only a true value turns Wi-Fi on; false just clears the flag.
     */
    private void setWifiDisabledByUs(boolean flag) {
        wifiDisabledByUs = flag;
        if (flag) {
            setWifiEnabled(true);
        }
    }

    /**
     * On Android 13 and later the receiver is registered as not exported; earlier versions require
     * senders to hold the app's permission. A failure is swallowed, and the manager then gets no
     * events.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("unlock_wifi_suc_state");
        intentFilter.addAction("cancel_smart_lock");
        try {
            Context appContext = AppLockApplication.getInstance().getApplicationContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(wifiReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(wifiReceiver, intentFilter,
                        Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
            }
        } catch (Exception e) {
            // ignore registration failure
        }
    }

    private void setWifiEnabled(boolean enabled) {
        WifiManager wm = (WifiManager) AppLockApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(enabled);
    }

    /**
     * Creates and inits the store once, on first use.
     */
    private SmartLockManager getSmartLockStore() {
        if (smartLockStore == null) {
            smartLockStore = new SmartLockManager(AppLockApplication.getContext());
            smartLockStore.init();
        }
        return smartLockStore;
    }

    /**
     * Does nothing unless Wi-Fi locking is on. If the enable did not come from a successful unlock
     * and the app lock is on, Wi-Fi is switched off and the user must unlock to enable it;
     * otherwise the one-time flag is consumed.
     */
    private void restoreWifi() {
        if (wifiLocked) {
            if (!wifiDisabledByUs && AppLockApplication.getInstance().isLockEnabled()) {
                setWifiEnabled(false);
                startUnlockActivity("action_enable_wifi");
                ToastUtils.showToast(R.string.unlock_wifi_switch_hint);
            } else {
                // if it's us reason, we should set wifiDisabledByUs to false.
                wifiDisabledByUs = false;
            }
        }
    }

    /**
     * Updates the field and the preference together, so the constructor reload agrees with it.
     */
    public void setWifiLocked(boolean locked) {
        wifiLocked = locked;
        PrefUtil.getInstance().putBoolean("applock_syslock_wifi_locked", locked);
    }

    /**
     * Reads from preferences each time and refreshes the field.
     */
    public boolean getWifiLocked() {
        wifiLocked = PrefUtil.getInstance().getBoolean("applock_syslock_wifi_locked");
        return wifiLocked;
    }
}
