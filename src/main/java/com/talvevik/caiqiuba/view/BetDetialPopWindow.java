/*
 * Shows the given detail text in a full-screen popup over a translucent black backdrop; tapping
 * the close label is what dismisses it in onClick.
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
 * 投注注码详情弹窗
 *
 */
public class BetDetialPopWindow extends PopupWindow implements OnClickListener {
	private View mMenuView;
	private TextView msg,closeTex;
	private Context con;
	public void setSetKonwPopupWindowListener (
			setKonwPopupWindowListener setKonwPopupWindowListener) {
		this.setKonwPopupWindowListener = setKonwPopupWindowListener;
	}

	private setKonwPopupWindowListener setKonwPopupWindowListener;
	
	public interface setKonwPopupWindowListener {
		void onClick();
	}
	
	@SuppressWarnings("deprecation")
	public BetDetialPopWindow(Activity context,String detial) {
		super(context);
		mMenuView = ((LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
		R.layout.popwindow_detial, null);
		msg=(TextView)mMenuView.findViewById(R.id.msg);
		closeTex=(TextView)mMenuView.findViewById(R.id.close_tex);
		// The text is shown exactly as passed, and the close label is the only view given a click
		// listener.
		msg.setText(detial);
		closeTex.setOnClickListener(this);
		con=context;
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// A focusable popup with a background takes focus, so the back key can close it as well.
		this.setFocusable(true);
		// ARGB with alpha 0x4D, roughly 30% black over the screen behind.
		ColorDrawable dw = new ColorDrawable(0x4D000000);
		this.setBackgroundDrawable(dw);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_tex:
			dismiss();
			break;
		default:
			break;
		}
	}

}
