/*
 * Screen shown before unlocking the package named in the lock_package_name extra. Unlock forwards
 * to the number or the gesture unlock screen, as LockSettings chooses, passing the package name on
 * and closing itself. Cancel and the back key hand this screen to AppLockApplication.finishUnlock.
 * Leaving without finishing calls resumeLock.
 */
package com.xd.applocks.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.utils.LockSettings;

public class UserUnlockActivity extends BaseActivity {

	private String lockPackageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_unlock);
		lockPackageName = getIntent().getStringExtra("lock_package_name");

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_unlock:
			openUnlockScreen();
			break;
		case R.id.btn_cancel:
			AppLockApplication.getInstance().finishUnlock(this);
			break;
		}
		super.onClickEvent(v);
	}

	private void openUnlockScreen() {
		Intent intent;
		if (LockSettings.isNumberLock()) {
			intent = new Intent(this, NumberUnlockActivity.class);
		} else {
			intent = new Intent(this, GestureUnlockActivity.class);
		}
		intent.putExtra("lock_package_name", lockPackageName);
		startActivity(intent);
		// Finishing here makes isFinishing true, so onStop skips resumeLock when the user moves on
		// to the unlock screen.
		finish();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 未解锁就离开（Home键、来电、锁屏）时结束本界面，应用再次到前台时重新加锁
		if (!isFinishing()) {
			AppLockApplication.getInstance().resumeLock();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AppLockApplication.getInstance().finishUnlock(this);
		}
		// After finishUnlock, the back key still goes on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
