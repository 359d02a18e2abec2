/*
 * Shows a follow-plan screen with three groups of option buttons and a list of sample entries. The
 * groups are six condition buttons, five times buttons, and five win buttons plus a custom win
 * field. init collects each group into an ordered list, so index i matches the view whose id ends
 * in i+1. Each tap in onClick highlights the tapped index in its group through setText, setTime or
 * setWin, and stores that index in conditionChose, timeChose or winChose. A tap on the custom
 * field clears the win highlights and stores -1.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.BallGameAdapter;
import com.talvevik.caiqiuba.entity.BallGame;
import com.talvevik.caiqiuba.entity.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟单计划界面
 */
public class FollowPlanActivity extends Activity implements View.OnClickListener {

	private LinearLayout backLe;
	private TextView loseA,loseB,loseC,loseD,loseE,loseF;
	private TextView timesA,timesB,timesC,timesD,timesE;
	private TextView winA,winB,winC,winD,winE;
	private EditText winCustom;
	private ListView listView;
	private List<BallGame> ballGameList;
	private BallGameAdapter adapter;
	private LinearLayout topLe;
	
	/**
	 * Indices 0 to 5 hold lose_1 to lose_6 in order; setText relies on that order to match the
	 * index passed by onClick.
	 */
	private List<TextView> textList = new ArrayList<TextView>();
	private List<TextView> timesList = new ArrayList<TextView>();
	private List<TextView> winList = new ArrayList<TextView>();
	
