/*
 * Converts browser FileModel entries into selectable copies holding type, name and path, skipping
 * names FileUtil reports as hidden and keeping the rest in order.
 */
package com.xd.applocks.files.video;

import com.xd.applocks.files.adapter.BaseFileAdapter.Selectable;
import com.xd.applocks.model.FileModel;
import com.xd.applocks.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A file or folder in the file browser. Dot-names are left out.
 */
public class FileEntry extends FileModel implements Selectable {
    private boolean selected;

    public static List<FileEntry> fromFileModels(List<FileModel> models) {
        List<FileEntry> entries = new ArrayList<FileEntry>();
        for (FileModel m : models) {
            if (FileUtil.isHiddenName(m.getName())) {
                continue;
            }
            // Only type, name and path are copied; other FileModel fields keep their defaults.
            FileEntry entry = new FileEntry();
            entry.setFileType(m.getFileType());
            entry.setName(m.getName());
            entry.setPath(m.getPath());
            entries.add(entry);
        }
        return entries;
    }

    public boolean isDirectory() {
        // Compares against the FILE_DIR constant inherited from FileModel.
        return getFileType() == FILE_DIR;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
