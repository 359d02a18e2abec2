/*
 * Shows a full-screen, focusable, translucent overlay that puts the given win text and nickname
 * into two text views. The only wired interaction is the close image, which onClick handles.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

public class BigWinPopupWindow extends PopupWindow implements View.OnClickListener{
	private View mMenuView;
	private TextView bigWinTex;
	private TextView bigWinName;
	private ImageView delectView;
	private String bigWin;
	private String nickname;
	private Context con;
	private setKonwPopupWindowListener setKonwPopupWindowListener;
	
	public void setSetKonwPopupWindowListener(
			setKonwPopupWindowListener setKonwPopupWindowListener) {
		this.setKonwPopupWindowListener = setKonwPopupWindowListener;
	}

	public BigWinPopupWindow(Activity  context,String bigWin,String nickname) { 
        super(context);  
        LayoutInflater inflater = ( LayoutInflater ) context.  
        		getSystemService(context.LAYOUT_INFLATER_SERVICE);  
          
        mMenuView = inflater.inflate(R.layout.popwindow_bigwin, null); 
        this.con=context;
        this.bigWin=bigWin;
        // The text views below are found through mMenuView directly, so setting the content view
        // first does not affect those lookups.
        setContentView(mMenuView);
        this.nickname=nickname;
        
        this.setWidth(LayoutParams.MATCH_PARENT);  
        //设置弹出窗体的高  
        this.setHeight(LayoutParams.MATCH_PARENT); 
        bigWinTex=(TextView)mMenuView.findViewById(R.id.bigwin_tex);
        bigWinName=(TextView)mMenuView.findViewById(R.id.bigwin_name);
        bigWinTex.setText(bigWin);
        bigWinName.setText(nickname);
        delectView=(ImageView) mMenuView.findViewById(R.id.delectview);
        
        //设置弹出窗体可点击
        
        this.setFocusable(true);  
        //实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(0x4D000000);  
        //设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
        
        
        // Closing dismisses, then calls the listener stored through the setter, if one is set.
        delectView.setOnClickListener(this);
    }

	@Override
	public void onClick(View view) {
		// Only the close image is registered with this listener, so the default branch is not
		// reached through the shown wiring.
		switch (view.getId()) {
		case R.id.delectview:
			this.dismiss();
			// The listener is optional here, so the window can be closed even if none was set.
			if (setKonwPopupWindowListener != null) {
				setKonwPopupWindowListener.onClick();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Called after the window has been dismissed, with no arguments.
	 */
	public interface setKonwPopupWindowListener {  
        
        public void onClick();  
      
    } 
}
