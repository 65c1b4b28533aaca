/*
 * Wraps each HideFile row as a FileItem copy carrying the same six fields plus an in-memory
 * selected flag, so the hidden-file list can flip selection without touching the row.
 * fromHideFiles keeps the order and maps a null list to an empty one.
 */
package com.xd.applocks.files.video;

import com.xd.applocks.data.HideFile;
import com.xd.applocks.files.adapter.BaseFileAdapter.Selectable;

import java.util.ArrayList;
import java.util.List;

/**
 * A hidden file in the vault list.
 */
public class FileItem extends HideFile implements Selectable {
    private boolean selected;

    public FileItem(HideFile f) {
        super(f.getId(), f.getBeyondGroupId(), f.getName(), f.getOldPathUrl(), f.getNewPathUrl(), f.getMoveDate());
    }

    public static List<FileItem> fromHideFiles(List<HideFile> files) {
        List<FileItem> items = new ArrayList<FileItem>();
        if (files != null) {
            for (HideFile f : files) {
                items.add(new FileItem(f));
            }
        }
        return items;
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
