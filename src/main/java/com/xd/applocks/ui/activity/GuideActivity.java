/*
 * Builds the home screen that leads to each lock mode and shows how many apps and rules are
 * active. onCreate binds the views, starts the lock service once per the persisted LockSettings
 * flag and registers a DeviceMyReceiver, which onDestroy unregisters. On every resume it may open
 * SecretConfig once, then recounts enabled time and Wi-Fi locks, the user-lock state and the
 * locked apps. Clicks are routed by view id to the screen for that mode and then handed to
 * BaseActivity.
 */
package com.xd.applocks.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.data.TimeManagerInfo;
import com.xd.applocks.data.WIFILockManager;
import com.xd.applocks.service.DeviceMyReceiver;
import com.xd.applocks.service.WifiLockManagerStore;
import com.xd.applocks.service.CommLockManager;
import com.xd.applocks.service.TimeLockStore;
import com.xd.applocks.service.VisitorStore;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.utils.LogUtil;
import com.xd.applocks.utils.LockSettings;
import com.xd.applocks.utils.ToastUtils;

import java.util.List;

/**
 * Home screen with the lock-mode buttons. It starts the lock service and registers the device
 * receiver on create (unregistered on destroy), and refreshes the badges and lock count on every resume.
 */
public class GuideActivity extends BaseActivity {
	private TextView guideNumView;
	private TextView timeBadgeView;
	private TextView wifiBadgeView;
	private TextView userTipView;
	/**
	 * Receiver registered in onCreate; kept so onDestroy can unregister the same instance.
	 */
	private DeviceMyReceiver deviceReceiver;

	/**
	 * Registers a new receiver on the given context for screen, unlock, package and Wi-Fi state
	 * broadcasts, and returns it because the caller must unregister it on that same context.
	 */
	public static DeviceMyReceiver registerDeviceReceiver(Context context) {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

		DeviceMyReceiver receiver = new DeviceMyReceiver();
		context.registerReceiver(receiver, filter);
		return receiver;
	}

	/**
	 * Counts only the entries switched on, not all stored ones, and shows each count as a badge.
	 * For example, 5 enabled time locks show "5", 120 show "99+", and 0 hides the badge with
	 * INVISIBLE so the layout keeps its space.
	 */
	private void updateBadges() {
		TimeLockStore timeLockStore = new TimeLockStore(this);
		WifiLockManagerStore wifiLockStore = new WifiLockManagerStore(this);
		List<TimeManagerInfo> timeLockList = timeLockStore.getTimeLocks();
		int enabledTimeLocks = 0;
		for (TimeManagerInfo info : timeLockList) {
			if (info.getTimeIsOn()) {
				enabledTimeLocks++;
			}
		}
		List<WIFILockManager> wifiLockList = wifiLockStore.loadAllManagers();
		int enabledWifiLocks = 0;
		for (WIFILockManager info : wifiLockList) {
			if (info.getIsOn()) {
				enabledWifiLocks++;
			}
		}
		if (enabledTimeLocks > 0) {
			timeBadgeView.setVisibility(View.VISIBLE);
			String timeLockNum = enabledTimeLocks < 100 ? String
					.valueOf(enabledTimeLocks) : "99+";
			timeBadgeView.setText(timeLockNum);
		} else {
			timeBadgeView.setVisibility(View.INVISIBLE);
		}
		if (enabledWifiLocks > 0) {
			wifiBadgeView.setVisibility(View.VISIBLE);
			String wifiLockNum = enabledWifiLocks < 100 ? String
					.valueOf(enabledWifiLocks) : "99+";
			wifiBadgeView.setText(wifiLockNum);
		} else {
			wifiBadgeView.setVisibility(View.INVISIBLE);
		}
		// The user tip reflects the application-wide user-lock flag, the same flag
		// onUserTipClicked toggles.
		String switchTxt = AppLockApplication.getInstance().isUserLockOn() ? "ON" : "OFF";
		userTipView.setText(switchTxt);
	}

