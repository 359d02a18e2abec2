/*
 * Shows a full-screen confirm-or-cancel popup over a translucent black backdrop. Tapping either
 * button calls the matching listener method and then dismisses the window, so the listener runs
 * while the popup is still showing. The listener is used without a null check, so
 * setConfirmPopupWindowListener must be called before either button can be tapped.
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
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

/**
 * 自定义弹窗
 *
 */
public class BetConfirmpopWindow extends PopupWindow implements OnClickListener {
	private View mMenuView;
	private TextView confirm,cancle;
	public void setConfirmPopupWindowListener (
			setConfirmPopupWindowListener setConfirmPopupWindowListener) {
		this.setConfirmPopupWindowListener = setConfirmPopupWindowListener;
	}

	private setConfirmPopupWindowListener setConfirmPopupWindowListener;
	
	public interface setConfirmPopupWindowListener {
		void onConfirmClick();
		void onCancleClick();
	}
	
	public BetConfirmpopWindow(Activity context) {
		super(context);
		mMenuView = ((LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
		R.layout.popwindow_confirm, null);
		confirm=(TextView)mMenuView.findViewById(R.id.confirm);
		cancle=(TextView)mMenuView.findViewById(R.id.cancle);
		confirm.setOnClickListener(this);
		cancle.setOnClickListener(this);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 0x4C000000 is an ARGB value: black at alpha 0x4C, about 30% opacity, which dims the
		// screen behind.
		ColorDrawable dw = new ColorDrawable(0x4C000000);
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Clicks from any other view fall to default and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			setConfirmPopupWindowListener.onConfirmClick();
			dismiss();
			break;
		case R.id.cancle:
			setConfirmPopupWindowListener.onCancleClick();
			dismiss();
			break;
		default:
			break;
		}
	}

}
