/*
 * Stand-in for the MaterialDesign library's ripple layout (com.gc.materialdesign.views.LayoutRipple):
 * a RelativeLayout that takes every touch from its children, so a tap anywhere on it goes to its
 * own click listener. No ripple animation is drawn.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LayoutRipple extends RelativeLayout {

    public LayoutRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
