/*
 * Holds process-wide app-lock state and hands it out through a static instance. onCreate runs once
 * per process start: it publishes the instance, initialises the libraries the app uses, seeds two
 * favourite packages the first time after install, and records the launcher apps through the
 * lazily built CommLockManager. Most members are thin accessors over PrefUtil keys, and each
 * getter returns its default until the matching setter writes. The unlock flow is the only
 * in-memory state: prepareUnlock sets lockPaused, and resumeLock, unlockSuccess or finishUnlock
 * clear it.
 */
package com.xd.applocks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xd.applocks.service.BluetoothUnlockManager;
import com.xd.applocks.service.CommLockManager;
import com.xd.applocks.service.FavoriteAppManager;
import com.xd.applocks.service.SmartLockManager2;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.utils.DayOfMonthUtil;
import com.xd.applocks.utils.PrefUtil;
import com.xd.daemon.DaemonManager;

import jonathanfinerty.once.Once;

/**
 * The application: a process singleton with a static context, and the named lock state stored in PrefUtil.
 */
public class AppLockApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null before then.
     */
    private static AppLockApplication instance;

    /**
     * Built on the first getCommLockManager call and reached only through that synchronized
     * getter.
     */
    private CommLockManager commLockManager;

    /** Set while an unlock screen is up, so repeated top-app broadcasts do not stack screens. Not persisted. */
    private boolean lockPaused = false;

    public static AppLockApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has assigned instance.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the calls below, so code they run can already use getInstance and
        // getContext.
        instance = this;
        ThemeManager.getInstance().loadThemes();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Once.initialise(this);
        FirebaseApp.initializeApp(this);
        DaemonManager.init(this);
        // This call and the next only create the two singletons at startup; their return values
        // are dropped.
        SmartLockManager2.getInstance();
        BluetoothUnlockManager.getInstance();
        // the apps that getRecommendApps names are the favourites; every launcher app gets a row
        if (!Once.beenDone(Once.THIS_APP_INSTALL, "favorite_apps")) {
            // Once records this per install. markDone comes after both inserts, so a crash between
            // them runs the seeding again on the next start.
            FavoriteAppManager favorites = new FavoriteAppManager(this);
            favorites.insertFavorite("com.android.settings");
            favorites.insertFavorite("com.android.vending");
            Once.markDone("favorite_apps");
        }
        // Runs on every process start. It queries the activities that answer ACTION_MAIN with
        // CATEGORY_LAUNCHER and passes the list to the manager. It goes through getCommLockManager
        // so the manager and its DAO exist first.
        getCommLockManager().saveInstalledApps(getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0));
    }

    private PrefUtil prefs() {
        return PrefUtil.getInstance();
    }

    /**
     * Synchronized so two threads cannot both see null and build two managers. getCommLockInfoDao
     * is called once, before the new manager is returned to any caller.
     */
    public synchronized CommLockManager getCommLockManager() {
        if (commLockManager == null) {
            commLockManager = new CommLockManager(getApplicationContext());
            commLockManager.getCommLockInfoDao();
        }
        return commLockManager;
    }

    // master switch
    public boolean isLockEnabled() {
        // Defaults to true, so locking is on until it is switched off.
        return prefs().getBoolean("app_lock_enabled", true);
    }

    public void setLockEnabled(boolean enabled) {
        prefs().putBoolean("app_lock_enabled", enabled);
    }

    // smart lock
    public boolean isSmartLockEnabled() {
        return prefs().getBoolean("smart_lock_enabled", false);
    }

    public void setSmartLockEnabled(boolean enabled) {
        prefs().putBoolean("smart_lock_enabled", enabled);
    }

    public long getSmartLockId() {
        // -1 means no smart-lock id has been stored.
        return prefs().getLong("smart_lock_id", -1);
    }

    public void setSmartLockId(long id) {
        prefs().putLong("smart_lock_id", id);
    }

    public boolean getSavedLockState() {
        // Defaults to true when nothing has been saved.
        return prefs().getBoolean("smart_lock_saved_state", true);
    }

    public void setSavedLockState(boolean state) {
        prefs().putBoolean("smart_lock_saved_state", state);
    }

    /** Comma list of the smart-lock ids cancelled today. */
    public String getCanceledSmartLocks() {
        return prefs().getString("smart_lock_canceled_ids", "");
    }

    /**
     * Appends id unless it is already in the list. With "3,7" stored, id "7" changes nothing and
     * id "9" stores "3,7,9". With an empty list, "9" is stored alone, with no leading comma.
     */
    public void addCanceledSmartLock(String id) {
        String ids = getCanceledSmartLocks();
        for (String item : ids.split(",")) {
            if (item.equals(id)) {
                return;
            }
        }
        setCanceledSmartLocks(ids.length() > 0 ? ids + "," + id : id);
    }

    public void setCanceledSmartLocks(String ids) {
        prefs().putString("smart_lock_canceled_ids", ids);
    }

    /**
     * Empties the list by storing "", the same value the getter returns when the key is absent.
     */
    public void clearCanceledSmartLocks() {
        setCanceledSmartLocks("");
    }

    // allow leave
    public boolean getAllowedLeaveAment() {
        return prefs().getBoolean("allow_leave", false);
    }

    public void setAllowedLeaveAment(boolean allowed) {
        prefs().putBoolean("allow_leave", allowed);
    }

    public String getAllowLeaveTime() {
        // The default is the localized label of the zero-second choice, so the stored value is
        // display text, not a number.
        return prefs().getString("allow_leave_time", getString(R.string.pwdsetting_advance_allowleavetime_detail_0second));
    }

    public void setAllowLeaveTime(String label) {
        prefs().putString("allow_leave_time", label);
    }

    // secret question and answer
    public int getSecretQuestion() {
        // 0 is returned when no question index has been stored.
        return prefs().getInt("secret_question", 0);
    }

    public void setSecretQuestion(int index) {
        prefs().putInt("secret_question", index);
    }

    /** The stored answer, already encrypted. */
    public String getSecretAnswer() {
        // Returns "" when no answer has been stored.
        return prefs().getString("secret_answer", "");
    }

    public void setSecretAnswer(String encrypted) {
        prefs().putString("secret_answer", encrypted);
    }

    // fingerprint
    public boolean isFingerprintLockEnabled() {
        return prefs().getBoolean("fingerprint_lock", false);
    }

    public void setFingerprintLockEnabled(boolean enabled) {
        prefs().putBoolean("fingerprint_lock", enabled);
    }

    /**
     * A fingerprint lockout turns the preference off, so fingerprint unlock stays off until
     * setFingerprintLockEnabled(true) is called again.
     */
    public void onFingerprintLockout() {
        setFingerprintLockEnabled(false);
    }

    public boolean isShowFingerprintDialog() {
        return prefs().getBoolean("show_fingerprint_dialog", false);
    }

    public void setShowFingerprintDialog(boolean show) {
        prefs().putBoolean("show_fingerprint_dialog", show);
    }

    // visitor lock
    public boolean isUserLockOn() {
        return prefs().getBoolean("user_lock_on", false);
    }

    public void setUserLockOn(boolean on) {
        prefs().putBoolean("user_lock_on", on);
    }

    public boolean needShowSecretConfig() {
        return prefs().getBoolean("need_show_secret_config", false);
    }

    public void setNeedShowSecretConfig(boolean show) {
        prefs().putBoolean("need_show_secret_config", show);
    }

    // reminders
    public String getUpdatePromptDay() {
        return prefs().getString("update_prompt_day", "");
    }

    public void setNoRemindToday() {
        // Stores the current day-of-month string, which getUpdatePromptDay then returns.
        prefs().putString("update_prompt_day", DayOfMonthUtil.getCurrentDayOfMonth());
    }

    public String getLastNotificationDay() {
        return prefs().getString("last_notification_day", "");
    }

    /**
     * Only ever writes true; no setter in this class clears the flag.
     */
    public void markDeviceAdminRequested() {
        prefs().putBoolean("device_admin_requested", true);
    }

    // unlock flow
    public boolean isLockPaused() {
        // Held in memory only, so it reads false again after the process restarts.
        return lockPaused;
    }

    public void prepareUnlock() {
        // Set before an unlock screen is shown. It stays set until resumeLock, unlockSuccess or
        // finishUnlock clears it.
        lockPaused = true;
    }

    /** An unlock screen was left without a password: locking goes on. */
    public void resumeLock() {
        lockPaused = false;
    }

    /** An unlock screen succeeded for pkg: LockService learns it and lets the app through. */
    public void unlockSuccess(String pkg) {
        // Cleared before the broadcast, the same as in resumeLock.
        lockPaused = false;
        // setPackage limits delivery to receivers in this app. The unlocked package travels in the
        // lock_package_name extra.
        sendBroadcast(new Intent("LOCK_SERVICE_UNLOCKED").setPackage(getPackageName())
                .putExtra("lock_package_name", pkg));
    }

    /** Cancel or back on an unlock screen: back to the launcher home. */
    public void finishUnlock(Activity activity) {
        // Clears the pause first, so leaving through the home screen does not leave locking
        // paused.
        resumeLock();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the home activity start from this activity's context in its own task.
        // finish then removes the unlock screen.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
        activity.finish();
    }
}
