/*
 * A grid view that sizes itself for a fixed three-column layout. Calling computeColumnWidth also
 * sets the view's margins and spacing, so it changes the view's layout as well as returning the
 * width for callers.
 */
package com.xd.applocks.files.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.gc.materialdesign.utils.Utils;
import com.xd.applocks.R;

public class BGridView extends GridView{

	public BGridView(Context context) {
		super(context);
	}
	
	public BGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@TargetApi(21)
	public BGridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	
	/**
	 * Spacing and margin are in dp; the result is in pixels for a fixed three columns. Example:
	 * width 1080, density 3, margin 8 and spacing 4 give (1080 - 48 - 24) / 3 = 336.
	 */
	public int computeColumnWidth(WindowManager wm, int spacing, int margin) {
		// This is the full display width in pixels, not the parent's width.
		int width = wm.getDefaultDisplay().getWidth();
		GridView hideViewList = (GridView) findViewById(R.id.hide_view_list);
		int spacingPx = Utils.dpToPx(spacing, getResources());
		int marginPx = Utils.dpToPx(margin, getResources());
		// Any existing layout params are replaced by wrap-content params with the same margin on
		// all four sides.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(marginPx, marginPx, marginPx, marginPx);
		// The same spacing is set in both directions, so row gaps and column gaps match.
		setHorizontalSpacing(spacingPx);
		setVerticalSpacing(spacingPx);
		setLayoutParams(lp);
		int numColumns = 3;
		// Three columns have two gaps between them, and integer division drops any leftover
		// pixels.
		return (width - marginPx * 2 - spacingPx * (numColumns - 1)) / numColumns;
	}

}
