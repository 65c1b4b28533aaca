/*
 * Hosts SafeBoxFragment in a container screen with a themed title bar and a back button. onCreate
 * sets the layout, colors the title bar with the current theme's base color, wires the back button
 * to finish the activity, and then places the fragment into fl_container.
 */
package com.xd.applocks.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.xd.applocks.R;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.fragment.SafeBoxFragment;
import com.xd.applocks.ui.widget.actionview.ActionView;

public class BuildBoxActivity extends BaseActivity {

    private Fragment fragment;
    private ActionView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_box);
        ((RelativeLayout)findViewById(R.id.rl_title)).setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());
        backButton = (ActionView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A new fragment instance is built on every onCreate, but it is attached only when the
        // container is empty.
        fragment = new SafeBoxFragment();
        FragmentManager fm = getSupportFragmentManager();
        // When the activity is recreated, the FragmentManager restores the earlier fragment into
        // fl_container, so this check keeps a second copy from being added on top.
        if (fm.findFragmentById(R.id.fl_container) == null) {
            fm.beginTransaction().replace(R.id.fl_container, fragment).commit();
        }
    }
}
