/*
 * Shows the confirmation after a withdrawal, with the amount and account passed as extras by
 * DrawMoneyActivity. Both the back layout and the acknowledge button close it.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

import java.text.DecimalFormat;

public class DrawSucessActivity extends Activity implements View.OnClickListener{
	private TextView knowTex;
	private LinearLayout backLe;
	private TextView drawMoneyTex;
	private TextView accountTex;
	private double drawMoney;
	private String account;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_drawscuess);
		backLe = (LinearLayout)findViewById(R.id.back_le);
		knowTex = (TextView)findViewById(R.id.know_tex);
		backLe.setOnClickListener(this);
		knowTex.setOnClickListener(this);
		drawMoneyTex = (TextView)findViewById(R.id.drawmoney_tex);
		accountTex = (TextView)findViewById(R.id.account_tex);
		// A missing extra yields 0.0.
		drawMoney = getIntent().getDoubleExtra("drawMoney", 0.0);
		account = getIntent().getStringExtra("account");
		title = (TextView)findViewById(R.id.title);
		title.setText("提款成功");
		// The pattern always prints two decimals and omits a leading zero, so 12.5 shows as
		// "12.50" and 0.0 as ".00".
		DecimalFormat df = new DecimalFormat("###.00");
		drawMoneyTex.setText(df.format(drawMoney));
		accountTex.setText(account);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_le:
			finish();
			break;
		case R.id.know_tex:
			finish();
			break;
		}
		
	}

}
