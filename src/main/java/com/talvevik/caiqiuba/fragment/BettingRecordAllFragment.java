/*
 * Shows a paged list of the user's bet records, loaded from the server and extended as the user
 * scrolls. onCreateView finds the views, builds a DataPoster and calls init, which binds the
 * adapter to betRecord and requests the first page on a DownloadFilesTask. Replies arrive as
 * messages on mRecordHandler, which parses each page into betRecord and switches between the list
 * and the empty-state layout. Scroll triggers go through mLoginHandler, whose count chains further
 * page requests instead of each trigger starting its own, and reFesh restarts from page one.
 */
package com.talvevik.caiqiuba.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevik.caiqiuba.Activity.BettingActivity;
import com.talvevik.caiqiuba.Activity.BettingDetialActivity;
import com.talvevik.caiqiuba.Activity.BettingRecordActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.BettingAllAdapter;
import com.talvevik.caiqiuba.entity.BetRecord;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BettingRecordAllFragment extends Fragment {
    private View mView = null;
    private ListView listView;
    private BettingAllAdapter adapter;
    private List<BetRecord> betRecord = new ArrayList<BetRecord>();
	private LinearLayout noRecord;
	private TextView orderTex;
	private BettingRecordActivity bra;
	private int state = 0;
	/**
	 * Next page to request; every request post-increments it, so after init's first request it
	 * holds 2.
	 */
	private int page = 1;
	private boolean isRefish = false;
	/**
	 * Scroll triggers not yet served; above zero means a request chain is running, and each
	 * successful reply decrements it and fetches another page while any remain.
	 */
	private int count=0;
	private DataPoster dataPoster;
	public BettingRecordAllFragment() {

	}
	/**
	 * bra supplies the query state that init and reFesh read; when the no-argument
	 * constructor is used, init takes it from the host activity.
	 */
	public BettingRecordAllFragment(BettingRecordActivity bra){
		this.bra = bra;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_betrecordall, null);
		intiView();
		dataPoster = new DataPoster(getActivity());
		init();
		return mView;
	};

	public void intiView() {
		listView = (ListView) mView.findViewById(R.id.canuse_list);
		noRecord = (LinearLayout) mView.findViewById(R.id.no_record);
		orderTex = (TextView)mView.findViewById(R.id.order_tex);
	}

	public void init() {
		adapter = new BettingAllAdapter(getActivity(), betRecord);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when exactly two items lie below the last visible row, e.g. 20 items with
				// rows 10 to 17 shown gives 20 - 18 = 2; onScroll repeats while scrolling, hence
				// the counting in mLoginHandler.
				if (totalItemCount - (firstVisibleItem + visibleItemCount) == 2) {
					mLoginHandler.sendEmptyMessage(0);
				}
			}
		});
		// With the no-argument constructor bra is unset, so the host must be a
		// BettingRecordActivity.
		if (this.bra == null) {
			this.bra = (BettingRecordActivity) getActivity();
		}
		this.state = this.bra.getState();
		DownloadFilesTask task = new DownloadFilesTask();
		task.execute("");
		
	}
	
	Handler mLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the first trigger of a chain posts a request; later ones just raise count.
			// Three triggers before the first reply give count 3, then the replies take it to 2, 1
			// and 0, requesting one more page at each of the first two.
			if(count == 0){
				dataPoster.postBetRecord(state,0, page++, mRecordHandler);
			}
			count++;
		}
	};
	
	Handler mRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int mErrorCode = -1;
			String mMsgHint = "";
			try {
				// If the body lacks code or msg, mErrorCode stays -1 and the error branch below
				// runs after this toast.
				mErrorCode = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");

			} catch (JSONException e) {
				CustomToast.showToast(getActivity(),
						getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {

			case 8007:
				if (mErrorCode == 0) {
					try {
						if(isRefish){
							betRecord.clear();
						}
						// Each element must carry every field read below; a missing key throws
						// JSONException, leaving the rows added so far in betRecord.
						JSONArray js = new JSONObject(msg.obj.toString())
								.getJSONArray("data");
						for (int i = 0; i < js.length(); i++) {
							JSONObject jso = js.getJSONObject(i);
							BetRecord b = new BetRecord();
							b.setId(jso.getInt("id"));
							b.setOrderNo(jso.getString("orderNo"));
							b.setMoneyPay(jso.getInt("moneyPay"));
							b.setMoneyGift(jso.getInt("moneyGift"));
							b.setBonus(jso.getDouble("bonus"));
							b.setBuyType(jso.getInt("buyType"));
							b.setSource(jso.getString("source"));
							b.setCreateTime(jso.getString("createTime"));
							b.setStatus(jso.getInt("status"));
							b.setRecType(jso.getInt("recType"));
							betRecord.add(b);
						}
						// No records at all: hide the list and let the empty layout's text open
						// BettingActivity and close the host.
						if (betRecord.size() == 0) {
							listView.setVisibility(View.GONE);
							noRecord.setVisibility(View.VISIBLE);
							orderTex.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),BettingActivity.class);
									startActivity(intent);
									getActivity().finish();
								}
							});
							return;
						} else {
							listView.setVisibility(View.VISIBLE);
							noRecord.setVisibility(View.GONE);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent,
												View view, int postion, long id) {
											Intent intent = new Intent(getActivity(),
													BettingDetialActivity.class);
											intent.putExtra("orderNo", betRecord.get(postion).getOrderNo());
											intent.putExtra("recType",betRecord.get(postion).getRecType());
											startActivity(intent);
										}
									});
						}

						// After a refresh a new adapter is bound to the refilled list; otherwise
						// the existing one is told the list grew.
						if (js.length() > 0) {
							if (isRefish) {
								adapter = new BettingAllAdapter(getActivity(),
										betRecord);
								listView.setAdapter(adapter);
								isRefish = false;
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							isRefish = false;
						}
						if(count>0){
							count--;
						}
						if(count>0){
							dataPoster.postBetRecord(state,0, page++, mRecordHandler);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
						count = 0;
						CustomToast.showToast(getActivity(),
								getString(R.string.getcode_net_error), 1000);
					}
				} else {
					CustomToast.showToast(getActivity(), mMsgHint, 1000);
					// Undoes the increment made when this page was requested, so the same page is
					// asked for again, and ends the chain.
					page--;
					count = 0;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 从第一页重新加载记录
	 */
	public void reFesh() {
		isRefish = true;
		page = 1;
		this.state = this.bra.getState();
		DownloadFilesTask task = new DownloadFilesTask();
		task.execute("");
	}

	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected Long doInBackground(String... urls) {
			// Posts the current page and advances it; the reply arrives on mRecordHandler, so the
			// task's result is unused.
			dataPoster.postBetRecord(state,0, page++, mRecordHandler);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Long result) {
			
		}
	}
}
