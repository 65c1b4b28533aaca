/*
 * Adapter for the hidden-audio screen. setData turns the groups into FolderItems and the HideAudio
 * records into AudioItems, stores the group id and refreshes. bindView then fills each row. An
 * AudioItem gets the audio icon, its name and size, and a click that opens its new path through
 * FileOpener; every other item is bound as a folder.
 */
package com.xd.applocks.files.adapter;

import android.content.Context;
import android.view.View;

import com.xd.applocks.R;
import com.xd.applocks.data.HideAudio;
import com.xd.applocks.files.storage.FileOpener;
import com.xd.applocks.files.video.AudioItem;
import com.xd.applocks.files.video.FolderItem;

import java.util.List;

/**
 * Adapter of the hidden-audio screen: groups, then hidden audio files (icon, name, size).
 */
public class AudioHideAdapter extends BaseFileAdapter {

    public AudioHideAdapter(Context context, SelectionListener listener) {
        super(context, listener);
    }

    @Override
    protected void bindView(View view, int position) {
        // The row's tag holds its FileViewHolder, so views are reused instead of looked up again.
        FileViewHolder holder = (FileViewHolder) view.getTag();
        Object item = getItem(position);
        // Any item that is not an AudioItem is cast to FolderItem; another type would throw
        // ClassCastException.
        if (item instanceof AudioItem) {
            final AudioItem audio = (AudioItem) item;
            holder.thumb.setImageResource(R.drawable.ic_vault_audio);
            holder.title.setText(audio.getDisplayName());
            holder.subtitle.setText(audio.getSizeText());
            bindItem(holder, audio, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the file at its new path, not its original location.
                    FileOpener.getInstance().open(context, audio.getNewPathUrl());
                }
            });
        } else {
            bindFolder(holder, (FolderItem) item);
        }
    }

    @Override
    public void setData(List<?> groups, List<?> hidden, int groupId) {
        folders = FolderItem.fromFolders(groups);
        // Unchecked cast: hidden must contain HideAudio objects or the conversion fails.
        hiddenItems = AudioItem.fromHideAudios((List<HideAudio>) hidden);
        setGroupId(groupId);
        // Called after folders, items and group id are all set, so the rows rebind from consistent
        // data.
        notifyDataSetChanged();
    }
}
