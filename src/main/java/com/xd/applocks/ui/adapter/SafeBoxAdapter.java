/*
 * Three arrays indexed by position give each vault row its icon, title and the activity it opens.
 * getCount follows SCREENS, so all three must keep the same length and order. Rows reuse
 * FileViewHolder from the file lists with the checkbox hidden.
 */
package com.xd.applocks.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xd.applocks.R;
import com.xd.applocks.files.activity.AudioHideActivity;
import com.xd.applocks.files.activity.FileHideActivity;
import com.xd.applocks.files.activity.PicHideActivity;
import com.xd.applocks.files.activity.VideoHideActivity;
import com.xd.applocks.files.adapter.FileViewHolder;

/**
 * The vault's four kinds; a tap opens that kind's hidden list.
 */
public class SafeBoxAdapter extends BaseAdapter {
    /**
     * Index i of ICONS, TITLES and SCREENS describes the same row, in the order pictures, video,
     * audio, files.
     */
    private static final int[] ICONS = {R.drawable.default_picture, R.drawable.avi_1, R.drawable.ic_vault_audio,
            R.drawable.ic_vault_file};
    private static final int[] TITLES = {R.string.pic_preview_title, R.string.video_preview_title,
            R.string.audio_preview_title, R.string.file_preview_title};
    private static final Class<?>[] SCREENS = {PicHideActivity.class, VideoHideActivity.class,
            AudioHideActivity.class, FileHideActivity.class};

    private Context context;

    public SafeBoxAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Because the count comes from SCREENS, ICONS and TITLES need at least as many entries.
        return SCREENS.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the activity class a row opens.
        return SCREENS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file_hide, parent, false);
            // The holder goes into the tag on first inflation, so recycled views skip the lookups.
            convertView.setTag(new FileViewHolder(convertView));
        }
        FileViewHolder holder = (FileViewHolder) convertView.getTag();
        holder.thumb.setImageResource(ICONS[position]);
        holder.title.setText(TITLES[position]);
        // Hidden because the layout is shared with the selectable file lists.
        holder.checkBox.setVisibility(View.GONE);
        // Rebound on every call, so the listener captures the current position rather than the one
        // the view first showed.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SCREENS[position]));
            }
        });
        return convertView;
    }
}
