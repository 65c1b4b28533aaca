/*
 * Static getters and setters for the lock options, each bound to one fixed PrefUtil key with a
 * default used when nothing is stored. The two passwords are stored as strings the caller has
 * already encrypted; the rest are boolean flags. Writes go through PrefUtil's apply, so a read
 * right afterwards already sees the new value.
 */
package com.xd.applocks.utils;

/**
 * Named settings over PrefUtil.
 */
public class LockSettings {

    /**
     * Fetched per call; PrefUtil creates its instance once.
     */
    private static PrefUtil prefs() {
        return PrefUtil.getInstance();
    }

    /** The gesture password, encrypted. */
    public static String getGesturePassword() {
        // Empty string when nothing is stored, which isPasswordSet reads as unset.
        return prefs().getString("lock_password", "");
    }

    public static void setGesturePassword(String encrypted) {
        prefs().putString("lock_password", encrypted);
    }

    public static boolean isPasswordSet() {
        // Checks only the gesture password; the number password has no such check here.
        return !EncryptUtils.isEmpty(getGesturePassword());
    }

    /** The number password, encrypted. */
    public static String getNumberPassword() {
        return prefs().getString("lock_number_password", "");
    }

    public static void setNumberPassword(String encrypted) {
        prefs().putString("lock_number_password", encrypted);
    }

    /**
     * False by default, so the number password is not the active type until setNumberLock(true).
     */
    public static boolean isNumberLock() {
        return prefs().getBoolean("lock_type_number", false);
    }

    public static void setNumberLock(boolean number) {
        prefs().putBoolean("lock_type_number", number);
    }

    public static boolean isLockServiceStarted() {
        return prefs().getBoolean("lock_service_started", false);
    }

    public static void setLockServiceStarted(boolean started) {
        prefs().putBoolean("lock_service_started", started);
    }

    /**
     * Defaults to true, as do the uninstall-warning, notification and reminder flags; the other
     * flags default to false.
     */
    public static boolean needsUserHelp() {
        return prefs().getBoolean("user_help_needed", true);
    }

    public static void setNeedsUserHelp(boolean needed) {
        prefs().putBoolean("user_help_needed", needed);
    }

    public static boolean isRecommendShown() {
        return prefs().getBoolean("recommend_shown", false);
    }

    public static void setRecommendShown(boolean shown) {
        prefs().putBoolean("recommend_shown", shown);
    }

    public static boolean isShowUninstallWarning() {
        return prefs().getBoolean("show_uninstall_warning", true);
    }

    public static void setShowUninstallWarning(boolean show) {
        prefs().putBoolean("show_uninstall_warning", show);
    }

    /**
     * Reading it does not clear it; it stays true until setSkipLock(false).
     */
    public static boolean shouldSkipLock() {
        return prefs().getBoolean("skip_lock_once", false);
    }

    public static void setSkipLock(boolean skip) {
        prefs().putBoolean("skip_lock_once", skip);
    }

    public static boolean isNotificationEnabled() {
        return prefs().getBoolean("notification_enabled", true);
    }

    public static void setNotificationEnabled(boolean enabled) {
        prefs().putBoolean("notification_enabled", enabled);
    }

    public static boolean isReminderEnabled() {
        return prefs().getBoolean("reminder_enabled", true);
    }

    public static void setReminderEnabled(boolean enabled) {
        prefs().putBoolean("reminder_enabled", enabled);
    }

    public static boolean isLockNewAppEnabled() {
        return prefs().getBoolean("lock_new_app", false);
    }

    public static void setLockNewAppEnabled(boolean enabled) {
        prefs().putBoolean("lock_new_app", enabled);
    }

    public static boolean isNewAppTipsEnabled() {
        return prefs().getBoolean("new_app_tips", false);
    }

    public static void setNewAppTipsEnabled(boolean enabled) {
        prefs().putBoolean("new_app_tips", enabled);
    }

    public static boolean isIntruderPhotoEnabled() {
        return prefs().getBoolean("intruder_photo", false);
    }

    public static void setIntruderPhotoEnabled(boolean enabled) {
        prefs().putBoolean("intruder_photo", enabled);
    }

    public static boolean isWarningSoundEnabled() {
        return prefs().getBoolean("warning_sound", false);
    }

    public static void setWarningSoundEnabled(boolean enabled) {
        prefs().putBoolean("warning_sound", enabled);
    }
}
