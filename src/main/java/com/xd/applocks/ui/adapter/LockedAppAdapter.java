/*
 * Takes every app from the application's CommLockManager, resolves each against PackageManager on
 * a background task, and swaps in the trimmed list in onFinish before redrawing. Until the first
 * load finishes, the list is empty. updateItem marks rows locked in place without reloading, and
 * taps go to the optional LockedAppClickListener.
 */
package com.xd.applocks.ui.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.model.AbstractLoader;
import com.xd.applocks.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's list of every stored app with its lock mark. Icons and labels load in the
 * background and apps that are no longer installed drop out. Tapping an unlocked row reports it;
 * locked rows ignore taps.
 */
public class LockedAppAdapter extends BaseAdapter {

    public interface LockedAppClickListener {
        void onLockClick(CommLockInfo info);
    }

    private Activity activity;
    private PackageManager packageManager;
    /**
     * Starts empty, so getCount is 0 until the first background load completes.
     */
    private List<CommLockInfo> items = new ArrayList<>();
    private LockedAppClickListener listener;

    public LockedAppAdapter(Activity activity) {
        this.activity = activity;
        this.packageManager = activity.getPackageManager();
        refresh();
    }

    public void setOnLockClickListener(LockedAppClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rereads every stored app and shows them once their icons and labels are loaded.
     */
    public void refresh() {
        // The list is fetched on the calling thread; filling and trimming happen on the worker.
        final List<CommLockInfo> apps = AppLockApplication.getInstance().getCommLockManager().getAllApps();
        AbstractLoader.execute(new AbstractLoader.ActionTask() {
            @Override
            public Object run() {
                // An index loop rather than an iterator, because entries are removed while
                // walking. The i-- after remove stops the shifted next entry from being skipped:
                // removing index 2 of 5 moves the old index 3 into slot 2, i steps back to 1 and
                // then forward to 2.
                for (int i = 0; i < apps.size(); ++i) {
                    CommLockInfo item = apps.get(i);
                    try {
                        // Flag 0 asks for no extra metadata; a package that is not installed
                        // throws NameNotFoundException and is dropped.
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(item.getPackageName(), 0);
                        item.setIcon(applicationInfo.loadIcon(packageManager));
                        item.setAppName(applicationInfo.loadLabel(packageManager).toString());
                        item.setAppInfo(applicationInfo);
                    } catch (PackageManager.NameNotFoundException e) {
                        apps.remove(i);
                        i--;
                    }
                }
                return apps;
            }

            @Override
            public void onFinish(Object result) {
                // Uses the captured list rather than the result argument; run() returned that same
                // object.
                items = apps;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the row of this app as locked.
     */
    public void updateItem(CommLockInfo info) {
        // Matches by package name, so every row with that package is marked; this path only ever
        // sets locked and never clears it.
        for (CommLockInfo item : items) {
            if (item.getPackageName().equals(info.getPackageName())) {
                item.setIsLocked(true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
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
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_applock_app, parent, false);
        }
        final CommLockInfo item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(item.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getAppName());
        ((ImageView) convertView.findViewById(R.id.iv_lock)).setImageDrawable(item.getIsLocked()
                ? ThemeManager.getInstance().getCurrentTheme().getLockDrawable()
                : ThemeManager.getInstance().getCurrentTheme().getUnlockDrawable());
        // The lock state is checked at tap time, so a row marked by updateItem stops reporting at
        // once, even before it is rebound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.getIsLocked() && listener != null) {
                    listener.onLockClick(item);
                }
            }
        });
        return convertView;
    }
}
