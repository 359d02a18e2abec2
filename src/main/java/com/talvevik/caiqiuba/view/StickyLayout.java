package com.talvevik.caiqiuba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pull-to-refresh layout of the betting lists. Whether a downward move pulls the refresh header
 * out is asked of the OnGiveUpTouchEventListener, which gives the touch up when its list is at
 * its top.
 */
public class StickyLayout extends PullToRefreshView {

	private OnGiveUpTouchEventListener mGiveUpTouchEventListener;

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
		mGiveUpTouchEventListener = listener;
	}

	public void setOnRefreshListener(final onRefreshListener listener) {
		setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				listener.onRefresh();
			}
		});
	}

	public void onRefreshComplete() {
		onHeaderRefreshComplete();
	}

	@Override
	protected boolean canPull(MotionEvent event) {
		return mGiveUpTouchEventListener != null && mGiveUpTouchEventListener.giveUpTouchEvent(event);
	}

	public interface OnGiveUpTouchEventListener {
		boolean giveUpTouchEvent(MotionEvent event);
	}

	public interface onRefreshListener {
		void onRefresh();
	}
}
