/*
 * Backs a picker list whose items each implement Selectable, keeping the selected flag in the item
 * so it survives view recycling and data refreshes. getView inflates a row once and tags it with a
 * ThumbnailViewHolder that subclasses fill in bindView. Selection changes made here and by
 * subclass taps end in onSelectionChanged, which reports the count of selected items to the
 * listener.
 */
package com.xd.applocks.files.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.files.adapter.BaseFileAdapter.Selectable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a picker: device items that can be selected one by one or all at once.
 */
public abstract class BaseThumbnailAdapter extends BaseAdapter {

    public interface ThumbnailListener {
        void onSelectionChanged(int selectedCount);
    }

    public static class ThumbnailViewHolder {
        /**
         * Set by subclasses to the bound model; this class does not read it.
         */
        public Object item;
        public ImageView thumb;
        public TextView title;
        public TextView subtitle;
        public CheckBox checkBox;
        /**
         * The whole row, so a tap anywhere on it reaches the click listener.
         */
        public View clickArea;

        public ThumbnailViewHolder(View root) {
            clickArea = root;
            thumb = (ImageView) root.findViewById(R.id.iv_file_thumb);
            title = (TextView) root.findViewById(R.id.tv_file_title);
            subtitle = (TextView) root.findViewById(R.id.tv_file_subtitle);
            checkBox = (CheckBox) root.findViewById(R.id.cb_file_select);
        }
    }

    protected Context context;
    protected ThumbnailListener listener;
    /**
     * May be null; getCount, selectAll and getSelectedItems treat null as an empty list.
     */
    protected List<?> items;

    public BaseThumbnailAdapter(Context context, ThumbnailListener listener, List<?> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    protected abstract void bindView(View view, int position);

    protected int getLayoutId() {
        return R.layout.item_file_hide;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            view.setTag(new ThumbnailViewHolder(view));
        }
        bindView(view, position);
        return view;
    }

    public void setItems(List<?> items) {
        this.items = items;
        notifyDataSetChanged();
        // A new list may already hold selected items, so the count is reported again.
        onSelectionChanged();
    }

    public void selectAll(boolean selected) {
        if (items != null) {
            for (Object item : items) {
                ((Selectable) item).setSelected(selected && isSelectable(item));
            }
        }
        notifyDataSetChanged();
        onSelectionChanged();
    }

    /** Whether check-all picks item; every item by default. */
    protected boolean isSelectable(Object item) {
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectedItems() {
        List<T> selected = new ArrayList<T>();
        if (items != null) {
            for (Object item : items) {
                // Every element must implement Selectable or this cast throws.
                if (((Selectable) item).isSelected()) {
                    selected.add((T) item);
                }
            }
        }
        return selected;
    }

    protected void onSelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged(getSelectedItems().size());
        }
    }
}
