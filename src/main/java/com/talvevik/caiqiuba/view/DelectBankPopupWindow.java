/*
 * Shows a full-screen, translucent popup from the delete-bank layout that asks whether to delete
 * or keep the entry at a given position. The delete and cancel views each call the matching
 * listener method with the stored position and then dismiss the window. No animation style is set
 * here, so show and dismiss use the PopupWindow default.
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

public class DelectBankPopupWindow extends PopupWindow implements View.OnClickListener{
	private int postion;
	private View mMenuView;
	private TextView delect;
	private TextView cancle;
	
	/**
	 * Must be set before either button is tapped, because onClick calls it without a null check.
	 */
	private setDelectBankPopupWindowListener setDelectBankPopupWindowListener;

	public void setSetDelectBankPopupWindowListener(
			setDelectBankPopupWindowListener setDelectBankPopupWindowListener) {
		this.setDelectBankPopupWindowListener = setDelectBankPopupWindowListener;
	}
	public DelectBankPopupWindow(Activity  context,int postion) { 
        super(context);  
        this.postion=postion;
        LayoutInflater inflater = ( LayoutInflater ) context.  
        		getSystemService(context.LAYOUT_INFLATER_SERVICE);  
          
        mMenuView = inflater.inflate(R.layout.popwindow_delectbank, null);  
        delect=(TextView) mMenuView.findViewById(R.id.delect_tex);
        // The cancel view in this layout has the id cancel_tex, and the case in onClick uses that
        // same id.
        cancle=(TextView) mMenuView.findViewById(R.id.cancel_tex);
        delect.setOnClickListener(this);
        cancle.setOnClickListener(this);
        this.setContentView(mMenuView);  
        //设置弹出窗体的宽  
        this.setWidth(LayoutParams.MATCH_PARENT);  
        //设置弹出窗体的高  
        this.setHeight(LayoutParams.MATCH_PARENT);
        
        ColorDrawable dw = new ColorDrawable(0x4C000000);  
        //设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);
        
    }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.delect_tex:
			// The callback runs first and dismiss second, so an exception in the callback leaves
			// the window open.
			setDelectBankPopupWindowListener.onDelectClick(postion);
			dismiss();
			break;
		case R.id.cancel_tex:
			setDelectBankPopupWindowListener.onCancleClick(postion);
			dismiss();
			break;

		default:
			break;
		}
	}
	public interface setDelectBankPopupWindowListener {  
        
        public void onDelectClick(int postion);  
        public void onCancleClick(int postion);
    } 
}
