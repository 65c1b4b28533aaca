/*
 * Creates or edits one smart lock made of a title, an optional Wi-Fi name, an optional start and
 * end time and a lock switch. onCreate initializes a SmartLockManager, loads the lock named by the
 * "extra_smart_lock_id" extra if present, and fills the views from it. The Wi-Fi and time pickers
 * write into the text views and the startTime and endTime fields, and each change rebuilds the
 * summary line through updateSummary. saveLock checks the input, adds or updates the lock through
 * the manager and returns it to the caller as a RESULT_OK extra.
 */
package com.xd.applocks.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.Switch;
import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.data.SmartLockInfo;
import com.xd.applocks.service.SmartLockManager;
import com.xd.applocks.service.WifiLockManagerStore;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.widget.ConfirmDialog;
import com.xd.applocks.ui.widget.SingleChoiceDialog;
import com.xd.applocks.ui.widget.TimePickerDialog;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartLockDetailActivity extends BaseActivity {
  /**
   * Refilled from the Wi-Fi helper each time the picker opens, so it holds the helper's latest
   * list.
   */
  private List<String>        wifiNames = new ArrayList<String>();
  private TextView            wifiView;
  private TextView            summaryView;
  private EditText            titleInput;
  private TextView            timeView;
  private Switch              lockSwitch;
  /**
   * Null in add mode; loadLockInfo sets it only when the intent carries a lock id, and saveLock
   * uses that to choose between add and update.
   */
  private SmartLockInfo       info;
  /**
   * Stays null in add mode; in edit mode holds the passed id, or -1 if the extra cannot be read as
   * a long.
   */
  private Long                lockId;
  /**
   * startTime and endTime change together: from the loaded lock, from the end-time picker, or to
   * "" by the time clear button; saveLock stores these fields rather than timeView's text.
   */
  private String              startTime;
  private String endTime;
  private SmartLockManager smartLockManager;
  private TextView            hiddenTitleView;
  private ImageView wifiClearButton;
  private ImageView timeClearButton;

  private WifiLockManagerStore wifiHelper;

  /**
   * Needs smartLockManager to be initialized first, which onCreate does just before calling this.
   */
  private void loadLockInfo() {
    Intent intent = getIntent();
    if (intent.hasExtra("extra_smart_lock_id")) {
      lockId = intent.getLongExtra("extra_smart_lock_id", -1L);
      info = smartLockManager.getSmartLockById(lockId);
    }
  }

  /**
   * Picks one of four format strings by which of the Wi-Fi name and time text are blank, adding
   * the switch state at the end. For example, no Wi-Fi, times "08:00-18:00" and the switch on fill
   * smart_lock_summary_02 with that range and the open string. When both are blank the turn_on and
   * turn_off strings are used instead of open and close.
   */
  private void updateSummary(String wifiName, String times) {
    if (EncryptUtils.isBlank(wifiName)) {
      if (EncryptUtils.isBlank(times)) { //同时为空时
        summaryView.setText(String.format(getString(R.string.smart_lock_summary_04),
            getString(lockSwitch.isCheck() ? R.string.turn_on : R.string.turn_off)));
      } else {
        summaryView.setText(String.format(
            getString(R.string.smart_lock_summary_02), times,
            (lockSwitch.isCheck() ?  getString(R.string.open) : getString(R.string.close))));
      }
    } else {
      if (EncryptUtils.isBlank(times)) { //时间为空时
        summaryView.setText(String.format(
            getString(R.string.smart_lock_summary_01), wifiName,
            (lockSwitch.isCheck() ?  getString(R.string.open) : getString(R.string.close))));
      } else {
        summaryView.setText(String.format(
            getString(R.string.smart_lock_summary), wifiName, times,
            (lockSwitch.isCheck() ?  getString(R.string.open) : getString(R.string.close))));
      }
    }

  }

  private void initViews() {
    wifiView = (TextView) findViewById(R.id.tv_wifi);
    summaryView = (TextView) findViewById(R.id.tv_summary);
    titleInput = (EditText) findViewById(R.id.et_title);
    timeView = (TextView) findViewById(R.id.tv_time);
    lockSwitch = (Switch) findViewById(R.id.lock_switch);
    hiddenTitleView = (TextView) findViewById(R.id.file_hide_txt_title);
    wifiClearButton= (ImageView) findViewById(R.id.iv_wifi_clean);
    timeClearButton= (ImageView) findViewById(R.id.iv_time_clean);

    wifiHelper = new WifiLockManagerStore(this);

    // The title takes the EncryptUtils input filter plus a length filter built with 20, so both
    // apply to typing and to setText.
    InputFilter[] filters = new InputFilter[] { EncryptUtils.createInputFilter(), EncryptUtils.createLengthFilter(
        this, 20) };

    titleInput.setFilters(filters);
    titleInput.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
      }
    });


    wifiView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button shows only while the field has text, so setting "" from its clear
        // handler hides it again.
        if(wifiView.getText().toString().length() > 0) {
          wifiClearButton.setVisibility(View.VISIBLE);
        }else{
          wifiClearButton.setVisibility(View.GONE);
        }
      }
      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    timeView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same rule ties the time field to its clear button.
        if(timeView.getText().toString().length() > 0) {
          timeClearButton.setVisibility(View.VISIBLE);
        }else{
          timeClearButton.setVisibility(View.GONE);
        }
      }
      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    lockSwitch.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());

    // Edit mode only: the saved values are copied into the views, and the time range is shown,
    // joined with "~", only when the start time is not blank. updateSummary runs after the switch
    // is set so the summary shows the saved lock state.
    if (info != null) {
      hiddenTitleView.setText(info.getTitle());
      titleInput.setText(info.getTitle());
      if (!EncryptUtils.isBlank(info.getWifiName())) {
        wifiView.setText(info.getWifiName());
      }
      if (!EncryptUtils.isBlank(info.getStartTime())) {
        timeView.setText(info.getStartTime() + "~" + info.getEndTime());
        startTime = info.getStartTime();
        endTime = info.getEndTime();
      }
      lockSwitch.setChecked(info.getIsLock());
      updateSummary(info.getWifiName(), timeView.getText().toString());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_smart_lock_detail);
    RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_title);
    layout.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());
    smartLockManager = new SmartLockManager(this);
    smartLockManager.init();
    loadLockInfo();
    initViews();
  }

  private void saveLock() {
    String title = titleInput.getText().toString();
    String wifiName = wifiView.getText().toString();
    String times = timeView.getText().toString();
    boolean islocked = lockSwitch.isCheck();
    String content;
    // The title is checked first, then at least one of the Wi-Fi or time text must be present; for
    // example, title "Home" with both blank shows tip_01 and keeps the screen open.
    if (EncryptUtils.isBlank(title)) {
      content = getString(R.string.smart_lock_detail_empty_tip_02);
    } else if (EncryptUtils.isBlank(wifiName)
        && EncryptUtils.isBlank(times)) {
      content = getString(R.string.smart_lock_detail_empty_tip_01);
    } else {
      // A save goes through for a new lock, for a lock of type "type_other", or when the Wi-Fi
      // name changed; any other edit ends at tip_03 below and the screen stays open.
      if (info == null || info.getType().equals("type_other") || !info.getWifiName().equals(wifiName)) {
        Intent data;
        if (info != null) {
          //更新
          SmartLockInfo lockInfo = new SmartLockInfo(lockId, title, wifiName, startTime, endTime, islocked,
              false, "type_other");
          smartLockManager.updateSmartLock(lockInfo);
          removeLockId();
          data = new Intent();
          data.putExtra("extra_smart_lock_info", lockInfo);
          ToastUtils.showToast(getString(R.string.smart_lock_edit_success));
        } else {
          //保存
          SmartLockInfo lockInfo = new SmartLockInfo(null, title, wifiName, startTime, endTime, islocked,
              false, "type_other");
          smartLockManager.addLock(lockInfo);
          data = new Intent();
          data.putExtra("extra_smart_lock_info", lockInfo);
          ToastUtils.showToast(getString(R.string.smart_lock_detail_save_success));
        }
        // SmartLockActivity reads "extra_smart_lock_info" from this result to append or replace
        // its row.
        setResult(RESULT_OK, data);//直接修改，返回到上一步
        finish();
        return;
      }
      content = getString(R.string.smart_lock_detail_empty_tip_03);
    }

    ToastUtils.showToast(content);
  }

  /**
   * 删除位置智能锁id
   */
  private void removeLockId() {
    // ids is a comma-separated list. For "3,7,9" with lockId 7 the result is "3,9". A null lockId
    // becomes "null" and matches nothing. A single id that matches gets clearCanceledSmartLocks only,
    // without setCanceledSmartLocks.
    String ids = AppLockApplication.getInstance().getCanceledSmartLocks();
    if (ids.contains(",")) {
      String[] idarr = ids.split(",");
      String newids = "";
      for (int i = 0; i < idarr.length; i++) {
        if (idarr[i].equals(String.valueOf(lockId))) {
          // Matching entries are blanked rather than removed, and the join loop below skips blank
          // items.
          idarr[i] = "";
        }
      }
      for (String item : idarr) {
        if (!EncryptUtils.isBlank(item)) {
          if (newids.length() > 0) {
            newids += "," + item;
          } else {
            newids += item;
          }
        }
        AppLockApplication.getInstance().clearCanceledSmartLocks();
        AppLockApplication.getInstance().setCanceledSmartLocks(newids);
      }
    } else {
      if (ids.equals(String.valueOf(lockId))) {
        AppLockApplication.getInstance().clearCanceledSmartLocks();
      }
    }
  }

  private void showWifiTipDialog() {
    final ConfirmDialog dlg = new ConfirmDialog(this, R.style.Custom_dialog);
    dlg.setTitleText(getString(R.string.dlg_title_tip)).setMessage(
        getString(R.string.dlg_open_wifi)).setConfirmText(
        getString(R.string.lock_ok)).setCancelText(getString(R.string.cancel))
        .setConfirmListener(new ConfirmDialog.DialogClickListener() {

          @Override
          public void onClick(ConfirmDialog dialog, View v) {
            // Confirm sends the "unlock_wifi_suc_state" broadcast through the application context,
            // then closes this dialog and opens the Wi-Fi picker.
            getApplicationContext().sendBroadcast(new Intent("unlock_wifi_suc_state"));
            dialog.dismiss();
            showWifiPicker();
          }
        }).build();
    dlg.show();
  }

  private void showWifiPicker() {
    // Read again on every open, so the choices match the helper's current result rather than an
    // earlier one.
    wifiNames = wifiHelper.getWifiSsidList();

    final SingleChoiceDialog dlg = new SingleChoiceDialog(this,
        R.style.Custom_dialog);
    dlg.setTitle(getString(R.string.dlg_location_title))
        .setCancelText(getString(R.string.cancel)).setItems(wifiNames)
        .setOnCancelListener(new SingleChoiceDialog.OnCancelListener() {

          @Override
          public void onClick(SingleChoiceDialog dialog, View v) {
            dialog.dismiss();
          }
        }).setOnItemSelectedListener(
        new SingleChoiceDialog.OnItemSelectedListener() {

          @Override
          public void onClick(SingleChoiceDialog dialog, String item) {
            // The chosen name becomes wifiView's text, which is the value saveLock stores and
            // updateSummary shows.
            wifiView.setText(item);
            updateSummary(wifiView.getText().toString(), timeView.getText()
                .toString());
            dialog.dismiss();
          }
        }).build();
    dlg.show();
  }

  /**
   * Choosing a start time opens the end picker. startTime and timeView change together only after
   * an end time is chosen, so cancelling the end picker keeps the old range.
   */
  private void showStartTimePicker() {
    final TimePickerDialog dlg = new TimePickerDialog(this);
    dlg.setTitle(getString(R.string.dlg_time_pick_title))
        .setConfirmText(getString(R.string.confirm)).setOnTimeSelectedListener(
        new TimePickerDialog.OnTimeSelectedListener() {

          @Override
          public void onClick(TimePickerDialog dialog, String time) {
            showEndTimePicker(time);//调用结束时间控件
            dialog.dismiss();

          }
        }).build();
    dlg.show();
  }

  private void showEndTimePicker(final String start) {
    final TimePickerDialog dlg = new TimePickerDialog(this);
    dlg.setTitle(getString(R.string.dlg_end_time_pick_title))
        .setConfirmText(getString(R.string.confirm))
        .setCancelText(getString(R.string.cancel))
        .setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
          @Override
          public void onClick(TimePickerDialog dialog, String time) {
            // Fields and view change together here; for example, start "08:00" and end "18:00"
            // show "08:00-18:00" and the summary is rebuilt from that text.
            startTime = start;
            endTime = time;
            timeView.setText(startTime+"-"+endTime);
            updateSummary(wifiView.getText().toString(), timeView.getText().toString());
            dialog.dismiss();
          }
        }).build();
    dlg.show();
  }

  @Override
  public void onClickEvent(View v) {
    switch (v.getId()) {
      case R.id.btn_back: {
        finish();
        break;
      }
      case R.id.tv_right_item: {
        saveLock();
        break;
      }
      case R.id.tv_wifi: {
        // With Wi-Fi enabled the picker opens at once; otherwise the tip dialog asks first and
        // opens the picker only on confirm.
        if (wifiHelper.isWifiEnabled()) {
          showWifiPicker();
        }else{
          showWifiTipDialog();
        }
        break;
      }
      case R.id.fl_onoff:
        // Toggles the switch and then rebuilds the summary so its on/off wording matches.
        lockSwitch.setChecked(!lockSwitch.isCheck());
        updateSummary(wifiView.getText().toString(),timeView.getText().toString());
        break;
       case R.id.iv_wifi_clean:
         // Only the text is cleared; the text watcher then hides this clear button.
         wifiView.setText("");
        break;
       case R.id.iv_time_clean:
         timeView.setText("");
         // The fields are reset along with the text so a later save stores empty start and end
         // times instead of the old range.
         startTime="";endTime="";
        break;
      case R.id.tv_time:{
         showStartTimePicker();
         break;
      }
    }

  }

  @Override
  protected void onStart() {
    super.onStart();
  }

}
