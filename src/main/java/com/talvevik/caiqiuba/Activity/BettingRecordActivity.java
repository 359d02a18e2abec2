/*
 * Shows the user's betting records in three swipeable tabs (all, ready, win), each a fragment
 * built with this activity so it can use the shared betRecord list and the time-range value kept
 * in state. The tab rows, the pager and the time popup all end by calling reFesh on the fragment
 * at currentIndex. Each time the activity resumes, it reads a shared-order string from the
 * clipboard and posts a share lookup whose replies arrive in mRecordHandler. A what 8007 reply
 * replaces the record list; an 8045 reply opens a popup that leads to a betting or payment screen
 * depending on recType.
 */
package com.talvevik.caiqiuba.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.LiveScoreAdapter;
import com.talvevik.caiqiuba.app.TalveVikApp;
import com.talvevik.caiqiuba.entity.BetRecord;
import com.talvevik.caiqiuba.fragment.BettingRecordAllFragment;
import com.talvevik.caiqiuba.fragment.BettingRecordReadyFragment;
import com.talvevik.caiqiuba.fragment.BettingRecordWinFragment;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.view.ClipWindow;
import com.talvevik.caiqiuba.view.RankDayPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BettingRecordActivity extends FragmentActivity implements View.OnClickListener{
	private ViewPager mPageVp;
	private View mReadyView,mAllView,mWinView;
	private TextView mReadyTex,mAllTex,mWinTex,time,title;
	private LiveScoreAdapter mFragmentAdapter;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private BettingRecordAllFragment mAllFg;
	private BettingRecordReadyFragment mReadyFg;
	private BettingRecordWinFragment mWinFg;
	private RelativeLayout allRe, winRe, readyRe;
	private RankDayPopWindow rankDatPopWindow;
	private ImageView rankNext;
	private LinearLayout backLe;
	private DataPoster dataPoster;
    /**
     * recType starts from the launching intent but is overwritten when a clipboard share carries a
     * recType, and it decides which screen the clip popup opens; money and multiple are only ever
     * filled from the clipboard.
     */
    private int screenWidth,currentIndex,recType,money, multiple;
    private int count = 0;
    /**
     * Public list that the handler refills in place with clear and addAll, so any holder of this
     * same reference sees new records without being handed a new list.
     */
    public List<BetRecord> betRecord = new ArrayList<BetRecord>();
	public List<BetRecord> getBetRecord() {
	
		return betRecord;
	}
	public void setBetRecord(List<BetRecord> betRecord) {
		
		this.betRecord = betRecord;
	}
	/**
	 * Starts at 7, is handed to each new RankDayPopWindow, and is replaced by the day value that
	 * the popup's callbacks report.
	 */
	private int state = 7;
	
	public int getState() {
	
		return state;
	}
	public void setState(int state) {
	
		this.state = state;
	}
	/**
	 * Reassigned from the system service on every showClip call.
	 */
	public ClipboardManager mClipboardManager;
	private String shareNo,orderNo,betCode,masterId,passType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bettingrecord);
		// findById must run before init, because init attaches click listeners to the views it
		// looks up.
		findById();
		init();
		initTabLineWidth();
	
		 TalveVikApp.getInstance().addActivity(this, "BettingRecordActivity");
	}
	@Override
	public void onResume() {
	
		super.onResume();
		// Runs on every return to the foreground, so share text copied elsewhere is picked up when
		// the user comes back to this screen.
		showClip();
	}
	// Shared text format: xcty&&&key&value&&key&value...&&&0
	public void showClip(){
		try{
	    	mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	    	if(mClipboardManager.getPrimaryClip() != null){
	    		// A clip whose item has no text makes getText return null, and the resulting
	    		// exception is swallowed by the catch below, so nothing is posted.
	    		String s=mClipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
	    		if(s.contains("xcty&&&")){
	    			 // Example: "xcty&&&shareNo&A1&&recType&1&&&0" splits into ["xcty",
	    			 // "shareNo&A1&&recType&1", "0"]; the middle part splits on "&&" into pairs
	    			 // and each pair on "&" into key and value, so shareNo becomes "A1" and
	    			 // recType becomes 1.
	    			 String[] list=s.split("&&&");
	    			 if(list.length>2&&list[2].equals("0")){
	    				 String[] detial=list[1].split("&&");
	    				 for(int i=0;i<detial.length;i++){
	    					String[] msg=detial[i].split("&");
	    					if(msg.length>1){
	    						if(msg[0].equals("shareNo"))shareNo=msg[1];
	    						if(msg[0].equals("orderNo"))orderNo=msg[1];
	    						// A non-numeric value throws here, and the outer catch then skips
	    						// both the post and the clipboard clearing.
	    						if(msg[0].equals("recType"))recType=Integer.parseInt(msg[1]);
	    						if(msg[0].equals("money"))money=Integer.parseInt(msg[1]);
	    						if(msg[0].equals("mult"))multiple=Integer.parseInt(msg[1]);
	    					}
	    				 }
	    				 // Runs only when the text passes the "0" trailer check.
	    				 dataPoster.postPageShare(mRecordHandler, shareNo, recType);
	    			 }
	    			// Clearing the clipboard keeps the same shared text from being parsed
	    			// again on the next onResume.
	    			mClipboardManager.setPrimaryClip(ClipData.newPlainText(null,""));
	    		}
	    	}
	    }catch(Exception e){}
	     
	}
	private void findById(){
		
		mReadyView=findViewById(R.id.view_ready);
		mAllView=findViewById(R.id.view_all);
		mWinView=findViewById(R.id.view_win);
		mAllTex=(TextView) findViewById(R.id.tex_all);
		mReadyTex=(TextView) findViewById(R.id.tex_ready);
		mWinTex=(TextView) findViewById(R.id.tex_win);
		mPageVp=(ViewPager) findViewById(R.id.viewpager);
		allRe = (RelativeLayout) findViewById(R.id.re_all);
		winRe = (RelativeLayout) findViewById(R.id.re_win);
		readyRe = (RelativeLayout) findViewById(R.id.re_ready);
		time = (TextView) findViewById(R.id.time_tex);
		time.setVisibility(View.VISIBLE);
		rankNext = (ImageView) findViewById(R.id.rank_next);
		rankNext.setVisibility(View.VISIBLE);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		title.setText("投注记录");
	}
	
	private void init(){
		// Defaults to 0 when the intent carries no recType, which routes the clip popup to the
		// payment screen.
		recType=getIntent().getIntExtra("recType", 0);
		dataPoster=new DataPoster(this);
		allRe.setOnClickListener(this);
		winRe.setOnClickListener(this);
		readyRe.setOnClickListener(this);
		time.setOnClickListener(this);
		rankNext.setOnClickListener(this);
		backLe.setOnClickListener(this);
		mAllFg=new BettingRecordAllFragment(this);
		mReadyFg = new BettingRecordReadyFragment(this);
		mWinFg=new BettingRecordWinFragment(this);
		// The list order (all, ready, win) must match the casts in every currentIndex switch;
		// swapping entries would throw ClassCastException on refresh.
		mFragmentList.add(mAllFg);
		mFragmentList.add(mReadyFg);
		mFragmentList.add(mWinFg);
		mFragmentAdapter = new LiveScoreAdapter(getSupportFragmentManager(),
				mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		// The listener is attached after this call, so the initial selection of page 0 does not
		// trigger a reFesh.
		mPageVp.setCurrentItem(0);
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int scrollState) {
			
			
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			
				// Logs the scroll offset on every scroll frame.
				Log.e("offset:", offset + "");
			}

			@Override
			public void onPageSelected(int position) {
				
				// Clears all three tabs first so that only the selected one ends up highlighted.
				resetTextView();
				switch (position) {
				case 0:
					mAllTex.setTextColor(Color.parseColor("#ea413c"));
					mAllView.setVisibility(View.VISIBLE);
					break;
				case 1:
					mReadyTex.setTextColor(Color.parseColor("#ea413c"));
					mReadyView.setVisibility(View.VISIBLE);
					break;
				case 2:
					mWinTex.setTextColor(Color.parseColor("#ea413c"));
					mWinView.setVisibility(View.VISIBLE);
					break;
				
				}
				// currentIndex is stored before the refresh, and the handler and time popup later
				// use it to pick which tab to refresh.
				currentIndex=position;
				if(currentIndex==0){
					((BettingRecordAllFragment) mFragmentList.get(currentIndex)).reFesh();
				}else if(currentIndex==1){
					((BettingRecordReadyFragment) mFragmentList.get(currentIndex)).reFesh();
				}else {
					((BettingRecordWinFragment) mFragmentList.get(currentIndex)).reFesh();
				}
			}
		});

	
	}

	Handler mRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		
			// If the reply cannot be parsed, code stays -1, so both cases below drop to their
			// error branch; for 8007 that means a second toast with the empty hint.
			int code=-1;
			String mMsgHint = "";
			try{
				 code=new JSONObject(msg.obj.toString()).getInt("code");
				 mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");		
			}catch(JSONException e){
				CustomToast.showToast(BettingRecordActivity.this, getString(R.string.getcode_net_error), 1000);
			}

			switch (msg.what) {
			// For 8007 with code 0, parses the "data" array into BetRecord objects and refreshes
			// the visible tab.
			case 8007:
				if(code==0){
					try {
							JSONArray js=new JSONObject(msg.obj.toString()).getJSONArray("data");
							// Records are parsed into a temporary list first, so a JSONException
							// partway through leaves betRecord as it was.
							List<BetRecord> parsed=new ArrayList<BetRecord>();
							for(int i=0;i<js.length();i++){
								JSONObject jso=js.getJSONObject(i);
								BetRecord b=new BetRecord();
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
								parsed.add(b);
							}
							betRecord.clear();
							betRecord.addAll(parsed);
							// Only the visible tab is refreshed; the other tabs pick up the list
							// when they are next selected.
							if(currentIndex==0){
								((BettingRecordAllFragment) mFragmentList.get(currentIndex)).reFesh();
							}else if(currentIndex==1){
								((BettingRecordReadyFragment) mFragmentList.get(currentIndex)).reFesh();
							}else {
								((BettingRecordWinFragment) mFragmentList.get(currentIndex)).reFesh();
							}
					} catch (JSONException e) {
						
						e.printStackTrace();
						CustomToast.showToast(BettingRecordActivity.this, getString(R.string.getcode_net_error), 1000);
					}
				}else{
					CustomToast.showToast(BettingRecordActivity.this, mMsgHint, 1000);
				}

				
				break;
			// For 8045 with code 0, stores the order details from "data" and opens the clip popup;
			// any other code shows the fixed expired-match toast.
			case 8045:
				if(code==0){				
					try {
						JSONObject js=new JSONObject(msg.obj.toString()).getJSONObject("data");
						betCode = js.getString("betCode");
						// This overwrites any orderNo taken from the clipboard, and the server's
						// value is the one passed on to the payment screen.
						orderNo = js.getString("orderNo");
						masterId = js.getString("masterNo");
						passType = js.getString("passType");
						showClipPopWindow(0);
					} catch (JSONException e) {
						// On a parse error no popup is shown and the user gets no toast.
						e.printStackTrace();
					}
					
				}else{
					CustomToast.showToast(BettingRecordActivity.this, "赛事已过期", 1000);
				}

				break;
			} 
		}
	};
	
	public void showClipPopWindow(int postion){
		
		// Opens full-screen over the betrecord view; the position is passed through to the popup.
		ClipWindow delectPop=new ClipWindow(BettingRecordActivity.this,postion);
		delectPop.showAtLocation((View) findViewById(R.id.betrecord), Gravity.FILL, 0, 0);
		delectPop.setClipPopupWindowListener(new ClipWindow.setClipPopupWindowListener() {
			
				@Override
				public void onDelectClick(int postion) {
				
					// recType 1 opens BettingActivity with the betCode; any other value opens
					// AdvicePayActivity with the order details collected from the clipboard and
					// the 8045 reply.
					if(recType==1){
						Intent intent = new Intent(BettingRecordActivity.this, BettingActivity.class); 
						intent.putExtra("postion", 4); 
						intent.putExtra("betCode", betCode); 
						startActivity(intent);
					}else{
						Intent intent = new Intent(BettingRecordActivity.this, AdvicePayActivity.class); 
						intent.putExtra("moduleCode", 10510); 
						intent.putExtra("moduleName", "大神推荐购买");
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("masterId", masterId);
						// Multiplies by 100 before sending, so a shared money value of 5 arrives
						// as 500.
						intent.putExtra("money", money*100);
						intent.putExtra("multiple", multiple);
						intent.putExtra("passType", passType);
						startActivity(intent);
					}
				}
				
				// Cancelling only closes the popup; no state is changed.
				@Override
				public void onCancleClick(int postion) {
				
				
				}
			});
	}
		
	private void initTabLineWidth() {
	
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;

	}
	
	private void resetTextView() {
	
		// Resets all three tab labels and underline views to the unselected look; onPageSelected
		// then highlights one.
		mAllTex.setTextColor(Color.parseColor("#0e0e0e"));
		mReadyTex.setTextColor(Color.parseColor("#0e0e0e"));
		mWinTex.setTextColor(Color.parseColor("#0e0e0e"));
		mAllView.setVisibility(View.GONE);
		mReadyView.setVisibility(View.GONE);
		mWinView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.re_all:
			// Tab taps only move the pager; the refresh happens in onPageSelected, which ViewPager
			// skips when the tapped tab is already current.
			mPageVp.setCurrentItem(0);
			break;
		case R.id.re_ready:
			mPageVp.setCurrentItem(1);
			break;
		case R.id.re_win:
			mPageVp.setCurrentItem(2);
			break;
		case R.id.back_le:
			this.finish();
			break;
		case R.id.time_tex:
			// Opens the popup unless it is showing; picking a range dismisses it too.
			if(rankDatPopWindow==null||!rankDatPopWindow.isShowing()){
				if(rankDatPopWindow!=null){
					if(rankDatPopWindow.isShowing()==false){
						showRankTimeWindow();
					}
				}else{
					showRankTimeWindow();
				}
			}else{
				rankDatPopWindow.dismiss();
			}
			count++;
			break;
		// The arrow icon toggles the same time popup as the time label.
		case R.id.rank_next:
			if(rankDatPopWindow==null||!rankDatPopWindow.isShowing()){
				if(rankDatPopWindow!=null){
					if(rankDatPopWindow.isShowing()==false){
						showRankTimeWindow();
					}
				}else{
					showRankTimeWindow();
				}
			}else{
				rankDatPopWindow.dismiss();
			}
			count++;
			break;
		default:
			break;
		}
		
	}
	public void showRankTimeWindow(){
		try{
			int[] location=new int[2];
			findViewById(R.id.top_re).getLocationOnScreen(location);
					// A new popup is built on each open, and the current state is passed in.
					rankDatPopWindow=new RankDayPopWindow(BettingRecordActivity.this,state);
					rankDatPopWindow.setRankMonthPopupWindowListener(new RankDayPopWindow.setRankMonthPopupWindowListener() {

					@Override
					public void onWeekClick(int day) {
					
						// state is set before reFesh so the refreshed tab can read the new range
						// through getState; the label is then set to match. The other three
						// callbacks follow the same order.
						state=day;
						if(currentIndex==0){
							((BettingRecordAllFragment) mFragmentList.get(currentIndex)).reFesh();
						}else if(currentIndex==1){
							((BettingRecordReadyFragment) mFragmentList.get(currentIndex)).reFesh();
						}else {
							((BettingRecordWinFragment) mFragmentList.get(currentIndex)).reFesh();
						}
						time.setText("近一周");
					}
					
					@Override
					public void onTodayClick(int day) {
					
						state=day;
						if(currentIndex==0){
							((BettingRecordAllFragment) mFragmentList.get(currentIndex)).reFesh();
						}else if(currentIndex==1){
							((BettingRecordReadyFragment) mFragmentList.get(currentIndex)).reFesh();
						}else {
							((BettingRecordWinFragment) mFragmentList.get(currentIndex)).reFesh();
						}
						time.setText("今天");
					}
					
					@Override
					public void onMonthClick(int day) {
					
						state=day;
						if(currentIndex==0){
							((BettingRecordAllFragment) mFragmentList.get(currentIndex)).reFesh();
						}else if(currentIndex==1){
							((BettingRecordReadyFragment) mFragmentList.get(currentIndex)).reFesh();
						}else {
							((BettingRecordWinFragment) mFragmentList.get(currentIndex)).reFesh();
						}
						time.setText("近一月");
						
					}
					
					@Override
					public void onDaysClick(int day) {
					
						state=day;
						if(currentIndex==0){
							((BettingRecordAllFragment) mFragmentList.get(currentIndex)).reFesh();
						}else if(currentIndex==1){
							((BettingRecordReadyFragment) mFragmentList.get(currentIndex)).reFesh();
						}else {
							((BettingRecordWinFragment) mFragmentList.get(currentIndex)).reFesh();
						}
						time.setText("近三个月");
					}
							
				   });			
					// Places the popup below the top bar: for a bar at screen y 50 that is 120
					// pixels tall, with a popup height of 300, y becomes 50 + 300 + 120 = 470.
					rankDatPopWindow.showAtLocation((View) findViewById(R.id.top_re), Gravity.NO_GRAVITY, location[0], location[1]+rankDatPopWindow.getHeight()+findViewById(R.id.top_re).getHeight());
					rankDatPopWindow.setOutsideTouchable(false);
		}catch(Exception ex){
			// Any exception while building or showing the popup is dropped here, so no popup
			// appears.
			ex.getMessage();
		}
	}
}
