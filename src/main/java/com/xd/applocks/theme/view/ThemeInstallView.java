/*
 * Shows the installed themes in a grid and lets the user switch the active one. After inflation,
 * the view takes the list from ThemeManager, binds it through an inner adapter, and reads from the
 * hosting Activity's intent whether it was opened from the unlock screen. A tap clears the current
 * flag on the listed themes, then either marks and saves the tapped theme or restores the flag on
 * the theme already in use. The unlock flag then decides whether the Activity just finishes or the
 * app is started again from its launch intent.
 */
package com.xd.applocks.theme.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.theme.ThemeInfo;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.utils.ToastUtils;

import java.util.List;

public class ThemeInstallView extends FrameLayout implements AdapterView.OnItemClickListener {

    /**
     * List returned by ThemeManager at inflation; the adapter draws from it and onItemClick
     * changes each entry's current flag in place, so the grid's select marker follows those flags.
     */
    private List<ThemeInfo> themes;
    private GridView gridView;
    private InstallAdapter adapter;

    /**
     * True when the hosting Activity was started with extra_unlock_activity set; a tap then closes
     * the Activity instead of relaunching the app.
     */
    private boolean fromUnlock = false;

    /**
     * Only the two-argument constructor stores this, and that is the constructor used when the
     * view is inflated from XML; the adapter, the Activity casts and startActivity all read it.
     */
    private Context context;

    public ThemeInstallView(Context context) {
        super(context);
    }

    public ThemeInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ThemeInstallView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs context to be the hosting Activity; the extra defaults to false when absent.
     */
    private void readUnlockFlag() {
        Activity activity = (Activity) this.context;
        Intent intent = activity.getIntent();
        fromUnlock = intent.getBooleanExtra(
                "extra_unlock_activity", false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The list has to be in place before the adapter is set, because getCount reads its size
        // directly.
        themes = ThemeManager.getInstance().getThemes();

        gridView = (GridView) findViewById(R.id.theme_install_grid_view);
        adapter = new InstallAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        readUnlockFlag();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clears every current flag first, so that only the theme flagged below carries the select
        // marker when the grid redraws.
        if (themes != null && position < themes.size()) {
            //将数据库中其他主题设置成false
            for (ThemeInfo theme : themes) {
                theme.setCurrent(false);
            }
        }

        ThemeInfo theme = themes.get(position);

        String currentPkg = ThemeManager.getInstance().getCurrentTheme()
                .getPackageName();
        // A switch happens only when the active package name is non-empty and differs; for
        // example, with A active, tapping B makes B current, while tapping A or having an empty
        // active name goes to the else branch.
        if (!TextUtils.isEmpty(currentPkg)
                && !currentPkg.equals(theme.getPackageName())) {
            theme.setCurrent(true);    //设置自己为当前皮肤

            ThemeManager.getInstance().saveAndApplyTheme(theme);
            // Redraws the cells so the select marker moves to the newly flagged theme.
            adapter.notifyDataSetChanged();

            // From the unlock screen, RESULT_OK tells the caller the theme changed before this
            // Activity closes.
            if (fromUnlock) { //解锁返回,直接关闭,切换皮肤
                ((Activity) context).setResult(Activity.RESULT_OK);
                ((Activity) context).finish();
            } else {
                // Otherwise the app's own launch intent is started with FLAG_ACTIVITY_CLEAR_TASK,
                // which clears the activities of the existing task.
                Intent appIntent = context.getPackageManager()
                        .getLaunchIntentForPackage(
                                AppLockApplication.getInstance().getPackageName());
                appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(appIntent);
            }
        } else { //正在使用该皮肤
            // The in-use theme gets back the flag cleared above.
            ThemeManager.getInstance().getCurrentTheme().setCurrent(true);
            // From the unlock screen the Activity closes without setting a result; in both cases
            // the toast says the theme is already in use.
            if (fromUnlock) {//解锁返回,关闭
                ((Activity) context).finish();
            }
            ToastUtils.showToast("正在使用该主题");
        }
    }


    /**
     * Binds themes to grid cells, with the position used as the item id.
     */
    class InstallAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InstallViewHolder holder;
            View view;
            // View-holder reuse: a new cell is inflated and its two image views are cached in its
            // tag, while a recycled cell takes them back from the tag.
            if (convertView == null) {
                holder = new InstallViewHolder();
                view = View.inflate(context, R.layout.theme_install_item, null);

                holder.previewView = (ImageView) view.findViewById(R.id.theme_install_preview);
                holder.selectView = (ImageView) view.findViewById(R.id.theme_install_select);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (InstallViewHolder) view.getTag();
            }

            ThemeInfo theme = themes.get(position);
            holder.previewView.setImageDrawable(theme.getIcon());
            // GONE rather than INVISIBLE, so the marker takes no layout space on cells that are
            // not current.
            if (theme.isCurrent()) {
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.GONE);
            }
            return view;
        }


        class InstallViewHolder {
            ImageView previewView;
            ImageView selectView;
        }

    }


}
