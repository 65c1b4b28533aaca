package com.xd.applocks.files.video;

import com.xd.applocks.files.adapter.BaseFileAdapter.Selectable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group shown as a folder in the hidden lists. The Group* entities extend it, so a tapped folder
 * is handed to the screen as the group itself.
 */
public abstract class FolderItem implements Selectable {
    private transient boolean selected;

    public abstract String getName();

    /**
     * Each element must be a FolderItem (a Group* entity); order is kept, null gives an empty list.
     */
    public static List<FolderItem> fromFolders(List<?> groups) {
        List<FolderItem> folders = new ArrayList<FolderItem>();
        if (groups != null) {
            for (Object group : groups) {
                folders.add((FolderItem) group);
            }
        }
        return folders;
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
