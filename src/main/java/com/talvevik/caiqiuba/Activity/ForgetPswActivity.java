/*
 * Lets the user set a new password with a phone number, an SMS code and a new password. Type 1,
 * the default, is the forgot-password flow with an editable phone field; type 2 is the
 * change-password flow, with the phone filled in, locked and treated as registered. Entering 11
 * characters sends the number to the server. Every server reply arrives in mPswHandler and is
 * handled by msg.what and the JSON "code" field. The code button starts a one-second Timer
 * countdown whose ticks reach the button through mCodeHandler. The confirm button checks the
 * fields and posts the reset along with the type.
 */
package com.talvevik.caiqiuba.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CommonUtil;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.PatternUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswActivity extends Activity implements View.OnClickListener{

	private EditText editPhone;
	private EditText codeEdit;
	private EditText pswEdit;
	private LinearLayout backLe;
	private TextView title;
	private TextView codeTex;
	private TextView forgetConfirm;
	private RelativeLayout eyeRe;
	private ImageView logineyeImg;
	
	private String userPhone;
	/**
	 * The code button does nothing unless this is true. It becomes true for type 2, or when a
	 * reply with what 8003 has a non-zero code.
	 */
	private boolean isRegist = false;
	private int type = 1;//1为忘记密码，2为修改密码
	/**
	 * Taps on the eye icon: an even count shows the password on the next tap, an odd count hides
	 * it.
	 */
	private int count=0;
	
	private DataPoster dataPoster;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgetpsw);
		dataPoster = new DataPoster(this);
		userPhone = this.getIntent().getStringExtra("userPhone");
		type = this.getIntent().getIntExtra("type", 1);
		initView();
	}
	
	public void initView(){
		editPhone = (EditText) findViewById(R.id.phone_edit);
		if(type ==2){
			isRegist = true;
			editPhone.setText(userPhone);
			editPhone.setEnabled(false);
		}else {
			editPhone.setEnabled(true);
		}
		eyeRe = (RelativeLayout) findViewById(R.id.logineye_re);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		pswEdit = (EditText) findViewById(R.id.psw_edit);
		codeEdit = (EditText) findViewById(R.id.code_edit);
		codeTex = (TextView) findViewById(R.id.code_button);
		GradientDrawable myGrad = (GradientDrawable) codeTex.getBackground();
		myGrad.setColor(Color.parseColor("#099fde"));
		
		forgetConfirm = (TextView) findViewById(R.id.forget_confirm);
		logineyeImg = (ImageView)findViewById(R.id.logineye_img);
		title = (TextView)findViewById(R.id.title);
		title.setText("忘记密码");
		
		//控件监听
		eyeRe.setOnClickListener(this);
		editPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on each change that leaves exactly 11 characters, so editing one digit of
				// a full number sends it again. In type 2 the number is set before this watcher is
				// added, so no request is sent for it.
				if(s.length() == 11){
					dataPoster.postPhone(editPhone.getText().toString(), mPswHandler);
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
		codeTex.setOnClickListener(this);
		forgetConfirm.setOnClickListener(this);
		backLe.setOnClickListener(this);
	}
	
	Handler mCodeHandler = new Handler() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message message) {
			// what 1 shows the seconds left. what 2 re-enables the button, restores the blue
			// colour and sets stop, so that the next tap restarts the count.
			if (message.what == 1) {
				codeTex.setEnabled(false);
				codeTex.setText(max + "秒"); // 本文为响应的TextView
			} else if(message.what ==2){
				codeTex.setEnabled(true);
				GradientDrawable myGrad = (GradientDrawable) codeTex.getBackground();
				myGrad.setColor(Color.parseColor("#099fde"));
				codeTex.setText("获取验证码");
				stop=true;
			}
		}
	};
	
	Handler mPswHandler = new Handler() {
		// 更新ui
		@Override
		public void handleMessage(Message msg) {
			// If parsing fails, code stays -1 and the hint stays empty, so each case below takes
			// its non-zero branch.
			int code = -1;
			String mMsgHint = "";
			try {
				// Expects msg.obj to be a JSON object with an int "code" and a string "msg"; a
				// missing key also lands in the catch. code is read first, so it is kept even when
				// "msg" is missing.
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(ForgetPswActivity.this, getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8002:
				if(code == -1){
					CustomToast.showToast(ForgetPswActivity.this, mMsgHint, 1000);
				}else if(code == 0){
					codeEdit.requestFocus();
				}
				break;
			case 8003:
				if(code ==0){
					isRegist = false;
					CustomToast.showToast(ForgetPswActivity.this, "手机号码未注册！", 1000);
				}else {
					isRegist = true;
				}
				break;
			case 8009:
				if(code ==0){
					CustomToast.showToast(ForgetPswActivity.this, "密码修改成功！", 1000);
					ForgetPswActivity.this.finish();
				}else{
					CustomToast.showToast(ForgetPswActivity.this, mMsgHint, 1000);
				}
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer, so the task no longer posts ticks to a finished activity.
		timer.cancel();
	}

	/**
	 * A TimerTask can be scheduled only once, so the task is scheduled on the first tap only, and
	 * later countdowns restart by resetting max.
	 */
	Timer timer = new Timer();
	boolean stop = false;
	/**
	 * Runs on the timer's thread, not the UI thread, so changes to the views go through
	 * mCodeHandler. max is counted down here and reset on the UI thread, both under the activity's lock.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			synchronized (ForgetPswActivity.this) {
				// max starts at 61, so the first tick, run at once, shows 60. The tick after "1秒"
				// brings max to 0 and sends what 2. The task keeps running each second, taking max
				// below 0 and sending what 2 again, until a tap resets max to 61.
				max--;
				if(max >0 ){
					message.what = 1;
				}else{
					message.what = 2;
				}
			}
			mCodeHandler.sendMessage(message);
		}
	};
	
	private int max=61;
	int cou = 0;
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_le:
			finish();
			break;
		case R.id.code_button:
			// If the number is not known to be registered, the tap is ignored with no toast.
			if(isRegist){
				if(!CommonUtil.isEditEmpty(editPhone, ForgetPswActivity.this)){
					if(PatternUtil.isPhone(editPhone.getText().toString())){
						codeTex.setEnabled(false);
						GradientDrawable myGrad = (GradientDrawable) codeTex.getBackground();     	
						myGrad.setColor(Color.parseColor("#8a8a8a"));
						// cou is 0 only before the first tap, which starts the timer. Later taps
						// reset max only once a countdown has finished and set stop.
						if (cou == 0) {
							timer.schedule(task, 0, 1000);
							cou++;
						}else if (stop) {
							// In onClick, this is the activity, so this lock is the same one the
							// timer task takes on ForgetPswActivity.this.
							synchronized (this) {
								max = 61;
							}
							stop = false;
						}
						// The code request is sent on every tap that passes the checks, after the
						// countdown is set up.
						dataPoster.postGetCode(editPhone.getText().toString(), mPswHandler);
					}else{
						CustomToast.showToast(ForgetPswActivity.this, getString(R.string.getcode_format_error), 1000);
					}
				}else{
					CustomToast.showToast(ForgetPswActivity.this, "手机号码不能为空！", 1000);
				}
			}
			break;
		case R.id.logineye_re:
			if (count % 2 == 0) {
				pswEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				logineyeImg.setBackgroundResource(R.drawable.login_eye);
			} else {
				pswEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				logineyeImg.setBackgroundResource(R.drawable.regist_close);
			}
			count++;
			break;
		case R.id.forget_confirm://完成修改密码
			// Checks run in order: phone, code and password must be non-empty, then the password
			// must pass isLetterDigit; the first failure shows its toast. This path does not check
			// isRegist.
			if(!CommonUtil.isEditEmpty(editPhone, ForgetPswActivity.this)){
				if(!CommonUtil.isEditEmpty(codeEdit, ForgetPswActivity.this)){
					if(!CommonUtil.isEditEmpty(pswEdit, ForgetPswActivity.this)){
						if(CommonUtil.isLetterDigit(pswEdit.getText().toString())){
							// A code that is not digits, or too large for an int, is refused with a
							// toast.
							try {
								// type goes with the request, so the same call serves both the
								// forgot-password (1) and change-password (2) flows.
								dataPoster.postForgetPsw(editPhone.getText().toString(), Integer.parseInt(codeEdit.getText().toString()), pswEdit.getText().toString(), type, mPswHandler);
							} catch (NumberFormatException e) {
								CustomToast.showToast(ForgetPswActivity.this, "验证码格式不正确！", 1000);
							}
						}else{
							CustomToast.showToast(ForgetPswActivity.this, "密码只能包含数字和字母", 1000);
						}
					}else{
						CustomToast.showToast(ForgetPswActivity.this, "新密码不能为空！", 1000);
					}
				}else{
					CustomToast.showToast(ForgetPswActivity.this, "验证码不能为空！", 1000);
				}
			}else{
				CustomToast.showToast(ForgetPswActivity.this, "手机号码不能为空！", 1000);
			}
			
			break;
		default:
			break;
		}
	}

}
