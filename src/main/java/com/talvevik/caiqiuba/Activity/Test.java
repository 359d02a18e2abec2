/*
 * Shows a paged news list with pull-to-refresh and load-more, and on each resume checks the
 * clipboard for a shared-order string. Network calls go through a DataPoster whose replies all
 * land in mNewsBetHandler, keyed by message code: the news page, the entries for adList, and the
 * share details. The handler builds the adapter and list listeners on the first news reply; later
 * replies only refresh it. The page counter, dataPoster and the refresh flag are changed inside
 * synchronized(Test.this) blocks by the refresh task, the initial load and the load-more handler.
 * A share reply opens ClipWindow, whose confirm button leads to BettingActivity or
 * AdvicePayActivity.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.MsgShowAdapter;
import com.talvevik.caiqiuba.entity.News;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.AdDomain;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.view.ClipWindow;
import com.talvevik.caiqiuba.view.ClipWindow.setClipPopupWindowListener;
import com.talvevik.caiqiuba.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Test extends Activity {

	// 头部
	private LinearLayout backLe;
	private TextView title;

	private MyListView listView;
	private MsgShowAdapter adapter;

	/**
	 * Set true by the first load-more; once true, news replies never create the adapter again.
	 */
	private boolean add = false;
	private boolean isLoad = false;// true加载过，不再加载
	/**
	 * Next page to request; each request posts the current value and then increments it, so after
	 * the first load it is 2.
	 */
	private int page = 1;
	private List<News> newsList = new ArrayList<News>();
	private List<AdDomain> adList = new ArrayList<AdDomain>();
	/**
	 * True while the list is dragged or flinging; a pull-to-refresh in that state only calls
	 * onRefreshComplete.
	 */
	private boolean isScoll = false;
	/**
	 * Set by pull-to-refresh so the next news reply clears newsList before appending page 1.
	 */
	private boolean reFish = false;
	private Handler handler = null;// 用于主线程更新UI的handler
	private String shareNo;
	private String orderNo;
	private int recType = 1;
	private String betCode;
	private String masterId;
	private int money;
	private int multiple;
	private String passType;
	public ClipboardManager mClipboardManager;

	Handler mNewsBetHandler = new Handler() {

		public void handleMessage(Message msg) {
			// If the reply is not JSON with "code" and "msg", code stays -1 and each case below
			// takes its failure branch.
			int code = -1;
			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(Test.this,
						Test.this.getString(R.string.getcode_net_error), 1000);
			}

			switch (msg.what) {

			case 8024:

				if (code == 0) {
					try {
						JSONArray jso = new JSONObject(msg.obj.toString())
								.getJSONArray("data");
						if (reFish) {// 标志位true就是刷新
							newsList.clear();
							reFish = false;
						}
						// Items are appended, so a load-more reply extends the list after earlier
						// pages.
						for (int i = 0; i < jso.length(); i++) {
							News news = new News();

							news.setDate(jso.getJSONObject(i).getString("date"));
							news.setTitle(jso.getJSONObject(i).getString(
									"title"));
							news.setRank(jso.getJSONObject(i).getInt("rank"));
							news.setImageUrl(jso.getJSONObject(i).getString(
									"imageUrl"));
							news.setMsgId(jso.getJSONObject(i)
									.getString("msgId"));
							news.setReadCnt(jso.getJSONObject(i).getInt(
									"readCnt"));
							newsList.add(news);
						}
						lenght = newsList.size();
						Log.e("hyy", "lenght：" + lenght);
						// Only the first reply attaches the adapter and listeners; later replies
						// take the else branch and just notify the adapter.
						if (!add && adapter == null) {
							Log.e("hyy", "重新加载");
							adapter = new MsgShowAdapter(Test.this, newsList,adList);
							listView.setAdapter(adapter);

							listView.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int postion, long arg3) {

									Intent intent = new Intent(Test.this,
											InformationDetialActivity.class);
									// The click position runs two rows ahead of newsList, so
									// position 2 opens the first news item; its read count is
									// raised locally before the detail screen opens.
									int read = newsList.get(postion - 2)
											.getReadCnt();
									newsList.get(postion - 2).setReadCnt(
											read + 1);

									intent.putExtra("messageId", newsList
											.get(postion - 2).getMsgId());

									startActivity(intent);
									
									adapter.notifyDataSetChanged();
								}

							});

							listView.setOnScrollListener(new OnScrollListener() {

								@Override
								public void onScrollStateChanged(
										AbsListView view, int scrollState) {
									switch (scrollState) {
									case OnScrollListener.SCROLL_STATE_IDLE:// 滚动停止
										isScoll = false;
										break;
									case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指拖动滚动
										isScoll = true;

										break;
									case OnScrollListener.SCROLL_STATE_FLING:// 滚动中

										isScoll = true;

										break;

									}
								}

								@Override
								public void onScroll(AbsListView arg0,
										int firstVisibleItem,
										int visibleItemCount, int totalItemCount) {
									
									listView.setFirst(firstVisibleItem);
									// Loads the next page when exactly four rows remain below the
									// visible ones, e.g. 20 rows, first visible 10, six visible
									// gives 20 - 16 = 4. isLoad blocks repeats until a reply
									// resets it.
									if (totalItemCount
											- (firstVisibleItem + visibleItemCount) == 4) {
										if (isLoad) {// true加载过，不再加载

										} else {
											mLoginHandler.sendEmptyMessage(0);

											isLoad = true;
										}
										Log.e("hyy", "加载111111111111：");
									}

								}
							});

						} else {
							Log.e("hyy", "刷新");

							// The refresh-complete call is posted back through handler, which was
							// created on the main thread in onCreate.
							new Thread() {
								@Override
								public void run() {
									handler.post(runnableUi);
								}

							}.start();
							// isLoad is cleared only here, so load-more re-arms only after a
							// successful reply that leaves newsList non-empty.
							if (newsList.size() != 0) {
								
								adapter.notifyDataSetChanged();
								isLoad = false;
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {

					new Thread() {

						@Override
						public void run() {
							handler.post(runnableUi);
						}

					}.start();

					CustomToast.showToast(Test.this, mMsgHint, 1000);
				}
				break;
			case 8045:
				if (code == 0) {
					try {
						JSONObject js = new JSONObject(msg.obj.toString())
								.getJSONObject("data");

						// betCode feeds BettingActivity and the other three feed the
						// AdvicePayActivity extras when the popup is confirmed; shareNo, recType,
						// money and multiple come from the clipboard instead.
						betCode = js.getString("betCode");
						orderNo = js.getString("orderNo");
						masterId = js.getString("masterNo");
						passType = js.getString("passType");
						showClipPopWindow(0);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				else {
					CustomToast.showToast(Test.this, "赛事已过期", 1000);
				}

				break;

			case 8023:

				if (code == 0) {
					try {
						JSONArray jso = new JSONObject(msg.obj.toString())
								.getJSONArray("data");

						// Entries are appended to adList, the list passed to the adapter's
						// constructor; id and msgId both take "msgId".
						for (int i = 0; i < jso.length(); i++) {
							AdDomain adDomain = new AdDomain();
							adDomain.setId(jso.getJSONObject(i).getString(
									"msgId"));
							adDomain.setTitle(jso.getJSONObject(i).getString(
									"title"));
							adDomain.setImgUrl(jso.getJSONObject(i).getString(
									"headImageUrl"));
							adDomain.setMsgId(jso.getJSONObject(i).getString(
									"msgId"));
							adList.add(adDomain);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					CustomToast.showToast(Test.this, mMsgHint, 1000);
				}
				break;

			default:
				break;
			}
		}

	};
	private int lenght;

	/**
	 * Ends the pull-to-refresh state; each call site shown runs it through handler on the main
	 * thread.
	 */
	Runnable runnableUi = new Runnable() {

		@Override
		public void run() {

			listView.onRefreshComplete();
		}

	};
	List<String> data;

	private DataPoster dataPoster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.list);
		handler = new Handler(); // handler初始化
		// 在主线程中初始化Handler
		listView = (MyListView) findViewById(R.id.listview);

		// Pull-to-refresh restarts at page 1 and sets reFish; the request then leaves page at 2
		// for the next load-more.
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						if (!isScoll) {
							synchronized (Test.this) {
								reFish = true;
								dataPoster = new DataPoster(Test.this);
								page = 1;
								dataPoster.postNewsList(page++, mNewsBetHandler);
							}
						} else {
							new Thread() {
								@Override
								public void run() {
									handler.post(runnableUi);
								}

							}.start();

						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {

					}
				}.execute(null, null, null);

			}

		});

		init();
	}
	@Override
	public void onResume() {
		super.onResume();
		showClip();

	}
	/**
	 * Parses a string shaped like "xcty&&&key&value&&key&value&&&0": the part after the first
	 * "&&&" holds "&&"-separated key&value pairs, read only when the third part is "0". E.g.
	 * "xcty&&&shareNo&12&&recType&1&&&0" sets shareNo to 12 and recType to 1.
	 */
	public void showClip() {
		try {
			mClipboardManager = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);

			if (mClipboardManager.getPrimaryClip() != null) {
				String s = mClipboardManager.getPrimaryClip().getItemAt(0)
						.getText().toString();
				if (s.contains("xcty&&&")) {
					String[] list = s.split("&&&");
					if (list.length > 2) {
						if (list[2].equals("0")) {

							String[] detial = list[1].split("&&");
							for (int i = 0; i < detial.length; i++) {
								String[] msg = detial[i].split("&");
								if (msg.length > 1) {

									if (msg[0].equals("shareNo")) {
										shareNo = msg[1];
									}
									if (msg[0].equals("orderNo")) {
										orderNo = msg[1];
									}
									if (msg[0].equals("recType")) {
										// recType, money and multiple keep their earlier values
										// when their key is missing; a non-numeric value throws,
										// is swallowed by the outer catch, and skips the clearing
										// and request below.
										recType = Integer.parseInt(msg[1]);

									}
									if (msg[0].equals("money")) {
										money = Integer.parseInt(msg[1]);
									}
									if (msg[0].equals("mult")) {
										multiple = Integer.parseInt(msg[1]);
									}

								}
							}
						}
					}
					// The clipboard is emptied so the same share is not requested again on the
					// next resume; clearing and request run for any clip containing the marker,
					// even when the third part is not "0".
					mClipboardManager.setPrimaryClip(ClipData.newPlainText(
							null, ""));
					synchronized (Test.this) {
						if (dataPoster == null) {
							dataPoster = new DataPoster(Test.this);
						}
						dataPoster.postPageShare(mNewsBetHandler, shareNo,
								recType);
					}

				}
			}
		} catch (Exception e) {

		}
	}

	public void init() {
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		title.setText("资讯列表");

		backLe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		
		// Loads the adList entries and page 1 in the background; afterwards page is 2.
		DownloadFilesTask task = new DownloadFilesTask();
		task.execute("");

	}
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
		protected Long doInBackground(String... urls) {
			synchronized (Test.this) {
				dataPoster = new DataPoster(Test.this);
				dataPoster.postNewsUrl(mNewsBetHandler);
				Log.e("hyy", "333333333");
				dataPoster.postNewsList(page++, mNewsBetHandler);
			}
			
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Long result) {
		}
	}

	// 加载更多
	Handler mLoginHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Sent by onScroll near the list end; requests the next page, post-increments page,
			// and marks that the initial load is over.
			add = true;
			synchronized (Test.this) {
				dataPoster.postNewsList(page++, mNewsBetHandler);
			}
		};
	};

	public void showClipPopWindow(int postion) {
		
		ClipWindow delectPop = new ClipWindow(Test.this, postion);
		delectPop.showAtLocation((View) findViewById(R.id.list), Gravity.FILL, 0, 0);

		delectPop
				.setClipPopupWindowListener(new setClipPopupWindowListener() {

					@Override
					public void onDelectClick(int postion) {
						// recType 1 opens betting with the betCode from the share reply; any other
						// type opens AdvicePayActivity with money scaled by 100, e.g. money 5
						// becomes 500.
						if (recType == 1) {
							// 进入下注
							Intent intent = new Intent(Test.this,
									BettingActivity.class);
							intent.putExtra("postion", 4);
							intent.putExtra("betCode", betCode);

							startActivity(intent);

						} else {
							Intent mIntent = new Intent(Test.this,
									AdvicePayActivity.class);
							mIntent.putExtra("moduleCode", 10510);
							mIntent.putExtra("moduleName", "大神推荐购买");
							mIntent.putExtra("orderNo",
									orderNo);
							mIntent.putExtra("masterId",
									masterId);
							mIntent.putExtra("money", money*100);
							mIntent.putExtra("multiple",
									multiple);
							mIntent.putExtra("passType",
									passType);
							startActivity(mIntent);

						}

					}

					@Override
					public void onCancleClick(int postion) {

					}

				});

	}

}
