/*
 * Shows the payment page for following an order, adding up the order total, the account balance
 * and an optional gift card into the amount still owed. The order details come from the Intent
 * extras in init(). The balance comes from a server refresh started in onResume. A gift card
 * chosen in WinCardActivity comes back through onActivityResult. All server replies go to
 * mLoginHandler, which fills the labels and decides whether the follow button places the bet
 * directly or opens the recharge page. The fields money, gift and userAccountMoney are shared by
 * onClick, onActivityResult and the handler, so they must stay in the same units.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvicePayActivity extends Activity implements View.OnClickListener {

	private TextView title;// 标题
	private LinearLayout backLe;// 返回按钮

	private LinearLayout payLe;// 充值

	private RelativeLayout cardRe;// 礼券
	private TextView followTex;// 跟单

	private TextView moneyTex;// 总金额
	private TextView cardmoneyTex;// 礼券抵金额
	private TextView needmoneyTex;// 需要支付的金额

	private DataPoster dataPoster;

	private TextView usermoneyTex;

	private RelativeLayout alipayRe;
	private ImageView alipayChoseImg;// 支付宝支付选择

	private RelativeLayout wexinRe;
	private ImageView weixinpayChoseImg;// 微信支付选择

	private RelativeLayout needpayRe;

	private String chargeAlipay = "";// 支付宝

	private String userId;

	/**
	 * Click counter for the Alipay row; its parity decides which check image is shown.
	 */
	private int ali = 0;// 支付宝支付

	private String url = "https://ds.alipay.com/?scheme=alipays://platformapi/startapp?appId=09999988";

	private int moduleCode;// 模块ID
	private String moduleName;// 模块
	private String masterId;// 大神ID
	private String passType;// 买注方式
	private String orderNo;// 订单号
	/**
	 * Whole-unit order total: the "money" extra divided by 100 with integer division.
	 */
	private int money;// 总金钱
	private int multiple;// 倍数
	private int payMoney;// 需要支付的金额

	private String userPhone;

	/**
	 * Stays at 1 while a bet request is in flight, so repeated taps on the follow button send only
	 * one postBet; the handler resets it to 0 when the bet fails.
	 */
	private int count = 0;// 防止重复下单

	/**
	 * Gift card value returned by WinCardActivity; it is 0 until a card is chosen and is
	 * subtracted from the amount owed.
	 */
	private int gift = 0; // 卡券
	private String giftId = ""; // 卡券id
	/**
	 * Balance taken from the refresh response; it stays 0 until that response arrives, so an early
	 * tap on the follow button takes the recharge branch.
	 */
	private int userAccountMoney;// 用户余额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_advicepay);
		dataPoster = new DataPoster(this);
		initView();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume re-reads the balance when the user comes back, for example
		// from the recharge page opened by the follow button.
		onRefresh();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/***
	 * 初始化控件
	 */
	public void initView() {
		cardRe = (RelativeLayout) findViewById(R.id.card_re);
		needpayRe = (RelativeLayout) findViewById(R.id.needpay_re);

		moneyTex = (TextView) findViewById(R.id.money_tex);
		cardmoneyTex = (TextView) findViewById(R.id.cardmoney_tex);
		usermoneyTex = (TextView) findViewById(R.id.usermoney_tex);
		needmoneyTex = (TextView) findViewById(R.id.needmoney_tex);

		alipayRe = (RelativeLayout) findViewById(R.id.alipay_re);
		wexinRe = (RelativeLayout) findViewById(R.id.wexin_re);

		alipayChoseImg = (ImageView) findViewById(R.id.alipay_chose_img);
		weixinpayChoseImg = (ImageView) findViewById(R.id.weixinpay_chose_img);

		payLe = (LinearLayout) findViewById(R.id.pay_le);
		followTex = (TextView) findViewById(R.id.follow_tex);
		title = (TextView) findViewById(R.id.title);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title.setText("支付");

		followTex.setOnClickListener(this);
		backLe.setOnClickListener(this);
		alipayRe.setOnClickListener(this);

		cardRe.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		moduleCode = getIntent().getIntExtra("moduleCode", 0);
		moduleName = getIntent().getStringExtra("moduleName");
		masterId = getIntent().getStringExtra("masterId");
		orderNo = getIntent().getStringExtra("orderNo");
		passType = getIntent().getStringExtra("passType");
		multiple = getIntent().getIntExtra("multiple", 0);
		// Integer division drops the remainder, so an extra of 1250 gives a total of 12.
		money = getIntent().getIntExtra("money", 0) / 100;

		moneyTex.setText(String.valueOf(money));

	}

	/***
	 * 刷新
	 */
	private void onRefresh() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Runs on a background thread. The refresh is posted only when a non-empty user id
				// is stored, and its reply arrives through mLoginHandler.
				userId = IflySetting.getInstance().getString("USERID", "");
				if (!userId.equals("")) {
					dataPoster.postReFresh(mLoginHandler);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute runs on the UI thread and calls init() again, which re-reads the
				// Intent extras and resets the total label; gift and the balance are left as they
				// are.
				init();
			};

		}.execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. The request code is not checked, so any OK result whose extras
		// carry gift and giftId is applied.
		switch (resultCode) {
		case -1:
			Bundle bunde = data.getExtras();
			gift = bunde.getInt("gift");
			giftId = bunde.getString("giftId");
			moneyTex.setText(String.valueOf(money));
			cardmoneyTex.setText(String.valueOf(0 - gift));
			// Example: total 100, balance 30 and gift 20 give 100 - 30 - 20 = 50 still to pay.
			payMoney = money - userAccountMoney - gift; // 用户所需支付
			needmoneyTex.setText(String.valueOf(payMoney));

			break;

		default:
			break;
		}
	}

	/**
	 * 判断支付宝是否已安装
	 */

	private boolean isAppInstalled(Context context) {
		PackageInfo packageInfo = null;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, so
			// packageInfo stays null and the method returns false.
			packageInfo = context.getPackageManager().getPackageInfo("com.alipay.android.app", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/***
	 * 控件监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_re: // 胜利卡券
			Intent intent = new Intent(this, WinCardActivity.class);
			intent.putExtra("money", money);
			startActivityForResult(intent, 0);
			break;

		case R.id.alipay_re:
			// Even counts show the selected image and odd counts show the unselected one: the
			// first tap selects the row and the second deselects it.
			if (ali % 2 == 0) {
				alipayChoseImg.setBackgroundResource(R.drawable.advicepay_yes);
			} else {
				alipayChoseImg.setBackgroundResource(R.drawable.advicepay_no);
			}
			ali++;
			break;

		
		case R.id.follow_tex:
			// Example: total 100, balance 70 and gift 30 give 100, which is not less than the
			// total, so the bet is posted without recharging.
			if (userAccountMoney + gift >= money) // 如果用户余额大于等于订单所需金额，则直接跟单
			{
				if (count == 0) {
					count++;
					// The amount is sent back in hundredths: total 12 with gift 2 sends (12 - 2) *
					// 100 = 1000.
					dataPoster.postBet(2, masterId, orderNo, 0, "", (money-gift) * 100, giftId, multiple, passType, 0, 0, mLoginHandler);
				}
			} else // 否则跳转充值界面
			{
				Intent intent1 = new Intent(this, PayMoneyWebActivity.class);
				String chargeAlipay = "";
				// Falls back to an empty string when no CHARGEALIPAY value is stored, so the extra
				// is never null.
				if (IflySetting.getInstance().getString("CHARGEALIPAY")!=null) {
					chargeAlipay = IflySetting.getInstance().getString("CHARGEALIPAY");
				}
				intent1.putExtra("chargeAlipay", chargeAlipay);
				intent1.putExtra("userPhone", userPhone);
				intent1.putExtra("userToken", IflySetting.getInstance().getString("USERTOKEN"));
				startActivity(intent1);
			}
			break;

		case R.id.back_le:
			finish();
			break;
		}

	}

	/**
	 * 消息处理
	 */
	Handler mLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int code = -1;
			String mMsgHint = "";
			try {
				// If parsing fails before getInt completes, code stays -1 and every case below
				// takes its failure branch after the network error toast.
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(AdvicePayActivity.this, getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8004:// 刷新VIP
				if (code == 0) {
					UserInfo userInfo = new UserInfo();
					try {
						JSONObject js = new JSONObject(msg.obj.toString()).getJSONObject("data");
						userAccountMoney = js.getInt("userAccountMoney");
						chargeAlipay = js.getString("chargeAlipay");
						userPhone = js.getString("userPhone");
						// Balance plus gift covers the total. The balance line then shows only the
						// part actually deducted: total 100 with gift 20 shows -80, and the
						// pay-extra row is hidden.
						if (userAccountMoney + gift >= money) // 用户金额够用
						{
							payLe.setVisibility(View.GONE);
							usermoneyTex.setText(String.valueOf(0 - money + gift));
							cardmoneyTex.setText(String.valueOf(0 - gift));

							payMoney = 0; // 用户所需支付
							needmoneyTex.setText(String.valueOf(payMoney));
							needpayRe.setVisibility(View.GONE);
						} else // 用户金额不足
						{

							// Here the whole balance is shown as deducted, and the button label
							// changes to say that a recharge comes first.
							usermoneyTex.setText(String.valueOf(0 - userAccountMoney));
							payLe.setVisibility(View.GONE);
							cardmoneyTex.setText(String.valueOf(0 - gift));
							followTex.setText("充值并跟单");
							// Example: total 100, balance 30 and gift 0 leave 70 to pay.
							payMoney = money - userAccountMoney - gift; // 用户所需支付
							needmoneyTex.setText(String.valueOf(payMoney));
							needpayRe.setVisibility(View.VISIBLE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					CustomToast.showToast(AdvicePayActivity.this, mMsgHint, 1000);
				}
				break;

			case 8006: // 跟单

				if (code == 0) {
					CustomToast.showToast(AdvicePayActivity.this, "跟单成功！", 1000);
					// finish() only schedules the activity to close, so the user action post and
					// the analytics event below still run.
					finish();
					dataPoster.postUserAction(3, "", moduleCode, moduleName, 0, "", mLoginHandler);
					Map<String, String> map_value = new HashMap<String, String>();
					String userPhone = IflySetting.getInstance().getString("userPhone");
					if (userPhone==null) {
						userPhone="";
					}
					map_value.put("userPhone", userPhone);
					// The module code, turned into a string, is used as the analytics event id,
					// with the stored phone number (or an empty string) as its one attribute.
					MobclickAgent.onEventValue(AdvicePayActivity.this, new StringBuilder(String.valueOf(moduleCode)).toString(), map_value, 1);

				} else {
					CustomToast.showToast(AdvicePayActivity.this, mMsgHint, 1000);
					// Clearing the guard lets the user tap the follow button again after a failed
					// bet.
					count = 0;

				}
				break;
			}
		}

	};
}
