/*
 * Runs a four-state header. DONE hides the header with a top padding of minus its height, the two
 * pull states move it with the drag, and REFRESHING shows all of it. onTouchEvent changes state
 * only while a refresh listener is set, and setState applies each state's padding, arrow, spinner
 * and text. After onRefresh the list stays REFRESHING, ignoring new pulls, until the owner calls
 * onRefreshComplete.
 */
package com.talvevik.caiqiuba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down refresh header as its first row (so item positions start at 1).
 * The owner reports the first visible row through setFirst from its own scroll listener; a pull
 * down while that row is 0 opens the header, and releasing it fully out calls onRefresh.
 */
public class MyListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View mHeadView;
	private ImageView mArrow;
	private ProgressBar mProgress;
	private TextView mTips;
	private TextView mLastUpdated;
	/**
	 * Measured once in the constructor with no limits; both the hidden padding and the release
	 * threshold use it.
	 */
	private int mHeadHeight;
	private int mState = DONE;
	/**
	 * The owner's last first visible position; 0 means the header row is at the top.
	 */
	private int mFirst;
	private int mStartY;
	/**
	 * Whether this gesture tracks a pull; tracking starts only while the list is at its top.
	 */
	private boolean mRecording;
	private OnRefreshListener mRefreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadView = LayoutInflater.from(context).inflate(R.layout.drag_drop_header, null);
		mArrow = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProgress = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTips = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdated = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// Added as not selectable, so taps on the header give no item click.
		addHeaderView(mHeadView, null, false);
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setFirst(int firstVisibleItem) {
		mFirst = firstVisibleItem;
	}

	public void onRefreshComplete() {
		setState(DONE);
		mLastUpdated.setText("最近更新:" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshListener != null) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mRecording = mFirst == 0;
				mStartY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began lower down starts pulling once the list reaches the top,
				// measured from that point so the header does not jump.
				if (!mRecording && mFirst == 0) {
					mRecording = true;
					mStartY = y;
				}
				if (mRecording && mState != REFRESHING) {
					// Half the finger's move, so the header lags behind it.
					int pull = (y - mStartY) / 2;
					// Example: a 60 px header and a 150 px drag give pull 75, padding 15 and
					// RELEASE_TO_REFRESH; a 100 px drag gives pull 50, padding -10 and
					// PULL_TO_REFRESH.
					if (pull > 0) {
						// Keeps the header row in view while it is dragged.
						setSelection(0);
						mHeadView.setPadding(0, pull - mHeadHeight, 0, 0);
						setState(pull >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					} else if (mState != DONE) {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a release past the threshold refreshes; a shorter pull springs back to
				// DONE.
				if (mState == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					mRecording = false;
					// The list ends its own touch scroll first: owners skip a refresh while it scrolls.
					boolean handled = super.onTouchEvent(ev);
					mRefreshListener.onRefresh();
					return handled;
				} else if (mState == PULL_TO_REFRESH) {
					setState(DONE);
				}
				mRecording = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		mState = state;
		mArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mArrow.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		if (state == DONE) {
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mTips.setText("下拉刷新");
		} else if (state == PULL_TO_REFRESH) {
			mTips.setText("下拉刷新");
		} else if (state == RELEASE_TO_REFRESH) {
			mTips.setText("松开刷新");
		} else {
			// Zero padding keeps the whole header shown while the refresh runs.
			mHeadView.setPadding(0, 0, 0, 0);
			mTips.setText("正在刷新...");
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
