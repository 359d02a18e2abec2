/*
 * Shows a match-analysis web page in a WebView, with the page URL built from intent extras, and on
 * the first visit lays a three-image guide over it that the user taps through. On every resume it
 * reads the clipboard for a share text in a delimited format, stores the fields it finds, clears
 * the clipboard and calls DataPoster.postPageShare with mLoginHandler. That handler acts on
 * messages with what 8045: on success it stores the order fields and opens ClipWindow, whose
 * confirm button opens BettingActivity or AdvicePayActivity depending on recType. Script in the
 * page can also open BettingActivity through the registered JavaScript bridge.
 */
package com.talvevik.caiqiuba.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.view.ClipWindow;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class LiveDetial extends Activity implements View.OnClickListener{

	private LinearLayout livedetial;
	private WebView mWebView;
	private LinearLayout backLe;
	private TextView title;
	//预约投注
	private int frompage = 0;
	private int deviceType = 0;
	private String userToken;
	private String orderNo;
	private String matchIssue;
	private String matchNo;
	//剪切板
			public ClipboardManager mClipboardManager;
			private String shareNo;
			private String orderNoClip;
			private String betCode;
			private String masterId;
			private String passType;
			private int money;
			private int multiple;
	private int recType = 1;
	// Handler
		Handler mLoginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int code = -1;
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					code = obj.getInt("code");
					JSONObject obj1 = new JSONObject(msg.obj.toString());
					String message = obj1.getString("msg");
				} catch (JSONException e) {
					CustomToast.showToast(LiveDetial.this,
							getString(R.string.getcode_net_error), 1000);
					return;
				}
				switch (msg.what) {
				case 8045:
					if (code == 0) {
						try {
							JSONObject obj = new JSONObject(msg.obj.toString());
							JSONObject data = obj.getJSONObject("data");
							betCode = data.getString("betCode");
							orderNoClip = data.getString("orderNo");
							masterId = data.getString("masterNo");
							passType = data.getString("passType");
							showClipPopWindow(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						CustomToast.showToast(LiveDetial.this,
								"赛事已过期",
								1000);
					} 
					break;
				default:
					break;
				}
			}
		};
		/**
		 * 显示识别弹出框
		 */
		public void showClipPopWindow(int postion) {
			ClipWindow delectPop = new ClipWindow(this, postion);
			delectPop.showAtLocation((View) findViewById(R.id.livedetial), Gravity.FILL, 0, 0); 
			delectPop.setClipPopupWindowListener(new ClipWindow.setClipPopupWindowListener() {
				
				@Override
				public void onDelectClick(int postion) {
					if(recType == 1){
						Intent intent = new Intent(LiveDetial.this, BettingActivity.class);
						intent.putExtra("postion", 4);
						intent.putExtra("betCode", betCode);
						startActivity(intent);
					}else{
						Intent intent = new Intent(LiveDetial.this, AdvicePayActivity.class);
						intent.putExtra("moduleCode", 10510);
						intent.putExtra("moduleName", "大神推荐购买");
						intent.putExtra("orderNo", orderNoClip);
						intent.putExtra("masterId", masterId);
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
	private DataPoster dataPoster;
	/**
	 * The match parameters and a timestamp are appended to this base in init.
	 */
	private String url = "https://api.sportsdata.example/pages/scorelive_analyse.html?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_livedetial);
		dataPoster = new DataPoster(this);
		initView();
		init();
	}
	@Override
	public void onResume() {
		super.onResume();
			showClip();
		
	}
	/**
	 * Example: "xcty&&&shareNo&S1&&recType&2&&money&20&&mult&3&&&0" splits on "&&&" into "xcty",
	 * the field list, and "0". Only a third part equal to "0" is processed. The field list then
	 * splits on "&&" into name&value pairs, and unknown names or pairs without a value are
	 * skipped. A field missing from the clip keeps its previous value. Any exception, such as a
	 * non-numeric money value, is caught and ignored, and then the clipboard is not cleared and
	 * nothing is posted.
	 */
	public void showClip(){
		try {
			// 得到剪切板管理器
			mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (mClipboardManager.getPrimaryClip() != null) {
				String cStr = mClipboardManager.getPrimaryClip()
						.getItemAt(0).getText().toString();
				if (cStr.contains("xcty&&&")) {
					String[] clipList = cStr.split("&&&");
					if(clipList.length>2){
					if(clipList[2].equals("0")){
						String[] contList = clipList[1].split("&&");
						for (int i = 0; i < contList.length; i++) {
							String[] conts = contList[i].split("&");
							if(conts.length>1){
								if (conts[0].equals("shareNo")) {
									shareNo = conts[1];
								}
								if (conts[0].equals("orderNo")) {
									orderNoClip = conts[1];
								}
								if (conts[0].equals("recType")) {
									recType = Integer
											.parseInt(conts[1]);
								}
								if (conts[0].equals("money")) {
									money = Integer
											.parseInt(conts[1]);
								}
								if (conts[0].equals("mult")) {
									multiple = Integer
											.parseInt(conts[1]);
								}
							}
							
						}
						// The clipboard is emptied before posting so the same share is not posted
						// again on the next resume.
						mClipboardManager.setPrimaryClip(ClipData
								.newPlainText(null, ""));
						dataPoster.postPageShare(mLoginHandler, shareNo,
								recType);
					}
					}
				} 
			}
		} catch (Exception exception) {

		}
	}
	/**
	 * The "LiveDetial" preference stays false until the third guide image is tapped. Each image is
	 * sized to the screen width at a 9:16 ratio, so a 1080-pixel width gives a height of 1080/9*16
	 * = 1920.
	 */
	private void setMask() {
		boolean isread = getSharedPreferences("LiveDetial",
				MODE_PRIVATE).getBoolean("LiveDetial", false);
		// 判断第几次进入界面
		if (isread==false) {
			DisplayMetrics dm = new DisplayMetrics();
			//getWindowManager() 即 activity.getWindowManager()  
			getWindowManager().getDefaultDisplay().getMetrics(dm); 
			int wight = dm.widthPixels;
			int hight =  (int) ((float)wight/9*16);
			imageView_mask_1.setLayoutParams(new LinearLayout.LayoutParams(wight, hight));
			imageView_mask_2.setLayoutParams(new LinearLayout.LayoutParams(wight, hight));		
			imageView_mask_3.setLayoutParams(new LinearLayout.LayoutParams(wight, hight));
			imageView_mask_1.setImageBitmap(readBitMap(LiveDetial.this, R.drawable.livedetial_1));
			imageView_mask_2.setImageBitmap(readBitMap(LiveDetial.this, R.drawable.livedetial_2));
			imageView_mask_3.setImageBitmap(readBitMap(LiveDetial.this, R.drawable.livedetial_3));
			linearLayout_mask.setVisibility(View.VISIBLE);
		}else {
			linearLayout_mask.setVisibility(View.GONE);
		}
		
	}
	//蒙板
			private LinearLayout linearLayout_mask;
			private ImageView imageView_mask_1;
			private ImageView imageView_mask_2;
			private ImageView imageView_mask_3;
			 /**
			  * RGB_565 stores 2 bytes per pixel instead of 4, which lowers memory for the
			  * full-screen guide images. The stream is closed in finally even if decoding throws,
			  * and a failure on close is ignored.
			  */
			 public static Bitmap readBitMap(Context context, int resId){  
			        BitmapFactory.Options opt = new BitmapFactory.Options();  
			        opt.inPreferredConfig = Bitmap.Config.RGB_565;   
			        opt.inPurgeable = true; 
			        opt.inInputShareable = true; 
			        //获取资源图片  
			        InputStream is = context.getResources().openRawResource(resId);  
			        try {
			        	return BitmapFactory.decodeStream(is,null,opt);  
			        } finally {
			        	try {
			        		is.close();
			        	} catch (IOException e) {
			        	}
			        }
			    }
	/**
	 * The mask views must be looked up before setMask runs, because setMask sizes them and sets
	 * their images.
	 */
	@SuppressLint("NewApi") private void initView() {
		linearLayout_mask=(LinearLayout)findViewById(R.id.linearLayout_mask);
		imageView_mask_1=(ImageView)findViewById(R.id.imageView_mask_1);
		imageView_mask_2=(ImageView)findViewById(R.id.imageView_mask_2);
		imageView_mask_3=(ImageView)findViewById(R.id.imageView_mask_3);
		imageView_mask_1.setOnClickListener(this);
		imageView_mask_2.setOnClickListener(this);
		imageView_mask_3.setOnClickListener(this);
		linearLayout_mask.setOnClickListener(this);
		setMask();
		livedetial = (LinearLayout) findViewById(R.id.livedetial);
		mWebView = (WebView) findViewById(R.id.webview);
		 // 让WebView支持JavaScript脚本
		  mWebView.getSettings().setJavaScriptEnabled(true);
		  mWebView.setVerticalScrollbarOverlay(true);
		  // Page script reaches JavaScriptInterface under the name "javaScriptInterface".
		  mWebView.addJavascriptInterface(new JavaScriptInterface(), "javaScriptInterface"); 
		  mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		  mWebView.getSettings().setSupportZoom(true);
		  mWebView.getSettings().setBuiltInZoomControls(true);
		  mWebView.getSettings().setUseWideViewPort(true);
		  mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		  mWebView
					.setLayerType(
							View.LAYER_TYPE_HARDWARE,
							null);
		  livedetial
					.setLayerType(
							View.LAYER_TYPE_HARDWARE,
							null);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		title.setText("赛事分析");  
		orderNo = getIntent().getStringExtra("orderNo");
		// If the IflySetting singleton does not exist yet, it is created from this activity before
		// the token is read. A missing token reads as "".
		if (IflySetting.getInstance() != null) {
			userToken = IflySetting.getInstance().getString("USERTOKEN",
					"");
		} else {
			IflySetting.createInstance(this);
			userToken = IflySetting.getInstance().getString("USERTOKEN",
					"");
		}
		backLe.setOnClickListener(this);
	}

	/**
	 * Must run after initView, which assigns mWebView.
	 */
	private void init() {
		 matchIssue = getIntent().getStringExtra("matchIssue");
		 matchNo = getIntent().getStringExtra("matchNo");
		 frompage = getIntent().getIntExtra("frompage", 0);
		  
		  // With a plain WebViewClient set, links open inside this WebView rather than in an
		  // external browser.
		  mWebView.setWebViewClient(new WebViewClient());
		  // The extras are joined into the URL without encoding, and a missing extra appears as
		  // "null". The millisecond timestamp makes each load's URL different.
		  mWebView.loadUrl(url+"matchIssue="+matchIssue+"&matchNo="+matchNo+"&frompage="+frompage+"&deviceType=0&time="+System.currentTimeMillis());  
	}
	/**
	 * The guide advances 1 to 2 to 3. Only the tap on the third image writes the preference, so
	 * leaving partway through shows the guide again next time. A tap on linearLayout_mask itself
	 * matches no case and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_le:
			finish();
			break;
		case R.id.imageView_mask_1:
			imageView_mask_1.setVisibility(View.GONE);
			imageView_mask_2.setVisibility(View.VISIBLE);
			break;
		case R.id.imageView_mask_2:
			imageView_mask_2.setVisibility(View.GONE);
			imageView_mask_3.setVisibility(View.VISIBLE);
			break;
		case R.id.imageView_mask_3:
			imageView_mask_3.setVisibility(View.GONE);
			linearLayout_mask.setVisibility(View.GONE);
			getSharedPreferences("LiveDetial",
					MODE_PRIVATE).edit()
					.putBoolean("LiveDetial",
							true).commit();
			break;
		case R.id.continue_tex:
			Intent intent = new Intent(LiveDetial.this,
					BettingActivity.class);
			intent.putExtra("moduleCode", 10507);
			intent.putExtra("moduleName", "比分直播购买");
			startActivity(intent);
			finish();
		default:
			break;
		}
	}
	final class JavaScriptInterface {

	  @JavascriptInterface
	  public void keepBetting() {
		  Intent intent = new Intent(LiveDetial.this, BettingActivity.class);
	    // 触发activity的跳转
	    startActivity(intent);
	  }

	}
}
