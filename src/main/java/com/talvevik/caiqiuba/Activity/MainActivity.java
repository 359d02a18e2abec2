/*
 * Drives the home screen. onCreate wires the entry views and the side menu, then asks DataPoster
 * for the banners. Every server reply comes back to mMainHandler, which keys on msg.what to either
 * rebuild the banner strip or show one of three popups. handleIntent runs both on creation and on
 * onNewIntent; it always hides the menu and requests the popups only when the name extra is 4.
 * onResume refreshes the side menu each time the screen comes back, and back first closes an open
 * menu.
 */
package com.talvevik.caiqiuba.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.view.ActivityPopupWindow;
import com.talvevik.caiqiuba.view.BigWinPopupWindow;
import com.talvevik.caiqiuba.view.SlidingMenuLayout;
import com.talvevik.caiqiuba.view.WinpopupWindow;

/**
 * The home: banners, the play-type entries, the side menu, and on a cold start (name 4) the home
 * popups.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private SlidingMenuLayout slidingMenu;
	private FrameLayout menuLayout;
	private LinearLayout bannerLe;
	private DataPoster dataPoster;

	/**
	 * All DataPoster replies land here, with msg.obj parsed as JSON text. The case follows
	 * msg.what: 8033 banners, 8043 home popup, 8036 win popup, 8037 big-win popup. Any other what
	 * is ignored.
	 */
	Handler mMainHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject js = new JSONObject(msg.obj.toString());
				// A non-zero code or a null data field ends handling silently, so neither the
				// banners nor any popup change. A key missing inside data throws JSONException,
				// which is only printed.
				if (js.getInt("code") != 0 || js.isNull("data")) {
					return;
				}
				switch (msg.what) {
				case 8033:
					showBanner(js.getJSONArray("data"));
					break;
				case 8043:
					JSONObject home = js.getJSONObject("data");
					// Each popup is centred over the root view with id main, so that view must
					// exist in activity_main.
					new ActivityPopupWindow(MainActivity.this, home.getString("imageUrl"),
							home.getString("targetUrl"), home.getString("title")).showAtLocation(
							(View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
					break;
				case 8036:
					JSONObject win = js.getJSONObject("data");
					new WinpopupWindow(MainActivity.this, win.getString("win"),
							win.getString("orderNo"), win.getInt("recType")).showAtLocation(
							(View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
					break;
				case 8037:
					JSONObject bigWin = js.getJSONObject("data");
					new BigWinPopupWindow(MainActivity.this, bigWin.getString("bigWin"),
							bigWin.getString("nickname")).showAtLocation(
							(View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IflySetting.createInstance(this);
		setContentView(R.layout.activity_main);
		// The image loader is one instance per process; init runs only when it is not yet set up,
		// so a re-created MainActivity does not configure it twice.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		dataPoster = new DataPoster(this);
		bannerLe = (LinearLayout) findViewById(R.id.banner_le);
		menuLayout = (FrameLayout) findViewById(R.id.main_menu);
		slidingMenu = new SlidingMenuLayout(this);
		// The menu's view lives inside the main_menu frame, and the frame's visibility alone
		// decides whether the menu shows.
		menuLayout.addView(slidingMenu.getView());
		int[] entries = { R.id.top_view, R.id.win_img, R.id.halfwin_img, R.id.score_img,
				R.id.scores_img, R.id.mixture_img, R.id.live_le, R.id.biggod_le, R.id.all_img,
				R.id.information_le };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		dataPoster.postMainBanner(mMainHandler);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent for any later reads.
		setIntent(intent);
		handleIntent(intent);
	}

	/** A cold start from the splash (name 4) asks for the home popups. */
	private void handleIntent(Intent intent) {
		// Hiding here also covers the case where the activity is brought back by a new intent
		// while the menu was open.
		menuLayout.setVisibility(View.GONE);
		if (intent.getIntExtra("name", 0) == 4) {
			dataPoster.postHomePage(mMainHandler);
			dataPoster.postAwardPopup(mMainHandler);
			dataPoster.postGrandAwardPopup(mMainHandler);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		slidingMenu.setMask();
		slidingMenu.init();
		slidingMenu.showUserIcon();
	}

	private void showBanner(JSONArray banners) throws JSONException {
		// Old banner views are removed first, so a repeated 8033 reply replaces the strip instead
		// of appending to it.
		bannerLe.removeAllViews();
		for (int i = 0; i < banners.length(); i++) {
			final JSONObject banner = banners.getJSONObject(i);
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Width 0 with weight 1 splits the strip evenly; for example, three banners each take
			// a third of the width.
			img.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			ImageLoader.getInstance().displayImage(banner.getString("imageUrl"), img);
			final String url = banner.getString("targetUrl");
			final String title = banner.getString("title");
			img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, BannerDetialActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					startActivity(intent);
				}
			});
			bannerLe.addView(img);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.top_view:
			// top_view only toggles the menu and returns early, so it never reaches startActivity
			// below.
			menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		case R.id.win_img:
		case R.id.halfwin_img:
		case R.id.score_img:
		case R.id.scores_img:
		case R.id.mixture_img:
			intent = new Intent(this, BettingActivity.class);
			// The index of the tapped view in this array becomes the postion extra: win_img 0,
			// halfwin_img 1, score_img 2, scores_img 3, mixture_img 4.
			int[] play = { R.id.win_img, R.id.halfwin_img, R.id.score_img, R.id.scores_img, R.id.mixture_img };
			for (int i = 0; i < play.length; i++) {
				if (play[i] == v.getId()) {
					intent.putExtra("postion", i);
				}
			}
			break;
		case R.id.live_le:
			intent = new Intent(this, LiveScoreActivity.class);
			break;
		case R.id.biggod_le:
			intent = new Intent(this, BigGodRankActivity.class);
			break;
		case R.id.all_img:
			intent = new Intent(this, HotOrderActivity.class);
			break;
		case R.id.information_le:
			intent = new Intent(this, Test.class);
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu first; only with the menu hidden does the default back
		// behaviour run.
		if (menuLayout.getVisibility() == View.VISIBLE) {
			menuLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
}
