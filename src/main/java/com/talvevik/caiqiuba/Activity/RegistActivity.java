/*
 * Drives phone-number registration followed by an automatic login. The code button first posts a
 * registered-number check (reply 8003). Only an unregistered, well-formed number starts the
 * countdown and requests an SMS code (8002). The register button validates the form and posts
 * registration (8001), and a successful reply immediately posts a login (8004). Every server reply
 * arrives at mRegistHandler, which dispatches on msg.what and reads "code" and "msg" from the JSON
 * in msg.obj. The timer task and mCodeHandler share max, cou and stop to run the countdown label
 * on the code button.
 */
package com.talvevik.caiqiuba.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.app.TalveVikApp;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CommonUtil;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.FileUtil;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.OnImageDownload;
import com.talvevik.caiqiuba.util.PatternUtil;
import com.talvevik.caiqiuba.util.Util;
import com.talvevik.caiqiuba.util.TalveVikConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLe;
	private TextView title;
	private EditText editPhone;
	private EditText editPsw;
	private EditText editCode;
	private TextView codeTex;
	private TextView registTex;
	private ImageView registPassChose; // 密码可见控制
	private int count = 0; // 控制明文和密文的切换
	private TextView tex; // 注册协议

	private EditText adviceTex; // 邀请码输入框
	private CheckBox agreeBox; // 注册协议选择框
	/**
	 * Set by each 8003 reply and checked by the register button, so it reflects the last number
	 * checked, not necessarily the one currently typed.
	 */
	private boolean isRegist = false; // 手机号是否已注册

	private DatabaseHelperCaiQiuBa databaseHelper = new DatabaseHelperCaiQiuBa(this);

	private DataPoster dataPoster;

	/**
	 * Countdown seconds, shared by the timer thread (decrement) and the main thread (reset), hence
	 * volatile plus synchronized blocks on the activity. It starts at 61 because the task's first
	 * run, at zero delay, decrements before displaying, so the user first sees 60.
	 */
	private volatile int max = 61;
	private String mUserImage;

	/**
	 * Scheduled at most once (see cou) and cancelled in onDestroy.
	 */
	Timer timer = new Timer();

	/**
	 * 0 until the task has been scheduled. A TimerTask can be scheduled only once, so later code
	 * requests reset max instead of scheduling again.
	 */
	int cou = 0;
	/**
	 * Set when the countdown reaches zero. The task keeps ticking every second afterwards, sending
	 * message 2 each time, until a new request resets max to 61 and clears this flag.
	 */
	boolean stop = false;
	/**
	 * Blocks a second registration post while one is pending; cleared only by a failed 8001 reply.
	 */
	private boolean regist = false;

	/**
	 * Runs on the main thread. Message 1 disables the button and shows the remaining seconds;
	 * message 2 re-enables it, restores the blue background and marks the countdown finished.
	 */
	Handler mCodeHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				codeTex.setEnabled(false);
				codeTex.setText((max) + "秒");
			} else if (msg.what == 2) {
				codeTex.setEnabled(true);
				GradientDrawable myGrad = (GradientDrawable) codeTex.getBackground();
				myGrad.setColor(Color.parseColor("#099fde"));
				stop = true;
				codeTex.setText("获取验证码");
			}
		}
	};

	Handler mRegistHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If parsing fails, code stays -1, so after the network-error toast each case takes
			// its failure branch (for 8003 this marks the number as registered).
			int code = -1;
			String mMsgHint = "";
			try {
				// msg.obj must be non-null; its toString is parsed as JSON.
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
				Log.e("hyy", "code:" + code + "  msg:" + mMsgHint);
			} catch (JSONException e) {
				CustomToast.showToast(RegistActivity.this, getString(R.string.getcode_net_error), 1000);
			}

			switch (msg.what) {
			case 8003: // 手机号是否已注册
				if (code == 0) { // 未注册
					isRegist = false;
				} else {
					CustomToast.showToast(RegistActivity.this, mMsgHint, 1000);
					isRegist = true;
				}

				// The code request goes ahead only for an unregistered number whose field is not
				// reported empty and which PatternUtil accepts as a phone number.
				if (!isRegist && !CommonUtil.isEditEmpty(editPhone, RegistActivity.this)) {
					if (PatternUtil.isPhone(editPhone.getText().toString())) {
						codeTex.setEnabled(true);
						// The first request starts the one-second ticker. Later requests restart
						// the count only if the previous one finished; during a running countdown,
						// the code is posted without resetting it.
						if (cou == 0) {
							timer.schedule(task, 0, 1000);
							cou++;
						} else {
							if (stop) {
								synchronized (RegistActivity.this) {
									max = 61;
								}
								stop = false;
							}
						}
						dataPoster.postGetCode(editPhone.getText().toString(), mRegistHandler);
					} else {
						CustomToast.showToast(RegistActivity.this, getString(R.string.getcode_format_error), 1000);
						return;
					}
				}
				break;

			case 8002: // 获取验证码
				// On success, the button turns grey; mCodeHandler turns it blue again when the
				// countdown ends.
				if (code == 0) {
					editCode.requestFocus();
					final GradientDrawable myGrad = (GradientDrawable) codeTex.getBackground();
					myGrad.setColor(Color.parseColor("#8a8a8a"));
				} else {
					CustomToast.showToast(RegistActivity.this, mMsgHint, 1000);
				}
				break;
			case 8001: // 注册
				if (code == 0) { // 注册成功
					// Logs in with the same phone and password just registered; the reply comes
					// back as 8004.
					dataPoster.postLogin(editPhone.getText().toString(), "", editPsw.getText().toString(), 1,
							mRegistHandler);
				} else {
					// Clears the guard so the user can submit again after a failed registration.
					regist = false;
					CustomToast.showToast(RegistActivity.this, mMsgHint, 1000);
				}
				break;
			case 8004: // 登录
				if (code == 0) {
					CustomToast.showToast(RegistActivity.this, "登录成功", 1000);
					TalveVikApp.getInstance().finishActivity("LoginActivity");
					UserInfo userInfo = new UserInfo();
					try {
						// Every key is required; a missing one throws JSONException, which skips
						// saving and navigation even though the success toast has already been
						// shown.
						JSONObject js = new JSONObject(msg.obj.toString()).getJSONObject("data");
						userInfo.setAuthentication(js.getInt("isAuthentication"));
						userInfo.setDeveiceToken(js.getString("deveiceToken"));
						userInfo.setUserAccountMoney(js.getString("userAccountMoney"));
						userInfo.setUserId(js.getString("userId"));
						userInfo.setUserImage(js.getString("userImage"));
						userInfo.setUserIntegral(js.getInt("userIntegral"));
						userInfo.setUserName(js.getString("userName"));
						userInfo.setNickName(js.getString("nickName"));
						userInfo.setUserPhone(js.getString("userPhone"));
						userInfo.setUserRedpackets(js.getInt("giftNum"));
						userInfo.setChargeAlipay(js.getString("chargeAlipay"));

						UserInfoDBAdapter.getInstance(databaseHelper).insertUserInfoData(userInfo);

						// Both branches write the same five settings; the else branch creates the
						// instance first.
						if (IflySetting.getInstance() != null) {
							IflySetting.getInstance().setSetting("USERID", js.getString("userId"));
							IflySetting.getInstance().setSetting("USERTOKEN", js.getString("deveiceToken"));
							IflySetting.getInstance().setSetting("USERIMAGE", js.getString("userImage"));
							IflySetting.getInstance().setSetting("CHARGEALIPAY", js.getString("chargeAlipay"));
							IflySetting.getInstance().setSetting("userPhone", js.getString("userPhone"));
						} else {
							IflySetting.createInstance(RegistActivity.this);
							IflySetting.getInstance().setSetting("USERID", js.getString("userId"));
							IflySetting.getInstance().setSetting("USERTOKEN", js.getString("deveiceToken"));
							IflySetting.getInstance().setSetting("USERIMAGE", js.getString("userImage"));
							IflySetting.getInstance().setSetting("CHARGEALIPAY", js.getString("chargeAlipay"));
							IflySetting.getInstance().setSetting("userPhone", js.getString("userPhone"));
						}
						// Must be set before the task starts, because onPostExecute writes the
						// downloaded bitmap to this path.
						mUserImage = TalveVikConfig.CAIQIUBAIMAGEPATH + "/" + js.getString("userId") + ".png";
						new MyAsyncTask(userInfo.getUserImage()).execute("");
						Intent intent1 = new Intent(RegistActivity.this, MainActivity.class);
						intent1.putExtra("name", 3);
						// CLEAR_TOP drops activities above an existing MainActivity; extra "name"
						// is 3.
						intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent1);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(RegistActivity.this, mMsgHint, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		initView();
		dataPoster = new DataPoster(this);
	}

	/**
	 * Runs on the Timer thread and posts to mCodeHandler, which touches the views. Starting from
	 * 61, run 1 leaves 60 and sends 1; run 61 leaves 0 and sends 2.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			synchronized (RegistActivity.this) {
				max--;
			}

			Message message = new Message();
			if (max > 0) {
				message.what = 1;
			} else {
				message.what = 2;
			}
			mCodeHandler.sendMessage(message);
		}
	};

	public void initView() {
		this.tex = (TextView) findViewById(R.id.tex);
		title = (TextView) findViewById(R.id.title);
		this.adviceTex = (EditText) findViewById(R.id.advice_tex); // 邀请码
		this.agreeBox = (CheckBox) findViewById(R.id.agreee_box); // 注册协议check
		title.setText("注册");

		editPhone = (EditText) findViewById(R.id.phone_edit);

		editPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editPsw = (EditText) findViewById(R.id.psw_edit);
		registPassChose = (ImageView) findViewById(R.id.regist_pass_chose);
		codeTex = (TextView) findViewById(R.id.code_button);
		editCode = (EditText) findViewById(R.id.edit_code);
		
		// Assumes the button background is a GradientDrawable; sets the enabled (blue) colour.
		GradientDrawable myGrad = (GradientDrawable) codeTex.getBackground();
		myGrad.setColor(Color.parseColor("#099fde"));
		
		registTex = (TextView) findViewById(R.id.regist_tex);
		backLe = (LinearLayout) findViewById(R.id.back_le);

		registPassChose.setOnClickListener(this);
		codeTex.setOnClickListener(this);
		registTex.setOnClickListener(this);
		backLe.setOnClickListener(this);
		tex.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tex: // 注册协议
			Intent intent = new Intent(RegistActivity.this, RegisterAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.back_le: // 返回
			finish();
			break;
		case R.id.code_button: // 获取验证码

			// Only checks whether the number is registered; the 8003 reply decides whether a code
			// is requested.
			dataPoster.postPhone(editPhone.getText().toString(), mRegistHandler);
			break;
		case R.id.regist_pass_chose: // 密码可见控制
			// Even counts show the password, odd counts hide it.
			if (count % 2 == 0) { // 类似开关
				editPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				registPassChose.setBackgroundResource(R.drawable.login_eye);
			} else {
				editPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				registPassChose.setBackgroundResource(R.drawable.regist_close);
			}
			count++;
			break;
		case R.id.regist_tex: // 注册
			// Checks run in order, and the first failure toasts and returns. The phone check is
			// only a minimum length of 11, and the password must be at least 6 characters that
			// isLetterDigit accepts.
			if (agreeBox.isChecked()) {
				if (CommonUtil.isEditEmpty(editPhone, this)) {
					CustomToast.showToast(RegistActivity.this, "请输入手机号码！", 1000);
					return;
				}

				if (editPhone.getText().toString().length() < 11) {
					CustomToast.showToast(RegistActivity.this, "手机号码格式不正确！", 1000);
					return;
				}
				if (isRegist) {
					CustomToast.showToast(RegistActivity.this, "手机号码已经注册", 1000);
					return;
				}

				if (CommonUtil.isEditEmpty(editCode, this)) {
					CustomToast.showToast(RegistActivity.this, "请填写验证码", 1000);
					return;
				}

				if (CommonUtil.isEditEmpty(editPsw, this)) {
					CustomToast.showToast(RegistActivity.this, "请填写密码", 1000);
					return;
				}

				if (!(editPsw.getText().toString().length() >= 6)) {
					CustomToast.showToast(RegistActivity.this, "密码不能少于6位", 1000);
					return;
				}

				if (!CommonUtil.isLetterDigit(editPsw.getText().toString())) {
					CustomToast.showToast(RegistActivity.this, "密码只能包含数字和字母", 1000);
					return;
				}

				// Posts once per attempt; the flag stays set after a successful reply, so a second
				// tap does nothing.
				if (!regist) {
					dataPoster.postRegist(editPhone.getText().toString(), editCode.getText().toString(), editPsw
							.getText().toString(), "", "yingyonghui", mRegistHandler);
					regist = true;
				}

			} else {
				CustomToast.showToast(RegistActivity.this, "请勾选协议", 1000);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the task so it no longer posts to a destroyed activity.
		timer.cancel();
	}

	/**
	 * Returns null for a null context, an empty key, absent metadata or NameNotFoundException; any
	 * other value is returned as its toString.
	 */
	public static String getAppMetaData(Context ctx, String key) {
		if (ctx == null || TextUtils.isEmpty(key)) {
			return null;
		}
		String resultData = null;
		try {
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
						PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						// metaData.get returns null for a missing key, so resultData stays null in
						// that case.
						Object value = applicationInfo.metaData.get(key);
						if (value != null) {
							resultData = value.toString();
						}
					}
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resultData;
	}

	// 保存本地图片
	private class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {

		private String url;
		private String path;
		private OnImageDownload download;
		private ImageView mImageView;
		private Activity mActivity;

		public MyAsyncTask(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap mUserImgBitmap = null;
			if (url != null) {
				URL myFileUrl;
				try {
					myFileUrl = new URL(url);
					try {
						InputStream is = myFileUrl.openStream();
						try {
							mUserImgBitmap = BitmapFactory.decodeStream(is);
							Util.getInstance().getImageName(url);
						} finally {
							is.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
			}
			return mUserImgBitmap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			Bitmap mUserImgBitmap = result;
			if (mUserImgBitmap != null) {
				try {
					FileUtil.saveBitmapToFile(mUserImgBitmap, mUserImage);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}
}
