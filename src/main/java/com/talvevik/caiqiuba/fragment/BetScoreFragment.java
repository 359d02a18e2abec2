/*
 * Shows the games that can be bet on, grouped into expandable date groups. The user picks outcomes
 * for each game in a popup, and the picked games are sent on to a confirm screen. The full game
 * list is shared with the host BettingActivity. If the activity already holds a list, it is
 * reused; otherwise it is fetched through DataPoster in an AsyncTask, and the JSON reply reaches
 * mGetBetHandler. Each load, refresh or BetScoreEvent ends in init(), which filters the list,
 * rebuilds the adapter and calls showMsg() to recount the picks. In onDestroy the list goes
 * through ListUtil.clearList and is handed back to the activity.
 */
package com.talvevik.caiqiuba.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevik.caiqiuba.Activity.BetConfirmActivity;
import com.talvevik.caiqiuba.Activity.BettingActivity;
import com.talvevik.caiqiuba.Activity.LiveDetial;
import com.talvevik.caiqiuba.Activity.LoginActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.ScorePinnedHeaderExpandableAdapter;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.BetScoreEvent;
import com.talvevik.caiqiuba.entity.Betting;
import com.talvevik.caiqiuba.entity.PickGame;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.view.MyView;
import com.talvevik.caiqiuba.view.ScorePopupWindow;
import com.talvevik.caiqiuba.view.StickyLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the StickyLayout touch arbiter, as the click handler for the clear and confirm buttons,
 * and as the pinned-header provider for the MyView list.
 */
