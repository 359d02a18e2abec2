/*
 * Shows the signed-in user's ranking page: the masters they follow, their own recent
 * recommendations, their latest follow purchase and a list of hot orders. onResume reads the
 * stored user id. With an id it starts a background task that posts four requests through
 * DataPoster, shows the pull-to-refresh area and calls init; without one it shows the
 * not-logged-in panel. Replies arrive as messages on mRankHandler, which reads a JSON code and msg
 * from msg.obj and then, by msg.what, refills one shared list, builds its adapter and sets its
 * section's visibility. Pulling the header posts the same four requests, and clicks on links and
 * rows open other activities with extras.
 */
package com.talvevik.caiqiuba.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvevik.caiqiuba.Activity.AdvicePayActivity;
import com.talvevik.caiqiuba.Activity.BettingActivity;
import com.talvevik.caiqiuba.Activity.BettingDetialActivity;
import com.talvevik.caiqiuba.Activity.BigGodActivity;
import com.talvevik.caiqiuba.Activity.HotOrderActivity;
import com.talvevik.caiqiuba.Activity.LoginActivity;
import com.talvevik.caiqiuba.Activity.MainActivity;
import com.talvevik.caiqiuba.Activity.MyAdaviceActivity;
import com.talvevik.caiqiuba.Activity.MyFollowActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.BallGameAdapter;
import com.talvevik.caiqiuba.adapter.HorizontalListViewAdapter;
import com.talvevik.caiqiuba.adapter.RankMyAdaviceAdapter;
import com.talvevik.caiqiuba.adapter.TeamAdapter;
import com.talvevik.caiqiuba.entity.Master;
import com.talvevik.caiqiuba.entity.Order;
import com.talvevik.caiqiuba.entity.Team;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ImageDownloader;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.util.OnImageDownload;
import com.talvevik.caiqiuba.view.HorizontalListView;
import com.talvevik.caiqiuba.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankMyFragment extends LazyFragment implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener{
	private TextView rankHome,rankLogin;//首页，登录
	private LinearLayout noLoginle,myFollowLe,myAdviceNo,followLe;
	private TextView followCountWeekTex,winMoneyWeekTex,moreAdvice;//跟买人数，金额 本周后台推荐
	private ListView adviceList;
	private ImageView userImg,stateImage;//头像，状态
	private TextView usernameTex,winmoneyTex,followmoneyTex,followmoreTex;//名称,赢取金额,跟买金额
	private TextView dateTex;
	private ScrollView sc;
	private HorizontalListView horListView;
	private ListView listView,teamList;//大神推荐
	PullToRefreshView mPullToRefreshView;
	private RankMyAdaviceAdapter adviveAdapter;
	private TextView nowAdaviceTex,morehoterTex;//发布推荐，最热投注加载更多
	private TeamAdapter teamAdapter;
	private HorizontalListViewAdapter horAdapter;
	private LinearLayout followWin,myAttention;
	private DataPoster dataPoster;
	private BallGameAdapter adapter;
	/**
	 * Order number taken from the 8029 reply and sent by the my_follow click. It stays null until
	 * that reply has been handled.
	 */
	private String followId;
	private String userId;
	private View mView = null;
	/**
	 * Page passed to postAttentionList by the resume task. Nothing here changes it, so it stays 1,
	 * the same value onHeaderRefresh passes.
	 */
	private int page = 1;
	/**
	 * Weekly figures from the 8028 reply. They are written to their text views only when that
	 * reply's orderList is empty.
	 */
	private int followCountWeek = 0;
	private int winMoneyWeek = 0;
	/**
	 * Status from the 8029 reply: 3 shows the bonus row, 4 shows the loser badge, and any other
	 * value hides both.
	 */
	private int followState;//跟买状态
	ImageDownloader mDownloader;
	/**
	 * Runs on every onResume with a user id. The three lists are created on the first call only
	 * and reused afterwards, so replies always fill the same lists.
	 */
	public void init(){
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// These lists back the adapters and click listeners below. They are created only once so
		// existing adapters never point at stale lists.
		if(orderList==null) orderList = new ArrayList<Order>();
		if(hotOrderList==null) hotOrderList = new ArrayList<Order>();
		if(masterList==null) masterList = new ArrayList<Master>();
		horListView = (HorizontalListView)mView.findViewById(R.id.advice_listview);
		listView = (ListView)mView.findViewById(R.id.ballgame_list);
		
	}
	/**
	 * Sets the list's height to the sum of its rows' measured heights, so a list inside the
	 * ScrollView lays out all its rows at once. Each row is built fresh through getView with no
	 * recycled view. For example, rows of 80, 80 and 120 px give a height of 280. Dividers and
	 * list padding are not added. The adapter must already be set, because it is read first.
	 */
	private void setListViewHeight(ListView listView) {  
	    // 获取ListView对应的Adapter  
	    ListAdapter listAdapter = listView.getAdapter();   
	    int totalHeight = 0;  
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  
	        View listItem = listAdapter.getView(i, null, listView);  
	        // A spec of 0 equals UNSPECIFIED with size 0, so each row measures at the height it
	        // asks for.
	        listItem.measure(0, 0);  
	        totalHeight += listItem.getMeasuredHeight();    
	    }  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight;  
	    listView.setLayoutParams(params);  
	    listView.requestLayout();  
	}  
	/**
	 * Needs mView to be inflated, which initViews does before calling this. The seven listeners
	 * set at the end all route to onClick, which tells the views apart by id.
	 */
	public void initView(){
		
		rankHome = (TextView)mView.findViewById(R.id.rank_home);//首页
		rankLogin = (TextView)mView.findViewById(R.id.rank_login);//登录
		mPullToRefreshView = (PullToRefreshView)mView.findViewById(R.id.main_pull_refresh_view);
		noLoginle = (LinearLayout)mView.findViewById(R.id.no_loginle);//没有登录
		myFollowLe = (LinearLayout)mView.findViewById(R.id.myfollow_le);//我的跟买
		myAdviceNo = (LinearLayout)mView.findViewById(R.id.my_advice_no);//我的推荐
		followCountWeekTex = (TextView)mView.findViewById(R.id.followcountweek);
		winMoneyWeekTex = (TextView)mView.findViewById(R.id.winMoneyWeek);
		adviceList = (ListView)mView.findViewById(R.id.my_advice_yes);
		moreAdvice = (TextView)mView.findViewById(R.id.more_advice);
		userImg = (ImageView)mView.findViewById(R.id.user_img);
		usernameTex = (TextView)mView.findViewById(R.id.username_tex);
		winmoneyTex = (TextView)mView.findViewById(R.id.winmoney_tex);
		followmoneyTex = (TextView)mView.findViewById(R.id.followmoney_tex);
		stateImage = (ImageView)mView.findViewById(R.id.state_image);
		teamList = (ListView)mView.findViewById(R.id.team_list);
		followWin = (LinearLayout)mView.findViewById(R.id.followwin_le);
		followmoreTex = (TextView)mView.findViewById(R.id.followmore_tex);
		nowAdaviceTex = (TextView)mView.findViewById(R.id.nowadvice_tex);
		myAttention = (LinearLayout)mView.findViewById(R.id.my_attention);
		dateTex = (TextView)mView.findViewById(R.id.date_tex);
		morehoterTex = (TextView)mView.findViewById(R.id.morehoter_tex);
		sc = (ScrollView)mView.findViewById(R.id.sc);
		followLe = (LinearLayout)mView.findViewById(R.id.my_follow);
		
		moreAdvice.setOnClickListener(this);
		followmoreTex.setOnClickListener(this);
		nowAdaviceTex.setOnClickListener(this);
		morehoterTex.setOnClickListener(this);
		followLe.setOnClickListener(this);
		rankHome.setOnClickListener(this);
		rankLogin.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rank_home://首页
			// Returns to MainActivity with name 8 and CLEAR_TOP, then finishes the hosting
			// activity so this screen is not left behind it.
			Intent intent4 = new Intent(getActivity(),MainActivity.class);
			intent4.putExtra("name", 8);
			intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 	
			startActivity(intent4);
			getActivity().finish();
			break;
		case R.id.rank_login://登陆
		
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			// Same fatherState value that initData sends when no user id is stored.
			intent.putExtra("fatherState", 1);
			getActivity().startActivity(intent);
			break;
		case R.id.more_advice://更多推荐（我的）
		
			Intent intent2 = new Intent(getActivity(),MyAdaviceActivity.class);
			// recType 3 is also what the own-recommendation rows send to BettingDetialActivity;
			// the follow screens use 2.
			intent2.putExtra("recType", 3);
			startActivity(intent2);
			break;
		case R.id.followmore_tex://更多跟买
		
			Intent intent3 = new Intent(getActivity(),MyFollowActivity.class);
			intent3.putExtra("recType", 2);
			startActivity(intent3);
			break;
		case R.id.my_follow://我的跟买
		
			Intent intent12 = new Intent(getActivity(),BettingDetialActivity.class);
			// Sends null if the 8029 reply has not arrived yet or did not succeed.
			intent12.putExtra("orderNo", followId);
			intent12.putExtra("recType", 2);
			startActivity(intent12);
			break;
		case R.id.morehoter_tex://最热投注加载更多
			
			Intent intent5 = new Intent(getActivity(),HotOrderActivity.class);
			startActivity(intent5);
			break;
		case R.id.nowadvice_tex://发布推荐
			
			Intent intent6 = new Intent(getActivity(),BettingActivity.class);
			intent6.putExtra("moduleCode", 10511);
			intent6.putExtra("moduleName", "大神推荐我的购买");
			intent6.putExtra("advice", 1);
			startActivity(intent6);
			break;
		default:
			break;
		}
	}
	/** 网络请求处理Handler */
	@SuppressLint("HandlerLeak")
	Handler mRankHandler = new Handler() {
				@SuppressWarnings("static-access")
				public void handleMessage(Message msg) {
					// If msg.obj is not JSON with an int code, code stays -1 and a network-error
					// toast shows. The switch then takes the non-zero path: 8027, 8029 and 8032
					// toast mMsgHint, which can still be empty, and 8028 does nothing.
					int code = -1; // 定义错误码
					// 提示信息
					String mMsgHint = "";
					try {
						// Each branch below parses msg.obj.toString() again, so the reply text is
						// read as JSON several times per message.
						code = new JSONObject(msg.obj.toString()).getInt("code");// 取出错误代码
						mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");

					} catch (JSONException e3) {
						CustomToast.showToast(getActivity(),
								getString(R.string.getcode_net_error), 1000);
					}
					switch (msg.what) {
					case 8027://获取跟买的人
						if(code==0){
							try{
								JSONArray js = new JSONObject(msg.obj.toString()).getJSONArray("data");
								// Clearing in place keeps the same list object that the adapters
								// and click listeners index into, so a refresh replaces the rows
								// instead of adding to them.
								masterList.clear();
								for (int i = 0; i < js.length(); i++) {
									Master ms = new Master();
									ms.setMasterId(js.getJSONObject(i).getString("masterNo"));
									ms.setMasterNickName(js.getJSONObject(i).getString("nickname"));
									ms.setMasterPhoto(js.getJSONObject(i).getString("photo"));
									masterList.add(ms);
								}
								if(masterList.size()>0){
									myAttention.setVisibility(View.VISIBLE);
									// A new adapter is built on every successful reply rather than
									// notifying the old one.
									horAdapter = new HorizontalListViewAdapter(getActivity(), masterList, horListView);
									horListView.setAdapter(horAdapter);
									horListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> adapterView, View v, int postion,
												long arg3) {
												Intent intent = new Intent(getActivity(),BigGodActivity.class);
												// The click position indexes masterList directly, so
												// adapter rows must stay in masterList order.
												intent.putExtra("masterNo", masterList.get(postion).getMasterId());
												startActivity(intent);
										}
									});
									// Every successful branch scrolls to y 20 after changing its
									// section's content.
									sc.smoothScrollTo(0, 20);
								}else{
									myAttention.setVisibility(View.GONE);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							CustomToast.showToast(getActivity(), mMsgHint, 1000);
						}
						break;
					case 8028:
						if(code==0){
							try{
								// Unlike the other replies, data here is an object that holds the
								// weekly totals next to the orderList array.
								JSONObject jss = new JSONObject(msg.obj.toString()).getJSONObject("data");
								followCountWeek = jss.getInt("followCountWeek");
								winMoneyWeek = jss.getInt("winMoneyWeek");
								JSONArray jsa = jss.getJSONArray("orderList");
								orderList.clear();
								for (int i = 0; i < jsa.length(); i++) {
									Order order = new Order();
									order.setFollowCount(jsa.getJSONObject(i).getInt("followCount"));
									order.setFollowMoney(jsa.getJSONObject(i).getInt("followMoney"));
									order.setPassType(jsa.getJSONObject(i).getString("passType"));
									order.setRatio(jsa.getJSONObject(i).getInt("ratio"));
									order.setStatus(jsa.getJSONObject(i).getInt("status"));
									order.setViewOdds(jsa.getJSONObject(i).getString("viewOdds"));
									order.setShowDay(jsa.getJSONObject(i).getString("showDay"));
									order.setMultiple(jsa.getJSONObject(i).getInt("multiple"));
									order.setOrderNo(jsa.getJSONObject(i).getString("orderNo"));
									orderList.add(order);
								}
								// With rows, the list shows and the empty panel hides; with none,
								// the empty panel shows the weekly totals instead.
								if(orderList.size()>0){
									moreAdvice.setVisibility(View.VISIBLE);
									myAdviceNo.setVisibility(View.GONE);
									adviceList.setVisibility(View.VISIBLE);
									adviveAdapter = new RankMyAdaviceAdapter(getActivity(), orderList);
									// The adapter's own callback and the row click below both open
									// the order detail with recType 3, so either touch path gives
									// the same result.
									adviveAdapter.setOnAdviceLister(new RankMyAdaviceAdapter.onAdviceLister() {
										
										@Override
										public void onClick(int postion) {
											Intent intent = new Intent(getActivity(),BettingDetialActivity.class);
											intent.putExtra("orderNo", orderList.get(postion).getOrderNo());
											intent.putExtra("recType", 3);
											startActivity(intent);
										}
									});
									adviceList.setAdapter(adviveAdapter);
									// Must follow setAdapter, because the height is measured from
									// the adapter's rows.
									setListViewHeight(adviceList);
									adviceList.setFocusable(false);
									adviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int postion, long arg3) {
											
											Intent intent = new Intent(getActivity(),BettingDetialActivity.class);
											intent.putExtra("orderNo", orderList.get(postion).getOrderNo());
											intent.putExtra("recType", 3);
											startActivity(intent);
											
										}
									});
								}else{
									moreAdvice.setVisibility(View.GONE);
									myAdviceNo.setVisibility(View.VISIBLE);
									adviceList.setVisibility(View.GONE);
									followCountWeekTex.setText(followCountWeek+"");
									winMoneyWeekTex.setText(winMoneyWeek+"");
								}
								sc.smoothScrollTo(0, 20);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// A non-zero code for 8028 shows no toast, unlike the other three
						// branches.
						break;
					case 8029:
						if(code==0){
							try{
								// Only the first element of data is used. An empty array throws
								// JSONException, which the catch below turns into hiding the
								// follow section.
								JSONObject jso = new JSONObject(msg.obj.toString()).getJSONArray("data").getJSONObject(0);
								followState = jso.getInt("status");
								usernameTex.setText(jso.getString("nickname"));
								followId = jso.getString("orderNo");
								
	    						// The avatar loads asynchronously. On success it is rounded with
	    						// radius 6 and set on userImg, which may happen after the rest of
	    						// this branch.
	    						mDownloader.imageDownload(jso.getString("photo"), userImg, "TalveVik/caiqiuba", getActivity(), new OnImageDownload() {
									
									@Override
									public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView mimageView) {
										Bitmap bitmap2 = ImageDownloader.getRoundedCornerBitmap(bitmap, 6);
										userImg.setImageBitmap(bitmap2);
									}
								});
	    						if(followState!=3){
									followWin.setVisibility(View.GONE);
									if(followState==4){
										stateImage.setBackgroundResource(R.drawable.biggod_state_loser);
										stateImage.setVisibility(View.VISIBLE);
									}else{
										stateImage.setVisibility(View.GONE);
									}
								}else{
									winmoneyTex.setText(jso.getString("bonus"));
									followWin.setVisibility(View.VISIBLE);
								}
								followmoneyTex.setText(jso.getInt("money")+"");
								dateTex.setText(jso.getString("showDay"));
								ListUtil util = new ListUtil();
								// Turns the viewOdds string into the rows of the team list under
								// the follow summary.
								List<Team> teamL = util.formatViewOdds(jso.getString("viewOdds"));
								teamAdapter = new TeamAdapter(getActivity(), teamL,0);
								teamList.setAdapter(teamAdapter);
								setListViewHeight(teamList);
								myFollowLe.setVisibility(View.VISIBLE);
							}catch(JSONException e){
								e.printStackTrace();
								myFollowLe.setVisibility(View.GONE);
							}
							// Runs whether parsing succeeded or failed, as long as the code was 0.
							sc.smoothScrollTo(0, 20);
						}else{
							CustomToast.showToast(getActivity(), mMsgHint, 1000);
						}
						
						break;
					case 8032:
						if(code==0){
							try{
								JSONArray jsa = new JSONObject(msg.obj.toString()).getJSONArray("data");
								hotOrderList.clear();
								for (int i = 0; i < jsa.length(); i++) {
									Order order = new Order();
									order.setBetEndTime(jsa.getJSONObject(i).getString("betEndTime"));
									order.setFollowCount(jsa.getJSONObject(i).getInt("followCount"));
									order.setFollowMoney(jsa.getJSONObject(i).getInt("followMoney"));
									order.setPassType(jsa.getJSONObject(i).getString("passType"));
									order.setStatus(jsa.getJSONObject(i).getInt("status"));
									order.setViewOdds(jsa.getJSONObject(i).getString("viewOdds"));
									order.setNickname(jsa.getJSONObject(i).getString("nickname"));
									order.setRatio(jsa.getJSONObject(i).getInt("ratio"));
									order.setMasterId(jsa.getJSONObject(i).getString("masterNo"));
									order.setOrderNo(jsa.getJSONObject(i).getString("orderNo"));
									// money is the reply's amount divided by its multiple, giving
									// the amount for a single multiple. For example, money "200"
									// with multiple 4 gives 50, which is stored as both the money
									// text and useMoney.
									int money = Integer.parseInt(jsa.getJSONObject(i).getString("money"));
									money = money/jsa.getJSONObject(i).getInt("multiple");
									order.setMoney(money+"");
									
									order.setUseMoney(Integer.parseInt(jsa.getJSONObject(i).getString("money"))/jsa.getJSONObject(i).getInt("multiple"));
									// After that division, every hot order starts at multiple 10,
									// and onFllow charges from this value.
									order.setMultiple(10);
									hotOrderList.add(order);
								}
								// Notifies the adapter from the previous reply. When the new list
								// has rows, that adapter is then replaced.
								if(adapter!=null)adapter.notifyDataSetChanged();
								if(hotOrderList.size()>0){
									adapter = new BallGameAdapter(getActivity(), hotOrderList);
									listView.setAdapter(adapter);
									adapter.setOnFllowLister(new BallGameAdapter.onFllowLister() {
										
										@Override
										public void onFllow(int postion) {
											if(hotOrderList.size()>0){
												// A multiple of 0 shows a prompt to choose one
												// instead of opening payment.
												if(hotOrderList.get(postion).getMultiple()!=0){
													Intent intent = new Intent(getActivity(),AdvicePayActivity.class);
													intent.putExtra("moduleCode", 10510);
													intent.putExtra("moduleName", "大神推荐购买");
													intent.putExtra("masterId",hotOrderList.get(postion).getMasterId());
													intent.putExtra("orderNo",hotOrderList.get(postion).getOrderNo());
													// The amount sent is useMoney × 100 × multiple. For
													// example, useMoney 50 at the default multiple 10
													// gives 50 × 100 × 10 = 50000.
													int money = hotOrderList.get(postion).getUseMoney()*100;
													intent.putExtra("money",hotOrderList.get(postion).getMultiple()*money);
													intent.putExtra("multiple",hotOrderList.get(postion).getMultiple());
													intent.putExtra("passType",hotOrderList.get(postion).getPassType());
													startActivity(intent);
												}else{
													CustomToast.showToast(getActivity(), "请选择倍数", 1000);
												}
											}
										}
										
										@Override
										public void onClick(int postion) {
											// Unlike the recommendation rows, hot-order detail
											// clicks send no recType.
											Intent intent = new Intent(getActivity(),BettingDetialActivity.class);
											intent.putExtra("orderNo", hotOrderList.get(postion).getOrderNo());
											startActivity(intent);
										}
										
										@Override
										public void onGod(int postion) {
											String masterNo = hotOrderList.get(postion).getMasterId() ;
											Intent intent = new Intent(
													getActivity(),
													BigGodActivity.class);
											intent.putExtra("masterNo", masterNo);
											startActivity(intent);
										}
									});
									setListViewHeight(listView);
									listView.setFocusable(false);
									listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int postion, long arg3) {
											
											Intent intent = new Intent(getActivity(),BettingDetialActivity.class);
											intent.putExtra("orderNo", hotOrderList.get(postion).getOrderNo());
											startActivity(intent);
											
										}
									});
								}
								sc.smoothScrollTo(0, 20);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							CustomToast.showToast(getActivity(), mMsgHint, 1000);
						}
						break;

					default:
						break;
					}
				}
			};
	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent. The view is kept in mView for initView and init to look up
		// children.
		mView = inflater.inflate(R.layout.fragment_rankmy, null);
		dataPoster = new DataPoster(getActivity());
		mDownloader = new ImageDownloader();
		// Read again in onResume, so a login made in the meantime is picked up there.
		userId = IflySetting.getInstance().getString("USERID", "");
		initView();
		return mView;
	}

	@Override
	protected void initData() {
		// Opens login at first data load when no user id is stored. onResume handles the visible
		// panels separately.
		if(userId.equals("")){
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			intent.putExtra("fatherState", 1);
			getActivity().startActivity(intent);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		userId = IflySetting.getInstance().getString("USERID", "");
		if(!userId.equals("")){
			// A new task is created on each resume with a user id, because an AsyncTask instance
			// can run only once.
			DownloadFilesTask task = new DownloadFilesTask();
			task.execute("");
			mPullToRefreshView.setVisibility(View.VISIBLE);
			noLoginle.setVisibility(View.GONE);
			// Runs right after execute(), before the replies that will fill the lists it creates
			// on first use.
			init();
		}else{
			noLoginle.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
		}
	}
	/**
	 * Posts the four requests off the main thread. Results come back through mRankHandler rather
	 * than onPostExecute, which is empty, and the Long result is not used.
	 */
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {

		@Override
		protected Long doInBackground(String... params) {
				dataPoster.postAttentionList(page,mRankHandler); //获取跟买的人
				dataPoster.postRecommentList(0, 1, mRankHandler);//获取最新推荐
				dataPoster.postFllow(0, 1, mRankHandler);
				dataPoster.postHotOrder(0, 1, 2, mRankHandler);
			return 1l;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Long result) {
		}
	}
	@Override
	protected void setDefaultFragmentTitle(String title) {
		
	}
	/**
	 * Created in init, not here, so they are null until the first onResume with a user id.
	 */
	private List<Order> orderList;
	private List<Order> hotOrderList;
	private List<Master> masterList;
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				dataPoster.postAttentionList( 1,mRankHandler); //获取跟买的人
				dataPoster.postRecommentList(0, 1, mRankHandler);//获取最新推荐
				dataPoster.postFllow(0, 1, mRankHandler);
				dataPoster.postHotOrder(0, 1, 2, mRankHandler);
				return null;
			}
			protected void onPostExecute(Void result) {
				// Runs once the four post calls have returned. The pull header can close before
				// the handler has processed the replies.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
			
		}.execute();
	}

}