	/**
	 * Every choice starts at index 0; winChose is -1 while the custom field is chosen.
	 */
	private int conditionChose = 0;
	private int timeChose = 0;
	private int winChose = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_followplan);
		
		initView();
		// initView must run first, because init adds the view fields to the lists and would
		// otherwise add nulls.
		init();
	}

	public void initView(){
		backLe = (LinearLayout) findViewById(R.id.back_le);
		
		loseA=(TextView) findViewById(R.id.lose_1);
		loseB=(TextView) findViewById(R.id.lose_2);
		loseC=(TextView) findViewById(R.id.lose_3);
		loseD=(TextView) findViewById(R.id.lose_4);
		loseE=(TextView) findViewById(R.id.lose_5);
		loseF=(TextView) findViewById(R.id.lose_6);
		timesA=(TextView) findViewById(R.id.qi_1);
		timesB=(TextView) findViewById(R.id.qi_2);
		timesC=(TextView) findViewById(R.id.qi_3);
		timesD=(TextView) findViewById(R.id.qi_4);
		timesE=(TextView) findViewById(R.id.qi_5);
		winA=(TextView) findViewById(R.id.win_1);
		winB=(TextView) findViewById(R.id.win_2);
		winC=(TextView) findViewById(R.id.win_3);
		winD=(TextView) findViewById(R.id.win_4);
		winE=(TextView) findViewById(R.id.win_5);
		winCustom = (EditText)findViewById(R.id.win_custom);
		listView = (ListView)findViewById(R.id.follow_list);

		topLe = (LinearLayout) findViewById(R.id.top_le);
		//注册监听
		backLe.setOnClickListener(this);
		loseA.setOnClickListener(this);
		loseB.setOnClickListener(this);
		loseC.setOnClickListener(this);
		loseD.setOnClickListener(this);
		loseE.setOnClickListener(this);
		loseF.setOnClickListener(this);
		timesA.setOnClickListener(this);
		timesB.setOnClickListener(this);
		timesC.setOnClickListener(this);
		timesD.setOnClickListener(this);
		timesE.setOnClickListener(this);
		winA.setOnClickListener(this);
		winB.setOnClickListener(this);
		winC.setOnClickListener(this);
		winD.setOnClickListener(this);
		winE.setOnClickListener(this);
		winCustom.setOnClickListener(this);
	}
	
	private void init() {
		textList.add(loseA);
		textList.add(loseB);
		textList.add(loseC);
		textList.add(loseD);
		textList.add(loseE);
		textList.add(loseF);
		
		timesList.add(timesA);
		timesList.add(timesB);
		timesList.add(timesC);
		timesList.add(timesD);
		timesList.add(timesE);
		
		winList.add(winA);
		winList.add(winB);
		winList.add(winC);
		winList.add(winD);
		winList.add(winE);
		
		ballGameList = new ArrayList<BallGame>();
		// Sample data: the same Team object is added twice and the same BallGame is added twice,
		// so both list entries are one object and editing one changes the other.
		List<Team> team = new ArrayList<Team>();
		Team teamItem = new Team();
		teamItem.setId("10086");
		teamItem.setState(1);
		teamItem.setTeamName("demo_team");
		team.add(teamItem);
		team.add(teamItem);
		
		BallGame ballGame = new BallGame();
		ballGame.setFollowP(3);
		ballGame.setMoney(100);
		ballGame.setTeamList(team);
		ballGame.setUserName("demo_user");
		ballGame.setParlay("过关方式：2串1");
		
		ballGameList.add(ballGame);
		ballGameList.add(ballGame);
		listView.setAdapter(adapter);
	    // setListViewHeight reads listView.getAdapter(), which is null after the line above.
	    setListViewHeight(listView);
	    
	    // Moves focus to topLe, so that no input field such as winCustom starts out focused.
	    topLe.setFocusable(true);
	    topLe.setFocusableInTouchMode(true);
        topLe.requestFocus();
	    
	}
	//选择条件设置
	public void setText(int postion){
		// Gives the tapped button plan_big_bac and all others followplan_tex. An index outside 0
		// to 5, such as -1, leaves every button plain.
		for(int i=0;i<textList.size();i++){
			if(i == postion){
				textList.get(i).setBackgroundResource(R.drawable.plan_big_bac);
			}
			else{
				textList.get(i).setBackgroundResource(R.drawable.followplan_tex);
			}
		}
	}
	//设置ListView高度
	private void setListViewHeight(ListView listView){
		   // Sets the ListView's height to the sum of its rows' natural heights, so all rows show
		   // at once; two rows of 120 px give a height of 240. With no adapter it returns at once
		   // and leaves the layout as it is.
		   ListAdapter  listAdapter = listView.getAdapter();   
		   if (listAdapter == null) return;
		    int totalHeight = 0;
		    for (int i = 0; i < listAdapter.getCount(); i++) {
		        View listItem = listAdapter.getView(i, null, listView);
		        // Passing 0 for both specs means UNSPECIFIED, so each row reports its natural
		        // size.
		        listItem.measure(0, 0);  //测量子view宽高
		        totalHeight += listItem.getMeasuredHeight();  
		    }
		    ViewGroup.LayoutParams params = listView.getLayoutParams();
		    
		    params.height = totalHeight;
		    listView.setLayoutParams(params);
		    listView.requestLayout();
		}
	
	public void setTime(int postion){
		// Works like setText, but marks the chosen times button with the smaller plan_smil_bac
		// background.
		for(int i=0;i<timesList.size();i++){
			if(i == postion){
				timesList.get(i).setBackgroundResource(R.drawable.plan_smil_bac);
			}
			else{
				timesList.get(i).setBackgroundResource(R.drawable.followplan_tex);
			}
		}
	}
	
	public void setWin(int postion){
		// -1 clears all five win buttons, so no preset looks selected while the custom field is in
		// use.
		if(postion==-1){
			for(int i=0;i<winList.size();i++){
				winList.get(i).setBackgroundResource(R.drawable.followplan_tex);
			}
			return;
		}
		for(int i=0;i<winList.size();i++){
			if(i == postion){
				winList.get(i).setBackgroundResource(R.drawable.plan_smil_bac);
			}
			else{
				winList.get(i).setBackgroundResource(R.drawable.followplan_tex);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each case passes the same index to the highlight method as it stores in the choice
		// field; keep the two in step when adding buttons.
		switch (v.getId()) {
		case R.id.win_1:
			setWin(0);
			winChose = 0;
			break;
		case R.id.win_2:
			setWin(1);
			winChose = 1;
			break;
		case R.id.win_3:
			setWin(2);
			winChose = 2;
			break;
		case R.id.win_4:
			setWin(3);
			winChose = 3;
			break;
		case R.id.win_5:
			setWin(4);
			winChose = 4;
			break;
		case R.id.back_le:
			finish();
			break;
		case R.id.lose_1:
			setText(0);
			conditionChose = 0;
			break;
		case R.id.lose_2:
			setText(1);
			conditionChose = 1;
			break;
		case R.id.lose_3:
			setText(2);
			conditionChose = 2;
			break;
		case R.id.lose_4:
			setText(3);
			conditionChose = 3;
			break;
		case R.id.lose_5:
			setText(4);
			conditionChose = 4;
			break;
		case R.id.lose_6:
			setText(5);
			conditionChose = 5;
			break;
		case R.id.qi_1:
			setTime(0);
			timeChose = 0;
			break;
		case R.id.qi_2:
			setTime(1);
			timeChose = 1;
			break;
		case R.id.qi_3:
			setTime(2);
			timeChose = 2;
			break;
		case R.id.qi_4:
			setTime(3);
			timeChose = 3;
			break;
		case R.id.qi_5:
			setTime(4);
			timeChose = 4;
			break;
		case R.id.win_custom:
			setWin(-1);
			winChose = -1;
			break;
		default:
			break;
		}
	}

}