public class BetScoreFragment extends Fragment implements StickyLayout.OnGiveUpTouchEventListener,View.OnClickListener,MyView.OnHeaderUpdateListener{
	//变量
	private View mView;
	private MyView expandListView;
	private ScorePinnedHeaderExpandableAdapter adapter;
	private List<PickGame> pickList;
	private LinearLayout clearLe;
	private TextView pickTex,tipTex,winConfirm;
	/**
	 * betList is the full list shared with the activity; formatList is the subset for the chosen
	 * leagues, which the adapter shows and showMsg counts.
	 */
	private List<Betting> betList,formatList;
	private LinearLayout noRecord;
	private int moduleCode;
	private String moduleName;
	/**
	 * Set by showMsg and by the clear button; the confirm button only proceeds while this is true.
	 */
	private boolean isGO=false;
	private ScorePopupWindow scoreWindow;
	/**
	 * Set when a pull-to-refresh starts and cleared by the handler after the success toast.
	 */
	private boolean isRsfesh;
	/**
	 * Guard so only one ScorePopupWindow is open at a time; 1 while a window is showing, reset to
	 * 0 by its confirm or close callback.
	 */
	private int count=0;
	private StickyLayout stickyLayout;
	private BettingActivity bettingActivity;
	private DataPoster dataPoster;
	/**
	 * With this constructor bettingActivity stays null until onCreateView fills it from
	 * getActivity().
	 */
	public BetScoreFragment(){
		mView=null;
	}
	/**
	 * bettingActivity is set by this constructor. With the no-argument constructor it is taken
	 * from the host activity in onCreateView.
	 */
	public BetScoreFragment(BettingActivity bettingActivity){
		mView=null;
		this.bettingActivity=bettingActivity;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes betList through ListUtil.clearList before handing it back, so the activity keeps
		// that list for the next fragment.
		ListUtil.clearList(betList);
		bettingActivity.setBetList(betList);
		EventBus.getDefault().unregister(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed because the no-argument constructor leaves bettingActivity unset.
		if(bettingActivity==null)bettingActivity=(BettingActivity)getActivity();
		mView=inflater.inflate(R.layout.fragment_betwin, null);
		// onCreateView can run again on the same instance, so registration is checked first to
		// avoid registering twice.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	    initView();
	    // A non-empty list already held by the activity is reused without a network call;
	    // otherwise the fetch result later arrives in mGetBetHandler, which calls init().
	    if(bettingActivity.getBetList()!=null&&bettingActivity.getBetList().size()>0){
	    	betList=bettingActivity.getBetList();
	    	betList=ListUtil.clearList(betList);
	    	init();
	    }else{
	    	DownloadFilesTask task =new DownloadFilesTask();
	    	task.execute("");
	    }
		return mView;
	}
	//比分改变注册监听
	  public void onEventBackgroundThread(BetScoreEvent event) {
	    	getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ListUtil.clearList(betList);
					betList=ListUtil.reSetBetGame(betList, event.getBetList());
					init();
				}
			});
	    }
	//初始化view
	public void initView(){
		noRecord=(LinearLayout) mView.findViewById(R.id.no_record);
		expandListView=(MyView) mView.findViewById(R.id.bet_expand);
		initRefish();
		clearLe=(LinearLayout) mView.findViewById(R.id.clear_le);
		pickTex=(TextView) mView.findViewById(R.id.pick_tex);
		tipTex=(TextView)mView.findViewById(R.id.tip_tex);
		winConfirm=(TextView) mView.findViewById(R.id.win_confirm);
		winConfirm.setOnClickListener(this);
		clearLe.setOnClickListener(this);
	}
	//下拉刷新
	public void initRefish(){
		stickyLayout=(StickyLayout) mView.findViewById(R.id.sticky_layout);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		stickyLayout.setOnRefreshListener(new StickyLayout.onRefreshListener() {	
			@Override
			public void onRefresh() {
				RefreshFilesTask task =new RefreshFilesTask();
		    	task.execute("");
		    	// Setting the flag after execute is enough: the handler runs on the main thread,
		    	// so it cannot handle the reply before this callback returns.
		    	isRsfesh=true;
			}
		});
	}
	/**
	 * Works in place: for each Betting with games, its game list is replaced by one that keeps
	 * only games with a non-empty getBf(). For example, 3 games where the second has an empty bf
	 * become a list of 2. Bettings with a null or empty game list are left as they are.
	 */
	public void removeBet(List<Betting> betList){
		if(betList!=null&&betList.size()>0){
			for(int i=0;i<betList.size();i++){
				Betting betting=betList.get(i);
				if(betting.getBetGameList()!=null&&betting.getBetGameList().size()>0){
					List<BetGame> gList=betting.getBetGameList();
					List<BetGame> gaList=new ArrayList<BetGame>();
					for(int j=0;j<betting.getBetGameList().size();j++){
						if(gList.get(j).getBf()!=null&&gList.get(j).getBf().size()>0){
							gaList.add(gList.get(j));
						}
					}
					betting.setBetGameList(gaList);
				}
			}
		}
	}
	//初始化
	public void init(){
		moduleCode=bettingActivity.getModuleCode();
		moduleName=bettingActivity.getModuleName();
		betList=bettingActivity.getBetList();
		// Runs before the league filter, so games without bf never reach formatList.
		removeBet(betList);
		List<String> leagueList=bettingActivity.getChoseList();
		// If no league is chosen, the "no record" view is shown with an empty list. The list view
		// stays hidden.
		if(leagueList.size()>0){
			noRecord.setVisibility(View.GONE);
	    	expandListView.setVisibility(View.VISIBLE);
		    formatList=ListUtil.getBetechBettingList(betList, leagueList);
		}else{
		    expandListView.setVisibility(View.GONE);
		    noRecord.setVisibility(View.VISIBLE);
		    formatList=new ArrayList<Betting>();
		}
	    adapter = new ScorePinnedHeaderExpandableAdapter(getActivity(), formatList, pickList, expandListView,bettingActivity.getChoseList());
	    // Passes a throwaway BetGame because the argument is only used in the over-10 branch; here
	    // showMsg only recounts the picks already in formatList.
	    showMsg(new BetGame());
	    adapter.setOpenWindowListener(new ScorePinnedHeaderExpandableAdapter.openWindowListener() {	
			@Override
			public void onClick(BetGame betGame) {
				showScoreWindow(betGame);
			}
			
			@Override
			public void onImgClick(String matchIssue,String matchNo) {
				Intent intent =new Intent(getActivity(),LiveDetial.class);
		    	intent.putExtra("matchNo", matchNo);
		    	intent.putExtra("matchIssue", matchIssue);
				intent.putExtra("frompage", 1);
		    	startActivity(intent);
			}
		});
	    expandListView.setAdapter(adapter);
	    int groupCount = expandListView.getCount();
	    // Only the first group is expanded after each rebuild.
	    if(groupCount>0)expandListView.expandGroup(0);
	    if(leagueList.size()>0)expandListView.setVisibility(View.VISIBLE);
	    expandListView.setOnHeaderUpdateListener(this);
	} 
	//显示投注详情
	public void showScoreWindow(BetGame betGame){
		if(count==0){
			count=1;
			scoreWindow=new ScorePopupWindow(getActivity(), betGame);
			scoreWindow.setWinOnclickWindowListener(new ScorePopupWindow.winOnclickWindowListener() {	
				@Override
				public void onConfirm(BetGame betGame) {
					count=0;
					showMsg(betGame);	
					
				}
				@Override
				public void onClose() {
					count=0;
				}
			});
			// The popup is anchored at the bottom center of the activity's R.id.bet view.
			scoreWindow.showAtLocation((View) getActivity().findViewById(R.id.bet), Gravity.CENTER|Gravity.BOTTOM, 0, 0);
		}
	}
	//点击重新加载，顶部总计显示加载
	public void showMsg(BetGame betGame){
		int count=0;
		int x=-1,y=-1;	
		if(formatList!=null&&formatList.size()>0){
			for(int i=0;i<formatList.size();i++){
				Betting bet=formatList.get(i);
				List<BetGame> bGameList=bet.getBetGameList();
				if(bGameList!=null&&bGameList.size()>0){
					for(int j=0;j<bGameList.size();j++){
						BetGame bGame=bGameList.get(j);
						if(bGame.getPickBf()!=null&&bGame.getPickBf().size()>0){
							count++;
							x=i;
							y=j;
						}
					}
				}
			}
		}
		// A single pick can only be confirmed when its singles flag allows it; otherwise at least
		// two games are needed.
		if(count==1){
			// Index 4 (cbf) of getSingles() equal to 2 is what lets one picked game count as a
			// valid single bet.
			if((int)formatList.get(x).getBetGameList().get(y).getSingles().get(4)==2){
				pickTex.setText("可单关");
        		tipTex.setVisibility(View.GONE);
        		pickTex.setVisibility(View.VISIBLE); 
				isGO=true;		
			}else{
				pickTex.setText("已选择"+count+"场");
        		tipTex.setVisibility(View.VISIBLE);
        		pickTex.setVisibility(View.VISIBLE); 
				isGO=false;
			}
		}else if(count==0){		
			isGO=false;
			pickTex.setText("已选择"+count+"场");
    		tipTex.setVisibility(View.VISIBLE);
    		pickTex.setVisibility(View.VISIBLE); 		
		}else if(count>10){
			// With 11 or more picked games, the picks of the passed game are cleared (from the
			// popup this is the game just confirmed), and the label is capped at 10. isGO is left
			// unchanged.
			betGame.getPickBf().clear();
			pickTex.setText("已选择"+10+"场");
    		tipTex.setVisibility(View.VISIBLE);
    		pickTex.setVisibility(View.VISIBLE); 
			// Duration 1 is Toast.LENGTH_LONG.
			Toast.makeText(getActivity(), "最多可以选10场", 1).show();
		}else{
			isGO=true;
			pickTex.setText("已选择"+count+"场");
    		tipTex.setVisibility(View.VISIBLE);
    		pickTex.setVisibility(View.VISIBLE); 
		}
		adapter.refresh(formatList);
	} 
	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		if(expandListView.getFirstVisiblePosition() == 0){
            View view = expandListView.getChildAt(0);
            if(view != null && view.getTop() >= 0){
                return true;
            }
        }
        return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_le:
			// Clears formatList and resets the tally directly, without going through showMsg.
			formatList=ListUtil.clearList(formatList);
			 if(adapter!=null){
				 adapter.refresh(formatList);	 
			}
			 isGO=false;
			 pickTex.setText("已选择0场");
	    	 tipTex.setVisibility(View.VISIBLE);
	    	 pickTex.setVisibility(View.VISIBLE); 
			break;
		case R.id.win_confirm:
			if(isGO){
			    String userid= IflySetting.getInstance().getString("USERID", "");
				// An empty stored USERID means no login, so the login screen opens instead of the
				// confirm screen.
				if(userid.equals("")){
					Intent intent =new Intent(getActivity(),LoginActivity.class);
					intent.putExtra("fatherState", 1);
					startActivity(intent);
				}else{
					// Picks are gathered from the full betList, not from the league-filtered
					// formatList.
					List<BetGame> pickList=ListUtil.getPickGame(betList);
					Intent intent =new Intent(getActivity(),BetConfirmActivity.class);
					intent.putExtra("advice", bettingActivity.getAdvice());
					intent.putExtra("pickList", (Serializable)pickList);
					intent.putExtra("father", 2);
					// A module code of 0 falls back to the fixed code 10502 and its label.
					if(moduleCode!=0){
						intent.putExtra("moduleCode", moduleCode);
						intent.putExtra("moduleName", moduleName);
					}else{
						intent.putExtra("moduleCode", 10502);
						intent.putExtra("moduleName", "比分购买");
					}
					startActivity(intent);
				}
			}else{
				Toast.makeText(getActivity(), "至少选择两场", 1).show();
			}
			
			break;
			
		default:
			break;
		}
		
	}
	//初始化
	  private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {

	      protected Long doInBackground(String... urls) {
	    	  dataPoster=new DataPoster(getActivity());
	    	  dataPoster.postGetCanBetMatch(mGetBetHandler);
	          return null;
	      }

	     
	      @SuppressWarnings("deprecation")
		protected void onProgressUpdate(Integer... progress) {
	  
	      }

	      protected void onPostExecute(Long result) {
	    	  
	      }
	  }   
	    //刷新
	    private class RefreshFilesTask extends AsyncTask<String, Integer, Long> {

	      protected Long doInBackground(String... urls) {
	    	  dataPoster=new DataPoster(getActivity());
	    	  dataPoster.postGetCanBetMatch(mGetBetHandler);
	    	 
	          return null;
	      }
	     
	      @SuppressWarnings("deprecation")
		protected void onProgressUpdate(Integer... progress) {
	      }

	      protected void onPostExecute(Long result) {
	    	  stickyLayout.onRefreshComplete();
	      }
	  }
	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread and can touch
	 * views.
	 */
	Handler mGetBetHandler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {    
	        // A reply that comes after the screen has gone is dropped: the fragment has no activity.
	        if(getActivity()==null)return;
	        int code=-1;
	        String mMsgHint="";		
			try {
				// If the reply is not valid JSON, a network-error toast is shown and code stays
				// -1. A what of 8005 then falls into the else branch and shows the empty mMsgHint.
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(getActivity(), getString(R.string.getcode_net_error), 1000);
			}
	        switch(msg.what)
	        {
	            case 8005:   
	            	if(code==0){
						try {
							JSONObject jsonObject = new JSONObject(msg.obj.toString());		
							// The parsed list is stored in the activity before init(), because
							// init() reads betList back from the activity.
							betList = ListUtil.formatJson(jsonObject.getString("data"));
							bettingActivity.setBetList(betList);
							init();
							// isRsfesh is reset after the toast, so only a load started by
							// pull-to-refresh shows the success toast.
							if(isRsfesh){
								CustomToast.showToast(getActivity(), "刷新成功！", 1000);
								isRsfesh=false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}					
					}else{
						CustomToast.showToast(getActivity(), mMsgHint, 1000);
					} 	            
	                break;
	        }
	    };  
	 };  
	/**
	 * Returns null when formatList is empty, so no pinned header is inflated.
	 */
	@Override
	public View getPinnedHeader() {
		ViewGroup groupElement = null;
		if(formatList.size()>0){
			groupElement = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.bet_halfwin_group, null);
			groupElement.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		return groupElement;	
	}

@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		if(formatList.size()>0){
			Betting firstVisibleGroup = (Betting) adapter.getGroup(firstVisibleGroupPos);	
			TextView week=(TextView) headerView.findViewById(R.id.bet_week);
			TextView date=(TextView) headerView.findViewById(R.id.bet_date);
			TextView num=(TextView) headerView.findViewById(R.id.bet_num);
		    week.setText(firstVisibleGroup.getBetWeek());
		    date.setText(firstVisibleGroup.getBetDate());
		    num.setText("共"+firstVisibleGroup.getBetGameList().size()+"场比赛可投注");
		}
	}
	@Override
	public void changeHeader(View headerView,int count) {
		if(formatList.size()>0){
			ImageView img=(ImageView) headerView.findViewById(R.id.img);	
	        if(count%2==1){
	        	img.setBackgroundResource(R.drawable.bet_up);
	        }else{
	        	img.setBackgroundResource(R.drawable.bet_dowm);
	        }
		}
	}


}
