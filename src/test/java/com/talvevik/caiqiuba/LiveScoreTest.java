/*
 * Robolectric tests that drive the live-score screen through its real views, from the home
 * activity to its tabs, rows, popups and pull-down header. Each test builds an AppDriver and
 * usually clears any login left over from an earlier test. The helpers turn the laid-out rows of
 * the pager's current page into text lines, so assertions compare what a user would read. `row`
 * and `tap` find a match by its home team. Polling is checked by advancing the main looper by
 * fixed amounts and counting "main/scoreLive.do" among the paths the driver's server records.
 */
package com.talvevik.caiqiuba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.Activity.BettingActivity;
import com.talvevik.caiqiuba.Activity.LiveDetial;
import com.talvevik.caiqiuba.Activity.LiveScoreActivity;
import com.talvevik.caiqiuba.Activity.LoginActivity;
import com.talvevik.caiqiuba.Activity.MainActivity;
import com.talvevik.caiqiuba.adapter.LiveAllAdapter;
import com.talvevik.caiqiuba.entity.Live;
import com.talvevik.caiqiuba.fragment.LiveEndFragment;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.view.MyListView;

/** Live scores by tab, date and league; following a match; the match analysis page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class LiveScoreTest {
	/**
	 * Computed once when the class loads, in the yyyy-MM-dd form that LocalDate.toString gives;
	 * the date label and the match issue in URLs and follow keys are compared with it.
	 */
	private static final String TODAY = LocalDate.now().toString();

	/** The home, as after the splash, and its live-score entry. */
	private static LiveScoreActivity openLive() {
		// The home activity is started with the int extra "name" set to 4, and its live entry is
		// tapped; whatever AppDriver.follow returns for that tap is cast to the live screen.
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent().putExtra("name", 4));
		main.findViewById(R.id.live_le).performClick();
		return (LiveScoreActivity) AppDriver.follow(main);
	}

	/** The list of the tab on show (FragmentPagerAdapter tags each page by the pager's id and position). */
	private static ListView list(LiveScoreActivity live) {
		ViewPager pager = (ViewPager) live.findViewById(R.id.viewpager);
		// For example, with page 2 on show the tag is "android:switcher:" plus the pager id plus
		// ":2". If that page's fragment was never created, the lookup returns null and the chained
		// calls throw.
		String tag = "android:switcher:" + R.id.viewpager + ":" + pager.getCurrentItem();
		return (ListView) live.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listview);
	}

	/** The rows of the tab on show, one line each, as a user reads them. */
	private static String rows(LiveScoreActivity live) {
		ListView list = list(live);
		StringBuilder sb = new StringBuilder();
		if (list.isShown()) {
			// Starts past the header views and stops at getChildCount, so only rows laid out on
			// screen are read, not every adapter item; a list that is not shown yields "". Each
			// line ends with a space before the newline, because collect appends one after every
			// text.
			for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
				collect(list.getChildAt(i), sb);
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden or gone view is skipped with its whole subtree, so a row's unused alternative
		// layout adds no text.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing, so words are separated by exactly one space.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The row of the tab on show whose home team is the given one. */
	private static View row(LiveScoreActivity live, String home) {
		ListView list = list(live);
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			StringBuilder sb = new StringBuilder();
			collect(list.getChildAt(i), sb);
			// Matching the name followed by a space finds the team as a whole token, and the first
			// such row wins. The failure message lists every row on show.
			if (sb.indexOf(home + " ") >= 0) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(home + " not listed: " + rows(live));
	}

	/** Taps the part of the row on show (left: follow, right: analysis) that the row's layout shows. */
	private static void tap(LiveScoreActivity live, String home, int id, int id2) {
		View row = row(live, home);
		// A row shows one of two layouts. When layout1 is visible the first id is tapped,
		// otherwise the second; for example `left` or `left2` for following, `right` or `right2`
		// for analysis.
		View part = row.findViewById(R.id.layout1).getVisibility() == View.VISIBLE ? row.findViewById(id) : row.findViewById(id2);
		part.performClick();
		AppDriver.settle(1500);
	}

	/**
	 * Picks a day in the date picker, when no poll is on its way (an answer for the day before the
	 * pick would still land after it); returns the number of days offered.
	 */
	private static int pickDate(LiveScoreActivity live, int day) throws InterruptedException {
		// The real-time sleep lets a pending reply arrive, and idling the main looper handles it
		// before the popup opens. Without this, a late answer could overwrite the picked day.
		Thread.sleep(800);
		shadowOf(Looper.getMainLooper()).idle();
		live.findViewById(R.id.live_select).performClick();
		PopupWindow dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView days = (ListView) dates.getContentView().findViewById(R.id.listview);
		// The click passes a null view and uses the position as the id. The returned count is
		// every day the picker's adapter holds.
		days.performItemClick(null, day, day);
		AppDriver.settle(1500);
		return days.getAdapter().getCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A user of an earlier test may still be logged in: the settings instance outlives a test. */
	private static void loggedOut() {
		// The settings singleton may not exist yet, so this is skipped when it is null. Token and
		// user id are both set to the empty string.
		if (IflySetting.getInstance() != null) {
			IflySetting.getInstance().setSetting("USERTOKEN", "");
			IflySetting.getInstance().setSetting("USERID", "");
		}
	}

	@Test
	public void tabsListTheMatchesOfTheChosenDateAndLeagues() throws Exception {
		new AppDriver();
		loggedOut();
		LiveScoreActivity live = openLive();
		assertEquals(TODAY, text(live, R.id.live_date));
		assertEquals("共5场比赛", text(live, R.id.count_tex));
		String all = rows(live);
		assertTrue(all, all.contains("利物浦 2:0 进行中 67' (上半场 1:0) 埃弗顿"));
		assertTrue(all, all.contains("费耶诺德 0:0 中场 (上半场 0:0) 阿尔克马尔"));
		assertTrue(all, all.contains("曼城 vs 20:00 开始 热刺"));

		// The finished tab for today lists a single match.
		live.findViewById(R.id.re_end).performClick();
		AppDriver.settle(1500);
		assertEquals("共1场比赛", text(live, R.id.count_tex));
		assertEquals("日职 004 大阪钢巴 2:2 已结束 (上半场 1:1) 川崎前锋 分析 \n", rows(live));

		// the date picker offers the stand-in's days; yesterday's finished matches
		assertEquals(4, pickDate(live, 1));
		String yesterday = LocalDate.now().minusDays(1).toString();
		assertEquals(yesterday, text(live, R.id.live_date));
		assertEquals("共2场比赛", text(live, R.id.count_tex));
		assertTrue(rows(live).contains("米兰 2:1 已结束"));
		live.findViewById(R.id.re_all).performClick();
		AppDriver.settle(1500);
		assertEquals("共3场比赛", text(live, R.id.count_tex));
		assertTrue(rows(live).contains("拜仁 VS 推迟 沙尔克04"));
		// After the 3.5 s wait polls have run, yet the label must still read yesterday rather than
		// jump back to today.
		AppDriver.settle(3500);
		assertEquals(yesterday, text(live, R.id.live_date));

		// the league filter: 法甲 dropped
		live.findViewById(R.id.chosegame_img).performClick();
		PopupWindow leagues = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView grid = (ListView) leagues.getContentView().findViewById(R.id.bet_list);
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("法甲", ((TextView) first.findViewById(R.id.league_2)).getText().toString());
		first.findViewById(R.id.league_2).performClick();
		leagues.getContentView().findViewById(R.id.confirm).performClick();
		AppDriver.settle(1500);
		assertEquals("共2场比赛", text(live, R.id.count_tex));
		assertFalse(rows(live).contains("摩纳哥"));
		AppDriver.settle(3500);
		assertEquals("共2场比赛", text(live, R.id.count_tex));
	}

	@Test
	public void everyTabShowsItsListAgainAfterTheOthers() {
		new AppDriver();
		loggedOut();
		LiveScoreActivity live = openLive();
		// Every tab is left and revisited, finishing on the finished tab, whose list must then
		// show its own match again instead of an empty or stale page.
		for (int tab : new int[] { R.id.re_end, R.id.re_concern, R.id.re_all, R.id.re_concern, R.id.re_end }) {
			live.findViewById(tab).performClick();
			AppDriver.settle(500);
		}
		assertEquals("日职 004 大阪钢巴 2:2 已结束 (上半场 1:1) 川崎前锋 分析 \n", rows(live));
		live.findViewById(R.id.re_all).performClick();
		AppDriver.settle(500);
		assertTrue(rows(live).contains("曼城 vs 20:00 开始 热刺"));
	}

	@Test
	public void aFollowedMatchShowsInTheFollowedTabUntilUnfollowed() {
		AppDriver driver = new AppDriver();
		driver.register("13808000001", "abc123");
		LiveScoreActivity live = openLive();
		tap(live, "利物浦", R.id.left, R.id.left2);
		// A follow is stored on the server as the issue date and match number joined by "_", for
		// example TODAY + "_005".
		assertTrue(driver.server.user("13808000001").liveOrders.contains(TODAY + "_005"));

		// the side menu's followed matches open the followed tab
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent().putExtra("name", 4));
		// Opening the side menu and its followed-matches entry lands on pager page 2, the followed
		// tab.
		main.findViewById(R.id.top_view).performClick();
		main.findViewById(R.id.concern).performClick();
		live = (LiveScoreActivity) AppDriver.follow(main);
		assertEquals(2, ((ViewPager) live.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("共1场比赛", text(live, R.id.count_tex));
		assertTrue(rows(live).startsWith("英超 005 利物浦 2:0 进行中 67'"));

		// Tapping the same follow part again unfollows the match, which empties both the tab and
		// the server's list.
		tap(live, "利物浦", R.id.left, R.id.left2);
		assertEquals("共0场比赛", text(live, R.id.count_tex));
		assertEquals("", rows(live));
		assertTrue(driver.server.user("13808000001").liveOrders.isEmpty());
	}

	@Test
	public void followingLoggedOutOpensLogin() {
		AppDriver driver = new AppDriver();
		loggedOut();
		LiveScoreActivity live = openLive();
		tap(live, "曼城", R.id.left, R.id.left2);
		Intent login = shadowOf(live).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("fatherState", 0));
		// The follow request is still sent while logged out, even though the login screen with
		// fatherState 1 is opened.
		assertTrue(driver.server.paths.contains("main/scoreFollow.do"));
	}

	@Test
	public void theAnalysisPageLoadsTheMatchAndLeadsBackToBetting() throws Exception {
		new AppDriver();
		loggedOut();
		LiveScoreActivity live = openLive();
		tap(live, "利物浦", R.id.right, R.id.right2);
		LiveDetial detail = (LiveDetial) AppDriver.follow(live);
		WebView web = (WebView) detail.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL carries the match issue and number, frompage=0, deviceType=0 and a numeric time
		// value. Only the host is left open by the pattern.
		assertTrue(url, url.matches("https://[^/]+/pages/scorelive_analyse\\.html\\?matchIssue=" + TODAY
				+ "&matchNo=005&frompage=0&deviceType=0&time=\\d+"));

		// The page's JavaScript bridge is called as a script would call it. setAccessible keeps a
		// non-public interface class from blocking the reflective call.
		Object js = shadowOf(web).getJavascriptInterface("javaScriptInterface");
		Method keepBetting = js.getClass().getMethod("keepBetting");
		keepBetting.setAccessible(true);
		keepBetting.invoke(js);
		assertEquals(BettingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aLongDayPagesInTenAtATimeAndPullsDownToReload() throws Exception {
		new AppDriver();
		loggedOut();
		LiveScoreActivity live = openLive();
		assertEquals(4, pickDate(live, 0));
		assertEquals("共12场比赛", text(live, R.id.count_tex));
		MyListView list = (MyListView) list(live);
		assertEquals(10, rowCount(list));

		// pulled down at the top, the list reloads (the tab's own request, a new adapter)
		Object shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A drag from y=10 down to y=810 in 20-pixel steps, that is 40 move events with event
		// times rising with y, then a release. A reload is proven by a new wrapped adapter
		// instance and a "最近更新:" header text.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 810; y += 20) {
			list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 50, 810, 0));
		AppDriver.settle(1500);
		assertTrue(shown != ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
		assertTrue(((TextView) list.findViewById(R.id.head_lastUpdatedTextView)).getText().toString().startsWith("最近更新:"));

		// scrolled down, the next page follows, also when the scroll passes four rows left in one go; the polls keep it
		list.setSelection(10);
		AppDriver.settle(200);
		assertEquals(12, rowCount(list));
		for (int i = 1; i <= 12; i++) {
			list.setSelection(i);
			AppDriver.settle(200);
		}
		assertEquals(12, rowCount(list));
		String last = rows(live);
		assertTrue(last, last.endsWith("阿贾克斯 VS 腰斩 埃因霍温 分析 \n葡超 012 本菲卡 vs 赛事已取消 波尔图 分析 \n"));
		AppDriver.settle(4000);
		assertEquals(12, rowCount(list));
	}

	@Test
	public void theFinishedTabKeepsItsRowsWhole() throws Exception {
		new AppDriver();
		loggedOut();
		LiveScoreActivity live = openLive();
		live.findViewById(R.id.re_end).performClick();
		AppDriver.settle(1500);
		pickDate(live, 1);
		assertEquals(2, rowCount(list(live)));

		// the day before is picked while a poll for yesterday is on its way: its leagues stay chosen
		idle(3000);
		live.findViewById(R.id.live_select).performClick();
		ListView days = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		days.performItemClick(null, 0, 0);
		AppDriver.settle(1500);
		assertEquals("共5场比赛", text(live, R.id.count_tex));
		assertEquals(5, rowCount(list(live)));

		// the tab's own refresh answers with no finished match, then the day is picked again
		LiveEndFragment end = (LiveEndFragment) live.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
		// Feeds the finished-tab fragment a reply with an empty historyIssue, currentIssue TODAY
		// and no matches, as its own refresh might. Picking position 0 again must still give 10
		// rows.
		end.formatJson(new JSONObject().put("historyIssue", "").put("currentIssue", TODAY).put("liveList", new JSONArray()));
		pickDate(live, 0);
		assertEquals("共10场比赛", text(live, R.id.count_tex));
		assertEquals(10, rowCount(list(live)));
	}

	private static int rowCount(ListView list) {
		// The adapter count includes items not laid out; only header views are subtracted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	@Test
	public void pollingAsksEveryThreeSecondsInOneChainAlsoAfterAResume() throws Exception {
		AppDriver driver = new AppDriver();
		loggedOut();
		ActivityController<LiveScoreActivity> screen = Robolectric.buildActivity(LiveScoreActivity.class, new Intent()).setup();
		idle(0);
		int before = polls(driver);
		idle(3000);
		assertEquals(before + 1, polls(driver));
		screen.pause().resume();
		idle(0);
		assertEquals(before + 2, polls(driver));
		idle(3000);
		assertEquals(before + 3, polls(driver));
	}

	private static int polls(AppDriver driver) {
		int n = 0;
		for (String p : driver.server.paths) {
			// Only the exact path counts; other requests to the server are ignored.
			n += p.equals("main/scoreLive.do") ? 1 : 0;
		}
		return n;
	}

	/** Runs the main looper for exactly the given time, then lets the requests it sent arrive. */
	private static void idle(long millis) throws InterruptedException {
		// idleFor moves the looper's clock by exactly that time, running only tasks due within it.
		// The 800 ms real sleep is for replies produced off the main thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Thread.sleep(800);
	}

	@Test
	public void aRunningMatchShowsItsHalfTimeScoreOnlyOnceThereIsOne() {
		new AppDriver();
		loggedOut();
		LiveScoreActivity live = openLive();
		List<Live> matches = new ArrayList<Live>();
		// Each entry is match number, state, half-time text and score. The expected lines show
		// that "-:-" and "" half-time texts add no half-time bracket, state 201 shows 暂停 without
		// one, and 202 shows 中场 with one.
		matches.add(match("000", 30, "1:0", "1:0"));
		matches.add(match("001", 23, "-:-", "0:0"));
		matches.add(match("002", 12, "", "0:0"));
		matches.add(match("003", 201, "1:0", "1:1"));
		matches.add(match("004", 202, "1:1", "1:1"));
		LiveAllAdapter adapter = new LiveAllAdapter(live, matches, null);
		String[] shown = { "1:0 进行中 30' (上半场 1:0)", "0:0 进行中 23'", "0:0 进行中 12'", "1:1 暂停", "1:1 中场 (上半场 1:1)" };
		View row = null;
		for (int i = 0; i < shown.length; i++) {
			// The previous row is passed back as the convertView, so a recycled row must not keep
			// the half-time text of the match before.
			row = adapter.getView(i, row, list(live));
			StringBuilder sb = new StringBuilder();
			collect(row, sb);
			assertEquals("英超 00" + i + " 主队 " + shown[i] + " 客队 分析 ", sb.toString());
		}
	}

	private static Live match(String no, int status, String half, String score) {
		// League, team names and kick-off time are fixed, so each expected line differs only in
		// the match number and the status part.
		Live l = new Live();
		l.setLeagueName("英超");
		l.setMatchNo(no);
		l.setHomeTeamName("主队");
		l.setGuestTeamName("客队");
		l.setMatchTime("20:00");
		l.setState(status);
		l.setBqc(half);
		l.setCbf(score);
		return l;
	}
}
