/*
 * Filters the live-score activity's matches down to those with isOder 1 and shows them in a
 * pull-to-refresh list, pushing the match count into the activity's text. The activity calls reFis
 * or doFish to refilter its own list. A pull refresh instead requests postScoreLive, and
 * mScoreHandler parses the reply with formatJson, applies the activity's chosen filter and
 * refilters. Tapping a row's image opens the match detail and logs the click, and tapping its
 * follow mark sends postOrder with the flipped flag. The view is built once and kept in mView.
 */
package com.talvevik.caiqiuba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
 * 关注: the matches the user follows (isOrder 1) out of the live score activity's data.
 * Tapping a row's follow mark unfollows it, which drops the row.
 */
public class LiveConcernFragment extends Fragment {
	private View mView = null;
	private LinearLayout noRecord;
	private MyListView listView;
	/**
	 * Updated by the scroll listener, where any state other than idle counts as scrolling.
	 */
	private boolean isScoll = false;
	private List<Live> showList;
	/**
	 * ls is set only by the one-argument constructor, and every refresh path reads the issue and
	 * the list from it.
	 */
	private LiveScoreActivity ls;
	private DataPoster dataPoster;
	private LiveAllAdapter adapter;
	/**
	 * Taken from the activity on reFis and on pull refresh, and from the server reply in
	 * formatJson; postOrder sends whichever came last.
	 */
	private String currentIssue = "";
	/**
	 * postion and isOrder hold the row and the new flag of the follow request in flight, since the
	 * 8021 reply carries neither.
	 */
	private int postion;
	private int isOrder;

	public LiveConcernFragment(LiveScoreActivity ls){
		this.ls = ls;
	}

	public LiveConcernFragment(){

	}

	/**
	 * reFis also picks up the activity's current issue, while doFish only refilters.
	 */
	public void reFis(){
		currentIssue = ls.getCurrentIssue();
		showConcern(ls.getFormatList());
	}

	public void doFish(){
		showConcern(ls.getFormatList());
	}

	/**
	 * 只显示已关注的比赛
	 */
	private void showConcern(List<Live> format){
		// showList is the list handed to the adapter, so it is cleared and refilled in place
		// rather than replaced.
		showList.clear();
		for(int i=0;i<format.size();i++){
			if(format.get(i).getIsOder()==1){
				showList.add(format.get(i));
			}
		}
		showCount();
	}

	private void showCount(){
		// For example, three followed matches show 共3场比赛; an empty list swaps the list view for
		// the no-record view.
		ls.setText("共"+showList.size()+"场比赛");
		adapter.notifyDataSetChanged();
		if(showList.size()>0){
			noRecord.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			noRecord.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	Handler mScoreHandler = new Handler(){
		public void handleMessage(Message msg){
			// On a parse failure code stays -1, so 8008 then also shows 访问失败 and 8021 does nothing
			// more.
			int code = -1;
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
			} catch (JSONException e) {
				CustomToast.showToast(getActivity(), getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8008:
				if(code==0){
					try {
						formatJson(new JSONObject(msg.obj.toString()).getJSONObject("data"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					CustomToast.showToast(getActivity(), "访问失败", 1000);
				}
				// Runs for every 8008 reply, success or not, so the pull header always closes.
				listView.onRefreshComplete();
				break;
			case 8021://取消关注
				if(code==0){
					// The flag is written on the Live object itself first; with isOrder 0 the row
					// then leaves showList and the count is redrawn.
					showList.get(postion).setIsOder(isOrder);
					if(isOrder==0){
						showList.remove(postion);
					}
					showCount();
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
	 * Every key is read with getString or getInt, so one missing key throws, the whole reply is
	 * dropped and the list stays as it was.
	 */
	public void formatJson(JSONObject jso){
		try {
			currentIssue = jso.getString("currentIssue");
			JSONArray arr = jso.getJSONArray("liveList");
			List<Live> liveList = new ArrayList<Live>();
			for(int i=0;i<arr.length();i++){
				Live live = new Live();
				JSONObject js = arr.getJSONObject(i);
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
			// The parsed list is first narrowed by the activity's static chosen list and only then
			// filtered to followed matches.
			showConcern(ListUtil.getBetechLiveList(liveList, LiveScoreActivity.getChoseList()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Later onCreateView calls return the same mView, so initView, the list and the adapter
		// are not rebuilt.
		if(mView==null){
			mView = inflater.inflate(R.layout.fragment_liveconcern, null);
			initView();
		}
		return mView;
	}

	public void initView(){
		noRecord = (LinearLayout) mView.findViewById(R.id.no_record);
		listView = (MyListView) mView.findViewById(R.id.listview);
		dataPoster = new DataPoster(getActivity());
		showList = new ArrayList<Live>();
		adapter = new LiveAllAdapter(getActivity(), showList, listView);
		adapter.setOnOrderClick(new LiveAllAdapter.onOrderClick() {

			@Override
			public void onImageClick(int postion) {
				// The detail screen gets matchNo and matchIssue, and the same pair builds the link
				// that is logged to the server and to analytics.
				Intent intent = new Intent(getActivity(),LiveDetial.class);
				intent.putExtra("matchNo", showList.get(postion).getMatchNo());
				intent.putExtra("matchIssue", showList.get(postion).getMatchIssue());
				String url = "http://api.matchcenter.example/pages/scorelive_analyse.html?matchIssue="+showList.get(postion).getMatchIssue()+"&matchNo="+showList.get(postion).getMatchNo()+"&frompage=0&deviceType=0";
				dataPoster.postUserAction(1, "",10300,"比赛详情点击", 0, url, new Handler());
				Map<String,String> map_value = new HashMap<String,String>();
				map_value.put("url", url);
				String userPhone = IflySetting.getInstance().getString("userPhone");
				// A missing phone is sent as an empty string, so the analytics map never holds
				// null.
				if(userPhone==null){
					userPhone = "";
				}
				map_value.put("userPhone", userPhone);
				MobclickAgent.onEventValue(getActivity(), "10300", map_value, 1);//统计点击
				startActivity(intent);
			}

			@Override
			public void onClick(int postion) {
				LiveConcernFragment.this.postion = postion;
				// (isOder+1)%2 turns 1 into 0 and 0 into 1; rows here are followed, so a tap
				// normally sends 0.
				isOrder = (showList.get(postion).getIsOder()+1)%2;
				dataPoster.postOrder(currentIssue, showList.get(postion).getMatchNo(),showList.get(postion).getMatchTime(),isOrder, mScoreHandler);
			}
		});
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 滑动中不刷新
				if(!isScoll){
					currentIssue = ls.getCurrentIssue();
					dataPoster.postScoreLive(currentIssue, mScoreHandler);
				}else{
					listView.onRefreshComplete();
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isScoll = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				listView.setFirst(firstVisibleItem);
			}
		});
	}
}
