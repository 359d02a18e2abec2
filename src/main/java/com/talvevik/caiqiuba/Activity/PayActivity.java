/*
 * Lets the user confirm an Alipay account and amount for a top-up, then hands off to the Alipay
 * app. The caller passes payMoney and chargeAlipay as extras, and init shows them in the two
 * fields. A text watcher on the account field toggles the pay button's colour and clickability.
 * Tapping pay reveals the pop panel, whose confirm control posts the entered account through
 * DataPoster, copies a fixed payee account to the clipboard, opens the Alipay scheme link and
 * hides the panel. The server reply arrives in mAddHandler, which shows a toast chosen by the
 * result code.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.view.PayPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements OnClickListener{
	private LinearLayout backLe;
	private TextView title,payTex,clickTex,copeTex;
	private EditText moneyTex,alipEdit;
	private PayPopupWindow popWindow;
	private LinearLayout pop;
	/**
	 * Web link whose scheme parameter hands the view intent over to the Alipay app; the confirm
	 * click uses it unchanged.
	 */
	private String url="https://ds.alipay.com/?scheme=alipays://platformapi/startapp?appId=09999988";
	private DataPoster dataPoster;
	private String chargeAlipay="";
	private int payMoney;
	private TextView alipTex;
	private ImageView delectImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		dataPoster=new DataPoster(PayActivity.this);
		initView();
		init();
	}
	private boolean isAppInstalled(Context context) {
		String packagename = "com.alipay.android.app";
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo == null?false:true;
	}
	
	public void initView(){
		moneyTex=(EditText) findViewById(R.id.money_tex);
		alipTex=(TextView) findViewById(R.id.alipay_tex);
		payTex=(TextView) findViewById(R.id.pay_tex);
		alipEdit=(EditText) findViewById(R.id.alipay_edit);
		title=(TextView) findViewById(R.id.title);
		pop=(LinearLayout) findViewById(R.id.pop);
		title.setText("支付宝充值");
		backLe=(LinearLayout) findViewById(R.id.back_le);
		clickTex=(TextView) findViewById(R.id.click_tex);
		copeTex=(TextView)findViewById(R.id.cope_tex);
		delectImg=(ImageView)findViewById(R.id.delect_img);
		clickTex.setOnClickListener(this);
		delectImg.setOnClickListener(this);
		copeTex.setTextIsSelectable(true);
		//输入框监听
		alipEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any text makes the button red and clickable, and empty text makes it grey and
				// not clickable. The cast assumes the pay button's background is a
				// GradientDrawable.
				if(s.length()>0){
					GradientDrawable myGrad = (GradientDrawable)payTex.getBackground();
                    myGrad.setColor(Color.parseColor("#ea413c"));
                    payTex.setClickable(true);
				}else{
					GradientDrawable myGrad = (GradientDrawable)payTex.getBackground();
                    myGrad.setColor(Color.parseColor("#dcdcdc"));
                    payTex.setClickable(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}	
		});
		backLe.setOnClickListener(this);
		payTex.setOnClickListener(this);
	}
	
	public void init(){
		// Without the extra, the amount defaults to 100.
		payMoney=getIntent().getIntExtra("payMoney", 100);
		chargeAlipay=getIntent().getStringExtra("chargeAlipay");
		alipEdit.setText(chargeAlipay);
		moneyTex.setText(payMoney+"");
		// This runs after setText above has fired the watcher, and after setOnClickListener in
		// initView made the button clickable. The button therefore starts not clickable until the
		// account text changes again.
		payTex.setClickable(false);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_le:
			finish();
			break;
			//支付按钮
		case R.id.pay_tex:
			// This only shows the confirmation panel; the post happens on click_tex.
			pop.setVisibility(View.VISIBLE);			
			break;
		case R.id.delect_img:
			pop.setVisibility(View.GONE);			
			break;
		case R.id.click_tex:
			// The reply goes to mAddHandler, while the lines below open Alipay without waiting for
			// it.
			dataPoster.postAddAccount(alipEdit.getText().toString(), "", 8, "", mAddHandler);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");   
			Uri content_url = Uri.parse(url);    
			intent.setData(content_url);  
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText("pay@payee.example"); 
			Toast.makeText(this, "账号已经复制到粘贴板", Toast.LENGTH_LONG).show();
			startActivity(intent);
			pop.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}
	
	Handler mAddHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// code starts at -1 so that a reply failing to parse still lands in the failure
			// branch. An unparsable reply with what 8011 shows the network-error toast and then
			// 添加失败.
			int code = -1;
			String result;
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				code = jsonObject.getInt("code");
				result = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(PayActivity.this, getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8011:
				// A reply like {"code":0,"msg":"..."} gives code 0 and the success toast; any
				// other code gives the failure toast.
				if(code==0){
					CustomToast.showToast(PayActivity.this, "添加成功", 1000);
				}else{
					CustomToast.showToast(PayActivity.this, "添加失败", 1000);
				}
				break;
			default:
				break;
			}
		}
	};
}
