/*
 * Draws the settings list from SettingItem rows and acts on taps. Type-4 rows are section headers
 * with their own layout and take no clicks; every other row shares one layout and shows a switch
 * only for type 0. Switch states live in a SparseBooleanArray keyed by item id, which
 * reloadItems() fills from LockSettings, the application object and the device-policy service.
 * Both getView and onItemClick read that array, and after a tap onItemClick rereads it and
 * redraws, so results that come back later from another screen appear only when reloadItems is
 * called again.
 */
package com.xd.applocks.ui.adapter;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.helper.NotificationHelper;
import com.xd.applocks.model.SettingItem;
import com.xd.applocks.service.DeviceMyReceiver;
import com.xd.applocks.ui.activity.FingerprintCreateActivity;
import com.xd.applocks.ui.activity.GestureCreateActivity;
import com.xd.applocks.ui.activity.SecretConfig;
import com.xd.applocks.ui.widget.SingleChoiceDialog;
import com.xd.applocks.ui.widget.SwitchButton;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.LockSettings;

import java.util.Arrays;
import java.util.List;

/**
 * 设置列表：类型 4 分组标题，0 开关，1 入口，2 取值（点击选择）
 */
public class AppSettingAdapter extends BaseAdapter {

    private Activity activity;
    private List<SettingItem> items;
    /**
     * Application singleton that holds the fingerprint, security-answer and leave settings read
     * and written below.
     */
    private AppLockApplication app = AppLockApplication.getInstance();
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    /** 各开关项的状态，按设置项 id 保存，reloadItems 时重新读取 */
    private SparseBooleanArray states = new SparseBooleanArray();

    public AppSettingAdapter(Activity activity, List<SettingItem> items) {
        this.activity = activity;
        this.items = items;
        devicePolicyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin component built from DeviceMyReceiver, used both to check whether uninstall
        // protection is active and to request or remove it.
        adminComponent = new ComponentName(activity, DeviceMyReceiver.class);
        reloadItems();
    }

