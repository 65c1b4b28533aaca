/*
 * Shows the theme settings screen: the title bar takes the current theme's base color, the theme
 * install list is inflated into a container, and the back button closes the screen.
 */
package com.xd.applocks.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xd.applocks.R;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;

/**
 * 主题设置界面
 */
public class ThemeActivity extends BaseActivity {
	public static final String TAG = "ThemeActivity";

	private LinearLayout titleLayout;
	private FrameLayout container;

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.theme_back_btn:
                finish();
                break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);

	    bindClickEvents(findViewById(R.id.layout_root));

		titleLayout = (LinearLayout) findViewById(R.id.layout_title);
		// The color is read once here, so a theme change made while this screen is open does not
		// recolor the title.
		titleLayout.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());

		container = (FrameLayout) findViewById(R.id.fl_container);
		// With a null parent, the root layout attributes of the inflated list are not applied;
		// addView then gives it FrameLayout's default match-parent params.
		View v = LayoutInflater.from(this).inflate(R.layout.theme_install_list, null);
		container.addView(v);
	}
}
