/*
 * Fills the base list with groups and hidden files: setData wraps group entities as folders and
 * HideFile rows as selectable FileItem copies, records the group id and redraws. File rows show a
 * fixed file icon and the name, and a tap outside select mode hands the hidden copy's path to
 * FileOpener.
 */
package com.xd.applocks.files.adapter;

import android.content.Context;
import android.view.View;

import com.xd.applocks.R;
import com.xd.applocks.data.HideFile;
import com.xd.applocks.files.storage.FileOpener;
import com.xd.applocks.files.video.FileItem;
import com.xd.applocks.files.video.FolderItem;

import java.util.List;

/**
 * Adapter of the hidden-file screen: groups, then hidden files.
 */
public class FileHideAdapter extends BaseFileAdapter {

    public FileHideAdapter(Context context, SelectionListener listener) {
        super(context, listener);
    }

    @Override
    protected void bindView(View view, int position) {
        FileViewHolder holder = (FileViewHolder) view.getTag();
        Object item = getItem(position);
        // Anything that is not a FileItem is a group, since setData fills the list with only these
        // two kinds.
        if (item instanceof FileItem) {
            final FileItem file = (FileItem) item;
            holder.thumb.setImageResource(R.drawable.ic_vault_file);
            holder.title.setText(file.getName());
            holder.subtitle.setText("");
            bindItem(holder, file, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the hidden copy's path, not the original path.
                    FileOpener.getInstance().open(context, file.getNewPathUrl());
                }
            });
        } else {
            bindFolder(holder, (FolderItem) item);
        }
    }

    @Override
    public void setData(List<?> groups, List<?> hidden, int groupId) {
        folders = FolderItem.fromFolders(groups);
        // The unchecked cast assumes the caller passes HideFile rows for this screen.
        hiddenItems = FileItem.fromHideFiles((List<HideFile>) hidden);
        setGroupId(groupId);
        notifyDataSetChanged();
    }
}
