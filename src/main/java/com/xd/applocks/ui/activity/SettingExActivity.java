/*
 * Shows an advanced settings list using the same layout and adapter as the main settings screen,
 * retitled and with its settings button hidden. onCreate fills five rows in loadItems before
 * initViews builds the adapter from them. The back and menu buttons both close the screen.
 */
package com.xd.applocks.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.model.SettingItem;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.adapter.AppSettingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级设置界面
 */
public class SettingExActivity extends BaseActivity {
  private ListView	listView;
  private List<SettingItem> settingItems;
  private AppSettingAdapter adapter;
  private SettingExActivity activity;

  private void initViews() {
    // The shared layout's settings button is made invisible, not removed, so the title bar keeps
    // its spacing.
    findViewById(R.id.btn_setting).setVisibility(View.INVISIBLE);
    TextView tv_title = (TextView)findViewById(R.id.tv_title);
    tv_title.setText(R.string.pwdsetting_advance_title);

    listView = (ListView)findViewById(R.id.appsettinglistview);
    adapter = new AppSettingAdapter(activity,settingItems);
    listView.setAdapter(adapter);
  }
  /**
   * Rows use ids 21 to 25 in order; the last one has no icon (-1) and a last argument of 2, the
   * same values the unlock style row uses on the main settings screen.
   */
  private void loadItems() {
    settingItems = new ArrayList<SettingItem>();

    settingItems.add(new SettingItem(21,R.drawable.setting_item_21,
        R.string.pwdsetting_advance_aoturecordpic__title, R.string.pwdsetting_advance_aoturecordpic__detail,
        R.string.pwdsetting_advance_noaoturecordpic__detail,0));
    settingItems.add(new SettingItem(22,R.drawable.setting_item_22,
        R.string.pwdsetting_advance_playwarringsound__title, R.string.pwdsetting_advance_playwarringsound__detail,
        R.string.pwdsetting_advance_noplaywarringsound__detail,0));
    settingItems.add(new SettingItem(23,R.drawable.setting_item_23,
        R.string.pwdsetting_advance_tipsnewapp_title, R.string.pwdsetting_advance_tipsnewapp_detail,
        R.string.pwdsetting_advance_notipsnewapp_detail,0));
    settingItems.add(new SettingItem(24,R.drawable.setting_item_24,
        R.string.pwdsetting_advance_allowleave_title, R.string.pwdsetting_advance_allowleave_detail,
        R.string.pwdsetting_advance_noallowleave_detail,0));
    settingItems.add(new SettingItem(25,-1,
        R.string.pwdsetting_advance_allowleavetime_title,R.string.pwdsetting_advance_allowleavetime_detail_30second,
        R.string.pwdsetting_advance_allowleavetime_detail_30second,2));
  }
  @Override
  public void onClickEvent(View v) {

    // btn_back and btn_menu fall through to the same finish; any other id reaches only the base
    // class handler below.
    switch (v.getId()) {
      case R.id.btn_back:
      case R.id.btn_menu:
        finish();
        break;
    }
    super.onClickEvent(v);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_appsetting);

    this.activity = this;
    // loadItems must come first, because initViews passes settingItems to the adapter and the
    // field is null until loadItems sets it.
    loadItems();
    initViews();
    super.onCreate(savedInstanceState);
  }
}
