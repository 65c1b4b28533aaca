/*
 * Creates and locates folders and files on shared external storage. When that storage is not
 * mounted, getNamedCacheDir falls back to the app's internal files directory and createAppLockFile
 * does nothing.
 */
package com.xd.applocks.utils;

import android.os.Environment;

import com.xd.applocks.AppLockApplication;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * Filled in by createAppLockFile when external storage is mounted.
     */
    public static File appLockDir;
    public static File appLockApk;

    /**
     * 获取缓存全路径
     */
    public static File getCacheDir() {
        return getNamedCacheDir(".photocat/cache");
    }

    public static void createAppLockFile(String appName) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            appLockDir = new File(
                    Environment.getExternalStorageDirectory() + "/appLock");
            // For appName "Notes" the file is <storage>/appLock/Notes.apk, created empty if
            // absent. An IOException is only printed.
            appLockApk = new File(appLockDir + "/" + appName + ".apk");

            if (!appLockDir.exists()) {
                appLockDir.mkdirs();
            }
            if (!appLockApk.exists()) {
                try {
                    appLockApk.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static File getNamedCacheDir(String dirName) {
        File cacheDir;
        String extDir = getExternalStoragePath();
        // With storage mounted, dirName ".photocat/cache" yields <storage>/.photocat/cache;
        // otherwise the same relative path is placed under the internal files directory. Missing
        // folders are created, and the mkdirs result is not checked.
        String cachePath = (extDir != null ? extDir : AppLockApplication
                .getInstance().getFilesDir().getPath()) + File.separator + dirName;
        cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static String getExternalStoragePath() {
        String ret = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ret = Environment.getExternalStorageDirectory().toString();
        }
        return ret;
    }

    public static boolean isHiddenName(final String name) {
        // True only for a non-null, non-empty name whose first character is a dot, such as
        // ".nomedia".
        return name != null && name.length() > 0 && name.substring(0, 1).equals(".");
    }


}
