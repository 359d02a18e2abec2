/*
 * Shows a ranking of masters in a pull-to-refresh list that is fetched again on every resume and
 * on each pull. init and onHeaderRefresh request the list for the period read from the host
 * activity and the type from getBillboard. mRankHandler takes each reply: a list reply rebuilds
 * rankList and a fresh adapter, and a follow reply marks one stored row. The adapter from
 * newAdapter sends row button taps to onRankClick and onRankShare. Sharing stores the master
 * number and photo in fields that the WeChat, QQ and SMS share methods read later, and init relies
 * on mView and dataPoster set in initViews.
 */
package com.talvevik.caiqiuba.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talvevik.caiqiuba.Activity.BigGodActivity;
import com.talvevik.caiqiuba.Activity.BigGodRankActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.RankWinAdapter;
import com.talvevik.caiqiuba.entity.Rank;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.TalveVikConfig;
import com.talvevik.caiqiuba.view.PullToRefreshView;
import com.talvevik.caiqiuba.view.SharePopupWindow;
import com.talvevik.caiqiuba.view.SharePopupWindow.clickPopupWindowListener;
import com.talvevik.caiqiuba.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红单率排行 (billboard 2). RankMoneyFragment shows the prize ranking through the same code.
 */
public class RankWinFragment extends LazyFragment implements PullToRefreshView.OnHeaderRefreshListener{
	PullToRefreshView mPullToRefreshView;
	private View mView=null;
	protected SwipeListView lv=null;
	protected List<Rank> rankList;
	private BaseAdapter adapter;
	private DataPoster dataPoster;
	/**
	 * Period read in the last init; onHeaderRefresh reuses it rather than asking the activity
	 * again.
	 */
	private int state;
	/**
	 * Row index of the last follow request; the follow reply branch marks this row as followed.
	 */
	public int poition;
	/**
	 * Set by onRankShare and read by the share handlers at click time, so they always share the
	 * row tapped most recently.
	 */
	private String shareMasterId;
	private SharePopupWindow sharePopupWindow;
	private Tencent mTencent;
	private String photo;
	/**
	 * Avatar decoded in the background for the WeChat thumbnail; wechatShare reads it after
	 * loading ends.
	 */
	private Bitmap thumb;
	private IWXAPI api;
	private BigGodRankActivity ra;

	public RankWinFragment() {
	}

	public RankWinFragment(BigGodRankActivity ra) {
		this.ra = ra;
	}

	/**
	 * Reloading on each resume means that coming back from a master's page fetches the list and
	 * its follow flags again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		init();
	}

	/** 排行榜类型：2 红单率 */
	protected int getBillboard() {
		return 2;
	}

	/**
	 * Subclasses override this to supply their own row adapter; it is called anew for each
	 * successful list reply, after rankList has been refilled.
	 */
	protected BaseAdapter newAdapter() {
		RankWinAdapter winAdapter = new RankWinAdapter(getActivity(), rankList, lv);
		winAdapter.setOnRankClick(new RankWinAdapter.onRankClick() {
			@Override
			public void onClick(int type, int position) {
				onRankClick(type, position);
			}

			@Override
			public void onShare(int position) {
				onRankShare(position);
			}
		});
		return winAdapter;
	}

	public void init(){
		mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// 1 近一周  2 近一月, kept by the host activity
		state = ((BigGodRankActivity) getActivity()).getState();
		// The reply reaches mRankHandler, which replaces the whole list rather than merging it.
		dataPoster.postRankList(state, getBillboard(), mRankHandler);
	}

	/**
	 * type 0: follow the master; otherwise open the master's page.
	 */
	protected void onRankClick(int type, int position) {
		// position indexes rankList directly, which matches the adapter's rows because the adapter
		// is built over this same list.
		if(type == 0){
			// Stored so the 8026 branch knows which row to mark.
			poition = position;
			dataPoster.postAttention(rankList.get(position).getMasterNo(), mRankHandler);
		}else{
			Intent intent = new Intent(getActivity(), BigGodActivity.class);
			intent.putExtra("masterNo", rankList.get(position).getMasterNo());
			startActivity(intent);
		}
	}

	protected void onRankShare(int position) {
		shareMasterId = rankList.get(position).getMasterNo();
		photo = rankList.get(position).getPhoto();
		showSharePopWindow();
	}

