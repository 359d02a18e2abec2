/*
 * Shows the matches that can be bet on, grouped under pinned day headers in an expandable list,
 * and lets the user toggle picks on each match and go on to confirmation. The match list comes
 * from the hosting BettingActivity when it already holds one, or else from a network request whose
 * reply reaches mGetBetHandler. An EventBus event or a pull-to-refresh can also replace it. Every
 * path ends in init(), which filters the list, rebuilds the adapter and calls setText. setText
 * sets isGO, and the confirm button only opens the next screen when isGO is true.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevik.caiqiuba.Activity.BetConfirmActivity;
import com.talvevik.caiqiuba.Activity.BettingActivity;
import com.talvevik.caiqiuba.Activity.LiveDetial;
import com.talvevik.caiqiuba.Activity.LoginActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.ScorersPinnedHeaderExpandableAdapter;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.BetScoresEvent;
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

public class BetScorersFragment extends Fragment implements StickyLayout.OnGiveUpTouchEventListener, View.OnClickListener,ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener,MyView.OnHeaderUpdateListener{
	/**
	 * Confirm button; clicks go to onClick, which only proceeds when isGO is set.
	 */
	private TextView winConfirm;
	private View mView = null;
	private MyView expandListView;
	private List<Betting> betList;

	private LinearLayout noRecord;
	private LinearLayout clearLe;
	private BettingActivity bettingActivity;
	/**
	 * Whether the current picks may be confirmed; setText sets it, and the clear button resets it.
	 */
	private boolean isGO = false;
	private TextView pickTex;
	private TextView tipTex;
	private List<PickGame> pickList;
	private ScorersPinnedHeaderExpandableAdapter adapter;
	/**
	 * Groups actually bound to the adapter: betList narrowed to the leagues the activity has
	 * chosen, or empty when none are chosen.
	 */
	private List<Betting> formatList;
	/**
	 * Read from the activity in init(); 0 makes the confirm step send the fixed default code and
	 * name.
	 */
	private int moduleCode;
	private String moduleName;
	/**
	 * True while a pull-to-refresh reply is pending, so the handler can tell a refresh from the
	 * first load.
	 */
	private boolean isRsfesh;

	/**
	 * Used when the system recreates the fragment; bettingActivity then stays null until
	 * onCreateView takes it from getActivity().
	 */
	public BetScorersFragment() {
		
	}
	public BetScorersFragment(BettingActivity bettingActivity) {
		this.bettingActivity = bettingActivity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ListUtil.clearList(betList);
		bettingActivity.setBetList(betList);
		EventBus.getDefault().unregister(this);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_betwin, null);
		// Covers the no-argument constructor path, where no activity was passed in.
		if (bettingActivity == null) bettingActivity = (BettingActivity) getActivity();
		// The guard stops a second registration when the view is created again for the same
		// fragment instance.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		initView();
		// A non-empty list held by the activity is reused without a network call; otherwise the
		// download's reply drives init() later.
		if (bettingActivity.getBetList() != null&& bettingActivity.getBetList().size() > 0) {
			betList = bettingActivity.getBetList();
			betList =ListUtil.clearList(betList);
			init();
		} else {
			DownloadFilesTask task= new DownloadFilesTask();
            task.execute("");
		}

		return mView;
	}
	public void initView() {
		noRecord = (LinearLayout) mView.findViewById(R.id.no_record);
		expandListView = (MyView) mView.findViewById(R.id.bet_expand);
		initRefish();
		clearLe=(LinearLayout) mView.findViewById(R.id.clear_le);
		pickTex=(TextView) mView.findViewById(R.id.pick_tex);
		tipTex=(TextView) mView.findViewById(R.id.tip_tex);
		winConfirm=(TextView) mView.findViewById(R.id.win_confirm);
		winConfirm.setOnClickListener(this);
		clearLe.setOnClickListener(this);
	}
	/**
	 * EventBus delivers this on a background thread, so the list update and init() are posted to
	 * the UI thread before any view is touched.
	 */
	public void onEventBackgroundThread(final BetScoresEvent event){
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				ListUtil.clearList(betList);
				betList = ListUtil.reSetBetGame(betList,event.getBetList());
				init();
			}
		});
		
	};
	
	
	public void initRefish(){
		// The pull-to-refresh container; it asks giveUpTouchEvent whether it may take the gesture.
		stickyLayout = (StickyLayout) mView.findViewById(R.id.sticky_layout);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		stickyLayout.setOnRefreshListener(new StickyLayout.onRefreshListener() {
			public void onRefresh() {
				RefreshFilesTask task= new RefreshFilesTask();
	            task.execute("");
				}
		});
	}
	
	public void init(){
		// Module code, module name and the match list are all re-read from the activity on each
		// call, so the activity's copy is the one that gets shown.
		moduleCode = bettingActivity.getModuleCode();
		moduleName = bettingActivity.getModuleName();
		betList = bettingActivity.getBetList();
		// Drops matches without Zjq options before the list is grouped by league.
		removeBet(betList);
		List<String> leagueList = bettingActivity.getChoseList();
		// With no chosen leagues the empty-state view is shown and the adapter gets an empty list.
		if (leagueList.size() > 0) {
			noRecord.setVisibility(View.GONE);
			expandListView.setVisibility(View.VISIBLE);
			formatList =ListUtil.getBetechBettingList(betList, leagueList);
		} else {
			expandListView.setVisibility(View.GONE);
			noRecord.setVisibility(View.VISIBLE);
			formatList = new ArrayList<Betting>();
		}
		adapter = new ScorersPinnedHeaderExpandableAdapter(getActivity(), formatList,pickList,expandListView,bettingActivity.getChoseList());
		adapter.setWinOnclickWindowListener(new ScorersPinnedHeaderExpandableAdapter.winOnclickWindowListener() {
			public void onImgClick(String matchIssue, String matchNo) {
				Intent intent = new Intent(getActivity(), LiveDetial.class);
				intent.putExtra("matchNo", matchNo);
				intent.putExtra("matchIssue", matchIssue);
				intent.putExtra("frompage", 1);
				startActivity(intent);
			}

			@Override
			public  void onClick(int groupPosition, int childPosition,int postion,List<Integer> list) {
				if(list!=null&&list.size()>0){
					boolean isAdd=true;
					for (int i = 0; i < list.size(); i++) {
						
						if(postion==list.get(i)) {
							list.remove(i);
							isAdd=false;
						}
					}
					if(isAdd)list.add(postion);
				}else {
					list = new ArrayList<Integer>();
					list.add(postion);
					formatList.get(groupPosition).getBetGameList().get(childPosition).setPickZjq(list);
				}
				// The count is taken over betList, and the adapter is refreshed so the cells show
				// the new selection.
				setText(betList,list);
				adapter.notifyDataSetChanged();
			}
		});
		// An empty list is passed so that the first count has nothing to clear.
		List<Integer> list = new ArrayList<Integer>();
		setText(betList,list);
		expandListView.setAdapter(adapter);
		int groupCount = expandListView.getCount();
		// Only the first group starts expanded, and only when there is one.
		if (groupCount >= 1) {
			expandListView.expandGroup(0);
		}
		expandListView.setVisibility(View.VISIBLE);
		expandListView.setOnHeaderUpdateListener(this);
		expandListView.setOnChildClickListener(this);
		expandListView.setOnGroupClickListener(this);
		
	}
	
	/**
	 * Counts games in betList with at least one total-goals pick, remembering the last one found.
	 * One game is enough to confirm only when its singles entry at index 3 is 2; two to ten games
	 * can always be confirmed.
	 */
	public void setText(List<Betting> betList,List<Integer> list ) {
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
						if (bGame.getPickZjq() != null&& bGame.getPickZjq().size() > 0) {
							count++;
							x=i;
							y=j;
						}
					}
				}
			}
		}
		if (count == 1) {
			// x and y point at the single picked match; its getSingles() value at index 3 is
			// unboxed and compared with 2.
			if(((Integer)betList.get(x).getBetGameList().get(y).getSingles().get(3))==2) {
				pickTex.setText("可单关");
				tipTex.setVisibility(View.GONE);
				pickTex.setVisibility(View.VISIBLE);
				isGO = true;
			}else {
				pickTex.setText("已选择" + count + "场");
				tipTex.setVisibility(View.VISIBLE);
				pickTex.setVisibility(View.VISIBLE);
				isGO = false;
			}
		}else if(count==0){
			isGO = false;
			pickTex.setText("已选择" + 0 + "场");
			tipTex.setVisibility(View.VISIBLE);
			pickTex.setVisibility(View.VISIBLE);
		}else if(count>10) {
			// Clears the list passed in; from the toggle callback this is the touched match's
			// whole pick list, and the label is capped at 10.
			list.clear();
			pickTex.setText("已选择" + 10 + "场");
			tipTex.setVisibility(View.VISIBLE);
			pickTex.setVisibility(View.VISIBLE);
			Toast.makeText(getActivity(), "最多可以选10场", 1).show();
		}
		else {
			isGO = true;
			pickTex.setText("已选择" + count + "场");
			tipTex.setVisibility(View.VISIBLE);
			pickTex.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Each Betting with a non-empty game list gets a new list that keeps only games whose getZjq()
	 * is non-null and non-empty; null or empty game lists are left as they are.
	 */
	public void removeBet(List<Betting> betList) {
		if (betList != null && betList.size() > 0) {
			for (int i = 0; i < betList.size(); i++) {
				Betting bettng = betList.get(i);
				if (bettng.getBetGameList() != null) {
					if (bettng.getBetGameList().size() > 0) {
						List<BetGame> gList = bettng.getBetGameList();
						List<BetGame> gaList = new ArrayList<BetGame>();
						for (int j = 0; j < bettng.getBetGameList().size(); j++) {
							if (gList.get(j).getZjq() != null&& gList.get(j).getZjq().size() > 0) {
								gaList.add(gList.get(j));
							}
						}
						bettng.setBetGameList(gaList);
					}
				}
			}
		}
	}

	private StickyLayout stickyLayout;

	private DataPoster dataPoster;

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		if (expandListView.getFirstVisiblePosition() == 0) {
			View view = expandListView.getChildAt(0);
			if (view != null && view.getTop() >= 0)
				return true;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_le:
			//清除
			formatList=ListUtil.clearList(formatList);
			if (adapter != null) adapter.refresh(formatList);
			isGO = false;
			pickTex.setText("已选择" + 0+ "场");
			tipTex.setVisibility(View.VISIBLE);
			pickTex.setVisibility(View.VISIBLE);
			break;
		case R.id.win_confirm:
			if (isGO) {
				// An empty stored USERID sends the user to login, with fatherState 1, instead of
				// to confirmation.
				if (IflySetting.getInstance(). getString("USERID","").equals("")) {
					Intent intent3 = new Intent(getActivity(),LoginActivity.class);
					intent3.putExtra("fatherState", 1);
					startActivity(intent3);
				} else {
					// Picked matches are gathered from betList and passed as a Serializable extra
					// with the activity's advice and father 3.
					List<BetGame> pickList = ListUtil.getPickGame(betList);
			        Intent intent4 = new Intent(getActivity(),BetConfirmActivity.class);
			        intent4.putExtra("pickList", (Serializable) pickList);
			        intent4.putExtra("advice", bettingActivity.getAdvice());
			        intent4.putExtra("father", 3);
			        if(moduleCode!=0){
			        	intent4.putExtra("moduleCode", moduleCode);
			        	intent4.putExtra("moduleName", moduleName);
			        }else{
			        	intent4.putExtra("moduleCode", 10501);
			        	intent4.putExtra("moduleName", "让胜平负购买");
			        }
			        startActivity(intent4);
				}
			} else {
				// Shown whenever isGO is false, including when one match is picked but its singles
				// value is not 2.
				Toast.makeText(getActivity(), "至少选择两场", 1).show();
			}
			break;
		}
	}
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
	    /**
	     * The request is posted off the UI thread; its reply comes back through mGetBetHandler, so
	     * onPostExecute has nothing to do.
	     */
	    protected Long doInBackground(String... urls) {
	    	dataPoster = new DataPoster(getActivity());
			dataPoster.postGetCanBetMatch(mGetBetHandler);
	    return null;
	    }
	    protected void onProgressUpdate(Integer... progress) {
	    }

	    protected void onPostExecute(Long result) {
	    }
	}
	/**
	 * Sets isRsfesh so the handler shows a success toast; the handler clears it when the reply
	 * arrives.
	 */
	private class RefreshFilesTask extends AsyncTask<String, Integer, Long> {
	    protected Long doInBackground(String... urls) {
	    	dataPoster = new DataPoster(getActivity());
			dataPoster.postGetCanBetMatch(mGetBetHandler);
			isRsfesh=true;
	    return null;
	    }
	    protected void onProgressUpdate(Integer... progress) {
	    }

	    protected void onPostExecute(Long result) {
	    	// Stops the refresh indicator as soon as doInBackground returns.
	    	stickyLayout.onRefreshComplete();
	    }
	}
	@Override
	public View getPinnedHeader() {
		View headerView = null;
		// With no groups no header view is built, and null is returned.
		if (formatList.size()>0) {
			headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.bet_halfwin_group, null);
			headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
		}
		return headerView;
	}
	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		if (formatList.size()>0) {
			// Fills the pinned header from the group at the top of the list: its week, its date
			// and how many matches it holds.
			Betting firstVisibleGroup = (Betting) adapter.getGroup(firstVisibleGroupPos);
			TextView week = (TextView) headerView.findViewById(R.id.bet_week);
			TextView date = (TextView) headerView.findViewById(R.id.bet_date);
			TextView num = (TextView) headerView.findViewById(R.id.bet_num);
			week.setText(firstVisibleGroup.getBetWeek());
			date.setText(firstVisibleGroup.getBetDate());
			num.setText("共" + (firstVisibleGroup.getBetGameList().size())+"场比赛可投注");
		}
	}
	@Override
	public void changeHeader(View headerView, int count) {
		if (formatList.size()>0) {
			ImageView img = (ImageView) headerView.findViewById(R.id.img);
			// Odd counts show the up arrow and even counts show the down arrow, so the arrow
			// changes on each call with the next count.
			if (count % 2 == 1) {
				img.setBackgroundResource(R.drawable.bet_up);
			} else {
				img.setBackgroundResource(R.drawable.bet_dowm);
			}
		}
	}
	@Override
	public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2,int arg3, long arg4) {
		// Returning false leaves the click to the list's own handling.
		return false;
	}
	@Override
	public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,long arg3) {
		// Returning false keeps the list's default expand and collapse on group taps.
		return false;
	}
	
	 Handler mGetBetHandler = new Handler() {
			public void handleMessage(Message msg) {
				// A reply that comes after the screen has gone is dropped: the fragment has no activity.
				if(getActivity()==null)return;
				int code = -1;
				String mMsgHint="";
				try {
					// Each value is parsed from the reply text separately; if parsing fails, code
					// stays -1, so the else branch below toasts an empty hint after the
					// network-error toast.
					code = new JSONObject(msg.obj.toString()).getInt("code");
					mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
				} catch (JSONException e) {
					CustomToast.showToast(getActivity(), getString(R.string.getcode_net_error),1000 );
				}
				switch (msg.what) {
				// Only replies tagged 8005 are handled here; a code of 0 means the data field
				// holds the match list.
				case 8005:
					if (code == 0) {
						try {
							// The new list is stored on the activity before init(), because init()
							// reads it back from there.
							betList = ListUtil.formatJson(new JSONObject(msg.obj.toString()).getString("data"));
							bettingActivity.setBetList(betList);
							if (isRsfesh)CustomToast.showToast(getActivity(), "刷新成功！", 1000);
							init();
						} catch (JSONException e) {
							e.printStackTrace();
							CustomToast.showToast(getActivity(), getString(R.string.getcode_net_error),1000 );
						}
					} else {
						CustomToast.showToast(getActivity(),mMsgHint, 1000);
					}
					// Cleared on both success and failure so a later plain load does not show the
					// refresh toast.
					isRsfesh=false;
					break;
				}
			};
		};
		
}
