package com.xd.applocks.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Base of the app's screens. Clicks are routed to {@link #onClickEvent(View)}; once the content is
 * set, every clickable view with an id gets this screen as its click listener.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        bindClickEvents(findViewById(android.R.id.content));
    }

    /**
     * Binds the clickable views with an id under root. AdapterViews and their rows are skipped:
     * their setOnClickListener throws and their rows have listeners of their own.
     */
    public void bindClickEvents(View root) {
        if (root == null || root instanceof AdapterView) {
            return;
        }
        if (root.getId() != View.NO_ID && root.isClickable()) {
            root.setOnClickListener(this);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindClickEvents(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    public void onClickEvent(View v) {
    }
}
