/*
 * Checks that every activity in the manifest opens, that each popup class shows, and that each
 * guide overlay appears only once. extras builds the launch extras each screen's callers pass.
 * picks fetches two real matches and marks a pick on each. The manifest test first sets up a
 * logged-in user with a real name, so screens that need one can open.
 */
package com.talvevik.caiqiuba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talvevik.caiqiuba.Activity.BettingActivity;
import com.talvevik.caiqiuba.Activity.BigGodRankActivity;
import com.talvevik.caiqiuba.Activity.LiveDetial;
import com.talvevik.caiqiuba.Activity.LiveScoreActivity;
import com.talvevik.caiqiuba.Activity.MainActivity;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.view.*;

/** Every screen of the manifest opens with what its callers pass, and every popup shows. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/** The extras each screen's callers hand it, by class name; a screen not named gets none. */
	private static Intent extras(String name, ArrayList<BetGame> picks, UserInfo user) {
		// Screens not listed in the switch get an empty Intent. picks and user are used only by
		// BetConfirmActivity and SettingActivity.
		Intent i = new Intent();
		switch (name) {
		case "AdvicePayActivity":
			return i.putExtra("moduleCode", 10510).putExtra("moduleName", "大神推荐购买").putExtra("orderNo", "1")
					.putExtra("masterId", "M1").putExtra("money", 2000).putExtra("multiple", 10).putExtra("passType", "2_1");
		case "AlipayTransferActivity":
		case "AuthenticationActivity":
			return i.putExtra("userPhone", "13800000000");
		case "BannerDetialActivity":
			return i.putExtra("url", "http://api.sample-lottery.example/pages/a.html?id=1").putExtra("title", "活动");
		case "BettingWebActivity":
			return i.putExtra("url", "http://api.sample-lottery.example/pages/a.html");
		case "BetConfirmActivity":
			return i.putExtra("advice", 0).putExtra("pickList", picks).putExtra("father", 0)
					.putExtra("moduleCode", 10501).putExtra("moduleName", "胜平负购买");
		case "BettingActivity":
			return i.putExtra("postion", 4);
		case "BettingDetialActivity":
		case "SaveProjetActivity":
			return i.putExtra("orderNo", "1").putExtra("recType", 1);
		case "BigGodActivity":
			return i.putExtra("masterNo", "M1");
		case "DrawSucessActivity":
			return i.putExtra("account", "6222000011112222").putExtra("drawMoney", 10.0);
		case "ForgetPswActivity":
		case "UpdatePswActivity":
			return i.putExtra("type", 2).putExtra("userPhone", "13800000000");
		case "InformationDetialActivity":
			return i.putExtra("messageId", "1");
		case "LiveDetial":
			return i.putExtra("matchNo", "001").putExtra("matchIssue", "2026-12-18").putExtra("frompage", 1);
		case "MainActivity":
			return i.putExtra("name", 4).putExtra("NeedSync", true);
		case "PayActivity":
			return i.putExtra("chargeAlipay", "").putExtra("payMoney", 100);
		case "PayMoneyActivity":
			return i.putExtra("chargeAlipay", "").putExtra("userAccountMoney", "0");
		case "PayMoneyWebActivity":
			return i.putExtra("chargeAlipay", "").putExtra("userPhone", "13800000000").putExtra("userToken", "");
		case "VerificationActivity":
			return i.putExtra("realName", "张三").putExtra("idCard", "110101199001011234");
		case "WinCardActivity":
			return i.putExtra("money", 20);
		case "SettingActivity":
			// The stored user, re-read after the real name was set, is passed whole along with its
			// no-disturb and notice settings.
			return i.putExtra("noDisturb", user.getNoDisturb()).putExtra("notices", user.getNotices()).putExtra("user", user);
		case "NewBank":
			return i.putExtra("realName", "张**");
		}
		return i;
	}

	private static ArrayList<BetGame> picks() throws Exception {
		// Posts an empty JSON body to the can-bet endpoint and reads the whole response. The \A
		// delimiter makes Scanner return everything in one token.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.sample-lottery.example/main/getCanBetMatch.do").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write("{}".getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		List<BetGame> games = ListUtil.formatJson(new JSONObject(body).getString("data")).get(0).getBetGameList();
		ArrayList<BetGame> picks = new ArrayList<BetGame>();
		// Takes the first two games of the first group and gives each a pickSpf list of [0]. Fewer
		// than two games makes subList throw.
		for (BetGame game : games.subList(0, 2)) {
			game.setPickSpf(new ArrayList<Integer>(Arrays.asList(0)));
			picks.add(game);
		}
		return picks;
	}

	@Test
	public void everyScreenOfTheManifestOpens() throws Exception {
		// A logged-in user with a real name, as the screens behind the side menu's rows have, past
		// the first open (whose splash clears the login).
		RuntimeEnvironment.getApplication().getSharedPreferences("open", 0).edit().putBoolean("open", true).commit();
		// Registration leaves this phone logged in, and its user id is then read back from
		// IflySetting.
		new AppDriver().register("13800000301", "abc123");
		String userId = IflySetting.getInstance().getString("USERID");
		UserInfoDBAdapter db = UserInfoDBAdapter.getInstance(new DatabaseHelperCaiQiuBa(RuntimeEnvironment.getApplication()));
		// Writes a real name and ID number into the stored user row for this user id.
		db.updateRealByUserId("张三", "110101199001011234", "[]", userId);
		UserInfo user = db.selectUserInfoByUserId(userId);
		ArrayList<BetGame> picks = picks();
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.talvevik.caiqiuba", PackageManager.GET_ACTIVITIES).activities;
		// Requiring more than 50 activities keeps an empty manifest list from passing the loop
		// with no checks.
		assertTrue(activities.length > 50);
		for (ActivityInfo info : activities) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
			String name = cls.getSimpleName();
			Activity a = AppDriver.launch(cls, extras(name, picks, user));
			// A screen passes if its window is shown or if it finished itself on opening.
			assertTrue(name, a.getWindow().getDecorView().isShown() || a.isFinishing());
		}
	}

	@Test
	public void everyPopupShowsAsItsCallersShowIt() throws Exception {
		new AppDriver();
		MainActivity a = AppDriver.launch(MainActivity.class, new Intent());
		BetGame game = picks().get(0);
		View root = a.findViewById(R.id.main);
		List<String> leagues = new ArrayList<String>(Arrays.asList("英超", "西甲"));
		// Each popup is built with arguments like those its callers pass. It is then shown at the
		// bottom of the home screen's root, checked for a visible content view, and dismissed.
		PopupWindow[] popups = { new ActivityPopupWindow(a, "", "http://api.sample-lottery.example/pages/a.html", "活动"),
				new AdvicePopupWindow(a), new AlipayPopupWindow(a, "13800000000"), new BetConfirmCanclePopWindow(a),
				new BetConfirmPopupWindow(a, new LinearLayout(a), -1, -2, 0, 1, new ArrayList<Integer>(), 2, "0"),
				new BetConfirmpopWindow(a), new BetDetialPopWindow(a, "2串1"), new BettingMsgPooupWindow(a),
				new BettingPopupWindow(a, 0, leagues, new ArrayList<String>()), new BigWinPopupWindow(a, "1000", "大神"),
				new ClipWindow(a, 1), new ConfirmHhPopWindow(a, game, false), new DelectBankPopupWindow(a, 0),
				new DelectPopupWindow(a, 0), new DrawWindow(a, "提现失败"), new FileClearPopupWindow(a),
				new ListPopupWindow(a, leagues), new LiveScorePopupWindow(a, leagues, new ArrayList<String>()),
				new MixturePopupWindow(a, game), new PayPopupWindow(a), new RanNewMonthPopupWindow(a, 1),
				new RankDayPopWindow(a, 7), new RankMonthPopupWindow(a, 1), new ScorePopupWindow(a, game),
				new SelectDatePopupWindow(a), new SharePopupWindow(a), new UpdatePopupWindow(a, 0, "新版本", ""),
				new WaterDetialTimePopupWindow(a, 0), new WinpopupWindow(a, "100", "1", 1) };
		for (PopupWindow p : popups) {
			p.showAtLocation(root, Gravity.BOTTOM, 0, 0);
			AppDriver.settle(100);
			assertTrue(p.getClass().getSimpleName(), p.isShowing() && p.getContentView().isShown());
			p.dismiss();
			// Dismissing before the next popup opens keeps each check limited to one popup.
			assertFalse(p.isShowing());
		}
	}

	/** Taps the shown guide images of the screen's overlay until it goes; returns the taps. */
	private static int tapThrough(Activity a) {
		// Taps each of the four guide images only while the mask is still visible and that image
		// is shown, counting the taps. For example, Menu expects a single tap.
		View mask = a.findViewById(R.id.linearLayout_mask);
		int[] images = { R.id.imageView_mask_1, R.id.imageView_mask_2, R.id.imageView_mask_3, R.id.imageView_mask_4 };
		int taps = 0;
		for (int id : images) {
			View image = a.findViewById(id);
			if (mask.getVisibility() == View.VISIBLE && image != null && image.getVisibility() == View.VISIBLE) {
				image.performClick();
				taps++;
			}
		}
		// Once the taps are used up, the overlay must be gone.
		assertTrue(mask.getVisibility() != View.VISIBLE);
		return taps;
	}

	@Test
	public void eachGuideOverlayShowsOnTheFirstVisitOnly() {
		new AppDriver();
		// Each row holds the screen class, its launch intent, a name used as both the preference
		// file and its key, and the expected number of taps.
		Object[][] screens = { { BettingActivity.class, new Intent().putExtra("postion", 0), "Betting", 4 },
				{ LiveScoreActivity.class, new Intent(), "Live", 4 },
				{ LiveDetial.class, extras("LiveDetial", null, null), "LiveDetial", 3 },
				{ BigGodRankActivity.class, new Intent(), "BigGodRank", 3 }, { MainActivity.class, new Intent(), "Menu", 1 } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity a = AppDriver.launch((Class<? extends Activity>) screen[0], (Intent) screen[1]);
			assertEquals((String) screen[2], View.VISIBLE, a.findViewById(R.id.linearLayout_mask).getVisibility());
			assertEquals((String) screen[2], screen[3], tapThrough(a));
			// After the tap-through, the preference file of that name stores true under the same
			// name.
			assertTrue((String) screen[2], a.getSharedPreferences((String) screen[2], 0).getBoolean((String) screen[2], false));
			Activity again = AppDriver.launch((Class<? extends Activity>) screen[0], (Intent) screen[1]);
			// A second launch reads that flag and keeps the overlay hidden.
			assertTrue((String) screen[2], again.findViewById(R.id.linearLayout_mask).getVisibility() != View.VISIBLE);
		}
	}
}
