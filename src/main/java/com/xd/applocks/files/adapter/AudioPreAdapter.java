/*
 * Binds each device audio row of the picker: a fixed audio icon, the name and the megabyte size
 * text, with the checkbox mirroring the item's own selected flag. The row's holder comes from the
 * base getView, and a tap flips the flag and reports the new count through the base listener.
 */
package com.xd.applocks.files.adapter;

import android.content.Context;
import android.view.View;

import com.xd.applocks.R;
import com.xd.applocks.files.video.AudioPreItem;

import java.util.List;

/**
 * Adapter of the audio picker: device audio files (icon, name, size).
 */
public class AudioPreAdapter extends BaseThumbnailAdapter {

    public AudioPreAdapter(Context context, ThumbnailListener listener, List<?> items) {
        super(context, listener, items);
    }

    @Override
    protected void bindView(View view, int position) {
        final ThumbnailViewHolder holder = (ThumbnailViewHolder) view.getTag();
        final AudioPreItem audio = (AudioPreItem) items.get(position);
        holder.item = audio;
        holder.thumb.setImageResource(R.drawable.ic_vault_audio);
        holder.title.setText(audio.getDisplayName());
        holder.subtitle.setText(audio.getSizeText());
        holder.checkBox.setChecked(audio.isSelected());
        // The listener is set again on every bind because rows are recycled, so the captured audio
        // and holder must be those of this position.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audio.setSelected(!audio.isSelected());
                holder.checkBox.setChecked(audio.isSelected());
                onSelectionChanged();
            }
        });
    }
}
