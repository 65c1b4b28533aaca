/*
 * Edits one time lock's start and end times, each held as milliseconds since midnight. The pickers
 * change info only in memory. Only the title's right item saves, inserting a new lock or updating
 * an existing one, while back discards the changes.
 */
package com.xd.applocks.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.data.TimeManagerInfo;
import com.xd.applocks.service.TimeLockStore;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.widget.TimePickerDialog;
import com.xd.applocks.utils.EncryptUtils;

/**
 * 新建或编辑一个定时锁（"lock_time_id" 为编辑），结束时间早于开始时间时跨过午夜
 */
public class TimeLockEditActivity extends BaseActivity {

	private TimeLockStore timeLockStore;
	private TimeManagerInfo info;
	private TextView startView;
	private TextView endView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timelock_edit);
		startView = (TextView) findViewById(R.id.tv_start_time);
		endView = (TextView) findViewById(R.id.tv_end_time);
		timeLockStore = new TimeLockStore(this);
		if (getIntent().hasExtra("lock_time_id")) {
			info = timeLockStore.getById(getIntent().getLongExtra("lock_time_id", -1L));
		} else {
			// The defaults are 22 * 3600000 = 79200000 ms (22:00) and 7 * 3600000 = 25200000 ms
			// (07:00). The end is earlier than the start, so the default lock runs overnight.
			info = new TimeManagerInfo(null, 22 * 3600000L, 7 * 3600000L, true);
		}
		showTimes();
	}

	private void showTimes() {
		startView.setText(getString(R.string.time_lock_start) + "  " + EncryptUtils.formatTime(info.getStartTime()));
		endView.setText(getString(R.string.time_lock_end) + "  " + EncryptUtils.formatTime(info.getEndTime()));
	}

	private void pickTime(final boolean start) {
		new TimePickerDialog(this)
				.setTitle(getString(start ? R.string.dlg_time_pick_title : R.string.dlg_end_time_pick_title))
				.setConfirmText(getString(R.string.confirm))
				.setCancelText(getString(R.string.cancel))
				.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
					@Override
					public void onClick(TimePickerDialog dialog, String time) {
						String[] hm = time.split(":");
						// The picker's "H:MM" text becomes milliseconds since midnight; for
						// example, "08:30" gives (8*60+30)*60000 = 30600000.
						long ms = (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000L;
						if (start) {
							info.setStartTime(ms);
						} else {
							info.setEndTime(ms);
						}
						showTimes();
						dialog.dismiss();
					}
				}).build().show();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_start_time:
			pickTime(true);
			break;
		case R.id.tv_end_time:
			pickTime(false);
			break;
		case R.id.tv_right_item:
			// A null id means the lock is new and is inserted; otherwise the existing row is
			// updated.
			if (info.getId() == null) {
				timeLockStore.insert(info);
			} else {
				timeLockStore.update(info);
			}
			finish();
			break;
		}
		super.onClickEvent(v);
	}
}
