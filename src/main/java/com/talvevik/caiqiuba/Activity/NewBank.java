/*
 * Hosts the withdrawal-account selection screen. onCreate inflates the layout. initView then wires
 * the back button and builds a one-element fragment list holding an AccountBankFragment, which is
 * given a masked real name. Finally showFragments places entry 0 into the R.id.condition
 * container. initView must run before showFragments because the list is filled there.
 */
package com.talvevik.caiqiuba.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.fragment.AccountBankFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 选择提款账户
 *
 */
public class NewBank extends FragmentActivity implements OnClickListener{
	private LinearLayout backLe;
	private TextView title;
	private List<Fragment> fragmenList;
	private AccountBankFragment mBankFg;
	private FragmentManager mFragMgr;
	private String realName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newbank);
		mFragMgr = getSupportFragmentManager();
		initView();
		showFragments(0, true);
	}

	/**显示fragment
	 * @param postion：fragment的位置
	 * @param needback：是否先add再replace
	 */
	private void showFragments(int postion,boolean needback) {
		// postion indexes fragmenList, so it must be below the list size; with one entry, only 0
		// is valid.
		FragmentTransaction trans = mFragMgr.beginTransaction();
		if (needback){
			trans.add(R.id.condition, fragmenList.get(postion),"");
			trans.replace(R.id.condition, fragmenList.get(postion),"");
		}
		else
			trans.replace(R.id.condition, fragmenList.get(postion),"");
		trans.commit();
	}

	public void initView(){
		backLe=(LinearLayout)findViewById(R.id.back_le);
		title=(TextView)findViewById(R.id.title);
		title.setText("选择提款账户");
		backLe.setOnClickListener(this);
		// Masking keeps the first character and appends two asterisks, so "张三" becomes "张**". A
		// missing or empty extra yields "" instead of reaching substring.
		realName=getIntent().getStringExtra("realName");
		if(realName==null || realName.length()==0)
			realName="";
		else
			realName=realName.substring(0, 1)+"**";
		fragmenList=new ArrayList<Fragment>();
		mBankFg=new AccountBankFragment(realName);
		fragmenList.add(mBankFg);
	}
	@Override
	public void onClick(View view) {
		// Only the back area is handled, and it closes the activity.
		switch (view.getId()) {
		case R.id.back_le:
			finish();
			break;
		default:
			break;
		}
		
	}

}
