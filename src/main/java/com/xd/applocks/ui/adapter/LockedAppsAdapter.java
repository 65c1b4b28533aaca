/*
 * Lists the locked apps and lets the user unlock one through a confirm dialog. setItems copies the
 * given list and starts loadAppInfo, whose background task fills in each item's icon, name and
 * ApplicationInfo and collects the packages it cannot read; onFinish then removes those on the
 * main thread, calls onLoaded and redraws. getView stores each row's position in the tag of its
 * item view, and the shared click listener reads that tag back to find the row. Confirming the
 * dialog passes the item to onUnlock and then removes that row by index.
 */
package com.xd.applocks.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.model.AbstractLoader;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class LockedAppsAdapter extends BaseAdapter {
    public static final String TAG = "g";
    /**
     * 加锁的应用列表
     */
    private List<CommLockInfo> lockedItems = new ArrayList<>();
    private PackageManager packageManager;
    private ConfirmDialog dialog;
    private Activity activity;
    private OnUnlockListener listener;
    /**
     * Time of the last accepted row click, from SystemClock.elapsedRealtime; it starts at 0, and
     * ignored clicks do not change it.
     */
    private long lastClickTime;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks less than 1000 ms after the last accepted one are dropped: with lastClickTime
            // at 5000, a click at 5600 returns here, while one at 6200 passes (1200 ms later) and
            // becomes the new lastClickTime.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // The tag is the Integer position that getView stored on this row's item view; the
            // cast unboxes it.
            int pos = (int) v.getTag();
            CommLockInfo lockedAppItem = (CommLockInfo) getItem(pos);
            showUnlockDialog(pos, lockedAppItem);
        }
    };

    public LockedAppsAdapter(Activity activity) {
        this.activity = activity;
        this.packageManager = this.activity.getPackageManager();
        // One dialog is built here and reused for every row; showUnlockDialog only swaps its
        // confirm listener.
        setupDialog();
    }

    /**
     * 后台加载应用的图标和名称，无法获取信息的应用从列表中移除
     */
    private void loadAppInfo() {
        // The background reads a copy and only collects the rows to drop; the shown list is
        // changed on the main thread in onFinish.
        final List<CommLockInfo> items = new ArrayList<>(lockedItems);
        final List<CommLockInfo> gone = new ArrayList<>();
        AbstractLoader.execute(new AbstractLoader.ActionTask() {
            @Override
            @SuppressLint("WrongConstant")
            public Object run() {
                // Rows whose app info cannot be read are collected for removal.
                for (int i = 0; i < items.size(); ++i) {
                    CommLockInfo item = items.get(i);
                    ApplicationInfo applicationInfo = null;
                    try {
                        applicationInfo = packageManager.getApplicationInfo(item.getPackageName(), 29151);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // A failed lookup leaves applicationInfo null, so a package that is not found
                    // goes into gone instead of ending the loop.
                    if (applicationInfo != null && packageManager.getApplicationIcon(applicationInfo) != null) {
                        // The copy holds the same item objects as lockedItems, so these setters
                        // fill in the rows the list shows.
                        item.setIcon(applicationInfo.loadIcon(packageManager));
                        item.setAppName(applicationInfo.loadLabel(packageManager).toString());
                        item.setAppInfo(applicationInfo);
                    } else {
                        gone.add(item);
                    }
                }
                return gone;
            }

            @Override
            public void onFinish(Object result) {
                // The list is redrawn whether or not a listener is set. onLoaded runs before the
                // redraw.
                lockedItems.removeAll(gone);
                if (listener != null) {
                    listener.onLoaded();
                }
                notifyDataSetChanged();
            }
        });
    }

    private void showUnlockDialog(final int position, final CommLockInfo item) {
        if (dialog != null) {
            dialog.show();
            // The listener is replaced on each show, so confirming acts on the position and item
            // of the most recent click.
            dialog.setConfirmListener(new ConfirmDialog.DialogClickListener() {
                @Override
                public void onClick(ConfirmDialog dialog, View v) {
                    // With no listener set, confirming changes nothing and leaves the dialog open.
                    if (listener != null) {
                        listener.onUnlock(item);
                        // remove(int) drops by index, using the position stored on the clicked
                        // row.
                        lockedItems.remove(position);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    private void setupDialog() {
        dialog = new ConfirmDialog(activity, R.style.Custom_dialog);
        dialog.setTitleText(activity.getString(R.string.dlg_unlock_title))
                .setMessage((activity.getString(R.string.dlg_unlock_tips)))
                .setConfirmText(activity.getString(R.string.lockpattern_continue_button_text))
                .setCancelText(activity.getString(R.string.cancel))
                .build();
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        this.listener = listener;
    }

    /**
     * 设置加锁的应用列表
     */
    public void setItems(List<CommLockInfo> lockedItems) {
        // Copying into the adapter's own list keeps later changes to the caller's list away from
        // the rows, and each call starts a fresh background load.
        this.lockedItems.clear();
        this.lockedItems.addAll(lockedItems);
        loadAppInfo();
    }

    @Override
    public int getCount() {
        return lockedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return lockedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LockedAppViewHolder viewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_locked_apps, null);
            viewHolder = new LockedAppViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LockedAppViewHolder) convertView.getTag();
        }

        CommLockInfo item = (CommLockInfo) getItem(position);
        // The icon and title are written only once the item carries the app info that loadAppInfo
        // sets.
        if (item.getAppInfo() != null) {
            viewHolder.iconView.setImageDrawable(item.getIcon());
            viewHolder.titleView.setText(item.getAppName());
        }
        viewHolder.lockCheckBox.setChecked(item.getIsLocked());
        // The lock drawable is read from the current theme on every bind.
        viewHolder.lockCheckBox.setBackground(ThemeManager.getInstance().getCurrentTheme().getLockDrawable());
        // This tag is what onClickListener reads; it is rewritten on each bind because recycled
        // views move between positions.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(onClickListener);
        return convertView;
    }

    public class LockedAppViewHolder {

        View itemView;
        ImageView iconView;
        TextView titleView, detailView;
        CheckBox lockCheckBox;


        public LockedAppViewHolder(View convertView) {
            itemView = convertView.findViewById(R.id.layout_item);
            iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            detailView = (TextView) convertView.findViewById(R.id.tv_detail);
            lockCheckBox = (CheckBox) convertView.findViewById(R.id.iv_lock);
        }
    }

    /**
     * onLoaded runs after the background load has dropped unreadable apps; onUnlock runs when the
     * user confirms unlocking a row.
     */
    public interface OnUnlockListener {
        public void onLoaded();

        public void onUnlock(CommLockInfo lockedAppItem);
    }

}
