/*
 * Lists the installed apps with a lock checkbox for one locking mode and writes each change
 * straight to that mode's store. loadApps chooses the source by flag: 1 is a time lock, 2 is a
 * Wi-Fi lock, and any other value is visitor mode. loadApps also creates the store object that
 * toggle later uses, so it must run before any row is tapped. Apps that are no longer installed
 * are dropped before display. Tapping a row flips the app's state in the store, then in the
 * in-memory item, and then redraws the list.
 */
package com.xd.applocks.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.data.TimeLockInfo;
import com.xd.applocks.data.TimeManagerInfo;
import com.xd.applocks.data.WIFILockInfo;
import com.xd.applocks.service.CommLockManager;
import com.xd.applocks.service.LockTimeAppManager;
import com.xd.applocks.service.TimeLockStore;
import com.xd.applocks.service.VisitorStore;
import com.xd.applocks.service.WifiLockInfoStore;
import com.xd.applocks.service.WifiLockManagerStore;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.utils.AppSortUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择某一模式下加锁的应用："app_list_flag" 1 定时锁（"ext_time_id"），2 Wi-Fi 锁（"ext_wifi_id"），3 访客模式
 */
public class ChooseAppsActivity extends BaseActivity {

	/**
	 * Read once in onCreate and defaults to 3; any value other than 1 or 2 takes the visitor
	 * branch.
	 */
	private int flag;
	/**
	 * This is the time lock id or Wi-Fi lock id, or -1 if the extra is absent. It stays null in
	 * visitor mode, where nothing reads it.
	 */
	private Long lockId;
	private List<CommLockInfo> apps = new ArrayList<CommLockInfo>();
	/**
	 * Only the store matching flag is created; the other two stay null, and toggle only uses the
	 * one for its own branch.
	 */
	private LockTimeAppManager lockTimeAppManager;
	private WifiLockInfoStore wifiLockInfoStore;
	private VisitorStore visitorStore;
	private AppsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_apps);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("model_name"));
		flag = getIntent().getIntExtra("app_list_flag", 3);
		loadApps();
		adapter = new AppsAdapter();
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
	}

	private void loadApps() {
		List<CommLockInfo> list;
		if (flag == 1) {
			lockId = getIntent().getLongExtra("ext_time_id", -1L);
			lockTimeAppManager = new LockTimeAppManager(this);
			TimeManagerInfo timeInfo = new TimeLockStore(this).getById(lockId);
			List<TimeLockInfo> timeApps = lockTimeAppManager.getAppsFor(timeInfo);
			CommLockManager commLockManager = new CommLockManager(this);
			commLockManager.getCommLockInfoDao();
			list = commLockManager.getAllApps();
			// In time-lock mode each app is marked locked if its package appears in the time
			// lock's app list, by a linear search through timeApps for every app.
			for (CommLockInfo info : list) {
				boolean locked = false;
				for (TimeLockInfo timeApp : timeApps) {
					if (timeApp.getPackageName().equals(info.getPackageName())) {
						locked = true;
						break;
					}
				}
				info.setIsLocked(locked);
			}
			// Only the time-lock list is sorted, with AppSortUtil.lockedAppComparator; the Wi-Fi
			// and visitor lists keep the order their stores return.
			Collections.sort(list, AppSortUtil.lockedAppComparator);
		} else if (flag == 2) {
			lockId = getIntent().getLongExtra("ext_wifi_id", -1L);
			wifiLockInfoStore = new WifiLockInfoStore(this);
			// In Wi-Fi mode the store's list already carries each app's lock state, so no matching
			// step is done here.
			list = new WifiLockManagerStore(this).getLockInfosForManager(lockId);
		} else {
			visitorStore = new VisitorStore(this);
			list = visitorStore.getLockInfoList();
		}
		// 只显示仍安装的应用
		PackageManager pm = getPackageManager();
		for (CommLockInfo info : list) {
			try {
				// An app that is not installed throws NameNotFoundException and is silently
				// skipped; its store record is left untouched.
				ApplicationInfo appInfo = pm.getApplicationInfo(info.getPackageName(), 0);
				info.setAppInfo(appInfo);
				info.setAppName(appInfo.loadLabel(pm).toString());
				info.setIcon(appInfo.loadIcon(pm));
				// apps is filled only here, once per screen, and is what the adapter shows.
				apps.add(info);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
	}

	private void toggle(CommLockInfo info) {
		// The new state is the opposite of the state currently shown for that row.
		boolean lock = !info.getIsLocked();
		String pkg = info.getPackageName();
		if (flag == 1) {
			if (lock) {
				lockTimeAppManager.addApp(lockId, pkg);
			} else {
				lockTimeAppManager.removeApp(lockId, pkg);
			}
		} else if (flag == 2) {
			// lockId was set from "ext_wifi_id" in this mode. Delete is given a new object with a
			// null id, built the same way as the one save receives.
			WIFILockInfo wifiLockInfo = new WIFILockInfo(null, pkg, lockId.intValue());
			if (lock) {
				wifiLockInfoStore.saveLockInfo(wifiLockInfo);
			} else {
				wifiLockInfoStore.deleteLockInfo(wifiLockInfo);
			}
		} else {
			if (lock) {
				visitorStore.addVisitor(pkg);
			} else {
				visitorStore.removeVisitor(pkg);
			}
		}
		// The store is written before the in-memory flag, and notifyDataSetChanged redraws the
		// checkbox from that flag.
		info.setIsLocked(lock);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickEvent(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
		super.onClickEvent(v);
	}

	class AppsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions stand in as ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseAppsActivity.this).inflate(R.layout.item_choose_app, parent, false);
			}
			final CommLockInfo info = apps.get(position);
			((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(info.getIcon());
			((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getAppName());
			((CheckBox) convertView.findViewById(R.id.cb_lock)).setChecked(info.getIsLocked());
			// The listener is reset on every bind, so a recycled row toggles the app it now shows
			// and not the one it showed before. The checkbox only displays the state.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(info);
				}
			});
			return convertView;
		}
	}
}
