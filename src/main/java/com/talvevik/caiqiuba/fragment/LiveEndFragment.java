/*
 * Shows finished matches (status 1002) in a paged pull-to-refresh list. reFis, doFish and
 * formatJson each rebuild formatList, either from the activity's list or from a refresh reply,
 * then copy its first page*count entries into showList, which the adapter displays. Refresh
 * replies reach mScoreHandler, which passes the parsed data to formatJson. Scrolling near the end
 * sends a message to mLoginHandler, which appends the next ten entries. onCreateView must run
 * first, because initView finds the views and init creates the lists that every other method uses.
 */
package com.talvevik.caiqiuba.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.talvevik.caiqiuba.Activity.LiveDetial;
import com.talvevik.caiqiuba.Activity.LiveScoreActivity;
import com.talvevik.caiqiuba.Activity.LoginActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.LiveAllAdapter;
import com.talvevik.caiqiuba.entity.Live;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists finished matches (state 1002) from the parent activity's data. They are shown ten at a
 * time and more are appended as the user scrolls. reFis, doFish and refresh read from ls, the
 * LiveScoreActivity given to the constructor or taken in onCreateView.
 */
public class LiveEndFragment extends Fragment implements View.OnClickListener{
	private View mView = null;
	private LinearLayout noRecord;
	private MyListView listView;
	/**
	 * True while the list is being dragged or flung and false once it settles; set in the scroll
	 * listener and read by the refresh task.
	 */
	private boolean isScoll = false;
	/**
	 * liveList holds the status-1002 matches parsed by formatJson, formatList the full filtered
	 * set, and showList the prefix currently shown, which the adapter reads.
	 */
	private List<Live> liveList;
	private List<Live> formatList;
	private List<Live> showList;
	private List<String> choseList;
	private LiveScoreActivity ls;
	private DataPoster dataPoster;
	private LiveAllAdapter adapter;
	/**
	 * Sent with every order request; updated from the activity on reFis and on refresh, and from
	 * the reply in formatJson.
	 */
	private String currentIssue = "";
	private String[] issueList;
	/**
	 * count is the page size, page the number of pages now shown (starting at 1) and max the size
	 * of formatList; together they bound every copy into showList.
	 */
	private int count = 10;
	private int page = 1;
	private int max;
	/**
	 * postion and isOrder carry the tapped row and the requested flag from postOrder to its reply
	 * in case 8021.
	 */
	private int postion;
	private int isOrder;
	/**
	 * Stores the activity; the no-argument constructor leaves ls null so onCreateView fills it
	 * from the host activity.
	 */
	public LiveEndFragment(LiveScoreActivity ls){
		this.ls = ls;
	}
	
