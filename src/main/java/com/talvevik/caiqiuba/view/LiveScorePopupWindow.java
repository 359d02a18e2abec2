/*
 * Shows a league filter popup: a list of leagues ticked through BetPopAdapter, plus buttons to
 * tick all, invert the ticks and confirm. Ticks in the list add names to or remove them from
 * choseList through the adapter callback. The two bulk buttons replace choseList with a newly
 * built list. The confirm callback carries no data, so callers read the result through
 * getChoseList.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.BetPopAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveScorePopupWindow  extends PopupWindow implements View.OnClickListener{
	private View mMenuView;
	private ListView betList;
	private List<String> leagueList;
	/**
	 * Must be set before confirm is tapped, because onClick calls it without a null check.
	 */
	private confirmPopupWindowListener confirmPopupWindowListener;
	/**
	 * Held per instance; the constructor and the setter replace it.
	 */
	private List<String> choseList=new ArrayList<String>();
	private TextView choseAll;
	private TextView choseOther;
	private TextView confirm;
	private BetPopAdapter adapter;
	private List<TextView> texList;
	
	public List<String> getChoseList() {
		return choseList;
	}
	public void setChoseList(List<String> choseList) {
		this.choseList = choseList;
	}
	public void setConfirmPopupWindowListener(confirmPopupWindowListener confirmPopupWindowListener) {
	this.confirmPopupWindowListener = confirmPopupWindowListener;
	}
	public LiveScorePopupWindow(Activity  context,List<String> leagueList,List<String> choseList) { 
        super(context);  
        LayoutInflater inflater = ( LayoutInflater ) context.  
        		getSystemService(context.LAYOUT_INFLATER_SERVICE);  
          
        mMenuView = inflater.inflate(R.layout.popupwindow_livescore, null);  
        this.leagueList=leagueList;
        this.choseList=choseList;
        
        betList=(ListView)mMenuView.findViewById(R.id.bet_list);
        
        choseAll=(TextView)mMenuView.findViewById(R.id.chose_all);
        choseOther=(TextView)mMenuView.findViewById(R.id.chose_other);
        confirm=(TextView)mMenuView.findViewById(R.id.confirm);
        choseAll.setOnClickListener(this);
        choseOther.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // The adapter gets the same list object the constructor stored, so the window and the
        // adapter start from one selection.
        adapter=new BetPopAdapter(context, leagueList, choseList);
        adapter.setbetPopupWindowListener(new com.talvevik.caiqiuba.adapter.BetPopAdapter.betPopupWindowListener() {
			
			@Override
			public void onClick(String match,boolean b) {
				// When b is true the name is appended; when false, List.remove(Object) drops only
				// its first equal entry.
				if(b)
					LiveScorePopupWindow.this.choseList.add(match);
				else
					LiveScorePopupWindow.this.choseList.remove(match);
			}
		});
        betList.setAdapter(adapter);
        
        
        //设置弹出窗体的View  
        this.setContentView(mMenuView);  
        //设置弹出窗体的宽  
        this.setWidth(LayoutParams.MATCH_PARENT);  
        //设置弹出窗体的高  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        //设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.mypopwindow_anim_style);  
        //实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(0x66000000);  
        //设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
    }  
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirm:
			// No data is passed; the caller reads the current selection through getChoseList.
			confirmPopupWindowListener.onClick();
			break;
		case R.id.chose_all:
			adapter.setAllChose();
			// After this the chosen list is a copy of leagueList.
			choseList=new ArrayList<String>(leagueList);
			break;
		case R.id.chose_other:
			// leagueList must be non-null here, since its size is read without a check.
			adapter.setOther();
			List<String> zzList=new ArrayList<String>();
			// Keeps each league that is not already chosen. Example: leagues [A, B, C] with [A, C]
			// chosen gives [B], and an empty choice gives all three.
			for(int i=0;i<leagueList.size();i++){
				boolean isAdd=true;
				for(int j=0;j<choseList.size();j++){
					// The match is an exact name test.
					if(leagueList.get(i).equals(choseList.get(j))){
						isAdd=false;
					}
				}
				if(isAdd){
					zzList.add(leagueList.get(i));
				}
			}
			// The list is replaced rather than changed, so the list handed to the constructor
			// keeps its old contents.
			choseList=zzList;
			break;
		default:
			break;
		}
	}
	/**
	 * Signals that confirm was tapped.
	 */
	public interface confirmPopupWindowListener {  
        
        public void onClick();  
      
    } 
}
