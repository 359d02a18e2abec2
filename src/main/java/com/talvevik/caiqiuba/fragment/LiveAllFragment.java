/*
 * Shows the live matches for the current issue as a list that grows ten rows at a time. Data comes
 * either from the host activity's filtered list (reFis, doFish) or from a pull-to-refresh request
 * whose reply mScoreHandler hands to formatJson. formatList holds the whole filtered set, showList
 * holds the prefix the adapter shows, and mLoginHandler extends that prefix as scrolling nears the
 * end. Tapping a row's order control posts the toggled state, and the reply updates the row or
 * opens login. onCreateView must run initView before init, because init and the adapter need
 * listView, and the callbacks need dataPoster and handler.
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

public class LiveAllFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated once; onCreateView only builds views and lists while this is null, so later calls
	 * return the same view with its state intact.
	 */
	private View mView = null;
	/**
	 * True while the list is flung or dragged; a refresh started then skips the request and only
	 * ends the refresh animation.
	 */
	private boolean isScoll = false;
	/**
	 * Sent with every order request; taken from the activity or from the reply's currentIssue
	 * field.
	 */
	private String currentIssue = "";
	/**
	 * Filled by formatJson from the comma-separated historyIssue value.
	 */
	private String[] issueList;
	/**
	 * Page size; page counts pages already shown, so page 2 with count 10 means 20 rows.
	 */
	private int count = 10;
	private int page = 1;
	private Handler handler = null;
	/**
	 * Ends the pull-to-refresh animation; it is posted to handler, which initView creates on the
	 * main thread, so it runs there.
	 */
	Runnable runnableUi = new Runnable() {

		@Override
		public void run() {
			listView.onRefreshComplete();
		}

	};
	private DataPoster dataPoster;
	/**
	 * Size of formatList and the upper bound for paging.
	 */
	private int max;
	private List<String> choseList;
	private List<Live> liveList;
	private List<Live> formatList;
	private List<Live> showList;
	private LiveAllAdapter adapter;
	private MyListView listView;
	/**
	 * Row and new state from the last order click, applied when the success reply arrives; a
	 * second click before that reply overwrites both.
	 */
	private int postion;
	private int isOrder;
	private LinearLayout noRecord;
	private LiveScoreActivity scoreActivity;

	public LiveAllFragment() {
	}

	/**
	 * scoreActivity is set through this constructor, or in onCreateView after the no-argument
	 * one. reFis, doFish and the refresh listener dereference it.
	 */
	public LiveAllFragment(LiveScoreActivity scoreActivity) {
		super();
		this.scoreActivity = scoreActivity;
	}

	/**
	 * Receives replies to the live-score request (8008) and to the order request (8021); msg.obj
	 * is JSON text carrying a code field.
	 */
	Handler mScoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stays -1 when the text does not parse, so 8008 takes its failure branch and 8021
			// does nothing.
			int code = -1;
			try {
				code = (new JSONObject(msg.obj.toString())).getInt("code");
				new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(getActivity(), getString(R.string.getcode_net_error), 1000);

			}
			switch (msg.what) {
			case 8008:
				if (code == 0) {
					try {
						formatJson(new JSONObject(msg.obj.toString()).getJSONObject("data"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(getActivity(), "访问失败", 1000);
					// The failure path still posts runnableUi so the refresh indicator stops.
					new Thread() {
						public void run() {
							handler.post(runnableUi);
						}
					}.start();

				}
				break;
			case 8021:
				if (code == 0) {
					// Only a server success changes the stored order flag of the clicked row and
					// redraws it.
					showList.get(postion).setIsOder(isOrder);
					adapter.notifyDataSetChanged();
				} else if (code == 400) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("fatherState", 1);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	};
	// Appends the next page of matches to the shown list
	Handler mLoginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Trace with count 10 and max 25: page 1 adds rows 10 to 19 and becomes 2; page 2
			// fails this test, adds rows 20 to 24 and becomes 3; page 3 adds nothing.
			if ((page + 1) * count <= max) {
				for (int i = page * count; i < ((page + 1) * count); i++)
					showList.add(formatList.get(i));
				adapter.notifyDataSetChanged();
				page++;
			} else {
				if (page * count < max) {
					for (int i = page * count; i < max; i++)
						showList.add(formatList.get(i));
					adapter.notifyDataSetChanged();
					page++;
				}
			}

		}
	};

	public void reFis() {

		// New lists are allocated here. This keeps formatList and liveList separate from each
		// other and from showList.
		formatList = new ArrayList<Live>();
		liveList = new ArrayList<Live>();
		max = 0;
		page = 1;
		liveList.clear();
		formatList.clear();
		showList.clear();
		// Resets to the first page from the activity's list; listView, noRecord and showList must
		// already exist from initView and init.
		currentIssue = scoreActivity.getCurrentIssue();
		List<Live> format = scoreActivity.getFormatList();
		for (int i = 0; i < format.size(); i++)
			formatList.add(format.get(i));
		max = formatList.size();
		scoreActivity.setText("共" + formatList.size() + "场比赛");
		// When the fragment is not attached, showList stays empty and the empty view is shown.
		if (getActivity() != null) {
			// length is the smaller of page*count and max; page is 1 here, so max 4 gives 4 rows
			// and max 30 gives 10.
			int length = page * count;
			if (page * count > max) {
				length = max;
			}
			for (int i = 0; i < length; i++) {
				showList.add(formatList.get(i));
			}

		}

		// A new adapter is built so its click callbacks read the current showList.
		adapter = new LiveAllAdapter(getActivity(), showList, listView);
		adapter.setOnOrderClick(new LiveAllAdapter.onOrderClick() {

			@Override
			public void onImageClick(int postion) {
				Intent intent = new Intent(getActivity(), LiveDetial.class);
				intent.putExtra("matchNo", showList.get(postion).getMatchNo());
				intent.putExtra("matchIssue", showList.get(postion).getMatchIssue());
				dataPoster.postUserAction(1, "", 10300, "比赛详情点击", 0, "http://api.matchcenter.example/pages/scorelive_analyse.html?matchIssue=" + showList.get(postion).getMatchIssue() + "&matchNo=" + showList.get(postion).getMatchNo()
						+ "&frompage=0&deviceType=0", new Handler());
				// Analytics values: the detail page address and the stored phone, or an empty
				// string when none is stored.
				Map<String, String> map_value = new HashMap<String, String>();
				map_value.put("url", "http://api.matchcenter.example/pages/scorelive_analyse.html?matchIssue=" + showList.get(postion).getMatchIssue() + "&matchNo=" + showList.get(postion).getMatchNo() + "&frompage=0&deviceType=0");
				String userPhone = IflySetting.getInstance().getString("userPhone");
				if (userPhone == null)
					userPhone = "";
				map_value.put("userPhone", userPhone);
				MobclickAgent.onEventValue(getActivity(), "10300", map_value, 1);
				startActivity(intent);
			}

			@Override
			public void onClick(int postion) {
				LiveAllFragment.this.postion = postion;
				// Toggles between 0 and 1: (0+1)%2 is 1 and (1+1)%2 is 0.
				isOrder = (showList.get(postion).getIsOder() + 1) % 2;
				dataPoster.postOrder(currentIssue, showList.get(postion).getMatchNo(), showList.get(postion).getMatchTime(), isOrder, mScoreHandler);

			}
		});
		listView.setAdapter(adapter);
		if (showList.size() > 0) {
			noRecord.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			noRecord.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Refreshes contents from the activity's filtered list while keeping the pages already shown,
	 * capped at the new total. For example, page 2 and 12 available shows 12. page is not changed.
	 */
	public void doFish() {
		// Needs formatList, showList and adapter from init or reFis; unlike reFis it keeps the
		// current adapter and only notifies it.
		List<Live> format = scoreActivity.getFormatList();
		formatList.clear();
		for (int i = 0; i < format.size(); i++)
			formatList.add(format.get(i));
		scoreActivity.setText("共" + formatList.size() + "场比赛");
		max = formatList.size();
		int length = page * count;
		if (formatList.size() < length)
			length = formatList.size();
		showList.clear();
		for (int i = 0; i < length; i++)
			showList.add(formatList.get(i));
		if (showList.size() > 0) {
			noRecord.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			noRecord.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	public void initView() {
		// Created during onCreateView, so runnableUi posted from the worker threads below runs on
		// the main thread.
		handler = new Handler();
		noRecord = (LinearLayout) mView.findViewById(R.id.no_record);
		listView = (MyListView) mView.findViewById(R.id.listview);
		dataPoster = new DataPoster(getActivity());
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// The request is posted from the background step; onPostExecute then posts
				// runnableUi whichever branch ran.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {

						if (!isScoll) {
							currentIssue = scoreActivity.getCurrentIssue();
							dataPoster.postScoreLive(currentIssue, mScoreHandler);
						} else {
							// While scrolling no request is sent; runnableUi is posted here and
							// again after the task finishes.
							new Thread() {
								public void run() {
									handler.post(runnableUi);
								}
							}.start();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {

						new Thread() {
							public void run() {
								handler.post(runnableUi);
							}
						}.start();
					}
				}.execute(null, null, null);

			}
		});
	}

	public void formatJson(JSONObject jso) {
		try {

			// Each get call throws JSONException on a missing key and the method stops there; a
			// failure inside the row loop leaves the lists already cleared and the adapter not
			// rebuilt.
			String issue = jso.getString("historyIssue");
			currentIssue = jso.getString("currentIssue");
			issueList = issue.split(",");
			JSONArray arr = jso.getJSONArray("liveList");
			max = 0;
			page = 1;
			liveList.clear();
			formatList.clear();
			showList.clear();
			for (int i = 0; i < arr.length(); i++) {
				Live live = new Live();
				JSONObject js = arr.getJSONObject(i);
				live.setBqc(js.getString("halfResult"));
				live.setCbf(js.getString("result"));
				live.setGuestTeamIcon(js.getString("guestTeamIcon"));
				live.setGuestTeamName(js.getString("guestTeamName"));
				live.setHomeTeamIcon(js.getString("homeTeamIcon"));
				live.setHomeTeamName(js.getString("homeTeamName"));
				// isOrder and status are read as ints, the other fields as strings.
				live.setIsOder(js.getInt("isOrder"));
				live.setLeagueName(js.getString("leagueName"));
				live.setMatchNo(js.getString("matchNo"));
				live.setMatchTime(js.getString("matchTime"));
				live.setMatchIssue(js.getString("matchIssue"));
				live.setState(js.getInt("status"));
				liveList.add(live);
			}
			// An empty reply gives formatList and showList new empty lists of their own. max stays
			// 0, so the loop below adds nothing and the empty view is shown.
			if (liveList.size() > 0) {

				// formatList becomes the list ListUtil returns for liveList and the activity's
				// static choseList, and max follows its size.
				choseList = LiveScoreActivity.getChoseList();
				formatList = ListUtil.getBetechLiveList(liveList, choseList);
				max = formatList.size();
			} else {
				formatList = new ArrayList<Live>();
				showList = new ArrayList<Live>();
			}
			scoreActivity.setText("共" + formatList.size() + "场比赛");
			// Same first-page bound as in reFis: at most count rows, fewer when max is smaller.
			int length = page * count;
			if (page * count > max) {
				length = max;
			}
			for (int i = 0; i < length; i++) {
				showList.add(formatList.get(i));
			}

			// Rebuilt for the same reason as in reFis, since formatJson may have replaced
			// showList.
			adapter = new LiveAllAdapter(getActivity(), showList, listView);
			adapter.setOnOrderClick(new LiveAllAdapter.onOrderClick() {

				@Override
				public void onImageClick(int postion) {
					Intent intent = new Intent(getActivity(), LiveDetial.class);
					intent.putExtra("matchNo", showList.get(postion).getMatchNo());
					intent.putExtra("matchIssue", showList.get(postion).getMatchIssue());
					dataPoster.postUserAction(1, "", 10300, "比赛详情点击", 0, "http://api.matchcenter.example/pages/scorelive_analyse.html?matchIssue=" + showList.get(postion).getMatchIssue() + "&matchNo=" + showList.get(postion).getMatchNo()
							+ "&frompage=0&deviceType=0", new Handler());
					Map<String, String> map_value = new HashMap<String, String>();
					map_value.put("url", "http://api.matchcenter.example/pages/scorelive_analyse.html?matchIssue=" + showList.get(postion).getMatchIssue() + "&matchNo=" + showList.get(postion).getMatchNo() + "&frompage=0&deviceType=0");
					String userPhone = IflySetting.getInstance().getString("userPhone");
					if (userPhone == null)
						userPhone = "";
					map_value.put("userPhone", userPhone);
					MobclickAgent.onEvent(getActivity(), "10300", map_value);
					startActivity(intent);
				}

				@Override
				public void onClick(int postion) {
					LiveAllFragment.this.postion = postion;
					isOrder = (showList.get(postion).getIsOder() + 1) % 2;
					dataPoster.postOrder(currentIssue, showList.get(postion).getMatchNo(), showList.get(postion).getMatchTime(), isOrder, mScoreHandler);

				}
			});
			listView.setAdapter(adapter);
			if (showList.size() > 0) {
				noRecord.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				noRecord.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_liveall, null);
			// With the no-argument constructor the host activity is cast, so any other host type
			// throws ClassCastException.
			if (scoreActivity == null) scoreActivity = (LiveScoreActivity) getActivity();
			initView();
			init();
		}

		return mView;
	}

	public void init() {
		// Lists and adapter start empty; listView from initView must be set before setAdapter
		// below.
		showList = new ArrayList<Live>();
		formatList = new ArrayList<Live>();
		liveList = new ArrayList<Live>();
		adapter = new LiveAllAdapter(getActivity(), showList, listView);
		adapter.setOnOrderClick(new LiveAllAdapter.onOrderClick() {

			@Override
			public void onImageClick(int postion) {
				Intent intent = new Intent(getActivity(), LiveDetial.class);
				intent.putExtra("matchNo", showList.get(postion).getMatchNo());
				intent.putExtra("matchIssue", showList.get(postion).getMatchIssue());
				dataPoster.postUserAction(1, "", 10300, "比赛详情点击", 0, "http://api.matchcenter.example/pages/scorelive_analyse.html?matchIssue=" + showList.get(postion).getMatchIssue() + "&matchNo=" + showList.get(postion).getMatchNo()
						+ "&frompage=0&deviceType=0", new Handler());
				Map<String, String> map_value = new HashMap<String, String>();
				map_value.put("url", "http://api.matchcenter.example/pages/scorelive_analyse.html?matchIssue=" + showList.get(postion).getMatchIssue() + "&matchNo=" + showList.get(postion).getMatchNo() + "&frompage=0&deviceType=0");
				String userPhone = IflySetting.getInstance().getString("userPhone");
				if (userPhone == null)
					userPhone = "";
				map_value.put("userPhone", userPhone);
				MobclickAgent.onEvent(getActivity(), "10300", map_value);
				startActivity(intent);
			}

			@Override
			public void onClick(int postion) {
				LiveAllFragment.this.postion = postion;
				isOrder = (showList.get(postion).getIsOder() + 1) % 2;
				dataPoster.postOrder(currentIssue, showList.get(postion).getMatchNo(), showList.get(postion).getMatchTime(), isOrder, mScoreHandler);

			}
		});
		listView.setAdapter(adapter);
		// Tracks scroll state for the refresh check and asks mLoginHandler for more rows near the
		// end.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Once the list is idle, a refresh sends the request again.
					isScoll = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isScoll = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScoll = true;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// MyListView receives the first visible position on every scroll callback.
				listView.setFirst(firstVisibleItem);
				// This fires when four rows or fewer remain below the visible ones; every such
				// onScroll call sends a message, and the handler adds nothing past the last row.
				if (totalItemCount - (firstVisibleItem + visibleItemCount) <= 4) {
					// 加载下一页
					mLoginHandler.sendEmptyMessage(0);
					Log.e("dev", "加载111111111111：");
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
	}
}
