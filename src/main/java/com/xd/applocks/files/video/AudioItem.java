/*
 * Wraps a HideAudio database row as a selectable list model by copying its six fields into a new
 * instance, with a selected flag kept only in memory. fromHideAudios maps a list in order and
 * yields an empty list for null, and getSizeText reads the hidden copy's length on disk at each
 * call.
 */
package com.xd.applocks.files.video;

import com.xd.applocks.data.HideAudio;
import com.xd.applocks.files.adapter.BaseFileAdapter.Selectable;
import com.xd.applocks.utils.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A hidden audio file in the vault list.
 */
public class AudioItem extends HideAudio implements Selectable {
    private boolean selected;

    public AudioItem(HideAudio audio) {
        super(audio.getId(), audio.getBeyondGroupId(), audio.getName(), audio.getOldPathUrl(), audio.getNewPathUrl(), audio.getMoveDate());
    }

    public static List<AudioItem> fromHideAudios(List<HideAudio> audios) {
        List<AudioItem> items = new ArrayList<AudioItem>();
        if (audios != null) {
            for (HideAudio audio : audios) {
                items.add(new AudioItem(audio));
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
        // Bytes to megabytes: 3,145,728 bytes gives 3.0 before formatDecimal; a missing file has
        // length 0.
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
