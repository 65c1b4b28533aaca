/*
 * Cells are numbered 0 to 8 row by row and laid out as a square grid centred in the view, sized
 * from its smaller side. Touch events add each cell whose centre the finger comes within 0.35 of a
 * cell width of, and onDraw draws lines between chosen cells plus a trailing line to the finger
 * while drawing. On release the cell indexes are joined into a digit string for the
 * OnPasswordListener. showWrong switches to the theme's wrong images and colour until clearInput
 * or the next touch.
 */
package com.xd.applocks.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.xd.applocks.theme.ThemeInfo;
import com.xd.applocks.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture pattern, drawn with the current theme's cell images and line colours. A finger
 * joins cells; on release the joined cells are reported as their indexes.
 */
public class LockPatternView extends View implements PasswordInput {
    /**
     * The theme is read once at construction, so a theme change shows only in a newly created
     * view.
     */
    private final ThemeInfo theme = ThemeManager.getInstance().getCurrentTheme();
    /**
     * Chosen cells in touch order; a cell is added only if it is not already present, so none
     * repeats.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private OnPasswordListener listener;
    /**
     * True between finger down and up; it controls the trailing line to the finger.
     */
    private boolean drawing;
    private boolean wrong;
    private float fingerX, fingerY;

    public LockPatternView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void showWrong() {
        wrong = true;
        invalidate();
    }

    @Override
    public void clearInput() {
        selected.clear();
        wrong = false;
        invalidate();
    }

    private float cellSize() {
        // Side of one cell, a third of the smaller dimension: 600x900 gives 200.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centreX(int cell) {
        // The left margin centres the grid, then the column (cell % 3) adds its offset plus half a
        // cell; at 600 wide with 200 cells, cell 5 is in column 2: 0 + 2.5 * 200 = 500.
        return (getWidth() - 3 * cellSize()) / 2 + (cell % 3 + 0.5f) * cellSize();
    }

    private float centreY(int cell) {
        // The row is cell / 3; at 900 high with 200 cells, the margin is (900 - 600) / 2 = 150, so
        // cell 5 in row 1 sits at 150 + 1.5 * 200 = 450.
        return (getHeight() - 3 * cellSize()) / 2 + (cell / 3 + 0.5f) * cellSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A height size of 0 falls back to the width; otherwise the smaller side is used, while
        // the width is kept as given.
        int size = height == 0 ? width : Math.min(width, height);
        setMeasuredDimension(width, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Images fill a square of radius 0.35 cells, the same radius onTouchEvent uses for hits.
        float radius = cellSize() * 0.35f;
        linePaint.setColor(wrong ? theme.getWrongLineColor() : theme.getRightLineColor());
        linePaint.setStrokeWidth(cellSize() / 12);
        // Lines are drawn before the images so the cell images cover their ends.
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centreX(selected.get(i - 1)), centreY(selected.get(i - 1)),
                    centreX(selected.get(i)), centreY(selected.get(i)), linePaint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centreX(last), centreY(last), fingerX, fingerY, linePaint);
        }
        for (int cell = 0; cell < 9; cell++) {
            Bitmap bitmap = !selected.contains(cell) ? theme.getGesDefault()
                    : wrong ? theme.getGesWrong() : theme.getGesRight();
            canvas.drawBitmap(bitmap, null, new RectF(centreX(cell) - radius, centreY(cell) - radius,
                    centreX(cell) + radius, centreY(cell) + radius), bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops the previous pattern and its wrong state.
                clearInput();
                drawing = true;
                // fall through: the first touch may already be on a cell
            case MotionEvent.ACTION_MOVE:
                float radius = cellSize() * 0.35f;
                // Each event adds every cell in reach in index order; cells lying between two
                // chosen ones are not filled in, so a fast move can pass over a cell without
                // adding it.
                for (int cell = 0; cell < 9; cell++) {
                    if (!selected.contains(cell)
                            && Math.hypot(fingerX - centreX(cell), fingerY - centreY(cell)) < radius) {
                        selected.add(cell);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A touch that hit no cell reports nothing.
                if (!selected.isEmpty() && listener != null) {
                    StringBuilder pattern = new StringBuilder();
                    // Top-left, centre, then bottom-right gives "048".
                    for (int cell : selected) {
                        pattern.append(cell);
                    }
                    listener.onPasswordEntered(pattern.toString());
                }
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
