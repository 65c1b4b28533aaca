/*
 * Builds the app-lock page: a list of apps under a header that holds the locked-icon strip and
 * count, Wi-Fi and Bluetooth lock toggles, recommended apps to lock, an uninstall-protection
 * warning and a promo image. onCreateView runs initViews, setupAdBanner and initContent in that
 * order. initViews must come first because inflateHeader reads appLockManager, and initContent
 * uses the adapter and dialog that initViews creates. Locking an app, from either the list or the
 * recommendations, updates the icon adapter, the list adapter, the count text and the lock manager
 * together, and only happens once usage-stats permission is granted. Returning from
 * LockAppActivity with request code 100 reloads all of them.
 */
package com.xd.applocks.ui.fragment;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.LayoutRipple;
import com.umeng.analytics.MobclickAgent;
import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.helper.NotificationHelper;
import com.xd.applocks.model.RecommendAppInfo;
import com.xd.applocks.service.BluetoothUnlockManager;
import com.xd.applocks.service.CommLockManager;
import com.xd.applocks.service.DeviceMyReceiver;
import com.xd.applocks.service.SmartLockManager2;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.adapter.LockedAppAdapter;
import com.xd.applocks.ui.adapter.MainLockedAdapter;
import com.xd.applocks.ui.adapter.RecommendAppAdapter;
import com.xd.applocks.ui.activity.LockAppActivity;
import com.xd.applocks.ui.activity.PermissionRequestActivity;
import com.xd.applocks.ui.activity.SecretConfig;
import com.xd.applocks.ui.widget.ConfirmDialog;
import com.xd.applocks.utils.CustomLinearLayoutManager;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.LockSettings;
import com.xd.applocks.utils.PermissionUtils;
import com.xd.applocks.utils.PrefUtil;
import com.xd.applocks.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用锁
 */

public class AppLockFragment extends Fragment {

    private ListView appList;
    private View headerView;
    private RelativeLayout iconLayout, lockedLayout, secondIconLayout, recommendLayout;
    private TextView lockedNumText;
    private RecyclerView lockedAppsView, recommendView;
    private LinearLayout lockedContainer;

    private CheckBox wifiCheckBox, btCheckBox;
    private LayoutRipple wifiRipple, btRipple;

    private LockedAppAdapter lockedAppAdapter;
    private MainLockedAdapter lockedIconAdapter;
    private RecommendAppAdapter recommendAdapter;
    private View rootView;
    private ImageView closeButton,readIcon,adImage;
    private RelativeLayout warnLayout;

    /**
     * Device-admin component for DeviceMyReceiver; onResume checks it against devicePolicyManager
     * to decide whether the uninstall warning appears.
     */
    private ComponentName adminComponent;
    private DevicePolicyManager devicePolicyManager;
    private CommLockManager appLockManager;

    /**
     * Built once in createUnlockDialog and shared by the Wi-Fi and Bluetooth toggles; only the
     * confirm listener changes between uses.
     */
    private ConfirmDialog unlockDialog;
    /**
     * Reassigned to the manager's list on every refreshRecommendations call, so it is rebuilt each
     * time rather than filled in place.
     */
    private List<RecommendAppInfo> recommendList = new ArrayList<>();