	public LiveEndFragment(){
		
	}
	
	
	/**
	 * Resets to the first page, refilters the activity's list by state 1002 and shows at most ten
	 * entries, for example 23 matches show 10 and 6 show 6. It then builds a new adapter with the
	 * same callbacks as init.
	 */
	public void reFis(){
		max = 0;
		page = 1;
		liveList.clear();
		formatList.clear();
		showList.clear();
		currentIssue = ls.getCurrentIssue();
		List<Live> format = ls.getFormatList();
		for(int i=0;i<format.size();i++){
			if(format.get(i).getState()==1002){
				formatList.add(format.get(i));
			}
		}
		ls.setText("共"+formatList.size()+"场比赛");
		max = formatList.size();
		// When the fragment is detached, showList stays empty, so the no-record view is shown.
		if(getActivity()!=null){
			int length = page * count;
			if(page*count>max){
				length = max;
			}
			for(int i=0;i<length;i++){
				showList.add(formatList.get(i));
			}
		}
		adapter = new LiveAllAdapter(getActivity(), showList,listView);
		adapter.setOnOrderClick(new LiveAllAdapter.onOrderClick() {
			
			@Override
			public void onImageClick(int postion) {
				// Opens the detail screen for the tapped match, reports the action through
				// postUserAction, and records analytics event 10300 with the page URL and the
				// stored phone, or an empty string when none is stored.
				Intent intent = new Intent(getActivity(),LiveDetial.class);
				intent.putExtra("matchNo", showList.get(postion).getMatchNo());
				intent.putExtra("matchIssue", showList.get(postion).getMatchIssue());
				dataPoster.postUserAction(1, "",10300,"比赛详情点击", 0, "http://api.scorefeed.example/pages/scorelive_analyse.html?matchIssue="+showList.get(postion).getMatchIssue()+"&matchNo="+showList.get(postion).getMatchNo()+"&frompage=0&deviceType=0", new Handler());
				Map<String,String> map_value = new HashMap<String,String>();
				map_value.put("url", "http://api.scorefeed.example/pages/scorelive_analyse.html?matchIssue="+showList.get(postion).getMatchIssue()+"&matchNo="+showList.get(postion).getMatchNo()+"&frompage=0&deviceType=0");
				String userPhone = IflySetting.getInstance().getString("userPhone");
				if(userPhone==null){
					userPhone = "";
				}
				map_value.put("userPhone", userPhone);
				MobclickAgent.onEventValue(getActivity(), "10300", map_value, 1);//统计点击
				startActivity(intent);
			}
			
			@Override
			public void onClick(int postion) {
				LiveEndFragment.this.postion = postion;
				// Toggles the stored flag between 0 and 1, for example (1+1)%2 gives 0. The row
				// keeps its old flag until the reply arrives with code 0.
				isOrder = (showList.get(postion).getIsOder()+1)%2;
				dataPoster.postOrder(currentIssue, showList.get(postion).getMatchNo(),showList.get(postion).getMatchTime(),isOrder, mScoreHandler);
			}
		});
		listView.setAdapter(adapter);
		if(showList.size()>0){
			noRecord.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			noRecord.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Refilters the activity's data but keeps the pages shown before, clamped to the new size. For
	 * example, page 2 with 15 now matching shows 15. Paging state (page) is left as it was.
	 */
	public void doFish(){
		List<Live> format = ls.getFormatList();
		formatList.clear();
		for(int i=0;i<format.size();i++){
			if(format.get(i).getState()==1002){
				formatList.add(format.get(i));
			}
		}
		ls.setText("共"+formatList.size()+"场比赛");
		max = formatList.size();
		int length = page * count;
		if(formatList.size()<length){
			length = formatList.size();
		}
		showList.clear();
		for(int i=0;i<length;i++){
			showList.add(formatList.get(i));
		}
		// Notifying is enough here because the adapter was built on this same showList instance,
		// so init or reFis must already have created it.
		adapter.notifyDataSetChanged();
		if(showList.size()>0){
			noRecord.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			noRecord.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View arg0) {
		
	}
	
	public void initView(){
		noRecord = (LinearLayout) mView.findViewById(R.id.no_record);
		listView = (MyListView) mView.findViewById(R.id.listview);
		
		// Created before the refresh listener is installed, since all request paths use it.
		dataPoster = new DataPoster(getActivity());
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The refresh request is started from doInBackground, off the main thread. It is
				// skipped while the list is being dragged or flung, and the pull-to-refresh
				// indicator is closed instead, on the main thread.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						if(!isScoll){
							// The issue is reread from the activity on each refresh, so the
							// request follows the issue currently selected there.
							currentIssue = ls.getCurrentIssue();
							dataPoster.postScoreLive(currentIssue, mScoreHandler);
						}else{
							listView.post(new Runnable() {
								public void run() {
									listView.onRefreshComplete();
								}
							});
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}
				}.execute(null, null, null);
			}
		});
	}
	
	/**
	 * Receives the replies to postScoreLive (what 8008) and postOrder (what 8021); msg.obj is JSON
	 * text with a code field. If parsing fails, a network-error toast is shown and code stays -1,
	 * so 8008 takes the failure branch and 8021 does nothing.
	 */
	Handler mScoreHandler = new Handler(){
		public void handleMessage(Message msg){
			int code = -1;
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(getActivity(), getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8008:
				// On success, formatJson rebuilds the list and closes the refresh indicator; on
				// failure, the indicator is closed here.
				if(code==0){
					try {
						formatJson(new JSONObject(msg.obj.toString()).getJSONObject("data"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					listView.onRefreshComplete();
					CustomToast.showToast(getActivity(), "访问失败", 1000);
				}
				break;
			case 8021://订阅
				if(code==0){
					// The new flag is written to the row saved in postion. Code 400 opens the
					// login screen with fatherState 1, and any other code changes nothing.
					showList.get(postion).setIsOder(isOrder);
					adapter.notifyDataSetChanged();
				}else if(code==400){
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					intent.putExtra("fatherState", 1);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Parses a refresh reply, keeping only items with status 1002, and resets paging to the first
	 * page. A missing key throws JSONException, which is caught at the end, so the steps after it,
	 * including onRefreshComplete, do not run.
	 */
	public void formatJson(JSONObject jso){
		try {
			String issue = jso.getString("historyIssue");
			currentIssue = jso.getString("currentIssue");
			issueList = issue.split(",");
			JSONArray arr = jso.getJSONArray("liveList");
			max = 0;
			page = 1;
			liveList.clear();
			formatList.clear();
			showList.clear();
			for(int i=0;i<arr.length();i++){
				Live live = new Live();
				JSONObject js = arr.getJSONObject(i);
				if(js.getInt("status")==1002){
					live.setBqc(js.getString("halfResult"));
					live.setCbf(js.getString("result"));
					live.setGuestTeamIcon(js.getString("guestTeamIcon"));
					live.setGuestTeamName(js.getString("guestTeamName"));
					live.setHomeTeamIcon(js.getString("homeTeamIcon"));
					live.setHomeTeamName(js.getString("homeTeamName"));
					live.setIsOder(js.getInt("isOrder"));
					live.setLeagueName(js.getString("leagueName"));
					live.setMatchNo(js.getString("matchNo"));
					live.setMatchTime(js.getString("matchTime"));
					live.setMatchIssue(js.getString("matchIssue"));
					live.setState(js.getInt("status"));
					liveList.add(live);
				}
			}
			// When matches exist, formatList is replaced by the list ListUtil.getBetechLiveList
			// returns for liveList and the activity's choseList, and max follows its size.
			if(liveList.size()>0){
				choseList = LiveScoreActivity.getChoseList();
				formatList = ListUtil.getBetechLiveList(liveList,choseList);
				max = formatList.size();
			}else{
				// With no matches, formatList and showList get new empty lists of their own. max
				// stays 0, so the loop below adds nothing.
				formatList = new ArrayList<Live>();
				showList = new ArrayList<Live>();
			}
			ls.setText("共"+formatList.size()+"场比赛");
			// Only the first page is copied: with max 7, length becomes 7; with max 30, it stays
			// 10.
			int length = page * count;
			if(page*count>max){
				length = max;
			}
			for(int i=0;i<length;i++){
				showList.add(formatList.get(i));
			}
			// The adapter is recreated because showList may now be a new list object, and the old
			// adapter would still read the previous one.
			adapter = new LiveAllAdapter(getActivity(), showList,listView);
			adapter.setOnOrderClick(new LiveAllAdapter.onOrderClick() {
				
				@Override
				public void onImageClick(int postion) {
					Intent intent = new Intent(getActivity(),LiveDetial.class);
					intent.putExtra("matchNo", showList.get(postion).getMatchNo());
					intent.putExtra("matchIssue", showList.get(postion).getMatchIssue());
					dataPoster.postUserAction(1, "",10300,"比赛详情点击", 0, "http://api.scorefeed.example/pages/scorelive_analyse.html?matchIssue="+showList.get(postion).getMatchIssue()+"&matchNo="+showList.get(postion).getMatchNo()+"&frompage=0&deviceType=0", new Handler());
					Map<String,String> map_value = new HashMap<String,String>();
					map_value.put("url", "http://api.scorefeed.example/pages/scorelive_analyse.html?matchIssue="+showList.get(postion).getMatchIssue()+"&matchNo="+showList.get(postion).getMatchNo()+"&frompage=0&deviceType=0");
					String userPhone = IflySetting.getInstance().getString("userPhone");
					if(userPhone==null){
						userPhone = "";
					}
					map_value.put("userPhone", userPhone);
					MobclickAgent.onEventValue(getActivity(), "10300", map_value, 1);//统计点击
					startActivity(intent);
				}
				
				@Override
				public void onClick(int postion) {
					LiveEndFragment.this.postion = postion;
					isOrder = (showList.get(postion).getIsOder()+1)%2;
					dataPoster.postOrder(currentIssue, showList.get(postion).getMatchNo(),showList.get(postion).getMatchTime(),isOrder, mScoreHandler);
				}
			});
			listView.setAdapter(adapter);
			if(showList.size()>0){
				noRecord.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}else{
				noRecord.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			listView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated only once. Later calls return the kept view without repeating
		// initView and init, so the lists and paging state survive.
		if(mView==null){
			mView = inflater.inflate(R.layout.fragment_liveall, null);
			// Falls back to the host activity, which must be a LiveScoreActivity or the cast
			// throws ClassCastException.
			if(ls==null)ls=(LiveScoreActivity)getActivity();
			initView();
			init();
		}
		
		return mView;
	}
	
	/**
	 * Appends the next page. For example, with count 10, page 1 and max 25, it adds entries 10 to
	 * 19 and sets page to 2. The next message adds entries 20 to 24 and sets page to 3. After that
	 * neither condition holds, so it adds nothing.
	 */
	Handler mLoginHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if((page+1)*count<=max){
				for(int i=page*count;i<(page+1)*count;i++){
					showList.add(formatList.get(i));
				}
				adapter.notifyDataSetChanged();
				page++;
			}else{
				if(page*count<max){
					for(int i=page*count;i<max;i++){
						showList.add(formatList.get(i));
					}
					adapter.notifyDataSetChanged();
					page++;
				}
			}
		};
	};
	
	/**
	 * Creates the three lists and an adapter on the empty showList, then installs the scroll
	 * listener. It must run after initView, since listView has to be found first.
	 */
	public void init(){
		showList = new ArrayList<Live>();
		formatList = new ArrayList<Live>();
		liveList = new ArrayList<Live>();
		adapter = new LiveAllAdapter(getActivity(), showList,listView);
		adapter.setOnOrderClick(new LiveAllAdapter.onOrderClick() {
			
			@Override
			public void onImageClick(int postion) {
				Intent intent = new Intent(getActivity(),LiveDetial.class);
				intent.putExtra("matchNo", showList.get(postion).getMatchNo());
				intent.putExtra("matchIssue", showList.get(postion).getMatchIssue());
				dataPoster.postUserAction(1, "",10300,"比赛详情点击", 0, "http://api.scorefeed.example/pages/scorelive_analyse.html?matchIssue="+showList.get(postion).getMatchIssue()+"&matchNo="+showList.get(postion).getMatchNo()+"&frompage=0&deviceType=0", new Handler());
				Map<String,String> map_value = new HashMap<String,String>();
				map_value.put("url", "http://api.scorefeed.example/pages/scorelive_analyse.html?matchIssue="+showList.get(postion).getMatchIssue()+"&matchNo="+showList.get(postion).getMatchNo()+"&frompage=0&deviceType=0");
				String userPhone = IflySetting.getInstance().getString("userPhone");
				if(userPhone==null){
					userPhone = "";
				}
				map_value.put("userPhone", userPhone);
				MobclickAgent.onEventValue(getActivity(), "10300", map_value, 1);//统计点击
				startActivity(intent);
			}
			
			@Override
			public void onClick(int postion) {
				LiveEndFragment.this.postion = postion;
				isOrder = (showList.get(postion).getIsOder()+1)%2;
				dataPoster.postOrder(currentIssue, showList.get(postion).getMatchNo(),showList.get(postion).getMatchTime(),isOrder, mScoreHandler);
			}
		});
		listView.setAdapter(adapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Only the idle state clears the flag, so a refresh started during a fling is
				// skipped.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isScoll = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScoll = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isScoll = true;
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Passes the first visible row index to MyListView on every scroll callback.
				listView.setFirst(firstVisibleItem);
				// load the next page when four items or fewer remain below the visible area
				if(totalItemCount-(firstVisibleItem+visibleItemCount)<=4){
					// onScroll fires many times near the end, so several messages can queue up;
					// the bounds checks in mLoginHandler keep each one from copying past max.
					mLoginHandler.sendEmptyMessage(0);
					Log.e("LiveEndFragment", "加载111111111111：");
				}
			}
		});
		
		
	}
}
