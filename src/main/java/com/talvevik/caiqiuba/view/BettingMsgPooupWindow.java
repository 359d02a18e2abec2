/*
 * Shows a full-width menu of five labels over a translucent black backdrop. Each tap forwards to
 * the matching method of the listener and then dismisses the popup. The listener is used without a
 * null check, so setRankMonthPopupWindowListener must be called before the popup is shown.
 * onchange marks one label as current: that label gets the blue fill with white text, and the
 * other four get a white fill with dark text.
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

/**
 * 投注信息弹窗
 *
 */
public class BettingMsgPooupWindow extends PopupWindow implements OnClickListener {
	private View mMenuView;
	/**
	 * onchange states 0 to 4 refer to these labels in this order: recourdTex, planTex, adviceTex,
	 * detialTex, callTex.
	 */
	private TextView recourdTex,planTex,adviceTex,detialTex,callTex;
	public void setRankMonthPopupWindowListener (
			setRankMonthPopupWindowListener rankMonthPopupWindowListener) {
		this.rankMonthPopupWindowListener = rankMonthPopupWindowListener;
	}

	private setRankMonthPopupWindowListener rankMonthPopupWindowListener;
	
	public interface setRankMonthPopupWindowListener {
		void onRecourdClick();
		void onPlanClick();
		void onAdviceClick();
		void onDetialClick();
		void onCallClick();
	}
	
