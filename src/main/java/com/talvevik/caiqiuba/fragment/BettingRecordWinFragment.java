/*
 * Shows a paged list of bet records filtered by a status read from the host BettingRecordActivity,
 * each request sent through DataPoster with type 2. When the list scrolls to two rows before its
 * end, a message goes to mLoginHandler, which starts a request only if count is zero and always
 * adds one to count. Responses reach mRecordHandler, which appends the page, or replaces the whole
 * list when reFesh has set isRefish. It then switches between the list and an empty-state panel
 * and keeps fetching further pages while count stays above zero. page is read and then incremented
 * on each request, so it always holds the next page to ask for.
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

public class BettingRecordWinFragment extends Fragment {
	private BettingAllAdapter adapter;
	private ListView listView;
	private TextView orderTex;
	private View mView=null;
	private LinearLayout noRecord;
	private List<BetRecord>betRecord=new ArrayList<BetRecord>();
	private BettingRecordActivity bra;
	private DataPoster dataPoster;
	/**
	 * Status filter read from the host in init and in reFesh, and passed as the first argument of
	 * every postBetRecord call.
	 */
	private int state=0;
	/**
	 * Next page to request; for example, after reFesh sends page 1 this holds 2.
	 */
	private int page=1;
	/**
	 * Tally of near-end scroll messages not yet matched by a successful response; mLoginHandler
	 * starts a fetch only while it is 0.
	 */
	private int count;
	/**
	 * Set by reFesh so the next successful response clears betRecord and binds a new adapter
	 * instead of appending.
	 */
	private boolean isRefish=false;
	public BettingRecordWinFragment(){
		
	}
	/**
	 * The host activity is held here so init and reFesh can read its current state. After
	 * construction through the no-argument constructor it is taken in onCreateView.
	 */
	public BettingRecordWinFragment(BettingRecordActivity bra){
		this.bra=bra;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView=inflater.inflate(R.layout.fragment_betrecordall, null);
		// With the no-argument constructor the host comes from getActivity, and the cast requires
		// it to be a BettingRecordActivity.
		if(bra==null)bra=(BettingRecordActivity)getActivity();
		// intiView must run first, because init sets the adapter and scroll listener on the list
		// view found there.
		intiView();
		dataPoster=new DataPoster(this.getActivity());
		init();
		return mView;
	}
	public void intiView(){
		listView=(ListView)mView.findViewById(R.id.canuse_list);
		noRecord=(LinearLayout)mView.findViewById(R.id.no_record);
		orderTex=(TextView)mView.findViewById(R.id.order_tex);
	}
	public void init(){
		adapter=new BettingAllAdapter(this.getActivity(), betRecord);
		listView.setAdapter(adapter);
		//添加滚动监听器
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//SCROLL_STATE_FLING	惯性滚动	SCROLL_STATE_IDLE	停止滚动	SCROLL_STATE_TOUCH_SCROLL	手指触摸滚动
				
				switch (scrollState) {
				//当停止滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Exactly two rows left below the visible ones; e.g. total 20, first 10, visible 8
				// gives 20-18=2. On an empty list 0-0 is 0, so no fetch starts from scrolling.
				if(totalItemCount-(firstVisibleItem+visibleItemCount)==2){
					mLoginHandler.sendEmptyMessage(0);
				}
			}
		});
		state=bra.getState();
	}
	Handler mLoginHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	// Only a message arriving at count 0 sends a request; later ones only raise count, and
        	// mRecordHandler sends further pages while count stays above zero.
        	if (count==0) {
            	dataPoster.postBetRecord(state, 2,page++, mRecordHandler);
			}
        	count++;
        }};
    Handler mRecordHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int code = -1;
            String mMsgHint="";
            try {
                // If the body lacks a numeric code, a network-error toast shows and code stays -1,
                // so a response tagged 8007 then takes the failure branch.
                code = new JSONObject(msg.obj.toString()).getInt("code");
                mMsgHint=new JSONObject(msg.obj.toString()).getString("msg");
            } catch (JSONException e) {
            	CustomToast.showToast(getActivity(), getString(R.string.getcode_net_error), 1000);
            }
            // Only responses tagged 8007 are acted on; others end after the parse above.
            switch (msg.what) {
            case 8007:
            	if (code==0) {
            		try {
            			if (isRefish) {
            				betRecord.clear();
            			}
            			// Each entry must carry all ten fields; a missing one throws, and the
            			// catch leaves the records added so far in betRecord while the view and
            			// count stay as they were.
            			JSONArray dataArray=new JSONObject(msg.obj.toString()).getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject jso=dataArray.getJSONObject(i);
							BetRecord record=new BetRecord();
							record.setId(jso.getInt("id"));
							record.setOrderNo(jso.getString("orderNo"));
							record.setMoneyPay(jso.getInt("moneyPay"));
							record.setMoneyGift(jso.getInt("moneyGift"));
							record.setBonus(jso.getDouble("bonus"));
							record.setBuyType(jso.getInt("buyType"));
							record.setSource(jso.getString("source"));
							record.setCreateTime(jso.getString("createTime"));
							record.setStatus(jso.getInt("status"));
							record.setRecType(jso.getInt("recType"));
							betRecord.add(record);
	                	}  
						// The size covers every loaded page, so the empty panel appears only when
						// nothing has loaded; its link opens BettingActivity and closes the host.
						if (betRecord.size()==0) {
							listView.setVisibility(View.GONE);
							noRecord.setVisibility(View.VISIBLE);
							orderTex.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(getActivity(),BettingActivity.class);
									startActivity(intent);
									getActivity().finish();
								}
							});
						}else{
							listView.setVisibility(View.VISIBLE);
							noRecord.setVisibility(View.GONE);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							      @Override
							      public void onItemClick(AdapterView<?> parent, View view, int postion,long id) {
							    	  Intent intent=new Intent(getActivity(),BettingDetialActivity.class);
							    	  // The clicked position indexes betRecord, the list every
							    	  // adapter here is built on.
							    	  intent.putExtra("orderNo", betRecord.get(postion).getOrderNo());
							    	  intent.putExtra("recType", betRecord.get(postion).getRecType());
							    	  startActivity(intent);
							    }
					      });
						// A non-empty page after reFesh gets a new adapter and clears isRefish; an
						// appended page only notifies. An empty page just clears isRefish.
						if (dataArray.length()>0) {
							if (isRefish) {
								adapter=new BettingAllAdapter(getActivity(), betRecord);
								listView.setAdapter(adapter);
								isRefish=false;
							}else{
								adapter.notifyDataSetChanged();
							}
						}else{
							isRefish=false;
						}
						// Uses up one queued scroll message. If more are still waiting, the next
						// page is fetched right away.
						if (count>0) count--;
						if (count>0) {
                        	dataPoster.postBetRecord(state, 2,page++, mRecordHandler);
						}
						
						}  
            		} catch (JSONException e) {
						e.printStackTrace();
					}
                }else{
                	// Clearing the tally lets the next near-end scroll start a request again.
                	count=0;
                	CustomToast.showToast(getActivity(), mMsgHint, 1000);
				}
            	break;
            }
          }};
        /**
         * Sets isRefish and restarts at page 1 with the host's current state; the request uses
         * page 1 and leaves page at 2.
         */
        public void reFesh(){
        	isRefish=true;
    		page=1;
    		state=bra.getState();
    		new DownloadFilesTask().execute(String.valueOf(page++));
    	    }
          private class DownloadFilesTask extends AsyncTask<String, Integer,Long> {
        	    protected Long doInBackground(String... urls) {
        	    	// The page is passed as a string and parsed back; the reply goes to
        	    	// mRecordHandler, which handles it on the looper of the thread that created
        	    	// that handler.
        	    	dataPoster.postBetRecord(state, 2,Integer.parseInt(urls[0]), mRecordHandler);
					return null;
        	    }
        	    protected void onProgressUpdate(Integer... progress) {
        	    }
        	    protected void onPostExecute(Long result) {
        	    }
        	}

		
}
