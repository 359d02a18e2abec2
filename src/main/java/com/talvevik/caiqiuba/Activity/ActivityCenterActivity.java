/*
 * Shows a list of activity entries fetched once through DataPoster.postBillBoard when the screen
 * is created. Each row is an image and a title read from one JSON object. The reply arrives on
 * mActivityHandler, which appends the reply's data array to activityList and refreshes the
 * adapter. Tapping a row opens BannerDetialActivity with that entry's targetUrl and title. The
 * adapter, the row click and the handler all read the same activityList by position, so its order
 * is the display order.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动中心: the activity pages (base/getBillBoardImages.do); a row opens the page.
 */
public class ActivityCenterActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLe;
	private TextView title;
	private ListView listView;
	private DataPoster dataPoster;
	/**
	 * Raw JSON entries in display order; each reply's entries are appended after any already held,
	 * and nothing removes them.
	 */
	private List<JSONObject> activityList = new ArrayList<JSONObject>();

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return activityList.size();
		}

		@Override
		public Object getItem(int position) {
			return activityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_activity_center, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.center_image);
			TextView titleTex = (TextView) convertView.findViewById(R.id.center_txt);
			// optString returns an empty string for a missing key, so an entry without imageUrl or
			// title shows a blank instead of throwing; the image loader must already be
			// initialised, which onCreate does before the adapter is attached.
			ImageLoader.getInstance().displayImage(activityList.get(position).optString("imageUrl"), img);
			titleTex.setText(activityList.get(position).optString("title"));
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity_center);
		// The loader is a process-wide singleton; initialising it only when it is not yet set up
		// lets any screen be the first to use it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		dataPoster = new DataPoster(this);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		title.setText("活动中心");
		listView = (ListView) findViewById(R.id.activity_center_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityCenterActivity.this, BannerDetialActivity.class);
				intent.putExtra("url", activityList.get(position).optString("targetUrl"));
				intent.putExtra("title", activityList.get(position).optString("title"));
				startActivity(intent);
			}
		});
		backLe.setOnClickListener(this);
		dataPoster.postBillBoard(mActivityHandler);
	}

	Handler mActivityHandler = new Handler() {
		public void handleMessage(Message msg) {
			// If the reply has no code or msg, code stays -1, so after the network-error toast the
			// 8040 branch takes its else path and shows an empty hint.
			int code = -1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(ActivityCenterActivity.this, getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8040:
				if (code == 0) {
					try {
						JSONArray jsa = new JSONObject(msg.obj.toString()).getJSONArray("data");
						for (int i = 0; i < jsa.length(); i++) {
							activityList.add(jsa.getJSONObject(i));
						}
						// The refresh runs only after the whole array is copied; a parse error
						// midway leaves the rows added so far in the list without a refresh.
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(ActivityCenterActivity.this, mMsgHint, 1000);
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
