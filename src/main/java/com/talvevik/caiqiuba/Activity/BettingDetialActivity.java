/*
 * Shows a bet order's detail page in a WebView and lets the user share it by WeChat, QQ or SMS.
 * initView reads the order number and rec type from the intent and loads the page. onCreate then
 * asks DataPoster for a share link, and each onResume scans the clipboard for a shared-order token
 * and, when one is found, asks DataPoster about that order. Both requests reply to
 * mUploadImagePswHandler, which stores the link in shareUrl, may restore purchase fields and open
 * ClipWindow, and queues the share popup through popupHandler. The share actions all read
 * shareUrl, so they send whatever link has arrived by then.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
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
import com.talvevik.caiqiuba.util.FileUtil;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.TalveVikConfig;
import com.talvevik.caiqiuba.view.ClipWindow;
import com.talvevik.caiqiuba.view.SharePopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BettingDetialActivity extends Activity implements View.OnClickListener {
    /**
     * Base page address; initView appends the order number and the token, recType, type and time
     * parameters to it.
     */
    private String url = "https://api.lottery-app.example/pages/user_mybet_info.html?orderNo=";
    private WebView mWebView;
    private LinearLayout backLe;
    private TextView title;
    private String orderNo;
    private String mImage;
    private ImageView img;
    private LinearLayout shareLe;
    private Handler mHandler;
    private TextView continueTex;
    private String shareNo;
    private String fileUrl = "";
    private String shareUrl = "";
    /**
     * Taken from the intent extra "state"; when it is 1, every successful share-link reply opens
     * the share popup without a tap.
     */
    private int state = 0;
    private IWXAPI api;
    /**
     * Chooses what ClipWindow's action opens: 1 leads to BettingActivity, any other value to
     * AdvicePayActivity.
     */
    private int recType;
    private String userToken;
    private DataPoster dataPoster;
    private ImageView shareImg;
    private SharePopupWindow sharePopupWindow;
    private ImageView home;
    private int money;
    private String masterId;
    private String passType;
    private int multiple;
    private String betCode;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_betdetial);
        dataPoster = new DataPoster(this);
        // mTencent is static, so each new instance of this screen replaces the one shared by all
        // instances.
        mTencent = Tencent.createInstance(TalveVikConfig.QQAPPID, this);
        api = WXAPIFactory.createWXAPI(this, TalveVikConfig.WXAPPID, true);
        api.registerApp(TalveVikConfig.WXAPPID);
        mHandler = new Handler();
        // initView must run before the postShare call below, because it is what fills orderNo and
        // recType from the intent.
        initView();


        state = getIntent().getIntExtra("state", 0);
        dataPoster.postShare(mUploadImagePswHandler, orderNo, recType);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the foreground as well as right after onCreate, so a token
        // copied in another app is picked up when the user comes back.
        showClip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A share popup still waiting in popupHandler goes with the screen.
        popupHandler.removeCallbacksAndMessages(null);
    }

    public ClipboardManager mClipboardManager;

    /**
     * 检查剪贴板中的分享内容
     */
    public void showClip() {

        // Any exception here is swallowed. A clip whose item has no text, or a non-numeric
        // recType, money or mult value, ends parsing silently, and the clipboard is then left as
        // it was.
        try {
            mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 判断剪贴板中有无内容
            if (mClipboardManager.getPrimaryClip() != null) {
                String s = mClipboardManager.getPrimaryClip().getItemAt(0).getText().toString();

                // The marker may appear anywhere in the text, and list[0] is whatever comes before
                // its first occurrence.
                if (s.contains("xcty&&&")) {
                    // Example: "xcty&&&shareNo&A1&&orderNo&B2&&recType&1&&&0" splits into "xcty",
                    // "shareNo&A1&&orderNo&B2&&recType&1" and "0"; the middle part then splits on
                    // "&&" into pairs and each pair on "&" into key and value.
                    String[] list = s.split("&&&");
                    if (list.length > 2 ) {
                        // The third segment must be exactly "0" for the pairs to be read and the
                        // order to be requested.
                        if(list[2].equals("0")){
                            String[] detial = list[1].split("&&");
                            for (int i = 0; i < detial.length; i++) {
                                String[] msg = detial[i].split("&");
                                // A pair with no value, such as "money&", splits into one piece
                                // and is skipped. Keys not listed below are ignored, and values
                                // cannot contain '&'.
                                if (msg.length > 1) {
                                    if (msg[0].equals("shareNo")) {
                                        shareNo = msg[1];
                                    }
                                    if (msg[0].equals("orderNo")) {
                                        orderNo = msg[1];
                                    }
                                    if (msg[0].equals("recType")) {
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
                            // Its reply restores the order's betCode, orderNo, masterId and
                            // passType in mUploadImagePswHandler and then opens ClipWindow.
                            dataPoster.postPageShare(mUploadImagePswHandler, shareNo, recType);
                        }
                    }

                    // Clears the clip whenever the marker was present, even if the third segment
                    // was not "0", so the same token is not handled again on the next onResume.
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));



                }
            }
        } catch (Exception e) {
        }
    }


    private void initView() {
        shareLe = (LinearLayout) findViewById(R.id.share_le);
        userId = IflySetting.getInstance().getString("USERID");
        img = (ImageView) findViewById(R.id.img);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "javaScriptInterface");
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        continueTex = (TextView) findViewById(R.id.continue_tex);
        backLe = (LinearLayout) findViewById(R.id.back_le);
        title = (TextView) findViewById(R.id.title);

        title.setText("投注详情");
        orderNo = getIntent().getStringExtra("orderNo");
        // Cache path for the page snapshot, built as image directory + "/" + orderNo + ".png"; it
        // uses the order number from the intent, not one restored later from the clipboard.
        mImage = TalveVikConfig.CAIQIUBAIMAGEPATH + "/" + this.orderNo + ".png";


        recType = getIntent().getIntExtra("recType", 0);
        userToken = IflySetting.getInstance().getString("USERTOKEN", "");
        // Example: orderNo "B2", recType 1 gives
        // "...orderNo=B2&token=<token>&recType=1&type=0&time=<ms>". The timestamp makes each load
        // a distinct URL.
        mWebView.loadUrl(url + orderNo + "&token="
                + userToken + "&recType=" + recType + "&type=0" + "&time=" + System.currentTimeMillis());

        shareLe.setVisibility(View.VISIBLE);
        shareImg = (ImageView) findViewById(R.id.share);
        home = (ImageView) findViewById(R.id.home);
        backLe.setOnClickListener(this);
        home.setOnClickListener(this);
        continueTex.setOnClickListener(this);
        shareImg.setOnClickListener(this);


    }

    /**
     * Writes the bitmap as a lossless PNG to bitName, then requests the share link again. An
     * IOException prints its trace and skips that request; a null bitmap does nothing.
     */
    private void saveImageBitmap(String bitName, Bitmap mBitmap) {
        if (mBitmap != null) {
            FileUtil.createFilePath();
            File f = new File(bitName);
            try {
                f.createNewFile();
                FileOutputStream fOut = new FileOutputStream(f);
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();

                dataPoster.postShare(mUploadImagePswHandler, orderNo, recType);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * On the popup's action, opens the purchase screen for the restored order: BettingActivity
     * with the bet code when recType is 1, otherwise AdvicePayActivity with the master, multiple
     * and pass type.
     */
    public void showClipPopWindow(int postion) {
        ClipWindow delectPop = new ClipWindow(this, postion);


        delectPop.showAtLocation(
                (View) findViewById(R.id.betdetial), Gravity.FILL, 0, 0);
        delectPop.setClipPopupWindowListener(new ClipWindow.setClipPopupWindowListener() {
            @Override
            public void onDelectClick(int postion) {
                if (recType == 1) {
                    Intent intent = new Intent(BettingDetialActivity.this, BettingActivity.class);
                    intent.putExtra("postion", 4);
                    intent.putExtra("betCode", betCode);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BettingDetialActivity.this, AdvicePayActivity.class);
                    intent.putExtra("moduleCode", 10510);
                    intent.putExtra("moduleName", "大神推荐购买");
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("masterId", masterId);
                    // Sent scaled by 100; example: money 5 from the clipboard is passed as 500.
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
     * Builds the popup and its listener only once and reuses it. A popup already on screen is not
     * shown a second time, even if both the tap and a delayed popupHandler message ask for it.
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
            sharePopupWindow.showAtLocation((View) findViewById(R.id.betdetial), Gravity.FILL, 0, 0);
        } else {
            if (!sharePopupWindow.isShowing()) {
                sharePopupWindow.showAtLocation((View) findViewById(R.id.betdetial), Gravity.FILL, 0, 0);
            }
        }

    }

    /**
     * The bitmap takes the size of the whole page content, not just the visible view, at 4 bytes
     * per pixel; a 1080×5000 page needs about 21.6 MB.
     */
    private Bitmap captureWebView(WebView webView) {
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }


    /**
     * 等网页显示完整后截图保存，未就绪时每1.5秒重试
     */
    public void upLoad() {
        // Reposts itself every 1500 ms until the WebView is laid out larger than 400 px both ways,
        // then captures it once and stops. Each call to upLoad starts its own runnable.
        Runnable showPopWindowRunnable = new Runnable() {
            @Override
            public void run() {

                if (mWebView != null && mWebView.getWidth() > 400 && mWebView.getHeight() > 400) {
                    saveImageBitmap(mImage,
                            captureWebView(mWebView));
                    mHandler.removeCallbacks(this);
                } else {
                    mHandler.postDelayed(this, 1500);
                }

            }
        };

        mHandler.post(showPopWindowRunnable);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.continue_tex:
                Intent intent = new Intent(this, BettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.back_le:
                finish();
                break;
            case R.id.share:
                // Marks the share as user-requested, so any later successful share-link reply also
                // opens the popup after one second.
                click = true;
                showSharePopWindow();
                break;
            case R.id.home:
                Intent in = new Intent(this, MainActivity.class);
                in.putExtra("name", 7);
                // Together with CLEAR_TOP, this reuses a running MainActivity and closes the
                // activities above it instead of stacking a new copy; extra "name" 7 is passed
                // along.
                in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
                break;
        }
    }

    /**
     * 微信分享
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "这次一定红";
        msg.description = "我千挑万选的单，给你瞅瞅" + shareUrl;
        String mUserImage = TalveVikConfig.CAIQIUBAIMAGEPATH + "/" + userId + ".png";
        Bitmap thumb;
        if (FileUtil.checkFile(mUserImage)) {
            thumb = BitmapFactory.decodeFile(mUserImage);
        } else {
            thumb = BitmapFactory.decodeResource(getResources(), R.drawable.user_photo);
        }
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The send time serves as a distinct transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }


    public static Tencent mTencent;

    /**
     * Shares shareUrl to QQ as a default-type link. The preview image is the stored user image
     * address, or a fixed image when none is stored.
     */
    private void onClickShare() {
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "这次一定红");
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "我千挑万选的单，给你瞅瞅"+shareUrl);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        String url = IflySetting.getInstance().getString("USERIMAGE", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "猜球吧");
        mTencent.shareToQQ(this, params, new BaseUiListener());
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {
            Toast.makeText(BettingDetialActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError e) {
            // A missing errorDetail is taken as QQ not being installed; any other error shows a
            // general failure message.
            if (e.errorDetail == null) {
                Toast.makeText(BettingDetialActivity.this, "未安装qq", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(BettingDetialActivity.this, "分享失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onComplete(Object response) {
            // Casts the response to JSONObject; doComplete does nothing with it.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

    }

    boolean click = false;
    /**
     * Message 0 opens the share popup; senders post it after a one-second delay.
     */
    private Handler popupHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showSharePopWindow();
                    break;
            }
        }
    };
    Handler mUploadImagePswHandler = new Handler() {
        public void handleMessage(Message msg) {
            // If the reply is not valid JSON or lacks code, code stays -1 and a network error
            // toast appears. For reply 8045 that also shows the expired-match toast, and no share
            // link is stored.
            int code = -1;
            try {
                code = new JSONObject(msg.obj.toString()).getInt("code");
                String error = new JSONObject(msg.obj.toString()).getString("msg");
            } catch (JSONException e1) {
                CustomToast.showToast(BettingDetialActivity.this, getString(R.string.getcode_net_error), 1000);
            }
            // Reply 8044 only falls through to the share-link step. Reply 8045 also restores the
            // purchase fields first, and any other what value returns here without touching
            // shareUrl.
            switch (msg.what) {
                case 8044:
                    break;

                //恢复购买
                case 8045:
                    if (code == 0) {
                        try {

                            JSONObject js =
                                    new JSONObject(msg.obj.toString())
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
                        CustomToast.showToast(BettingDetialActivity.this, "赛事已过期", 1000);
                    }
                    break;

                default:
                    return;
            }

            // 获取分享链接
            if (code == 0) {
                try {

                    JSONObject js =
                            new JSONObject(msg.obj.toString())
                                    .getJSONObject("data");
                    // The share link arrives in data.memo, and every WeChat, QQ and SMS share
                    // reads it from shareUrl.
                    shareUrl = js.getString("memo");
                    // The popup is queued when the intent's state is 1 or the share icon has been
                    // tapped, and on every such reply after that.
                    if (state == 1) {
                        popupHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        if (click) {
                            popupHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

        ;
    };



    /**
     * 系统短信
     */
    private void sendSMS(String webUrl) {
        // The message text comes from shareUrl; the webUrl argument plays no part in it.
        String smsBody = "这次一定红!我千挑万选的单，给你瞅瞅" + shareUrl;
        // An "smsto:" address with no number opens the SMS composer for the user to pick a
        // recipient; the result arrives under request code 1002.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", smsBody);
        startActivityForResult(sendIntent, 1002);
    }


    final class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * 网页调用，打开继续投注页面
         */
        @JavascriptInterface
        public void keepBetting(final String url1) {
            Intent intent = new Intent(mContext, BettingWebActivity.class);
            // url1 is appended to the pages path as given and "&time=" follows it, so url1 must
            // already carry its "?" query part; example: "bet.html?id=3" becomes
            // ".../pages/bet.html?id=3&time=<ms>".
            String url = "http://api.lottery-app.example/pages/" + url1 + "&time=" + System.currentTimeMillis();
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
}
