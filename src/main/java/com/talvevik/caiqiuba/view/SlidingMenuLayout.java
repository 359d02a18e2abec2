/*
 * A side-menu panel built from the activity_center layout that shows the logged-in user's
 * nickname, balance, gift count and avatar, and opens an activity for each menu row. Callers get
 * the inflated tree through getView(). Login state comes from the USERID and USERTOKEN settings
 * plus the locally stored UserInfo row. init() reads these into fields and fills the text views,
 * and showUserIcon() reads those same fields, so init() has to run first. Pull-to-refresh posts a
 * refresh request whose reply reaches mLoginHandler, which stores the new user data and repaints.
 * A first-run guide overlay stays visible until tapped, tracked by a shared preference.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvevik.caiqiuba.Activity.ActivityCenterActivity;
import com.talvevik.caiqiuba.Activity.AuthenticationActivity;
import com.talvevik.caiqiuba.Activity.BettingRecordActivity;
import com.talvevik.caiqiuba.Activity.DrawMoneyActivity;
import com.talvevik.caiqiuba.Activity.LiveScoreActivity;
import com.talvevik.caiqiuba.Activity.LoginActivity;
import com.talvevik.caiqiuba.Activity.MainActivity;
import com.talvevik.caiqiuba.Activity.PayMoneyWebActivity;
import com.talvevik.caiqiuba.Activity.PersonalDataActivity;
import com.talvevik.caiqiuba.Activity.RealNameActivity;
import com.talvevik.caiqiuba.Activity.SettingActivity;
import com.talvevik.caiqiuba.Activity.WaterDetialActivity;
import com.talvevik.caiqiuba.Activity.WinCardActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.FileUtil;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ImageDownloader;
import com.talvevik.caiqiuba.util.OnImageDownload;
import com.talvevik.caiqiuba.util.Util;
import com.talvevik.caiqiuba.util.TalveVikConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SlidingMenuLayout extends FrameLayout implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private View mMenuView;
	private LinearLayout concernLe, realnameLe;
	private LinearLayout centerLe, cardLe, settingLe, moneyLe, betRecord;
	private LinearLayout drawLe;
	private LinearLayout integralLe;
	private LinearLayout payLe;
	private LinearLayout msgLe;
	private RelativeLayout detialRe;
	private View msgView, detialView;

	private RoundImageView userIcon;
	private TextView nickName;
	private TextView userAccountMoney;
	private TextView userRedPackets;

	/**
	 * Filled by init() only for a logged-in user; it is later passed to AuthenticationActivity
	 * from the draw row.
	 */
	private String userPhone = "";

	private LinearLayout linearLayout_mask;
	ImageDownloader mDownloader;
	private String userToken, userId;
	private DatabaseHelperCaiQiuBa databaseHelper;
	private UserInfo userInfo;
	private boolean isLogin = false;
	private Context mContext;

	private ScrollView sc;

	PullToRefreshView mPullToRefreshView;

	/**
	 * Mirrors the "Menu" preference; true once the guide overlay has been dismissed.
	 */
	private boolean isread = false;

	private static final int DONE = 3;

	/**
	 * Cache path of the avatar, set by showUserIcon; MyAsyncTask.onPostExecute saves a downloaded
	 * avatar here.
	 */
	private String mUserImage;
	/**
	 * Shared by showUserIcon and MyAsyncTask.onPostExecute; whichever runs last decides the bitmap
	 * shown.
	 */
	private Bitmap mUserImgBitmap;

	private DataPoster dataPoster;

	private ImageView imageView_mask_1;

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs this view, so
	 * handleMessage runs there and may touch the views.
	 */
	Handler mLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String mMsgHint = "";
			int code = -1;
			try {
				// Parsing happens before the switch. If msg.obj is not JSON with a code and msg, a
				// network-error toast is shown, and code stays -1 with an empty hint. For example,
				// {"code":0,"msg":"ok","data":{...}} gives code 0.
				code = new JSONObject(msg.obj.toString()).getInt("code");
				mMsgHint = new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e1) {
				CustomToast.showToast(mContext,
						mContext.getString(R.string.getcode_net_error), 1000);
			}
			switch (msg.what) {
			// Only messages with what 8004 are acted on; any other what is dropped after parsing.
			case 8004:
				if (code == 0) {
					UserInfo userInfo = new UserInfo();
					try {
						JSONObject js = new JSONObject(msg.obj.toString())
								.getJSONObject("data");
						// Every field is read before the insert, so a missing or mistyped key
						// throws before anything is stored. The catch then blanks USERTOKEN, which
						// makes init() show the logged-out state.
						userInfo.setAuthentication(js
								.getInt("isAuthentication"));
						userInfo.setDeveiceToken(js.getString("deveiceToken"));
						userInfo.setUserAccountMoney(js
								.getString("userAccountMoney"));
						userInfo.setUserId(js.getString("userId"));
						userInfo.setUserImage(js.getString("userImage"));
						userInfo.setUserIntegral(js.getInt("userIntegral"));
						userInfo.setUserName(js.getString("userName"));
						userInfo.setNickName(js.getString("nickName"));
						userInfo.setUserPhone(js.getString("userPhone"));
						userInfo.setUserRedpackets(js.getInt("giftNum"));
						userInfo.setUserRealName(js.getString("realName"));
						userInfo.setCardNo(js.getString("cardNo"));
						userInfo.setBankList(js.getString("bankList"));
						userInfo.setNoDisturb(js.getString("noDisturb"));
						userInfo.setNotices(js.getString("notices"));
						userInfo.setCanDrawMoney(js.getDouble("canDrawMoney"));
						userInfo.setChargeAlipay(js.getString("chargeAlipay"));
						UserInfoDBAdapter.getInstance(databaseHelper)
								.insertUserInfoData(userInfo);
						IflySetting.getInstance().setSetting("USERID",
								js.getString("userId"));
						IflySetting.getInstance().setSetting("userPhone",
								js.getString("userPhone"));
						IflySetting.getInstance().setSetting("USERTOKEN",
								js.getString("deveiceToken"));
					} catch (JSONException e) {
						e.printStackTrace();
						IflySetting.getInstance().setSetting("USERTOKEN", "");
					}
				} else {
					// A non-zero code also blanks the token, which logs the user out locally, and
					// shows the server's msg text.
					IflySetting.getInstance().setSetting("USERTOKEN", "");
					CustomToast.showToast(mContext, mMsgHint, 1000);
				}
				// Runs after success and failure alike; init() must come before showUserIcon()
				// because the latter reads the userInfo and userToken that init() sets.
				init();
				showUserIcon();
				break;
			default:
				break;
			}
		}
	};

	public SlidingMenuLayout(Context context) {
		super(context);
		// 初始化布局
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and never added to this FrameLayout; the menu is shown through
		// getView().
		mMenuView = inflater.inflate(R.layout.activity_center, null);

		databaseHelper = new DatabaseHelperCaiQiuBa(context);
		initView();
	}

	/**
	 * Shows the guide overlay until the "Menu" preference is true. This casts mContext to
	 * MainActivity, so when the guide is unread the view must have been built with a MainActivity.
	 * The image is sized to a 9:16 box at full screen width; a 1080 px width gives 1080 / 9 × 16 =
	 * 1920 px of height.
	 */
	public void setMask() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"Menu", Context.MODE_PRIVATE);
		isread = sharedPreferences.getBoolean("Menu", false);
		if (!isread) {
			DisplayMetrics dm = new DisplayMetrics();
			((MainActivity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int x = dm.widthPixels;
			int y = (int) (x / 9f * 16f);
			imageView_mask_1.setLayoutParams(new LinearLayout.LayoutParams(x,
					y));
			imageView_mask_1.setImageBitmap(readBitMap(mContext,
					R.drawable.center_1));
			linearLayout_mask.setVisibility(View.VISIBLE);
		} else {
			linearLayout_mask.setVisibility(View.GONE);
		}
	}

	/**
	 * Decodes as RGB_565 to halve memory against ARGB_8888, at the cost of dropping alpha. The
	 * stream is closed once decoding is done.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// inPurgeable and inInputShareable only affect older Android releases; newer ones ignore
		// them.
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
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up the child views once and registers this class as the click listener for the menu
	 * rows, the avatar and the guide overlay.
	 */
	private void initView() {

		linearLayout_mask = (LinearLayout) mMenuView
				.findViewById(R.id.linearLayout_mask);
		imageView_mask_1 = (ImageView) mMenuView
				.findViewById(R.id.imageView_mask_1);
		imageView_mask_1.setOnClickListener(this);
		// Registering a listener makes the overlay clickable, so it consumes taps instead of
		// passing them to the rows beneath. Only a tap on imageView_mask_1 hides it.
		linearLayout_mask.setOnClickListener(this);

		concernLe = (LinearLayout) mMenuView.findViewById(R.id.concern);
		centerLe = (LinearLayout) mMenuView.findViewById(R.id.center_le);
		centerLe.setOnClickListener(this);
		cardLe = (LinearLayout) mMenuView.findViewById(R.id.card_le);
		cardLe.setOnClickListener(this);
		settingLe = (LinearLayout) mMenuView.findViewById(R.id.setting_le);
		settingLe.setOnClickListener(this);
		betRecord = (LinearLayout) mMenuView.findViewById(R.id.betrecord_le);
		betRecord.setOnClickListener(this);
		moneyLe = (LinearLayout) mMenuView.findViewById(R.id.money_le);
		moneyLe.setOnClickListener(this);

		userIcon = (RoundImageView) mMenuView.findViewById(R.id.user_icon);

		mPullToRefreshView = (PullToRefreshView) mMenuView
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		userIcon.setOnClickListener(this);
		drawLe = (LinearLayout) mMenuView.findViewById(R.id.draw_le);
		drawLe.setOnClickListener(this);
		realnameLe = (LinearLayout) mMenuView.findViewById(R.id.realname_le);
		realnameLe.setOnClickListener(this);

		nickName = (TextView) mMenuView.findViewById(R.id.user_name);
		userAccountMoney = (TextView) mMenuView
				.findViewById(R.id.user_account_money);
		userRedPackets = (TextView) mMenuView
				.findViewById(R.id.user_red_packets);
		payLe = (LinearLayout) mMenuView.findViewById(R.id.pay_le);
		payLe.setOnClickListener(this);

		concernLe.setOnClickListener(this);

		msgLe = (LinearLayout) mMenuView.findViewById(R.id.msg_le);
		detialRe = (RelativeLayout) mMenuView.findViewById(R.id.detial_re);
		msgView = mMenuView.findViewById(R.id.msg_view);
		detialView = mMenuView.findViewById(R.id.detial_view);

		dataPoster = new DataPoster(mContext);
	}

	/**
	 * Treats the user as logged in only when a stored row exists for USERID, the row has a phone,
	 * and USERTOKEN is non-empty. The nickname falls back to the phone when it is null or empty;
	 * for example, an empty nickname with phone "138…" shows the phone. When logged out, both
	 * counters show "0" and the name shows the not-logged-in text.
	 */
	public void init() {
		userId = IflySetting.getInstance().getString("USERID", "");
		userInfo = UserInfoDBAdapter.getInstance(databaseHelper)
				.selectUserInfoByUserId(userId);
		userToken = IflySetting.getInstance().getString("USERTOKEN", "");
		if (userInfo != null && userInfo.getUserPhone() != null
				&& !userToken.equals("")) {
			isLogin = true;
			userPhone = userInfo.getUserPhone();
			if (userInfo.getNickName() != null
					&& !userInfo.getNickName().equals(""))
				nickName.setText(userInfo.getNickName());
			else
				nickName.setText(userPhone);
			userAccountMoney.setText("" + userInfo.getUserAccountMoney());
			userRedPackets.setText("" + userInfo.getUserRedpackets());
		} else {
			userAccountMoney.setText("0");
			userRedPackets.setText("0");
			nickName.setText("未登录");
		}
	}

	/**
	 * Requires init() to have run, since it reads userInfo and userToken. A cached file named
	 * after the user id is decoded if present. Otherwise a download starts and the default photo
	 * is shown until MyAsyncTask replaces it. A cached file that fails to decode also falls back
	 * to the default photo.
	 */
	public void showUserIcon() {
		if (userInfo != null && userInfo.getUserPhone() != null
				&& !userToken.equals("")) {
			mUserImage = TalveVikConfig.CAIQIUBAIMAGEPATH + "/"
					+ userInfo.getUserId() + ".png";
			if (FileUtil.checkFile(mUserImage)) {
				mUserImgBitmap = BitmapFactory
						.decodeFile(mUserImage);
			} else {
				mUserImgBitmap = null;
				MyAsyncTask task = new MyAsyncTask(userInfo.getUserImage());
				// The string argument is ignored; doInBackground uses the URL given to the
				// constructor.
				task.execute(new String[] { "" });
			}
			if (mUserImgBitmap == null) {
				mUserImgBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.user_photo);
			}
			userIcon.setImageBitmap(mUserImgBitmap);
		} else {
			mUserImgBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.user_photo);
			userIcon.setImageBitmap(mUserImgBitmap);
		}
	}

	/**
	 * USERID is re-read on every click so a login or logout made elsewhere takes effect at once.
	 * When it is empty, every row except settings and the guide image opens LoginActivity instead.
	 */
	public void onClick(View v) {
		userId = IflySetting.getInstance().getString("USERID", "");
		switch (v.getId()) {
		case R.id.concern:
			if (userId.equals("")) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			} else {

				Intent intent = new Intent(mContext, LiveScoreActivity.class);
				intent.putExtra("index", 2);
				mContext.startActivity(intent);

			}
			break;
		case R.id.center_le:
			if (userId.equals("")) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			} else {

				Intent intent = new Intent(mContext,
						ActivityCenterActivity.class);
				mContext.startActivity(intent);

			}
			break;
		case R.id.card_le:
			if (userId.equals("")) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			} else {

				Intent intent = new Intent(mContext, WinCardActivity.class);
				mContext.startActivity(intent);

			}
			break;
		case R.id.setting_le:
			Intent intent2 = new Intent(mContext, SettingActivity.class);
			if (userId.equals("")) {
				intent2.putExtra("noDisturb", "");
				intent2.putExtra("notices", "");
			} else {
				// Re-queries the database for current values. A non-empty USERID is assumed to
				// have a stored row here, since the result is dereferenced directly.
				userInfo = UserInfoDBAdapter.getInstance(databaseHelper)
						.selectUserInfoByUserId(userId);
				intent2.putExtra("noDisturb", userInfo.getNoDisturb());
				intent2.putExtra("notices", userInfo.getNotices());

				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("user", userInfo);
				intent2.putExtras(bundle2);
			}
			mContext.startActivity(intent2);
			break;
		case R.id.money_le:
			if (userId.equals("")) {
				Intent intent3 = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent3);
			} else {
				Intent intent3 = new Intent(mContext, WaterDetialActivity.class);
				mContext.startActivity(intent3);
			}
			break;
		case R.id.betrecord_le:
			if (userId.equals("")) {
				Intent intent3 = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent3);
			} else {
				Intent intent4 = new Intent(mContext,
						BettingRecordActivity.class);
				mContext.startActivity(intent4);
			}
			break;
		case R.id.user_icon:
			if (userId.equals("")) {
				Intent intent3 = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent3);
			} else {
				userInfo = UserInfoDBAdapter.getInstance(databaseHelper)
						.selectUserInfoByUserId(userId);
				Intent intent = new Intent(mContext,
						PersonalDataActivity.class);
				intent.putExtra("nickName", userInfo.getNickName());
				mContext.startActivity(intent);
			}
			break;
		case R.id.pay_le:
			if (userId.equals("")) {
				Intent intent3 = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent3);
			} else {
				userInfo = UserInfoDBAdapter.getInstance(databaseHelper)
						.selectUserInfoByUserId(userId);
				Intent newIntent = new Intent(mContext,
						PayMoneyWebActivity.class);
				newIntent.putExtra("userPhone", userInfo.getUserPhone());
				newIntent.putExtra("chargeAlipay", userInfo.getChargeAlipay());
				// userToken is the value read by the last init(), not re-read from settings here.
				newIntent.putExtra("userToken", userToken);
				mContext.startActivity(newIntent);
			}
			break;
		case R.id.draw_le:
			if (userId.equals("")) {
				Intent intent3 = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent3);
			} else {
				userInfo = UserInfoDBAdapter.getInstance(databaseHelper)
						.selectUserInfoByUserId(userId);
				Intent intent;
				// An authentication flag of 1 opens the withdrawal screen with the drawable
				// amount. Any other value sends the user to authentication with the phone captured
				// by the last init().
				if (userInfo.getIsAuthentication() == 1) {
					intent = new Intent(mContext, DrawMoneyActivity.class);
					intent.putExtra("canDrawMoney", userInfo.getCanDrawMoney());
				} else {
					intent = new Intent(mContext, AuthenticationActivity.class);
					intent.putExtra("userPhone", userPhone);
				}
				mContext.startActivity(intent);
			}
			break;
		case R.id.realname_le:
			if (userId.equals("")) {
				Intent intent3 = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent3);
			} else {
				userInfo = UserInfoDBAdapter.getInstance(databaseHelper)
						.selectUserInfoByUserId(userId);
				Intent intent = new Intent(mContext, RealNameActivity.class);
				userInfo = UserInfoDBAdapter.getInstance(databaseHelper)
						.selectUserInfoByUserId(userId);
				// RealNameActivity receives state 1 for an authenticated user and 0 otherwise.
				if (userInfo.getIsAuthentication() == 1) {
					intent.putExtra("state", 1);
				} else {
					intent.putExtra("state", 0);
				}
				mContext.startActivity(intent);
			}
			break;

		case R.id.imageView_mask_1:
			imageView_mask_1.setVisibility(View.GONE);
			linearLayout_mask.setVisibility(View.GONE);
			// Persisting true makes later setMask calls keep the overlay hidden; commit writes
			// synchronously.
			mContext.getSharedPreferences("Menu", Context.MODE_PRIVATE).edit()
					.putBoolean("Menu", true).commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks login from the fields set by the last init(). When logged in, it posts the refresh
	 * request, whose reply later reaches mLoginHandler, and starts an avatar download.
	 * onPostExecute always re-runs init() and closes the refresh header, even when nothing was
	 * posted. The handler reply then repaints the menu again once it arrives.
	 */
	private void onRefresh() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String msg = "";
				if (userInfo != null && userInfo.getUserPhone() != null
						&& !userToken.equals("")) {
					dataPoster = new DataPoster(mContext);
					dataPoster.postReFresh(mLoginHandler);

					if (userInfo.getUserImage() != null) {
						MyAsyncTask task = new MyAsyncTask(
								userInfo.getUserImage());
						task.execute(new String[] { msg });
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				init();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}.execute();
	}

	public View getView() {
		return mMenuView;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		onRefresh();
	}

	/**
	 * Downloads the avatar in the background. On the UI thread it then stores the result in the
	 * shared mUserImgBitmap, caches it to disk and puts it on userIcon.
	 */
	private class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {

		private String url;
		private ImageView mImageView;
		private String path;
		private Activity mActivity;
		private OnImageDownload download;

		public MyAsyncTask(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap data = null;
			// A null URL skips the download and returns null, which leads to the default photo.
			if (url != null) {

				URL c_url;
				try {

					try {
						c_url = new URL(url);
						InputStream bitmap_data = c_url.openStream();
						try {
							data = BitmapFactory.decodeStream(bitmap_data);
						} finally {
							bitmap_data.close();
						}
						Util.getInstance().getImageName(url);
					} catch (MalformedURLException e) {

						e.printStackTrace();
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
			return data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			mUserImgBitmap = result;
			// A failed download shows the default photo and writes nothing to disk.
			if (mUserImgBitmap == null)
				mUserImgBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.user_photo);
			else {
				try {
					// Saves to mUserImage, the path last set by showUserIcon, so a later
					// showUserIcon finds the cached file instead of downloading again.
					FileUtil.saveBitmapToFile(mUserImgBitmap, mUserImage);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			userIcon.setImageBitmap(mUserImgBitmap);
			super.onPostExecute(result);
		}
	}
}
