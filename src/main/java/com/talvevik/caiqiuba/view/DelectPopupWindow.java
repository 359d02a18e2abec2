/*
 * Shows a full-screen, translucent, animated popup asking whether to delete the item at a given
 * position. The delete and cancel views each pass that position to the matching listener method
 * and then dismiss the window. The listener must be set before either view is tapped.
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

public class DelectPopupWindow extends PopupWindow implements View.OnClickListener{
	private int postion;
	private View mMenuView;
	private TextView delect;
	private TextView cancle;
	
	/**
	 * onClick calls this without a null check, so set it before the popup can receive taps.
	 */
	private setDelectPopupWindowListener setDelectPopupWindowListener;

	public void setSetDelectPopupWindowListener(
			setDelectPopupWindowListener setDelectPopupWindowListener) {
		this.setDelectPopupWindowListener = setDelectPopupWindowListener;
	}
	public DelectPopupWindow(Activity  context,int postion) { 
        super(context);  
        this.postion=postion;
        LayoutInflater inflater = ( LayoutInflater ) context.  
        		getSystemService(context.LAYOUT_INFLATER_SERVICE);  
          
        mMenuView = inflater.inflate(R.layout.popwindow_delect, null);  
        delect=(TextView) mMenuView.findViewById(R.id.delect_tex);
        // This layout's cancel view has the id cancle_tex, which matches the first case in
        // onClick.
        cancle=(TextView) mMenuView.findViewById(R.id.cancle_tex);
        delect.setOnClickListener(this);
        cancle.setOnClickListener(this);
        this.setContentView(mMenuView);  
        //设置弹出窗体的宽  
        this.setWidth(LayoutParams.MATCH_PARENT);  
        //设置弹出窗体的高  
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);  
        ColorDrawable dw = new ColorDrawable(0x4C000000);  
        //设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);
        
    }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancle_tex:
			// Cancel reports the position too, so the caller can tell which item the prompt was
			// for.
			setDelectPopupWindowListener.onCancleClick(postion);
			dismiss();
			break;
		case R.id.delect_tex:
			setDelectPopupWindowListener.onDelectClick(postion);
			dismiss();
			break;

		default:
			break;
		}
	}
	public interface setDelectPopupWindowListener {  
        
        public void onDelectClick(int postion);  
        public void onCancleClick(int postion);
    } 
}
