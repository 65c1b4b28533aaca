/*
 * Shows recommended apps, each with an icon and a checkbox badge, and reports taps to a listener.
 * The constructor keeps the caller's list and starts loadAppInfo, whose background task sets
 * ApplicationInfo on each entry it can read and collects the rest; onFinish then removes those and
 * redraws. getView sets an icon and a click handler only for entries whose info has loaded, and a
 * tap flips the badge and passes the entry's CommLockInfo to onItemSelected.
 */
package com.xd.applocks.ui.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xd.applocks.R;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.model.AbstractLoader;
import com.xd.applocks.model.RecommendAppInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    public static final String TAG = "i";
    private List<RecommendAppInfo> recommendations = new ArrayList<RecommendAppInfo>();
    private Context context;
    private PackageManager packageManager;
    /**
     * Until this is set, taps on a row do nothing, and the badge does not flip either.
     */
    private OnRecommendSelectedListener listener;

    public RecommendAdapter(Context context, List<RecommendAppInfo> list) {
        this.context = context;
        // The list is kept by reference, not copied, so removals in loadAppInfo's onFinish also
        // change the caller's list.
        this.recommendations = list;
        this.packageManager = this.context.getPackageManager();
        loadAppInfo();
    }

    /**
     * 后台加载推荐应用的信息，无法获取信息的应用从列表中移除
     */
    private void loadAppInfo() {
        // The background reads a copy and only collects the entries to drop; the shown list is
        // changed on the main thread in onFinish.
        final List<RecommendAppInfo> items = new ArrayList<>(recommendations);
        final List<RecommendAppInfo> gone = new ArrayList<>();
        AbstractLoader.execute(new AbstractLoader.ActionTask() {
            @Override
            public Object run() {
                // Entries whose package cannot be read are collected for removal.
                for (int i = 0; i < items.size(); ++i) {
                    RecommendAppInfo recomItem = items.get(i);
                    CommLockInfo item = recomItem.getInfo();
                    ApplicationInfo applicationInfo = null;
                    try {
                        // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but
                        // kept their data; a lookup that still fails leaves applicationInfo null,
                        // and the entry is dropped.
                        applicationInfo = packageManager.getApplicationInfo(item.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (applicationInfo != null && packageManager.getApplicationIcon(applicationInfo) != null) {
                        // Only the ApplicationInfo is stored; getView asks PackageManager for the
                        // icon on every bind.
                        item.setAppInfo(applicationInfo);
                    } else {
                        gone.add(recomItem);
                    }
                }
                return gone;
            }

            @Override
            public void onFinish(Object result) {
                recommendations.removeAll(gone);
                notifyDataSetChanged();
            }
        });
    }

    public void setListener(OnRecommendSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return recommendations.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift when entries are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecommendViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_recom_apps, null);
            viewHolder = new RecommendViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecommendViewHolder) convertView.getTag();
        }

        RecommendAppInfo recItem = (RecommendAppInfo) getItem(position);
        final CommLockInfo item = recItem.getInfo();
        ApplicationInfo applicationInfo = item.getAppInfo();
        // The badge is set checked on every bind, so a badge the user cleared shows checked again
        // whenever its row is redrawn.
        viewHolder.badgeCheckBox.setChecked(true);
        // The icon and click listener are set only for rows whose app info has loaded; other rows
        // drop what a recycled view still holds.
        if (applicationInfo != null) {
            viewHolder.iconView.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
            // A final copy lets the click handler reach this row's holder.
            final RecommendViewHolder finalViewHolder = viewHolder;
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The badge flips before the callback, and onItemSelected gets the same
                        // item on every tap, whether the badge is now checked or not.
                        finalViewHolder.badgeCheckBox.setChecked(!finalViewHolder.badgeCheckBox.isChecked());
                        listener.onItemSelected(item);
                    }
                }
            });
        } else {
            viewHolder.iconView.setImageDrawable(null);
            viewHolder.container.setOnClickListener(null);
        }

        return convertView;
    }


    /**
     * Receives the CommLockInfo of each tapped row whose app info has loaded.
     */
    public interface OnRecommendSelectedListener {
        void onItemSelected(CommLockInfo item);
    }

    /**
     * viewholder
     */
    public class RecommendViewHolder {

        private RelativeLayout container;
        private ImageView iconView;
        private CheckBox badgeCheckBox;

        /**
         * Finds the container that takes clicks, the icon and the badge once for each inflated row
         * view.
         */
        public RecommendViewHolder(View v) {
            iconView = (ImageView) v.findViewById(R.id.iv_app_icon);
            container = (RelativeLayout) v.findViewById(R.id.rl_item);
            badgeCheckBox = (CheckBox) v.findViewById(R.id.iv_badge);
        }
    }

}
