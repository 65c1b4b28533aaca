/*
 * Builds a 4-digit PIN pad in code: a row of four dot images above a 4x3 grid of keys, coloured
 * and imaged from the theme. Each key tap goes through onClick, which edits the entered digits and
 * redraws the dots via showDots. When the fourth digit lands, onClick hands the PIN to the
 * listener. The digits stay until clearInput or the delete key removes them.
 */
package com.xd.applocks.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xd.applocks.theme.ThemeInfo;
import com.xd.applocks.theme.ThemeManager;

/**
 * The 4-digit PIN pad, drawn with the current theme's number colour, delete image and dots. The
 * fourth digit reports the PIN.
 */
public class NumberPadView extends LinearLayout implements PasswordInput, View.OnClickListener {
    /**
     * Read three per row, so indexes 0 to 11 fill 4 rows of 3; row 3 holds a blank key (empty
     * label, no listener), 0 and the delete key '<'.
     */
    private static final String KEYS = "123456789 0<";
    /**
     * Fetched once per view, when the field is initialised.
     */
    private final ThemeInfo theme = ThemeManager.getInstance().getCurrentTheme();
    private final ImageView[] dots = new ImageView[4];
    private final StringBuilder entered = new StringBuilder();
    private OnPasswordListener listener;

    public NumberPadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 64dp in pixels; it is the dot row's height, and a sixth of it pads each dot.
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics());
        LinearLayout dotRow = new LinearLayout(context);
        dotRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(context);
            dots[i].setPadding(keyHeight / 6, keyHeight / 6, keyHeight / 6, keyHeight / 6);
            dotRow.addView(dots[i]);
        }
        addView(dotRow, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
        for (int row = 0; row < 4; row++) {
            LinearLayout keyRow = new LinearLayout(context);
            for (int column = 0; column < 3; column++) {
                // E.g. row 3, column 2 reads index 11, the delete key.
                char key = KEYS.charAt(row * 3 + column);
                View keyView;
                if (key == '<') {
                    ImageView delete = new ImageView(context);
                    delete.setImageDrawable(theme.getNumDel());
                    delete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    keyView = delete;
                } else {
                    TextView digit = new TextView(context);
                    digit.setText(String.valueOf(key).trim());
                    digit.setTextColor(theme.getNumColor());
                    digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                    digit.setGravity(Gravity.CENTER);
                    keyView = digit;
                }
                // The char is boxed as a Character tag, which onClick unboxes to tell keys apart.
                keyView.setTag(key);
                if (key != ' ') {
                    keyView.setOnClickListener(this);
                }
                keyRow.addView(keyView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            // Equal weights split the remaining height evenly over the four key rows.
            addView(keyRow, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        showDots();
    }

    private void showDots() {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setImageDrawable(i < entered.length() ? theme.getNumPointSel() : theme.getNumPointDefault());
        }
    }

    @Override
    public void onClick(View v) {
        char key = (Character) v.getTag();
        if (key == '<') {
            if (entered.length() > 0) {
                entered.deleteCharAt(entered.length() - 1);
            }
            showDots();
        } else if (entered.length() < dots.length) {
            entered.append(key);
            showDots();
            if (entered.length() == dots.length && listener != null) {
                listener.onPasswordEntered(entered.toString());
            }
        }
    }

    @Override
    public void setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void showWrong() {
        // The filled dots stay until the screen clears the input.
    }

    @Override
    public void clearInput() {
        entered.setLength(0);
        showDots();
    }
}
