/*
 * Copies a device AudioModel into a selectable picker model with an in-memory selected flag;
 * fromAudioModels maps a list in order, null giving an empty list.
 */
package com.xd.applocks.files.video;

import com.xd.applocks.files.adapter.BaseFileAdapter.Selectable;
import com.xd.applocks.model.AudioModel;
import com.xd.applocks.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A device audio file in the audio picker.
 */
public class AudioPreItem extends AudioModel implements Selectable {
    private boolean selected;

    public AudioPreItem(AudioModel m) {
        super(m.getId(), m.getDisplayName(), m.getPath(), m.getSize());
    }

    public static List<AudioPreItem> fromAudioModels(List<AudioModel> models) {
        List<AudioPreItem> items = new ArrayList<AudioPreItem>();
        if (models != null) {
            for (AudioModel m : models) {
                items.add(new AudioPreItem(m));
            }
        }
        return items;
    }

    public String getSizeText() {
        // Uses the size stored in the model, not the file on disk: 1,572,864 bytes gives 1.5
        // before formatDecimal and the MB suffix.
        return FormatUtils.formatDecimal(getSize() / 1024f / 1024f) + "MB";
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
