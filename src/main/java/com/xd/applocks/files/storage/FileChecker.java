package com.xd.applocks.files.storage;

import com.xd.applocks.data.HideFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChecker {
    /**
     * Stale rows: the hidden copy is gone and nothing stands at the original path, so restoring
     * and deleting them only drops the record.
     */
    public static List<HideFile> filterRestorable(List<HideFile> files) {
        List<HideFile> stale = new ArrayList<HideFile>();
        for (HideFile file : files) {
            if (!new File(file.getNewPathUrl()).exists() && !new File(file.getOldPathUrl()).exists()) {
                stale.add(file);
            }
        }
        return stale;
    }
}
