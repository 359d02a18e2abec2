/*
 * Shows the confirmation screen after a football bet is placed. It starts with a hint overlay and
 * a home icon, and dismissing the hint swaps the home icon for a back button. The other actions
 * either finish the BettingActivity and start a fresh one at the saved index, open the betting
 * record, or open the bet detail for this order.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.app.TalveVikApp;
import com.talvevik.caiqiuba.util.IflySetting;

public class SaveProjetActivity extends Activity implements View.OnClickListener{
	
	private ImageView homeImg;//首页图标
	private LinearLayout backLe;//返回按钮
	private TextView title;//title
	private TextView knowTex;//我知道
	private RelativeLayout topRe;//头顶标签
	private LinearLayout saveShare;//分享
	private LinearLayout saveKeep;//继续投注
	private LinearLayout saveRecord;//投注纪录页面
	private String orderNo; //流水号
	private int recType; // 判断是否为竞足
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_saveproject);//设置续投页面布局为activity_saveproject
		initView();//初始化控件
		// Read after initView, but only used on click; the default is 1.
		recType = this.getIntent().getIntExtra("recType", 1);
	}
	public void initView(){//初始化控件
		homeImg=(ImageView)findViewById(R.id.home_img);//主页图标
		topRe=(RelativeLayout)findViewById(R.id.top_re);//最上层标签
		knowTex=(TextView)findViewById(R.id.know_tex);//点击我知道
		title=(TextView)findViewById(R.id.title);	//标题
		title.setText("竞彩足球投注");
		saveShare=(LinearLayout)findViewById(R.id.save_share);//分享
		saveKeep=(LinearLayout)findViewById(R.id.save_keep);//续投
		saveRecord=(LinearLayout)findViewById(R.id.save_record);//查看投注纪录
		backLe=(LinearLayout)findViewById(R.id.back_le);//返回
		// Back is hidden until the hint overlay is dismissed.
		backLe.setVisibility(View.GONE); 		//初始隐藏返回按钮
		homeImg.setVisibility(View.VISIBLE); 		//显示首页图标
		
		saveRecord.setOnClickListener(this);
		homeImg.setOnClickListener(this);
		saveKeep.setOnClickListener(this);
		saveShare.setOnClickListener(this);
		backLe.setOnClickListener(this);
		knowTex.setOnClickListener(this);
		orderNo = this.getIntent().getStringExtra("orderNo");
	}
	@Override
	public void onClick(View v) {//点击事件
		switch (v.getId()) {
		case R.id.home_img://首页
			// Finishes the betting screen as well as this one, which returns the user to what lies
			// beneath them.
			TalveVikApp.getInstance().finishActivity("BettingActivity");
			finish();
			break;
		case R.id.back_le://返回
			finish();
			break;
		case R.id.save_keep://继续投注
			{
				TalveVikApp.getInstance().finishActivity("BettingActivity");
				Intent intent = new Intent(SaveProjetActivity.this,BettingActivity.class);
				// Assumes IflySetting has already been created. INDEX defaults to 0 and is passed
				// under the key "postion".
				int index = IflySetting.getInstance().getInt("INDEX", 0);
				intent.putExtra("postion", index);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.save_record://投注记录
			Intent intent1 = new Intent(SaveProjetActivity.this, BettingRecordActivity.class);
			startActivity(intent1);
			break;
		case R.id.save_share://分享
			{
				// Opens the detail of this order with state 1, then closes this screen.
				Intent intent = new Intent(SaveProjetActivity.this, BettingDetialActivity.class);
				intent.putExtra("orderNo", orderNo);
				intent.putExtra("state", 1);
				intent.putExtra("recType", recType);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.know_tex://点击知道了按钮后
			// Hides the overlay and replaces the home icon with the back button.
			topRe.setVisibility(View.GONE);
			backLe.setVisibility(View.VISIBLE);
			homeImg.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
