// Stand-in for android-spinnerwheel (not served by a registry): a wheel of adapter rows, the current
// one in the centre with two rows above and below; a drag moves it row by row and snaps, a tap on
// another row reports that row, and it wraps around when cyclic.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends View {
    /**
     * Five rows are always shown, where the library lets setVisibleItems change the count.
     */
    private static final int VISIBLE_ROWS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private float offset;
    private float downY;
    private boolean scrolling;
    private final View[] rows = new View[VISIBLE_ROWS];
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The animated flag is ignored and the item changes at once, where the library scrolls to it
     * when animated is true. On a non-cyclic wheel an out-of-range index is clamped to the nearest
     * end here, where the library leaves the current item unchanged.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /** The adapter's row for the item at this distance from the current one, or null past an end. */
    private View rowAt(int distance) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        int index = currentItem + distance;
        if (count == 0 || (!cyclic && (index < 0 || index >= count))) {
            return null;
        }
        int slot = distance + VISIBLE_ROWS / 2;
        View row = viewAdapter.getItem(((index % count) + count) % count, rows[slot], null);
        rows[slot] = row;
        if (row.getLayoutParams() == null) {
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        int width = Math.max(getMeasuredWidth(), 1);
        row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, width, row.getMeasuredHeight());
        return row;
    }

    private int rowHeight() {
        View row = rowAt(0);
        return row == null || row.getMeasuredHeight() == 0 ? 1 : row.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), rowHeight() * VISIBLE_ROWS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = rowHeight();
        float centreTop = (getHeight() - height) / 2f + offset;
        for (int distance = -VISIBLE_ROWS / 2; distance <= VISIBLE_ROWS / 2; distance++) {
            View row = rowAt(distance);
            if (row == null) {
                continue;
            }
            canvas.save();
            canvas.translate(0, centreTop + distance * height);
            row.draw(canvas);
            canvas.restore();
        }
        // Lines above and below the centre row mark the current item.
        float top = (getHeight() - height) / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + height, getWidth(), top + height, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = rowHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!scrolling && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    offset += dy;
                    downY = event.getY();
                    // Moving down by more than half a row brings the previous item to the centre.
                    while (offset > height / 2f) {
                        offset -= height;
                        setCurrentItem(currentItem - 1, false);
                    }
                    while (offset < -height / 2f) {
                        offset += height;
                        setCurrentItem(currentItem + 1, false);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the offset drops to zero at once and the end of scrolling is reported
                // straight away; the library instead flings with the release velocity and animates
                // the snap before reporting the end.
                if (scrolling) {
                    scrolling = false;
                    offset = 0;
                    invalidate();
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int distance = Math.round((event.getY() - getHeight() / 2f) / height);
                    if (distance != 0 && rowAt(distance) != null) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, currentItem + distance);
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
