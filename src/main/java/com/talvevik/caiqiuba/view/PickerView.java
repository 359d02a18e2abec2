package com.talvevik.caiqiuba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: draws the strings as a column of five rows with the selected one in the middle,
 * largest and darkest. Dragging moves the column; on release it settles on the row in the middle
 * and reports that string.
 */
public class PickerView extends View {

	private static final int VISIBLE_ROWS = 5;

	private List<String> mDataList = new ArrayList<String>();
	private int mSelected;
	private float mMoveLen;
	private float mLastY;
	private Paint mPaint;
	private onSelectListener mSelectListener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(0xff333333);
	}

	/**
	 * Shows the list with its middle entry selected.
	 */
	public void setData(List<String> data) {
		mDataList = data;
		mSelected = data.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float rowHeight = (float) getHeight() / VISIBLE_ROWS;
		float centerY = getHeight() / 2f;
		for (int i = 0; i < mDataList.size(); i++) {
			float y = centerY + (i - mSelected) * rowHeight + mMoveLen;
			if (y < -rowHeight || y > getHeight() + rowHeight) {
				continue;
			}
			// 1 in the middle, falling to 0 at the top and bottom edges.
			float d = Math.abs(y - centerY) / centerY;
			float scale = Math.max(0, 1 - d * d);
			mPaint.setTextSize(rowHeight * (0.3f + 0.2f * scale));
			mPaint.setAlpha((int) (90 + 165 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(mDataList.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rowHeight = (float) getHeight() / VISIBLE_ROWS;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			while (mMoveLen > rowHeight / 2 && mSelected > 0) {
				mSelected--;
				mMoveLen -= rowHeight;
			}
			while (mMoveLen < -rowHeight / 2 && mSelected < mDataList.size() - 1) {
				mSelected++;
				mMoveLen += rowHeight;
			}
			// At either end the column moves no more than half a row.
			mMoveLen = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, mMoveLen));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null && mDataList.size() > 0) {
				mSelectListener.onSelect(mDataList.get(mSelected));
			}
			break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
