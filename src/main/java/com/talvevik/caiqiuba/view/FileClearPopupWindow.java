/*
 * Shows a full-screen, translucent popup whose single close view dismisses it. It takes no
 * listener, so a caller that needs to react to the close can use PopupWindow's own dismiss
 * listener.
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

public class FileClearPopupWindow extends PopupWindow implements View.OnClickListener{
	private View mMenuView;
	private TextView close;
	
	public FileClearPopupWindow(Activity  context) { 
        super(context);  
        
        LayoutInflater inflater = ( LayoutInflater ) context.  
        		getSystemService(context.LAYOUT_INFLATER_SERVICE);  
          
        mMenuView = inflater.inflate(R.layout.popwindow_fileclear, null);  
        close=(TextView)mMenuView.findViewById(R.id.close_tex);
        close.setOnClickListener(this);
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
		// Dismiss is the only action, and no callback is made.
		case R.id.close_tex:
			dismiss();
			break;

		default:
			break;
		}
	}
}
