/*
 * Stand-in for the MaterialDesign library's switch (com.gc.materialdesign.views.Switch): only the
 * members this app calls. It draws a track and a thumb in the "on" colour or grey; it does not
 * toggle itself, the screen that owns it sets the state.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class Switch extends RelativeLayout {

    private boolean check;
    private int onColor = Color.parseColor("#4CAF50");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(false);
    }

    public void setChecked(boolean check) {
        this.check = check;
        invalidate();
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * Sets the colour of the switch when it is on; the view's own background stays as it is.
     */
    @Override
    public void setBackgroundColor(int color) {
        onColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight(), w = getWidth(), r = h / 2f;
        paint.setColor(check ? onColor : Color.parseColor("#BDBDBD"));
        paint.setAlpha(check ? 128 : 255);
        canvas.drawRoundRect(r / 2f, r / 2f, w - r / 2f, h - r / 2f, r / 2f, r / 2f, paint);
        paint.setAlpha(255);
        paint.setColor(check ? onColor : Color.parseColor("#F5F5F5"));
        canvas.drawCircle(check ? w - r : r, r, r * 0.9f, paint);
    }
}
