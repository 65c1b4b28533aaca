/*
 * Binds the file browser: folder entries show a folder icon with no checkbox and a tap is passed
 * to the FolderSelectListener to open them, while file entries toggle their selected flag and
 * report the new count. Because select-all goes through isSelectable, it sets folder flags to
 * false rather than true.
 */
package com.xd.applocks.files.adapter;

import android.content.Context;
import android.view.View;

import com.xd.applocks.R;
import com.xd.applocks.files.video.FileEntry;
import com.xd.applocks.model.FileModel;

import java.util.List;

/**
 * Adapter of the file browser: a tap on a folder opens it, a tap on a file selects it.
 */
public class FilePreAdapter extends BaseThumbnailAdapter {

    /**
     * Extends the count callback so one listener receives both selection counts and folder taps;
     * bindView casts listener to this type, so the constructor asks for it.
     */
    public interface FolderSelectListener extends ThumbnailListener {
        void onItemSelected(FileModel folder);
    }

    public FilePreAdapter(Context context, FolderSelectListener listener, List<?> items) {
        super(context, listener, items);
    }

    /** Folders show no checkbox: check-all picks files only. */
    @Override
    protected boolean isSelectable(Object item) {
        return !((FileEntry) item).isDirectory();
    }

    @Override
    protected void bindView(View view, int position) {
        final ThumbnailViewHolder holder = (ThumbnailViewHolder) view.getTag();
        final FileEntry entry = (FileEntry) items.get(position);
        holder.item = entry;
        holder.title.setText(entry.getName());
        holder.subtitle.setText("");
        if (entry.isDirectory()) {
            holder.thumb.setImageResource(R.drawable.folder);
            // Hidden here and shown again for files, since a recycled row can change from folder
            // to file.
            holder.checkBox.setVisibility(View.GONE);
            // A folder tap only navigates and never changes selection.
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FolderSelectListener) listener).onItemSelected(entry);
                }
            });
        } else {
            holder.thumb.setImageResource(R.drawable.ic_vault_file);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(entry.isSelected());
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entry.setSelected(!entry.isSelected());
                    holder.checkBox.setChecked(entry.isSelected());
                    onSelectionChanged();
                }
            });
        }
    }
}
