/*
 * Collects the user's real name and ID card number for identity checking and shows the phone
 * number from the Intent with its middle hidden. When both fields pass CommonUtil.isEditEmpty, the
 * two values are passed to VerificationActivity and this page closes; otherwise a toast names the
 * field that is missing.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.util.CommonUtil;
import com.talvevik.caiqiuba.util.CustomToast;

/**
 * 身份验证页面
 * 
 */
public class AuthenticationActivity extends Activity implements View.OnClickListener {
	private TextView title;//标题
	private LinearLayout backLe;
	
	private TextView userPhoneTex;
	
	private TextView nextTex;
	
	private String userPhone;
	
	private EditText realNameEdit;
	private EditText idCardEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_authentication);
		initView();
		init();
	}
	
	
	public void initView(){
		nextTex=(TextView)findViewById(R.id.next_tex);
		realNameEdit=(EditText)findViewById(R.id.realname_edit);
		idCardEdit=(EditText)findViewById(R.id.idcard_edit);
		 
		
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		title.setText("身份验证");
		
        
		backLe.setOnClickListener(this);
		userPhoneTex=(TextView)findViewById(R.id.userphone_tex);
		
	}
	
	public void init(){
		userPhone = getIntent().getStringExtra("userPhone");
		// The "userPhone" extra must be non-null and at least 11 characters long, or substring
		// throws. Characters 4 to 7 are replaced, so 13812345678 is shown as 1381****678.
		userPhoneTex.setText(new StringBuilder(String.valueOf(userPhone.substring(0, 4)))
				.append("****")
				.append(userPhone.substring(8, 11)).toString());
		
		nextTex.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_tex:
			// The name is checked first, so when both fields are empty only the name prompt is
			// shown.
			if (!CommonUtil.isEditEmpty(realNameEdit, AuthenticationActivity.this)) { // 真实姓名不为空
				if (!CommonUtil.isEditEmpty(idCardEdit, AuthenticationActivity.this)) { // 身份证号不为空
			        
					Intent intent=new Intent(AuthenticationActivity.this,VerificationActivity.class);
					intent.putExtra("realName", realNameEdit.getText().toString());
					intent.putExtra("idCard", idCardEdit.getText().toString());
					startActivity(intent);
					// Finishing here means Back from VerificationActivity does not return to this
					// form.
					finish();
				} else {
					CustomToast.showToast(AuthenticationActivity.this, "请输入身份证号", 1000);
				}
			} else {
				CustomToast.showToast(AuthenticationActivity.this, "请输入真实姓名", 1000);

			}
			break;

		case R.id.back_le:
			finish();
			break;
		}

	}
	
	
	
}
