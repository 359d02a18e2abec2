/*
 * Recharge amount picker. initView binds eight preset amount labels that each write a fixed sum
 * into the amount field, shows the balance passed as userAccountMoney, and reads chargeAlipay.
 * Tapping the Alipay row branches on chargeAlipay. When it is empty, the typed amount is parsed
 * and forwarded to PayActivity together with chargeAlipay. Otherwise the Alipay link opens
 * directly and a fixed payee account is copied to the clipboard. The weixin row is looked up but
 * gets no listener here.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevik.caiqiuba.R;

public class PayMoneyActivity extends Activity implements OnClickListener{
	private LinearLayout backLe;
	private TextView title,moneyA,moneyB,moneyC,moneyD,moneyE,moneyF,moneyG,moneyH,useraccountTex;
	private EditText moneyEdit;
	private RelativeLayout alipayRe,weixinRe;
	private String url="https://ds.alipay.com/?scheme=alipays://platformapi/startapp?appId=09999988";
	private String chargeAlipay="";
	/**
	 * Shown verbatim as the balance text and never parsed.
	 */
	private String userAccountMoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paymoney);
		initView();
	}
	
	public void initView(){
		backLe=(LinearLayout) findViewById(R.id.back_le);
		title=(TextView) findViewById(R.id.title);
		title.setText("充值");
		moneyA=(TextView) findViewById(R.id.money_a);
		moneyB=(TextView) findViewById(R.id.money_b);
		moneyC=(TextView) findViewById(R.id.money_c);
		moneyD=(TextView) findViewById(R.id.money_d);
		moneyE=(TextView) findViewById(R.id.money_e);
		moneyF=(TextView) findViewById(R.id.money_f);
		moneyG=(TextView) findViewById(R.id.money_g);
		moneyH=(TextView) findViewById(R.id.money_h);
		useraccountTex=(TextView) findViewById(R.id.useraccount_tex);
		moneyEdit=(EditText) findViewById(R.id.money_edit);
		alipayRe=(RelativeLayout) findViewById(R.id.alipay_re);
		weixinRe=(RelativeLayout) findViewById(R.id.wexin_re);
		chargeAlipay=getIntent().getStringExtra("chargeAlipay");
		userAccountMoney=getIntent().getStringExtra("userAccountMoney");
		useraccountTex.setText(userAccountMoney);
		backLe.setOnClickListener(this);
		alipayRe.setOnClickListener(this);
		moneyA.setOnClickListener(this);
		moneyB.setOnClickListener(this);
		moneyC.setOnClickListener(this);
		moneyD.setOnClickListener(this);
		moneyE.setOnClickListener(this);
		moneyF.setOnClickListener(this);
		moneyG.setOnClickListener(this);
		moneyH.setOnClickListener(this);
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
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_le:
			finish();
			break;
		case R.id.alipay_re:
			// chargeAlipay is replaced from the intent in initView, overriding the "" default. An
			// empty value sends the user to PayActivity to enter an account.
			if(chargeAlipay.equals("")){
				int payMoney;
				try {
					// Input such as "", "50.5" or a value above Integer.MAX_VALUE throws here. The
					// break inside the catch then leaves the switch, so nothing is started.
					payMoney=Integer.parseInt(moneyEdit.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent i=new Intent(PayMoneyActivity.this, PayActivity.class);
				i.putExtra("payMoney",  payMoney);
				i.putExtra("chargeAlipay", chargeAlipay);
				startActivity(i);
			}else{
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");   
				Uri content_url = Uri.parse(url);  
				intent.setData(content_url);
				// The link opens before the clipboard copy, and the toast tells the user the payee
				// account was copied.
				startActivity(intent);
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText("pay@payee.example"); 
				Toast.makeText(this, "账号已经复制到粘贴板", Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.money_a:
			// Presets only fill the field as text; they are parsed like typed input when the
			// Alipay row is tapped.
			moneyEdit.setText("50");
			break;
		case R.id.money_b:
			moneyEdit.setText("200");
			break;
		case R.id.money_c:
			moneyEdit.setText("500");
			break;
		case R.id.money_d:
			moneyEdit.setText("1000");
			break;
		case R.id.money_e:
			moneyEdit.setText("1500");
			break;
		case R.id.money_f:
			moneyEdit.setText("2000");
			break;
		case R.id.money_g:
			moneyEdit.setText("3000");
			break;
		case R.id.money_h:
			moneyEdit.setText("5000");
			break;

		default:
			break;
		}
	}
}
