/*
 * Builds a popup where the user picks one of five bet-type tabs and ticks leagues in a list, then
 * reports the tab index when confirm is tapped. The constructor inflates the layout and connects
 * the list to a BetPopAdapter that starts from the caller's chosen list. It then highlights the
 * starting tab. Tab clicks update selectId and repaint the highlights through setSelect. The
 * chose-all and chose-other buttons change the adapter's ticks and replace choseList with a new
 * list, which callers read back through getChoseList.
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

public class BettingPopupWindow extends PopupWindow implements View.OnClickListener{
	private View mMenuView;
	private ListView betList;
	private List<String> leagueList;
	/**
	 * Must be set before confirm is tapped, because onClick calls it without a null check.
	 */
	private confirmPopupWindowListener confirmPopupWindowListener;
	/**
	 * Each instance holds its own list; the constructor and the setter overwrite it, and
	 * the adapter callback adds to and removes from whichever list is current.
	 */
	private List<String> choseList=new ArrayList<String>();
	private TextView letWin;
	private TextView halfWin;
	private TextView score;
	private TextView scorers;
	private TextView mixture;
	private TextView choseAll;
	private TextView choseOther;
	private TextView confirm;
	/**
	 * Index of the highlighted tab, 0 to 4 in texList order: letWin, halfWin, score, scorers,
	 * mixture.
	 */
	private int selectId;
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
	public BettingPopupWindow(Activity  context,int selectId,List<String> leagueList,List<String> choseList) { 
        super(context);  
        LayoutInflater inflater = ( LayoutInflater ) context.  
        		getSystemService(context.LAYOUT_INFLATER_SERVICE);  
          
        mMenuView = inflater.inflate(R.layout.popwindow_bet, null);  
        this.selectId=selectId;
        this.leagueList=leagueList;
        this.choseList=choseList;
        
        betList=(ListView)mMenuView.findViewById(R.id.bet_list);
        
        choseAll=(TextView)mMenuView.findViewById(R.id.chose_all);
        choseOther=(TextView)mMenuView.findViewById(R.id.chose_other);
        confirm=(TextView)mMenuView.findViewById(R.id.confirm);
        choseAll.setOnClickListener(this);
        choseOther.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // The adapter receives the same choseList object that the constructor stored, so both
        // start from the caller's selection.
        adapter=new BetPopAdapter(context, leagueList, choseList);
        adapter.setbetPopupWindowListener(new com.talvevik.caiqiuba.adapter.BetPopAdapter.betPopupWindowListener() {
			
			@Override
			public void onClick(String match,boolean b) {
				if(b)
					BettingPopupWindow.this.choseList.add(match);
				else
					BettingPopupWindow.this.choseList.remove(match);
			}
		});
        betList.setAdapter(adapter);
        
        // initView fills texList, and setSelect iterates over it, so this call must come before
        // setSelect.
        initView();
        setSelect(selectId);
        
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
    public void initView(){
    	letWin=(TextView)mMenuView.findViewById(R.id.letWin);
        score=(TextView)mMenuView.findViewById(R.id.score);
        scorers=(TextView)mMenuView.findViewById(R.id.scorers);
        halfWin=(TextView)mMenuView.findViewById(R.id.halfWin);
        mixture=(TextView)mMenuView.findViewById(R.id.mixture);
        letWin.setOnClickListener(this);
        score.setOnClickListener(this);
        scorers.setOnClickListener(this);
        halfWin.setOnClickListener(this);
        mixture.setOnClickListener(this);
        // The add order below fixes each tab's index, and the selectId values 0 to 4 in onClick
        // rely on it.
        texList=new ArrayList<TextView>();
        texList.add(letWin);
        texList.add(halfWin);
        texList.add(score);
        texList.add(scorers);
        texList.add(mixture);
        
    } 
    /**
     * Highlights only the tab at postion and gives the rest the plain background; a value outside
     * 0 to 4 leaves every tab plain. Example: setSelect(2) gives score the chosen background and
     * the other four the plain one.
     */
    public void setSelect(int postion){
    	for(int i=0;i<texList.size();i++){
    		if(i==postion){
    			texList.get(i).setBackgroundResource(R.drawable.bet_pop_chose);
    		}else{
    			texList.get(i).setBackgroundResource(R.drawable.bet_pop);
    		}
    	}
    }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.letWin:
			selectId=0;
			setSelect(selectId);
			break;
		case R.id.halfWin:
			selectId=1;
			setSelect(selectId);
			break;
		case R.id.score:
			selectId=2;
			setSelect(selectId);
			break;
		case R.id.scorers:
			selectId=3;
			setSelect(selectId);
			break;
		case R.id.mixture:
			selectId=4;
			setSelect(selectId);
			break;
		case R.id.confirm:
			String s=choseList.toString();
			// Only the tab index is passed; the ticked leagues are read separately through
			// getChoseList.
			confirmPopupWindowListener.onClick(selectId);
			break;
		case R.id.chose_all:
			adapter.setAllChose();
			// A copy is used, so later adds and removes from the adapter callback leave leagueList
			// itself unchanged.
			choseList=new ArrayList<String>(leagueList);
			break;
		case R.id.chose_other:
			adapter.setOther();
			// Builds the complement of the current choice. Example: leagues [A, B, C] with [B]
			// chosen gives [A, C]. Every occurrence in leagueList that is not chosen is kept.
			List<String> zzList=new ArrayList<String>();
			// A null or empty league list yields an empty selection.
			if(leagueList!=null && leagueList.size()>0){
				for(int i=0;i<leagueList.size();i++){
					boolean isAdd=true;
					for(int j=0;j<choseList.size();j++){
						// The match uses equals, so only the exact league name counts as already chosen.
						if(leagueList.get(i).equals(choseList.get(j))){
							isAdd=false;
						}
					}
					if(isAdd){
						zzList.add(leagueList.get(i));
					}
				}
			}
			
			// Replaces the list instead of changing it, so the list handed to the constructor
			// keeps its old contents.
			choseList=zzList;
			break;
		default:
			break;
		}
	}
	public interface confirmPopupWindowListener {  
        
        public void onClick(int selectId);  
      
    } 
}
