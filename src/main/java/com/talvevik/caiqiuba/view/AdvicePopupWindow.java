/*
 * Shows a full-width popup with three text options. Each tap calls the matching listener method
 * with a fixed index (0, 1 or 2) and then dismisses. onchange highlights one option by index. The
 * listener must be set through the setter before any tap, since onClick calls it without a null
 * check.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

/**
 * 类名称：AdvicePopupWindow
 */
public class AdvicePopupWindow extends PopupWindow implements View.OnClickListener{
	private View mMenuView;
	private TextView goAdvicetex,myAdviceTex,detialTex;
	private setRankMonthPopupWindowListener rankMonthPopupWindowListener;

	public void setRankMonthPopupWindowListener(setRankMonthPopupWindowListener rankMonthPopupWindowListener) {
		this.rankMonthPopupWindowListener = rankMonthPopupWindowListener;
	}

	public AdvicePopupWindow(Activity context) {
		super(context);
		mMenuView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.popwindow_advice, null);
		goAdvicetex = (TextView) mMenuView.findViewById(R.id.goadvice_tex);
		myAdviceTex = (TextView) mMenuView.findViewById(R.id.myadvice_tex);
		detialTex = (TextView) mMenuView.findViewById(R.id.detial_tex);
		
		goAdvicetex.setOnClickListener(this);
		myAdviceTex.setOnClickListener(this);
		detialTex.setOnClickListener(this);
		setContentView(mMenuView);

		// Spans the parent's width; the height follows the layout content.
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);

		// Black at alpha 0x4C, about 30% opacity.
		ColorDrawable dw = new ColorDrawable(0x4C000000);
		setBackgroundDrawable(dw);
	}
	
	/**
	 * The selected option gets a #ea413c fill with white text, and the other two get white fills
	 * with #282828 text. 0 selects goadvice_tex, 1 selects myadvice_tex, and any other value,
	 * negatives included, selects detial_tex.
	 */
	public void onchange(int index){
		if(index==0){
			// Each option's background must be a GradientDrawable, or the cast throws
			// ClassCastException; setColor changes that drawable in place.
			GradientDrawable drawableA = (GradientDrawable) goAdvicetex.getBackground();
			drawableA.setColor(Color.parseColor("#ea413c"));
			GradientDrawable drawableB = (GradientDrawable) myAdviceTex.getBackground();
			drawableB.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableC = (GradientDrawable) detialTex.getBackground();
			drawableC.setColor(Color.parseColor("#ffffff"));
			goAdvicetex.setTextColor(Color.parseColor("#ffffff"));
			myAdviceTex.setTextColor(Color.parseColor("#282828"));
			detialTex.setTextColor(Color.parseColor("#282828"));
		}else if(index==1){
			GradientDrawable drawableA = (GradientDrawable) goAdvicetex.getBackground();
			drawableA.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableB = (GradientDrawable) myAdviceTex.getBackground();
			drawableB.setColor(Color.parseColor("#ea413c"));
			GradientDrawable drawableC = (GradientDrawable) detialTex.getBackground();
			drawableC.setColor(Color.parseColor("#ffffff"));
			goAdvicetex.setTextColor(Color.parseColor("#282828"));
			myAdviceTex.setTextColor(Color.parseColor("#ffffff"));
			detialTex.setTextColor(Color.parseColor("#282828"));
		}else{
			GradientDrawable drawableA = (GradientDrawable) goAdvicetex.getBackground();
			drawableA.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableB = (GradientDrawable) myAdviceTex.getBackground();
			drawableB.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableC = (GradientDrawable) detialTex.getBackground();
			drawableC.setColor(Color.parseColor("#ea413c"));
			goAdvicetex.setTextColor(Color.parseColor("#282828"));
			myAdviceTex.setTextColor(Color.parseColor("#282828"));
			detialTex.setTextColor(Color.parseColor("#ffffff"));
		}
	}
	
	/**
	 * onWeekClick is fired by goadvice_tex, onMonthClick by myadvice_tex and onDaysClick by
	 * detial_tex.
	 */
	public interface setRankMonthPopupWindowListener{
		public void onWeekClick(int index);
		public void onMonthClick(int index);
		public void onDaysClick(int index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goadvice_tex:
			// The listener runs before dismiss, so it sees the popup still showing.
			rankMonthPopupWindowListener.onWeekClick(0);
			dismiss();
			break; 
		case R.id.myadvice_tex:
			rankMonthPopupWindowListener.onMonthClick(1);
			dismiss();
			break;
		case R.id.detial_tex:
			rankMonthPopupWindowListener.onDaysClick(2);
			dismiss();
			break;
		}
	}
}
