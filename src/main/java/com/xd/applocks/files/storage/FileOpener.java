/*
 * Builds a view intent for a file through a FileProvider URI on the authority of the package name
 * plus ".files", granting read permission to the receiving app. The MIME type comes from the
 * extension once the hidden suffix is stripped; the singleton holds no state.
 */
package com.xd.applocks.files.storage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.xd.applocks.StoragePaths;

import java.io.File;

/**
 * Opens a hidden file in another app, typed by the extension it had before it was hidden.
 */
public class FileOpener {
    private static final FileOpener instance = new FileOpener();

    public static FileOpener getInstance() {
        return instance;
    }

    public void open(Context context, String path) {
        String name = path;
        if (name.endsWith(StoragePaths.getHiddenSuffix())) {
            // A name like notes.pdf followed by the hidden suffix is read as notes.pdf, so the
            // type is looked up for pdf.
            name = name.substring(0, name.length() - StoragePaths.getHiddenSuffix().length());
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app can view the type, the exception is caught and nothing is shown.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
