/*
 * Shows the about screen: it tints the title bar with the current theme's base color and fills the
 * version text view with the version name returned by VersionUtils.
 */
package com.xd.applocks.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.utils.VersionUtils;

public class AboutActivity extends BaseActivity {

    private LinearLayout mTitleLayout;
    private TextView mVersionNameTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        mTitleLayout = (LinearLayout) findViewById(R.id.layout_title);
        mTitleLayout.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());

        mVersionNameTextView = (TextView) findViewById(R.id.tv_app_ver);
        // The version name is read at runtime for this context, so the label follows whatever name
        // the helper returns.
        String versionName = VersionUtils.getVersionName(this);
        mVersionNameTextView.setText(versionName);
    }

    @Override
    public void onClickEvent(View v) {
        // The passed view is ignored, so every call to this handler closes the screen.
        finish();
    }
}
