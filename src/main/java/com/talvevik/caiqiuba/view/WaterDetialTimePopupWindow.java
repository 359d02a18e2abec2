/*
 * Shows a popup of four time-range tabs (today, week, month and days) that use the codes 0 to 3.
 * The constructor inflates the layout, wires every tab to onClick and calls onchange with the
 * starting code to highlight that tab. A tap reports the tab's code through the matching listener
 * method, highlights the tab and closes the popup. The listener must be set before any tab is
 * tapped, because onClick calls it without a null check.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

public class WaterDetialTimePopupWindow extends  PopupWindow implements OnClickListener {
    private setWaterDetialPopupWindowListener waterDetialPopupWindowListener;
    private TextView week,month,today,days;
    public void setWaterDetialPopupWindowListener(setWaterDetialPopupWindowListener waterDetialPopupWindowListener) {
        this.waterDetialPopupWindowListener = waterDetialPopupWindowListener;
    }
    private View mMenuView;
    /**
     * Holds the code passed to the constructor; onClick highlights the new tab but leaves this
     * field unchanged.
     */
    private int state;
    /**
     * i is the starting tab code, read by onchange in the same way.
     */
    public WaterDetialTimePopupWindow(Activity context,int i) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_waterdetial, null);
        week = (TextView) mMenuView.findViewById(R.id.week_tex);
        month = (TextView) mMenuView.findViewById(R.id.month_tex);
        days = (TextView) mMenuView.findViewById(R.id.days_tex);
        today = (TextView) mMenuView.findViewById(R.id.today_tex);
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        days.setOnClickListener(this);
        today.setOnClickListener(this);
        state=i;
        // Runs before setContentView; this works because the tab views were already found in
        // mMenuView.
        onchange(i);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x4C000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }
    /**
     * The chosen tab gets a #099fde fill with white text, and the other three get a white fill
     * with #282828 text. 0 picks today, 1 week and 2 month, while any other value, including
     * negatives, picks days. Each tab background must be a GradientDrawable or the cast throws.
     */
    public void onchange(int state){
        if (state==0){
            GradientDrawable drawableT = (GradientDrawable) today.getBackground();
            drawableT.setColor(Color.parseColor("#099fde"));
            GradientDrawable drawableA = (GradientDrawable) week.getBackground();
            drawableA.setColor(Color.parseColor("#ffffff"));
            GradientDrawable drawableB = (GradientDrawable) month.getBackground();
            drawableB.setColor(Color.parseColor("#ffffff"));
            GradientDrawable drawableC = (GradientDrawable) days.getBackground();
            drawableC.setColor(Color.parseColor("#ffffff"));
            today.setTextColor(Color.parseColor("#ffffff"));
            week.setTextColor(Color.parseColor("#282828"));
            month.setTextColor(Color.parseColor("#282828"));
            days.setTextColor(Color.parseColor("#282828"));
        }else if (state==1){
            GradientDrawable drawableT = (GradientDrawable) today.getBackground();
            drawableT.setColor(Color.parseColor("#ffffff"));
            GradientDrawable drawableA = (GradientDrawable) week.getBackground();
            drawableA.setColor(Color.parseColor("#099fde"));
            GradientDrawable drawableB = (GradientDrawable) month.getBackground();
            drawableB.setColor(Color.parseColor("#ffffff"));
            GradientDrawable drawableC = (GradientDrawable) days.getBackground();
            drawableC.setColor(Color.parseColor("#ffffff"));
            today.setTextColor(Color.parseColor("#282828"));
            week.setTextColor(Color.parseColor("#ffffff"));
            month.setTextColor(Color.parseColor("#282828"));
            days.setTextColor(Color.parseColor("#282828"));
        }else if (state==2){
            GradientDrawable drawableT = (GradientDrawable) today.getBackground();
            drawableT.setColor(Color.parseColor("#ffffff"));
            GradientDrawable drawableA = (GradientDrawable) week.getBackground();
            drawableA.setColor(Color.parseColor("#ffffff"));
            GradientDrawable drawableB = (GradientDrawable) month.getBackground();
            drawableB.setColor(Color.parseColor("#099fde"));
            GradientDrawable drawableC = (GradientDrawable) days.getBackground();
            drawableC.setColor(Color.parseColor("#ffffff"));
            today.setTextColor(Color.parseColor("#282828"));
            week.setTextColor(Color.parseColor("#282828"));
            month.setTextColor(Color.parseColor("#ffffff"));
            days.setTextColor(Color.parseColor("#282828"));
        }else{
            GradientDrawable drawableT = (GradientDrawable) today.getBackground();
            drawableT.setColor(Color.parseColor("#ffffff"));
            GradientDrawable drawableA = (GradientDrawable) week.getBackground();
            drawableA.setColor(Color.parseColor("#ffffff"));
            GradientDrawable drawableB = (GradientDrawable) month.getBackground();
            drawableB.setColor(Color.parseColor("#ffffff"));
            GradientDrawable drawableC = (GradientDrawable) days.getBackground();
            drawableC.setColor(Color.parseColor("#099fde"));
            today.setTextColor(Color.parseColor("#282828"));
            week.setTextColor(Color.parseColor("#282828"));
            month.setTextColor(Color.parseColor("#282828"));
            days.setTextColor(Color.parseColor("#ffffff"));
        }
    }
    @Override
    public void onClick(View view) {

        // Each case passes the same code that onchange uses for that tab (today 0, week 1, month
        // 2, days 3), and the listener is called before the highlight changes and the popup
        // closes.
        switch (view.getId()){
            case R.id.week_tex:
                waterDetialPopupWindowListener.onWeekClick(1);
                onchange(1);
                dismiss();
                break;
            case R.id.month_tex:
                waterDetialPopupWindowListener.onMonthClick(2);
                onchange(2);
                dismiss();
                break;
            case R.id.days_tex:
                waterDetialPopupWindowListener.onDaysClick(3);
                onchange(3);
                dismiss();
                break;
            case R.id.today_tex:
                waterDetialPopupWindowListener.onTodayClick(0);
                onchange(0);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Each method receives the code of its own tab, so one handler could serve all four.
     */
    public interface setWaterDetialPopupWindowListener{
        void onWeekClick(int state);
        void onMonthClick(int state);
        void onDaysClick(int state);
        void onTodayClick(int state);
    }

}
