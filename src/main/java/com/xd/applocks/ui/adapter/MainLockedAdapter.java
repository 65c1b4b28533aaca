/*
 * Shows the icons of up to five locked apps in a RecyclerView and keeps the total number of locked
 * apps. init, run by both the constructor and refresh, reads the locked apps from CommLockManager
 * in the order getLockedAppsByUpdateTime returns them. It records their count, keeps the first
 * five and, on the calling thread, loads each one's icon, name and ApplicationInfo, dropping those
 * it cannot read. addItem puts a new item in front, trims the list back to five and raises the
 * count.
 */
package com.xd.applocks.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xd.applocks.R;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.service.CommLockManager;

import java.util.ArrayList;
import java.util.List;

public class MainLockedAdapter extends
        RecyclerView.Adapter<MainLockedAdapter.IconViewHolder> {
    private List<CommLockInfo> items = new ArrayList<>();
    private Activity activity;
    private CommLockManager lockService;
    private PackageManager packageManager;
    private MainAdapterListener listener;
    /**
     * Counts every locked app from the last init, not only the shown icons, and rises by one with
     * each addItem.
     */
    private int totalCount;

    public MainLockedAdapter(Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * 记录加锁应用的总数
     */
    private void setCount(List<CommLockInfo> list) {
        this.totalCount = list.size();
    }

    @SuppressLint("WrongConstant")
    private void setItems(List<CommLockInfo> list) {
        //load apps info
        for (int i = 0; i < list.size(); ++i) {
            CommLockInfo item = list.get(i);
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(item.getPackageName(), 29151);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (applicationInfo != null && packageManager.getApplicationIcon(applicationInfo) != null) {
                item.setIcon(applicationInfo.loadIcon(packageManager));
                item.setAppName(applicationInfo.loadLabel(packageManager).toString());
                item.setAppInfo(applicationInfo);
            } else {
                // list.remove(Object) drops this item, and stepping i back keeps the next element,
                // now moved into slot i, from being skipped: with [A, B, C] and B unreadable at i
                // = 1, i goes to 0, then back to 1, and C is read.
                list.remove(item);
                i--;
            }
        }

        this.items = list;
        // The constructor runs init before setListener can be called, so these callbacks fire only
        // on refresh.
        if (listener != null) {
            listener.onRefresh();
            if (items.size() == 0) {
                listener.onEmptyStateChanged(true);
            } else {
                listener.onEmptyStateChanged(false);
            }
        }
        notifyDataSetChanged();
    }

    private void init() {
        packageManager = activity.getPackageManager();
        lockService = new CommLockManager(activity);
        lockService.getCommLockInfoDao();

        List<CommLockInfo> list = lockService.getLockedAppsByUpdateTime();
        setCount(list);
        // The count is taken before trimming and before unreadable apps are dropped: with 8 locked
        // apps, totalCount is 8 and only the first 5 go to setItems; with 3, all 3 do.
        List<CommLockInfo> sublist = list.size() > 5 ? list.subList(0, 5) : list;
        setItems(sublist);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(IconViewHolder iconViewHolder, int position) {
        bindItemViewHolder(iconViewHolder, position);
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    public IconViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = activity.getLayoutInflater().inflate(R.layout.item_main_locked, null);
        return new IconViewHolder(itemView);
    }

    public void refresh() {
        init();
    }

    public void addItem(CommLockInfo item) {
        items.add(0, item);
        // With 5 icons shown, adding one makes 6 and the last is cut off, while totalCount still
        // rises by one.
        items = items.size() > 5 ? items.subList(0, 5) : items;
        totalCount++;
        notifyDataSetChanged();
    }

    public void setListener(MainAdapterListener listener) {
        this.listener = listener;
    }

    public void bindItemViewHolder(IconViewHolder viewHolder, int position) {
        CommLockInfo lockItem = items.get(position);
        // The view is updated only for items that carry an icon.
        if (lockItem.getIcon() != null) {
            viewHolder.iconView.setImageDrawable(lockItem.getIcon());
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * icon方式的view holder
     */
    public class IconViewHolder extends BaseViewHolder {
        private ImageView iconView;

        public IconViewHolder(View root) {
            super(root);
            iconView = (ImageView) root.findViewById(R.id.iv_icon);
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View v) {
            super(v);
        }
    }

    public interface MainAdapterListener {
        public void onRefresh();

        public void onEmptyStateChanged(boolean empty);
    }

}
