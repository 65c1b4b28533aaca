/*
 * Shows each smart lock in a RecyclerView row and handles the row's actions. Binding fills the
 * title, Wi-Fi name, time range, switch and type icon from a SmartLockInfo, while the row's menu
 * and switch area either pass the lock to an OnItemActionListener or change it directly. Tapping
 * the switch area toggles only locks of type type_other, saving the change through a
 * SmartLockManager after canEnable, with isDisjoint and parseTime, checks that its time range does
 * not overlap other locks. The list given to the constructor is kept and changed in place by
 * updateItem, removeItem and addItem, and removeItem also deletes the lock through the manager.
 */
package com.xd.applocks.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.LayoutRipple;
import com.gc.materialdesign.views.Switch;
import com.xd.applocks.R;
import com.xd.applocks.data.SmartLockInfo;
import com.xd.applocks.service.SmartLockManager;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.widget.actionview.ActionView;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.ToastUtils;

import java.util.List;

public class SmartLockAdapter extends RecyclerView.Adapter {

    public final static String TAG = "k";
    private Context context;
    private List<SmartLockInfo> smartLockInfos;
    private SmartLockManager lockService;
    private OnItemActionListener listener;

    public SmartLockAdapter(Context context, List<SmartLockInfo> smartLockInfos) {
        this.context = context;
        this.smartLockInfos = smartLockInfos;
        // The manager is created and initialised before any binding, because the switch handler,
        // canEnable and removeItem use it to save, query and delete locks.
        lockService = new SmartLockManager(context);
        lockService.init();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 创建ViewHolder
     */
    public ModeViewHolder createHolder(ViewGroup parent, final int viewType) {

        // Inflating with a null parent means the root's layout_* attributes in the item layout are
        // not resolved against the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_smart_lock_list, null);

        return new ModeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ModeViewHolder) holder, position);
    }

    /**
     * 绑定Item 数据
     */
    public void bindItem(final ModeViewHolder holder, final int position) {

        // The position is held as final and used by the click handlers below, so it keeps its
        // bound value until the row is rebound; removeItem refreshes the rows that follow for this
        // reason.
        final SmartLockInfo info = smartLockInfos.get(position);
        holder.titleView.setText(info.getTitle());

        if (info.getWifiName() != null) {
            holder.wifiView.setText(info.getWifiName());
        } else {
            holder.wifiView.setText("");
        }

        // Only the start time is tested; when it is set, both times are joined with a tilde, so
        // 08:00 and 18:00 show as 08:00~18:00.
        if (!EncryptUtils.isEmpty(info.getStartTime())) {
            holder.timeView.setText(
                    info.getStartTime() +
                            "~" +
                            info.getEndTime());
        } else {
            holder.timeView.setText("");
        }

        holder.switchView.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());
        holder.switchView.setChecked(info.getIsOpen());

        final Drawable drawable = ThemeManager.getInstance().getCurrentTheme().getIconBg();

        // Open locks get the theme's icon background and closed ones a gray circle; the switch
        // handler repeats this choice after each toggle.
        if (info.getIsOpen()) {
            holder.iconContainer.setBackground(drawable);
        } else {
            holder.iconContainer.setBackgroundResource(R.drawable.bg_circle_gray);
        }

        String type = info.getType();
        // Only these four types set an icon; any other type leaves the image the recycled view
        // already showed.
        switch (type) {
            case "type_home":
                holder.iconView.setImageResource(R.drawable.ic_home);
                break;

            case "type_company":
                holder.iconView.setImageResource(R.drawable.ic_company);
                break;
            case "type_sleep":
                holder.iconView.setImageResource(R.drawable.ic_sleep);
                break;
            case "type_other":
                holder.iconView.setImageResource(R.drawable.ic_customize);
                break;
        }

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu = new PopupMenu(context, holder.moreButton);
                // 通过这个生成器拿到一个菜单
                Menu menu = popupMenu.getMenu();
                MenuInflater menuInflater = popupMenu.getMenuInflater();

                // 解析菜单的xml文件
                menuInflater.inflate(R.menu.popup_menu, menu);

                // Both menu entries only hand the lock and its bound position to the listener,
                // which does the editing or removal; with no listener set, the tap is consumed and
                // nothing happens.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.smart_lock_edit:

                                if (listener != null) {
                                    listener.onEdit(position, info);
                                    info.getType().equals("type_other");
                                }
                                break;

                            case R.id.smart_lock_delete:

                                if (listener != null) {
                                    listener.onDelete(position, info);
                                }
                                break;
                        }
                        return true;
                    }
                });

                popupMenu.show();

            }
        });

        // Only locks of type type_other are toggled here; a tap on any other type opens editing
        // through the listener instead.
        holder.switchRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!info.getType().equals("type_other")) {
                    if (listener != null) {
                        listener.onEdit(position, info);
                    }
                    return;
                }

                // The switch view's state, not info, decides the direction, and each branch
                // updates info before saving it through the manager, so the stored lock and the
                // display agree.
                if (holder.switchView.isCheck()) {
                    holder.switchView.setChecked(false);
                    info.setIsOpen(false);
                    lockService.updateSmartLock(info);
                    holder.iconContainer.setBackgroundResource(R.drawable.bg_circle_gray);
                    ToastUtils.showToast(String.format(context.getString(R.string.smart_lock_close), info.getTitle()));

                } else {

                    // A refused enable leaves the lock closed and unsaved, and resets the switch
                    // and icon to the off look.
                    if (!canEnable(info)) {
                        ToastUtils.showToast(context.getString(R.string.smart_lock_can_not_open));

                        holder.switchView.setChecked(false);
                        holder.iconContainer.setBackgroundResource(R.drawable.bg_circle_gray);
                        return;
                    }

                    info.setIsOpen(true);
                    lockService.updateSmartLock(info);
                    holder.switchView.setChecked(true);
                    holder.iconContainer.setBackground(drawable);
                    ToastUtils.showToast(String.format(context.getString(R.string.smart_lock_open), info.getTitle()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return smartLockInfos.size();
    }

    /**
     * 更新某一条
     */
    public void updateItem(int position, SmartLockInfo info) {
        // Only the in-memory list changes here; nothing is saved through the manager.
        smartLockInfos.set(position, info);
        notifyItemChanged(position);
    }

    /**
     * 删除某一项
     */
    public void removeItem(int position, SmartLockInfo info) {
        // The item leaves the list before the notifications, and the range change rebinds every
        // later row so its captured position moves down; with 5 items and position 1, rows 1 to 3
        // are rebound.
        smartLockInfos.remove(position);
        lockService.deleteById(info.getId());
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, smartLockInfos.size() - position);
    }

    /**
     * 添加
     */
    public void addItem(SmartLockInfo info) {
        // Appending makes the new index size minus one, so going from 4 items to 5 notifies index
        // 4; the lock is not saved through the manager here.
        smartLockInfos.add(info);
        notifyItemInserted(smartLockInfos.size() - 1);
        notifyItemRangeChanged(smartLockInfos.size() - 1, 1);
    }

    /**
     * Looks up each row view once, so every later bind reuses the references.
     */
    public class ModeViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView timeView;
        private TextView wifiView;
        private ActionView moreButton;
        private ImageView iconView;
        private Switch switchView;
        private LayoutRipple switchRipple;
        private FrameLayout iconContainer;

        public ModeViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_mode_title);
            wifiView = (TextView) itemView.findViewById(R.id.tv_mode_wifi);
            timeView = (TextView) itemView.findViewById(R.id.tv_mode_time);
            switchView = (Switch) itemView.findViewById(R.id.iv_onoff);
            moreButton = (ActionView) itemView.findViewById(R.id.btn_more);
            iconContainer = (FrameLayout) itemView.findViewById(R.id.fl_icon);
            switchRipple = (LayoutRipple) itemView.findViewById(R.id.fl_onoff);
        }
    }

    private int parseTime(String time) {
        // Drops the colons and reads the digits as one number, so 08:30 becomes 830 and 23:15
        // becomes 2315, which lets times compare as integers; any other non-digit character makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(time.replace(":", ""));
    }

    // 检查该智能锁的时间段是否与其他智能锁冲突
    private boolean canEnable(SmartLockInfo info) {

        // Without a Wi-Fi name the lock is checked against every stored lock; with one, only
        // against locks on the same Wi-Fi. The lock's own record is skipped by id, and the other
        // locks' open state is not consulted.
        boolean allowed = true;

        if (EncryptUtils.isEmpty(info.getWifiName())) {

            List<SmartLockInfo> lockInfos = lockService.getAllSmartLocks();
            if (lockInfos != null && lockInfos.size() > 0) {

                for (SmartLockInfo other : lockInfos) {

                    if (other.getId().equals(info.getId())) {
                        continue;
                    }

                    // In this branch, a missing start or end on either side lets the pair pass,
                    // and checking moves on to the next lock.
                    if (EncryptUtils.isEmpty(info.getStartTime())
                            || EncryptUtils.isEmpty(info.getEndTime())
                            || EncryptUtils.isEmpty(other.getStartTime())
                            || EncryptUtils.isEmpty(other.getEndTime())) {
                        allowed = true;
                        continue;
                    }

                    if (!isDisjoint(info, other)) {
                        return false;
                    }
                }
            }

        } else {

            List<SmartLockInfo> lockInfos = lockService.getSmartLocksByWifi(info.getWifiName());
            if (lockInfos != null && lockInfos.size() > 0) {

                for (SmartLockInfo other : lockInfos) {

                    if (other.getId().equals(info.getId())) {
                        continue;
                    }

                    // For a shared Wi-Fi, a missing time on either side refuses the enable
                    // outright.
                    if (EncryptUtils.isEmpty(info.getStartTime())
                            || EncryptUtils.isEmpty(info.getEndTime())
                            || EncryptUtils.isEmpty(other.getStartTime())
                            || EncryptUtils.isEmpty(other.getEndTime())) {
                        return false;
                    }

                    if (!isDisjoint(info, other)) {
                        return false;
                    }
                }
            }
        }


        return allowed;
    }

    // 两个时间段的起止时间都不落在对方时间段内时返回 true
    private boolean isDisjoint(SmartLockInfo first, SmartLockInfo second) {

        // Each time becomes an HHMM integer, so 22:00 is 2200.
        int firstStart = parseTime(first.getStartTime());
        int firstEnd = parseTime(first.getEndTime());

        int secondStart = parseTime(second.getStartTime());
        int secondEnd = parseTime(second.getEndTime());

        // A start later than its end means the range crosses midnight, so 2400 is added to the
        // end: 22:00 to 06:00 becomes 2200 to 3000.
        if (firstStart > firstEnd) {
            firstEnd += 2400;
        }

        if (secondStart > secondEnd) {
            secondEnd += 2400;
        }

        // With a first range of 2200 to 3000 and a second of 800 to 900, neither endpoint of the
        // first lies in the second, so this returns true. Each range is also compared a day later,
        // so 100 to 500 (2500 to 2900) is found inside 2200 to 3000.
        return !((firstStart >= secondStart && firstStart <= secondEnd) || ((firstEnd >= secondStart && firstEnd <= secondEnd))
                || (secondStart >= firstStart && secondStart <= firstEnd) || (secondEnd >= firstStart && secondEnd <= firstEnd)
                || (firstStart + 2400 <= secondEnd && secondStart <= firstEnd + 2400) || (secondStart + 2400 <= firstEnd && firstStart <= secondEnd + 2400));
    }

    /**
     * Without a listener, the menu entries and the switch taps on locks that are not type_other do
     * nothing.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the position the row had when it was bound and the SmartLockInfo
     * shown there.
     */
    public interface OnItemActionListener {

        void onEdit(int position, SmartLockInfo info);

        void onDelete(int position, SmartLockInfo info);
    }
}
