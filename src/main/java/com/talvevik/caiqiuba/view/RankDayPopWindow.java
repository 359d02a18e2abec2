/*
 * Shows a full-width popup with four range options, today, week, month and days, and highlights
 * the one that matches a code: 1, 7 or 30. Any other code highlights days. The constructor paints
 * the starting code through onchange, and each tap reports a fixed code to its own listener
 * method, repaints and dismisses. Colours are written straight into each option's GradientDrawable
 * background, so every option in popwindow_rankday must have a shape background.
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

public class RankDayPopWindow extends PopupWindow implements OnClickListener {
	private TextView week;
	private TextView month;
	private TextView days;
	private TextView today;

	private View mMenuView;
	private int state;
	private setRankMonthPopupWindowListener rankMonthPopupWindowListener;

	public void setRankMonthPopupWindowListener(
			setRankMonthPopupWindowListener rankMonthPopupWindowListener) {
		this.rankMonthPopupWindowListener = rankMonthPopupWindowListener;
	}

	/**
	 * Each method receives the code of the option that was tapped: onTodayClick gets 1,
	 * onWeekClick 7, onMonthClick 30 and onDaysClick 90.
	 */
	public interface setRankMonthPopupWindowListener {
		public void onWeekClick(int Week);

		public void onMonthClick(int Month);

		public void onDaysClick(int Days);

		public void onTodayClick(int today);

	}

	public RankDayPopWindow(Activity context, int state) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_rankday, null);
		this.state = state;
		week = (TextView) mMenuView.findViewById(R.id.week_tex);
		month = (TextView) mMenuView.findViewById(R.id.month_tex);
		days = (TextView) mMenuView.findViewById(R.id.days_tex);
		// Today's option uses the id day_tex, while the days option uses days_tex.
		today = (TextView) mMenuView.findViewById(R.id.day_tex);
		week.setOnClickListener(this);
		month.setOnClickListener(this);
		days.setOnClickListener(this);
		today.setOnClickListener(this);
		// Must come after all four lookups, because onchange touches every option. For example, a
		// starting state of 7 highlights week and leaves the other three white with dark text.
		onchange(state);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0x4C000000);
		this.setBackgroundDrawable(dw);

	}

	/**
	 * Exactly one option gets the highlight background and white text, and the other three get a
	 * white background and dark text. Each getBackground result is cast to GradientDrawable, so a
	 * background of any other drawable type throws ClassCastException here.
	 */
	public void onchange(int state) {
		if (state == 1) {
			// Code 1 highlights today.
			GradientDrawable drawableD = (GradientDrawable) today.getBackground();
			drawableD.setColor(Color.parseColor("#099fde"));

			GradientDrawable drawableA = (GradientDrawable) week.getBackground();
			drawableA.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableB = (GradientDrawable) month.getBackground();
			drawableB.setColor(Color.parseColor("#ffffff"));
			
			GradientDrawable drawableC = (GradientDrawable) days.getBackground();
			drawableC.setColor(Color.parseColor("#ffffff"));
			week.setTextColor(Color.parseColor("#282828"));
			month.setTextColor(Color.parseColor("#282828"));
			days.setTextColor(Color.parseColor("#282828"));
			today.setTextColor(Color.parseColor("#ffffff"));

		} else if (state == 7) {// 周
			GradientDrawable drawableA = (GradientDrawable) week.getBackground();
			drawableA.setColor(Color.parseColor("#099fde"));
			GradientDrawable drawableB = (GradientDrawable) month.getBackground();
			drawableB.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableC = (GradientDrawable) days.getBackground();
			drawableC.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableD = (GradientDrawable) today.getBackground();
			drawableD.setColor(Color.parseColor("#ffffff"));
			
			week.setTextColor(Color.parseColor("#ffffff"));
			month.setTextColor(Color.parseColor("#282828"));
			days.setTextColor(Color.parseColor("#282828"));
			today.setTextColor(Color.parseColor("#282828"));

		} else if (state == 30) {// 月
			GradientDrawable drawableA = (GradientDrawable) week.getBackground();
			drawableA.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableB = (GradientDrawable) month.getBackground();
			drawableB.setColor(Color.parseColor("#099fde"));
			GradientDrawable drawableC = (GradientDrawable) days.getBackground();
			drawableC.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableD = (GradientDrawable) today.getBackground();
			drawableD.setColor(Color.parseColor("#ffffff"));
			week.setTextColor(Color.parseColor("#282828"));
			month.setTextColor(Color.parseColor("#ffffff"));
			days.setTextColor(Color.parseColor("#282828"));
			today.setTextColor(Color.parseColor("#282828"));

		} else {
			GradientDrawable drawableA = (GradientDrawable) week.getBackground();
			drawableA.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableB = (GradientDrawable) month.getBackground();
			drawableB.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableC = (GradientDrawable) days.getBackground();
			drawableC.setColor(Color.parseColor("#099fde"));
			week.setTextColor(Color.parseColor("#282828"));
			month.setTextColor(Color.parseColor("#282828"));
			days.setTextColor(Color.parseColor("#ffffff"));
			
			GradientDrawable drawableD = (GradientDrawable) today.getBackground();
			drawableD.setColor(Color.parseColor("#ffffff"));
			today.setTextColor(Color.parseColor("#282828"));

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.week_tex:
			// Every branch passes the same code to the listener and to onchange, so the option
			// that was tapped is the one left highlighted. The listener is called without a null
			// check and must be set before the popup is shown.
			rankMonthPopupWindowListener.onWeekClick(7);
			onchange(7);
			dismiss();
			break;
		case R.id.month_tex:
			rankMonthPopupWindowListener.onMonthClick(30);
			onchange(30);
			dismiss();
			break;
		case R.id.days_tex:
			// 90 has no branch of its own in onchange and is handled by its else case, which
			// highlights days.
			rankMonthPopupWindowListener.onDaysClick(90);
			onchange(90);
			dismiss();
			break;
		case R.id.day_tex:
			rankMonthPopupWindowListener.onTodayClick(1);
			onchange(1);
			dismiss();
			break;
		}
	}

}
