/*
 * Full-screen dimmed popup with a single confirm view, shown with the mypopwindow_anim_style
 * animation; tapping confirm calls onConfirmClick and then dismisses.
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

/**
 * 类名称：BetConfirmCanclePopWindow
 */
public class BetConfirmCanclePopWindow extends PopupWindow implements View.OnClickListener{
    private View mMenuView;

    private TextView confirm;

    /**
     * Must be set before confirm is tapped, because onClick calls it without a null check.
     */
    private setCanclePopupWindowListener setCanclePopupWindowListener;


    public void setCanclePopupWindowListener(setCanclePopupWindowListener setCanclePopupWindowListener) {
        this.setCanclePopupWindowListener = setCanclePopupWindowListener;
    }

    public BetConfirmCanclePopWindow(Activity context) {
        super(context);
        this.mMenuView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.popwindow_cancel, null);

        confirm = (TextView) this.mMenuView.findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        setContentView(mMenuView);
        // FILL_PARENT both ways covers the whole window, so the 0x4C black background dims
        // everything behind.
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);

        setAnimationStyle(R.style.mypopwindow_anim_style);

        ColorDrawable dw = new ColorDrawable(0x4C000000);
        setBackgroundDrawable(dw);
    }

    public interface setCanclePopupWindowListener {
        public void onConfirmClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // The listener runs first, while the popup is still showing.
                setCanclePopupWindowListener.onConfirmClick();
                dismiss();
                break;
        }
    }
}