	public BettingMsgPooupWindow(Activity context) {
		super(context);
		mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
		R.layout.popwindow_betmsg, null);
		recourdTex=(TextView)mMenuView.findViewById(R.id.betrecourd_tex);
		planTex=(TextView)mMenuView.findViewById(R.id.plan_tex);
		adviceTex=(TextView)mMenuView.findViewById(R.id.advice_tex);
		detialTex=(TextView)mMenuView.findViewById(R.id.detial_tex);
		callTex=(TextView)mMenuView.findViewById(R.id.call_tex);
		recourdTex.setOnClickListener(this);
		planTex.setOnClickListener(this);
		adviceTex.setOnClickListener(this);
		detialTex.setOnClickListener(this);
		callTex.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Alpha 0x4C over black gives about 30% opacity behind the menu.
		ColorDrawable dw = new ColorDrawable(0x4C000000);
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * Each valid state recolors all five labels, so the previous highlight is cleared in the same
	 * call; any state outside 0 to 4 leaves the colors as they are. Every label background must be
	 * a GradientDrawable, or the casts throw ClassCastException. setColor changes the drawable in
	 * place. Example: onchange(2) fills adviceTex blue with white text and gives the other four
	 * white fills with #282828 text.
	 */
	public void onchange(int state){
		if(state==0){
			// State 0 highlights recourdTex.
			GradientDrawable drawableA=(GradientDrawable)recourdTex.getBackground();
			drawableA.setColor(Color.parseColor("#1682d5"));
			GradientDrawable drawableB=(GradientDrawable)planTex.getBackground();
			drawableB.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableC=(GradientDrawable)adviceTex.getBackground();
			drawableC.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableD=(GradientDrawable)detialTex.getBackground();
			drawableD.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableE=(GradientDrawable)callTex.getBackground();
			drawableE.setColor(Color.parseColor("#ffffff"));
			
			// The text colors invert the fills: white on the blue label and #282828 on the white
			// ones.
			recourdTex.setTextColor(Color.parseColor("#ffffff"));
			planTex.setTextColor(Color.parseColor("#282828"));
			adviceTex.setTextColor(Color.parseColor("#282828"));
			detialTex.setTextColor(Color.parseColor("#282828"));
			callTex.setTextColor(Color.parseColor("#282828"));
			
		}else if(state==1){
			// State 1 highlights planTex.
			GradientDrawable drawableA=(GradientDrawable)recourdTex.getBackground();
			drawableA.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableB=(GradientDrawable)planTex.getBackground();
			drawableB.setColor(Color.parseColor("#1682d5"));
			GradientDrawable drawableC=(GradientDrawable)adviceTex.getBackground();
			drawableC.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableD=(GradientDrawable)detialTex.getBackground();
			drawableD.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableE=(GradientDrawable)callTex.getBackground();
			drawableE.setColor(Color.parseColor("#ffffff"));
			
			recourdTex.setTextColor(Color.parseColor("#282828"));
			planTex.setTextColor(Color.parseColor("#ffffff"));
			adviceTex.setTextColor(Color.parseColor("#282828"));
			detialTex.setTextColor(Color.parseColor("#282828"));
			callTex.setTextColor(Color.parseColor("#282828"));
			
		}else if(state==2){
			// State 2 highlights adviceTex.
			GradientDrawable drawableA=(GradientDrawable)recourdTex.getBackground();
			drawableA.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableB=(GradientDrawable)planTex.getBackground();
			drawableB.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableC=(GradientDrawable)adviceTex.getBackground();
			drawableC.setColor(Color.parseColor("#1682d5"));
			GradientDrawable drawableD=(GradientDrawable)detialTex.getBackground();
			drawableD.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableE=(GradientDrawable)callTex.getBackground();
			drawableE.setColor(Color.parseColor("#ffffff"));
			
			recourdTex.setTextColor(Color.parseColor("#282828"));
			planTex.setTextColor(Color.parseColor("#282828"));
			adviceTex.setTextColor(Color.parseColor("#ffffff"));
			detialTex.setTextColor(Color.parseColor("#282828"));
			callTex.setTextColor(Color.parseColor("#282828"));
			
		}else if(state==3){
			// State 3 highlights detialTex.
			GradientDrawable drawableA=(GradientDrawable)recourdTex.getBackground();
			drawableA.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableB=(GradientDrawable)planTex.getBackground();
			drawableB.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableC=(GradientDrawable)adviceTex.getBackground();
			drawableC.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableD=(GradientDrawable)detialTex.getBackground();
			drawableD.setColor(Color.parseColor("#1682d5"));
			GradientDrawable drawableE=(GradientDrawable)callTex.getBackground();
			drawableE.setColor(Color.parseColor("#ffffff"));
			
			recourdTex.setTextColor(Color.parseColor("#282828"));
			planTex.setTextColor(Color.parseColor("#282828"));
			adviceTex.setTextColor(Color.parseColor("#282828"));
			detialTex.setTextColor(Color.parseColor("#ffffff"));
			callTex.setTextColor(Color.parseColor("#282828"));
			
		}else if(state==4){
			// State 4 highlights callTex.
			GradientDrawable drawableA=(GradientDrawable)recourdTex.getBackground();
			drawableA.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableB=(GradientDrawable)planTex.getBackground();
			drawableB.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableC=(GradientDrawable)adviceTex.getBackground();
			drawableC.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableD=(GradientDrawable)detialTex.getBackground();
			drawableD.setColor(Color.parseColor("#ffffff"));
			GradientDrawable drawableE=(GradientDrawable)callTex.getBackground();
			drawableE.setColor(Color.parseColor("#1682d5"));
			
			recourdTex.setTextColor(Color.parseColor("#282828"));
			planTex.setTextColor(Color.parseColor("#282828"));
			adviceTex.setTextColor(Color.parseColor("#282828"));
			detialTex.setTextColor(Color.parseColor("#282828"));
			callTex.setTextColor(Color.parseColor("#ffffff"));
			
		}
		
	}

	/**
	 * Every case calls the listener before dismiss, so the callback runs while the popup is still
	 * showing; other view ids do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.betrecourd_tex:
			rankMonthPopupWindowListener.onRecourdClick();
			dismiss();
			break;
		case R.id.plan_tex:
			rankMonthPopupWindowListener.onPlanClick();
			dismiss();
			break;
		case R.id.advice_tex:
			rankMonthPopupWindowListener.onAdviceClick();
			dismiss();
			break;
		case R.id.detial_tex:
			rankMonthPopupWindowListener.onDetialClick();
			dismiss();
			break;
		case R.id.call_tex:
			rankMonthPopupWindowListener.onCallClick();
			dismiss();
			break;
			
		default:
			break;
		}
	}

}
