/*
 * Backs a hidden-items list in which positions below folders.size() are groups and the rest are
 * hidden items, so subclasses load both lists through setData and bind rows through bindFolder or
 * bindItem. Select mode is shared state: entering or leaving it clears every flag, rebinds all
 * rows and tells the hosting activity, which must be a BaseHideActivity since context is cast to
 * it. Selection counts cover hidden items only; group flags are cleared but never counted.
 */
package com.xd.applocks.files.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xd.applocks.R;
import com.xd.applocks.files.activity.BaseHideActivity;
import com.xd.applocks.files.video.FolderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a hidden-items screen: the groups of the current group first, then its hidden items.
 * A long press enters select mode.
 */
public abstract class BaseFileAdapter extends BaseAdapter {

    /**
     * Implemented by the row models, so this adapter and the picker adapters flip and read a flag
     * kept in the model rather than in the recycled view.
     */
    public interface Selectable {
        void setSelected(boolean selected);

        boolean isSelected();
    }

    public interface SelectionListener {
        /**
         * The group to open; null is the root.
         */
        void onItemSelected(Object item);
    }

    protected Context context;
    protected SelectionListener listener;
    protected boolean selectMode;
    /**
     * Both lists are replaced wholesale by setData; they start empty so getCount is 0 before the
     * first load.
     */
    protected List<FolderItem> folders = new ArrayList<FolderItem>();
    protected List<? extends Selectable> hiddenItems = new ArrayList<Selectable>();
    /**
     * Stays -1 until setData supplies the group being shown.
     */
    private int groupId = -1;

    public BaseFileAdapter(Context context, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract void setData(List<?> groups, List<?> hidden, int groupId);

    protected abstract void bindView(View view, int position);

    protected int getLayoutId() {
        return R.layout.item_file_hide;
    }

    @Override
    public int getCount() {
        // Groups come first: with 2 folders and 3 items, positions 0 and 1 are folders and 2 to 4
        // are items.
        return folders.size() + hiddenItems.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < folders.size()) {
            return folders.get(position);
        }
        // Offset by the folder count: position 3 with 2 folders gives hidden item 1.
        return hiddenItems.get(position - folders.size());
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
            // The holder is created once per inflated view and reused when the view is recycled,
            // so bindView must reset every field it touches.
            view.setTag(new FileViewHolder(view));
        }
        bindView(view, position);
        return view;
    }

    void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectedItems() {
        List<T> selected = new ArrayList<T>();
        for (Selectable item : hiddenItems) {
            if (item.isSelected()) {
                selected.add((T) item);
            }
        }
        return selected;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    void enterSelectMode(Context context) {
        selectMode = true;
        // Flags are cleared before rebinding so no row enters select mode already checked.
        clearSelection();
        notifyDataSetChanged();
        ((BaseHideActivity) context).onSelectModeChanged(true);
    }

    public void exitSelectMode() {
        selectMode = false;
        // Leaving select mode drops all flags, so a later entry starts from nothing.
        clearSelection();
        notifyDataSetChanged();
        ((BaseHideActivity) context).onSelectModeChanged(false);
    }

    void onSelectionChanged() {
        ((BaseHideActivity) context).onSelectionChanged(getSelectedItems().size());
    }

    /**
     * Binds an item row: in select mode a tap toggles it; otherwise a tap runs open and a long
     * press enters select mode (unconsumed, so the tap that follows selects the item).
     */
    protected void bindItem(final FileViewHolder holder, final Selectable item, View.OnClickListener open) {
        // Checkbox state is set before the mode branch so a recycled row never shows the previous
        // item's tick.
        holder.checkBox.setChecked(item.isSelected());
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(!item.isSelected());
                    holder.checkBox.setChecked(item.isSelected());
                    onSelectionChanged();
                }
            });
            // Removed so a long press in select mode does not re-enter it and clear the picks made
            // so far.
            holder.root.setOnLongClickListener(null);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.root.setOnClickListener(open);
            holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    enterSelectMode(context);
                    return false;
                }
            });
        }
    }

    /**
     * Binds a group row: a tap opens the group, or flips its flag in select mode.
     */
    protected void bindFolder(FileViewHolder holder, final FolderItem folder) {
        holder.thumb.setImageResource(R.drawable.folder);
        holder.title.setText(folder.getName());
        holder.subtitle.setText("");
        holder.checkBox.setVisibility(View.GONE);
        // Group rows never start select mode, and the long-press listener left by a recycled item
        // row must not linger.
        holder.root.setOnLongClickListener(null);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode the group's flag flips, but no checkbox is shown and no selection
                // count is sent.
                if (selectMode) {
                    folder.setSelected(!folder.isSelected());
                } else if (listener != null) {
                    listener.onItemSelected(folder);
                }
            }
        });
    }

    /**
     * Resets groups as well as items, though getSelectedItems reads only items.
     */
    private void clearSelection() {
        for (FolderItem folder : folders) {
            folder.setSelected(false);
        }
        for (Selectable item : hiddenItems) {
            item.setSelected(false);
        }
    }
}
