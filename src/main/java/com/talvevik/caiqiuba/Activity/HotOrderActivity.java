/*
 * Shows a paged list of hot betting orders, lets the user follow an order, open its master's page,
 * or share it by WeChat, QQ or SMS, and turns a share string found on the clipboard into a buy
 * offer. Every DataPoster request passes mRankHandler, whose handleMessage branches on msg.what to
 * fill orderList, store a share link or clipboard-share details, or show a result toast. Paging
 * state is shared across these paths: page is post-incremented on each hot-order request,
 * isRefresh makes the next reply replace the list, and isLoad and isScoll gate load-more and
 * pull-to-refresh. A share link arriving from the server is shown one second later through
 * popupHandler, and the clipboard is read on each onResume.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.BallGameAdapter;
import com.talvevik.caiqiuba.entity.Order;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.TalveVikConfig;
import com.talvevik.caiqiuba.view.ClipWindow;
import com.talvevik.caiqiuba.view.MyListView;
import com.talvevik.caiqiuba.view.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotOrderActivity extends Activity implements View.OnClickListener {
    /**
     * Custom list with pull-to-refresh; runnableUi ends its refresh indicator and onScroll reports
     * the first visible row to it.
     */
    private MyListView listView;
    private DataPoster dataPoster;
    private LinearLayout backLe;
    /**
     * Static, and replaced by a new instance on each onCreate; onClickShare uses it for QQ
     * sharing.
     */
    public static Tencent mTencent;
    /**
     * Size of orderList after the latest hot-order reply; the list view and adapter are set up
     * only when it is above 0.
     */
    private int length;
    private TextView title;
    private DownloadFilesTask task;
    /**
     * Backing list handed to BallGameAdapter; refresh replies clear it, and load-more replies
     * append to it.
     */
    private List<Order> orderList = new ArrayList<Order>();
    /**
     * Next page number to request; each postHotOrder call reads and then increments it, so after
     * the two startup requests it is 3.
     */
    private int page = 1;
    /**
     * Set by mLoginHandler; once true, a later hot-order reply never builds the adapter and only
     * notifies it.
     */
    private boolean add = false;
    private BallGameAdapter adapter;
    /**
     * Blocks load-more requests while one is pending, and stays true after a page that is not
     * exactly 5 rows long.
     */
    private boolean isLoad = false;
    /**
     * True while the list is being touched or flung; pull-to-refresh does nothing then but end its
     * indicator.
     */
    private boolean isScoll = false;
    private int recType = 3;
    /**
     * masterId, multiple, money and passType come from the clipboard string or the clipboard-share
     * reply and go to the pay screen.
     */
    private String masterId;
    private int multiple;
    private int money;
    private String passType;
    private SharePopupWindow sharePopupWindow;



    /**
     * Filled by the clipboard-share reply and passed to BettingActivity when recTypeClip is 1.
     */
    private String betCode;
    /**
     * Set both by a row's share click and by the clipboard-share reply, whichever comes last.
     */
    private String orderNo;
    /**
     * Key read from the clipboard string and sent to postPageShare.
     */
    private String shareNo;


    private String url = "http://api.sample-site.example/pages/hot_bet_info.html??orderNo=";
    /**
     * Read once in onCreate; an empty token sends a follow click to LoginActivity, and a login
     * done later is not seen by this instance.
     */
    private String userToken;
    /**
     * Set when a pull-to-refresh request goes out; the next hot-order reply clears orderList
     * before adding rows and resets it.
     */
    private boolean isRefresh = false;
    /**
     * Local image path handed to QQ sharing; WeChat uses the icon_share drawable instead.
     */
    private String saveImg = TalveVikConfig.XUANCAIPATH + "/" + "image" + "/" + "icon_share.png";
    /**
     * Main-thread handler that runnableUi is posted to from other threads.
     */
    private Handler handler = null;
    private IWXAPI api;
    /**
     * orderNoClip and recTypeClip come only from the clipboard; recTypeClip defaults to 1, the
     * betting-screen path.
     */
    private String orderNoClip;
    private int recTypeClip = 1;
    public ClipboardManager mClipboardManager;
    /**
     * Empty until a share reply supplies its memo field; all three share channels put this link in
     * their message.
     */
    private String shareUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hotorder);
        // Must exist before the startup task below, which uses it from a background thread.
        dataPoster = new DataPoster(this);
        mTencent = Tencent.createInstance(TalveVikConfig.QQAPPID, this);
        api = WXAPIFactory.createWXAPI(this, TalveVikConfig.WXAPPID, true);
        // Registers this app's id with WeChat so wechatShare can send requests.
        api.registerApp(TalveVikConfig.WXAPPID);
        userToken = IflySetting.getInstance().getString("USERTOKEN", "");
        task = new DownloadFilesTask();
        // Starts loading the first two pages; see DownloadFilesTask.
        task.execute("");
        handler = new Handler();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a share string copied in another app is
        // picked up when the user comes back.
        showClip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A share popup still waiting in popupHandler goes with the screen.
        popupHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取剪切板信息
     */
    public void showClip() {
        // Any exception, such as a clip item with no text or a non-numeric money field, is
        // swallowed, leaving fields as they were.
        try {
            mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 获得剪贴板的内容
            if (mClipboardManager.getPrimaryClip() != null) {
                String s = mClipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                if (s.contains("xcty&&&")) {
                    // Example: "xcty&&&shareNo&A1&&recType&2&&money&5&&mult&3&&&0" splits into
                    // three segments; the second splits into pairs giving shareNo A1, recTypeClip
                    // 2, money 5 and multiple 3.
                    String[] list = s.split("&&&");
                    // The fields are read, and the share looked up, only when the third segment
                    // is "0".
                    if (list.length > 2 && list[2].equals("0")) {
                        String[] detial = list[1].split("&&");
                        for (int i = 0; i < detial.length; i++) {
                            String[] msg = detial[i].split("&");
                            // Pairs without a value are skipped, and unknown keys are ignored; a
                            // repeated key keeps its last value.
                            if (msg.length > 1) {
                                if (msg[0].equals("shareNo")) {
                                    shareNo = msg[1];
                                }
                                if (msg[0].equals("orderNo")) {
                                    orderNoClip = msg[1];
                                }
                                if (msg[0].equals("recType")) {
                                    // A non-numeric value here or in money or mult throws,
                                    // skipping the lookup and the clipboard clearing below.
                                    recTypeClip = Integer.parseInt(msg[1]);
                                }
                                if (msg[0].equals("money")) {
                                    money = Integer.parseInt(msg[1]);
                                }
                                if (msg[0].equals("mult")) {
                                    multiple = Integer.parseInt(msg[1]);
                                }
                            }
                        }
                        // The reply is handled by the clipboard-share case of mRankHandler, which
                        // then opens the clip popup.
                        dataPoster.postPageShare(mRankHandler, shareNo, recTypeClip);
                    }
                    // Clears the clipboard once the marker is found, even when the third segment
                    // is not "0", so the same text is not handled again on the next resume.
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));

                }
            }
        } catch (Exception ex) {

        }

    }

    /**
     * 初始化view
     */
    public void initView() {
        listView = (MyListView) findViewById(R.id.listview);
        title = (TextView) findViewById(R.id.title);
        title.setText("今日热单");
        backLe = (LinearLayout) findViewById(R.id.back_le);
        backLe.setOnClickListener(this);
        // Pull-to-refresh starts an AsyncTask so the request is made off the main thread.
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        boolean isScollBool = !isScoll;
                        boolean isRefreshBool = !isRefresh;
                        boolean isAll = isScollBool & isRefreshBool;
                        // A refresh runs only when the list is not scrolling and no refresh is
                        // already pending.
                        if (isAll) {
                            isRefresh = true;
                            dataPoster = new DataPoster(HotOrderActivity.this);
                            page = 1;
                            // Reloads from page 1 with a new DataPoster; page is 2 afterwards, so
                            // load-more continues from there.
                            dataPoster.postHotOrder(1, page++, 1, mRankHandler);
                        } else {
                            // When a refresh is refused, this only ends the indicator, posting to
                            // the main handler so the list is touched on the UI thread.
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
                    }
                }.execute(null, null, null);
            }
        });

    }

    /**
     * 剪切板分享信息popupwindow
     */
    public void showClipPopWindow(int postion) {
        // Shown full-screen over the hotorder root view.
        ClipWindow delectPop = new ClipWindow(HotOrderActivity.this, postion);
        delectPop.showAtLocation((View) findViewById(R.id.hotorder),
                Gravity.FILL, 0, 0);
        delectPop.setClipPopupWindowListener(new ClipWindow.setClipPopupWindowListener() {
            @Override
            public void onDelectClick(int postion) {
                // recType 1 from the clipboard opens the betting screen with the looked-up
                // betCode; any other value opens the pay screen.
                if (recTypeClip == 1) {
                    Intent intent = new Intent(HotOrderActivity.this, BettingActivity.class);
                    intent.putExtra("postion", 4);
                    intent.putExtra("betCode", betCode);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HotOrderActivity.this, AdvicePayActivity.class);
                    intent.putExtra("moduleCode", 10510);
                    intent.putExtra("moduleName", "大神推荐购买");
                    intent.putExtra("orderNo", orderNoClip);
                    intent.putExtra("masterId", masterId);
                    // Clipboard money is multiplied by 100, for example 5 becomes 500; unlike a
                    // row's follow, it is not multiplied by the multiple.
                    intent.putExtra("money", money * 100);
                    intent.putExtra("multiple", multiple);
                    intent.putExtra("passType", passType);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancleClick(int postion) {

            }
        });
    }

    /**
     * 弹出分享框
     */
    public void showSharePopWindow() {
        // Built once and reused, with its listener set only at creation; it is shown again only if
        // not already showing, so repeated share replies don't stack popups.
        if (sharePopupWindow == null) {
            sharePopupWindow = new SharePopupWindow(HotOrderActivity.this);
            sharePopupWindow.setClickPopupWindowListener(new SharePopupWindow.clickPopupWindowListener() {

                @Override
                public void onWXClick() {
                    wechatShare(0);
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
            sharePopupWindow.showAtLocation((View) findViewById(R.id.hotorder),
                    Gravity.FILL, 0, 0);
        } else {
            if (!sharePopupWindow.isShowing()) {
                sharePopupWindow.showAtLocation((View) findViewById(R.id.hotorder),
                        Gravity.FILL, 0, 0);
            }
        }

    }

    /**
     * flag 0 sends to a WeChat chat session, any other value to the timeline; the share popup only
     * passes 0.
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "这次一定红";
        msg.description = "我千挑万选的单，给你瞅瞅" + shareUrl;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp makes each request's transaction id distinct.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * qq分享
     */
    private void onClickShare() {
        // The QQ share links to shareUrl with the local saveImg picture; its result goes to
        // BaseUiListener.
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "这次一定红");
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "我千挑万选的单，给你瞅瞅" + shareUrl);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, saveImg);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "猜球吧");
        mTencent.shareToQQ(HotOrderActivity.this, params, new BaseUiListener());
    }

    /**
     * 手机短信分享
     */
    private void sendSMS(String webUrl) {
        // The message text comes from shareUrl.
        String smsBody = "这次一定红!我千挑万选的单，给你瞅瞅" + shareUrl;
        //激活短信程序，不需要填写电话号码
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        //填写短信内容
        sendIntent.putExtra("sms_body", smsBody);
        startActivityForResult(sendIntent, 1002);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener.
        switch (view.getId()) {
            case R.id.back_le:
                finish();
                break;
        }

    }

    /**
     * 界面刷新
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            // Must run on the main thread, which is why other threads post this through handler.
            listView.onRefreshComplete();
        }

    };


    /**
     * 处理分享弹框
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 0 is sent one second after a share link arrives and opens the share popup.
            switch (msg.what) {
                case 0:
                    showSharePopWindow();
                    break;
            }
        }
    };

    /**
     * 处理接口返回数据
     */
    Handler mRankHandler = new Handler() {
        // Every reply is parsed for code and msg first; if parsing fails, a network-error toast is
        // shown and code stays -1, so every branch takes its failure path, with an empty mMsgHint.
        public void handleMessage(Message msg) {
            String mMsgHint = "";
            int code = -1;
            try {
                code = new JSONObject(msg.obj.toString()).getInt("code");
                mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
            } catch (JSONException e) {
                CustomToast.showToast(HotOrderActivity.this,
                        getString(R.string.getcode_net_error),
                        1000);
            }
            switch (msg.what) {
                //分享
                case 8044:
                    // Share-link reply: the data object's memo becomes shareUrl for all share
                    // channels.
                    if (code == 0) {
                        try {
                            JSONObject jso = new JSONObject(msg.obj.toString())
                                    .getJSONObject("data");
                            shareUrl = jso.getString("memo");
                            // The popup opens one second later, through popupHandler.
                            popupHandler.sendEmptyMessageDelayed(0, 1000);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CustomToast.showToast(HotOrderActivity.this,
                                "获取信息失败",
                                1000);
                    }
                    break;

                //热门
                case 8032:
                    if (code == 0) {
                        try {
                            JSONArray jsa = new JSONObject(msg.obj.toString())
                                    .getJSONArray("data");
                            // A refresh reply replaces the list; any other reply appends to it.
                            if (isRefresh) {
                                orderList.clear();
                                isRefresh = false;
                            }
                            for (int i = 0; i < jsa.length(); i++) {
                                Order order = new Order();
                                order.setBetEndTime(jsa.getJSONObject(i).getString("betEndTime"));
                                order.setFollowCount(jsa.getJSONObject(i).getInt("followCount"));
                                order.setFollowMoney(jsa.getJSONObject(i).getInt("followMoney"));
                                order.setPassType(jsa.getJSONObject(i).getString("passType"));
                                order.setStatus(jsa.getJSONObject(i).getInt("status"));
                                order.setViewOdds(jsa.getJSONObject(i).getString("viewOdds"));
                                order.setNickname(jsa.getJSONObject(i).getString("nickname"));
                                order.setMasterId(jsa.getJSONObject(i).getString("masterNo"));
                                order.setOrderNo(jsa.getJSONObject(i).getString("orderNo"));
                                order.setRatio(jsa.getJSONObject(i).getInt("ratio"));
                                //总金额
                                int money = Integer.parseInt(jsa.getJSONObject(i).getString("money"));
                                money = money / jsa.getJSONObject(i).getInt("multiple");
                                order.setMoney("" + money);
                                //每份金额
                                order.setUseMoney(Integer.parseInt(jsa.getJSONObject(i).getString("money")) / jsa.getJSONObject(i).getInt("multiple"));
                                //份数
                                order.setMultiple(10);
                                orderList.add(order);
                            }
                            length = orderList.size();
                            Log.e("hyy", "length:" + length);
                            if (length > 0) {
                                // The first non-empty reply, if no load-more has run, builds the
                                // adapter and the scroll and row listeners; later replies take the
                                // else branch.
                                if (!add && adapter == null) {
                                    adapter = new BallGameAdapter(HotOrderActivity.this, orderList);
                                    listView.setAdapter(adapter);
                                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                                            switch (scrollState) {
                                                case SCROLL_STATE_IDLE:
                                                    isScoll = false;
                                                    break;
                                                // 惯性滚动
                                                case SCROLL_STATE_FLING:
                                                    isScoll = true;
                                                    break;
                                                // 手指触摸滚动
                                                case SCROLL_STATE_TOUCH_SCROLL:
                                                    isScoll = true;
                                                    break;
                                            }
                                        }

                                        @Override
                                        public void onScroll(AbsListView arg0, int firstVisibleItem,
                                                             int visibleItemCount, int totalItemCount) {
                                            listView.setFirst(firstVisibleItem);
                                            // Loading more needs at least 10 rows and at most 2
                                            // rows left below the visible ones. isLoad keeps each
                                            // burst of scroll events down to a single request.
                                            if (totalItemCount > 9 && (totalItemCount - (firstVisibleItem + visibleItemCount)) <= 2) {
                                                if (!isLoad) {
                                                    // mLoginHandler requests the next page.
                                                    mLoginHandler.sendEmptyMessage(0);
                                                    isLoad = true;
                                                }
                                            }
                                        }
                                    });
                                    adapter.setOnFllowLister(new BallGameAdapter.onFllowLister() {
                                        @Override
                                        public void onFllow(int postion) {
                                            // A multiple of 0 shows a prompt instead of following.
                                            if (orderList.get(postion).getMultiple() != 0) {
                                                if (userToken.equals("")) {
                                                    Intent intent = new Intent(HotOrderActivity.this, LoginActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent(HotOrderActivity.this, AdvicePayActivity.class);
                                                    intent.putExtra("moduleCode", 10510);
                                                    intent.putExtra("moduleName", "大神推荐购买");
                                                    intent.putExtra("masterId", orderList.get(postion).getMasterId());
                                                    intent.putExtra("orderNo", orderList.get(postion).getOrderNo());
                                                    // Price sent to the pay screen is per-unit money
                                                    // times 100 times multiple; for example 20 becomes
                                                    // 2000, times 10 gives 20000.
                                                    int i = orderList.get(postion).getUseMoney() * 100;
                                                    intent.putExtra("money", orderList.get(postion).getMultiple() * i);
                                                    intent.putExtra("multiple", orderList.get(postion).getMultiple());
                                                    intent.putExtra("passType", orderList.get(postion).getPassType());
                                                    startActivity(intent);
                                                }

                                            } else {
                                                CustomToast.showToast(HotOrderActivity.this, "请选择倍数", 1000);
                                            }
                                        }

                                        @Override
                                        public void onClick(int postion) {
                                            orderNo = orderList.get(postion).getOrderNo();
                                            // Asks for this order's share link with type 3; the
                                            // reply arrives in the share case above.
                                            dataPoster.postShare(mRankHandler, orderNo, 3);

                                        }

                                        @Override
                                        public void onGod(int postion) {
                                            // Opens the master's page, keyed by the row's
                                            // masterNo.
                                            String masterNo = orderList.get(postion).getMasterId();
                                            Intent intent = new Intent(HotOrderActivity.this, BigGodActivity.class);
                                            intent.putExtra("masterNo", masterNo);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    // Later replies end the refresh indicator, redraw the appended
                                    // rows and allow another load-more.
                                    new Thread() {
                                        public void run() {
                                            handler.post(runnableUi);
                                        }
                                    }.start();
                                    if (orderList.size() != 0) {
                                        adapter.notifyDataSetChanged();
                                        isLoad = false;
                                    }
                                }

                            }
                            // A page of exactly 5 rows means more may follow; any other count
                            // leaves isLoad true so scrolling stops asking, for example 3 rows
                            // ends paging. This overrides the reset above.
                            if (jsa.length() == 5) {
                                isLoad = false;
                            } else {
                                isLoad = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On a server error, its message is shown and the refresh indicator ends.
                        CustomToast.showToast(HotOrderActivity.this, mMsgHint, 1000);
                        new Thread() {
                            public void run() {
                                handler.post(runnableUi);
                            }
                        }.start();
                    }
                    break;
                //跟单
                case 8006:
                    // Follow-bet reply: success toast on code 0, otherwise the server's message.
                    if (code == 0) {
                        CustomToast.showToast(HotOrderActivity.this, "投注成功", 1000);
                    } else {
                        CustomToast.showToast(HotOrderActivity.this, mMsgHint, 1000);
                    }
                    break;
                //剪切板分享
                case 8045:
                    // Clipboard-share reply: stores the looked-up details, then offers the buy
                    // popup; a non-zero code is shown as expired.
                    if (code == 0) {
                        try {
                            JSONObject js = new JSONObject(msg.obj.toString())
                                    .getJSONObject("data");
                            betCode = js.getString("betCode");
                            orderNo = js.getString("orderNo");
                            masterId = js.getString("masterNo");
                            passType = js.getString("passType");
                            showClipPopWindow(0);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //过期
                        CustomToast.showToast(HotOrderActivity.this, "赛事已过期", 1000);
                    }
                    break;
            }
        }
    };
    /**
     * 上拉加载
     */
    Handler mLoginHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Setting add first means a reply to this request never builds the adapter.
            add = true;
            // Requests the current page, then advances page for the next load.
            dataPoster.postHotOrder(1, page++, 1, mRankHandler);
        }
    };


    /**
     * 异步加载数据
     */
    private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
        /**
         * Requests pages 1 and 2 back to back on a background thread; their replies arrive
         * separately on mRankHandler, each appending to orderList.
         */
        protected Long doInBackground(String... urls) {
            dataPoster.postHotOrder(1, page++, 1, mRankHandler);
            dataPoster.postHotOrder(1, page++, 1, mRankHandler);
            return 1l;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Long result) {
        }
    }

    /**
     * 注释：qq分享的回调
     */
    private class BaseUiListener implements IUiListener {


        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject; doComplete does nothing with it.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            // A null errorDetail is reported as QQ not installed, and any other error as a failed
            // share.
            if (e.errorDetail == null) {
                Toast.makeText(HotOrderActivity.this, "未安装qq", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(HotOrderActivity.this, "分享失败", Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(HotOrderActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }


    }
}
