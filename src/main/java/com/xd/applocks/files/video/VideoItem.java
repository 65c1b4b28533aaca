/*
 * Wraps HideVideo rows as selectable list models, copying the six row fields and adding an
 * in-memory selected flag; null input yields an empty list. The size text is read from the hidden
 * copy on disk each time it is asked for.
 */
package com.xd.applocks.files.video;

import com.xd.applocks.data.HideVideo;
import com.xd.applocks.files.adapter.BaseFileAdapter.Selectable;
import com.xd.applocks.utils.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A hidden video in the vault list.
 */
public class VideoItem extends HideVideo implements Selectable {
    private boolean selected;

    public VideoItem(HideVideo v) {
        super(v.getId(), v.getBeyondGroupId(), v.getName(), v.getOldPathUrl(), v.getNewPathUrl(), v.getMoveDate());
    }

    public static List<VideoItem> fromHideVideos(List<HideVideo> videos) {
        List<VideoItem> items = new ArrayList<VideoItem>();
        if (videos != null) {
            for (HideVideo v : videos) {
                items.add(new VideoItem(v));
            }
        }
        return items;
    }

    public String getDisplayName() {
        return getName();
    }

    /**
     * The hidden copy's size, in the picker's format.
     */
    public String getSizeText() {
        // Divides bytes by 1024 twice: 52,428,800 bytes gives 50.0 before formatDecimal and the MB
        // suffix; a missing file reads as 0.
        return FormatUtils.formatDecimal(new File(getNewPathUrl()).length() / 1024f / 1024f) + "MB";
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
