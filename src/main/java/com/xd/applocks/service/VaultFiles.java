package com.xd.applocks.service;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.xd.applocks.StoragePaths;

import java.io.File;

/**
 * File moves shared by the media stores: hide moves a file into the hidden folder of its volume
 * and drops its MediaStore row; restore moves it back and lets the scanner list it again.
 */
class VaultFiles {

    static Cursor query(Context context, Uri table, String[] columns) {
        return context.getContentResolver().query(table, columns, null, null,
                android.provider.MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    /**
     * Returns the hidden copy's path, or null when the file is missing, no hidden folder is
     * available or the move fails.
     */
    static String hide(Context context, Uri table, long mediaId, String path) {
        File file = new File(path);
        String hiddenDir = StoragePaths.getHiddenDir(path);
        if (!file.exists() || hiddenDir.isEmpty()) {
            return null;
        }
        File hidden = new File(hiddenDir + file.getName() + StoragePaths.getHiddenSuffix());
        if (!file.renameTo(hidden)) {
            return null;
        }
        context.getContentResolver().delete(ContentUris.withAppendedId(table, mediaId), null, null);
        return hidden.getPath();
    }

    static boolean restore(Context context, String hiddenPath, String oldPath) {
        boolean success = new File(hiddenPath).renameTo(new File(oldPath));
        if (success) {
            MediaScannerConnection.scanFile(context, new String[]{oldPath}, null, null);
        }
        return success;
    }
}
