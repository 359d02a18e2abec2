/*
 * Covers the win-card tabs and picking a card for a payment, the news list with its banner, paging
 * and refresh, activity pages with sharing and the home button, a set of small screens, and the
 * popups the home shows on start. Each test gets its own AppDriver, and `home` registers a user
 * through it and follows on to the main screen. The helpers open a screen by a click and follow
 * the activity it starts, click list rows, switch card tabs and read a row's text from its
 * adapter.
 */
package com.talvevik.caiqiuba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView.OnScrollListener;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.Activity.ActivityCenterActivity;
import com.talvevik.caiqiuba.Activity.AdvicePayActivity;
import com.talvevik.caiqiuba.Activity.BannerDetialActivity;
import com.talvevik.caiqiuba.Activity.DayGuessActivity;
import com.talvevik.caiqiuba.Activity.ExchangeRecordActivity;
import com.talvevik.caiqiuba.Activity.FollowActivity;
import com.talvevik.caiqiuba.Activity.FollowPlanActivity;
import com.talvevik.caiqiuba.Activity.InformationDetialActivity;
import com.talvevik.caiqiuba.Activity.MainActivity;
import com.talvevik.caiqiuba.Activity.MyPointsActivity;
import com.talvevik.caiqiuba.Activity.MySavePlan;
import com.talvevik.caiqiuba.Activity.WinCardActivity;
import com.talvevik.caiqiuba.view.MyListView;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/** Win cards, news, activity pages and the small screens. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	/**
	 * JUnit makes a new instance for each test method, so no driver or server state is shared
	 * between tests.
	 */
	private final AppDriver driver = new AppDriver();

	private MainActivity home(String phone) {
		// The cast fails the test unless registering leads to the main screen.
		return (MainActivity) AppDriver.follow(driver.register(phone, "abc123"));
	}

	private static Activity open(Activity a, int id) {
		a.findViewById(id).performClick();
		AppDriver.settle(600);
		return AppDriver.follow(a);
	}

	private static void pick(ListView list, int position) {
		// The row view comes from the adapter, and its position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppDriver.settle(300);
	}

	/** The list of the card tab at position (0 可使用, 1 待派发, 2 过期/用完), once the user is on it. */
	private static ListView tab(WinCardActivity cards, int position) {
		int[] tabs = { R.id.re_canuse, R.id.re_tobe, R.id.re_expired };
		cards.findViewById(tabs[position]).performClick();
		AppDriver.settle(300);
		// A FragmentPagerAdapter tags each page fragment as `android:switcher:<pager
		// id>:<position>`; the page exists only after its tab was clicked and work settled.
		Fragment f = cards.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
		return (ListView) f.getView().findViewById(R.id.all_list);
	}

	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void cardsByTabAndOnePickedForAPayment() throws Exception {
		String phone = "13912120001";
		MainActivity main = home(phone);
		// Four cards for this user, 5, 10, 8 and 3 yuan, with spending conditions of 20, 100, 50
		// and 10.
		driver.server.addGift(phone, 5, 20, 10);
		driver.server.addGift(phone, 10, 100, 999);
		driver.server.addGift(phone, 8, 50, 3);
		driver.server.addGift(phone, 3, 10, 3);
		JSONArray gifts = driver.server.user(phone).gifts;
		gifts.getJSONObject(2).put("status", 2);
		// Status 2 puts the third card under 待派发 and status 1 puts the fourth under 过期/用完, leaving
		// the first two usable.
		gifts.getJSONObject(3).put("status", 1);

		// from the side menu: the cards by tab
		WinCardActivity cards = (WinCardActivity) open(main, R.id.card_le);
		String texts = AppDriver.texts(cards);
		assertTrue(texts, texts.contains("可使用(2)") && texts.contains("待派发(1)") && texts.contains("过期/用完(1)"));
		ListView usable = tab(cards, 0);
		assertEquals(2, usable.getAdapter().getCount());
		assertEquals("满20元可用", row(usable, 0, R.id.condition_tex));
		assertEquals("长期有效", row(usable, 1, R.id.msg_tex));
		// The only card on the expired/used tab is the fourth, worth 3.
		assertEquals("3", row(tab(cards, 2), 0, R.id.money_tex));
		assertTrue(row(tab(cards, 1), 0, R.id.msg_tex).startsWith("将在"));

		// for a payment of 20 yuan: the card for orders of 100 does not qualify, the one for 20 does
		AdvicePayActivity pay = AppDriver.launch(AdvicePayActivity.class, new Intent().putExtra("moduleCode", 10510)
				.putExtra("moduleName", "大神推荐购买").putExtra("orderNo", "1").putExtra("masterId", "M1")
				.putExtra("money", 2000).putExtra("multiple", 10).putExtra("passType", "2_1"));
		pay.findViewById(R.id.card_re).performClick();
		// Peeking leaves the intent queued for `follow`, and keeps it to send the result back with
		// a matching request.
		Intent forCard = shadowOf(pay).peekNextStartedActivityForResult().intent;
		cards = (WinCardActivity) AppDriver.follow(pay);
		usable = tab(cards, 0);
		pick(usable, 1);
		// The 100-yuan condition is not met by this payment, so the card list stays open.
		assertEquals("条件未满足", ShadowToast.getTextOfLatestToast());
		assertFalse(cards.isFinishing());
		pick(usable, 0);
		assertTrue(cards.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
		Intent result = shadowOf(cards).getResultIntent();
		assertEquals(5, result.getIntExtra("gift", 0));
		// The result carries the picked card's amount and the id the server gave it.
		assertEquals(gifts.getJSONObject(0).getString("id"), result.getStringExtra("giftId"));
		shadowOf(pay).receiveResult(forCard, Activity.RESULT_OK, result);
		// Delivering the result makes the payment show the card as a 5-yuan reduction.
		assertEquals("-5", ((TextView) pay.findViewById(R.id.cardmoney_tex)).getText().toString());
	}

	/** The news rows the list shows now, after the pull-down header and the banner row. */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		// Starts at position 2 to skip the header and the banner row.
		for (int i = 2; i < list.getAdapter().getCount(); i++) {
			out.add(row(list, i, R.id.title_tex).trim());
		}
		return out;
	}

	@Test
	public void newsListWithItsBannerOpensTheArticle() throws Exception {
		MainActivity main = home("13912120002");
		com.talvevik.caiqiuba.Activity.Test news = (com.talvevik.caiqiuba.Activity.Test) open(main, R.id.information_le);
		assertTrue(AppDriver.texts(news).contains("资讯列表"));
		ListView list = (ListView) news.findViewById(R.id.listview);
		// header, banner, then the first page of ten
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("英超前瞻：曼城主场迎战热刺", titles(list).get(0));
		assertEquals("荐", row(list, 2, R.id.rank_tex));
		assertEquals("1520", row(list, 2, R.id.look_tex));

		// a row opens its article and counts one more read
		pick(list, 2);
		InformationDetialActivity article = (InformationDetialActivity) AppDriver.follow(news);
		String url = shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.contains("msgId=1001&time="));
		// The row is built again from the adapter, so it shows the read count raised from 1520 to
		// 1521.
		assertEquals("1521", row(list, 2, R.id.look_tex));
		article.findViewById(R.id.back_le).performClick();
		assertTrue(article.isFinishing());

		// the banner shows the head news, and a tap opens the one shown
		ViewPager banner = (ViewPager) list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.vp);
		assertEquals(3, banner.getAdapter().getCount());
		banner.getChildAt(0).performClick();
		String id = shadowOf(news).getNextStartedActivity().getStringExtra("messageId");
		// The child that is shown depends on the banner's current page, so any of the three ids is
		// accepted.
		assertTrue(id, Arrays.asList("1001", "1002", "1003").contains(id));
	}

	@Test
	public void newsPagesOnNearTheEndAndARefreshStartsOver() throws Exception {
		new AppDriver();
		com.talvevik.caiqiuba.Activity.Test news = AppDriver.launch(com.talvevik.caiqiuba.Activity.Test.class, new Intent());
		MyListView list = (MyListView) news.findViewById(R.id.listview);
		assertEquals(10, titles(list).size());
		OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// four rows from the end the next page comes, once
		scroll.onScroll(list, 0, 7, 12);
		AppDriver.settle(1000);
		assertEquals(10, titles(list).size());
		scroll.onScroll(list, 1, 7, 12);
		// First visible 1 leaves 4 rows below, so a load starts; the repeated call must not start
		// a second one.
		scroll.onScroll(list, 1, 7, 12);
		AppDriver.settle(1500);
		List<String> all = titles(list);
		// The second page adds two titles, none of them repeats.
		assertEquals(12, all.size());
		assertEquals("英冠升级附加赛前瞻", all.get(11));
		assertEquals(12, new HashSet<String>(all).size());

		// pulling the list down reloads the first page in place of the rest
		scroll.onScroll(list, 0, 7, 14);
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 800, 0));
		AppDriver.settle(1500);
		// The refresh keeps only the first page again, in the same order.
		assertEquals(all.subList(0, 10), titles(list));
		// and paging goes on from page 2
		scroll.onScroll(list, 1, 7, 12);
		AppDriver.settle(1500);
		// Paging after the refresh fetches page 2, not page 3.
		assertEquals(all, titles(list));
	}

	@Test
	public void activityPagesFromTheCenterAndTheHomeBannerShareAndGoHome() throws Exception {
		MainActivity main = home("13912120003");
		// the home banner opens its page
		LinearLayout banners = (LinearLayout) main.findViewById(R.id.banner_le);
		assertEquals(2, banners.getChildCount());
		banners.getChildAt(0).performClick();
		Intent first = shadowOf(main).getNextStartedActivity();
		assertEquals(BannerDetialActivity.class.getName(), first.getComponent().getClassName());
		// The banner passes its page address to the detail screen as the `url` extra.
		assertEquals("http://api.sample-lottery.example/pages/activity.html?id=new", first.getStringExtra("url"));

		// the side menu's activity center lists the pages; a row opens its page
		ActivityCenterActivity center = (ActivityCenterActivity) open(main, R.id.center_le);
		String texts = AppDriver.texts(center);
		assertTrue(texts, texts.contains("活动中心") && texts.contains("新用户注册送彩金") && texts.contains("周末英超竞猜"));
		pick((ListView) center.findViewById(R.id.activity_center_list), 1);
		BannerDetialActivity page = (BannerDetialActivity) AppDriver.follow(center);
		String url = "http://api.sample-lottery.example/pages/activity.html?id=epl";
		String loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The detail page loads the address with a `time` parameter appended.
		assertTrue(loaded, loaded.startsWith(url + "&time="));

		// share: WeChat and QQ get the page's own address and title
		page.findViewById(R.id.share).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.weiixn_le).performClick();
		// `WXAPIFactory.lastReq` holds the last request sent to WeChat; the shared address has no
		// `time` parameter.
		WXMediaMessage wx = ((SendMessageToWX.Req) WXAPIFactory.lastReq).message;
		assertEquals(url, ((WXWebpageObject) wx.mediaObject).webpageUrl);
		assertEquals("周末英超竞猜", wx.title);
		page.findViewById(R.id.share).performClick();
		// The same popup is reused for the second share, so its view is still at hand.
		share.getContentView().findViewById(R.id.qq_le).performClick();
		assertEquals(url, Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_TARGET_URL));

		// home
		page.findViewById(R.id.home).performClick();
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The home button starts the main screen with `name` 7 and closes this page.
		assertEquals(7, home.getIntExtra("name", 0));
		assertTrue(page.isFinishing());
	}

	@Test
	public void smallScreensShowTheirTitleAndGoBack() {
		new AppDriver();
		// Each pair is a screen and the title text it must show.
		Object[][] screens = { { MyPointsActivity.class, "我的积分" }, { ExchangeRecordActivity.class, "兑换记录" },
				{ MySavePlan.class, "我的方案" }, { FollowPlanActivity.class, "跟单计划" }, { FollowActivity.class, "关注的联赛" } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = AppDriver.launch((Class<? extends Activity>) s[0], new Intent());
			assertTrue(AppDriver.texts(a), AppDriver.texts(a).contains((String) s[1]));
			a.findViewById(R.id.back_le).performClick();
			// The class name labels any failure with the screen that did not close.
			assertTrue(a.getClass().getSimpleName(), a.isFinishing());
		}
		// the day guess screen, which nothing starts, wires its pages and its back button
		DayGuessActivity guess = AppDriver.launch(DayGuessActivity.class, new Intent());
		assertTrue(guess.findViewById(R.id.guess_viewpager).isShown());
		guess.findViewById(R.id.back_le).performClick();
		assertTrue(guess.isFinishing());
	}

	/** The view of the shown window (popup) holding the view id, or null. */
	private static View shown(int id) {
		// Reads the window manager's private list of window roots, since popups are separate
		// windows and are not found by searching the activity's own views.
		List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		for (View root : roots) {
			// The first shown root that holds the id wins; null if none does.
			if (root.isShown() && root.findViewById(id) != null) {
				return root.findViewById(id);
			}
		}
		return null;
	}

	@Test
	public void coldStartShowsTheHomePopups() {
		new AppDriver();
		// With these extras the home shows its start popups, which the asserts below check.
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent().putExtra("name", 4).putExtra("NeedSync", true));
		// a master's won order is the big win of the day
		assertEquals("绿茵老炮", ((TextView) shown(R.id.bigwin_name)).getText().toString());
		// the activity of the day opens its page
		shown(R.id.imagview).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(BannerDetialActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.sample-lottery.example/pages/activity.html?id=daily", page.getStringExtra("url"));
		assertEquals("每日竞猜", page.getStringExtra("title"));
	}
}
