/*
 * Fetches the popular masters with postPopularMaster and lists their nicknames in a plain text
 * list, reusing the master page layout. masterNoList and nameList are filled together from each
 * reply entry, so a row's position indexes both. Tapping a row opens BigGodActivity with that
 * masterNo.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大神推荐: the popular masters; a row opens the master's page. Shares activity_biggod's layout.
 */
public class BigGodAdviceActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLe;
	private TextView title;
	private ListView listView;
	private DataPoster dataPoster;
	/**
	 * Kept index-aligned with nameList: both are appended in the same loop step and never removed
	 * from.
	 */
	private List<String> masterNoList = new ArrayList<String>();
	private List<String> nameList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_biggod);
		dataPoster = new DataPoster(this);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		title.setText("大神推荐");
		listView = (ListView) findViewById(R.id.listview);
		// The adapter shows nameList itself, so notifyDataSetChanged after appending is enough to
		// show new rows.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nameList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BigGodAdviceActivity.this, BigGodActivity.class);
				intent.putExtra("masterNo", masterNoList.get(position));
				startActivity(intent);
			}
		});
		backLe.setOnClickListener(this);
		dataPoster.postPopularMaster(mMasterHandler);
	}

	Handler mMasterHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply without code or msg leaves code at -1, and the 8031 branch then shows an
			// empty hint.
			int code = -1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(BigGodAdviceActivity.this, getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8031:
				if (code == 0) {
					try {
						JSONArray jsa = new JSONObject(msg.obj.toString()).getJSONArray("data");
						for (int i = 0; i < jsa.length(); i++) {
							// Each entry needs both masterNo and nickname; a missing key throws,
							// ends the loop and skips the refresh below.
							masterNoList.add(jsa.getJSONObject(i).getString("masterNo"));
							nameList.add(jsa.getJSONObject(i).getString("nickname"));
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(BigGodAdviceActivity.this, mMsgHint, 1000);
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
		}
	}
}
