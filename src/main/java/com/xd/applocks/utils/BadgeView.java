/*
 * A badge that reparents its target: the constructor swaps the target for a FrameLayout at the
 * same index with the same params, puts the target inside it, and adds itself top-right. It starts
 * hidden until show().
 */
package com.xd.applocks.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red dot pinned to the top-right corner of a target view. The target is wrapped in a
 * FrameLayout that takes its place in the parent, and the badge sits in that frame.
 */
public class BadgeView extends TextView {

    private FrameLayout.LayoutParams badgeParams;

    public BadgeView(Context context, View target) {
        super(context);
        badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        setLayoutParams(badgeParams);
        setVisibility(View.GONE);
        // Without a ViewGroup parent nothing is wrapped and the badge is never attached.
        ViewParent parent = target.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // The target must leave its parent before the frame takes its slot and adopts it.
            group.removeView(target);
            FrameLayout container = new FrameLayout(context);
            group.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    public void setRedPointDrawable(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    public void setBadgeMargin(int margin) {
        // Only the top and right margins are set, moving it in from the corner; setting the params
        // again makes the layout apply them.
        badgeParams.setMargins(0, margin, margin, 0);
        setLayoutParams(badgeParams);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
