/*
 * Shows a wrap-content popup with week and month options and highlights whichever one matches a
 * mode code: 0 for week, 1 for month. The constructor stores the starting code and paints it
 * through onchange. A tap sends the option's code to the listener, repaints the highlight for that
 * code and closes the window. The window is sized to its content and has a fully transparent
 * background, so the screen behind it is not dimmed.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

public class RanNewMonthPopupWindow extends PopupWindow implements
		OnClickListener {
	/**
	 * Both options are looked up from popwindow_ranknewmonth by week_tex and month_tex.
	 */
	private TextView week;
	private TextView month;
	private View mMenuView;
	private int state;
	private setRankMonthPopupWindowListener rankMonthPopupWindowListener;

	public void setRankMonthPopupWindowListener(
			setRankMonthPopupWindowListener rankMonthPopupWindowListener) {
		this.rankMonthPopupWindowListener = rankMonthPopupWindowListener;
	}

	public interface setRankMonthPopupWindowListener {
		public void onWeekClick(int Week);

		public void onMonthClick(int Month);

		public void onDaysClick(int Days);
	}

	public RanNewMonthPopupWindow(Activity context, int state) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_ranknewmonth, null);
		this.state = state;
		week = (TextView) mMenuView.findViewById(R.id.week_tex);
		month = (TextView) mMenuView.findViewById(R.id.month_tex);
		week.setOnClickListener(this);
		month.setOnClickListener(this);
		// Must run after both findViewById calls, because onchange writes to week and month.
		onchange(state);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Alpha zero makes the backdrop invisible, unlike the dimmed fills in the other popups.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

	}

	/**
	 * Swaps background and text colours between the two options. Codes 0 and 1 are the only ones
	 * handled; any other value leaves both views as they currently are.
	 */
	public void onchange(int state) {
		if (state == 0) {// 周
			week.setBackgroundColor(Color.parseColor("#ea413c"));
			week.setTextColor(Color.parseColor("#ffffff"));
			month.setBackgroundColor(Color.parseColor("#ffffff"));
			month.setTextColor(Color.parseColor("#282828"));
		} else if (state == 1) {//月
			week.setBackgroundColor(Color.parseColor("#ffffff"));
			week.setTextColor(Color.parseColor("#282828"));
			month.setBackgroundColor(Color.parseColor("#ea413c"));
			month.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.week_tex:
			// The value passed to the listener is the same code that onchange uses, so the option
			// that was tapped ends up highlighted. The listener has no null check, so it must be
			// set first.
			rankMonthPopupWindowListener.onWeekClick(0);
			onchange(0);
			dismiss();
			break;
		case R.id.month_tex:
			rankMonthPopupWindowListener.onMonthClick(1);
			onchange(1);
			dismiss();
			break;
		}
	}
}
