/*
 * Binds the hidden-picture grid on top of BaseFileAdapter: setData wraps HideImage rows as
 * PhotoItem, and each cell is forced to a colWidth square before binding. Photo cells load the
 * hidden copy through Universal Image Loader from a file URI, with a placeholder while loading or
 * on failure. Outside select mode a tap opens PhotoPreViewActivity with a copy of all hidden
 * photos and the tapped photo's index in that list.
 */
package com.xd.applocks.files.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.xd.applocks.R;
import com.xd.applocks.data.HideImage;
import com.xd.applocks.files.activity.PhotoPreViewActivity;
import com.xd.applocks.files.video.FolderItem;
import com.xd.applocks.files.video.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the hidden-picture grid: groups, then hidden images as square cells of the given
 * pixel width. A tap opens the photo pager at that image.
 */
public class PicHideAdapter extends BaseFileAdapter {
    private final int colWidth;
    /**
     * Shared by all cells; memory caching keeps scrolled-back thumbnails from being decoded again.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_picture).showImageOnFail(R.drawable.default_picture)
            .cacheInMemory(true).build();

    public PicHideAdapter(Context context, SelectionListener listener, int colWidth) {
        super(context, listener);
        this.colWidth = colWidth;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_file_hide_grid;
    }

    @Override
    protected void bindView(View view, final int position) {
        // Set on every bind since recycled views keep earlier params; AbsListView params are the
        // type a grid child takes.
        view.setLayoutParams(new AbsListView.LayoutParams(colWidth, colWidth));
        FileViewHolder holder = (FileViewHolder) view.getTag();
        Object item = getItem(position);
        if (item instanceof PhotoItem) {
            PhotoItem photo = (PhotoItem) item;
            // Image cells carry no title; cleared because the cell may have shown a group name.
            holder.title.setText("");
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photo.getNewPathUrl()),
                    holder.thumb, options);
            bindItem(holder, photo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoPreViewActivity.class);
                    // The list is copied into an ArrayList for the extra, and each PhotoItem is
                    // parcelled, so the pager works on copies rather than these objects.
                    intent.putParcelableArrayListExtra("list", new ArrayList<PhotoItem>((List<PhotoItem>) hiddenItems));
                    // Index in the photo list, not the grid: position 5 with 2 groups ahead gives
                    // 3.
                    intent.putExtra("id", position - folders.size());
                    context.startActivity(intent);
                }
            });
        } else {
            bindFolder(holder, (FolderItem) item);
        }
    }

    @Override
    public void setData(List<?> groups, List<?> hidden, int groupId) {
        folders = FolderItem.fromFolders(groups);
        // The unchecked cast assumes HideImage rows; the tap handler later casts hiddenItems to a
        // PhotoItem list for the pager.
        hiddenItems = PhotoItem.fromHideImages((List<HideImage>) hidden);
        setGroupId(groupId);
        notifyDataSetChanged();
    }
}
