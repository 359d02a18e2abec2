/*
 * Lets a user sign in with a phone number plus either a password or an SMS code, and stores the
 * account the server returns. Typing an 11-digit number posts it through DataPoster. That reply,
 * like the code-request and login replies, comes back to mLoginHandler, which sets the isRegist
 * flag that gates the code button. A Timer ticks once a second into mCodeHandler to run the resend
 * countdown, sharing max, stop and post with onClick. On a successful login the handler saves the
 * user to the database and IflySetting, downloads the avatar with MyAsyncTask, registers a push
 * alias and closes the screen.
 */
package com.talvevik.caiqiuba.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.app.TalveVikApp;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.service.LoginCodeTimerService;
import com.talvevik.caiqiuba.util.CodeTimer;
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
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	
	private TextView loginState;// 登陆状态
	private RelativeLayout loginPass;// 密码登陆
	private RelativeLayout loginCode;// 验证码登陆
	private TextView forgetPsw;// 忘记密码
	private TextView loginRegist;// 注册
	private TextView loginTex;// 登陆
	private ImageView loginEye;// 看密码
	private TextView codeTex;// 获取验证码
	/**
	 * Parity selects the login mode: even shows the password panel and sends a password login, odd
	 * shows the code panel and sends a code login.
	 */
	private int count = 0;
	/**
	 * Parity of clicks on the eye icon: even means the next click reveals the password, odd means
	 * it hides it again.
	 */
	private int eyeCount = 0;
	private LinearLayout backLe;// 退出
	private EditText pswEdit;// 密码输入编辑框
	private EditText codeEdit;// 验证码输入编辑框
	private EditText editPhone;// 手机号码输入编辑框
	private DatabaseHelperCaiQiuBa databaseHelper = new DatabaseHelperCaiQiuBa(
			this);
	/**
	 * Set only from a server reply in mLoginHandler; while false, clicks on the code button do
	 * nothing at all.
	 */
	private boolean isRegist = false;
	private String mUserImage;
	/**
	 * Read from the launching Intent; 1 makes a successful login just close this screen instead of
	 * opening MainActivity.
	 */
	private int fatherState = 0;
	/**
	 * Countdown seconds; it starts at 61 because the first tick fires immediately and decrements
	 * before anything is shown, so the button first reads 60秒.
	 */
	private int max = 61;
	/**
	 * One Timer for the activity's whole life; the task is scheduled on it only once, because a
	 * TimerTask cannot be scheduled twice, and onDestroy cancels it.
	 */
	Timer timer = new Timer();
	/**
	 * Set when the countdown reaches zero; the next code click uses it to reset max and allow
	 * another request.
	 */
	boolean stop = false;
	/**
	 * Nonzero once the countdown task has been scheduled on the timer.
	 */
	int cou = 0;
	private DataPoster dataPoster;// 提交数据
	private CodeTimer mCodeTimer;
	private LoginCodeTimerService myService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TalveVikApp.getInstance().addActivity(this, "LoginActivity");
		setContentView(R.layout.activity_login_user);
		initView();
		
		Intent itent = getIntent();
		fatherState = itent.getIntExtra("fatherState", 0);
		dataPoster = new DataPoster(this);
	}

	// 实例化
	public void initView() {
		loginState = (TextView) findViewById(R.id.login_state);
		loginPass = (RelativeLayout) findViewById(R.id.login_pass);
		loginCode = (RelativeLayout) findViewById(R.id.login_code);
		forgetPsw = (TextView) findViewById(R.id.forgetpsw_tex);
		loginRegist = (TextView) findViewById(R.id.login_regist);
		pswEdit = (EditText) findViewById(R.id.psw_edit);
		editPhone = (EditText) findViewById(R.id.phone_edit);
		editPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Exactly 11 characters triggers the lookup, so each edit that lands on 11 posts
				// again; the reply is handled by mLoginHandler.
				if (s.length() == 11)
					dataPoster.postPhone(editPhone.getText().toString(),
							mLoginHandler);

				int len = s.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		codeEdit = (EditText) findViewById(R.id.code_edit);
		loginTex = (TextView) findViewById(R.id.login_tex);
		loginEye = (ImageView) findViewById(R.id.login_eye);
		codeTex = (TextView) findViewById(R.id.code_button);
		// The button background is a GradientDrawable tinted blue while a code can be requested
		// and grey during the countdown.
		GradientDrawable myGrad = (GradientDrawable) codeTex.getBackground();
		myGrad.setColor(Color.parseColor("#099fde"));
		backLe = (LinearLayout) findViewById(R.id.back_le);
		loginPass.setVisibility(View.VISIBLE);
		loginCode.setVisibility(View.GONE);
		// 设置监听
		loginEye.setOnClickListener(this);
		loginState.setOnClickListener(this);
		forgetPsw.setOnClickListener(this);
		loginRegist.setOnClickListener(this);
		codeTex.setOnClickListener(this);
		loginTex.setOnClickListener(this);
		backLe.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * @功能描述 : 提交标签
	 */
	public void setTags() {
		// Registers the phone number as the push alias with no tags; any nonzero result code calls
		// setTags again, so it keeps retrying until the push service accepts it.
		JPushInterface.setAliasAndTags(this.getApplicationContext(),
				editPhone.getText().toString(), null, new TagAliasCallback() {
					@Override
					public void gotResult(int code, String arg1, Set<String> arg2) {
						if (code != 0) {
							// 极光推送存储标签失败后重新提交
							setTags();
						}
					}
				});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown thread so it no longer posts to mCodeHandler once the activity is
		// gone.
		timer.cancel();
	}
	

	@Override
	public void onClick(View v) {
		// 根据ID进行点击事件处理
		switch (v.getId()) {
		case R.id.back_le:
			finish();
			break;
		case R.id.forgetpsw_tex:{
			Intent forgetPsw = new Intent(LoginActivity.this,
					ForgetPswActivity.class);
			startActivity(forgetPsw);
			break;
		}
		case R.id.code_button:
			// 获取验证码
			if (isRegist)
				if (!CommonUtil.isEditEmpty(editPhone, this)) {
					if (PatternUtil.isPhone(editPhone.getText().toString())) {
						codeTex.setEnabled(true);
						GradientDrawable myGrad = (GradientDrawable) codeTex
								.getBackground();
						myGrad.setColor(Color.parseColor("#8a8a8a"));
						// The first request schedules the one-second task; later clicks restart
						// the countdown only after the previous one finished, by resetting max to
						// 61 and clearing post. For example, a click while the button shows 30秒
						// leaves max alone and, with post still true, sends nothing.
						if (cou == 0) {
							timer.schedule(task, 0, 1000);
							cou++;
						} else {
							if (stop) {
								max = 61;
								stop = false;
								post = false;
							}
						}
						// post stops a second code request from being sent while one is
						// outstanding; it is cleared when a login attempt fails or the countdown restarts.
						if(!post){
							dataPoster.postGetCode(editPhone.getText().toString(),
									mLoginHandler);
							post = true;
						}
					} else
						CustomToast.showToast(this,
								getString(R.string.getcode_format_error), 1000);
				}
			break;
		case R.id.login_eye: {
			if (eyeCount % 2 == 0) {
				// 可见
				pswEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				loginEye.setBackgroundResource(R.drawable.login_eye);

			} else {
				// 隐藏
				pswEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				loginEye.setBackgroundResource(R.drawable.regist_close);
			}
			eyeCount++;
			break;
		}
		case R.id.login_state: {
			// The label names the other mode, the one the next click switches to.
			if (count % 2 == 1) {
				loginPass.setVisibility(View.VISIBLE);
				loginCode.setVisibility(View.GONE);
				loginState.setText("手机号/验证码登录");
			} else {
				loginPass.setVisibility(View.GONE);
				loginCode.setVisibility(View.VISIBLE);
				loginState.setText("手机号/密码登录");
			}
			count++;
			break;
		}
		case R.id.login_tex:
			
			if (!CommonUtil.isEditEmpty(editPhone, this)) {
				// Odd count means the code panel is showing, so the code is sent with an empty
				// password and type 0. Otherwise the password must have at least 6 characters and
				// pass CommonUtil.isLetterDigit before it is sent with type 1.
				if (count % 2 == 1)
					dataPoster.postLogin(editPhone.getText().toString(), codeEdit.getText()
							.toString(), "", 0, mLoginHandler);
				else {
					if (pswEdit.getText().toString().length() < 6) {
						CustomToast.showToast(this, "密码不能少于6位", 1000);
					} else {
						if (CommonUtil.isLetterDigit(pswEdit.getText()
								.toString()))
							dataPoster.postLogin(editPhone.getText().toString(), "", pswEdit.getText()
									.toString(), 1, mLoginHandler);
						else
							CustomToast.showToast(this, "密码只能包含数字和字母", 1000);
					}
				}
			} else
				CustomToast.showToast(this, "手机号码未输入！", 1000);
			
			break;
		case R.id.login_regist:
			// 注册
			Intent registIntent = new Intent(LoginActivity.this,
					RegistActivity.class);
			startActivity(registIntent);
			break;
		}
	}

	// 验证码倒计时显示
	Handler mCodeHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			// what 1 arrives on each tick while max is above 0. what 2 arrives on every later
			// tick, because the timer keeps running, and restores the idle button.
			if (msg.what == 1) {
				codeTex.setEnabled(false);
				codeTex.setText(max + "秒");
			} else if (msg.what == 2) {
				codeTex.setEnabled(true);
				GradientDrawable myGrad = (GradientDrawable) codeTex
						.getBackground();
				myGrad.setColor(Color.parseColor("#099fde"));
				stop = true;
				codeTex.setText("获取验证码");
			}
		}
	};

	// 处理验证码、手机号检查和登录的返回结果
	Handler mLoginHandler = new Handler() {
		public void handleMessage(Message msg) {
			// If the reply cannot be parsed, code keeps -1 and mMsgHint stays empty after the
			// network-error toast.
			int code = -1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e1) {
				CustomToast.showToast(LoginActivity.this,
						getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			// Code 0 moves focus to the code field, -1 shows the server message, and other codes
			// do nothing.
			case 8002:
				if (code == -1) {
					CustomToast.showToast(LoginActivity.this, mMsgHint, 1000);
				} else {
					if (code == 0)
						codeEdit.requestFocus();
				}
				break;
			case 8003:
				// Code 0 marks the number as unregistered; any other code, including the -1 parse
				// fallback, marks it registered and enables code requests.
				if (code == 0) {
					isRegist = false;
					CustomToast.showToast(LoginActivity.this, "手机号码未注册！",
							1000);
				} else {
					isRegist = true;
				}
				break;
			case 8004:
				if (code == 0) {
					CustomToast.showToast(LoginActivity.this, "登录成功", 1000);
					UserInfo userInfo = new UserInfo();
					try {
						// A missing or mistyped field in data throws JSONException, which skips
						// every later step, including saving and closing.
						JSONObject js = new JSONObject(msg.obj.toString())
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
						
						UserInfoDBAdapter
						.getInstance(databaseHelper).insertUserInfoData(userInfo);
						
						// The saved userPhone value is read back below for the analytics event.
						if (IflySetting.getInstance() != null) {
							IflySetting.getInstance().setSetting("USERID",
									js.getString("userId"));

							IflySetting.getInstance().setSetting("USERTOKEN",
									js.getString("deveiceToken"));
							IflySetting.getInstance().setSetting("USERACCOUNT",
									js.getString("userAccountMoney"));
							IflySetting.getInstance().setSetting("USERIMAGE",js.getString("userImage"));
							IflySetting.getInstance().setSetting("userPhone",js.getString("userPhone"));
							IflySetting.getInstance().setSetting("CHARGEALIPAY",js.getString("chargeAlipay"));
						}

						// Local path for the downloaded avatar, for example
						// CAIQIUBAIMAGEPATH/123.png for userId 123; MyAsyncTask reads this field
						// when it saves.
						mUserImage = TalveVikConfig.CAIQIUBAIMAGEPATH
								+ "/" + js.getString("userId") + ".png";
						MyAsyncTask task = new MyAsyncTask(
								userInfo.getUserImage());
						task.execute("");

						// With fatherState 1 the caller screen is shown again; otherwise
						// MainActivity is opened with CLEAR_TOP and name 2.
						if (fatherState == 1)
							finish();
						else {
							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);
							intent.putExtra("name", 2);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						
						setTags();
						
						// Reports the login to the server as action 10600; the new Handler has no
						// handleMessage override, so the reply is ignored.
						dataPoster.postUserAction(1,"",10600,"登录成功",0,"",new Handler());
						// 根据事件ID和属性event_attributes上报事件
						
			        	Map<String,String> map_value = new HashMap<String,String>();
			            String userPhone = IflySetting.getInstance().getString("userPhone");
			            if(userPhone == null){
			            	userPhone = "";
			            }
						map_value.put("userPhone",userPhone);
						// Analytics event 10600 carries the stored phone, or an empty string when
						// none is stored.
						MobclickAgent.onEventValue(LoginActivity.this,"10600",map_value,1);
	
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}  else {
					CustomToast.showToast(LoginActivity.this, mMsgHint, 1000);
					post = false;
				}
				break;
			}
		}
	};


	/**
	 * Downloads the avatar URL on a worker thread and then, on the UI thread, writes it to the
	 * path in mUserImage. Any download or decode error yields null, and then nothing is written.
	 */
	private class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		private ImageView mImageView;
		private Activity mActivity;
		private String path;
		private OnImageDownload download;

		public MyAsyncTask(String url) {
			super();
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			Bitmap data = null;
			if (url != null)
				try {
					URL c_url = new URL(url);
					InputStream bitmap_data = c_url.openStream();
					try {
						data = BitmapFactory.decodeStream(bitmap_data);
					} finally {
						bitmap_data.close();
					}
					Util.getInstance().getImageName(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			return data;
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
					// 保存到sd卡
					FileUtil.saveBitmapToFile(mUserImgBitmap, mUserImage);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs on the Timer's own thread, so it only decrements max and posts to mCodeHandler, which
	 * updates the views on the UI thread. For example, max 61→60 sends what 1 and max 1→0 sends
	 * what 2.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			max--;
			Message message = new Message();;
			if (max > 0) {
				message.what = 1;
			} else
				message.what = 2;
			mCodeHandler.sendMessage(message);
		}
	};
	
	private boolean post = false;

}
