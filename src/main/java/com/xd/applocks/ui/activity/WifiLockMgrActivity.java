/*
 * Lists the saved Wi-Fi lock entries and lets the user add one by picking an SSID, switch one on
 * or off, delete one, or open the app chooser for one. Every change goes through
 * WifiLockManagerStore, and then reload() rereads the whole list. The adapter always draws the
 * list last read from the store, and the empty-message view is shown only while that list is
 * empty.
 */
package com.xd.applocks.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.data.WIFILockManager;
import com.xd.applocks.service.WifiLockInfoStore;
import com.xd.applocks.service.WifiLockManagerStore;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.widget.SingleChoiceDialog;
import com.xd.applocks.ui.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi 锁：连接列表中的 Wi-Fi 时给其选中的应用加锁
 */
public class WifiLockMgrActivity extends BaseActivity {

	private WifiLockManagerStore managerStore;
	/**
	 * reload() replaces this list outright, and the adapter reads it on every call, so it must be
	 * reassigned before notifyDataSetChanged runs.
	 */
	private List<WIFILockManager> managers = new ArrayList<WIFILockManager>();
	private WifiAdapter adapter;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifilock_mgr);
		emptyView = findViewById(R.id.tv_empty_msg);
		managerStore = new WifiLockManagerStore(this);
		adapter = new WifiAdapter();
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		// Runs only after adapter and emptyView are set, since reload() uses both.
		reload();
	}

	/**
	 * Rereads every entry from the store, toggles the empty message and redraws; add and delete
	 * both end here, so the store is the only source of rows.
	 */
	private void reload() {
		managers = managerStore.loadAllManagers();
		emptyView.setVisibility(managers.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private void showAddDialog() {
		// The choices are the SSIDs returned by managerStore.getWifiSsidList().
		new SingleChoiceDialog(this, R.style.Custom_dialog)
				.setTitle(getString(R.string.dlg_location_title))
				.setCancelText(getString(R.string.cancel))
				.setItems(managerStore.getWifiSsidList())
				.setOnCancelListener(new SingleChoiceDialog.OnCancelListener() {
					@Override
					public void onClick(SingleChoiceDialog dialog, View v) {
						dialog.dismiss();
					}
				})
				.setOnItemSelectedListener(new SingleChoiceDialog.OnItemSelectedListener() {
					@Override
					public void onClick(SingleChoiceDialog dialog, String item) {
						// Builds the new entry from the picked SSID with its switch on (last
						// argument true), then rereads so the new row appears and the empty
						// message hides.
						managerStore.insertManager(new WIFILockManager(null, item, item, true));
						reload();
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
		case R.id.tv_right_item:
			showAddDialog();
			break;
		}
		// Base handling runs after either case, including after finish().
		super.onClickEvent(v);
	}

	class WifiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return managers.size();
		}

		@Override
		public Object getItem(int position) {
			return managers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(WifiLockMgrActivity.this).inflate(R.layout.item_wifilock, parent, false);
			}
			final WIFILockManager manager = managers.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(manager.getWifiName());
			SwitchButton switchButton = (SwitchButton) convertView.findViewById(R.id.iv_check);
			// Detached before setChecked because a recycled row still holds the listener of the
			// entry it showed before; without this, binding would save that old listener's entry
			// with this row's state.
			switchButton.setOnCheckedChangeListener(null);
			switchButton.setChecked(manager.getIsOn());
			switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					manager.setIsOn(isChecked);
					managerStore.saveManager(manager);
				}
			});
			convertView.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					managerStore.deleteManager(manager);
					// Deleting an entry also removes its per-app rows through WifiLockInfoStore
					// before the list is reread.
					new WifiLockInfoStore(WifiLockMgrActivity.this).deleteByManager(manager);
					reload();
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens ChooseAppsActivity with list flag 2 for this entry, passing its id and
					// Wi-Fi name.
					Intent intent = new Intent(WifiLockMgrActivity.this, ChooseAppsActivity.class);
					intent.putExtra("app_list_flag", 2);
					intent.putExtra("ext_wifi_id", manager.getId());
					intent.putExtra("model_name", manager.getWifiName());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
