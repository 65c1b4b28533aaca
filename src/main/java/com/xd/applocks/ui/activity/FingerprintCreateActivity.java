/*
 * Enrolls the user in fingerprint unlocking by running one fingerprint check and saving the
 * outcome in the application-wide fingerprint-lock flag. The flag is cleared on creation, on every
 * error or help message, on back and on skip, and is set only on success. The "extra_activity"
 * extra in the launch intent picks the mode. With it, the screen shows a back title and menu
 * button and simply finishes. Without it, the screen shows a skip link and opens LockMainActivity
 * on exit. Errors show red text, an error icon and a vibration, and a shared Handler restores the
 * idle UI two seconds later.
 */
package com.xd.applocks.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.service.FingerprintHelper;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.widget.actionview.ActionView;

public class FingerprintCreateActivity extends BaseActivity implements FingerprintHelper.FingerprintListener {
	public static final String TAG = "FingerprintCreateActivity";

	private ObjectAnimator hideAnimator;
	private ImageView fingerImage;
	private TextView resultText;
	private TextView tipsView;
	private Handler handler = new Handler();
	private Vibrator vibrator;
	/**
	 * True while resetRunnable is queued on handler. showError and onAuthenticationSucceeded check
	 * it so that at most one reset is pending.
	 */
	private boolean resetPending = false;
	private TextView skipView;
	private Intent launchIntent;
	private TextView titleText;
	private ActionView menuButton;

	/**
	 * tipsView 隐藏动画
	 */
	private void hideTipsAnimated() {
		// The height is read when the animation is built, two seconds after onCreate, and not in
		// onCreate itself. tipsView slides down by its own full height.
		hideAnimator = ObjectAnimator.ofFloat(tipsView, "translationY", 0f, tipsView.getHeight());
		hideAnimator.setDuration(500);
		hideAnimator.start();
		// The listener is attached right after start on the same thread, so it is in place before
		// any frame runs and hides the view when the 500 ms ends.
		hideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				tipsView.setVisibility(View.GONE);
			}
		});
	}


	/**
	 * 验证错误动作
	 */
	private void showError(String message) {
		// Any error or help message turns the lock off, so a failed attempt never leaves it
		// enabled.
		AppLockApplication.getInstance().setFingerprintLockEnabled(false);
		resultText.setTextColor(getResources().getColor(R.color.txt_finger_fail));
		resultText.setText(message);
		resultText.setVisibility(View.VISIBLE);
		fingerImage.setImageResource(R.drawable.ic_input_finger_err);
		// Pattern {0,1000} with repeat -1 means no delay, then one second of vibration, played
		// once.
		vibrator.vibrate(new long[]{0,1000}, -1);
		// The earlier queued reset is dropped first, so the two-second window restarts from the
		// latest error. Rapid errors keep the error icon until two seconds after the last one.
		if (resetPending) {
			handler.removeCallbacks(resetRunnable);
		}
		scheduleReset();
	}

	/**
	 * 错误之后延迟重置UI
	 */
	private void scheduleReset() {
		resetPending = true;
		handler.postDelayed(resetRunnable, 2000);
	}

	/**
	 * 重置UI
	 */
	private Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			// The view updates and the clearing of resetPending go through runOnUiThread, so they
			// stay on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fingerImage.setImageResource(R.drawable.ic_input_finger_nor);
					resultText.setVisibility(View.GONE);
					resetPending = false;
				}
			});
		}
	};
	@Override
	public void onAuthenticationFailed() {
		showError(getString(R.string.authentication_failed));
	}

	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString) {
		// A lockout while opened from another screen notifies the application and finishes. There
		// is no return, so showError below still runs.
		if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT && getIntent().hasExtra("extra_activity")) {
			AppLockApplication.getInstance().onFingerprintLockout();
			finish();
		}
		// Cancellation errors are not shown as failures.
		if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
			showError(errString.toString());
		}
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
		FingerprintHelper.reset();
		if (resetPending) {
			handler.removeCallbacks(resetRunnable);
			resetPending = false;
		}
		resultText.setTextColor(getResources().getColor(R.color.txt_finger_success));
		resultText.setText(getString(R.string.validation_success));
		resultText.setVisibility(View.VISIBLE);
		fingerImage.setImageResource(R.drawable.ic_input_finger_succ);
		AppLockApplication.getInstance().setFingerprintLockEnabled(true);
		// With no extra, success moves on to the main screen. With the extra, the screen just
		// returns to its caller.
		if (!getIntent().hasExtra("extra_activity")) {
			Intent intent = new Intent(FingerprintCreateActivity.this, LockMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
		}
		this.finish();
	}

	@Override
	public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
		showError(helpString.toString());
	}


	@Override
	public void onBackPressed() {
		AppLockApplication.getInstance().setFingerprintLockEnabled(false);
		if (!getIntent().hasExtra("extra_activity")) {
			Intent intent = new Intent(FingerprintCreateActivity.this, LockMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.tv_skip:
				// Skip always opens the main screen, but the link is only visible when the extra
				// is absent.
				AppLockApplication.getInstance().setFingerprintLockEnabled(false);
				Intent intent = new Intent(FingerprintCreateActivity.this, LockMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
				this.finish();
				break;
			case R.id.btn_menu:
				// Back through the menu button only finishes in the extra mode. In both modes
				// super.onClickEvent still gets the click.
				if (getIntent().hasExtra("extra_activity")) {
					AppLockApplication.getInstance().setFingerprintLockEnabled(false);
					finish();
				}
				break;
		}
		super.onClickEvent(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fingerprint_create);
		// The lock starts off, so leaving by any path without a success keeps it disabled.
		AppLockApplication.getInstance().setFingerprintLockEnabled(false);

		findViewById(R.id.rl_title).setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());

		tipsView = (TextView) findViewById(R.id.tv_fingerprint_tips);
		fingerImage = (ImageView) findViewById(R.id.iv_finger);
		resultText = (TextView) findViewById(R.id.tv_result);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		skipView = (TextView) findViewById(R.id.tv_skip);

		titleText = (TextView) findViewById(R.id.file_hide_txt_title);
		menuButton = (ActionView) findViewById(R.id.btn_menu);

		launchIntent = getIntent();
		if (launchIntent.hasExtra("extra_activity")) {
			skipView.setVisibility(View.GONE);
			menuButton.setVisibility(View.VISIBLE);
			titleText.setText(R.string.back);
		} else {
			menuButton.setVisibility(View.GONE);
			skipView.setVisibility(View.VISIBLE);
			titleText.setText(R.string.app_name);
		}


		// 指纹不可用时显示提示，2 秒后动画隐藏
		if (!FingerprintHelper.isFingerprintAvailable(this)) {
			tipsView.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideTipsAnimated();
						}
					});
				}
			}, 2000);
		} else {
			tipsView.setVisibility(View.GONE);
			// Results arrive through the four listener methods above.
			FingerprintHelper.startAuthenticate(FingerprintCreateActivity.this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Clears every pending post, including resetRunnable and the delayed tips hide, so
			// none touches views after destruction.
			handler.removeCallbacksAndMessages(null);
		}
		if (hideAnimator != null) {
			hideAnimator.cancel();
		}
		// The same availability check as onCreate, so cancel is only requested when authentication
		// was started.
		if (FingerprintHelper.isFingerprintAvailable(this)) {
			FingerprintHelper.cancelAuthenticate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
