/*
 * Shows the real-name verification form and submits it together with a withdrawal account and a
 * password. Each resume refreshes the user record from the server. mLoginHandler stores that
 * record in the local table and in settings, and only then calls init. init fills in the masked
 * phone and, when the intent extra state is 1, switches to a read-only view of the stored name, ID
 * card and account. The account is chosen on the NewBank screen and comes back as an EventBus
 * BankEvent. mAuthenHandler stores an accepted submission locally and closes the screen.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.Bank;
import com.talvevik.caiqiuba.entity.BankEvent;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CommonUtil;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealNameActivity extends Activity implements OnClickListener {

	private EditText realnameEdit;
	private EditText idCardEdit;
	private LinearLayout backLe;
	private TextView title;
	private TextView confirmTex;
	/**
	 * Sends the profile refresh; dataposter below sends the verification form.
	 */
	private DataPoster dataPoster;
	private DataPoster dataposter;
	private UserInfo userInfo;
	private String userID;
	private String realName;
	private String idCard;
	/**
	 * Read from the intent in init: 1 shows the stored verification read-only, and any other value
	 * leaves the form editable.
	 */
	private int state;
	private EditText pswEdit;
	private TextView endTex;
	private LinearLayout modificationLe;
	private String userPhone = "";
	private TextView userPhoneText;
	private TextView drawAccountTex;
	private TextView accountTypeTex;
	private RelativeLayout drawRe;
	private String account;
	private String openBank = "";
	/**
	 * Passed to NewBank as extra index: 0 after a 支付宝 account was chosen, 1 after a bank account,
	 * or in state 1 when no account is set or one is shown.
	 */
	private int index = 0;
	private Bank showBank;
	private DatabaseHelperCaiQiuBa databaseHelper = new DatabaseHelperCaiQiuBa(
			this);
	private String bankList;
	/**
	 * Stays -1 until an account comes from a BankEvent or from the stored bank list; onClick
	 * refuses to submit while it is -1 or less.
	 */
	private int accountType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dataPoster = new DataPoster(RealNameActivity.this);
		setContentView(R.layout.activity_realname);
		// Paired with unregister in onDestroy, so BankEvents posted while this screen exists reach
		// onEventBackgroundThread.
		EventBus.getDefault().register(this);// 订阅
		dataposter = new DataPoster(RealNameActivity.this);
		userInfo = new UserInfo();
		initView();
	}

	public void onResume() {
		super.onResume();
		onRefresh();
	}

	private void onRefresh() {
		new AsyncTask<Void, Void, Void>() {
			// The reply comes back through mLoginHandler, which was created on the main thread, so
			// its handling runs there and not on this worker.
			protected Void doInBackground(Void... params) {
				userID = IflySetting.getInstance().getString("USERID", "");
				// Without a stored user id no refresh is sent and init never runs, so the form
				// stays empty.
				if ((!userID.equals(""))) {
					dataPoster.postReFresh(mLoginHandler);
				}
				return null;

			}

			@Override
			protected void onPostExecute(Void result) {

			}
		}.execute();

	}

	Handler mLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int code = -1;
			String mMsgHint = "";
			try {
				// code stays -1 for an unparsable reply, which sends case 8004 to its toast with
				// an empty hint.
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = (new JSONObject(msg.obj.toString())).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(RealNameActivity.this, RealNameActivity.this
						.getString(R.string.getcode_net_error),
						1000);
			}
			switch (msg.what) {
			case 8004:
				if (code == 0) {
					JSONObject js;
					try {
						// Every key below is required: getString, getInt and getDouble throw
						// JSONException for a missing key, which skips the rest, including init.
						js = new JSONObject(msg.obj.toString())
								.getJSONObject("data");
						userInfo.setAuthentication(js
								.getInt("isAuthentication"));
						userInfo.setDeveiceToken(js.getString("deveiceToken"));
						userInfo.setUserAccountMoney(js
								.getString("userAccountMoney"));
						userInfo.setUserId(js.getString("userId"));
						userInfo.setUserImage(js.getString("userImage"));
						userInfo.setUserIntegral(js.getInt("userIntegral"));
						userInfo.setUserName(js.getString("userName"));
						userInfo.setNickName(js.getString("nickName"));
						userInfo.setUserPhone(js.getString("userPhone"));
						userInfo.setUserRedpackets(js.getInt("giftNum"));
						userInfo.setUserRealName(js.getString("realName"));
						userInfo.setCardNo(js.getString("cardNo"));
						userInfo.setBankList(js.getString("bankList"));
						userInfo.setNoDisturb(js.getString("noDisturb"));
						userInfo.setNotices(js.getString("notices"));
						userInfo.setCanDrawMoney(js.getDouble("canDrawMoney"));
						userInfo.setChargeAlipay(js.getString("chargeAlipay"));

						UserInfoDBAdapter.getInstance(databaseHelper)
								.insertUserInfoData(userInfo);
						IflySetting iflySetting = IflySetting.getInstance();
						iflySetting.setSetting("USERID", js.getString("userId"));
						iflySetting.setSetting("USERTOKEN",
								js.getString("deveiceToken"));
						iflySetting.setSetting("USERACCOUNT",
								js.getString("userAccountMoney"));
						iflySetting.setSetting("USERIMAGE",
								js.getString("userImage"));
						iflySetting.setSetting("CHARGEALIPAY",
								js.getString("chargeAlipay"));
						// init must follow the copying above because it reads the phone, card
						// number and bank list from userInfo.
						init();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(RealNameActivity.this, mMsgHint,
							1000);
				}
				break;
			}
		}
	};

	/**
	 * greenrobot EventBus calls a method with this name on a background thread, so the view
	 * updates are posted to the UI thread. Type 0 shows 支付宝 with the event's getAlipay value; any
	 * other type shows the open bank and the bank account.
	 */
	public void onEventBackgroundThread(final BankEvent event) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (event.getAccountType() == 0) {
					accountTypeTex.setText("支付宝");
					account = event.getAlipay();
					accountType = event.getAccountType();
					drawAccountTex.setText(account);
					index = 0;
				} else {
					account = event.getBankAccount();
					accountType = event.getAccountType();
					openBank = event.getOpenBank();
					accountTypeTex.setText(openBank);
					drawAccountTex.setText(account);
					index = 1;
				}
			}
		});
	}

	/**
	 * Binds views and click listeners only; filling them with user data waits for init, after the
	 * refresh.
	 */
	public void initView() {
		drawRe = (RelativeLayout) findViewById(R.id.draw_re);
		pswEdit = (EditText) findViewById(R.id.psw_edit);
		userPhoneText = (TextView) findViewById(R.id.user_phone);
		realnameEdit = (EditText) findViewById(R.id.realname_edit);
		accountTypeTex = (TextView) findViewById(R.id.accounttype_tex);
		drawAccountTex = (TextView) findViewById(R.id.draw_txt);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		confirmTex = (TextView) findViewById(R.id.confirm_tex);
		endTex = (TextView) findViewById(R.id.end_tex);
		idCardEdit = (EditText) findViewById(R.id.idcard_edit);
		modificationLe = (LinearLayout) findViewById(R.id.modification_le);
		title.setText("实名认证");
		backLe.setOnClickListener(this);
		drawRe.setOnClickListener(this);
		confirmTex.setOnClickListener(this);
		
	}

	public void init() {
		userID = IflySetting.getInstance().getString("USERID");
		userPhone = userInfo.getUserPhone();
		state = getIntent().getIntExtra("state", 0);
		// Keeps the first four characters and the 9th to 11th characters, e.g. 01234567890 becomes
		// 0123****890; the phone must be at least 11 characters long.
		userPhoneText.setText(userPhone.substring(0, 4) + "****"
				+ userPhone.substring(8, 11));
		if (state == 1) {
			idCard = userInfo.getCardNo();
			realName = userInfo.getUserRealName();
			realnameEdit.setText(realName);
			// Keeps the first six and last three characters with nine asterisks between, e.g.
			// 123456789012345678 becomes 123456*********678, then locks the field.
			idCardEdit.setText((idCard.substring(0, 6)) + "*********"
					+ idCard.substring(idCard.length() - 3, idCard.length()));
			idCardEdit.setEnabled(false);

			if (userInfo.getBankList() == null
					|| userInfo.getBankList().equals("")) {
				accountTypeTex.setText("去设置");
				drawAccountTex.setText("");
				index = 1;
			} else {
				// ListUtil picks the account to show from the stored list; an entry with no
				// account number still prompts 去设置 and leaves index unchanged.
				showBank = ListUtil.getShowBank(userInfo.getBankList());
				accountType = showBank.getAccountType();
				account = showBank.getBankAccount();
				if (showBank.getBankAccount() == null
						|| showBank.getBankAccount().equals("")) {
					drawAccountTex.setText("");
					accountTypeTex.setText("去设置");
				} else {
					index = 1;
					drawAccountTex.setText(account);
					accountTypeTex.setText(showBank.getOpenBank());
				}
			}
			// In read-only mode the password row, end text and confirm button are hidden, and the
			// modification row opens UpdatePswActivity.
			modificationLe.setVisibility(View.VISIBLE);
			pswEdit.setVisibility(View.GONE);
			endTex.setVisibility(View.GONE);
			modificationLe.setOnClickListener(this);
			confirmTex.setVisibility(View.GONE);
		}

		backLe.setOnClickListener(this);
		drawRe.setOnClickListener(this);
		confirmTex.setOnClickListener(this);
	}

	Handler mAuthenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int code = -1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = (new JSONObject(msg.obj.toString())).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(RealNameActivity.this, RealNameActivity.this
						.getString(R.string.getcode_net_error),
						1000);
			}
			switch (msg.what) {
			case 8010:
				if (code == 0) {
					// The chosen account is stored as a one-element JSON array holding account,
					// open bank and type, with isSelect set to 1.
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
					// the menu reads the verification from the stored user
					userInfo.setAuthentication(1);
					UserInfoDBAdapter.getInstance(databaseHelper).insertUserInfoData(userInfo);
					// Name, ID card and account list are written for userID after the insert, so
					// the stored row ends up with the submitted values.
					UserInfoDBAdapter
							.getInstance(databaseHelper)
							.updateRealByUserId(
									realnameEdit.getText().toString(),
									idCardEdit.getText().toString(),
									jsr.toString(), userID);
					finish();
				} else {
					CustomToast.showToast(RealNameActivity.this, mMsgHint,
							1000);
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_le:
			finish();
			break;
		case R.id.confirm_tex:
			// Checks run in this order and stop at the first failure: name, ID card present, ID
			// card exactly 18 characters, an account chosen, password present, password made only
			// of letters and digits.
			if (CommonUtil.isEditEmpty(realnameEdit, RealNameActivity.this)) {
				Toast.makeText(RealNameActivity.this, "请填写真实姓名！",
						Toast.LENGTH_LONG).show();
			} else if (CommonUtil.isEditEmpty(idCardEdit, RealNameActivity.this)) {
				Toast.makeText(RealNameActivity.this, "请填写身份证号",
						Toast.LENGTH_LONG).show();
			} else if (idCardEdit.getText().length() != 18) {
				Toast.makeText(RealNameActivity.this, "请填写正确的身份证格式",
						Toast.LENGTH_LONG).show();
			} else if (accountType<=-1) {
				Toast.makeText(RealNameActivity.this, "请选择提款账户",
						Toast.LENGTH_LONG).show();
			} else if (CommonUtil.isEditEmpty(pswEdit, RealNameActivity.this)) {
				Toast.makeText(RealNameActivity.this, "请填写提款密码",
						Toast.LENGTH_LONG).show();
			} else if(!CommonUtil.isLetterDigit(pswEdit.getText().toString())){
				CustomToast.showToast(this, "密码只能包含数字和字母", 1000);
			} else {
				dataposter.postAuthen(realnameEdit.getText().toString(), idCardEdit
						.getText().toString(), pswEdit.getText().toString(), account,
						openBank, accountType, mAuthenHandler);
			}
			break;
		case R.id.draw_re:
			// NewBank receives the real name, so the account picker opens only once a name is
			// typed; its choice returns as a BankEvent.
			if (CommonUtil.isEditEmpty(realnameEdit, RealNameActivity.this)) {
				Toast.makeText(RealNameActivity.this, "请填写真实姓名！",
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(RealNameActivity.this, NewBank.class);
				intent.putExtra("realName", realnameEdit.getText().toString());
				intent.putExtra("index", index);

				startActivity(intent);
			}
			break;
		case R.id.modification_le:
			Intent intent = new Intent(RealNameActivity.this,
					UpdatePswActivity.class);
			// UpdatePswActivity gets type 2 and the phone number from the refreshed userInfo.
			intent.putExtra("type", 2);
			intent.putExtra("userPhone", userInfo.getUserPhone());
			startActivity(intent);
			break;
		}
	}
}
