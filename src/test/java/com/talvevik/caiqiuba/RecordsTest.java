/*
 * Covers the bet records screen, the bet detail screen and its share targets, and reopening a
 * shared bet from a token on the clipboard. The helpers register a funded user, place real orders
 * through DataPoster.postBet, and settle them on the driver's server. Tests then open screens by
 * tapping through the app and read lists, popups, started intents and share requests. The
 * started-activity queue and the latest popup are read after each action, so the order of taps and
 * reads matters.
 */
package com.talvevik.caiqiuba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.Activity.AdvicePayActivity;
import com.talvevik.caiqiuba.Activity.BannerDetialActivity;
import com.talvevik.caiqiuba.Activity.BettingActivity;
import com.talvevik.caiqiuba.Activity.BettingDetialActivity;
import com.talvevik.caiqiuba.Activity.BettingRecordActivity;
import com.talvevik.caiqiuba.Activity.BettingWebActivity;
import com.talvevik.caiqiuba.Activity.LiveDetial;
import com.talvevik.caiqiuba.Activity.MainActivity;
import com.talvevik.caiqiuba.Activity.SaveProjetActivity;
import com.talvevik.caiqiuba.http.DataPoster;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.connect.share.QQShare;

/** Bet records, the bet detail and its share, a shared bet opened from the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	/**
	 * Two picks dated tomorrow, so the matches can still be bet on. The shared-token test expects
	 * this exact string back as the betCode extra.
	 */
	private static final String PICKS = tomorrow() + "_001_s^" + tomorrow() + "_002_rp";

	private static String tomorrow() {
		java.time.LocalDate d = java.time.LocalDate.now().plusDays(1);
		// Produces eight date digits, an underscore, then the ISO weekday number from 1 (Monday)
		// to 7 (Sunday). For example, a Friday yields a string ending in _5.
		return d.toString().replace("-", "") + "_" + d.getDayOfWeek().getValue();
	}

	/** Places an order as BetConfirm/AdvicePay do: DataPoster.postBet with the user's session; returns its orderNo. */
	private static String bet(int recType, String masterOrderNo, int yuan) {
		// A one-element array lets the anonymous Handler store the order number that this method
		// then returns.
		final String[] no = new String[1];
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					// The reply must be JSON carrying data.orderNo; any other reply fails the test
					// and shows the raw message.
					no[0] = new JSONObject(msg.obj.toString()).getJSONObject("data").getString("orderNo");
				} catch (Exception e) {
					throw new AssertionError(String.valueOf(msg.obj));
				}
			}
		};
		// The amount is sent in hundredths, so yuan 2 is sent as 200. Only recType 1 sends PICKS
		// as the bet codes; other types send an empty string.
		new DataPoster(RuntimeEnvironment.getApplication()).postBet(recType, "", masterOrderNo, 0,
				recType == 1 ? PICKS : "", yuan * 100, "", 1, "2_1", 0, 0, h);
		// Waits for up to 30 settle rounds and stops as soon as the reply arrives. If no reply
		// comes in that time, the method returns null.
		for (int i = 0; i < 30 && no[0] == null; i++) {
			AppDriver.settle(100);
		}
		return no[0];
	}

	/** A new user with money, logged in through the app's screens. */
	private static AppDriver user(String phone) throws Exception {
		AppDriver driver = new AppDriver();
		driver.register(phone, "abc123");
		// The 500 credit covers every bet the tests place.
		driver.server.credit(phone, 500);
		// Drains the activities started during registration, so each later getNextStartedActivity
		// call sees only what the test itself triggers.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return driver;
	}

	private static BettingRecordActivity openRecords() {
		// Opens home with name 7, then taps top_view and betrecord_le. The records screen is what
		// follow returns for main's next start.
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent().putExtra("name", 7));
		main.findViewById(R.id.top_view).performClick();
		main.findViewById(R.id.betrecord_le).performClick();
		return (BettingRecordActivity) AppDriver.follow(main);
	}

	private static ListView list(BettingRecordActivity records, int tab) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) records.findViewById(R.id.viewpager);
		android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
		// Reads the list from the tab's fragment view. That view must already exist, or this call
		// fails with a NullPointerException.
		return (ListView) f.getView().findViewById(R.id.canuse_list);
	}

	private static List<String> states(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row fresh with a null convertView, so rows that are off screen are read
			// too.
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.state_tex)).getText().toString());
		}
		return out;
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Drags the list a little at a time, as a finger does, until it holds rows rows. */
	private static void scrollUntil(ListView list, int rows) {
		for (int i = 0; i < 60 && list.getAdapter().getCount() < rows; i++) {
			list.scrollListBy(20);
			AppDriver.settle(100);
		}
		// The count is asserted exactly, so loading more rows than expected also fails.
		assertEquals(rows, list.getAdapter().getCount());
	}

	@Test
	public void recordsListOrdersByTabAndPeriodAndLoadMore() throws Exception {
		AppDriver driver = user("13707000001");
		// Thirteen orders in total: eleven settled as wins of 8.5, one settled at 0, and one left
		// open.
		for (int i = 0; i < 11; i++) {
			driver.server.settle(bet(1, "", 2), 8.5);
		}
		driver.server.settle(bet(1, "", 2), 0);
		bet(1, "", 2);
		BettingRecordActivity records = openRecords();
		ListView all = list(records, 0);
		// The first page shows ten rows, newest first: the open order, then the order settled at
		// 0, then a win.
		assertEquals(10, all.getAdapter().getCount());
		assertEquals(Arrays.asList("出票成功", "未中奖", "+8.5"), states(all).subList(0, 3));
		// Scrolling down loads the remaining three rows.
		scrollUntil(all, 13);

		records.findViewById(R.id.re_win).performClick();
		AppDriver.settle(1500);
		// The win tab also pages by ten, so its eleventh win appears only after a scroll.
		ListView won = list(records, 2);
		assertEquals(10, won.getAdapter().getCount());
		scrollUntil(won, 11);
		assertEquals(Collections.nCopies(11, "+8.5"), states(won));
		records.findViewById(R.id.re_ready).performClick();
		AppDriver.settle(1500);
		assertEquals(Arrays.asList("出票成功"), states(list(records, 1)));

		// Choosing the day period from the popup relabels the button, and the open order placed
		// during this test stays listed.
		records.findViewById(R.id.time_tex).performClick();
		popup().getContentView().findViewById(R.id.day_tex).performClick();
		AppDriver.settle(1500);
		assertEquals("今天", ((TextView) records.findViewById(R.id.time_tex)).getText().toString());
		assertEquals(Arrays.asList("出票成功"), states(list(records, 1)));
		// Reopening the popup shows day highlighted and week in white; a further tap on time_tex
		// closes the popup, so the button toggles it.
		records.findViewById(R.id.time_tex).performClick();
		View period = popup().getContentView();
		assertTrue(popup().isShowing());
		assertEquals(0xff099fde, ((GradientDrawable) period.findViewById(R.id.day_tex).getBackground()).getColor().getDefaultColor());
		assertEquals(Color.WHITE, ((GradientDrawable) period.findViewById(R.id.week_tex).getBackground()).getColor().getDefaultColor());
		records.findViewById(R.id.time_tex).performClick();
		assertFalse(popup().isShowing());

		ListView ready = list(records, 1);
		// Tapping an open order starts the detail screen with recType 1 and an order number
		// beginning with CQ.
		ready.performItemClick(ready.getChildAt(0), 0, 0);
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(BettingDetialActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("recType", 0));
		assertTrue(detail.getStringExtra("orderNo").startsWith("CQ"));
	}

	@Test
	public void noRecordsOpensBetting() throws Exception {
		user("13707000002");
		BettingRecordActivity records = openRecords();
		// The empty-state view is a sibling of the list inside the tab's view, so it is looked up
		// from the list's parent.
		View tab = (View) list(records, 0).getParent();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.no_record).getVisibility());
		tab.findViewById(R.id.order_tex).performClick();
		assertEquals(BettingActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
		// Starting the betting screen from the empty state also finishes the records screen.
		assertTrue(records.isFinishing());
	}

	/** Opens the order's detail from the page after a bet (share), which offers the share at once; shares it to QQ. */
	private static BettingDetialActivity shareFromSavedBet(String orderNo, int recType) {
		// The save screen's share button opens the detail screen, which must already show the
		// share popup. Tapping qq_le sends a QQ share; callers read its target URL from
		// Tencent.lastShare.
		Intent saved = new Intent().putExtra("orderNo", orderNo).putExtra("recType", recType);
		SaveProjetActivity save = AppDriver.launch(SaveProjetActivity.class, saved);
		save.findViewById(R.id.save_share).performClick();
		BettingDetialActivity detail = (BettingDetialActivity) AppDriver.follow(save);
		assertTrue(popup().isShowing());
		popup().getContentView().findViewById(R.id.qq_le).performClick();
		return detail;
	}

	private static String shareNo(String link) {
		// Returns null when the link has no shareNo parameter, which the detail test asserts
		// against.
		return Uri.parse(link).getQueryParameter("shareNo");
	}

	private static void copy(String text) {
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	private static String clipboard() {
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return clip.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** Confirms the ClipWindow the screen shows and returns what it started. */
	private static Intent confirmClip(Activity screen) {
		// The confirm control of this popup uses the id delect_tex. The assertion checks that the
		// popup is showing and actually holds that control.
		View confirm = popup().getContentView().findViewById(R.id.delect_tex);
		assertTrue(popup().isShowing() && confirm != null);
		confirm.performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void detailLoadsTheOrderPageAndSharesIt() throws Exception {
		user("13707000003");
		String no = bet(1, "", 2);
		BettingDetialActivity detail = shareFromSavedBet(no, 1);
		String link = Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_TARGET_URL);
		assertTrue(link, shareNo(link) != null);
		WebView web = (WebView) detail.findViewById(R.id.webview);
		// The order page URL carries the order number, the stored USERTOKEN, recType=1 and type=0,
		// followed by a time parameter whose value is not checked.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.lottery-app.example/pages/user_mybet_info.html?orderNo="
				+ no + "&token=" + com.talvevik.caiqiuba.util.IflySetting.getInstance().getString("USERTOKEN", "") + "&recType=1&type=0&time="));

		detail.findViewById(R.id.share).performClick();
		// The WeChat share must carry the same link as the QQ share, plus its fixed title.
		popup().getContentView().findViewById(R.id.weiixn_le).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("这次一定红", req.message.title);
		detail.findViewById(R.id.share).performClick();
		popup().getContentView().findViewById(R.id.msg_le).performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		// The SMS intent targets smsto: with no number, and its body ends with the share link.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith(link));

		Object bridge = shadowOf(web).getJavascriptInterface("javaScriptInterface");
		Method keepBetting = bridge.getClass().getMethod("keepBetting", String.class);
		// setAccessible lets reflection call the bridge method even when the bridge class is not
		// public.
		keepBetting.setAccessible(true);
		// Passing a relative page makes the detail screen open BettingWebActivity on the full page
		// URL with a time parameter added.
		keepBetting.invoke(bridge, "user_bet.html?orderNo=" + no);
		Activity page = AppDriver.follow(detail);
		assertTrue(page instanceof BettingWebActivity);
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()
				.startsWith("http://api.lottery-app.example/pages/user_bet.html?orderNo=" + no + "&time="));

		detail.findViewById(R.id.continue_tex).performClick();
		assertEquals(BettingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.home).performClick();
		// The home button reopens home with name 7, the same value openRecords used.
		assertEquals(7, shadowOf(detail).getNextStartedActivity().getIntExtra("name", 0));
	}

	@Test
	public void aShareOfferDueAfterTheDetailClosesShowsNoPopup() throws Exception {
		user("13707000005");
		String no = bet(1, "", 2);
		// The detail screen is built directly here, so no share popup is opened from the save
		// screen first.
		ActivityController<BettingDetialActivity> detail = Robolectric.buildActivity(BettingDetialActivity.class,
				new Intent().putExtra("orderNo", no).putExtra("state", 1).putExtra("recType", 1)).setup();
		Field field = BettingDetialActivity.class.getDeclaredField("popupHandler");
		field.setAccessible(true);
		Handler popupHandler = (Handler) field.get(detail.get());
		// Uses real sleeps with looper idles until popupHandler holds a what-0 message, meaning
		// the share offer is pending. Gives up after 50 rounds, and the next assertion then fails.
		for (int i = 0; i < 50 && !popupHandler.hasMessages(0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(popupHandler.hasMessages(0));
		PopupWindow before = popup();
		detail.pause().stop().destroy();
		AppDriver.settle(1500);
		// After the screen is destroyed, the pending message must not show a popup, so the latest
		// popup is still the same object.
		assertEquals(before, popup());
	}

	@Test
	public void copiedTokenReopensTheBetFollowsAMasterOrSaysExpired() throws Exception {
		user("13707000004");
		String own = bet(1, "", 2);
		// The second order follows the master order M20003 at 20 yuan, which bet sends as 2000.
		String follow = bet(2, "M20003", 20);
		shareFromSavedBet(own, 1);
		String ownShare = shareNo(Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		shareFromSavedBet(follow, 2);
		String followShare = shareNo(Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_TARGET_URL));

		// The token starts with xcty&&&, then key&value pairs joined by &&, and ends with &&&0.
		// The records screen reads it when it opens.
		copy("xcty&&&shareNo&" + ownShare + "&&orderNo&" + own + "&&recType&1&&money&2&&mult&1&&&0");
		BettingRecordActivity records = openRecords();
		// Opening a screen that reads the token also clears the clipboard.
		assertEquals("", clipboard());
		Intent bet = confirmClip(records);
		assertEquals(BettingActivity.class.getName(), bet.getComponent().getClassName());
		assertEquals(4, bet.getIntExtra("postion", 0));
		// Confirming an own-bet token reopens betting at postion 4, with the picks the order was
		// placed with.
		assertEquals(PICKS, bet.getStringExtra("betCode"));

		copy("xcty&&&shareNo&" + followShare + "&&orderNo&" + follow + "&&recType&2&&money&20&&mult&3&&&0");
		Intent live = new Intent().putExtra("matchNo", "001").putExtra("matchIssue", "2026-01-01").putExtra("frompage", 1);
		Intent pay = confirmClip(AppDriver.launch(LiveDetial.class, live));
		assertEquals(AdvicePayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(10510, pay.getIntExtra("moduleCode", 0));
		assertEquals("大神推荐购买", pay.getStringExtra("moduleName"));
		assertEquals("M20003", pay.getStringExtra("orderNo"));
		assertEquals("9003", pay.getStringExtra("masterId"));
		// The money extra is the token's money times 100 (20 becomes 2000). The multiple comes
		// from the token's mult of 3, not from the order's 1.
		assertEquals(2000, pay.getIntExtra("money", 0));
		assertEquals(3, pay.getIntExtra("multiple", 0));
		assertEquals("2_1", pay.getStringExtra("passType"));

		PopupWindow before = popup();
		// A shareNo of 1 matches none of the shares made here, so the screen shows the expiry
		// toast instead of the clip popup and still clears the clipboard.
		copy("xcty&&&shareNo&1&&orderNo&" + own + "&&recType&1&&money&2&&mult&1&&&0");
		AppDriver.launch(BannerDetialActivity.class, new Intent()
				.putExtra("url", "http://api.sample-lottery.example/pages/a.html?id=1").putExtra("title", "活动"));
		assertEquals("赛事已过期", ShadowToast.getTextOfLatestToast());
		assertEquals(before, popup());
		assertEquals("", clipboard());
	}
}
