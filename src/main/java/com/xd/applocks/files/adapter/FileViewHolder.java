package com.xd.applocks.files.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.xd.applocks.R;

/**
 * Views of one row (or grid cell) of a hidden-items list; root is the row itself.
 */
public class FileViewHolder {
    public View root;
    public ImageView thumb;
    public TextView title;
    public TextView subtitle;
    public CheckBox checkBox;

    public FileViewHolder(View root) {
        this.root = root;
        thumb = (ImageView) root.findViewById(R.id.iv_file_thumb);
        title = (TextView) root.findViewById(R.id.tv_file_title);
        subtitle = (TextView) root.findViewById(R.id.tv_file_subtitle);
        checkBox = (CheckBox) root.findViewById(R.id.cb_file_select);
    }
}