	/**
	 * 排行榜
	 */
	@SuppressLint("HandlerLeak")
	Handler mRankHandler = new Handler(){
		public void handleMessage(Message msg) {
			// When the reply is not JSON, code keeps -1, so after the network-error toast each
			// branch takes its non-zero path and toasts mMsgHint.
			int code=-1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(getActivity(),getString(R.string.getcode_net_error),1000);
			}
			switch (msg.what) {
			// Handled as the list reply: the refresh header closes whether or not the request
			// succeeded.
			case 8025:
				mPullToRefreshView.onHeaderRefreshComplete();
				if(code==0){
					try {
						// A row missing a field throws out of the loop, leaving only the rows
						// parsed so far in rankList, and no new adapter is set.
						JSONArray poArr = new JSONObject(msg.obj.toString()).getJSONObject("data").getJSONArray("billList");
						rankList.clear();
						for (int i = 0; i < poArr.length(); i++) {
							Rank rank = new Rank();
							rank.setFollowNum(poArr.getJSONObject(i).getInt("followNum"));
							rank.setMasterNo(poArr.getJSONObject(i).getString("masterNo"));
							rank.setNickname(poArr.getJSONObject(i).getString("nickname"));
							rank.setPhoto(poArr.getJSONObject(i).getString("photo"));
							rank.setRecommendNum(poArr.getJSONObject(i).getInt("recommendNum"));
							rank.setWinMoney(poArr.getJSONObject(i).getDouble("winMoney"));
							rank.setWinRate(poArr.getJSONObject(i).getString("winRate"));
							rank.setIsAttention(poArr.getJSONObject(i).getInt("isAttention"));//0没有  1是已经关注
							rankList.add(rank);
						}
						// A new adapter is made for every reply. The follow branch calls adapter,
						// which is set only after a successful list reply.
						adapter = newAdapter();
						lv.setAdapter(adapter);
						// A tap anywhere on a row opens the master's page; the size check skips
						// taps while the list is empty.
						lv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View view, int postion, long arg3) {
								if (rankList != null && rankList.size() > 0) {
									Intent intent = new Intent(getActivity(), BigGodActivity.class);
									intent.putExtra("masterNo", rankList.get(postion).getMasterNo());
									startActivity(intent);
								}
							}
						});
						lv.setDividerHeight(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					CustomToast.showToast(getActivity(),mMsgHint,1000);
				}
				break;
			// Handled as the follow reply: the row is updated locally and redrawn, with no
			// refetch.
			case 8026:
				if (code==0) {
					CustomToast.showToast(getActivity(), "关注成功", 1000);
					rankList.get(poition).setIsAttention(1);
					adapter.notifyDataSetChanged();
				}else{
					CustomToast.showToast(getActivity(),mMsgHint,1000);
				}
				break;

			default:
				break;
			}
		}
	};

	public void showSharePopWindow() {
		// The popup and its listener are made once. Later calls only show it again when it is
		// hidden.
		if (sharePopupWindow == null) {
			sharePopupWindow = new SharePopupWindow(getActivity());
			sharePopupWindow.setClickPopupWindowListener(new clickPopupWindowListener() {

				@Override
				public void onWXClick() {
					// setThumbImage needs a Bitmap, so the avatar is fetched off the main thread first
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							thumb = RankPeopleFragment.GetLocalOrNetBitmap(photo);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// Runs on the main thread after the bitmap load; flag 0 picks the
							// chat-session scene.
							wechatShare(0);
						}
					}.execute();
				}

				@Override
				public void onQQClick() {
					onClickShare();
				}

				@Override
				public void onMSGClick() {
					sendSMS();
				}

			});
			sharePopupWindow.showAtLocation((View) mView.findViewById(R.id.rank), Gravity.FILL, 0, 0);
		} else if (!sharePopupWindow.isShowing()) {
			sharePopupWindow.showAtLocation((View) mView.findViewById(R.id.rank), Gravity.FILL, 0, 0);
		}
	}

	private void sendSMS() {
		// smsto: with no number opens the SMS composer with this body and an empty recipient.
		String smsBody = "最近他火到不行！我最近跟他赚了不少，你也来看看http://api.sample-host.example/pages/god_info.html?masterNo="+shareMasterId;
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
		sendIntent.putExtra("sms_body", smsBody);
		startActivity(sendIntent);
	}

	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://api.sample-host.example/pages/god_info.html?masterNo="+shareMasterId;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "最近他火到不行";
		msg.description = "我最近跟他赚了不少，你也来看看http://api.sample-host.example/pages/god_info.html?masterNo="+shareMasterId;
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Any flag other than 0 posts to the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private void onClickShare(){
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title","最近他火到不行");
		params.putString("summary","我最近跟他赚了不少，你也来看看http://api.sample-host.example/pages/god_info.html?masterNo="+shareMasterId);
		params.putString("targetUrl","http://api.sample-host.example/pages/god_info.html?masterNo="+shareMasterId);
		// QQ takes the photo address as given, whereas WeChat needs the decoded bitmap.
		params.putString("imageUrl", photo);
		params.putString("appName", "示例应用");
		mTencent.shareToQQ(getActivity(), params, new IUiListener() {

			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onError(UiError e) {
				// A null errorDetail is reported as QQ not installed; any other error is reported
				// as a failed share.
				if(e.errorDetail==null){
					Toast.makeText(getActivity(),"未安装qq", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getActivity(),"分享失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCancel() {
				Toast.makeText(getActivity(),"分享取消", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Everything set here is used later by init, the handler and the share methods.
		mView = inflater.inflate(R.layout.fragment_ranpeople, null);
		lv = (SwipeListView)mView.findViewById(R.id.lv);
		rankList = new ArrayList<Rank>();
		dataPoster = new DataPoster(getActivity());
		mTencent = Tencent.createInstance(TalveVikConfig.QQAPPID, getActivity());
		// The WeChat API is registered with the app id here, before any sendReq.
		api = WXAPIFactory.createWXAPI(getActivity(), TalveVikConfig.WXAPPID, true);
		api.registerApp(TalveVikConfig.WXAPPID);
		return mView;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setDefaultFragmentTitle(String title) {

	}

	/**
	 * 刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Uses state from the last init, so the period cannot change between pulls.
		dataPoster.postRankList(state, getBillboard(), mRankHandler);
	}
}
