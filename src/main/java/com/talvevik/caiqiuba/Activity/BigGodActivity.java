/*
 * Loads one master's page by the masterNo in the intent through postMasterHome and, on the 8030
 * reply, shows the nickname, win rate, follower count and orders. Each order becomes an Order with
 * a per-share amount and a starting share count of 10. The adapter's follow callback uses these to
 * open AdvicePayActivity, or LoginActivity when no token is stored. The follow button sends
 * postAttention with the same masterNo, and a successful 8026 reply hides it.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.BiggodAdapter;
import com.talvevik.caiqiuba.entity.Order;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大神主页: the master's win rate and follow-buyers, following him, and his orders to follow.
 */
public class BigGodActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLe;
	private TextView title;
	private TextView biggodTex;
	private TextView attentionTex;
	private ListView listView;
	private DataPoster dataPoster;
	/**
	 * Orders in server order; each 8030 reply appends to this list.
	 */
	private List<Order> orderList = new ArrayList<Order>();
	private BiggodAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_biggod);
		dataPoster = new DataPoster(this);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		title.setText("大神主页");
		biggodTex = (TextView) findViewById(R.id.biggod_tex);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new BiggodAdapter(this, orderList);
		listView.setAdapter(adapter);
		adapter.setOnFllowLister(new BiggodAdapter.onFllowLister() {
			@Override
			public void onFllow(int postion) {
				// A share count of 0 is rejected with a prompt.
				if (orderList.get(postion).getMultiple() != 0) {
					// An empty stored token sends the user to log in instead of buying.
					if (IflySetting.getInstance().getString("USERTOKEN", "").equals("")) {
						Intent intent = new Intent(BigGodActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(BigGodActivity.this, AdvicePayActivity.class);
						intent.putExtra("moduleCode", 10510);
						intent.putExtra("moduleName", "大神推荐购买");
						intent.putExtra("masterId", orderList.get(postion).getMasterId());
						intent.putExtra("orderNo", orderList.get(postion).getOrderNo());
						// The amount passed is shares × per-share amount × 100: a per-share amount
						// of 100 with 10 shares gives 100000.
						int i = orderList.get(postion).getUseMoney() * 100;
						intent.putExtra("money", orderList.get(postion).getMultiple() * i);
						intent.putExtra("multiple", orderList.get(postion).getMultiple());
						intent.putExtra("passType", orderList.get(postion).getPassType());
						startActivity(intent);
					}
				} else {
					CustomToast.showToast(BigGodActivity.this, "请选择倍数", 1000);
				}
			}
		});
		backLe.setOnClickListener(this);
		attentionTex = (TextView) findViewById(R.id.attention);
		attentionTex.setOnClickListener(this);
		dataPoster.postMasterHome(getIntent().getStringExtra("masterNo"), mMasterHandler);
	}

	Handler mMasterHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply without code or msg leaves code at -1, so the branches below show the empty
			// hint.
			int code = -1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(BigGodActivity.this, getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8030:
				if (code == 0) {
					try {
						JSONObject js = new JSONObject(msg.obj.toString()).getJSONObject("data");
						title.setText(js.getString("nickname"));
						biggodTex.setText("红单率 " + js.getString("winRate") + "%    跟单 " + js.getInt("followNum") + "人");
						// The follow button is shown only when isAttention is 0.
						attentionTex.setVisibility(js.getInt("isAttention") == 0 ? View.VISIBLE : View.GONE);
						JSONArray jsa = js.getJSONArray("orderList");
						// Starting empty makes the first order always show its day heading.
						String day = "";
						for (int i = 0; i < jsa.length(); i++) {
							JSONObject jo = jsa.getJSONObject(i);
							Order order = new Order();
							order.setOrderNo(jo.getString("orderNo"));
							order.setMasterId(jo.getString("masterNo"));
							order.setBetEndTime(jo.getString("betEndTime"));
							order.setFollowCount(jo.getInt("followCount"));
							order.setFollowMoney(jo.getInt("followMoney"));
							order.setPassType(jo.getString("passType"));
							order.setStatus(jo.getInt("status"));
							order.setViewOdds(jo.getString("viewOdds"));
							order.setRatio(jo.getInt("ratio"));
							order.setIsBetTimeOut(jo.getInt("isBetTimeOut"));
							order.setShowDay(jo.getString("showDay"));
							// the day heading is shown on the first order of each day
							order.setShowTime(!order.getShowDay().equals(day));
							day = order.getShowDay();
							//每份金额
							order.setUseMoney(jo.getInt("money") / jo.getInt("multiple"));
							//份数
							order.setMultiple(10);
							orderList.add(order);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(BigGodActivity.this, mMsgHint, 1000);
				}
				break;
			case 8026:
				if (code == 0) {
					CustomToast.showToast(BigGodActivity.this, "关注成功", 1000);
					attentionTex.setVisibility(View.GONE);
				} else {
					CustomToast.showToast(BigGodActivity.this, mMsgHint, 1000);
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_le:
			finish();
			break;
		case R.id.attention:
			// Follows the master identified by the same masterNo the page was loaded with.
			dataPoster.postAttention(getIntent().getStringExtra("masterNo"), mMasterHandler);
			break;
		}
	}
}
