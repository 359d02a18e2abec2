/*
 * Shows the instructions for a manual Alipay transfer and opens an AlipayPopupWindow when the
 * action text is tapped. The first note is coloured with spans, and the third note is passed
 * through ToDBC before it is displayed. The popup is created once with the user phone from the
 * Intent; its confirm callback opens the Alipay URL with an ACTION_VIEW intent when isAppInstalled
 * finds the package, and shows a toast otherwise.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.view.AlipayPopupWindow;

import java.util.List;

/**
 * 支付宝转账
 * 
 */
public class AlipayTransferActivity extends Activity implements View.OnClickListener {
	
	private TextView title;//标题
	private LinearLayout backLe;//返回按钮
	
	private TextView accountTex;
	private TextView actionTex;
	
	private AlipayPopupWindow popWindw;
	/**
	 * URL handed to ACTION_VIEW by the popup's confirm callback.
	 */
	private String url = "https://ds.alipay.com/?scheme=alipays://platformapi/startapp?appId=09999988";
	private String packageName = "com.tencent.mobileqq";
	
	private String userPhone;
	
	private TextView colorTex;
	private String transferTip = "3.转账后，您也可以通过拨打服务热线:400-000-0000未开通的地区，请拨打:0000-00000000（需要支付长途费）查询。";
	private TextView changeTex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alipaytransfer);
		initView();
	}

	/***
	 * 初始化控件
	 */
	private void initView() {
		title=(TextView)findViewById(R.id.title);
		changeTex=(TextView)findViewById(R.id.change_tex);
		colorTex=(TextView)findViewById(R.id.color_tex);
		backLe=(LinearLayout)findViewById(R.id.back_le);
		title.setText("VIP 支付宝转账");
		
		accountTex=(TextView)findViewById(R.id.account_tex);
		// Selectable text lets the user long-press to copy the account shown.
		accountTex.setTextIsSelectable(true);
        
		backLe.setOnClickListener(this);
		actionTex = (TextView) findViewById(R.id.action_tex);
		actionTex.setOnClickListener(this);
		/*
		 * 为不同文字着色
		 */
		SpannableStringBuilder style=new SpannableStringBuilder("1.请在转账时备注信息栏中注明您的猜球吧注册手机号码，以便客服人员可以快捷为您充值。");
		ForegroundColorSpan greySpan = new ForegroundColorSpan(Color.parseColor("#505050"));
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f64d49"));
		// Span indices are character offsets into the literal above and must be changed if the
		// text changes. Characters 17 to 27 get the red #f64d49 colour.
		style.setSpan(greySpan, 0, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(redSpan, 17, 27, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#505050")), 27, 40, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		colorTex.setText(style);
		
		// ToDBC turns the note's full-width punctuation into ASCII, so its full-width bracket
		// becomes "(".
		changeTex.setText(ToDBC(transferTip));
		
		// Read after the views are set up and before any click can happen; showDelectPopWindow
		// passes it to the popup when the popup is first built.
		userPhone=getIntent().getStringExtra("userPhone");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 使用PopupWindow
	 */
	public void showDelectPopWindow() {
	    // The popup is built and its listener attached only on the first tap; later taps reuse it
	    // and call showAtLocation only if it is not already showing.
	    if (popWindw == null) { 
	        popWindw = new AlipayPopupWindow(this,userPhone);
	       
	        popWindw.setSetKonwPopupWindowListener(new AlipayPopupWindow.setKonwPopupWindowListener()
			{
				@Override
				public void onClick()
				{
					//跳转到支付宝
					if (isAppInstalled(AlipayTransferActivity.this))
					{
						Intent intent = new Intent();     
						intent.setAction("android.intent.action.VIEW");    
						Uri content_url = Uri.parse(url);   
						intent.setData(content_url);  
						startActivity(intent);
					}
					else
					{
						CustomToast.showToast(AlipayTransferActivity.this, "请安装支付宝", 1000);
					}
					
					
				}
			});
	       
	        // Gravity.FILL with zero offsets places the popup across the window that contains the
	        // R.id.alipay view.
	        popWindw.showAtLocation((View) this.findViewById(R.id.alipay), Gravity.FILL, 0, 0); 
	    } else { 
	        if (!popWindw.isShowing()) { 
	        	popWindw.showAtLocation((View) this.findViewById(R.id.alipay), Gravity.FILL, 0, 0); 
	        } 
	    } 
	}
	
	/**
	 * 校验是否安装支付宝
	 */
	public boolean isMobile_spExist(Context mContext) {
		boolean result = false;
		PackageManager manager = mContext.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			if (pI.packageName.equalsIgnoreCase("com.alipay.android.app")) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 判断支付宝是否已安装
	 */

	private boolean isAppInstalled(Context context) {
		PackageInfo packageInfo = null;
		try {
			// A missing package throws NameNotFoundException, which leaves packageInfo null and
			// makes the method return false.
			packageInfo = context.getPackageManager().getPackageInfo("com.alipay.android.app",
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Maps full-width characters to their ASCII forms and leaves all other characters unchanged.
	 */
	public static  String ToDBC(String input) {
        char[] c = input.toCharArray();
       for (int i = 0; i< c.length; i++) {
           // 12288 is U+3000, the ideographic space, which becomes an ordinary space (32).
           if (c[i] == 12288) {
             c[i] = (char) 32;
             continue;
         }if (c[i]> 65280&& c[i]< 65375)
            c[i] = (char) (c[i] - 65248);
      }
      return new String(c);
  }

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_tex:
			showDelectPopWindow();
			break;
		case R.id.back_le:
			finish();
		default:
			break;

		}

	}
}
