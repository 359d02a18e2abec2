/*
 * Builds the bet confirmation panel from an inflated layout. It holds a multiplier field with plus
 * and minus labels, a total equal to the multiplier times the unit amount, a win-amount label, and
 * a row of toggleable option labels made from a string array chosen by type. The constructor
 * stores the values passed in and then calls init, which wires the child views and creates the
 * option labels, preselecting those listed in pList. An option tap flips its entry in choseList,
 * recolors the label and reports the option's text, new state and index to the onConfirmClick
 * listener. Multiplier changes go to the same listener through onTextChange, which is called
 * without a null check, so setOnConfirmClick must run before the user touches any control.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevik.caiqiuba.R;

import java.util.ArrayList;
import java.util.List;

public class BetConfirmPopupWindow extends PopupWindow implements OnClickListener{
	
	public TextView addTex,reduceTex;
	private EditText editTex;
	public TextView money;
	private TextView winMoney;
	private ImageView downImage;
	private MyViewGroup viewGroup;
	/**
	 * These two lists run parallel to strList: entry i holds the label for option i and whether it
	 * is selected, and that label's view id is i + 1.
	 */
	private List<TextView> texList = new ArrayList<TextView>();
	private List<Boolean> choseList  = new ArrayList<Boolean>();
	private  String[] strList;
	private float density;
	/**
	 * Indexes of the options that start selected; init reads it when it builds the row.
	 */
	public List<Integer> pList;
	/**
	 * times is the multiplier and mon the unit amount; the money label shows their product
	 * whenever init, setMon or setTimes runs.
	 */
	public int times = 1,mon=0;
	private int type;
	private String winmoney;
	
	private Activity context;
	public BetConfirmPopupWindow(Activity context,View view ,int width,int height,
			int type,int times,List<Integer> pList,int mon,String winmoney) {
		// The view, width and height given to super are replaced by the content view and sizes set
		// below.
		super(view, width, height);
		this.context=context;
		// mMenuView must exist before init runs, because init looks up every child view in it.
		mMenuView = ((LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow_betconfirm, null);
		this.type=type;
		this.times=times;
		this.pList = pList;
		this.mon=mon;
		this.winmoney=winmoney;
		// init reads type, times, pList, mon and winmoney, so they are assigned before this call.
		init();
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Focusable lets the multiplier EditText receive keyboard input; a background drawable is
		// what PopupWindow uses to handle outside touches and the back key.
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// Each setSoftInputMode call replaces the previous mode, so the window ends up with
		// SOFT_INPUT_ADJUST_RESIZE.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * onClick receives an option's text, its state after the toggle and its index; onTextChange
	 * receives the new multiplier.
	 */
	public interface onConfirmClick{
		void onClick(String str,boolean isChose,int postion);
		void onTextChange(int times);
	}
	
	public int getMon() {
		return mon;
	}

	public void setMon(int mon) {
		this.mon = mon;
		// Example: with times 3 and mon 2 the label shows 6; update() reapplies the popup's state
		// if it is showing.
		money.setText(String.valueOf(this.times*mon));
		update();
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
		// Only the total is rewritten here; the multiplier field keeps its current text.
		money.setText(String.valueOf(this.times*this.mon));
		update();
	}
	
	public void setOnConfirmClick(onConfirmClick onConfirmClick){
		this.onConfirmClick = onConfirmClick;
	}
	
	public void setWinMoney(String winmoney){
		winMoney.setText(winmoney);
	}

	private onConfirmClick onConfirmClick;
	private View mMenuView;

	public void init(){
		addTex=(TextView)mMenuView.findViewById(R.id.add_tex);
		reduceTex=(TextView)mMenuView.findViewById(R.id.reduce_tex);
		winMoney=(TextView)mMenuView.findViewById(R.id.winmoney);
		winMoney.setText(this.winmoney);
		// editTex is looked up further down in init, and these handlers read it only when tapped,
		// after init has finished. Example: with the field at "3", t is 4, so the listener hears
		// 4; setText then fires the TextWatcher, which reports 4 a second time.
		addTex.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int t = Integer.parseInt(editTex.getText().toString())+1;
				onConfirmClick.onTextChange(t);
				editTex.setText(String.valueOf(t));
			}
		});
		
		reduceTex.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With the field at "1", t is 0, so the toast shows and neither the listener nor
				// the field changes, which keeps these buttons from going below 1.
				int t = Integer.parseInt(editTex.getText().toString())-1;
				if(t<1){
					Toast.makeText(context, "倍数不能小于1", Toast.LENGTH_LONG).show();
				}else{
					onConfirmClick.onTextChange(t);
					editTex.setText(String.valueOf(t));
				}
			}
		});

		viewGroup = (MyViewGroup) mMenuView.findViewById(R.id.viewgroup);
		downImage = (ImageView) mMenuView.findViewById(R.id.down_image);
		editTex= (EditText)mMenuView.findViewById(R.id.edit_tex);
		// The starting text is set before the TextWatcher is added, so it reports nothing to the
		// listener.
		editTex.setText(String.valueOf(this.times));
		money=(TextView)mMenuView.findViewById(R.id.money);
		money.setText(String.valueOf(this.times*this.mon));
		editTex.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Fires on every keystroke; an empty field, as after clearing it, is skipped.
				if(editTex.getText().length()>0){
					onConfirmClick.onTextChange(Integer.parseInt(editTex.getText().toString()));
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		downImage.setOnClickListener(this);
		// density converts dp to pixels: at density 2.0 each label is 120 by 54 pixels, from 60 by
		// 27 dp.
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density;
		// type -1 shows one fixed label with id 101 and no click listener; any other type builds
		// one selectable label per option.
		if(type==-1){
			TextView t = new TextView(context);
			t.setText("单关");
			t.setBackgroundResource(R.drawable.bet_confirm_pop_tex);
			t.setTextColor(Color.parseColor("#868686"));
			t.setTextSize(14);
			t.setId(101);
			t.setWidth((int)(density * 60));
			t.setHeight((int)(density * 27));
			t.setGravity(Gravity.CENTER);
			viewGroup.addView(t);
		}else{
			// getStr must fill strList before the loop reads its length.
			getStr(type);
			for (int i = 0; i < strList.length; i++) {
				TextView t = new TextView(context);
				t.setText(strList[i]);
				// An option starts selected when its index appears in pList. Example: pList [0, 2]
				// highlights the first and third labels; an empty pList leaves every label
				// unselected.
				if(pList.size()>0){
					boolean b = false;
					for (int j = 0; j < pList.size(); j++) {
						if(i==pList.get(j)){
							b= true;
						}
					}
					if(b){
						t.setBackgroundResource(R.drawable.bet_pop_chose);
					}else{
						t.setBackgroundResource(R.drawable.bet_confirm_pop_tex);
					}
					choseList.add(b);
				}else{
					choseList.add(false);
					t.setBackgroundResource(R.drawable.bet_confirm_pop_tex);
				}
				t.setTextColor(Color.parseColor("#868686"));
				t.setTextSize(14);
				// Id i + 1 is how onClick maps a tap back to index i.
				t.setId(i + 1);
				t.setWidth((int)(density * 60));
				t.setHeight((int)(density * 27));
				t.setLayoutParams(new LayoutParams((int)(density * 60),(int)(density * 27)));
				t.setGravity(Gravity.CENTER);
				t.setOnClickListener(this);
				viewGroup.addView(t);
				texList.add(t);
			}
	
			// A trailing label with id 100 follows the options.
			TextView t = new TextView(context);
			t.setText("串关解释");
			t.setBackgroundResource(R.drawable.bet_confirm_pop_tex);
			t.setTextColor(Color.parseColor("#868686"));
			t.setTextSize(14);
			t.setId(100);
			t.setWidth((int)(density * 60));
			t.setHeight((int)(density * 27));
			t.setGravity(Gravity.CENTER);
			viewGroup.addView(t);
		}
	}
	
	/**
	 * Maps type 0 to 6 onto seven string arrays; for any other value strList is not assigned here.
	 */
	public  void getStr(int type){
		if(type==0){
			strList = context.getResources().getStringArray(R.array.two);
		}else if(type==1){
			strList = context.getResources().getStringArray(R.array.three);
		}else if(type==2){
			strList = context.getResources().getStringArray(R.array.four);
		}else if(type==3){
			strList = context.getResources().getStringArray(R.array.five);
		}else if(type==4){
			strList = context.getResources().getStringArray(R.array.six);
		}else if(type==5){
			strList = context.getResources().getStringArray(R.array.seven);
		}else if(type==6){
			strList = context.getResources().getStringArray(R.array.eight);
		}
	}
	
	/**
	 * Flips the stored state for postion and sets the matching background, so a second tap on a
	 * selected label unselects it.
	 */
	public void setColor(TextView view,int postion){
		if(choseList.get(postion)){
			choseList.set(postion, false);
		}else{
			choseList.set(postion, true);
		}
		if(choseList.get(postion)){
			view.setBackgroundResource(R.drawable.bet_pop_chose);
		}else{
			view.setBackgroundResource(R.drawable.bet_confirm_pop_tex);
		}
	}	

	public void onClick(View view) {
		// Option ids 1, 2, 3 and so on map to indexes 0, 1, 2, and the listener receives the state
		// after setColor has flipped it; the down image only dismisses a showing popup.
		switch (view.getId()) {
		case R.id.down_image:
			if(this.isShowing()){
				this.dismiss();
			}
			break;
		case 1:
			setColor((TextView)view,0);
			onConfirmClick.onClick(strList[0],choseList.get(0),0);
			break;
		case 2:
			setColor((TextView)view,1);
			onConfirmClick.onClick(strList[1],choseList.get(1),1);
			break;
		case 3:
			setColor(texList.get(2),2);
			onConfirmClick.onClick(strList[2],choseList.get(2),2);
			break;
		case 4:
			setColor(texList.get(3),3);
			onConfirmClick.onClick(strList[3],choseList.get(3),3);
			break;
		case 5:
			setColor(texList.get(4),4);
			onConfirmClick.onClick(strList[4],choseList.get(4),4);
			break;
		case 6:
			setColor(texList.get(5),5);
			onConfirmClick.onClick(strList[5],choseList.get(5),5);
			break;
		case 7:
			setColor(texList.get(6),6);
			onConfirmClick.onClick(strList[6],choseList.get(6),6);
			break;
		case 8:
			setColor(texList.get(7),7);
			onConfirmClick.onClick(strList[7],choseList.get(7),7);
			break;
		case 9:
			setColor(texList.get(8),8);
			onConfirmClick.onClick(strList[8],choseList.get(8),8);
			break;
		case 10:
			setColor(texList.get(9),9);
			onConfirmClick.onClick(strList[9],choseList.get(9),9);
			break;
		case 100:
			Toast.makeText(context, "点我", Toast.LENGTH_LONG).show();
			break;
		default:
			// The options past the tenth, ids 11 and up, as the cases above
			setColor(texList.get(view.getId() - 1), view.getId() - 1);
			onConfirmClick.onClick(strList[view.getId() - 1], choseList.get(view.getId() - 1), view.getId() - 1);
			break;
		}
		
	}

}
