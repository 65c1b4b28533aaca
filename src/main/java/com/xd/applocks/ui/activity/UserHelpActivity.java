/*
 * Shows a help screen. Back closes it, while btn_none clears the user-help setting, opens
 * ChooseAppsActivity with app_list_flag 3 titled with the lock_user string, and closes this
 * screen.
 */
package com.xd.applocks.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xd.applocks.R;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.utils.LocaleUtil;
import com.xd.applocks.utils.LockSettings;

public class UserHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_help);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_none:
			LockSettings.setNeedsUserHelp(false);

			Intent intent = new Intent(this, ChooseAppsActivity.class);
			intent.putExtra("app_list_flag", 3);
			intent.putExtra("model_name",
					getString(R.string.lock_user));
			startActivity(intent);
			// Finishing keeps the help screen off the back stack, so backing out of the picker
			// does not return here.
			finish();
			break;
		}
		super.onClickEvent(v);
	}

	@Override
	protected void onResume() {
		LocaleUtil.isSimplifiedChineseLocale();

		super.onResume();
	}
}
