/*
 * Binds the picture picker grid: each cell is sized to a colWidth square, its thumbnail is loaded
 * from the device path through Universal Image Loader, and a tap toggles the PicEntry's selected
 * flag and reports the count. release clears the loader singleton's whole memory cache, not only
 * this grid's images.
 */
package com.xd.applocks.files.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.xd.applocks.R;
import com.xd.applocks.files.video.PicEntry;

import java.util.List;

/**
 * Adapter of the picture picker: device images as square cells of the given pixel width.
 */
public class PicPreAdapter extends BaseThumbnailAdapter {
    private final int colWidth;
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_picture).showImageOnFail(R.drawable.default_picture)
            .cacheInMemory(true).build();

    public PicPreAdapter(Context context, ThumbnailListener listener, List<?> items, int colWidth) {
        super(context, listener, items);
        this.colWidth = colWidth;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_file_hide_grid;
    }

    @Override
    protected void bindView(View view, int position) {
        // Reset on each bind so a recycled cell keeps the square size.
        view.setLayoutParams(new AbsListView.LayoutParams(colWidth, colWidth));
        final ThumbnailViewHolder holder = (ThumbnailViewHolder) view.getTag();
        final PicEntry entry = (PicEntry) items.get(position);
        holder.item = entry;
        // The path is wrapped as a file URI because the loader resolves images by URI scheme.
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(entry.getPath()), holder.thumb, options);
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

    /**
     * Frees the thumbnails loaded into memory.
     */
    public void release() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
