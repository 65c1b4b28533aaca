/*
 * Lists the currently locked apps and lets the user remove a lock from the list. onCreate themes
 * the title and progress bar, wires a LockedAppsAdapter with this screen as its listener, then
 * loads the locked apps from CommLockManager. The progress view stays up until the adapter reports
 * onLoaded, or is hidden at once with a tips panel when nothing is locked. An unlock from the
 * adapter removes the lock by package name and marks the result as OK.
 */
package com.xd.applocks.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.xd.applocks.R;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.service.CommLockManager;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.adapter.LockedAppsAdapter;

import java.util.List;

public class LockAppActivity extends BaseActivity implements
		LockedAppsAdapter.OnUnlockListener {
	public static final String TAG = "LockAppActivity";
	private ListView appListView;
	private LockedAppsAdapter adapter;
	private View progressView;
	private LinearLayout tipsLayout;
	private CommLockManager commLockManager;
	/**
	 * Loaded once in onCreate; not reloaded after an unlock.
	 */
	private List<CommLockInfo> lockedApps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_app);
		findViewById(R.id.layout_title).setBackgroundColor(
				ThemeManager.getInstance().getCurrentTheme().getBaseColor());
		tipsLayout = (LinearLayout) findViewById(R.id.file_bottom_layout_tips);
		appListView = (ListView) findViewById(R.id.lv_apps);
		progressView = findViewById(R.id.theme_progress);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.theme_loading);
		titleView.setTextSize(16);
		View progressBar = findViewById(R.id.progressBarCircularIndetermininate);
		((ProgressBarCircularIndeterminate) progressBar)
				.setBackgroundColor(ThemeManager.getInstance()
						.getCurrentTheme().getBaseColor());
		adapter = new LockedAppsAdapter(this);
		appListView.setAdapter(adapter);
		// Listener is set before the items are loaded so adapter callbacks reach this screen.
		adapter.setOnUnlockListener(this);
		loadLockedApps();
	}

	/**
	 * Also creates commLockManager, which onUnlock needs, so this must run before any unlock
	 * callback. A null or empty list hides the progress view and shows the tips panel; otherwise
	 * the adapter gets the items and the progress view waits for onLoaded.
	 */
	private void loadLockedApps() {
		commLockManager = new CommLockManager(this);
		commLockManager.getCommLockInfoDao();
		lockedApps = commLockManager.getLockedApps();
		if (lockedApps == null || lockedApps.size() == 0) {
			progressView.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.VISIBLE);
		} else {
			adapter.setItems(lockedApps);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Any click on this screen closes it.
	 */
	@Override
	public void onClickEvent(View v) {
		this.finish();
	}

	@Override
	public void onLoaded() {
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void onUnlock(CommLockInfo info) {
		if (info != null) {
			commLockManager.unlockApp(info.getPackageName());
			setResult(RESULT_OK);
		}
	}

}
