/*
 * Lists the funds records for a chosen period, one page at a time. load resets the state and
 * requests page 1. Reaching the end of the list requests the next page while isLoad is false.
 * mWaterHandler appends the rows, advances page, and reopens loading only after a full page. Each
 * load makes a new dayHandler, so replies still pending for a replaced period are dropped. The
 * time popup passes its period index to load.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.view.WaterDetialTimePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金明细: the funds statement of a period (0 today, 1 week, 2 month, 3 three months), 10 rows a
 * page, the next page loaded at the end of the list.
 */
public class WaterDetialActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLe;
	private TextView title;
	private TextView timeTex;
	private ListView listView;
	private DataPoster dataPoster;
	private WaterDetialTimePopupWindow timePopupWindow;
	private List<JSONObject> planList = new ArrayList<JSONObject>();
	/**
	 * Indexed by day, from 0 to 3, for the label of the time selector.
	 */
	private String[] dayName = { "今天", "近一周", "近一月", "近三月" };
	private int day = 0;
	private int page = 1;
	/**
	 * isLoad blocks further requests while one is pending and after the last page has arrived.
	 */
	private boolean isLoad = false;
	/**
	 * dayHandler is replaced on every load; handler identity decides which replies are still
	 * current.
	 */
	private Handler dayHandler;

	/**
	 * Rows are kept as raw JSON. optString gives "" for a missing field, so a record without money
	 * shows only "元".
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return planList.size();
		}

		@Override
		public Object getItem(int position) {
			return planList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_waterdetial, null);
			}
			JSONObject plan = planList.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(plan.optString("memo"));
			((TextView) convertView.findViewById(R.id.createtime_tex)).setText(plan.optString("createTime"));
			((TextView) convertView.findViewById(R.id.plan_money)).setText(plan.optString("money") + "元");
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_waterdetial);
		dataPoster = new DataPoster(this);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		title.setText("资金明细");
		timeTex = (TextView) findViewById(R.id.time_tex);
		listView = (ListView) findViewById(R.id.waterdetial_list);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This fires when the last row is visible. totalItemCount > 0 keeps an empty list
				// from sending a request, because load already asks for page 1. Setting isLoad
				// before posting stops repeated onScroll calls from sending the same page again.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !isLoad) {
					isLoad = true;
					dataPoster.postWaterDetial(day + "", page, dayHandler);
				}
			}
		});
		backLe.setOnClickListener(this);
		timeTex.setOnClickListener(this);
		load(0);
	}

	/**
	 * Starts the statement of period d over from its first page.
	 */
	private void load(int d) {
		day = d;
		page = 1;
		// isLoad starts true so scrolling cannot request page 1 a second time while load's own
		// request is pending.
		isLoad = true;
		// The old period's rows disappear at once, before the new reply arrives.
		planList.clear();
		adapter.notifyDataSetChanged();
		timeTex.setText(dayName[d] + " ▼");
		// Example: the user switches from week to month while week page 2 is pending. The week
		// handler no longer equals dayHandler, so its reply never reaches the list.
		dayHandler = new Handler() {
			public void handleMessage(Message msg) {
				// only the responses of the current period reach the list
				if (this == dayHandler) {
					mWaterHandler.handleMessage(msg);
				}
			}
		};
		dataPoster.postWaterDetial(day + "", page, dayHandler);
	}

	Handler mWaterHandler = new Handler() {
		public void handleMessage(Message msg) {
			int code = -1;
			String mMsgHint = "";
			try {
				// If parsing fails, code stays -1 and the 8016 case shows the failure toast with
				// an empty hint.
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(WaterDetialActivity.this, getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8016:
				if (code == 0) {
					try {
						JSONArray jsa = new JSONObject(msg.obj.toString()).getJSONArray("data");
						for (int i = 0; i < jsa.length(); i++) {
							planList.add(jsa.getJSONObject(i));
						}
						adapter.notifyDataSetChanged();
						// page advances only on a successful reply. For example, 10 rows on page 1
						// set page to 2 and isLoad to false; 7 rows leave isLoad true, so no more
						// requests are sent until the next load.
						page++;
						// a full page of 10 may have a next one
						isLoad = jsa.length() < 10;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(WaterDetialActivity.this, mMsgHint, 1000);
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
		case R.id.time_tex:
			// The popup is built once and reused; the day passed to it is the period at the first
			// open.
			if (timePopupWindow == null) {
				timePopupWindow = new WaterDetialTimePopupWindow(this, day);
				timePopupWindow.setWaterDetialPopupWindowListener(
						new WaterDetialTimePopupWindow.setWaterDetialPopupWindowListener() {
							@Override
							public void onWeekClick(int state) {
								load(state);
							}

							@Override
							public void onMonthClick(int state) {
								load(state);
							}

							@Override
							public void onDaysClick(int state) {
								load(state);
							}

							@Override
							public void onTodayClick(int state) {
								load(state);
							}
						});
			}
			timePopupWindow.showAsDropDown(timeTex);
			break;
		}
	}
}
