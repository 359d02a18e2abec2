/*
 * Collects the withdrawal account and password. The account row opens NewBank, whose choice
 * returns here as a BankEvent on EventBus; confirm sends the name, ID number, password and account
 * through postAuthen. On code 0 the reply handler stores the account locally with the real name
 * and ID under the current USERID, then opens DrawMoneyActivity and finishes. onCreate registers
 * with EventBus and onDestroy unregisters, so events reach this screen only while it exists.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.BankEvent;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CommonUtil;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of the identity check before withdrawing: with the name and ID number from
 * AuthenticationActivity, choose the withdrawal account and set the withdrawal password
 * (base/authen.do, as RealNameActivity does), then go on to the withdrawal.
 */
public class VerificationActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLe;
	private TextView title;
	private TextView realNameTex;
	private RelativeLayout drawRe;
	private TextView accountTypeTex;
	private TextView drawAccountTex;
	private EditText pswEdit;
	private TextView confirmTex;
	private DataPoster dataPoster;
	/**
	 * The database helper is built at field initialisation with this activity as its context.
	 */
	private DatabaseHelperCaiQiuBa databaseHelper = new DatabaseHelperCaiQiuBa(this);
	private String realName;
	private String idCard;
	private String account;
	/**
	 * openBank stays empty for an account of type 0; it is filled only when a bank account is
	 * chosen.
	 */
	private String openBank = "";
	/**
	 * -1 means no account has been chosen yet, and confirm refuses to submit while it is -1 or
	 * below.
	 */
	private int accountType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verification);
		EventBus.getDefault().register(this);// 订阅
		dataPoster = new DataPoster(this);
		realName = getIntent().getStringExtra("realName");
		idCard = getIntent().getStringExtra("idCard");
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		title.setText("身份验证");
		realNameTex = (TextView) findViewById(R.id.realname_tex);
		realNameTex.setText(realName + "  " + idCard);
		drawRe = (RelativeLayout) findViewById(R.id.draw_re);
		accountTypeTex = (TextView) findViewById(R.id.accounttype_tex);
		drawAccountTex = (TextView) findViewById(R.id.draw_txt);
		pswEdit = (EditText) findViewById(R.id.psw_edit);
		confirmTex = (TextView) findViewById(R.id.confirm_tex);
		backLe.setOnClickListener(this);
		drawRe.setOnClickListener(this);
		confirmTex.setOnClickListener(this);
	}

	/**
	 * The account chosen on NewBank (accountType 0 = Alipay).
	 */
	public void onEventBackgroundThread(final BankEvent event) {
		// Events arrive on a background thread. The fields and views are changed through
		// runOnUiThread, so they are written on the same thread that reads them in onClick.
		runOnUiThread(new Runnable() {
			public void run() {
				accountType = event.getAccountType();
				// Type 0 takes the getAlipay value and clears openBank, so a bank name chosen
				// earlier is not sent with it. Any other type takes the bank account and shows the
				// opening bank as its label.
				if (accountType == 0) {
					account = event.getAlipay();
					openBank = "";
					accountTypeTex.setText("支付宝");
				} else {
					account = event.getBankAccount();
					openBank = event.getOpenBank();
					accountTypeTex.setText(openBank);
				}
				drawAccountTex.setText(account);
			}
		});
	}

	Handler mAuthenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int code = -1;
			String mMsgHint = "";
			try {
				// If the reply cannot be parsed, code stays -1 and the 8010 case shows the failure
				// toast with an empty hint.
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(VerificationActivity.this, getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8010:
				if (code == 0) {
					// The local record is a one-element array, for example
					// [{"bankNo":account,"bankName":"","accountType":0,"isSelect":1}]; isSelect 1
					// marks that account as the chosen one.
					JSONObject jso = new JSONObject();
					JSONArray jsr = new JSONArray();
					try {
						jso.put("bankNo", account);
						jso.put("bankName", openBank);
						jso.put("accountType", accountType);
						jso.put("isSelect", 1);
						jsr.put(jso);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The row to update is found by the stored USERID, read with "" as the default
					// when none is stored.
					UserInfoDBAdapter.getInstance(databaseHelper).updateRealByUserId(realName, idCard, jsr.toString(),
							IflySetting.getInstance().getString("USERID", ""));
					startActivity(new Intent(VerificationActivity.this, DrawMoneyActivity.class));
					finish();
				} else {
					CustomToast.showToast(VerificationActivity.this, mMsgHint, 1000);
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);// 取消订阅
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_le:
			finish();
			break;
		case R.id.draw_re:
			Intent intent = new Intent(this, NewBank.class);
			// NewBank receives the real name; the chosen account comes back only through
			// onEventBackgroundThread.
			intent.putExtra("realName", realName);
			startActivity(intent);
			break;
		case R.id.confirm_tex:
			// The checks stop at the first failure: no account, empty password, password not
			// letters and digits.
			if (accountType <= -1) {
				CustomToast.showToast(this, "请选择提款账户", 1000);
			} else if (CommonUtil.isEditEmpty(pswEdit, this)) {
				CustomToast.showToast(this, "请填写提款密码", 1000);
			} else if (!CommonUtil.isLetterDigit(pswEdit.getText().toString())) {
				CustomToast.showToast(this, "密码只能包含数字和字母", 1000);
			} else {
				dataPoster.postAuthen(realName, idCard, pswEdit.getText().toString(), account, openBank, accountType,
						mAuthenHandler);
			}
			break;
		}
	}
}
