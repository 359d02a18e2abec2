/*
 * Full-screen dimmed popup that shows the given phone text and one acknowledge view; tapping that
 * view calls the listener and then dismisses.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

/**
 * 类名称：AlipayPopupWindow
 */
public class AlipayPopupWindow extends PopupWindow implements View.OnClickListener{

    private View mMenuView;
    private TextView userPhoneTex;
    private TextView knowTex;
    /**
     * Copied into userphone_tex once in the constructor; later changes to this field do not update
     * the view.
     */
    private String userPhone;
    private setKonwPopupWindowListener setKonwPopupWindowListener;

    public void setSetKonwPopupWindowListener(setKonwPopupWindowListener setKonwPopupWindowListener) {
        this.setKonwPopupWindowListener = setKonwPopupWindowListener;
    }

    public AlipayPopupWindow(Activity context, String userPhone) {
        super(context);

        this.mMenuView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.popwindow_alipay, null);
        this.userPhone = userPhone;
        setContentView(mMenuView);

        // -1 is MATCH_PARENT for both sizes.
        setWidth(-1);
        setHeight(-1);

        userPhoneTex = (TextView) mMenuView.findViewById(R.id.userphone_tex);
        userPhoneTex.setText(userPhone);

        knowTex = (TextView) mMenuView.findViewById(R.id.know_tex);
        knowTex.setOnClickListener(this);
        // Black at alpha 0x4D, about 30% opacity.
        ColorDrawable dw = new ColorDrawable(0x4D000000);
        setBackgroundDrawable(dw);
    }

    public interface setKonwPopupWindowListener {
        public void onClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.know_tex:
                // The listener must be set beforehand, as there is no null check here, unlike the
                // close handler of ActivityPopupWindow.
                setKonwPopupWindowListener.onClick();
                dismiss();
                break;
        }
    }
}
