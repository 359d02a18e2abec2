/*
 * MyViewGroup measures and places its children with the same wrapping walk, so onMeasure and
 * onLayout must keep the same rules or children will land outside the measured size. Measure finds
 * the widest line and the total height; layout then places each child at its running x and y using
 * the sizes measure gave it. Children marked GONE take no room. For example, with density 1 and a
 * 300px line, three 100px children start at x 0, 110 and 220; the third would end at 320, so it
 * wraps.
 */
package com.talvevik.caiqiuba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children go left to right with a 10dp gap and wrap onto a new line when the next
 * one no longer fits the width.
 */
public class MyViewGroup extends ViewGroup {

	private int mSpacing;

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) (10 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width gives no limit, so all children stay on one line.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > 0 check puts a child wider than the line on its own line instead of wrapping
			// before it onto an empty one.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			// The line's width is taken before the trailing gap is added, so the last gap on a
			// line is not counted.
			usedWidth = Math.max(usedWidth, x + child.getMeasuredWidth());
			x += child.getMeasuredWidth() + mSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The height is the top of the last line plus that line's tallest child; resolveSize then
		// fits both sizes to the parent's spec.
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The width used here is the one actually given, so it can wrap at a different point than
		// measure did if the parent chose another width.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
