/*
 * Lists the saved smart locks in a RecyclerView and handles adding, editing and deleting them. The
 * list comes from a SmartLockManager at creation; the add button and the adapter's edit callback
 * open SmartLockDetailActivity for a result with request codes 103 and 104. onActivityResult then
 * appends or replaces the returned item in the adapter. Deletion goes through a confirm dialog,
 * and pendingPosition carries the edited row's position from onEdit to the result.
 */
package com.xd.applocks.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.data.SmartLockInfo;
import com.xd.applocks.service.SmartLockManager;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.adapter.SmartLockAdapter;
import com.xd.applocks.ui.widget.ConfirmDialog;
import com.xd.applocks.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartLockActivity extends BaseActivity implements
    SmartLockAdapter.OnItemActionListener {
  public static final String TAG = "SmartLockActivity";
  /**
   * Replaced by the manager's list in loadSmartLocks, so this empty list lasts only until
   * onCreate.
   */
  private List<SmartLockInfo> smartLockList = new ArrayList<>();
  private RecyclerView recyclerView;
  private SmartLockAdapter adapter;
  private SmartLockManager smartLockManager;
  private RelativeLayout emptyLayout;
  private TextView emptyMessage;
  /**
   * Written in onEdit and read when the 104 result arrives; a second onEdit before that result
   * would overwrite it.
   */
  private int              pendingPosition; // 记录点击的是哪一条智能锁

  private void initViews() {
    recyclerView = (RecyclerView) findViewById(R.id.rc_list);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new SmartLockAdapter(this, smartLockList);
    recyclerView.setAdapter(adapter);
    // Registers this activity to receive the adapter's onEdit and onDelete callbacks.
    adapter.setListener(this);

    emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
    emptyMessage = (TextView) findViewById(R.id.tv_empty_msg);
  }

  private void loadSmartLocks() {
    smartLockManager = new SmartLockManager(this);
    // init runs before getAllSmartLocks; onCreate calls this before initViews so the adapter
    // receives the loaded list rather than the empty initial one.
    smartLockManager.init();
    smartLockList = smartLockManager.getAllSmartLocks();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_smart_lock);

    RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_title);
    layout.setBackgroundColor(
        ThemeManager.getInstance().getCurrentTheme().getBaseColor());
    loadSmartLocks();
    initViews();
  }

  private void showDeleteDialog(final int position, final SmartLockInfo info) {
    final ConfirmDialog dlg = new ConfirmDialog(this, R.style.Custom_dialog);
    dlg.setTitleText(getString(R.string.dlg_delete_smart_lock)).setMessage(
        String.format(getString(R.string.dlg_delete_smart_lock_tips),
            info.getTitle())).setConfirmText(
        getString(R.string.lockpattern_continue_button_text)).setCancelText(
        getString(R.string.cancel)).setConfirmListener(
        new ConfirmDialog.DialogClickListener() {

          @Override
          public void onClick(ConfirmDialog dialog, View v) {
            // Removal happens only on confirm, using the position and item captured from the
            // onDelete call that opened the dialog; cancel just dismisses and leaves the list
            // unchanged.
            adapter.removeItem(position, info);
            ToastUtils.showToast(String.format(
                getString(R.string.smart_lock_delete), info.getTitle()));
            dialog.dismiss();
          }
        }).setCancelListener(new ConfirmDialog.OnCancelListener() {

      @Override
      public void onClick(ConfirmDialog dialog, View v) {
        dialog.dismiss();
      }
    }).build();
    dlg.show();
  }

  @Override
  public void onEdit(int position, SmartLockInfo info) {
    pendingPosition = position;
    Intent intent = new Intent(this, SmartLockDetailActivity.class);
    // Passing the id puts the detail screen into edit mode; the add path in onClickEvent sends no
    // id.
    intent.putExtra("extra_smart_lock_id", info.getId());
    startActivityForResult(intent, 104);
  }

  @Override
  public void onDelete(int position, SmartLockInfo info) {
    showDeleteDialog(position, info);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK result carries the "extra_smart_lock_info" extra; leaving the detail screen
    // by back sets no result, so nothing changes here.
    if (resultCode == RESULT_OK) {
      SmartLockInfo info = (SmartLockInfo) data
          .getSerializableExtra("extra_smart_lock_info");
      if (requestCode == 103) {
        // 103 comes from the add button and appends the new lock; 104 comes from onEdit and
        // replaces the row at pendingPosition.
        adapter.addItem(info);
      } else if (requestCode == 104) {
        adapter.updateItem(pendingPosition, info);
      }
    }
  }

  @Override
  public void onClickEvent(View v) {
    switch (v.getId()) {
      case R.id.btn_back: {
        finish();
        break;
      }
      case R.id.tv_right_item: {
        Intent intent = new Intent(this, SmartLockDetailActivity.class);
        startActivityForResult(intent, 103);
        break;
      }
    }

  }

  @Override
  protected void onStart() {
    super.onStart();
  }

}
