/*
 * Shows a full-screen, translucent, animated popup with a message from the caller and two buttons.
 * Each button calls a no-argument listener method and then dismisses the window. The message is
 * written once in the constructor, so showing a different text needs a new window.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

public class DrawWindow extends PopupWindow implements View.OnClickListener {
	private String text;
	private View mMenuView;
	private TextView delect;
	private TextView textV;
	private TextView cancle;

	/**
	 * This nested interface shares its name with the one in ClipWindow but is a separate type
	 * whose methods take no position.
	 */
	private setClipPopupWindowListener setClipPopupWindowListener;

	public void setClipPopupWindowListener(
			setClipPopupWindowListener setClipPopupWindowListener) {
		this.setClipPopupWindowListener = setClipPopupWindowListener;
	}

	public DrawWindow(Activity context, String text) {
		super(context);
		this.text = text;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.popwindow_draw, null);
		delect = (TextView) mMenuView.findViewById(R.id.delect_tex);
		cancle = (TextView) mMenuView.findViewById(R.id.cancle_tex);
		textV = (TextView) mMenuView.findViewById(R.id.text);
		delect.setOnClickListener(this);
		cancle.setOnClickListener(this);
		// The text is set once here; later changes to the text field do not reach the view.
		textV.setText(text);
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		ColorDrawable dw = new ColorDrawable(0x4C000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancle_tex:
			// The listener must be set before a tap, because it is called without a null check and
			// before dismiss.
			setClipPopupWindowListener.onCancleClick();
			dismiss();
			break;
		case R.id.delect_tex:
			setClipPopupWindowListener.onDelectClick();
			dismiss();
			break;

		default:
			break;
		}
	}

	public interface setClipPopupWindowListener {

		public void onDelectClick();

		public void onCancleClick();
	}
}
