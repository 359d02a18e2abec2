/*
 * Shows an activity page in a WebView and lets the user share its URL through WeChat, QQ or SMS.
 * Each time the screen comes forward, showClip reads the clipboard for marked share text, pulls
 * key/value fields from it into the activity's fields, clears the clipboard and posts the share
 * number through DataPoster. The reply reaches mLoginHandler, which stores the bet and order
 * details and opens a ClipWindow; its confirm callback reads those shared fields and, based on
 * recType, opens either the betting screen or the paid recommendation screen. onCreate must build
 * dataPoster and the SDK clients before initView and onResume use them.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.TalveVikConfig;
import com.talvevik.caiqiuba.view.ClipWindow;
import com.talvevik.caiqiuba.view.SharePopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerDetialActivity extends Activity implements View.OnClickListener {
    private LinearLayout backLe,shareLe;
    private WebView mWebView;
    private TextView titleTex;
    private String url,title;
    private IWXAPI api;
    private ImageView shareImg,home;
    /**
     * Static and reassigned by every onCreate, so it holds the client made by the most recently
     * created instance.
     */
    public static Tencent mTencent;
    private SharePopupWindow sharePopupWindow;
    /**
     * Local image path handed to the QQ share as its picture.
     */
    private String saveImg = TalveVikConfig.XUANCAIPATH + "/" + "image" +
            "/" + "icon_share.png";
    private DataPoster dataPoster;
    private String shareNo,orderNo,masterId,passType,betCode;
    /**
     * 1 selects the betting screen in the popup callback; showClip resets it to 1 for each marked
     * clip before parsing.
     */
    private int recType=1;
    public ClipboardManager mClipboardManager;
    /**
     * Read from the clipboard text; money is passed on multiplied by 100.
     */
    private int money,multiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bannerdetial);
        dataPoster = new DataPoster(this);
        mTencent = Tencent.createInstance(TalveVikConfig.QQAPPID, this);
        api = WXAPIFactory.createWXAPI(this, TalveVikConfig.WXAPPID, true);
        api.registerApp(TalveVikConfig.WXAPPID);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs when the user returns from another app, so the clipboard is checked
        // every time the page comes forward, not only on first launch.
        showClip();
    }

    public void showClip() {
        try {
            mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (mClipboardManager.getPrimaryClip() != null) {
                String s = mClipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                if (s.contains("xcty&&&")) {
                    shareNo = null;
                    recType = 1;
                    // For example, "xcty&&&shareNo&12&&recType&2&&&0" splits into "xcty",
                    // "shareNo&12&&recType&2" and "0"; the middle part then splits on "&&" into
                    // "shareNo&12" and "recType&2", and each of those splits on "&" into a key and
                    // a value.
                    String[] list = s.split("&&&");
                    // If the third segment is missing or not "0", no fields are read, but the
                    // clipboard is still cleared and the post still runs with shareNo null.
                    if (list.length > 2 && list[2].equals("0")) {
                        String[] detial = list[1].split("&&");
                        for (int i = 0; i < detial.length; i++) {
                            String[] msg = detial[i].split("&");
                            // Entries without a value are skipped and unknown keys are ignored; a
                            // key repeated later overwrites the earlier value.
                            if (msg.length > 1) {
                                if (msg[0].equals("shareNo")) {
                                    shareNo = msg[1];
                                }
                                if (msg[0].equals("orderNo")) {
                                    orderNo = msg[1];
                                }
                                if (msg[0].equals("recType")) {
                                    // A non-numeric value throws here, and the outer catch then
                                    // skips both the clipboard reset and the post.
                                    recType = Integer.parseInt(msg[1]);
                                }
                                if (msg[0].equals("money")) {
                                    money = Integer.parseInt(msg[1]);
                                }
                                if (msg[0].equals("mult")) {
                                    multiple = Integer.parseInt(msg[1]);
                                }
                            }
                        }
                    }
                    // Clearing the clip stops the next onResume from handling the same text again.
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                    // The reply arrives on mLoginHandler with what 8045; recType is sent along as
                    // parsed.
                    dataPoster.postPageShare(mLoginHandler, shareNo,recType);
                }
            }
        }catch (Exception e){}
    }

    /**
     * Created while the activity is constructed on the main thread, so replies are handled on the
     * UI thread where the popup and toasts can be shown.
     */
    Handler mLoginHandler = new Handler() {
        public void handleMessage(Message msg) {
            int code=-1;
            try {
                // code stays -1 when the body is not JSON, so such a reply falls into the else
                // branch below as well as showing the network-error toast.
                code = new JSONObject(msg.obj.toString()).getInt("code");
                new JSONObject(msg.obj.toString()).getString("msg");
            } catch (JSONException e) {
                CustomToast.showToast(BannerDetialActivity.this, getString(R.string.getcode_net_error), 1000);
            }
            // Only 8045 is handled; other what values do nothing beyond the JSON check above.
            switch (msg.what) {
                case 8045:
                    if (code==0){
                        JSONObject js = null;
                        try {
                            // data must carry all four keys; if one is missing, the fields read
                            // before it are already overwritten and no popup is shown.
                            js = new JSONObject(msg.obj.toString()).getJSONObject("data");
                            betCode=js.getString("betCode");
                            orderNo=js.getString("orderNo");
                            masterId=js.getString("masterNo");
                            passType=js.getString("passType");
                            showClipPopWindow(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {
                        CustomToast.showToast(BannerDetialActivity.this, "赛事已过期", 1000);

                    }
                    break;
            }
        }
    };

    /**
     * A new ClipWindow is built on every call, filling the root view.
     */
    public void showClipPopWindow(int postion) {
        ClipWindow delectPop = new ClipWindow(this,postion);
        delectPop.showAtLocation((View) findViewById(R.id.banner_detial),
                Gravity.FILL, 0, 0);
        delectPop.setClipPopupWindowListener(new ClipWindow.setClipPopupWindowListener() {
            @Override
            public void onDelectClick(int postion) {
                // recType comes from the last parsed clip, while betCode, orderNo, masterId and
                // passType come from the server reply.
                if (recType==1) {
                    Intent intent = new Intent(BannerDetialActivity.this, BettingActivity.class);
                    intent.putExtra("postion", 4);
                    intent.putExtra("betCode", betCode);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(BannerDetialActivity.this, AdvicePayActivity.class);
                    intent.putExtra("moduleCode", 10510);
                    intent.putExtra("moduleName", "大神推荐购买");
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("masterId", masterId);
                    // A clip value of money&5 is sent as 500.
                    intent.putExtra("money", money*100);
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

    public void initView(){
        shareLe=(LinearLayout)findViewById(R.id.share_le);
        shareLe.setVisibility(View.VISIBLE);
        shareImg=(ImageView)findViewById(R.id.share);
        home=(ImageView)findViewById(R.id.home);
        home.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        mWebView=(WebView)findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true); //支持js
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Without a WebViewClient, links clicked in the page would be handed to an external
        // browser instead of loading here.
        mWebView.setWebViewClient(new WebViewClient());
        backLe=(LinearLayout)findViewById(R.id.back_le);
        url=getIntent().getStringExtra("url");
        // The appended time makes each load's URL unique; it is joined with "&", so the incoming
        // url is expected to already have a query, such as "?id=3" becoming "?id=3&time=<millis>".
        // The shared url keeps the form without time.
        mWebView.loadUrl(url+"&time="+System.currentTimeMillis());
        titleTex=(TextView)findViewById(R.id.title);
        titleTex.setText("活动");
        backLe.setOnClickListener(this);
        // title is used only as the share title and in the SMS body; the on-screen title is fixed
        // text.
        title=getIntent().getStringExtra("title");
    }

    /**
     * The popup and its listener are built once and then reused; later calls only show it again if
     * it is hidden.
     */
    public void showSharePopWindow() {
        if (sharePopupWindow == null) {
            sharePopupWindow = new SharePopupWindow(this);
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
            sharePopupWindow.showAtLocation((View) findViewById(R.id.banner_detial),
                    Gravity.FILL, 0, 0);
        } else {
            if (!sharePopupWindow.isShowing())
                sharePopupWindow.showAtLocation((View) findViewById(R.id.banner_detial),
                        Gravity.FILL, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_le:
                finish();
                break;
            case R.id.share:
                showSharePopWindow();
                break;
            case R.id.home:
                // Together with the flags below, an existing MainActivity is brought to the top
                // with the activities above it cleared, and it receives the "name" extra of 7.
                Intent in = new Intent(this, MainActivity.class);
                in.putExtra("name",7);
                in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // addFlags keeps the flag added on the previous line.
                in.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                // Finishing here keeps this page out of the back stack.
                finish();
                break;
        }
    }

    /**
     * flag 0 shares to a chat session and any other value to the timeline; this class only passes
     * 0.
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = "这个活动挺有诚意的，我参加了你也看看";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);
        msg.setThumbImage(thumb);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time gives each request a distinct transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Shares with QQ's default type, using the loaded url as the target and the local saveImg file
     * as the picture; results go to BaseUiListener.
     */
    private void onClickShare() {
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "这个活动挺有诚意的，我参加了你也看看");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, saveImg);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "猜球吧");
        mTencent.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * onComplete casts the response to JSONObject and passes it to doComplete, which does nothing
     * here; errors and cancels show toasts.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // A null errorDetail shows the not-installed message; any other error shows the
            // generic failure message.
            if (e.errorDetail == null) {
                Toast.makeText(BannerDetialActivity.this, "未安装qq", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(BannerDetialActivity.this, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(BannerDetialActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    }

    private void sendSMS(String web) {
        // The body joins title, a period, the fixed text and url with no spaces between them.
        String smsBody = title + "." + "这个活动挺有诚意的，我参加了你也看看" + url;
        Uri smsToUri = Uri.parse("smsto:");
        // The empty smsto: address opens the messaging app with no recipient filled in, and
        // request code 1002 is used for the launch.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", smsBody);
        startActivityForResult(sendIntent, 1002);
    }

}
