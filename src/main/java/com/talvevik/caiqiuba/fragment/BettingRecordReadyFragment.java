/*
 * Shows a paged list of bet records, passing 1 as the second argument of every page request.
 * onCreateView resolves bra, finds the views, builds a DataPoster and calls init, which binds the
 * adapter and requests the first page on a DownloadFilesTask. Replies arrive on mRecordHandler,
 * which appends each page to betRecord and toggles the empty-state layout. Scroll triggers pass
 * through mLoginHandler, whose count chains follow-up pages, and every page number comes from
 * nextPage.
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

public class BettingRecordReadyFragment extends Fragment {
    private View mView = null;
    private ListView listView;
    private BettingAllAdapter adapter;
    private List<BetRecord> betRecord = new ArrayList<BetRecord>();
	private LinearLayout noRecord;
	private TextView orderTex;
	private BettingRecordActivity bra;
	private int state = 0;
	private int page = 1;
	private boolean isRefish = false;
	/**
	 * Pending scroll triggers; it starts at 0 as a field default, so the first trigger sends a
	 * request.
	 */
	private int count;
	private DataPoster dataPoster;
	public BettingRecordReadyFragment() {

	}
	public BettingRecordReadyFragment(BettingRecordActivity bra){
		this.bra = bra;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_betrecordall, null);
		// Resolved before init, which reads bra.getState(); without the constructor argument the
		// host must be a BettingRecordActivity.
		if (bra == null) bra = (BettingRecordActivity) getActivity();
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
				// Fires when exactly two items lie below the last visible row, e.g. 30 items with
				// rows 20 to 27 shown gives 30 - 28 = 2.
				if (totalItemCount - (firstVisibleItem + visibleItemCount) == 2) {
					mLoginHandler.sendEmptyMessage(0);
				}
			}
		});
		this.state = this.bra.getState();
		DownloadFilesTask task = new DownloadFilesTask();
		task.execute("");
		
	}
	
	Handler mLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sends only when no chain is running; extra triggers raise count so mRecordHandler
			// requests further pages after each reply.
			if(count == 0){
				dataPoster.postBetRecord(state,1, nextPage(), mRecordHandler);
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
						// The flag is cleared as soon as the old rows are dropped, so only the
						// first reply after reFesh replaces the list; the same adapter is reused.
						if(isRefish){
							betRecord.clear();
							isRefish = false;
						}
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
						// With no records the list is hidden and the empty layout's text opens
						// BettingActivity, closing the host.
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
											// The position indexes betRecord directly, so the
											// adapter must show it in list order.
											intent.putExtra("orderNo", betRecord.get(postion).getOrderNo());
											intent.putExtra("recType",betRecord.get(postion).getRecType());
											startActivity(intent);
										}
									});
						}

						if (js.length() > 0) {
							adapter.notifyDataSetChanged();
						}
						// This reply serves one trigger; with count 2 it drops to 1 and the next
						// page is requested immediately.
						if (count > 0) {
							count--;
						}
						if(count>0){
							dataPoster.postBetRecord(state,1, nextPage(), mRecordHandler);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure ends the chain so a later scroll can start another.
						count = 0;
					}
				} else {
					CustomToast.showToast(getActivity(), mMsgHint, 1000);
					// A non-zero code shows the server's msg and ends the chain; page is left as
					// it is.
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

	/**
	 * Called from the AsyncTask's background thread and from the handlers, so the
	 * read-and-increment is synchronized; it returns the page to request, then advances.
	 */
	private synchronized int nextPage() {
		return page++;
	}

	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected Long doInBackground(String... urls) {
			dataPoster.postBetRecord(state,1, nextPage(), mRecordHandler);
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
