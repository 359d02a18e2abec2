/*
 * Shows a full-screen popup from popupwindow_pay over a dimmed backdrop, with a close image, a
 * tappable action text and a selectable text. Tapping the close image only dismisses the window.
 * Tapping the action text calls the registered listener and then dismisses, so
 * setRankMonthPopupWindowListener must be called before the popup can be tapped.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

public class PayPopupWindow extends PopupWindow implements OnClickListener {
	private ImageView delectImg;
	private TextView clickTex;
	/**
	 * Made selectable in the constructor so the user can select and copy its text; it gets no
	 * click handler.
	 */
	private TextView copeTex;
	

	private View mMenuView;
	private int state;
	private setRankMonthPopupWindowListener rankMonthPopupWindowListener;

	public void setRankMonthPopupWindowListener(
			setRankMonthPopupWindowListener rankMonthPopupWindowListener) {
		this.rankMonthPopupWindowListener = rankMonthPopupWindowListener;
	}

	/**
	 * Callback fired once when the action text is tapped, before the window closes.
	 */
	public interface setRankMonthPopupWindowListener {
		public void onClick();

	}

	public PayPopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_pay, null);
		clickTex = (TextView) mMenuView.findViewById(R.id.click_tex);
		copeTex = (TextView) mMenuView.findViewById(R.id.cope_tex);
		delectImg = (ImageView) mMenuView.findViewById(R.id.delect_img);
		clickTex.setOnClickListener(this);
		delectImg.setOnClickListener(this);
		// Selection is enabled here instead of a click listener, so taps on this text never reach
		// onClick.
		copeTex.setTextIsSelectable(true);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// The window fills the screen, so this translucent black fill (alpha 0x4C) dims everything
		// beneath the content.
		ColorDrawable dw = new ColorDrawable(0x4C000000);
		this.setBackgroundDrawable(dw);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.delect_img:
			dismiss();
			break;
		case R.id.click_tex:
			// The listener is called without a null check, so tapping this before a listener is
			// set throws a NullPointerException.
			rankMonthPopupWindowListener.onClick();
			dismiss();
			break;
		}
	}

}
