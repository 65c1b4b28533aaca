/*
 * Answers device questions from the telephony service and from Build values, which the static
 * initializer lower-cases once when the class loads. isSamsungNote matches the model against a
 * pattern and caches the answer in a static Boolean, and isHtcDevice checks the brand.
 */
package com.xd.applocks.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;

public class DeviceUtil {

    private static final String deviceModel;
    private static final String deviceManufacturer;
    private static final String deviceBrand;
    private static final HashSet<String> lgBlacklistModels;
    private static final HashSet<String> lgF350Models;
    private static final HashSet<String> lgH3xxModels;
    /**
     * Null means the answer has not been computed yet; the first isSamsungNote call fills it.
     */
    private static Boolean samsungNoteCache;
    private static int unusedCounter;

    public DeviceUtil() {
    }

    public static String getDeviceId(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        try {
            deviceId = telephonyManager.getDeviceId();
            // A null ID yields the empty string. A SecurityException, thrown when the phone-state
            // permission is missing, also yields the empty string, because deviceId still holds
            // its initial value.
            return (deviceId == null) ? "" : deviceId;
        }
        catch (SecurityException ex) {
            return deviceId;
        }
    }

    public static boolean isSamsungNote() {
        if (DeviceUtil.samsungNoteCache == null) {
            // The regex must match the whole model, so ".*" allows suffixes. "sm-n9005" matches,
            // while a model with any text before "sm-n900" does not.
            DeviceUtil.samsungNoteCache = DeviceUtil.deviceModel.matches("(?i)(SM-N900|SM-N750).*");
        }
        return DeviceUtil.samsungNoteCache;
    }

    public static boolean isHtcDevice() {
        // This is a substring test on the lower-cased brand, so any brand containing "htc" counts.
        return DeviceUtil.deviceBrand.contains("htc");
    }

    static {
        deviceModel = Build.MODEL.toLowerCase();
        deviceManufacturer = Build.MANUFACTURER.toLowerCase();
        deviceBrand = Build.BRAND.toLowerCase();
        lgBlacklistModels = new HashSet<String>(Arrays.asList("lg-d850", "lg-d851", "lg-ls990", "lg-vs985", "lg-us990", "lg-as985", "lg-f400l", "lg-f400k", "lg-f400s", "lg-d852", "lg-d852g", "lg-d855", "lg-d855ar", "lg-d855p", "lg-d855k", "lg-d855tr", "lg-d858", "lg-859"));
        lgF350Models = new HashSet<String>(Arrays.asList("d838", "lg-f350", "lgf350", "lg f350"));
        lgH3xxModels = new HashSet<String>(Arrays.asList("lg-h320", "lg-h340", "lg-h324", "lg-h326"));
        DeviceUtil.samsungNoteCache = null;
        DeviceUtil.unusedCounter = 0;
    }
}
