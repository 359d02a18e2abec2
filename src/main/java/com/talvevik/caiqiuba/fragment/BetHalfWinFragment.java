/*
 * Shows half-time/full-time betting matches grouped by date, lets the user pick outcomes, and
 * passes the picks on for confirmation. Match data comes either from the list the hosting
 * BettingActivity already holds or from a network request whose JSON reply reaches mGetBetHandler.
 * The handler and EventBus updates both end in init, which keeps only games that have
 * half-time/full-time options, filters them by the activity's chosen leagues and rebuilds the
 * pinned-header list. setText counts the picked games and sets isGO, which the confirm button
 * checks before it opens the login or confirmation screen.
 */
package com.talvevik.caiqiuba.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.talvevik.caiqiuba.adapter.HalfWinPinnedHeaderExpandableAdapter;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.BetHalfWinEvent;
import com.talvevik.caiqiuba.entity.Betting;
import com.talvevik.caiqiuba.entity.PickGame;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.view.MyView;
import com.talvevik.caiqiuba.view.StickyLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 半全场
 */

public class BetHalfWinFragment extends Fragment implements StickyLayout.OnGiveUpTouchEventListener,
         View.OnClickListener, MyView.OnHeaderUpdateListener {

	/**
	 * Copied from the activity on each init; a value of 0 makes the confirm button send its own
	 * fixed code and name instead.
	 */
	private int moduleCode;
	private String moduleName;
	
	private MyView expandListView;
	private HalfWinPinnedHeaderExpandableAdapter adapter;
	
	private LinearLayout noRecord;
	
	private List<PickGame> pickList;
	private List<Betting> formatList;

	private DataPoster dataPoster;

	private TextView pickTex;
	private TextView tipTex;
	private TextView winConfirm;// 投注
	private LinearLayout clearLe;
	private View mView = null;
	private StickyLayout stickyLayout;// 感应布局
	private boolean isRsfesh;//是否刷新

	/**
	 * Given by the constructor or, when that is null, taken from getActivity() in onCreateView;
	 * every later call assumes it is set.
	 */
	private BettingActivity bettingActivity;
	/**
	 * Match list shared with the activity: it is read from it, written back on load and on
	 * destroy, and replaced by EventBus updates.
	 */
	private List<Betting> betList;
	/**
	 * True only when the current picks may go to confirmation: one game open to single betting, or
	 * two to ten games.
	 */
	private boolean isGO = false;
	
	public BetHalfWinFragment() {
	}

	public BetHalfWinFragment(BettingActivity bettingActivity) {
		this.bettingActivity= bettingActivity;
	}
	
	@Override  
    public void onDestroy() {  
        super.onDestroy();  
        EventBus.getDefault().unregister(this);
        // The list goes through ListUtil.clearList and is handed back to the activity, so the
        // activity keeps the list as this screen leaves it.
        ListUtil.clearList(betList);
        bettingActivity.setBetList(betList);
    }  
       
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_betwin, null);
		// The no-argument constructor leaves the activity unset, so it is taken from the host
		// here, which must be a BettingActivity.
		if (bettingActivity == null) {
			bettingActivity = (BettingActivity) getActivity();
		}
		// The check avoids registering twice when the view is created again for the same fragment
		// instance.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		initView();

		// A list the activity already holds is reused without a request; only an empty or missing
		// list triggers a fetch.
		if(bettingActivity.getBetList() != null && bettingActivity.getBetList().size()>0){
		    betList = bettingActivity.getBetList();
		    //过滤数据
		    betList = ListUtil.clearList(betList);
			init();
		}else{
			DownloadFilesTask task = new DownloadFilesTask();
			task.execute("");
		}
		return mView;
	}
	
	/**
	 * EventBus calls this method on a background thread, so the list work and the init() view
	 * updates are posted to the UI thread.
	 */
	public void onEventBackgroundThread(BetHalfWinEvent event) {  
       
        getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        ListUtil.clearList(betList);
		        // ListUtil.reSetBetGame combines the cleared current list with the list carried by
		        // the event.
		        betList = ListUtil.reSetBetGame(betList,event.getBetList());
				init();
			}
		});
		
    } 
	
	/**
	 * 刷新控件
	 */
	public void initRefish() {
		stickyLayout = (StickyLayout) mView.findViewById(R.id.sticky_layout);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		stickyLayout.setOnRefreshListener(new StickyLayout.onRefreshListener() {

			@Override
			public void onRefresh() {
				// The refresh task runs the same request as the first load; when it finishes, its
				// onPostExecute ends the refresh animation.
				RefreshFilesTask task = new RefreshFilesTask();
				task.execute("");
				isRsfesh=true;
			}
		});

	}
	
	/**
	 * 只保留有半全场选项的比赛
	 */
	public void removeBet(){
		// Games without half-time/full-time options are dropped from each group. For example, a
		// group with 3 games where one has an empty bqc list keeps 2.
		if(betList != null && betList.size()>0){
			for(int i=0;i<betList.size();i++){
				Betting betting = betList.get(i);
				if(betting.getBetGameList() != null && betting.getBetGameList().size()>0){
					List<BetGame> gList = betting.getBetGameList();
					List<BetGame> gaList = new ArrayList<BetGame>();
					for(int j=0;j<betting.getBetGameList().size();j++){
						if(gList.get(j).getBqc() != null && gList.get(j).getBqc().size()>0){
							BetGame betGame = gList.get(j);
							gaList.add(betGame);
						}
					}
					betting.setBetGameList(gaList);
				}
			}
		}else{
			// A null or empty list becomes null.
			betList = null;
		}
		
	}

	/**
	 * 初始化页面布局
	 */
	public void initView() {
		// 提示/展示布局
		noRecord = (LinearLayout) mView.findViewById(R.id.no_record);
		expandListView = (MyView) mView.findViewById(R.id.bet_expand);
		// 刷新初始化
		initRefish();
		// 底部布局
		clearLe = (LinearLayout) mView.findViewById(R.id.clear_le);
		pickTex = (TextView) mView.findViewById(R.id.pick_tex);
		tipTex = (TextView) mView.findViewById(R.id.tip_tex);
		winConfirm = (TextView) mView.findViewById(R.id.win_confirm);
		winConfirm.setOnClickListener(this);
		clearLe.setOnClickListener(this);
	}
	
	public void init(){
		
		moduleCode = bettingActivity.getModuleCode();
		moduleName = bettingActivity.getModuleName();
		// The list is read again from the activity, so init always works on the activity's current
		// copy and not only on the local field.
		betList = bettingActivity.getBetList();
		removeBet();
		// A new empty list is passed to the first setText call; the adapter callback later
		// supplies its own list.
		List<Integer> list = new ArrayList<Integer>();
		List<String> leagueList = bettingActivity.getChoseList();
        
        // With no league chosen, the list is hidden, the no-record view is shown and formatList
        // becomes empty, which also disables the pinned header.
        if(leagueList.size() > 0){
        	noRecord.setVisibility(View.GONE);
        	expandListView.setVisibility(View.VISIBLE);
        	formatList = ListUtil.getBetechBettingList(betList, leagueList);
        	
        }else{
        	expandListView.setVisibility(View.GONE);
        	noRecord.setVisibility(View.VISIBLE);
        	formatList = new ArrayList<Betting>();
        }

		setText(formatList, list);

		adapter = new HalfWinPinnedHeaderExpandableAdapter(getActivity(),
				formatList, pickList, expandListView,bettingActivity.getChoseList());
		expandListView.setAdapter(adapter);

		adapter.setWinOnclickWindowListener(new HalfWinPinnedHeaderExpandableAdapter.winOnclickWindowListener() {

			@Override
			public void onClick(List<Betting> betList, List<Integer> list) {
				setText(betList, list);
			}
			/**
			 * 跳转实况页面
			 */
			@Override
			public void onImgClick(String matchIssue, String matchNo) {
				//打开直播页面
				Intent intent=new Intent(getActivity(),LiveDetial.class);
				intent.putExtra("matchNo", matchNo);
				intent.putExtra("matchIssue", matchIssue);
				intent.putExtra("frompage", 1);
				startActivity(intent);
			}
		});

		expandListView.setAdapter(adapter);
		expandListView.setGroupIndicator(null);

		// Only the first date group is opened at the start, and only if there is one.
		int groupCount = expandListView.getCount();
		if (groupCount > 0) {
			expandListView.expandGroup(0);
		}

		// Keeps the list visible only when a league is chosen.
		if (leagueList.size() > 0) {
			expandListView.setVisibility(View.VISIBLE);
		}
		expandListView.setOnHeaderUpdateListener(this);
	}

	/**
	 * 设置让您共选择多少注，不同状态下有不同样式
	 */
	public void setText(List<Betting> betList, List<Integer> list) {

		// x and y keep the group and game index of the last picked game; setText reads them only
		// when count is 1.
		int count = 0;
		int x=-1;
		int y=-1;
		if (betList != null && betList.size() > 0) {
			for (int i = 0; i < betList.size(); i++) {
				Betting bet = betList.get(i);
				List<BetGame> bGameList = bet.getBetGameList();
				if (bGameList != null && bGameList.size() > 0) {
					for (int j = 0; j < bGameList.size(); j++) {
						BetGame bGame = bGameList.get(j);
						// A game counts once, however many half-time/full-time outcomes are picked
						// in it. For example, two outcomes in one game and one in another give
						// count 2.
						if (bGame.getPickBqc() != null
								&& bGame.getPickBqc().size() > 0) {
							count += 1;
							x = i;
							y = j;
						}
					}
				}
			}
		}
		if(count == 1){		
			// With exactly one pick, single betting is allowed only when element 2 of that game's
			// singles list equals 2; otherwise the tip shows and confirmation stays blocked.
			if((Integer)betList.get(x).getBetGameList().get(y).getSingles().get(2) == 2){
				pickTex.setText("可单关");
				tipTex.setVisibility(View.GONE);
				pickTex.setVisibility(View.VISIBLE);
				isGO = true;
			}else{
				pickTex.setText("已选择" + count + "场");
				tipTex.setVisibility(View.VISIBLE);
				pickTex.setVisibility(View.VISIBLE);
				isGO = false;
			}
		
		}else if (count == 0) {
			isGO = false;
			pickTex.setText("已选择" + count + "场");
			tipTex.setVisibility(View.VISIBLE);
			pickTex.setVisibility(View.VISIBLE);
		} else {
				
			// Above ten picks, the list passed in is cleared, the label shows 10 and a toast gives
			// the limit; isGO keeps its previous value here.
			if (count > 10) {
				list.clear();
				pickTex.setText("已选择10场");
				tipTex.setVisibility(View.VISIBLE);
				pickTex.setVisibility(View.VISIBLE);
				
				Toast.makeText(getActivity(), "最多可以选10场", Toast.LENGTH_LONG)
						.show();

			} else {
				isGO = true;
				pickTex.setText("已选择" + count + "场");
				tipTex.setVisibility(View.VISIBLE);
				pickTex.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// 实现自定义布局的方法
		public boolean giveUpTouchEvent(MotionEvent event) {
			// Returns true only when the list is scrolled fully to the top, with the first child's
			// top at or below the list edge, so StickyLayout can take the gesture.
			if (expandListView.getFirstVisiblePosition() == 0) {
				View view = expandListView.getChildAt(0);
				if (view != null && view.getTop() >= 0) {
					return true;
				}
			}
			return false;
		}
		
	/**
	 * 各种监听效果
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 清空购物车
		 */
		case R.id.clear_le:
			// Clearing goes through ListUtil.clearList and the adapter refresh, then the label and
			// isGO are reset the same way as for zero picks.
			formatList = ListUtil.clearList(formatList);
			if (adapter != null)
				adapter.refresh(formatList);

			isGO = false;
			pickTex.setText("已选择" + 0 + "场");
			tipTex.setVisibility(View.VISIBLE);
			pickTex.setVisibility(View.VISIBLE);
			break;
		/**
		 * 确认投注
		 */
		case R.id.win_confirm:
			if (isGO) {
				// An empty stored USERID, the lookup's default, sends the user to login with
				// fatherState 1 instead of to confirmation.
				if (IflySetting.getInstance().getString("USERID", "")
						.equals("")) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					intent.putExtra("fatherState", 1);
					startActivity(intent);
				} else {
					// The picked games are collected from betList and sent as a Serializable
					// extra, together with the activity's advice and father 1.
					List<BetGame> pickList = ListUtil.getPickGame(betList);
					Intent intent = new Intent(getActivity(),
							BetConfirmActivity.class);
					intent.putExtra("pickList", (Serializable)pickList);
					intent.putExtra("advice", bettingActivity.getAdvice());
					intent.putExtra("father", 1);
					if(moduleCode!=0){
						intent.putExtra("moduleCode", moduleCode);
						intent.putExtra("moduleName", moduleName);
					}else{
						intent.putExtra("moduleCode", 10504);
						intent.putExtra("moduleName", "半全场购买");
					}
					startActivity(intent);
				}
			} else {
				Toast.makeText(getActivity(), "至少选择两场", Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}

	/**
	 * 数据请求handler
	 */
	Handler mGetBetHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the screen has gone is dropped: the fragment has no activity.
			if(getActivity()==null)return;
			int code = -1;
			String mMsgHint = "";
			
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = (new JSONObject(msg.obj.toString())).getString("msg");
			} catch (JSONException e1) {
				CustomToast.showToast(getActivity(),
						getString(R.string.getcode_net_error), 1000);
			}
			
			switch (msg.what) {
			/**
			 * 返回当前球队列表
			 */
			case 8005:
				if(code==0){
					
					try {
						// The data field is parsed into groups and stored in the activity first,
						// because init reads its list from the activity and not from this field.
						betList = ListUtil.formatJson(new JSONObject(msg.obj.toString()).getString("data"));
						//馈送数据
						bettingActivity.setBetList(betList);
						init();
						// isRsfesh is set only by pull-to-refresh and reset after its toast.
						if(isRsfesh){//提示刷新
							CustomToast.showToast(getActivity(), "刷新成功！", 1000);
							isRsfesh=false;
						}
						
						
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}else{
					CustomToast.showToast(getActivity(), mMsgHint, 1000);
				}
			}
		}
	};
	
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
		// 获取可投注比赛
		protected Long doInBackground(String... urls) {
			// The request is posted with mGetBetHandler, so the reply is handled on the thread
			// that created the handler, the fragment's UI thread.
			dataPoster = new DataPoster(getActivity());
			dataPoster.postGetCanBetMatch(mGetBetHandler);
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Long result) {
		}
	}
	
	private class RefreshFilesTask extends AsyncTask<String, Integer, Long> {
		// 获取可投注比赛
		protected Long doInBackground(String... urls) {
			dataPoster = new DataPoster(getActivity());
			dataPoster.postGetCanBetMatch(mGetBetHandler);
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Long result) {
			stickyLayout.onRefreshComplete();
		}
	}

	@Override
	public View getPinnedHeader() {

		View headerView = null;
		// With no groups, no header view is created; updatePinnedHeader and changeHeader make the
		// same check before touching the header.
		if(formatList.size()>0){
		headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(
				R.layout.bet_halfwin_group, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		return headerView;
	
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		if(formatList.size()>0){
		Betting firstVisibleGroup = (Betting) adapter
				.getGroup(firstVisibleGroupPos);

		TextView week = (TextView) headerView.findViewById(R.id.bet_week);
		TextView date = (TextView) headerView.findViewById(R.id.bet_date);
		TextView num = (TextView) headerView.findViewById(R.id.bet_num);

		week.setText(firstVisibleGroup.getBetWeek());
		date.setText(firstVisibleGroup.getBetDate());
		num.setText("共" + firstVisibleGroup.getBetGameList().size() + "场比赛可投注");
		}
	}

	@Override
	public void changeHeader(View headerView, int count) {
		if(formatList.size()>0){
		ImageView img = (ImageView) headerView.findViewById(R.id.img);
		// The count's parity picks the arrow: an odd count such as 3 shows bet_up, an even count
		// such as 2 shows bet_dowm.
		if (count % 2 == 1) {
			img.setBackgroundResource(R.drawable.bet_up);
		} else {
			img.setBackgroundResource(R.drawable.bet_dowm);
		}
		}
	}
}
