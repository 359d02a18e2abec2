/*
 * Shows a full-screen, focusable popup with a win message and two actions that open
 * BettingDetialActivity for an order. The constructor stores the win text, orderNo and recType,
 * fills win_tex and wires the close icon and both actions to onClick. "look" opens the detail
 * screen with orderNo and recType, and "share" does the same with an extra state of 1. Only the
 * close icon dismisses the popup.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.Activity.BettingDetialActivity;
import com.talvevik.caiqiuba.R;

public class WinpopupWindow extends PopupWindow implements OnClickListener {

    /**
     * The Activity passed to the constructor, used to start BettingDetialActivity.
     */
    private Context con;
    private View mMenuView;
    private String win;
    private String orderNo;
    private TextView winTex,lookTex,shareTex;
    private ImageView delectView;
    private setKonwPopupWindowListener setKonwPopupWindowListener;
    /**
     * Passed through unchanged as the "recType" extra by both actions.
     */
    private int recType;

    public void setSetKonwPopupWindowListener(setKonwPopupWindowListener setKonwPopupWindowListener) {
        this.setKonwPopupWindowListener = setKonwPopupWindowListener;
    }

    public WinpopupWindow(final Activity context,String win,String orderNo,int recType) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_win, null);
        con = context;

        this.win=win;
        this.orderNo=orderNo;
        this.recType =recType;
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);

        winTex= (TextView) mMenuView.findViewById(R.id.win_tex);
        lookTex= (TextView) mMenuView.findViewById(R.id.look_tex);
        shareTex= (TextView) mMenuView.findViewById(R.id.share_tex);
        delectView= (ImageView) mMenuView.findViewById(R.id.delectview);
        winTex.setText(win);
        // A focusable popup receives key events such as Back while it is showing.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x4D000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        delectView.setOnClickListener(this);
        lookTex.setOnClickListener(this);
        shareTex.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The popup stays open after the detail screen starts.
            case R.id.look_tex:
                Intent intent = new Intent(con,BettingDetialActivity.class);
                intent.putExtra("orderNo",orderNo);
                intent.putExtra("recType",recType);
                con.startActivity(intent);
                break;
            case R.id.delectview:
                dismiss();
                break;
            // The extra "state" of 1 is all that sets this intent apart from the one sent for
            // look_tex.
            case R.id.share_tex:
                Intent intents = new Intent(con,BettingDetialActivity.class);
                intents.putExtra("orderNo",orderNo);
                intents.putExtra("state",1);
                intents.putExtra("recType",recType);
                con.startActivity(intents);
                break;
                default:
                    break;
        }
    }
    public interface setKonwPopupWindowListener{
        void onClick();
    }
}
