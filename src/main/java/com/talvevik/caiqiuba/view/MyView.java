package com.talvevik.caiqiuba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that pins the header of the first visible group at its top. The header view
 * comes from the OnHeaderUpdateListener; the next group's row pushes it up, and a tap on it
 * collapses or expands its group.
 */
public class MyView extends ExpandableListView implements AbsListView.OnScrollListener {

	private OnHeaderUpdateListener mHeaderUpdateListener;
	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderGroup;
	private int mHeaderTop;
	private boolean mHeaderTouched;
	private float mDownX, mDownY;
	private int mTouchSlop;

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnScrollListener(this);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		mHeaderView = listener == null ? null : listener.getPinnedHeader();
		refreshHeader();
	}

	/**
	 * Fills the header for the group of the first visible row and places it: at the top, or
	 * above it by as much as the next group's row has come up into it.
	 */
	private void refreshHeader() {
		mHeaderVisible = false;
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (mHeaderView == null || adapter == null || adapter.getGroupCount() == 0 || getWidth() == 0) {
			invalidate();
			return;
		}
		int firstVisiblePos = getFirstVisiblePosition();
		int groupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
		if (groupPos < 0 || groupPos >= adapter.getGroupCount()) {
			invalidate();
			return;
		}
		mHeaderGroup = groupPos;
		mHeaderUpdateListener.updatePinnedHeader(mHeaderView, groupPos);
		// 1 while the group is open, 0 while it is closed.
		mHeaderUpdateListener.changeHeader(mHeaderView, isGroupExpanded(groupPos) ? 1 : 0);
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int headerHeight = mHeaderView.getMeasuredHeight();
		mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), headerHeight);
		mHeaderTop = 0;
		if (groupPos + 1 < adapter.getGroupCount()) {
			int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(groupPos + 1));
			View next = getChildAt(nextGroupPos - firstVisiblePos);
			if (next != null && next.getTop() < headerHeight) {
				mHeaderTop = next.getTop() - headerHeight;
			}
		}
		mHeaderVisible = true;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		refreshHeader();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			canvas.save();
			canvas.translate(getPaddingLeft(), mHeaderTop);
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderVisible) {
			float x = ev.getX();
			float y = ev.getY();
			boolean inHeader = y >= mHeaderTop && y < mHeaderTop + mHeaderView.getHeight();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mHeaderTouched = inHeader;
				mDownX = x;
				mDownY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
					mHeaderTouched = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mHeaderTouched && inHeader) {
					mHeaderTouched = false;
					// The row under the header must not see this tap as its own click.
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(ev);
					if (isGroupExpanded(mHeaderGroup)) {
						collapseGroup(mHeaderGroup);
						setSelectedGroup(mHeaderGroup);
					} else {
						expandGroup(mHeaderGroup);
					}
					return true;
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		refreshHeader();
	}

	public interface OnHeaderUpdateListener {
		View getPinnedHeader();

		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);

		void changeHeader(View headerView, int count);
	}
}
