package com.xd.applocks.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.ui.activity.PermissionRequestActivity;

/**
 * The guide laid over the system's usage-access settings: a dimmed screen with a tip at its top or
 * bottom. A tap anywhere closes it.
 */
public class LockOverlayView extends FrameLayout {

    public LockOverlayView(boolean atTop, final Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        TextView tips = new TextView(context);
        tips.setText(R.string.usage_access_guide);
        tips.setTextColor(Color.WHITE);
        tips.setTextSize(18);
        tips.setBackgroundColor(0xFF1E88E5);
        int padding = DimenUtil.dpToPx(context, 24);
        tips.setPadding(padding, padding, padding, padding);
        addView(tips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                atTop ? Gravity.TOP : Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequestActivity.removeOverlay(context);
            }
        });
    }
}
