package com.talvevik.caiqiuba.view;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A list row made of a content view and a menu view that waits just right of it. Sliding the row
 * to the left (driven by SwipeListView) brings the menu in; a null interpolator means the
 * Scroller's default.
 */
public class SwipeItemLayout extends FrameLayout {

	private View mContentView;
	private View mMenuView;
	private Scroller mOpenScroller;
	private Scroller mCloseScroller;
	private Scroller mScroller;

	public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator, Interpolator openInterpolator) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenuView = menuView;
		mCloseScroller = new Scroller(getContext(), closeInterpolator);
		mOpenScroller = new Scroller(getContext(), openInterpolator);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = getMeasuredWidth();
		mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
		mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), getMeasuredHeight());
	}

	void swipeTo(int scrollX) {
		scrollTo(Math.max(0, Math.min(mMenuView.getWidth(), scrollX)), 0);
	}

	/**
	 * Opens the menu if more than half of it is out, otherwise closes it; returns whether it
	 * opens.
	 */
	boolean settle() {
		if (getScrollX() > mMenuView.getWidth() / 2) {
			mScroller = mOpenScroller;
			mScroller.startScroll(getScrollX(), 0, mMenuView.getWidth() - getScrollX(), 0);
			invalidate();
			return true;
		}
		close();
		return false;
	}

	void close() {
		mScroller = mCloseScroller;
		mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller != null && mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
