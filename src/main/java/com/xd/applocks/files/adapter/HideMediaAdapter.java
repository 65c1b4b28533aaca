/*
 * Binds rows for the video hide screen, where each row is either a hidden video or a sub-group
 * folder. setData converts the groups to FolderItem and the hidden videos to VideoItem, stores
 * them with the group id and refreshes the view. bindView resets the recycled row and fills it
 * according to the item's type. Video rows show a 96 by 96 micro thumbnail or a fallback icon, and
 * their taps depend on selectMode. Folder taps toggle selection in select mode and otherwise pass
 * the folder to the listener.
 */
package com.xd.applocks.files.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.xd.applocks.R;
import com.xd.applocks.data.HideVideo;
import com.xd.applocks.files.storage.BitmapUtils;
import com.xd.applocks.files.storage.FileOpener;
import com.xd.applocks.files.video.FolderItem;
import com.xd.applocks.files.video.VideoItem;
import com.xd.applocks.service.VideoStore;

import java.util.List;

public class HideMediaAdapter extends BaseFileAdapter{

    public HideMediaAdapter(Context context, SelectionListener listener) {
        super(context, listener);
    }

    @Override
    protected void bindView(View view, int position) {
        final FileViewHolder holder = (FileViewHolder) view.getTag();
        // Thumbnail and title are cleared first because rows are recycled. Otherwise a row left
        // from another item would keep its picture and title.
        holder.thumb.setImageBitmap(null);
        holder.title.setText("");

        Object item = getItem(position);
        if (item instanceof VideoItem) {
            final VideoItem video = (VideoItem) item;

            // The thumbnail is fetched each time the row is bound, using the path from
            // getNewPathUrl. A null result falls back to the avi_1 icon.
            Bitmap bitmap = VideoStore.loadThumbnail(video.getNewPathUrl(), 96, 96,
                    MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bitmap != null) {
                holder.thumb.setImageBitmap(BitmapUtils.toThumbnail(bitmap));
            } else {
                holder.thumb.setImageResource(R.drawable.avi_1);
            }
            holder.checkBox.setChecked(video.isSelected());
            holder.title.setText(video.getDisplayName());
            holder.subtitle.setText(video.getSizeText());
            if(selectMode){
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection is stored on the VideoItem, not the view, so it survives
                        // recycling. The checkbox is then synced, and the base adapter is told
                        // through onSelectionChanged.
                        video.setSelected(!video.isSelected());
                        holder.checkBox.setChecked(video.isSelected());
                        onSelectionChanged();
                    }
                });
                // In select mode the long press is removed, since outside select mode its only job
                // is to enter that mode.
                holder.root.setOnLongClickListener(null);
            }
            else {
                // Outside select mode the checkbox is hidden and unchecked. A tap opens the file,
                // and a long press enters select mode.
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileOpener.getInstance().open(context, video.getNewPathUrl());
                    }
                });
                holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        enterSelectMode(context);
                        return false;
                    }
                });
            }
        } else if (item instanceof FolderItem) {
            final FolderItem folder = (FolderItem) item;

            holder.thumb.setImageResource(R.drawable.folder);
            holder.title.setText(folder.getName());
            // A recycled video row keeps its subtitle, checkbox and long press unless cleared.
            holder.subtitle.setText("");
            holder.checkBox.setVisibility(View.GONE);
            holder.root.setOnLongClickListener(null);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In select mode a tap flips the folder's selected flag instead of opening the
                    // folder.
                    if (selectMode) {
                        folder.setSelected(!folder.isSelected());
                    } else {
                        if (listener != null) {
                            listener.onItemSelected(folder);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setData(List<?> groups, List<?> list, int groupId) {
        List<FolderItem> folders = FolderItem.fromFolders(groups);
        // The unchecked cast expects list to hold HideVideo elements, while groups go to
        // FolderItem.fromFolders as they are.
        List<VideoItem> videos = VideoItem.fromHideVideos((List<HideVideo>) list);

        // Both lists and the group id are replaced before notifyDataSetChanged, so the refresh
        // sees the new state all at once.
        this.folders = folders;
        this.hiddenItems = videos;
        setGroupId(groupId);

        notifyDataSetChanged();
    }
}
