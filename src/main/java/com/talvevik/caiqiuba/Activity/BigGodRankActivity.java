/*
 * Shows a four-tab ranking screen in a paged view and keeps the rank lists, the week/month choice
 * and the selected tab that the tab fragments share through this activity's getters. findById must
 * run before init, because init wires listeners and builds the fragments over the views found
 * there. On every resume the clipboard is checked for share text; a matching one triggers a
 * request whose reply reaches mRankHandler, which stores the bet details and opens a confirm
 * window leading either to betting or to a paid-advice screen, depending on recType. First-time
 * guide images are overlaid per tab group, and flags in SharedPreferences keep them from showing
 * again once they are tapped through.
 */
package com.talvevik.caiqiuba.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.LiveScoreAdapter;
import com.talvevik.caiqiuba.entity.Rank;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.fragment.RankMoneyFragment;
import com.talvevik.caiqiuba.fragment.RankMyFragment;
import com.talvevik.caiqiuba.fragment.RankPeopleFragment;
import com.talvevik.caiqiuba.fragment.RankWinFragment;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.view.ClipWindow;
import com.talvevik.caiqiuba.view.CustomViewPager;
import com.talvevik.caiqiuba.view.RanNewMonthPopupWindow;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigGodRankActivity extends FragmentActivity implements OnClickListener {

	private View mPeoView;
	private View mWinView;
	private View mMoneyView;
	private View mMyView;

	private TextView mPeoTex;
	private TextView mWinTex;
	private TextView mMoneyTex;
	private TextView mMyTex;

	private RelativeLayout peoRe;
	private RelativeLayout winRe;
	private RelativeLayout moneyRe;
	private RelativeLayout myRe;

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private LiveScoreAdapter mFragmentAdapter;
	private RankPeopleFragment mPeoFg;
	private RankWinFragment mWinFg;
	private RankMoneyFragment mMoneyFg;

	private CustomViewPager mPageVp;
	private RankMyFragment mMyFg;

	private TextView time;
	private RanNewMonthPopupWindow rankMonthPopupWindow;
	private LinearLayout backLe;
	private TextView title;

	/**
	 * Selected pager page, 0 to 3, in mFragmentList order; it starts from the "index" extra, is
	 * updated by onPageSelected, and the period popup reads it to choose which fragment to reload.
	 */
	private int currentIndex;
	private int count = 0;
	/**
	 * Period choice set to 1 by the week callback and 2 by the month callback; the popup receives
	 * state - 1, so 0 or 1.
	 */
	private int state = 1;
	/**
	 * These three lists are shared with the fragments through the getters and setters below; the
	 * period popup clears all three, and the 8025 reply appends to popularList.
	 */
	private List<Rank> popularList;
	private List<Rank> winList;
	private List<Rank> awardList;
	/**
	 * Chooses the confirm target in showClipPopWindow: 1 opens BettingActivity, any other value
	 * opens AdvicePayActivity. Defaults to 1 and is overwritten by a "recType" entry in clipboard
	 * text.
	 */
	private int recType = 1;
	private String shareNo;
	private String orderNo;
	/**
	 * Whole units from clipboard text, sent as money * 100, so 20 becomes 2000.
	 */
	private int money;
	private int multiple;
	private int screenWidth;
	public ClipboardManager mClipboardManager;
	private DataPoster dataPoster;
	/**
	 * betCode, masterId and passType are only filled by a successful 8045 reply, before the
	 * confirm window opens.
	 */
	private String betCode;
	private String masterId;
	private String passType;

	/**
	 * Three guide images shown one after another by onClick, inside linearLayout_mask.
	 */
	private ImageView imageView_mask_1;
	private ImageView imageView_mask_2;
	private ImageView imageView_mask_3;

	private LinearLayout linearLayout_mask;

	private ImageView my_1;
	private LinearLayout linearLayout_my;



	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public List<Rank> getPopularList() {
		return popularList;
	}

	/**
	 * Setters replace the list reference, so a later clear in the period popup acts on whatever
	 * list was set last.
	 */
	public void setPopularList(List<Rank> popularList) {
		this.popularList = popularList;
	}

	public List<Rank> getWinList() {
		return winList;
	}

	public void setWinList(List<Rank> winList) {
		this.winList = winList;
	}

	public List<Rank> getAwardList() {
		return awardList;
	}

	public void setAwardList(List<Rank> awardList) {
		this.awardList = awardList;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biggodrank);
		dataPoster = new DataPoster(this);
		findById();
		init();
		initTabLineWidth();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so share text copied in another app is picked up when the user
		// returns here.
		showClip();
	}

	// Reads a share text of the form "xcty&&&key&value&&key&value&&&0" from the clipboard
	public void showClip() {
		try {
			mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

			if (mClipboardManager.getPrimaryClip() == null) {
				return;
			}

			// Only the first clip item is examined. Example:
			// "xcty&&&shareNo&A1&&recType&2&&money&20&&&0" splits on "&&&" into "xcty", the
			// key/value block and "0"; the block splits on "&&" into pairs, and each pair splits
			// on "&".
			if (mClipboardManager.getPrimaryClip().getItemAt(0).getText().toString().contains("xcty&&&")) {
				String s = mClipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
				String list[] = s.split("&&&");

				String msg[];

				// Fields are parsed, and the share looked up, only when a third segment equal to "0"
				// exists.
				if (list.length > 2 && list[2].equals("0")) {
					String[] detial = list[1].split("&&");

					for (int i = 0; i < detial.length; i++) {
						msg = detial[i].split("&");
						// Entries without a value are skipped and unknown keys are ignored; fields
						// not present keep their earlier values. A non-numeric recType, money or
						// mult makes parseInt throw into the outer catch, which skips the request
						// and leaves the clipboard unchanged.
						if (msg.length > 1) {

							if (msg[0].equals("shareNo")) {
								shareNo = msg[1];
							}
							if (msg[0].equals("orderNo")) {
								orderNo = msg[1];
							}
							if (msg[0].equals("recType")) {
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

					// The reply is delivered to mRankHandler, which decides whether the confirm
					// window opens.
					dataPoster.postPageShare(mRankHandler, shareNo, recType);
				}

				// The clipboard is emptied so the same share text is handled once and not again on
				// every onResume.
				mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));


			}
		} catch (Exception exc) {

		}
	}

	/**
	 * Shows the three-step guide over the ranking tabs until the "BigGodRank" flag is true;
	 * onClick sets that flag after the third image. It is called on each page change, but it shows
	 * the guide only while the flag is unset.
	 */
	private void setMask() {

		// 取得xml中的值
		SharedPreferences read = getSharedPreferences("BigGodRank", MODE_PRIVATE);
		boolean isread = read.getBoolean("BigGodRank", false);// 这个false意味着，若第一次进入程序，则isread为false，若非第一次进入，则isread值为true

		if (isread == false)

		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int width  = dm.widthPixels;
			// Each image gets a 9:16 frame from the screen width, for example 1080 wide gives 1920
			// high.
			int height = (int) ((width / 9.0f) * 16);

			imageView_mask_1.setLayoutParams(new LinearLayout.LayoutParams(	width, height));
			imageView_mask_2.setLayoutParams(new LinearLayout.LayoutParams(	width, height));
			imageView_mask_3.setLayoutParams(new LinearLayout.LayoutParams(	width, height));

			// Images are decoded through readBitMap with RGB_565, which uses two bytes per pixel
			// instead of four for ARGB_8888.
			imageView_mask_1.setImageBitmap(readBitMap(this, R.drawable.rank_1));
			imageView_mask_2.setImageBitmap(readBitMap(this, R.drawable.rank_2));
			imageView_mask_3.setImageBitmap(readBitMap(this, R.drawable.rank_3));

			linearLayout_mask.setVisibility(View.VISIBLE);
		} else {

			linearLayout_mask.setVisibility(View.GONE);

		}

	}

	/**
	 * Decodes a raw resource stream into a bitmap, or null if BitmapFactory cannot decode it; the
	 * finally block closes the stream even when decoding throws, and a failed close is ignored.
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
	 * Same first-visit logic as setMask for the last tab, with one image and the "My" flag;
	 * onClick sets the flag when my_1 is tapped.
	 */
	private void setMy() {

		// 取得xml中的值
		SharedPreferences read = getSharedPreferences("My", MODE_PRIVATE);
		boolean isread = read.getBoolean("My", false);// 这个false意味着，若第一次进入程序，则isread为false，若非第一次进入，则isread值为true

		if (isread == false)

		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int width  = dm.widthPixels;
			int height = (int) ((width / 9.0f) * 16);

			my_1.setLayoutParams(new LinearLayout.LayoutParams(	width, height));
           
			linearLayout_my.setVisibility(View.VISIBLE);
		} else {

			linearLayout_my.setVisibility(View.GONE);
		}

	}

	private void findById() {
		linearLayout_mask = (LinearLayout) findViewById(R.id.linearLayout_mask);
		linearLayout_my = (LinearLayout) findViewById(R.id.linearLayout_my);

		imageView_mask_1 = (ImageView) findViewById(R.id.imageView_mask_1);
		imageView_mask_2 = (ImageView) findViewById(R.id.imageView_mask_2);
		imageView_mask_3 = (ImageView) findViewById(R.id.imageView_mask_3);

		my_1 = (ImageView) findViewById(R.id.my_1);

		// Each guide image advances the sequence in onClick. The containers also get this
		// listener, which makes them clickable, so taps on the overlay fall to onClick's default
		// case and do not reach the tabs underneath.
		imageView_mask_1.setOnClickListener(this);
		imageView_mask_2.setOnClickListener(this);
		imageView_mask_3.setOnClickListener(this);
		linearLayout_mask.setOnClickListener(this);
		my_1.setOnClickListener(this);
		linearLayout_my.setOnClickListener(this);

		mWinView = findViewById(R.id.view_win);
		mPeoView = findViewById(R.id.view_peo);
		mMoneyView = findViewById(R.id.view_money);
		mMyView = findViewById(R.id.view_my);

		mPeoTex = (TextView) findViewById(R.id.tex_peo);
		mWinTex = (TextView) findViewById(R.id.tex_win);
		mMoneyTex = (TextView) findViewById(R.id.tex_money);
		mMyTex = (TextView) findViewById(R.id.tex_my);
		mPageVp = (CustomViewPager) findViewById(R.id.viewpager);

		peoRe = (RelativeLayout) findViewById(R.id.re_peo);
		winRe = (RelativeLayout) findViewById(R.id.re_win);
		moneyRe = (RelativeLayout) findViewById(R.id.re_money);
		myRe = (RelativeLayout) findViewById(R.id.re_my);
		time = (TextView) findViewById(R.id.ranktime_tex);
		title = (TextView) findViewById(R.id.title);
		title.setText("大神推荐排行");
		backLe = (LinearLayout) findViewById(R.id.back_le);
	}

	/**
	 * Opens a ClipWindow covering the root view; postion is only handed to the window. Confirm
	 * starts the target chosen by recType with the fields stored from clipboard text and the 8045
	 * reply, and cancel does nothing.
	 */
	public void showClipPopWindow(int postion) {

		ClipWindow delectPop = new ClipWindow(BigGodRankActivity.this, postion);

		delectPop.showAtLocation((View) findViewById(R.id.biggodrank), Gravity.FILL, 0, 0);

		delectPop
				.setClipPopupWindowListener(new ClipWindow.setClipPopupWindowListener() {
					@Override
					public void onDelectClick(int postion) {
						if (recType == 1) {
							Intent intent = new Intent(BigGodRankActivity.this,BettingActivity.class);
							intent.putExtra("postion", 4);
							intent.putExtra("betCode", betCode);
							startActivity(intent);

						} else {
							Intent intent = new Intent(BigGodRankActivity.this,AdvicePayActivity.class);
							// money is sent in hundredths of the clipboard value, so multiple and
							// passType go through unchanged while money is scaled.
							intent.putExtra("moduleCode", 10510);
							intent.putExtra("moduleName", "大神推荐购买");
							intent.putExtra("orderNo", orderNo);
							intent.putExtra("masterId", masterId);
							intent.putExtra("money", money * 100);
							intent.putExtra("multiple", multiple);
							intent.putExtra("passType", passType);
							startActivity(intent);
						}
					}

					@Override
					public void onCancleClick(int postion) {

					}

				});

	}

	private void init() {
		// The lists are created before the fragments, which receive this activity and read the
		// lists through its getters.
		popularList = new ArrayList<Rank>();
		winList = new ArrayList<Rank>();
		awardList = new ArrayList<Rank>();

		backLe.setOnClickListener(this);
		peoRe.setOnClickListener(this);
		winRe.setOnClickListener(this);
		moneyRe.setOnClickListener(this);
		myRe.setOnClickListener(this);
		time.setOnClickListener(this);

		mPeoFg = new RankPeopleFragment(this);
		mWinFg = new RankWinFragment(this);

		mMoneyFg = new RankMoneyFragment(this);
		mMyFg = new RankMyFragment();

		// Insertion order fixes the page indexes used everywhere: 0 people, 1 win, 2 money, 3 my.
		// Only the first three fragments get this activity.
		mFragmentList.add(mPeoFg);
		mFragmentList.add(mWinFg);
		mFragmentList.add(mMoneyFg);
		mFragmentList.add(mMyFg);
		mFragmentAdapter = new LiveScoreAdapter(getSupportFragmentManager(),
				mFragmentList);

		mPageVp.setAdapter(mFragmentAdapter);
		currentIndex = getIntent().getIntExtra("index", 0);

		// Tab 3 uses its own single-image guide; every other tab shares the three-image guide.
		if (currentIndex != 3) {
			setMask();
		} else {
			setMy();
		}

		// resetTextView greys every tab label and hides every underline, then the switch
		// highlights one; an index outside 0 to 3 leaves no tab highlighted.
		resetTextView();
		switch (currentIndex) {
		case 0:
			mPeoTex.setTextColor(Color.parseColor("#ea413c"));
			mPeoView.setVisibility(View.VISIBLE);
			break;
		case 1:
			mWinTex.setTextColor(Color.parseColor("#ea413c"));
			mWinView.setVisibility(View.VISIBLE);
			break;
		case 2:
			mMoneyTex.setTextColor(Color.parseColor("#ea413c"));
			mMoneyView.setVisibility(View.VISIBLE);
			break;

		case 3:
			mMyTex.setTextColor(Color.parseColor("#ea413c"));
			mMyView.setVisibility(View.VISIBLE);
			break;
		}
		// The listener is attached after setCurrentItem, so onPageSelected does not fire for the
		// starting page; this is why the highlight is set directly above.
		mPageVp.setCurrentItem(currentIndex);
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {
				Log.e("offset:", offset + "");
			}

			@Override
			public void onPageSelected(int position) {
				resetTextView();
				switch (position) {
				case 0:
					mPeoTex.setTextColor(Color.parseColor("#ea413c"));
					mPeoView.setVisibility(View.VISIBLE);
					break;
				case 1:
					mWinTex.setTextColor(Color.parseColor("#ea413c"));
					mWinView.setVisibility(View.VISIBLE);
					break;
				case 2:
					mMoneyTex.setTextColor(Color.parseColor("#ea413c"));
					mMoneyView.setVisibility(View.VISIBLE);
					break;
				case 3:
					mMyTex.setTextColor(Color.parseColor("#ea413c"));
					mMyView.setVisibility(View.VISIBLE);
					break;
				}

				currentIndex = position;

				if (currentIndex != 3) {
					setMask();
				} else {
					setMy();
				}

				// Only tabs 0 to 2 are reloaded on selection; the fragment on tab 3 has no init
				// call here.
				if (currentIndex == 0) {
					mPeoFg.init();
				} else if (currentIndex == 1) {
					mWinFg.init();
				} else if (currentIndex == 2) {
					mMoneyFg.init();
				}

			}
		});
	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		// Width of the display in pixels, stored in screenWidth.
		screenWidth = dpMetrics.widthPixels;
	}

	private void resetTextView() {

		mPeoTex.setTextColor(Color.parseColor("#0e0e0e"));
		mWinTex.setTextColor(Color.parseColor("#0e0e0e"));
		mMoneyTex.setTextColor(Color.parseColor("#0e0e0e"));
		mMyTex.setTextColor(Color.parseColor("#0e0e0e"));

		mPeoView.setVisibility(View.GONE);
		mWinView.setVisibility(View.GONE);
		mMoneyView.setVisibility(View.GONE);
		mMyView.setVisibility(View.GONE);
	}

	/**
	 * Anchors the week/month popup below the time bar. Its y offset is the bar's top on screen
	 * plus the popup height plus the bar height, for example 200 + 150 + 60 = 410. Any exception
	 * is caught and dropped, so the popup may not appear.
	 */
	public void showRankTimeWindow() {
		try {

			int[] l1 = new int[2];
			View timeLe = findViewById(R.id.time_le);
			timeLe.getLocationOnScreen(l1);

			rankMonthPopupWindow = new RanNewMonthPopupWindow(
					BigGodRankActivity.this, state - 1);

			rankMonthPopupWindow
					.setRankMonthPopupWindowListener(new RanNewMonthPopupWindow.setRankMonthPopupWindowListener() {

						// Both choices clear all three lists before reloading, so the fragment
						// refills from empty for the new period. Any index other than 0 or 1,
						// including 3, reloads the money fragment.
						@Override
						public void onWeekClick(int state) {
							popularList.clear();
							awardList.clear();
							winList.clear();
							BigGodRankActivity.this.state = 1;
							time.setText("近一周");
							if (currentIndex == 0) {
								mPeoFg.init();
							} else if (currentIndex == 1) {
								mWinFg.init();
							} else {
								mMoneyFg.init();
							}
						}

						@Override
						public void onMonthClick(int state) {
							popularList.clear();
							awardList.clear();
							winList.clear();
							BigGodRankActivity.this.state = 2;
							time.setText("近一月");
							if (currentIndex == 0) {
								mPeoFg.init();
							} else if (currentIndex == 1) {
								mWinFg.init();
							} else {
								mMoneyFg.init();
							}
						}

						@Override
						public void onDaysClick(int state) {

						}

					});
			// The location is measured before the popup exists, using time_le's current height.
			rankMonthPopupWindow.showAtLocation((View) findViewById(R.id.time_le),
					Gravity.NO_GRAVITY, l1[0], l1[1]
							+ rankMonthPopupWindow.getHeight()
							+ findViewById(R.id.time_le).getHeight());
			rankMonthPopupWindow.setOutsideTouchable(false);
		} catch (Exception exc) {
			String msg = exc.getMessage();
		}
	}

	/**
	 * Guide images advance 1 to 2 to 3; the third hides the overlay and commits the flag
	 * synchronously. Tab buttons only move the pager, and onPageSelected then does the
	 * highlighting, the guide check and the reload.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
			linearLayout_mask.setVisibility(View.GONE);
			getSharedPreferences("BigGodRank", MODE_PRIVATE).edit().putBoolean("BigGodRank", true).commit();

			break;
			
		case R.id.re_win:
			mPageVp.setCurrentItem(1);
			break;

		case R.id.ranktime_tex:
			showRankTimeWindow();
			break;

		case R.id.back_le:
			finish();
			break;

		case R.id.re_peo:
			mPageVp.setCurrentItem(0);
			break;

		case R.id.re_money:
			mPageVp.setCurrentItem(2);
			break;

		case R.id.re_my:
			mPageVp.setCurrentItem(3);
			break;
		case R.id.my_1:
			my_1.setVisibility(View.GONE);
			linearLayout_my.setVisibility(View.GONE);
			getSharedPreferences("My", MODE_PRIVATE).edit().putBoolean("My", true).commit();
			break;

		default:
			break;
		}

	}

	/**
	 * Every reply is read as JSON for code and msg first. If that fails, an error toast is shown
	 * and code stays -1, so each case takes its non-zero path; for 8025 that shows mMsgHint, which
	 * stays empty when parsing failed.
	 */
	Handler mRankHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int code = -1;

			String mMsgHint = "";
			try {
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(BigGodRankActivity.this,
						getString(R.string.getcode_net_error), 1000);
			}

			switch (msg.what) {

			case 8025:

				if (code == 0) {
					CustomToast.showToast(BigGodRankActivity.this, "获取成功",
							1000);
					UserInfo user = new UserInfo();
					try {

						JSONArray poArr = new JSONObject(msg.obj.toString())
								.getJSONObject("data").getJSONArray("billList");
						// Each billList entry becomes one Rank appended to popularList; a missing
						// field throws, ends the loop and keeps the entries already added.
						for (int i = 0; i < poArr.length(); i++) {
							Rank rank = new Rank();
							rank.setFollowNum(poArr.getJSONObject(i).getInt(
									"followNum"));
							rank.setMasterNo(poArr.getJSONObject(i).getString(
									"masterNo"));
							rank.setNickname(poArr.getJSONObject(i).getString(
									"nickname"));
							rank.setPhoto(poArr.getJSONObject(i).getString(
									"photo"));
							rank.setRecommendNum(poArr.getJSONObject(i).getInt(
									"recommendNum"));
							rank.setWinMoney(poArr.getJSONObject(i).getDouble(
									"winMoney"));
							rank.setWinRate(poArr.getJSONObject(i).getString(
									"winRate"));
							rank.setIsAttention(poArr.getJSONObject(i).getInt(
									"isAttention"));
							popularList.add(rank);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					CustomToast.showToast(BigGodRankActivity.this, mMsgHint,
							1000);
				}

				break;

			case 8045:
				if (code == 0) {

					try {

						// A successful reply replaces orderNo and fills the other bet fields
						// before showClipPopWindow reads them on confirm.
						JSONObject js = new JSONObject(msg.obj.toString())
								.getJSONObject("data");

						betCode = js.getString("betCode");
						orderNo = js.getString("orderNo");
						masterId = js.getString("masterNo");
						passType = js.getString("passType");

						showClipPopWindow(0);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					// Any non-zero code, including a reply that failed to parse, shows this fixed
					// text and opens no window.
					CustomToast.showToast(BigGodRankActivity.this, "赛事已过期",
							1000);
				}

				break;
			}

		}

	};

}
