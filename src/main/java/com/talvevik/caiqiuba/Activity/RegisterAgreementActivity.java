package com.talvevik.caiqiuba.Activity;

import com.talvevik.caiqiuba.R;

/**
 * 注册协议: a static text page, shown and left like the play explanation.
 */
public class RegisterAgreementActivity extends ExplainActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_agreement);
	}
}
