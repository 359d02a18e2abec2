/*
 * Shows a full-width popup from popwindow_rankmonth with week, month and days options over a
 * dimmed backdrop. One option is highlighted according to a code: 0 for week, 1 for month, and any
 * other value for days. The constructor paints the starting code through onchange, and each tap
 * reports that option's code to the listener, repaints and dismisses.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

public class RankMonthPopupWindow extends PopupWindow implements
		OnClickListener {
	private TextView week;
	private TextView month;
	private TextView days;

	
	
	
	private View mMenuView;
	private int state;
	private setRankMonthPopupWindowListener rankMonthPopupWindowListener;

	public void setRankMonthPopupWindowListener(
			setRankMonthPopupWindowListener rankMonthPopupWindowListener) {
		this.rankMonthPopupWindowListener = rankMonthPopupWindowListener;
	}

	/**
	 * Each method receives the code of the option that was tapped: onWeekClick gets 0,
	 * onMonthClick 1 and onDaysClick 2. These are the same codes that onchange takes.
	 */
	public interface setRankMonthPopupWindowListener {
		public void onWeekClick(int Week);

		public void onMonthClick(int Month);

		public void onDaysClick(int Days);
	}

	public RankMonthPopupWindow(Activity context, int state) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_rankmonth, null);
		this.state = state;
		week = (TextView) mMenuView.findViewById(R.id.week_tex);
		month = (TextView) mMenuView.findViewById(R.id.month_tex);
		days = (TextView) mMenuView.findViewById(R.id.days_tex);
		week.setOnClickListener(this);
		month.setOnClickListener(this);
		days.setOnClickListener(this);
		// Runs after the three lookups because it writes to each of them.
		onchange(state);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0x4C000000);
		this.setBackgroundDrawable(dw);

	}

	/**
	 * Each option's background is cast to GradientDrawable and its fill colour is set, so the
	 * layout must give all three options shape backgrounds. For example, code 1 highlights month
	 * and resets week and days to white with dark text.
	 */
	public void onchange(int state) {
		if (state == 0) {// 周
			GradientDrawable drawableA = (GradientDrawable) week.getBackground();
			drawableA.setColor(Color.parseColor("#ea413c"));
			GradientDrawable drawableB = (GradientDrawable) month.getBackground();
			drawableB.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableC = (GradientDrawable) days.getBackground();
			drawableC.setColor(Color.parseColor("#ffffff"));
			week.setTextColor(Color.parseColor("#ffffff"));
			month.setTextColor(Color.parseColor("#282828"));
			days.setTextColor(Color.parseColor("#282828"));

		} else if (state == 1) {
			GradientDrawable drawableA = (GradientDrawable) week.getBackground();
			drawableA.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableB = (GradientDrawable) month.getBackground();
			drawableB.setColor(Color.parseColor("#ea413c"));
			GradientDrawable drawableC = (GradientDrawable) days.getBackground();
			drawableC.setColor(Color.parseColor("#ffffff"));
			week.setTextColor(Color.parseColor("#282828"));
			month.setTextColor(Color.parseColor("#ffffff"));
			days.setTextColor(Color.parseColor("#282828"));

		} else {
			GradientDrawable drawableA = (GradientDrawable) week.getBackground();
			drawableA.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableB = (GradientDrawable) month.getBackground();
			drawableB.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableC = (GradientDrawable) days.getBackground();
			drawableC.setColor(Color.parseColor("#ea413c"));
			week.setTextColor(Color.parseColor("#282828"));
			month.setTextColor(Color.parseColor("#282828"));
			days.setTextColor(Color.parseColor("#ffffff"));

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.week_tex:
			// The listener is called before the repaint and dismiss, with no null check, so it
			// must be set before the popup can be tapped.
			rankMonthPopupWindowListener.onWeekClick(0);
			onchange(0);
			dismiss();
			break;
		case R.id.month_tex:
			rankMonthPopupWindowListener.onMonthClick(1);
			onchange(1);
			dismiss();
			break;
		case R.id.days_tex:
			rankMonthPopupWindowListener.onDaysClick(2);
			onchange(2);
			dismiss();
			break;
		
		}
	}
	
}
