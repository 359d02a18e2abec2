/*
 * Shows live match scores in three ViewPager tabs, each a fragment that reads this activity's
 * match lists. A Runnable posted on the main Handler asks DataPoster for the current issue every 3
 * seconds. Replies come back to mScoreHandler: code 8008 goes through formatJson, which rebuilds
 * liveList and the league-filtered formatList and then refreshes the fragment of the current tab.
 * Code 8045 answers a share token read from the clipboard and opens a ClipWindow that leads to a
 * betting or purchase screen. The selected leagues live in the static choseList, which is
 * recreated in onCreate and replaced by the league filter popup.
 */
package com.talvevik.caiqiuba.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.LiveScoreAdapter;
import com.talvevik.caiqiuba.entity.Live;
import com.talvevik.caiqiuba.fragment.LiveAllFragment;
import com.talvevik.caiqiuba.fragment.LiveConcernFragment;
import com.talvevik.caiqiuba.fragment.LiveEndFragment;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.util.TimeUtile;
import com.talvevik.caiqiuba.view.ClipWindow;
import com.talvevik.caiqiuba.view.ListPopupWindow;
import com.talvevik.caiqiuba.view.LiveScorePopupWindow;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveScoreActivity extends FragmentActivity implements View.OnClickListener {

	private LiveAllFragment mAllFg;
	private LiveConcernFragment mConcernFg;
	private LiveEndFragment mEndFg;
	private LiveScoreAdapter mFragmentAdapter;
	private TextView mAllTex, mConcernTex, mEndTex;
	private View mEndView, mAllView, mConcernView;
	private ViewPager mPageVp;
	private RelativeLayout allRe, endRe, concernRe;
	/**
	 * Index of the selected tab, 0 to 2, in the same order as mFragmentList; formatJson and the
	 * league filter use it to choose which fragment to refresh.
	 */
	private int currentIndex;
	private LinearLayout backLe;
	private ImageView choseGameImg;
	private TextView liveDate;
	private TextView countTex;
	private TextView title;
	private int screenWidth;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	public String getCurrentIssue() {
		return currentIssue;
	}

	public void setCurrentIssue(String currentIssue) {
		this.currentIssue = currentIssue;
	}

	/**
	 * Empty until the first reply; it is sent with every poll and then overwritten by the server's
	 * currentIssue in formatJson, or by a date picked in the list popup.
	 */
	private String currentIssue = "";
	private ListPopupWindow popWindow;
	/**
	 * Stays null until the first successful 8008 reply copies issueList into it; isShow guards
	 * showListWindow until then.
	 */
	private List<String> data;
	private String[] issueList;
	private LiveScorePopupWindow popupWindow;
	/**
	 * Static, so every instance shares it; onCreate replaces it with a new empty list, which makes
	 * formatJson select all leagues again.
	 */
	private static List<String> choseList;
	private DataPoster dataPoster;
	public List<Live> getLiveList() {
		return liveList;
	}

	public void setLiveList(List<Live> liveList) {
		this.liveList = liveList;
	}

	public List<Live> getFormatList() {
		return formatList;
	}

	public void setFormatList(List<Live> formatList) {
		this.formatList = formatList;
	}

	/**
	 * liveList holds every match parsed from the last reply; formatList holds the subset whose
	 * league is in choseList, or is the same object as liveList when liveList is empty.
	 */
	private List<Live> liveList;
	private List<Live> formatList;
	/**
	 * Set by a tab change or a date pick so that the next formatJson call uses reFis instead of
	 * doFish; formatJson clears it again.
	 */
	private boolean isCleck = false;// 是否点击

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livescore);
		choseList = new ArrayList<String>();
		findById();

		dataPoster = new DataPoster(this);
		init();
		initTabLineWidth();

		// Starts the polling loop at once; the Runnable re-posts itself from then on.
		handler.postDelayed(runnable, 0);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Removes any pending run before posting again, so a resume never starts a second 3-second
		// loop next to the running one.
		handler.removeCallbacks(runnable);
		MobclickAgent.onResume(this);
		handler.postDelayed(runnable, 0);
		showClip();
	}

	public ClipboardManager mClipboardManager;

	/**
	 * Reads a share token from the clipboard of the form "xcty&&&k&v&&k&v...&&&0". Fields are
	 * parsed only when the third "&&&" part is "0", e.g. "recType&2" sets recType to 2. Any token
	 * containing "xcty&&&" clears the clipboard so it is handled once; a parsed one triggers the
	 * share lookup, answered as message 8045.
	 */
	public void showClip() {
		try {
			mClipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			if (mClipboardManager.getPrimaryClip() == null)
				return;
			String txt = mClipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
			if(txt.contains("xcty&&&")) {
				String[] list = txt.split("&&&");
				if(list.length > 2) {
					if(list[2].equals("0")) {
						String[] detial = list[1].split("&&");
						for (int i = 0; i < detial.length; i++) {
							String[] msg= detial[i].split("&");
							if(msg.length > 1) {
								if(msg[0].equals("shareNo"))
									shareNo = msg[1];
								if(msg[0].equals("orderNo"))
									orderNo = msg[1];
								if(msg[0].equals("recType"))
									recType = Integer.parseInt(msg[1]);
								if(msg[0].equals("money"))
									money = Integer.parseInt(msg[1]);
								if(msg[0].equals("mult"))
									multiple = Integer.parseInt(msg[1]);
							}
						}
						// Keys that are absent keep their earlier values, so shareNo and recType
						// may come from a previous token or from their defaults.
						dataPoster.postPageShare(mScoreHandler, shareNo, recType);
					}
				}
				mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
			}
		}catch(Exception e) {

		}
	}
	/**
	 * recType 1 sends the share confirm to BettingActivity; any other value sends it to
	 * AdvicePayActivity.
	 */
	private int recType = 1;
	private String shareNo;
	private String orderNo;
	private int money;
	private int multiple;
	private String masterId;
	private String betCode;
	private String passType;
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the polling loop, which would otherwise keep re-posting itself after the activity
		// is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	// 实现计时，每3秒更新一次界面,更新数据
	private Handler handler = new Handler();
	/**
	 * Each run polls and then schedules itself 3000 ms later, so the loop only ends through
	 * removeCallbacks.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			update();
			LiveScoreActivity.this.handler.postDelayed(this, 3000);

		}

		void update() {
			dataPoster.postScoreLive(currentIssue, mScoreHandler);
		}
	};
	Handler mScoreHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// If the reply is not valid JSON, a toast is shown and code stays -1, so both cases
			// below take their failure branch.
			int code = -1;
			String desc = "";
			try {
				JSONObject jo = new JSONObject(msg.obj.toString());
				code = jo.getInt("code");
				desc = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(LiveScoreActivity.this, getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			// Reply to the periodic poll and to the immediate polls sent after a tab change or a
			// date pick.
			case 8008:
				if (code == 0) {
					try {
						JSONObject jsd = new JSONObject(msg.obj.toString());
						JSONObject liveData = jsd.getJSONObject("data");
						formatJson(liveData);
						// Only the first successful reply builds the date list and enables the
						// date picker; later replies do not rebuild data.
						if (z == 0) {
							z++;
							data = new ArrayList<String>();
							for (int i = 0; i < issueList.length; i++) {
								data.add(issueList[i]);
							}
							isShow = true;
						}

						// currentIssue has just been replaced by formatJson with the server's
						// value, so both labels show the issue the server returned.
						String w = TimeUtile.lockFormatWeek(currentIssue);
						time.setText(w);
						liveDate.setText(currentIssue);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(LiveScoreActivity.this, "访问失败", 1000);
				}
				break;
			// Reply to the share lookup; it stores the fields that the ClipWindow confirm button
			// forwards, and its orderNo overrides the one taken from the clipboard.
			case 8045:
				if (code == 0) {
					try {
						JSONObject jsd = new JSONObject(msg.obj.toString());
						JSONObject d = jsd.getJSONObject("data");
						betCode = d.getString("betCode");
						orderNo = d.getString("orderNo");
						masterId = d.getString("masterNo");
						passType = d.getString("passType");
						showClipPopWindow(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(LiveScoreActivity.this, "赛事已过期", 1000);
				}
				break;
			}
		}
	};

	private LinearLayout liveSelect;
	private ImageView imageView_mask_1, imageView_mask_2, imageView_mask_3, imageView_mask_4;
	private LinearLayout linearLayout_mask;

	/**
	 * Shows the four-image guide until the "Live" preference is true. Each image gets a 9:16 size
	 * from the screen width, e.g. 1080 wide gives 1080 * 16 / 9 = 1920 high.
	 */
	private void setMask() {
		boolean isread = getSharedPreferences("Live", Context.MODE_PRIVATE).getBoolean("Live", false);
		if (!isread) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = (int) (width / 9f * 16f);
			imageView_mask_1.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			imageView_mask_2.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			imageView_mask_3.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			imageView_mask_4.setLayoutParams(new LinearLayout.LayoutParams(width, height));

			imageView_mask_1.setImageBitmap(readBitMap(this, R.drawable.live_1));
			imageView_mask_2.setImageBitmap(readBitMap(this, R.drawable.live_2));
			imageView_mask_3.setImageBitmap(readBitMap(this, R.drawable.live_3));
			imageView_mask_4.setImageBitmap(readBitMap(this, R.drawable.live_4));
			linearLayout_mask.setVisibility(View.VISIBLE);
		} else {
			linearLayout_mask.setVisibility(View.GONE);
		}
	}

	/**
	 * Decodes the raw resource as RGB_565, which uses 2 bytes per pixel; the stream is closed in
	 * finally and a failed close is ignored.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * setMask runs here and needs only the mask views looked up above it, so those lookups must
	 * stay before the call.
	 */
	private void findById() {
		linearLayout_mask = (LinearLayout) this.findViewById(R.id.linearLayout_mask);
		imageView_mask_1 = (ImageView) this.findViewById(R.id.imageView_mask_1);
		imageView_mask_2 = (ImageView) this.findViewById(R.id.imageView_mask_2);
		imageView_mask_3 = (ImageView) this.findViewById(R.id.imageView_mask_3);
		imageView_mask_4 = (ImageView) this.findViewById(R.id.imageView_mask_4);
		imageView_mask_1.setOnClickListener(this);
		imageView_mask_2.setOnClickListener(this);
		imageView_mask_3.setOnClickListener(this);
		imageView_mask_4.setOnClickListener(this);
		linearLayout_mask.setOnClickListener(this);

		setMask();

		countTex = (TextView) this.findViewById(R.id.count_tex);
		time = (TextView) this.findViewById(R.id.time);
		liveDate = (TextView) this.findViewById(R.id.live_date);
		liveSelect = (LinearLayout) this.findViewById(R.id.live_select);
		mEndView = findViewById(R.id.view_end);
		mAllView = findViewById(R.id.view_all);
		mConcernView = findViewById(R.id.view_order);
		mAllTex = (TextView) findViewById(R.id.tex_all);
		mEndTex = (TextView) findViewById(R.id.tex_end);
		mConcernTex = (TextView) findViewById(R.id.tex_order);
		mPageVp = (ViewPager) findViewById(R.id.viewpager);
		allRe = (RelativeLayout) findViewById(R.id.re_all);
		endRe = (RelativeLayout) findViewById(R.id.re_end);
		concernRe = (RelativeLayout) findViewById(R.id.re_concern);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		title = (TextView) findViewById(R.id.title);
		title.setText("比分直播");
		choseGameImg = (ImageView) findViewById(R.id.chosegame_img);
		choseGameImg.setVisibility(View.VISIBLE);
	}

	private TextView time;

	public void setText(String issie) {
		countTex.setText(issie);
	}

	private void init() {
		formatList = new ArrayList<Live>();
		liveList = new ArrayList<Live>();
		allRe.setOnClickListener(this);
		liveSelect.setOnClickListener(this);
		endRe.setOnClickListener(this);
		concernRe.setOnClickListener(this);
		backLe.setOnClickListener(this);
		choseGameImg.setOnClickListener(this);
		mAllFg = new LiveAllFragment(this);
		mEndFg = new LiveEndFragment(this);
		mConcernFg = new LiveConcernFragment(this);
		mFragmentList.add(mAllFg);
		mFragmentList.add(mEndFg);
		mFragmentList.add(mConcernFg);
		mFragmentAdapter = new LiveScoreAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		// Defaults to tab 0; a value outside 0 to 2 sets no highlight in the switch below.
		currentIndex = getIntent().getIntExtra("index", 0);
		mPageVp.setCurrentItem(currentIndex);
		resetTextView();
		switch (currentIndex) {
		case 0:
			mAllTex.setTextColor(Color.parseColor("#ea413c"));
			mAllView.setVisibility(View.VISIBLE);
			break;
		case 1:
			mEndTex.setTextColor(Color.parseColor("#ea413c"));
			mEndView.setVisibility(View.VISIBLE);
			break;
		case 2:
			mConcernTex.setTextColor(Color.parseColor("#ea413c"));
			mConcernView.setVisibility(View.VISIBLE);
			break;
		}

		// Selecting a page moves the highlight, records the index, sets isCleck and polls at once,
		// so the new tab gets a reFis without waiting for the timer.
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Log.e("offset:", positionOffset + "");
			}

			@Override
			public void onPageSelected(int position) {
				resetTextView();
				switch (position) {
				case 0:
					mAllTex.setTextColor(Color.parseColor("#ea413c"));
					mAllView.setVisibility(View.VISIBLE);
					break;
				case 1:
					mEndTex.setTextColor(Color.parseColor("#ea413c"));
					mEndView.setVisibility(View.VISIBLE);
					break;
				case 2:
					mConcernTex.setTextColor(Color.parseColor("#ea413c"));
					mConcernView.setVisibility(View.VISIBLE);
					break;

				}
				currentIndex = position;
				isCleck = true;
				dataPoster.postScoreLive(currentIssue, mScoreHandler);
			}
		});
	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
	}

	private void resetTextView() {
		mAllTex.setTextColor(Color.parseColor("#0e0e0e"));
		mEndTex.setTextColor(Color.parseColor("#0e0e0e"));
		mConcernTex.setTextColor(Color.parseColor("#0e0e0e"));
		mAllView.setVisibility(View.GONE);
		mEndView.setVisibility(View.GONE);
		mConcernView.setVisibility(View.GONE);
	}

	/**
	 * Offers the leagues found in liveList, with choseList as the current selection. On confirm,
	 * choseList is replaced, formatList is rebuilt and only the fragment of the current tab is
	 * refreshed.
	 */
	private void showPopupWindow() {
		final List<String> leagueList = ListUtil.getLiveBetechList(liveList);
		popupWindow = new LiveScorePopupWindow(this, leagueList, choseList);
		popupWindow.setConfirmPopupWindowListener(new LiveScorePopupWindow.confirmPopupWindowListener() {

			@Override
			public void onClick() {
				choseList = popupWindow.getChoseList();
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// With no matches, formatList becomes the liveList object itself instead of a
				// filtered copy.
				if (liveList.size() > 0) {
					formatList = ListUtil.getBetechLiveList(liveList, choseList);
				} else {
					formatList = liveList;
				}
				LiveScoreActivity.this.setFormatList(formatList);
				if (currentIndex == 0) {
					mAllFg.reFis();
				} else if (currentIndex == 1) {
					mEndFg.reFis();
				} else {
					mConcernFg.reFis();
				}
			}
		});
		popupWindow.showAtLocation((View) findViewById(R.id.livescore), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private int z = 0;
	private boolean isShow = false;

	/**
	 * Works as a toggle: the first call creates the popup with data and shows it; later calls show
	 * it if hidden or dismiss it if showing. The y position is the selector's top plus the popup
	 * height plus the selector height.
	 */
	public void showListWindow() {
		if (popWindow == null) {
			int[] location = new int[2];
			findViewById(R.id.live_select).getLocationOnScreen(location);
			popWindow = new ListPopupWindow(this, data);
			popWindow.showAtLocation((View) findViewById(R.id.live_select), 0, location[0],
					location[1] + popWindow.getHeight() + findViewById(R.id.live_select).getHeight());
			popWindow.setDatePopupWindowListener(new ListPopupWindow.setDatePopupWindowListener() {

				@Override
				public void onClick(int postion) {
					// Changing the date clears both match lists and the selection and resets add,
					// so the next formatJson selects every league of the new date.
					String date = data.get(postion);
					liveDate.setText(date);
					currentIssue = date;
					Log.e("hyy", "222222");
					liveList.clear();
					formatList.clear();
					choseList.clear();
					add = 0;
					isCleck = true;
					dataPoster.postScoreLive(currentIssue, mScoreHandler);
				}
			});
			popWindow.setOutsideTouchable(false);
		}

		else if (!popWindow.isShowing()) {
			int[] location = new int[2];
			findViewById(R.id.live_select).getLocationOnScreen(location);
			popWindow.showAtLocation((View) findViewById(R.id.live_select), 0, location[0],
					location[1] + popWindow.getHeight() + findViewById(R.id.live_select).getHeight());

		} else {

			popWindow.dismiss();
		}

	}

	/**
	 * Opens a full-screen ClipWindow. Confirm starts BettingActivity with position 4 and betCode
	 * when recType is 1; otherwise it starts AdvicePayActivity with money times 100, e.g. 20
	 * becomes 2000. Cancel does nothing.
	 */
	public void showClipPopWindow(int position) {
		ClipWindow delectPop = new ClipWindow(this, position);
		delectPop.showAtLocation((View) findViewById(R.id.livescore), Gravity.FILL, 0, 0);
		delectPop.setClipPopupWindowListener(new ClipWindow.setClipPopupWindowListener() {
			@Override
			public void onDelectClick(int postion) {
				if(recType == 1) {
					Intent show1 = new Intent(LiveScoreActivity.this, BettingActivity.class);
					show1.putExtra("postion", 4);
					show1.putExtra("betCode",betCode);
					LiveScoreActivity.this.startActivity(show1);
				} else {
					Intent show1 = new Intent(LiveScoreActivity.this, AdvicePayActivity.class);
					show1.putExtra("moduleCode", 10510);
					show1.putExtra("moduleName", "大神推荐购买");
					show1.putExtra("orderNo", orderNo);
					show1.putExtra("masterId", masterId);
					show1.putExtra("money", money*100);
					show1.putExtra("multiple", multiple);
					show1.putExtra("passType", passType);
					LiveScoreActivity.this.startActivity(show1);
				}
			}

			@Override
			public void onCancleClick(int postion) {
			}
		});
	}

	/**
	 * Rebuilds liveList from the reply's liveList array and takes currentIssue and the
	 * comma-separated historyIssue from the same object. If a key is missing, the JSONException
	 * stops the parse and the lists keep only what was added before it.
	 */
	public void formatJson(JSONObject data) {
		try {
			liveList.clear();
			formatList.clear();
			String allIssue = data.getString("historyIssue");
			String currIssue = data.getString("currentIssue");
			currentIssue = currIssue;
			issueList = allIssue.split(",");
			JSONArray arr = data.getJSONArray("liveList");
			for (int i = 0; i < arr.length(); i++) {
				Live live = new Live();
				JSONObject js = arr.getJSONObject(i);
				live.setBqc(js.getString("halfResult"));
				live.setCbf(js.getString("result"));
				live.setGuestTeamIcon(js.getString("guestTeamIcon"));
				live.setGuestTeamName(js.getString("guestTeamName"));
				live.setHomeTeamIcon(js.getString("homeTeamIcon"));
				live.setHomeTeamName(js.getString("homeTeamName"));
				live.setIsOder(js.getInt("isOrder"));
				live.setLeagueName(js.getString("leagueName"));
				live.setMatchNo(js.getString("matchNo"));
				live.setMatchTime(js.getString("matchTime"));
				live.setMatchIssue(js.getString("matchIssue"));
				live.setState(js.getInt("status"));
				liveList.add(live);
			}
			List<String> leagueList = ListUtil.getLiveBetechList(liveList);
			// Only on the first load, or after a date change resets add, is every league selected;
			// if the user later clears all leagues, the empty choseList is kept.
			if (choseList.size() == 0 && add == 0) {
				for (int i = 0; i < leagueList.size(); i++) {
					choseList.add(leagueList.get(i));
				}
				add++;
			}
			if (liveList.size() > 0) {
				formatList = ListUtil.getBetechLiveList(liveList, choseList);
			} else {
				formatList = liveList;
			}
			// The first call (fi is 0) and any call after a user action use reFis and clear
			// isCleck; other timer polls use doFish on the current tab's fragment.
			if (fi != 0 && !isCleck) {
				if (currentIndex == 0) {
					mAllFg.doFish();
				} else if (currentIndex == 1) {
					mEndFg.doFish();
				} else {
					mConcernFg.doFish();
				}
			} else {
				if (currentIndex == 0) {
					mAllFg.reFis();
				} else if (currentIndex == 1) {
					mEndFg.reFis();
				} else {
					mConcernFg.reFis();
				}
				isCleck = false;
			}
			fi++;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * add counts the automatic select-all of leagues; fi counts formatJson calls, so 0 marks the
	 * first load.
	 */
	private int add = 0;
	private int fi = 0;

	/**
	 * Static accessors for the shared league selection, which outlives any single activity
	 * instance.
	 */
	public static List<String> getChoseList() {
		return choseList;
	}

	public static void setChoseList(List<String> choseList) {
		LiveScoreActivity.choseList = choseList;
	}

	public void toAll() {
		mPageVp.setCurrentItem(0);
	}

	/**
	 * The guide advances from image 1 to 4; tapping the last one hides the mask and saves the
	 * preference so setMask hides it next time. The date selector responds only after the first
	 * data has arrived.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageView_mask_1:
			imageView_mask_1.setVisibility(View.GONE);
			imageView_mask_2.setVisibility(View.VISIBLE);
			break;
		case R.id.imageView_mask_2:
			imageView_mask_2.setVisibility(View.GONE);
			imageView_mask_3.setVisibility(View.VISIBLE);
			break;
		case R.id.imageView_mask_3:
			imageView_mask_3.setVisibility(View.GONE);
			imageView_mask_4.setVisibility(View.VISIBLE);
			break;
		case R.id.imageView_mask_4:
			imageView_mask_4.setVisibility(View.GONE);
			linearLayout_mask.setVisibility(View.GONE);
			getSharedPreferences("Live", Context.MODE_PRIVATE).edit().putBoolean("Live", true).commit();
			break;
		case R.id.re_all:
			mPageVp.setCurrentItem(0);
			break;
		case R.id.back_le:
			finish();
			break;
		case R.id.re_end:
			mPageVp.setCurrentItem(1);
			break;
		case R.id.re_concern:
			mPageVp.setCurrentItem(2);
			break;
		case R.id.live_select:
			if (isShow) {
				showListWindow();
			}
			break;
		case R.id.chosegame_img:
			showPopupWindow();
			break;
		}
	}

}
