/*
 * PullToRefreshView adds the header as child 0 with a top margin equal to minus its height, so it
 * sits just above the view; every pull moves it by changing that margin. The content is expected
 * as child 1. States go from pull to release once the margin reaches 0, and to refreshing on
 * release. While refreshing, drags are neither intercepted nor handled until
 * onHeaderRefreshComplete hides the header again.
 */
package com.talvevik.caiqiuba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

/**
 * Vertical layout with a hidden refresh header above its content. Pulling down while the content
 * is at its top shows the header; releasing once the header is fully out starts a refresh, which
 * stays on until onHeaderRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private View mHeaderView;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private int mHeaderHeight;
	private int mState = PULL_TO_REFRESH;
	private int mLastY;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_header_progressbar);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_header_hint_textview);
		// The header is measured here with no limits so its height is known before any layout.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, params);
		setState(PULL_TO_REFRESH);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderHeight);
		setState(PULL_TO_REFRESH);
	}

	/**
	 * Whether a downward move may pull the header out: here when the content below the header
	 * cannot scroll further up.
	 */
	protected boolean canPull(MotionEvent event) {
		// Index 1 is the first child after the header.
		View content = getChildAt(1);
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move past the touch slop, with the content at its top, takes the
			// gesture from the content. mLastY is reset so the next delta starts from this point.
			if (mState != REFRESHING && y - mLastY > mTouchSlop && canPull(e)) {
				mLastY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false lets a refresh in progress ignore new drags.
		if (mState == REFRESHING) {
			return false;
		}
		int y = (int) e.getRawY();
		int topMargin = ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = y - mLastY;
			mLastY = y;
			// Once the header is partly out, upward moves may push it back in even if the content
			// could scroll. For example, a 40px pull moves the header 20px; the margin never goes
			// below minus the header height.
			if (topMargin > -mHeaderHeight || (dy > 0 && canPull(e))) {
				// Half the finger's move, so the header lags behind it.
				topMargin = Math.max(-mHeaderHeight, topMargin + dy / 2);
				setHeaderTopMargin(topMargin);
				setState(topMargin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing before the header is fully out just hides it again.
			if (mState == RELEASE_TO_REFRESH) {
				setHeaderTopMargin(0);
				setState(REFRESHING);
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else {
				setHeaderTopMargin(-mHeaderHeight);
			}
			break;
		}
		return true;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * Refreshing swaps the arrow for the progress bar; in the release state the arrow is turned
	 * 180 degrees.
	 */
	private void setState(int state) {
		mState = state;
		mHeaderArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderArrow.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		if (state == PULL_TO_REFRESH) {
			mHeaderText.setText("下拉刷新");
		} else if (state == RELEASE_TO_REFRESH) {
			mHeaderText.setText("松开刷新");
		} else {
			mHeaderText.setText("正在刷新...");
		}
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}