	/**
	 * A null list from getLockedApps counts as 0 locked apps.
	 */
	private void updateLockCount() {
		CommLockManager commLockManager = new CommLockManager(this);
		commLockManager.getCommLockInfoDao();
		List<CommLockInfo> list = commLockManager.getLockedApps();
		int num = list == null ? 0 : list.size();
		guideNumView.setText(num + "");
	}

	/**
	 * When user help is still needed the tip opens the help screen instead of toggling. Otherwise
	 * at least one visitor must exist: with none, a toast is shown and the flag is left unchanged.
	 */
	private void onUserTipClicked() {
		if (LockSettings.needsUserHelp()) {
			Intent intent = new Intent(this, UserHelpActivity.class);
			startActivity(intent);
		} else {
			VisitorStore visitorStore = new VisitorStore(
					getApplicationContext());
			if (!visitorStore.hasVisitors()) {
				ToastUtils.showToast(
						R.string.lock_done_none);
				return;
			}
			boolean userLockOn = AppLockApplication.getInstance().isUserLockOn();
			// Label and flag are flipped together, so ON becomes "OFF" with the flag set to false.
			String text = userLockOn ? "OFF" : "ON";
			userTipView.setText(text);
			AppLockApplication.getInstance().setUserLockOn(!userLockOn);

		}
	}

	private void openSettings() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}

	private void openAppLock() {
		Intent intent = new Intent(this, LockAppActivity.class);
		startActivity(intent);
	}

	private void openTimeLock() {
		Intent intent = new Intent(this, TimeLockMgrActivity.class);
		startActivity(intent);
	}

	private void openUserLock() {
		Intent intent = null;
		if (LockSettings.needsUserHelp()) {
			intent = new Intent(this, UserHelpActivity.class);
		} else {
			intent = new Intent(this, ChooseAppsActivity.class);
			// Extras tell ChooseAppsActivity which list to show (flag 3) and the title to use.
			intent.putExtra("app_list_flag", 3);
			intent.putExtra("model_name", getString(R.string.lock_user));
		}
		startActivity(intent);
	}

	private void openWifiLock() {
		Intent intent = new Intent(this, WifiLockMgrActivity.class);
		startActivity(intent);
	}

	public void startLockService() {
		// Guarded by a persisted flag, so the service is started at most once while the flag stays
		// true; the flag is set only after startService is called.
		if (!LockSettings.isLockServiceStarted()) {
			LogUtil.logError("applock", "testService_start");
			// setPackage limits the "LockService" action to this app's own package.
			Intent intent = new Intent("LockService")
					.setPackage("com.xd.applocks");
			startService(intent);
			LockSettings.setLockServiceStarted(true);
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_setting:
			openSettings();
			break;
		case R.id.btn_app_lock:
			openAppLock();
			break;
		case R.id.btn_user_lock:
			openUserLock();
			break;
		case R.id.btn_time_lock:
			openTimeLock();
			break;
		case R.id.btn_wifi_lock:
			openWifiLock();
			break;
		case R.id.tv_tips_user:
			onUserTipClicked();
			break;
		default:
			break;
		}
		// The base class receives every click after the local handling, including unmatched ids.
		super.onClickEvent(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		guideNumView = (TextView) findViewById(R.id.guide_num);
		timeBadgeView = (TextView) findViewById(R.id.tv_tips_time);
		wifiBadgeView = (TextView) findViewById(R.id.tv_tips_wifi);
		userTipView = (TextView) findViewById(R.id.tv_tips_user);

		// The service is started before the receiver is registered, on every creation of this
		// screen.
		startLockService();

		deviceReceiver = registerDeviceReceiver(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(deviceReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A one-shot request: clearing the flag after launching keeps later resumes from reopening
		// SecretConfig.
		if (AppLockApplication.getInstance().needShowSecretConfig()) {
			Intent intent = new Intent(this, SecretConfig.class);
			startActivity(intent);
			AppLockApplication.getInstance().setNeedShowSecretConfig(false);
		}
		// Refreshed on every resume so changes made in the child screens show when returning here.
		updateBadges();
		updateLockCount();
		super.onResume();
	}
}
