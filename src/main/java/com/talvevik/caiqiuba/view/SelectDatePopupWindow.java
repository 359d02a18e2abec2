/*
 * Inflates the same popwindow_rankmonth layout used by RankMonthPopupWindow and shows it as a
 * full-width popup sized to its content, over a translucent dark backdrop. The constructor only
 * sets up the window: it looks up no child views and attaches no click listeners. The setter only
 * stores the listener.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.talvevik.caiqiuba.R;

public class SelectDatePopupWindow extends PopupWindow implements
		OnClickListener {

	private View mMenuView;
	private setRankMonthPopupWindowListener rankMonthPopupWindowListener;

	public void setRankMonthPopupWindowListener(
			setRankMonthPopupWindowListener rankMonthPopupWindowListener) {
		this.rankMonthPopupWindowListener = rankMonthPopupWindowListener;
	}

	/**
	 * Declared as a separate nested type, so a listener written for RankMonthPopupWindow is a
	 * different type and cannot be passed here.
	 */
	public interface setRankMonthPopupWindowListener {
		public void onWeekClick(int Week);

		public void onMonthClick(int Month);

		public void onDaysClick(int Days);
	}

	public SelectDatePopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Shares its layout with RankMonthPopupWindow, so any edit to popwindow_rankmonth changes
		// both popups.
		mMenuView = inflater.inflate(R.layout.popwindow_rankmonth, null);
		
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// The same translucent black fill (alpha 0x4C) as the other full-width popups dims the
		// area behind the window.
		ColorDrawable dw = new ColorDrawable(0x4C000000);
		this.setBackgroundDrawable(dw);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}
	}

}
