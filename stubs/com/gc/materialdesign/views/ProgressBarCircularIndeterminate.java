/*
 * Stand-in for the MaterialDesign library's spinner
 * (com.gc.materialdesign.views.ProgressBarCircularIndeterminate): an open circle in the colour set
 * by setBackgroundColor (not animated); the view's background stays transparent.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Draws a clockwise three-quarter arc from the top, inset by its stroke width, which is a tenth of
 * the smaller side; setBackgroundColor recolours the arc and redraws it.
 */
public class ProgressBarCircularIndeterminate extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#1E88E5"));
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        canvas.drawArc(new RectF(stroke, stroke, size - stroke, size - stroke), -90, 270, false, paint);
    }
}