    /**
     * 重新读取各设置项的状态
     */
    public void reloadItems() {
        // Keys are setting item ids; id 2 holds the inverse of isNumberLock, so it is true when
        // the gesture lock is in use and its row shows the detail-on text.
        states.put(6, app.isFingerprintLockEnabled());
        states.put(2, !LockSettings.isNumberLock());
        states.put(31, LockSettings.isNotificationEnabled());
        states.put(32, LockSettings.isReminderEnabled());
        states.put(33, LockSettings.isLockNewAppEnabled());
        // The device-policy service is asked on every reload, so an admin change made in the
        // system screen shows after the next reloadItems.
        states.put(5, devicePolicyManager.isAdminActive(adminComponent));
        states.put(21, LockSettings.isIntruderPhotoEnabled());
        states.put(22, LockSettings.isWarningSoundEnabled());
        states.put(23, LockSettings.isNewAppTipsEnabled());
        states.put(24, app.getAllowedLeaveAment());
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
    public int getViewTypeCount() {
        // Two recycled layouts, header (0) and regular row (1); this mapping must match the layout
        // getView inflates for each type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType() == 4 ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are not clickable in the ListView.
        return items.get(position).getType() != 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SettingItem item = items.get(position);
        if (item.getType() == 4) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_app_setting_header, parent, false);
            }
            ((TextView) convertView).setText(item.getTitleRes());
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_app_setting, parent, false);
        }
        ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_title);
        TextView detailView = (TextView) convertView.findViewById(R.id.tv_detail);
        SwitchButton switchButton = (SwitchButton) convertView.findViewById(R.id.iv_check);

        // Ids that reloadItems never stores, such as 3 and 4, default to true and so show their
        // detail-on text.
        boolean on = states.get(item.getId(), true);
        // -1 means no icon; INVISIBLE rather than GONE keeps the icon's space, so titles line up
        // with rows that have icons.
        if (item.getIconRes() != -1) {
            iconView.setImageResource(item.getIconRes());
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
        titleView.setText(item.getTitleRes());
        // Id 25 shows the currently chosen leave time instead of fixed on/off text.
        if (item.getId() == 25) {
            detailView.setText(app.getAllowLeaveTime());
        } else {
            detailView.setText(on ? item.getDetailOnRes() : item.getDetailOffRes());
        }
        // setChecked runs for every row, shown or not, so a recycled view never keeps another
        // row's switch state.
        switchButton.setVisibility(item.getType() == 0 ? View.VISIBLE : View.GONE);
        switchButton.setChecked(on);

        // The whole row takes the tap and the switch has no listener here, so every toggle goes
        // through onItemClick and the states array.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
        return convertView;
    }

    private void onItemClick(SettingItem item) {
        // on is the state before the tap, and each toggle case writes !on; for example, id 32 with
        // reminders enabled reads true, stores setReminderEnabled(false), and the reload below
        // shows it off.
        boolean on = states.get(item.getId(), true);
        switch (item.getId()) {
            case 6: // 指纹解锁：开启时先录入验证指纹
                // Turning off is immediate; turning on only opens FingerprintCreateActivity for
                // result 102, so the stored state stays off until something enables it and
                // reloadItems runs again.
                if (on) {
                    app.setFingerprintLockEnabled(false);
                } else {
                    Intent intent = new Intent(activity, FingerprintCreateActivity.class);
                    intent.putExtra("extra_activity", true);
                    activity.startActivityForResult(intent, 102);
                }
                break;
            case 2: // 解锁方式：切换后设置对应类型的密码
                showChoice(item, Arrays.asList(activity.getString(R.string.gesure_pwd),
                        activity.getString(R.string.number_pwd)));
                // Returns without reloading, because nothing changes until the user picks a value
                // in the dialog.
                return;
            case 3: // 修改密码
                activity.startActivity(new Intent(activity, GestureCreateActivity.class)
                        .putExtra("change_flag", true));
                break;
            case 4: // 密保问题
                activity.startActivity(new Intent(activity, SecretConfig.class));
                break;
            case 31: // 通知栏快捷开关
                LockSettings.setNotificationEnabled(!on);
                // Rebuilds the notification after the flag changes.
                NotificationHelper.showNotification(activity);
                break;
            case 32:
                LockSettings.setReminderEnabled(!on);
                break;
            case 33:
                LockSettings.setLockNewAppEnabled(!on);
                break;
            case 5: // 防止卸载：激活或取消设备管理器
                // An active admin is removed at once. Activation first needs a security answer:
                // with none stored, the user is sent to SecretConfig with the uninstall hint flag;
                // otherwise the system add-admin screen starts for result 200.
                if (on) {
                    devicePolicyManager.removeActiveAdmin(adminComponent);
                } else if (EncryptUtils.isEmpty(app.getSecretAnswer())) {
                    activity.startActivity(new Intent(activity, SecretConfig.class)
                            .putExtra("extra_the_uninstall_tips", true));
                } else {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            activity.getString(R.string.pwdsetting_advance_uninstallapp_detail));
                    activity.startActivityForResult(intent, 200);
                }
                break;
            case 21:
                LockSettings.setIntruderPhotoEnabled(!on);
                break;
            case 22:
                LockSettings.setWarningSoundEnabled(!on);
                break;
            case 23:
                LockSettings.setNewAppTipsEnabled(!on);
                break;
            case 24: // 允许短暂离开，通知服务
                app.setAllowedLeaveAment(!on);
                // The service is told through a broadcast whose action and extra key are the same
                // string; the extra carries the new value.
                Intent intent = new Intent("LOCK_SERVICE_LEAVEAMENT");
                intent.putExtra("LOCK_SERVICE_LEAVEAMENT", !on);
                activity.sendBroadcast(intent);
                break;
            case 25: // 允许离开时间
                showChoice(item, Arrays.asList(activity.getResources().getStringArray(R.array.allow_leave_times)));
                return;
        }
        // Rereads every state, even for cases that only launched another screen, then redraws.
        reloadItems();
        notifyDataSetChanged();
    }

    /**
     * Shows a single-choice dialog of values. For id 25 the picked text becomes the leave time and
     * the list redraws; for id 2, the only other caller, the pick opens GestureCreateActivity in
     * change mode with number_lock set when the second entry was chosen.
     */
    private void showChoice(final SettingItem item, final List<String> values) {
        new SingleChoiceDialog(activity, R.style.Custom_dialog)
                .setTitle(activity.getString(item.getTitleRes()))
                .setCancelText(activity.getString(R.string.cancel))
                .setItems(values)
                .setOnCancelListener(new SingleChoiceDialog.OnCancelListener() {
                    @Override
                    public void onClick(SingleChoiceDialog dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setOnItemSelectedListener(new SingleChoiceDialog.OnItemSelectedListener() {
                    @Override
                    public void onClick(SingleChoiceDialog dialog, String value) {
                        dialog.dismiss();
                        if (item.getId() == 25) {
                            app.setAllowLeaveTime(value);
                            notifyDataSetChanged();
                        } else {
                            // indexOf returns the first match, so index 1 means the number option
                            // only while the two labels differ.
                            activity.startActivity(new Intent(activity, GestureCreateActivity.class)
                                    .putExtra("change_flag", true)
                                    .putExtra("number_lock", values.indexOf(value) == 1));
                        }
                    }
                }).build().show();
    }
}
