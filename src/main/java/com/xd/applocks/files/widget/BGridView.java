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
	 * Padding and margin are in dp; the result is in pixels for a fixed three columns. Example:
	 * width 1080, density 3, margin 8 and padding 4 give (1080 - 48 - 24) / 3 = 336.
	 */
	public int computeColumnWidth(WindowManager wm, int padding, int margin) {
		int width = wm.getDefaultDisplay().getWidth();
		GridView hideViewList = (GridView) findViewById(R.id.hide_view_list);
		int hor_space = Utils.dpToPx(padding, getResources());
		int article_margin = Utils.dpToPx(margin, getResources());
		// Besides computing, this replaces the layout params and spacing of this view.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(article_margin, article_margin, article_margin, article_margin);
		setHorizontalSpacing(hor_space);
		setVerticalSpacing(hor_space);
		setLayoutParams(lp);
		int numColumns = 3;
		// Integer division drops any leftover pixels.
		return (width - article_margin * 2 - hor_space * (numColumns - 1)) / numColumns;
	}

}