    /**
     * Turning a toggle off needs confirmation. Position 0 is Wi-Fi and 1 is Bluetooth; any other
     * value only dismisses the dialog. The listener is replaced on each call, so the position from
     * the latest tap wins. The checkbox, the manager flag and the background change only when the
     * user confirms; cancelling leaves the toggle locked.
     */
    private void confirmUnlock(final int position) {
        if (unlockDialog != null) {
            unlockDialog.show();
            unlockDialog.setConfirmListener(new ConfirmDialog.DialogClickListener() {
                @Override
                public void onClick(ConfirmDialog dialog, View view) {
                    switch (position) {
                        case 0:
                            wifiCheckBox.setChecked(false);
                            SmartLockManager2.getInstance().setWifiLocked(false);
                            // The background is swapped along with the checked state, because the
                            // theme's lock and unlock drawables are applied by hand wherever the
                            // state changes.
                            wifiCheckBox.setBackground(ThemeManager.getInstance().getCurrentTheme().getUnlockDrawable());
                            break;
                        case 1:
                            btCheckBox.setChecked(false);
                            BluetoothUnlockManager.getInstance().setBluetoothLocked(false);
                            btCheckBox.setBackground(ThemeManager.getInstance().getCurrentTheme().getUnlockDrawable());
                            break;
                    }
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Also fetches the shared lock manager. This must happen before initContent, because
     * inflateHeader calls appLockManager.getLockedApps().
     */
    private void initViews(View parent) {
        readIcon = parent.findViewById(R.id.iv_read);
        lockedAppAdapter = new LockedAppAdapter(getActivity());
        appList = parent.findViewById(R.id.lv_apps);
        appLockManager = AppLockApplication.getInstance().getCommLockManager();
        createUnlockDialog();
    }
    /**
     * Shows the floating promo icon until it has been tapped once. The tap stores the "read"
     * preference, so later launches hide the icon. Each display and each tap is logged as an
     * analytics event under the same key with a different value.
     */
    private void setupAdBanner(){
        if (PrefUtil.getInstance().getBoolean("read")){
            readIcon.setVisibility(View.GONE);
        }else{
            readIcon.setVisibility(View.VISIBLE);
            Map<String, String> map = new HashMap<String, String>();
            map.put("applock_悬浮广告", "展示");
            MobclickAgent.onEvent(getActivity(), "hutui", map);
        }
        readIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppStore();
                Map<String, String> map = new HashMap<String, String>();
                map.put("applock_悬浮广告", "点击");
                MobclickAgent.onEvent(getActivity(), "hutui", map);
                PrefUtil.getInstance().putBoolean("read",true);
                readIcon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Inflates the header first, because every later statement uses the views and adapters that
     * inflateHeader assigns.
     */
    private void initContent(View parent) {
        inflateHeader();
        setupAdClose();
        refreshRecommendations();
        // The header is added before setAdapter, the order that older ListView versions require
        // for header views.
        appList.addHeaderView(headerView);
        appList.setAdapter(lockedAppAdapter);
        lockedNumText.setText(String.format(getString(R.string.lock_num),lockedIconAdapter.getTotalCount()));
        // The icon strip consumes every touch and opens LockAppActivity on press, so its items
        // never get their own clicks or scrolling. Request code 100 is matched in
        // onActivityResult.
        lockedAppsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        Intent intent = new Intent(getActivity(), LockAppActivity.class);
                        startActivityForResult(intent, 100);
                    }
                }
                return true;
            }
        });
        lockedNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LockAppActivity.class);
                startActivityForResult(intent, 100);
            }
        });
        // Hides the locked section when the icon adapter reports it has become empty; onRefresh
        // needs no action here.
        lockedIconAdapter.setListener(new MainLockedAdapter.MainAdapterListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                lockedLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        // Without usage-stats permission, nothing is locked and the permission screen opens
        // instead. Otherwise the icon strip gains the app, its list row is updated, the count is
        // redrawn from the icon adapter's total, the manager records the lock, and a toast names
        // the app.
        lockedAppAdapter.setOnLockClickListener(new LockedAppAdapter.LockedAppClickListener() {
            @Override
            public void onLockClick(CommLockInfo info) {
                if (PermissionUtils.hasUsageStatsPermission(getActivity())) {
                    lockedLayout.setVisibility(View.VISIBLE);
                    lockedIconAdapter.addItem(info);
                    lockedAppAdapter.updateItem(info);
                    lockedNumText.setText(String.format(getString(R.string.lock_num),lockedIconAdapter.getTotalCount()));
                    appLockManager.lockApp(info.getPackageName());
                    ToastUtils.showToast(String.format(getString(R.string.had_lock_tips), info.getAppName()));
                } else {
                    Intent intent = new Intent(getActivity(), PermissionRequestActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        iconLayout.setBackground(ThemeManager.getInstance().getCurrentTheme().getIconBg());
        secondIconLayout.setBackground(ThemeManager.getInstance().getCurrentTheme().getIconBg());
        // Both toggles start from the state the managers hold, with the lock or unlock drawable
        // chosen to match.
        wifiCheckBox.setChecked(SmartLockManager2.getInstance().getWifiLocked());
        wifiCheckBox.setBackground(wifiCheckBox.isChecked() ? ThemeManager.getInstance().getCurrentTheme().getLockDrawable() : ThemeManager.getInstance().getCurrentTheme().getUnlockDrawable());
        btCheckBox.setChecked(BluetoothUnlockManager.getInstance().isBluetoothLocked());
        btCheckBox.setBackground(btCheckBox.isChecked() ? ThemeManager.getInstance().getCurrentTheme().getLockDrawable() : ThemeManager.getInstance().getCurrentTheme().getUnlockDrawable());
        // Locking takes effect at once with a toast; unlocking goes through confirmUnlock(0).
        wifiRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!wifiCheckBox.isChecked()) {
                    wifiCheckBox.setChecked(true);
                    wifiCheckBox.setBackground(ThemeManager.getInstance().getCurrentTheme().getLockDrawable());
                    SmartLockManager2.getInstance().setWifiLocked(true);
                    ToastUtils.showToast(String.format(getString(R.string.had_lock_tips), getActivity().getString(R.string.applock_wifi)));
                } else {
                    confirmUnlock(0);
                }
            }
        });
        // Same flow as Wi-Fi, with confirmUnlock(1) for the unlock path.
        btRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!btCheckBox.isChecked()) {
                    btCheckBox.setChecked(true);
                    btCheckBox.setBackground(ThemeManager.getInstance().getCurrentTheme().getLockDrawable());
                    BluetoothUnlockManager.getInstance().setBluetoothLocked(true);
                    ToastUtils.showToast(String.format(getString(R.string.had_lock_tips), getActivity().getString(R.string.applock_bt)));
                } else {
                    confirmUnlock(1);
                }
            }
        });
        // When no secret answer is stored yet, the tap opens SecretConfig with the uninstall-tips
        // flag. Otherwise it opens the system screen that asks to grant device admin to
        // DeviceMyReceiver, with an explanation string. So from here, the answer has to exist
        // before admin can be requested.
        warnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (EncryptUtils.isEmpty(AppLockApplication.getInstance().getSecretAnswer())) {
                    intent = new Intent(getActivity(), SecretConfig.class);
                    intent.putExtra("extra_the_uninstall_tips", true);
                } else {
                    adminComponent = new ComponentName(AppLockApplication.getContext(), DeviceMyReceiver.class);
                    intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.pwdsetting_advance_uninstallapp_detail));
                }
                startActivity(intent);
            }
        });
        // Closing the warning saves the choice, so onResume keeps the warning hidden from then on,
        // and shows the promo image in its slot.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warnLayout.setVisibility(View.GONE);
                LockSettings.setShowUninstallWarning(false);
                adImage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the header promo image and makes a tap open the store page. onResume may hide it again
     * while the warning is visible.
     */
    private void setupAdClose(){
        adImage.setVisibility(View.VISIBLE);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppStore();
            }
        });

    }

    /**
     * The texts are set through chained setters before build(). confirmUnlock later attaches only
     * the confirm listener.
     */
    private void createUnlockDialog(){
        unlockDialog = new ConfirmDialog(getActivity(), R.style.Custom_dialog);
        unlockDialog.setTitleText(getString(R.string.dlg_unlock_title)).setMessage(getString(R.string.dlg_unlock_tips)).setConfirmText(getString(R.string.lockpattern_continue_button_text)).setCancelText(getString(R.string.cancel)).build();
    }

    /**
     * Finds every header view and creates the icon adapter and the recommendation adapter. Both
     * RecyclerViews use CustomLinearLayoutManager with scrolling turned off.
     */
    private void inflateHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_applock_list_header, null);
        iconLayout = headerView.findViewById(R.id.fl_icon);
        secondIconLayout = headerView.findViewById(R.id.fl_icon2);
        lockedContainer = headerView.findViewById(R.id.ll_locked);
        lockedAppsView = headerView.findViewById(R.id.rv_lock_apps);
        lockedLayout = headerView.findViewById(R.id.rl_locked);
        lockedNumText = headerView.findViewById(R.id.tv_locked_num);
        wifiCheckBox = headerView.findViewById(R.id.cb_lock_wifi);
        btCheckBox = headerView.findViewById(R.id.cb_lock_bt);
        wifiRipple = headerView.findViewById(R.id.lr_lock_wifi);
        btRipple = headerView.findViewById(R.id.lr_lock_bt);
        warnLayout = headerView.findViewById(R.id.lr_warn);
        closeButton = headerView.findViewById(R.id.iv_close);
        adImage = headerView.findViewById(R.id.iv_ad);
        lockedIconAdapter = new MainLockedAdapter(getActivity());
        // Locked icons are laid out horizontally in a single row.
        CustomLinearLayoutManager lockedLayoutManager = new CustomLinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        lockedLayoutManager.setScrollEnabled(false);
        lockedAppsView.setLayoutManager(lockedLayoutManager);
        lockedAppsView.setAdapter(lockedIconAdapter);
        devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(AppLockApplication.getContext(), DeviceMyReceiver.class);
        // Initial visibility follows the manager's locked-app count. Later changes come from
        // onEmptyStateChanged and the lock handlers.
        if(appLockManager.getLockedApps().size()>0){
            lockedLayout.setVisibility(View.VISIBLE);
        }else {
            lockedLayout.setVisibility(View.GONE);
        }

        recommendLayout = headerView.findViewById(R.id.fl_recommend);
        recommendView = headerView.findViewById(R.id.rv_recommend);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setScrollEnabled(false);
        recommendView.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendAppAdapter(getActivity());
        recommendView.setAdapter(recommendAdapter);
        // Uses the same permission gate and lock steps as the list handler, then refreshes the
        // recommendations so the app just locked drops out of the panel.
        recommendAdapter.setListener(new RecommendAppAdapter.RecommendClickListener() {
            @Override
            public void onLockClick(CommLockInfo item) {
                if (PermissionUtils.hasUsageStatsPermission(getActivity())) {
                    lockedLayout.setVisibility(View.VISIBLE);
                    lockedIconAdapter.addItem(item);
                    lockedAppAdapter.updateItem(item);
                    lockedNumText.setText(String.format(getString(R.string.lock_num),lockedIconAdapter.getTotalCount()));
                    appLockManager.lockApp(item.getPackageName());
                    ToastUtils.showToast(String.format(getString(R.string.had_lock_tips), item.getAppName()));
                    refreshRecommendations();
                } else {
                    Intent intent = new Intent(getActivity(), PermissionRequestActivity.class);
                    getActivity().startActivity(intent);
                }
            }

            // Hides the panel only until the next refreshRecommendations finds entries; nothing is
            // stored.
            @Override
            public void onClose() {
                recommendLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds the recommendations from the manager. An entry is removed when its package lookup
     * fails, its icon is null or it is already locked; the rest get their icon, label and
     * ApplicationInfo loaded. At most five are shown: with 8 entries left, the adapter gets
     * subList(0,5), entries 0 to 4. With none left, the panel is hidden.
     */
    private void refreshRecommendations(){
        recommendList.clear();
        recommendList = appLockManager.getRecommendApps();
        PackageManager packageManager = getActivity().getPackageManager();
        for(Iterator<RecommendAppInfo> iterator = recommendList.iterator(); iterator.hasNext();){
            RecommendAppInfo info = iterator.next();
            info.getInfo().getAppInfo();
            ApplicationInfo applicationInfo = null;
            try {
                // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept
                // their data. A package not found at all leaves applicationInfo null, and its
                // entry is removed below.
                applicationInfo = packageManager.getApplicationInfo(info.getInfo().getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // drop apps that are missing, have no icon or are already locked
            if (applicationInfo != null && packageManager.getApplicationIcon(applicationInfo) != null && !info.getInfo().getIsLocked()) {
                info.getInfo().setIcon(applicationInfo.loadIcon(packageManager));
                info.getInfo().setAppName(applicationInfo.loadLabel(packageManager).toString());
                info.getInfo().setAppInfo(applicationInfo);
            } else {
                // Iterator.remove deletes the current entry without breaking the loop, whereas
                // removing from the list directly during iteration would throw
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
        if(recommendList.size()>0){
            recommendLayout.setVisibility(View.VISIBLE);
            List<RecommendAppInfo> shownApps = recommendList.size()>5?recommendList.subList(0,5):recommendList;
            recommendAdapter.setData(shownApps);
        }else{
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a fixed store page through whichever app handles ACTION_VIEW for that web URI. Both
     * the floating icon and the header image call it.
     */
    public void openAppStore() {
        Intent intent = new Intent();
        Uri uri = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.dragon.ibook");
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        getActivity().startActivity(intent);
    }

    /**
     * Only a RESULT_OK return for request 100 from LockAppActivity reloads the page. Locks may
     * have changed there, so the recommendations, both adapters and the count are refreshed
     * together.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 100){
                refreshRecommendations();
                lockedIconAdapter.refresh();
                lockedAppAdapter.refresh();
                lockedNumText.setText(String.format(getString(R.string.lock_num),lockedIconAdapter.getTotalCount()));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pager_applock,null);
        initViews(rootView);
        setupAdBanner();
        initContent(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        NotificationHelper.checkUninstallProtection(AppLockApplication.getContext());
        if (LockSettings.isShowUninstallWarning() && !devicePolicyManager.isAdminActive(adminComponent)) {
            warnLayout.setVisibility(View.VISIBLE);
            adImage.setVisibility(View.GONE);
        } else {
            warnLayout.setVisibility(View.GONE);
            adImage.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }
}
