package com.xd.applocks;

import android.content.Context;
import android.os.Environment;

import com.xd.applocks.files.storage.StorageUtils;

import java.io.File;

/**
 * Where the file vault keeps its hidden files and their databases.
 */
public class StoragePaths {

    private static final String HIDDEN_DIR = ".applocks_vault";
    private static final String HIDDEN_SUFFIX = ".lock";

    /** The database file for the vault DB name: beside the hidden files when external storage is mounted. */
    public static String getDatabasePath(Context context, String name) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(Environment.getExternalStorageDirectory(), HIDDEN_DIR);
            dir.mkdirs();
            return new File(dir, name).getAbsolutePath();
        }
        return name;
    }

    /**
     * The hidden folder of path's folder, on the same volume as path and ending with a separator;
     * "" if unavailable. Each source folder has its own, so same-named files never share a name.
     */
    public static String getHiddenDir(String path) {
        String extSd = StorageUtils.getExtSdCardPath();
        File root;
        if (extSd != null && path != null && path.startsWith(extSd)) {
            root = new File(extSd);
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        } else {
            return "";
        }
        File dir = new File(new File(root, HIDDEN_DIR), new File(path).getAbsoluteFile().getParent());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** Appended to the name of a hidden file. */
    public static String getHiddenSuffix() {
        return HIDDEN_SUFFIX;
    }
}
