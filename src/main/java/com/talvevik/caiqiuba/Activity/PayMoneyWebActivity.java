/*
 * Shows the recharge page in a WebView and bridges it to native screens. init reads the logged-in
 * user from IflySetting and the local database. It then builds the page URL from the intent's
 * phone, token and whether chargeAlipay is set, and loads it. The WebViewClient intercepts Alipay
 * links, opening them externally after copying a fixed payee account, and routes index.html links
 * back to MainActivity. The service icon opens a customer service chat through Unicorn, passing a
 * profile built from the stored record or the device ID.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.util.CommonUtil;
import com.talvevik.caiqiuba.util.IflySetting;

import org.json.JSONObject;

public class PayMoneyWebActivity extends Activity implements OnClickListener{
	private TextView title;
	private LinearLayout backLe;
	private WebView webView;
	private String userPhone,userToken;
	private String url="https://api.recharge.example/pages/user_recharge.html?userPhone=";
	private String chargeAlipay="";
	private int isAlipaySet=0;
	private DatabaseHelperCaiQiuBa databaseHelper;
	private ImageView serviceImg;
	private UserInfo userInfo;
	private String userId;
	private String photo="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paymoneyweb);
		databaseHelper=new DatabaseHelperCaiQiuBa(this);
		initView();
		init();
	}
	public void initView(){
		serviceImg=(ImageView)findViewById(R.id.service_img);
		serviceImg.setOnClickListener(this);
		backLe=(LinearLayout) findViewById(R.id.back_le);
		title=(TextView) findViewById(R.id.title);
		title.setText("充值");
		backLe.setOnClickListener(this);
		webView=(WebView)findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the Alipay link, which goes to an
				// external view intent instead. Returning false lets the WebView load every other
				// URL itself.
				if(url.indexOf("https://ds.alipay.com/?")!=-1){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");   
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText("pay@payee.example"); 
					Toast.makeText(PayMoneyWebActivity.this, "账号已经复制到粘贴板", Toast.LENGTH_LONG).show();
					startActivity(intent);
					return true;
				}else if(url.indexOf("index.html")!=-1){
					// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity
					// instance, and this one is finished as well.
					Intent i=new Intent(PayMoneyWebActivity.this, MainActivity.class);
					i.putExtra("name", 5);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
				return false;
			}
		});
	}
	public void init(){
		userId=IflySetting.getInstance().getString("USERID","");
		// An empty USERID means no stored user. userInfo then stays null and photo stays "", which
		// the service click handles by falling back to the device ID.
		if(!userId.equals("")){
			userInfo=UserInfoDBAdapter.getInstance(databaseHelper).selectUserInfoByUserId(userId);
			photo=userInfo.getUserPhone();
		}
		serviceImg.setVisibility(View.VISIBLE);
		userPhone=getIntent().getStringExtra("userPhone");
		userToken=getIntent().getStringExtra("userToken");
		chargeAlipay=getIntent().getStringExtra("chargeAlipay");
		// chargeAlipay must be present in the intent. isAlipaySet becomes 1 for any non-empty
		// value and 0 for "".
		if(chargeAlipay.equals(""))
			isAlipaySet=0;
		else
			isAlipaySet=1;
		// The time parameter makes each loaded URL differ, e.g. ...&type=0&isAlipaySet=0&time=
		// followed by the current milliseconds.
		webView.loadUrl(url+userPhone+"&deviceToken="+userToken+"&type=0&"+"isAlipaySet="+isAlipaySet+"&time="+System.currentTimeMillis());
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_le:
			finish();
			break;
		case R.id.service_img:
			//客服页面的title
			String urlTitle="猜球吧小编";
	        //咨询来源：咨询组id传""，第三个参数为自定义的来源信息
	        ConsultSource source = new ConsultSource("", "", "custom information string");
			//设置客服看到的用户资料
			YSFUserInfo userInfo = new YSFUserInfo();
			String name = "";
			String headImage="";
			//没有手机号时用设备标识作为用户Id
			if(photo.equals("")){
				// The fallback writes into the photo field, so later clicks reuse the device ID
				// without fetching it again.
				photo = CommonUtil.getDeviceId(this);
			}
			userInfo.userId = photo;
			if(userId.equals("")){
				name="临时用户";
			}else{
				name = this.userInfo.getNickName();
				headImage = this.userInfo.getUserImage();
			}

			// JSONObject.quote escapes and wraps the name, account and avatar values, so the array
			// stays valid JSON even when they contain quotes. The remaining entries carry fixed
			// keys with empty values, and mobile_phone is marked hidden.
			userInfo.data = "[" +
			        "{\"key\":\"real_name\", \"value\":"+JSONObject.quote(String.valueOf(name))+"}," +
			        "{\"key\":\"mobile_phone\", \"hidden\":true}," +
			        "{\"key\":\"email\", \"value\":\"\"}," +
			        "{\"index\":0, \"key\":\"account\", \"label\":\"账号\", \"value\":"+JSONObject.quote(photo)+"}," +
			        "{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"\"}," +
			        "{\"index\":5, \"key\":\"reg_date\", \"label\":\"注册日期\", \"value\":\"\"}," +
			        "{\"index\":7, \"key\":\"avatar\", \"label\":\"头像\", \"value\":"+JSONObject.quote(String.valueOf(headImage))+"}," +
			        "{\"index\":6, \"key\":\"last_login\", \"label\":\"上次登录时间\", \"value\":\"\"}" +
			    "]";
			Unicorn.setUserInfo(userInfo);
			// The chat screen opens only when the SDK reports the service as available; otherwise
			// the click just sets the user info.
			if (Unicorn.isServiceAvailable()) {
	            Unicorn.openServiceActivity(PayMoneyWebActivity.this, urlTitle, source);
	        }
			break;
		default:
			break;
		}
	}
}
