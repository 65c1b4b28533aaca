/*
 * Shows the app lock settings as one list: loadItems builds a fixed set of SettingItem rows,
 * initViews hands them to an AppSettingAdapter and registers a broadcast receiver, and the adapter
 * reloads its items on resume and whenever a "lock_secret_setting" broadcast arrives. onCreate
 * must run loadItems before initViews because the adapter is built from settingItems. The receiver
 * registered in initViews is unregistered in onDestroy. When the screen was opened from a
 * notification, closing it also starts LockMainActivity.
 */
package com.xd.applocks.ui.activity;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.xd.applocks.R;
import com.xd.applocks.model.SettingItem;
import com.xd.applocks.service.DeviceMyReceiver;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.adapter.AppSettingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面
 *
 * @description 应用锁的一些设置
 */
public class SettingActivity extends BaseActivity {

  private ComponentName adminComponent;
  private DevicePolicyManager devicePolicyManager;
  private ListView listView;
  private List<SettingItem> settingItems;
  private AppSettingAdapter adapter;
  private SettingActivity activity;
  private LinearLayout titleLayout;
  /**
   * Set once in onCreate from the launching intent and false when the extra is absent;
   * onClickEvent reads it to decide whether to start the main screen.
   */
  private boolean fromNotification = false;
  /**
   * Reacts only to the "lock_secret_setting" action; the adapter reloads its items before
   * notifying so the rows show the new values, not the cached ones.
   */
  private BroadcastReceiver lockReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if ("lock_secret_setting".equals(intent.getAction())) {
        adapter.reloadItems();
        adapter.notifyDataSetChanged();
      }
    }
  };

  private void initViews() {
    titleLayout = (LinearLayout) findViewById(R.id.layout_title);
    titleLayout.setBackgroundColor(
        ThemeManager.getInstance().getCurrentTheme().getBaseColor());
    listView = (ListView) findViewById(R.id.appsettinglistview);
    // activity is assigned in onCreate before initViews runs, so the adapter gets this screen as
    // its context.
    adapter = new AppSettingAdapter(activity, settingItems);
    listView.setAdapter(adapter);

    //监听设置变化的广播，刷新列表
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("lock_secret_setting");
    // Registered once per onCreate and unregistered in onDestroy; the two calls must stay paired,
    // since unregistering a receiver that was never registered throws.
    registerReceiver(lockReceiver, intentFilter);
  }

  /**
   * 接收从通知栏过来的参数
   */
  private void readIntentExtras() {
    Intent intent = getIntent();
    fromNotification = intent.getBooleanExtra("extra_notification_to_setting",
        false);
  }

  /**
   * 加载数据项
   */
  private void loadItems() {
    // The list is rebuilt from scratch and its order is the on-screen order; the rows built from
    // the title_set_* strings, with -1 for icon and details and a last argument of 4, head the
    // normal, notification and advanced groups.
    settingItems = new ArrayList<SettingItem>();
    settingItems.add(new SettingItem(0, -1, R.string.title_set_normal, -1,
        -1, 4));
    // Row ids do not follow list order (0, 0x06, 2, 3, 4, 30 to 33, 20, 5, 21, 22, 24), so a row's
    // id and its position differ; id 5, for example, sits at position 10.
    settingItems.add(new SettingItem(0x06, R.drawable.setting_item_01,
        R.string.open_fingerprint_lock, R.string.open_fingerprint_detail,
        R.string.close_fingerprint_lock,
        0));
    settingItems.add(new SettingItem(2, -1,
        R.string.unlock_style, R.string.gesure_pwd,
        R.string.number_pwd, 2));

    settingItems.add(new SettingItem(3,
        R.drawable.setting_item_03, R.string.pwdsetting_modify_title,
        R.string.pwdsetting_modify_detail, R.string.pwdsetting_modify_detail,
        1));

    settingItems.add(new SettingItem(4,
        R.drawable.setting_item_04, R.string.pwdsetting_secret_title,
        R.string.pwdsetting_secret_detail, R.string.pwdsetting_secret_detail,
        1));

    settingItems.add(new SettingItem(30, -1, R.string.title_set_notification,
        -1, -1, 4));
    settingItems.add(new SettingItem(31,
        R.drawable.setting_item_05,
        R.string.setting_notification_lock,
        R.string.setting_notification_lock,
        R.string.setting_notification_lock,
        0));
    settingItems.add(new SettingItem(32, R.drawable.setting_item_05,
        R.string.setting_notification_news, R.string.setting_notification_news,
        R.string.setting_notification_news, 0));
    settingItems
        .add(new SettingItem(33, R.drawable.setting_item_05,
            R.string.setting_lock_new_app, R.string.setting_lock_new_app,
            R.string.setting_lock_new_app, 0));

    settingItems.add(new SettingItem(20, -1, R.string.title_set_advanced, -1,
        -1, 4));
    settingItems.add(new SettingItem(5,
        R.drawable.setting_item_05, R.string.pwdsetting_advance_uninstallapp_title,
        R.string.pwdsetting_advance_uninstallapp_title, R.string.pwdsetting_advance_uninstallapp_title,
        0));

    settingItems.add(new SettingItem(21,
        R.drawable.setting_item_21, R.string.pwdsetting_advance_aoturecordpic__title,
        R.string.pwdsetting_advance_aoturecordpic__detail,
        R.string.pwdsetting_advance_noaoturecordpic__detail,
        0));
    settingItems.add(new SettingItem(22,
        R.drawable.setting_item_22, R.string.pwdsetting_advance_playwarringsound__title,
        R.string.pwdsetting_advance_playwarringsound__detail,
        R.string.pwdsetting_advance_noplaywarringsound__detail,
        0));

    settingItems.add(new SettingItem(24,
        R.drawable.setting_item_24, R.string.pwdsetting_advance_allowleave_title,
        R.string.pwdsetting_advance_allowleave_detail,
        R.string.pwdsetting_advance_noallowleave_detail,
        0));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request codes 200 and 102 lead to a redraw here; the device policy references are
    // fetched again and the list is notified, and onResume, which runs after this callback, then
    // reloads the items.
    if (requestCode == 200
        || requestCode == 102) {
      adminComponent = new ComponentName(this, DeviceMyReceiver.class);
      devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onClickEvent(View v) {
    switch (v.getId()) {
      case R.id.btn_menu:
        // Only when opened from the notification is the main screen started, with new-task and
        // reset flags, before finishing; otherwise finish alone returns to whatever screen opened
        // this one.
        if (fromNotification) {
          Intent intent = new Intent(this, LockMainActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
          startActivity(intent);
        }
        finish();
        break;
    }
    // Every click, including the menu button after finish has been called, is still passed on to
    // the base class.
    super.onClickEvent(v);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_appsetting);
    bindClickEvents(findViewById(R.id.layout_setting));
    this.activity = this;
    loadItems();
    // Runs before initViews and before any click can arrive, so fromNotification is set by the
    // time onClickEvent reads it.
    readIntentExtras();
    initViews();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    unregisterReceiver(lockReceiver);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Back from the password, fingerprint, secret or device-admin screens: show their new state.
    adapter.reloadItems();
    adapter.notifyDataSetChanged();
  }

}
