/*
 * Binds selectable video rows showing a thumbnail, name, size and checkbox. bindView takes the
 * SelectableVideoModel at the position from the base class's items and stores it on the holder. It
 * loads a 96 by 96 micro thumbnail or falls back to an icon. A tap on the click area flips the
 * model's selected flag.
 */
package com.xd.applocks.files.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.xd.applocks.R;
import com.xd.applocks.files.storage.BitmapUtils;
import com.xd.applocks.files.video.SelectableVideoModel;
import com.xd.applocks.service.VideoStore;

import java.util.List;

public class ThumbnailAdapter extends BaseThumbnailAdapter{
    public ThumbnailAdapter(Context context, ThumbnailListener listener, List<?> items) {
        super(context, listener, items);
    }

    @Override
    protected void bindView(View view, int position) {
        final ThumbnailViewHolder holder = (ThumbnailViewHolder) view.getTag();
        // The cast requires every entry in items to be a SelectableVideoModel; any other type
        // throws ClassCastException when bound.
        final SelectableVideoModel video = (SelectableVideoModel)items.get(position);
        holder.item = video;
        // The old bitmap is cleared because the row may be recycled from another item.
        holder.thumb.setImageBitmap(null);

        Bitmap bitmap = VideoStore.loadThumbnail(video.getPath(), 96, 96,
                MediaStore.Video.Thumbnails.MICRO_KIND);
        if (bitmap != null) {
            holder.thumb.setImageBitmap(BitmapUtils.toThumbnail(bitmap));
        }else {
            holder.thumb.setImageResource(R.drawable.avi_1);
        }
        holder.title.setText(video.getDisplayName());
        holder.subtitle.setText(video.getSizeText());
        holder.checkBox.setChecked(video.isSelected());
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection lives on the model, so it survives row recycling. The checkbox is
                // synced afterwards, and onSelectionChanged notifies the base adapter.
                video.setSelected(!video.isSelected());
                holder.checkBox.setChecked(video.isSelected());
                onSelectionChanged();
            }
        });
    }
}
