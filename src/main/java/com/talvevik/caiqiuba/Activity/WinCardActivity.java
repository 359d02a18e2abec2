/*
 * Shows the user's prize cards in three swipeable tabs (usable, pending, expired/used) and handles
 * a share string found on the clipboard. onCreate binds views, builds the pager and starts a
 * background task that asks DataPoster for the cards. The replies come back to mOrderHandler,
 * which sorts the cards into three lists by status and updates the tab labels. On each resume,
 * showClip parses the clipboard and posts a share request; the reply with what 8045 fills the
 * order fields and opens ClipWindow, whose click reads those fields to open the next screen.
 */
package com.talvevik.caiqiuba.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.LiveScoreAdapter;
import com.talvevik.caiqiuba.entity.WinCard;
import com.talvevik.caiqiuba.fragment.CardCanUseFragment;
import com.talvevik.caiqiuba.fragment.CardReadyFragment;
import com.talvevik.caiqiuba.fragment.CardUsedFragment;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.view.ClipWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinCardActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Underline views under the tab headers; onPageSelected hides all three, then shows the
	 * selected one.
	 */
	private View mTobeView, mCanuseView, mExpiredView;

	private TextView mTobeTex, mCanuseTex, mExpiredTex, title;


	private CardCanUseFragment mCanUseFg;
	private CardReadyFragment mReadyFg;
	private CardUsedFragment mUsedFg;

	private ViewPager mPageVp;
	/**
	 * Order matters: index 0, 1 and 2 here are the pager positions used by onPageSelected, onClick
	 * and the refresh after loading.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private LiveScoreAdapter mFragmentAdapter;
	/**
	 * Display width in pixels, filled by initTabLineWidth during onCreate.
	 */
	private int screenWidth;
	public ClipboardManager mClipboardManager;

	private RelativeLayout tobeRe, canuseRe, expiredRe;
	private DataPoster dataPoster;
	private String userId;
	/**
	 * Cards with status 0; cardReadyList gets status 2 and cardUsedList every other status. The
	 * 8022 reply appends to these lists and never clears them.
	 */
	private List<WinCard> cardList = new ArrayList<WinCard>();
	private List<WinCard> cardReadyList = new ArrayList<WinCard>();
	private List<WinCard> cardUsedList = new ArrayList<WinCard>();
	private LinearLayout backLe;
	/**
	 * Selected pager position, 0 until the user switches tabs; after cards load it decides which
	 * fragment is refreshed.
	 */
	private int currentIndex;
	/**
	 * Taken from the launching intent's "money" extra, or -1 when the extra is absent.
	 */
	private int money;

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public List<WinCard> getCardList() {
		return cardList;
	}

	public void setCardList(List<WinCard> cardList) {
		this.cardList = cardList;
	}

	public List<WinCard> getCardReadyList() {
		return cardReadyList;
	}

	public void setCardReadyList(List<WinCard> cardReadyList) {
		this.cardReadyList = cardReadyList;
	}

	public List<WinCard> getCardUsedList() {
		return cardUsedList;
	}

	public void setCardUsedList(List<WinCard> cardUsedList) {
		this.cardUsedList = cardUsedList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wincard);
		// findById must run before init, because init attaches listeners to the views it binds.
		findById();
		userId = IflySetting.getInstance().getString("USERID");
		init();
		initTabLineWidth();

		// dataPoster is created before the task starts, since doInBackground uses it.
		dataPoster = new DataPoster(this);
		DownloadFilesTask task = new DownloadFilesTask();
		task.execute("");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a share copied in another app is handled when the user returns.
		showClip();
	}

	// Shared text in the clipboard: xcty&&&key&value&&key&value...&&&flag
	public void showClip() {
		try {
			mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData cd = mClipboardManager.getPrimaryClip();
			if (cd != null) {
				String msg = mClipboardManager.getPrimaryClip().getItemAt(0)
						.getText().toString();
				// Example: "xcty&&&shareNo&A1&&recType&2&&money&5&&&0" splits into ["xcty",
				// "shareNo&A1&&recType&2&&money&5", "0"]. The third part is "0", so the middle
				// part is split into pairs, giving shareNo=A1, recType=2 and moneyClip=5.
				if (msg.contains("xcty&&&")) {
					String[] list = msg.split("&&&");

					if (list.length > 2 && list[2].equals("0")) {
						String[] detial = list[1].split("&&");
						for (int i = 0; i < detial.length; i++) {
							String[] pair = detial[i].split("&");
							// Pairs without a value and unknown keys are skipped. A non-numeric
							// recType, money or mult throws into the empty catch, which skips both
							// the request and the clipboard clearing.
							if (pair.length > 1) {
								if (pair[0].equals("shareNo")) {

									shareNo = pair[1];
								}
								if (pair[0].equals("orderNo")) {

									orderNo= pair[1];
								}
								if (pair[0].equals("recType"))
									recType = Integer.parseInt(pair[1]);
								if (pair[0].equals("money"))
									moneyClip = Integer.parseInt(pair[1]);
								if (pair[0].equals("mult"))
									multiple = Integer.parseInt(pair[1]);
							}
						}
						// The reply arrives in mOrderHandler with what 8045 and leads to
						// showClipPopWindow.
						dataPoster.postPageShare(mOrderHandler, shareNo, recType);
					}
					// Runs whenever the marker is present, even when the flag is not "0", so the
					// same text is not handled again on the next resume.
					mClipboardManager.setPrimaryClip(ClipData.newPlainText(null,
							""));
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Opens only after a successful 8045 reply, so betCode, orderNo, masterId and passType are
	 * already set. recType still defaults to 1 when the clipboard text had no recType.
	 */
	public void showClipPopWindow(int postion) {
		ClipWindow delectPop = new ClipWindow(this, postion);
		delectPop.showAtLocation((View) findViewById(R.id.account), Gravity.FILL, 0, 0);
		delectPop
				.setClipPopupWindowListener(new ClipWindow.setClipPopupWindowListener() {

					@Override
					public void onDelectClick(int postion) {
						// recType 1 opens the betting screen with the bet code; any other value
						// opens the payment screen.
						if (recType == 1) {
							Intent it2 = new Intent(WinCardActivity.this,
									BettingActivity.class);
							it2.putExtra("postion", 4);
							it2.putExtra("betCode", betCode);
							startActivity(it2);
						} else {
							Intent it1 = new Intent(WinCardActivity.this,
									AdvicePayActivity.class);
							it1.putExtra("moduleCode", 10510);
							it1.putExtra("moduleName", "大神推荐购买");
							it1.putExtra("orderNo", orderNo);
							it1.putExtra("masterId", masterId);
							// The clipboard amount is multiplied by 100 before it is passed on,
							// e.g. money 5 becomes 500.
							it1.putExtra("money", moneyClip * 100);
							it1.putExtra("multiple", multiple);
							it1.putExtra("passType", passType);

							startActivity(it1);
						}
					}

					@Override
					public void onCancleClick(int postion) {

					}

				});
	}

	private void findById() {

		mTobeView = findViewById(R.id.view_tobe);
		mCanuseView = findViewById(R.id.view_canuse);
		mExpiredView = findViewById(R.id.view_expired);
		title = (TextView) findViewById(R.id.title);
		// The title is set here, not in the layout.
		title.setText("彩金卡");

		mCanuseTex = (TextView) findViewById(R.id.tex_canuse);
		mTobeTex = (TextView) findViewById(R.id.tex_tobe);
		mExpiredTex = (TextView) findViewById(R.id.tex_expired);

		mPageVp = (ViewPager) findViewById(R.id.viewpager);

		canuseRe = (RelativeLayout) findViewById(R.id.re_canuse);
		tobeRe = (RelativeLayout) findViewById(R.id.re_tobe);
		expiredRe = (RelativeLayout) findViewById(R.id.re_expired);
		backLe = (LinearLayout) findViewById(R.id.back_le);

	}

	private void init() {
		canuseRe.setOnClickListener(this);
		tobeRe.setOnClickListener(this);
		expiredRe.setOnClickListener(this);
		backLe.setOnClickListener(this);

		cardList = new ArrayList<WinCard>();
		mCanUseFg = new CardCanUseFragment();
		mReadyFg = new CardReadyFragment();
		mUsedFg = new CardUsedFragment();
		mFragmentList.add(mCanUseFg);
		mFragmentList.add(mReadyFg);
		mFragmentList.add(mUsedFg);

		money = getIntent().getIntExtra("money", -1);
		// LiveScoreAdapter is given the shared fragment list, so pages appear in the order they
		// were added above.
		mFragmentAdapter = new LiveScoreAdapter(getSupportFragmentManager(),
				mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);

		// This runs before the listener is attached, so no onPageSelected call styles the first
		// tab.
		mPageVp.setCurrentItem(0);
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// Logs the scroll offset on every scroll frame.
				Log.e("offset:", offset + "");

			}

			@Override
			public void onPageSelected(int position) {

				// All tabs are reset first, so only one tab header shows the highlight color and
				// underline.
				resetTextView();
				switch (position) {
				case 0:
					mCanuseTex.setTextColor(Color.parseColor("#ea413c"));
					mCanuseView.setVisibility(View.VISIBLE);
					break;
				case 1:
					mTobeTex.setTextColor(Color.parseColor("#ea413c"));
					mTobeView.setVisibility(View.VISIBLE);
					break;
				case 2:
					mExpiredTex.setTextColor(Color.parseColor("#ea413c"));
					mExpiredView.setVisibility(View.VISIBLE);
					break;
				}
				currentIndex = position;

				// Each page change calls init on the newly shown fragment.
				if (currentIndex == 0) {
					mCanUseFg.init();
				} else if (currentIndex == 1) {
					mReadyFg.init();
				} else {
					mUsedFg.init();
				}

			}
		});
	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
	}

	private void resetTextView() {
		// Unselected tab text color.
		mCanuseTex.setTextColor(Color.parseColor("#0e0e0e"));
		mTobeTex.setTextColor(Color.parseColor("#0e0e0e"));
		mExpiredTex.setTextColor(Color.parseColor("#0e0e0e"));
		mCanuseView.setVisibility(View.GONE);
		mTobeView.setVisibility(View.GONE);
		mExpiredView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Each tab header maps to a pager position; setCurrentItem then fires onPageSelected when
		// the page changes.
		switch (v.getId()) {

		case R.id.back_le:
			finish();
			break;
		case R.id.re_canuse:

			mPageVp.setCurrentItem(0);

			break;
		case R.id.re_tobe:
			mPageVp.setCurrentItem(1);
			break;
		case R.id.re_expired:
			mPageVp.setCurrentItem(2);
			break;

		}
	}

	/**
	 * The AsyncTask only calls postGetCard off the UI thread. The cards arrive through
	 * mOrderHandler, not through onPostExecute.
	 */
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {

		@Override
		protected Long doInBackground(String... params) {
			dataPoster.postGetCard(userId, mOrderHandler);
			// The returned value is ignored by onPostExecute.
			return 1L;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Long result) {

		}
	}

	/**
	 * The field is created when the activity is constructed, on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	Handler mOrderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json = null;
			int code = -1;
			// If msg.obj is not valid JSON, a toast is shown and code stays -1, so the case below
			// shows its failure toast too. A missing "msg" key also toasts, but code keeps the
			// value already read.
			try {

				json = new JSONObject(msg.obj.toString());
				code = json.getInt("code");
				json.getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(WinCardActivity.this,
						getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			case 8022:
				if (code == 0) {
					try {
						JSONArray jsa = new JSONObject(msg.obj.toString())
								.getJSONArray("data");
						// Any missing key throws and stops the loop, but cards added before that
						// point stay in the lists.
						for (int i = 0; i < jsa.length(); i++) {
							JSONObject jso = jsa.getJSONObject(i);
							WinCard card = new WinCard();
							card.setBetMoney(jso.getInt("betMoney"));
							card.setCreateTime(jso.getString("createTime"));
							card.setEndTime(jso.getString("endTime"));
							card.setStartTime(jso.getString("startTime"));
							card.setGift(jso.getInt("gift"));
							card.setMemberNo(jso.getString("memberNo"));
							card.setMemo(jso.getString("memo"));
							card.setRemainDays(jso.getInt("remainDays"));
							card.setStatus(jso.getInt("status"));
							card.setResouceType(jso.getString("resouceType"));
							card.setId(jso.getString("id"));
							if (jso.getInt("status") == 0) {
								cardList.add(card);
							} else if (jso.getInt("status") == 2) {
								cardReadyList.add(card);
							} else {
								cardUsedList.add(card);
							}
						}

						// Example: three usable cards give the label "可使用(3)". An empty list gives
						// the bare label.
						if (cardList.size() > 0) {
							mCanuseTex.setText("可使用" + "(" + cardList.size()
									+ ")");
						} else {
							mCanuseTex.setText("可使用");
						}
						if (cardReadyList.size() > 0) {
							mTobeTex.setText("待派发" + "(" + cardReadyList.size()
									+ ")");
						} else {
							mTobeTex.setText("待派发");
						}
						if (cardUsedList.size() > 0) {
							mExpiredTex.setText("过期/用完" + "("
									+ cardUsedList.size() + ")");
						} else {
							mExpiredTex.setText("过期/用完");
						}
						// Refreshes only the fragment on the page currently shown; the others are
						// refreshed by onPageSelected when their page is shown.
						if (currentIndex == 0) {
							mCanUseFg.init();
						} else if (currentIndex == 1) {
							mReadyFg.init();
						} else {
							mUsedFg.init();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(WinCardActivity.this, "访问失败", 1000);
				}

				break;
			case 8045:
				if (code == 0) {
					try {
						JSONObject js = new JSONObject(msg.obj.toString())
								.getJSONObject("data");

						betCode = js.getString("betCode");
						orderNo = js.getString("orderNo");
						// The server key is "masterNo", but the value is stored as masterId for
						// the payment screen.
						masterId = js.getString("masterNo");
						passType = js.getString("passType");
						showClipPopWindow(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(WinCardActivity.this, "赛事已过期", 1000);
				}

				break;
			}
		}
	};
	/**
	 * Set by showClip from the clipboard and by the 8045 reply, then read when the popup is
	 * clicked.
	 */
	private String shareNo;
	private String orderNo;
	private String masterId;
	private String passType;
	/**
	 * recType starts at 1, so the betting branch is taken unless the clipboard supplies another
	 * value.
	 */
	private int recType = 1, multiple;
	private int moneyClip;
	private String betCode;
}
