package com.xd.applocks.ui.widget.actionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A clickable title-bar icon. It shows its android:src, or, without one, its content description
 * as a word; setAction swaps in the action's symbol, turned in by a quarter turn (rotation 1 turns
 * counter-clockwise).
 */
public class ActionView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String symbol;

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        if (getContentDescription() != null) {
            symbol = getContentDescription().toString();
        }
    }

    public void setAction(Action action, int rotation) {
        symbol = action.getSymbol();
        setImageDrawable(null);
        setRotation(rotation == 1 ? 90 : -90);
        animate().rotation(0).setDuration(200).start();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null && symbol != null) {
            float size = Math.min(getWidth(), getHeight());
            paint.setTextSize(symbol.length() > 1 ? size / 3f : size * 0.6f);
            canvas.drawText(symbol, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
