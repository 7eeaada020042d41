/*
 * Flow layout in which measuring and layout share placeChildren. That method walks the visible
 * children from left to right and starts a new row when the next child would pass the right
 * padding, leaving mSpacing (8dp) between items and between rows. Measuring runs it only to get
 * the height; layout runs it again with the same measured sizes to place the children.
 */
package com.app.waiguo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.waiguo.util.Util;

/**
 * 子控件从左到右排列，一行放不下时换行
 */
public class PredicateLayout extends ViewGroup {
	private int mSpacing;

	public PredicateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = Util.dip2px(context, 8);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child may be at most the inner width and any height it wants.
			getChildAt(i).measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		int height = placeChildren(width, false);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren(r - l, true);
	}

	/**
	 * 按行排列子控件，返回需要的高度
	 */
	private int placeChildren(int width, boolean layout) {
		int right = width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The x test keeps a child wider than the row on the current line when it comes first,
			// instead of leaving an empty row before it.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + mSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
		return y + lineHeight + getPaddingBottom();
	}
}
