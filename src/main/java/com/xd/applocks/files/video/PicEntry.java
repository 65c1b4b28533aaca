/*
 * Copies a device ImageModel (id, name, path, size) into a selectable picker entry with an
 * in-memory flag; fromImageModels keeps order and returns an empty list for null.
 */
package com.xd.applocks.files.video;

import com.xd.applocks.files.adapter.BaseFileAdapter.Selectable;
import com.xd.applocks.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A device image in the picture picker.
 */
public class PicEntry extends ImageModel implements Selectable {
    private boolean selected;

    public PicEntry(ImageModel m) {
        super(m.getId(), m.getDisplayName(), m.getPath(), m.getSize());
    }

    public static List<PicEntry> fromImageModels(List<ImageModel> models) {
        List<PicEntry> entries = new ArrayList<PicEntry>();
        if (models != null) {
            for (ImageModel m : models) {
                entries.add(new PicEntry(m));
            }
        }
        return entries;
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
