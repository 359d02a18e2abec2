/*
 * Runs a withdrawal screen that fetches a fresh user profile on every resume, then lets the user
 * request a withdrawal to the selected bank account. onRefresh posts a profile request, and the
 * reply reaches mLoginHandler as message 8004. That handler fills userInfo, saves it to the
 * database and settings, then calls init to show the withdrawable balance and account. Confirm
 * checks the inputs and posts a draw request, whose reply reaches mDrawHandler as message 8013.
 * Success opens DrawSucessActivity; failure shows the server message in a popup.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.Bank;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CommonUtil;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.view.DrawWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawMoneyActivity extends Activity implements View.OnClickListener {
	private TextView accountTypeTex, drawAccountTex;
	private RelativeLayout drawRe;
	private LinearLayout backLe;
	private TextView confirmTex;
	private TextView canDrawMoneyTex;
	private TextView forgetPswTex;
	private EditText drawMoneyEdit;
	private EditText drawPswEdit;
	private DatabaseHelperCaiQiuBa databaseHelper = new DatabaseHelperCaiQiuBa(
			this);
	/**
	 * -1 means no withdrawal account; confirm refuses to submit until init sets this from the
	 * selected bank.
	 */
	private int accountType = -1;
	/**
	 * Passed to NewBank as the "index" extra; init sets it to 1 on both of its branches.
	 */
	private int index = 0;
	private Bank selectedBank;

	private String account;
	private DataPoster dataPoster;
	/**
	 * Stays null until init runs after a successful refresh. init sets accountType in the same
	 * pass, so confirm reaches the comparison only once an account has been set.
	 */
	private Double canDrawMoney;
	private Double drawMoney;
	private String openBank = "";
	private String userID;
	private UserInfo userInfo;
	private String photo = "";
	private TextView title;
	private ImageView serviceImg;
	/**
	 * Stops a second draw request while one is pending: it becomes 1 after posting and drops back
	 * to 0 only when the server reports a failure.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dataPoster = new DataPoster(this);
		setContentView(R.layout.activity_drawmoney);
		initView();
		// Starts empty; only mLoginHandler fills it, before it calls init.
		userInfo = new UserInfo();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	DrawWindow drawWindow;

	/**
	 * Shows the message as a full-screen popup over R.id.draw. If a popup is already showing, the
	 * new message is dropped; a dismissed popup is replaced by a new instance. Both listener
	 * callbacks do nothing.
	 */
	public void showDrawPopWindow(String text) {
		if (drawWindow == null) {
			drawWindow = new DrawWindow(this, text);
			drawWindow.showAtLocation((View) findViewById(R.id.draw),
					Gravity.FILL, 0, 0);
			drawWindow
					.setClipPopupWindowListener(new DrawWindow.setClipPopupWindowListener() {

						@Override
						public void onDelectClick() {
						}

						@Override
						public void onCancleClick() {
						}
					});
		} else if (!drawWindow.isShowing()) {
			drawWindow = new DrawWindow(this, text);
			drawWindow.showAtLocation((View) findViewById(R.id.draw),
					Gravity.FILL, 0, 0);
			drawWindow
					.setClipPopupWindowListener(new DrawWindow.setClipPopupWindowListener() {
						@Override
						public void onDelectClick() {
						}

						@Override
						public void onCancleClick() {
						}
					});
		}
	}

	public void initView() {
		serviceImg = (ImageView) findViewById(R.id.service_img);
		serviceImg.setOnClickListener(this);
		accountTypeTex = (TextView) findViewById(R.id.accounttype_tex);
		drawAccountTex = (TextView) findViewById(R.id.draw_txt);
		drawRe = (RelativeLayout) findViewById(R.id.draw_re);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		confirmTex = (TextView) findViewById(R.id.confirm_tex);
		canDrawMoneyTex = (TextView) findViewById(R.id.candrawmoney_tex);
		forgetPswTex = (TextView) findViewById(R.id.forgetpsw_tex);
		drawMoneyEdit = (EditText) findViewById(R.id.drawmoney_edit);
		drawPswEdit = (EditText) findViewById(R.id.drawpsw_edit);
		title = (TextView) findViewById(R.id.title);
		title.setText("提款");
		backLe.setOnClickListener(this);
		drawRe.setOnClickListener(this);
		confirmTex.setOnClickListener(this);
		forgetPswTex.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume means returning from NewBank or ForgetPswActivity shows the
		// updated bank account and balance.
		onRefresh();
	}

	public void init() {
		canDrawMoney = userInfo.getCanDrawMoney();
		canDrawMoneyTex.setText(canDrawMoney + "");
		databaseHelper = new DatabaseHelperCaiQiuBa(this);
		dataPoster = new DataPoster(this);
		userID = IflySetting.getInstance().getString("USERID");
		serviceImg.setVisibility(View.VISIBLE);
		// photo holds the user's phone number and later serves as the ForgetPswActivity extra and
		// the customer-service user id.
		if (!userID.equals("")) {
			photo = userInfo.getUserPhone();
		}
		// bankList is a string; ListUtil.getShowBank picks the bank to display. A bank without an
		// account number shows the set-up prompt and an empty account field.
		if (userInfo.getBankList() != null
				&& !userInfo.getBankList().equals("")) {
			selectedBank = ListUtil.getShowBank(userInfo.getBankList());
			accountType = selectedBank.getAccountType();
			account = selectedBank.getBankAccount();
			if (account != null && !account.equals("")) {
				drawAccountTex.setText(account);
				accountTypeTex.setText(selectedBank.getOpenBank());
			} else {
				drawAccountTex.setText("");
				accountTypeTex.setText("去设置");
			}
			index = 1;
		} else {
			accountTypeTex.setText("去设置");
			drawAccountTex.setText("");
			index = 1;
		}
	}
	
	private void onRefresh() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				userID = IflySetting.getInstance().getString("USERID", "");
				if (!userID.equals("")) {
					// Only the request is started here; the result arrives as a message on
					// mLoginHandler, which runs on the main thread because it was created there.
					dataPoster.postReFresh(mLoginHandler);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
			}
		}.execute();
	}

	Handler mLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If msg.obj is not valid JSON, code stays -1, a network-error toast appears, and case
			// 8004 then also shows a toast with an empty hint.
			int code = -1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(DrawMoneyActivity.this,
						getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8004:
				if (code == 0) {
					JSONObject js;
					try {
						js = new JSONObject(msg.obj.toString()).getJSONObject("data");
						userInfo.setAuthentication(js.getInt("isAuthentication"));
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
						// The profile is stored locally and its key fields copied into settings
						// before init redraws the screen from userInfo.
						UserInfoDBAdapter.getInstance(databaseHelper)
								.insertUserInfoData(userInfo);
						// USERID written here is what onRefresh and init read to decide whether a
						// user is logged in.
						IflySetting.getInstance().setSetting("USERID", js.getString("userId"));
						IflySetting.getInstance().setSetting("USERTOKEN", js.getString("deveiceToken"));
						IflySetting.getInstance().setSetting("USERACCOUNT", js.getString("userAccountMoney"));
						IflySetting.getInstance().setSetting("USERIMAGE", js.getString("userImage"));
						IflySetting.getInstance().setSetting("CHARGEALIPAY", js.getString("chargeAlipay"));
						init();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(DrawMoneyActivity.this, mMsgHint,
							1000);
				}
				break;
			default:
				break;
			}
		}
	};
	Handler mDrawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int code = -1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(DrawMoneyActivity.this,
						getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8013:
				if (code == 0) {
					Toast.makeText(DrawMoneyActivity.this, "提取成功", Toast.LENGTH_LONG).show();
					// Sends the account and the boxed Double amount, which DrawSucessActivity
					// reads with getDoubleExtra. finish removes this screen so Back does not
					// return to the submitted form.
					Intent intent = new Intent(DrawMoneyActivity.this,
							DrawSucessActivity.class);
					intent.putExtra("account", account);
					intent.putExtra("drawMoney", drawMoney);
					startActivity(intent);
					finish();
				} else {
					showDrawPopWindow(mMsgHint);
					// Resetting count allows the user to submit again after a rejected request.
					count = 0;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_le:
			finish();
			break;
		case R.id.forgetpsw_tex:
			Intent forgetPswIntent = new Intent(this, ForgetPswActivity.class);
			forgetPswIntent.putExtra("type", 2);
			forgetPswIntent.putExtra("userPhone", photo);
			startActivity(forgetPswIntent);
			break;
		case R.id.confirm_tex:
			// Checks run in order: amount filled, account chosen, password filled, password only
			// letters and digits, amount numeric, amount within limit. The first failing check
			// shows its message.
			if (!CommonUtil.isEditEmpty(drawMoneyEdit, this)) {
				if (accountType > -1) {
					if (!CommonUtil.isEditEmpty(drawPswEdit, this)) {
						if (CommonUtil.isLetterDigit(drawPswEdit.getText()
								.toString())) {
							try {
								drawMoney = Double.parseDouble(drawMoneyEdit
										.getText().toString());
								// For example, with canDrawMoney 50.0, entering 50 passes, while
								// 50.01 shows the over-limit message.
								if (drawMoney <= canDrawMoney) {
									// count blocks a second request until the current one fails
									if (count == 0) {
										// The amount is sent multiplied by 100, for example 12.5
										// becomes 1250.0.
										dataPoster.postDraw(
												account + "",
												drawPswEdit
														.getText()
														.toString(),
												accountType,
												drawMoney * 100, mDrawHandler);
										count ++;
									}
								} else {
									showDrawPopWindow("提取金额不能大于可提金额");
								}
							} catch (Exception ex) {
								// A non-numeric entry such as "abc" makes parseDouble throw
								// NumberFormatException, which lands here.
								showDrawPopWindow("请输入正确的提款金额");
							}

						} else {
							showDrawPopWindow("密码只能包含数字和字母");
						}
					} else {
						showDrawPopWindow("请填写提款密码");
					}
				} else {
					showDrawPopWindow("请选择提款账户");
				}
			} else {
				showDrawPopWindow("请填写提款金额");
			}
			break;
		case R.id.draw_re:
			// NewBank receives the real name from the refreshed profile, which is null if no
			// refresh has completed.
			Intent drawReIntent = new Intent(this, NewBank.class);
			drawReIntent.putExtra("realName", userInfo.getUserRealName());
			drawReIntent.putExtra("index", index);
			startActivity(drawReIntent);
			break;
		case R.id.service_img:
			String title = "猜球吧小编";
			ConsultSource source = new ConsultSource("", "",
					"custom information string");
			YSFUserInfo user = new YSFUserInfo();
			if (photo.equals("")) {
				// With no phone number, the device id identifies the user to the customer-service
				// SDK and also replaces photo for later use.
				photo = CommonUtil.getDeviceId(this);
			}
			user.userId = photo;
			String userImage = "";
			String nickName = "临时用户";
			if (!userID.equals("")) {
				nickName = userInfo.getNickName();
				userImage = userInfo.getUserImage();
			}
			// Builds the profile JSON array for the service SDK by string concatenation; users who
			// are not logged in get the placeholder nickname and an empty avatar.
			user.data = "[{\"key\":\"real_name\", \"value\":\""
					+ nickName
					+ "\"},{\"key\":\"mobile_phone\", \"hidden\":true},{\"key\":\"email\", \"value\":\"\"},{\"index\":0, \"key\":\"account\", \"label\":\"账号\", \"value\":\""
					+ photo
					+ "\"},{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"\"},{\"index\":5, \"key\":\"reg_date\", \"label\":\"注册日期\", \"value\":\"\"},{\"index\":7, \"key\":\"avatar\", \"label\":\"头像\", \"value\":\""
					+ userImage
					+ "\"},{\"index\":6, \"key\":\"last_login\", \"label\":\"上次登录时间\", \"value\":\"\"}]";
			Unicorn.setUserInfo(user);
			// If the service is unavailable, the tap sets the user info but opens nothing.
			if (Unicorn.isServiceAvailable()) {
				Unicorn.openServiceActivity(DrawMoneyActivity.this,
						title, source);
			}
			break;
		}

	}
}
