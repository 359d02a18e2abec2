/*
 * A full-screen, focusable popup with a translucent dark background that offers the qq, weixin and
 * msg share rows. A tap on one of these rows goes to a listener the caller supplies, and the popup
 * then closes. A touch outside the showLe panel also dismisses it. The constructor also writes the
 * bundled share icon into an image folder under TalveVikConfig.XUANCAIPATH each time a popup is
 * built.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.util.TalveVikConfig;

import java.io.File;
import java.io.FileOutputStream;

public class SharePopupWindow extends PopupWindow implements
		android.view.View.OnClickListener {

	private View mMenuView;
	private LinearLayout qqLe, weixinLe, msgLe, showLe;
	/**
	 * Set through setClickPopupWindowListener; onClick calls it without a check, so it must be set
	 * before any row can be tapped.
	 */
	private clickPopupWindowListener clickPopupWindowListener;

	public interface clickPopupWindowListener {
		public void onQQClick();
		public void onWXClick();
		public void onMSGClick();
	}

	public void setClickPopupWindowListener(clickPopupWindowListener listener) {
		clickPopupWindowListener = listener;
	}

	@SuppressWarnings("deprecation")
	public SharePopupWindow(Activity context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_share, null);

		qqLe = (LinearLayout) mMenuView.findViewById(R.id.qq_le);
		weixinLe = (LinearLayout) mMenuView.findViewById(R.id.weiixn_le);
		msgLe = (LinearLayout) mMenuView.findViewById(R.id.msg_le);
		// showLe gets no click listener; its bounds only define the area that keeps the popup open
		// in the touch interceptor.
		showLe = (LinearLayout) mMenuView.findViewById(R.id.show_le);
		
		qqLe.setOnClickListener(this);
		weixinLe.setOnClickListener(this);
		msgLe.setOnClickListener(this);

		String savePath = TalveVikConfig.XUANCAIPATH + "/" + "image";
		Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share);
		// Runs synchronously on the constructing thread, so building the popup includes a bitmap
		// decode, compress and file write.
		writeImageBitMap(savePath, "icon_share.png", bitmap);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x4c000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 判断触屏位置，如果在选择框外面则销毁弹出框
		this.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The touch is compared against showLe's edges in its parent's coordinates. For
				// example, with showLe spanning top 1200 to bottom 1920, a touch at y 500 lies
				// above top and dismisses the popup. Returning false lets the event continue to
				// normal dispatch, so taps on the rows still reach onClick.
				int height = showLe.getBottom();
				int left = showLe.getLeft();
				int top = showLe.getTop();
				int right = showLe.getRight();

				float y = event.getY();
				float x = event.getX();
				if (x < left || x > right || y > height || y < top) {
					dismiss();
				}
				return false;
			}
		});

	}

	/**
	 * Missing directories are created with mkdirs. Any failure is printed and swallowed, which
	 * leaves no file or a partial one.
	 */
	private void writeImageBitMap(String imgPath, String imgName, Bitmap bitmap) {

		File file = new File(imgPath);

		if (!file.exists()) {
			file.mkdirs();
		}

		File imageFile = new File(file, imgName);
		try {
			// createNewFile only returns false when the file exists; the stream below truncates it
			// anyway, so an existing icon is overwritten.
			imageFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imageFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
			} finally {
				// The finally block closes the stream even if compress or flush throws.
				fos.close();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void onClick(View v) {
		// For each handled row the listener runs first and the popup is then dismissed; clicks
		// from any other view id are ignored.
		switch (v.getId()) {
		case R.id.qq_le:
			clickPopupWindowListener.onQQClick();
			dismiss();
			break;
		case R.id.weiixn_le:
			clickPopupWindowListener.onWXClick();
			dismiss();
			break;
		case R.id.msg_le:
			clickPopupWindowListener.onMSGClick();
			dismiss();
			break;
		default:
			break;
		}
	}
}
