/*
 * Changes a password given the old one. onClick checks the three fields in order; when all pass,
 * DataPoster.postUpdatePsw sends them together with type, and mPswHandler reads the reply. Clicks
 * on views it does not handle fall through to ModifyPswActivity.onClick. The setContentView
 * override lets the base onCreate bind its title-bar views inside the same layout before this
 * onCreate binds the form.
 */
package com.talvevik.caiqiuba.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CommonUtil;
import com.talvevik.caiqiuba.util.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码 with the old password: ModifyPswActivity (title, back, forgot-password link) plus the
 * form. Extra type: 1 login password (default), 2 withdrawal password; userPhone goes on to
 * ForgetPswActivity with type.
 */
public class UpdatePswActivity extends ModifyPswActivity {
	private EditText oldPswEdit;
	private EditText newPswEdit;
	private EditText verifyPswEdit;
	private int type;
	private DataPoster dataPoster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataPoster = new DataPoster(this);
		// Without a type extra the login password (1) is changed.
		type = getIntent().getIntExtra("type", 1);
		oldPswEdit = (EditText) findViewById(R.id.oldpsw_edit);
		newPswEdit = (EditText) findViewById(R.id.newpsw_edit);
		verifyPswEdit = (EditText) findViewById(R.id.verifypsw_edit);
		findViewById(R.id.confirm_tex).setOnClickListener(this);
	}

	/**
	 * ModifyPswActivity's onCreate binds back_le, title and forgetpsw; activity_changepsw holds
	 * them together with the form.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_changepsw);
	}

	Handler mPswHandler = new Handler() {
		public void handleMessage(Message msg) {
			int code = -1;
			String mMsgHint = "";
			try {
				// code and msg are read from the same reply. If parsing fails, code stays -1 and
				// the 8015 case shows the hint, which is then empty, after the network error
				// toast.
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(UpdatePswActivity.this, getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8015:
				// Only code 0 closes the screen; any other code leaves the form filled so the user
				// can retry.
				if (code == 0) {
					CustomToast.showToast(UpdatePswActivity.this, "密码修改成功！", 1000);
					finish();
				} else {
					CustomToast.showToast(UpdatePswActivity.this, mMsgHint, 1000);
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_tex:
			// The checks stop at the first failure: old empty, new empty, new not letters and
			// digits, confirmation different. An empty confirmation fails the last check, since
			// the new password is non-empty by then.
			if (CommonUtil.isEditEmpty(oldPswEdit, this)) {
				CustomToast.showToast(this, "原密码不能为空！", 1000);
			} else if (CommonUtil.isEditEmpty(newPswEdit, this)) {
				CustomToast.showToast(this, "新密码不能为空！", 1000);
			} else if (!CommonUtil.isLetterDigit(newPswEdit.getText().toString())) {
				CustomToast.showToast(this, "密码只能包含数字和字母", 1000);
			} else if (!newPswEdit.getText().toString().equals(verifyPswEdit.getText().toString())) {
				CustomToast.showToast(this, "两次输入的密码不一致", 1000);
			} else {
				dataPoster.postUpdatePsw(oldPswEdit.getText().toString(), newPswEdit.getText().toString(), type,
						mPswHandler);
			}
			break;
		case R.id.forgetpsw:
			Intent intent = new Intent(this, ForgetPswActivity.class);
			// All extras, including type and userPhone, are copied to the forgot-password screen.
			// This screen then finishes, so back does not return to it.
			intent.putExtras(getIntent());
			startActivity(intent);
			finish();
			break;
		default:
			// Clicks this class does not handle, such as the back bar, go to ModifyPswActivity.
			super.onClick(v);
			break;
		}
	}
}
