/*
 * Shows a ranking list of people and lets the user follow one, open a person's page, or share that
 * person by WeChat, QQ or SMS. initViews inflates the layout and creates the DataPoster and the QQ
 * and WeChat clients. It also resolves the host activity, so it must run before init, which reads
 * mView, ra and dataPoster. onResume and pull-to-refresh ask DataPoster for the list on a
 * background thread. Replies for both the list and the follow request arrive in mRankHandler,
 * which tells them apart by msg.what and fills the shared rankList and adapter. The share flows
 * communicate through fields: onShare stores shareMasterId and photo, which the popup's WeChat, QQ
 * and SMS actions read later.
 */
package com.talvevik.caiqiuba.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.talvevik.caiqiuba.adapter.SwipeAdapter;
import com.talvevik.caiqiuba.adapter.SwipeAdapter.onRankClick;
import com.talvevik.caiqiuba.entity.Rank;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.TalveVikConfig;
import com.talvevik.caiqiuba.view.PullToRefreshView;
import com.talvevik.caiqiuba.view.SharePopupWindow;
import com.talvevik.caiqiuba.view.SharePopupWindow.clickPopupWindowListener;
import com.talvevik.caiqiuba.view.SwipeListView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankPeopleFragment extends LazyFragment implements PullToRefreshView.OnHeaderRefreshListener{
	PullToRefreshView mPullToRefreshView;
	private View mView=null;
	private SwipeListView lv=null;
	private List<Rank> rankList;
	private SwipeAdapter adapter;
	private DataPoster dataPoster;
	/**
	 * Ranking selector sent with every list request; copied from the host activity in init.
	 */
	private int state;
	/**
	 * Index of the row whose follow request is in flight; case 8026 reads it when the reply comes
	 * back.
	 */
	public int poition;
	private String shareMasterId;
	private SharePopupWindow sharePopupWindow;
	/**
	 * Static, so every fragment instance shares one QQ client, and each initViews replaces it.
	 */
	public static  Tencent mTencent;
	private String photo;
	/**
	 * Thumbnail for the WeChat share, filled by UploadFilesTask right before wechatShare runs.
	 */
	private Bitmap thumb;
    private IWXAPI api;
    
    
	public RankPeopleFragment() {
	}
    
	@Override
	public void onResume() {
		super.onResume();
		// Runs init on every resume, so returning to this screen refetches the ranking.
		init();
	}
	private BigGodRankActivity ra ;
	
    public RankPeopleFragment(BigGodRankActivity ra) {
    	this.ra = ra;
	}
    
    
    private void initView() {
    	lv = (SwipeListView)mView.findViewById(R.id.lv);
    	// Starts empty; the 8025 reply clears and refills this same list rather than replacing it.
    	rankList = new ArrayList<Rank>();
	}
    

    
    public void init(){
    	mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
    	// state comes from the host activity and picks which ranking is fetched; an instance built
    	// with the empty constructor takes the activity in initViews.
    	state = ra.getState();
    	DownloadFilesTask task = new DownloadFilesTask();
    	task.execute("");
    }
    
    
    /**
     * The request result never comes back through this task: DataPoster delivers it to
     * mRankHandler, and the Long returned here is ignored.
     */
    private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
        protected Long doInBackground(String... urls) {
        	
        	dataPoster.postRankList(state, 1, mRankHandler);
        	return 1l;
        }

        
        protected void onProgressUpdate(Integer... progress) {
            
        }

   
        protected void onPostExecute(Long result) {
        }
    }
    
    /**
     * 排行榜
     */
    @SuppressLint("HandlerLeak")
	Handler mRankHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		// If parsing throws, a network-error toast shows and code stays -1 unless the code
    		// field itself was read. In the usual failure the switch therefore takes the error
    		// branch with an empty hint.
    		int code=-1;
			String mMsgHint = "";
    		try {
    			code = new JSONObject(msg.obj.toString()).getInt("code");
    			mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
    		} catch (JSONException e) {
    			CustomToast.showToast(getActivity(),getString(R.string.getcode_net_error),1000);
    		}
    		// 8025 is the ranking reply and 8026 the follow reply; both come here because
    		// postRankList and postAttention are given this same handler.
    		switch (msg.what) {
    		case 8025:
    			if(code==0){
    				new UserInfo();
					try {
						// The list is cleared before refilling, so a refresh replaces rows. A
						// missing field in any item throws, which leaves only the items before it
						// and skips building a new adapter.
						JSONArray poArr = new JSONObject(msg.obj.toString()).getJSONObject("data").getJSONArray("billList");
						rankList.clear();
						for (int i = 0; i < poArr.length(); i++) {
							Rank rank = new Rank();
							rank.setFollowNum(poArr.getJSONObject(i).getInt("followNum"));
							rank.setMasterNo(poArr.getJSONObject(i).getString("masterNo"));
							rank.setNickname(poArr.getJSONObject(i).getString("nickname"));
							rank.setPhoto(poArr.getJSONObject(i).getString("photo"));
							rank.setRecommendNum(poArr.getJSONObject(i).getInt("recommendNum"));
							rank.setWinMoney(poArr.getJSONObject(i).getLong("winMoney"));
							rank.setWinRate(poArr.getJSONObject(i).getString("winRate"));
							rank.setIsAttention(poArr.getJSONObject(i).getInt("isAttention"));//0没有  1是已经关注
							rankList.add(rank);
						}
						// A new adapter and new listeners are built on every successful reply.
						adapter = new SwipeAdapter(getActivity(), rankList,lv,0);
						adapter.setOnRankClick(new onRankClick() {
								@Override
								public void onClick(int type, int position) {
									// Type 0 is the follow button. It records the position so the
									// 8026 reply can mark that row; any other type opens the
									// person's page.
									if(type == 0){
										RankPeopleFragment.this.poition = position;
										dataPoster.postAttention(rankList.get(position).getMasterNo(), mRankHandler);
									}else{
										Intent intent = new Intent(getActivity(),
												BigGodActivity.class);
									intent.putExtra("masterNo", rankList.get(position).getMasterNo());
										startActivity(intent);
									}
								}

							@Override
							public void onShare(int postion) {
								shareMasterId = rankList.get(postion).getMasterNo();
								photo = rankList.get(postion).getPhoto();
								showSharePopWindow();
							}
							});
						lv.setAdapter(adapter);
						// Must follow setAdapter, because setListViewHeight reads the adapter back
						// from the list.
						setListViewHeight(lv);
						lv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View view, int postion, long arg3) {
								Intent intent = new Intent(getActivity(),
										BigGodActivity.class);
								if (rankList != null && rankList.size() > 0) {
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
    		case 8026:
    			if (code==0) {
    				CustomToast.showToast(getActivity(), "关注成功", 1000);
    				// Marks the row stored in poition as followed (1) and redraws, without
    				// refetching the list.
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
		// The popup and its listener are created once. Later calls only show the existing popup
		// again, and only when it is hidden.
		if (sharePopupWindow == null) {
			sharePopupWindow = new SharePopupWindow(getActivity());
			sharePopupWindow.setClickPopupWindowListener(new clickPopupWindowListener() {

				@Override
				public void onWXClick() {
					// The thumbnail must be downloaded off the main thread before the WeChat
					// request can carry it, so the send happens in the task's onPostExecute.
					UploadFilesTask task = new UploadFilesTask();
						task.execute("");
				}

				@Override
				public void onQQClick() {
					onClickShare();
				}

				@Override
				public void onMSGClick() {
					sendSMS("");

				}

			});
			sharePopupWindow.showAtLocation((View) mView.findViewById(R.id.rank), Gravity.FILL, 0, 0);
		} else if (!sharePopupWindow.isShowing()) {
			sharePopupWindow.showAtLocation((View) mView.findViewById(R.id.rank), Gravity.FILL, 0, 0);
		}
	}
    private void sendSMS(String webUrl) {
    	// The message body links to the person chosen in the last onShare through shareMasterId.
    	String smsBody = "最近他火到不行！我最近跟他赚了不少，你也来看看http://api.sample-host.example/pages/god_info.html?masterNo="+shareMasterId;
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);

        sendIntent.putExtra("sms_body", smsBody);
        // Opens the system SMS composer with the body prefilled; request code 1002 is returned to
        // onActivityResult.
        startActivityForResult(sendIntent,1002);
       }
    private void wechatShare(int flag) {
    	WXWebpageObject webpage = new WXWebpageObject();
    	webpage.webpageUrl = "http://api.sample-host.example/pages/god_info.html?masterNo="+shareMasterId;
    	WXMediaMessage msg = new WXMediaMessage(webpage);
    	msg.title = "最近他火到不行";
    	msg.description = "我最近跟他赚了不少，你也来看看http://api.sample-host.example/pages/god_info.html?masterNo="+shareMasterId;
    	msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // The current time gives each request a distinct transaction id.
	    req.transaction =String.valueOf(System.currentTimeMillis()) ;
	    req.message = msg;
	    // Flag 0 sends to a chat and any other value to the timeline; the only caller here passes
	    // 0.
	    req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
	    api.sendReq(req);
    }
    
    
  //传进去一个图片的网络地址，我们就可以把图片保存为bitmap，bitmap文件可以直接把文件传到微信里面，所以需要把图片转码bitmap
    public static Bitmap GetLocalOrNetBitmap(String url)
    {
    	Bitmap bitmap = null;
    	try
    	{
    		InputStream in = new BufferedInputStream(new URL(url).openStream(), 1024);
    		final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
    		BufferedOutputStream out = new BufferedOutputStream(dataStream, 1024);
    		copy(in, out);
    		in.close();
    		out.flush();
    		byte[] data = dataStream.toByteArray();
    		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		return bitmap;
    	}
    private static void copy(InputStream in, OutputStream out) throws IOException
    {
    	byte[] b = new byte[1024];
    	int read;
    	// read returns -1 at end of stream; each pass writes only the bytes actually read.
    	while ((read = in.read(b)) != -1) {
    		out.write(b, 0, read);
    	}
    }
    
    private class UploadFilesTask extends AsyncTask<String, Integer, Long> {
    	

        protected Long doInBackground(String... urls) {
            // Uses the photo URL stored by the most recent onShare.
            thumb=GetLocalOrNetBitmap(photo);
            return 1l;
        }

        
        protected void onProgressUpdate(Integer... progress) {
            
        }

   
        protected void onPostExecute(Long result) {
        	wechatShare(0);
        }
    }
    

    private void onClickShare(){
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title","最近他火到不行");
        params.putString("summary","我最近跟他赚了不少，你也来看看http://api.sample-host.example/pages/god_info.html?masterNo="+shareMasterId);
        params.putString("targetUrl","http://api.sample-host.example/pages/god_info.html?masterNo="+shareMasterId);
        // QQ gets the remote image URL directly, so no download is needed on this path.
        params.putString("imageUrl", photo);
        params.putString("appName", "示例应用");
        mTencent.shareToQQ(getActivity(), params, new BaseUiListener());//增加监听
    }
    private class BaseUiListener implements IUiListener {


		@Override
		public void onComplete(Object response) {
			 doComplete((JSONObject)response);
		         }     
		 
		         protected void doComplete(JSONObject values) {	
		            
		         } 
		@Override
		public void onError(UiError e) {
			// A UiError without errorDetail is reported as QQ not being installed; any other error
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
		    }
	
/**
 * 设置ListView高度
 */
private void setListViewHeight(ListView listView){
	// 获取ListView对应的Adapter  
    ListAdapter listAdapter = listView.getAdapter();   
    
	int totalHeight = 0;  
    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
        View listItem = listAdapter.getView(i, null, listView);  
        listItem.measure(0, 0); // 计算子项View 的宽高  
        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
    }  
  
    ViewGroup.LayoutParams params = listView.getLayoutParams();  
    params.height = totalHeight;  
    listView.setLayoutParams(params);  
    listView.requestLayout();
}
@Override
protected View initViews(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	mView = inflater.inflate(R.layout.fragment_ranpeople, null);
	// With the empty constructor, ra is taken from the attached activity, which must be a
	// BigGodRankActivity or this cast throws.
	if (ra == null) ra = (BigGodRankActivity) getActivity();
	initView();
	dataPoster = new DataPoster(getActivity());
	mTencent = Tencent.createInstance(TalveVikConfig.QQAPPID, getActivity());
	api = WXAPIFactory.createWXAPI(getActivity(), TalveVikConfig.WXAPPID, true);
	// The WeChat client is registered with the app id here, before wechatShare can call sendReq on
	// it.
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
	  // The header closes as soon as the request call returns. The rows themselves change only
	  // when mRankHandler gets the 8025 reply.
	  new AsyncTask<Void, Void, Void>() {	   			
	    	@Override
			protected Void doInBackground(Void... params) {
	    		dataPoster.postRankList(state, 1, mRankHandler);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
	    }.execute();
	
}
}
