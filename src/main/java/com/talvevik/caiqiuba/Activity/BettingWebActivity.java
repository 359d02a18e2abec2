/*
 * Opens the url passed in the intent in a WebView titled 继续投注, with JavaScript on and UTF-8 as the
 * default text encoding; the back bar closes the page.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

/**
 * 继续投注: the page the bet detail's keepBetting bridge hands over (extra url). Shares
 * activity_informationdetial's layout.
 */
public class BettingWebActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLe;
	private TextView title;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_informationdetial);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		title.setText("继续投注");
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// A plain WebViewClient makes followed links load inside this WebView instead of in
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
		backLe.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_le:
			finish();
			break;
		}
	}
}
