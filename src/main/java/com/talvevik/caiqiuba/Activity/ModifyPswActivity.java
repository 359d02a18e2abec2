/*
 * Shows a password screen titled 修改密码 whose only actions are going back or opening
 * ForgetPswActivity. Opening ForgetPswActivity also finishes this screen, so leaving the reset
 * flow does not return here.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

public class ModifyPswActivity extends Activity implements View.OnClickListener {

	private TextView title;// 标题
	private LinearLayout backLe;// 返回
	private TextView forgetpsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modifypsw);
		
		// The layout must contain back_le, title and forgetpsw, since each view is used without a
		// null check.
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		forgetpsw = (TextView) findViewById(R.id.forgetpsw);

		title.setText("修改密码");

		backLe.setOnClickListener(this);
		forgetpsw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_le:
			finish();
			break;
		// finish() runs right after startActivity, removing this screen from the back stack.
		case R.id.forgetpsw:
			Intent forgetpsw = new Intent(this, ForgetPswActivity.class);
			startActivity(forgetpsw);
			finish();
			break;

		default:
			break;
		}
	}

}
