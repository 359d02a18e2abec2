/*
 * Drives the betting screen under Robolectric through AppDriver, whose server records each request
 * path in `driver.server.paths`. The helpers open the screen from a home play-type entry and read
 * list rows by day and match index through the list's own adapter. They also tap views, read the
 * selection summary in the condition fragment, and press confirm. `checkConfirm` then checks the
 * intent handed to the confirm screen. Tests cover pull-to-refresh, the menu popup, the league
 * filter, the picks of each of the five play types, restoring picks from a bet code, the ten-match
 * limit, picks posted back on the event bus, a reply arriving after the screen is destroyed, and
 * ListUtil's parsing and single-bet rule.
 */
package com.talvevik.caiqiuba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;
import com.talvevik.caiqiuba.Activity.BetConfirmActivity;
import com.talvevik.caiqiuba.Activity.BettingActivity;
import com.talvevik.caiqiuba.Activity.BettingRecordActivity;
import com.talvevik.caiqiuba.Activity.ExplainActivity;
import com.talvevik.caiqiuba.Activity.LiveDetial;
import com.talvevik.caiqiuba.Activity.LoginActivity;
import com.talvevik.caiqiuba.Activity.MainActivity;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.BetHalfWinEvent;
import com.talvevik.caiqiuba.entity.BetMixtureEvent;
import com.talvevik.caiqiuba.entity.BetScoreEvent;
import com.talvevik.caiqiuba.entity.BetScoresEvent;
import com.talvevik.caiqiuba.entity.BetWinEvent;
import com.talvevik.caiqiuba.entity.Betting;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.view.MyView;

import de.greenrobot.event.EventBus;

/**
 * The matches on sale from the home's play-type entries, picking in the five play types,
 * and confirming. Stand-in days: today 英超 西甲 德甲, tomorrow 意甲 法甲 中超, the day after 日职 荷甲
 * 英超 西甲 日职. Singles: 英超 (today) only total goals, 德甲 only half/full, 法甲 win and score.
 */
@RunWith(RobolectricTestRunner.class)
public class BettingTest {

	/** From the home, taps a play-type entry and returns the betting screen it opens. */
	private static BettingActivity open(int entry) {
		// Each call launches a fresh home, so every `open` gets a new betting screen; the cast
		// fails the test at once if the entry starts anything but BettingActivity.
		Activity main = AppDriver.launch(MainActivity.class, new Intent());
		main.findViewById(entry).performClick();
		BettingActivity bet = (BettingActivity) AppDriver.follow(main);
		// `getNextStartedActivity` removes the intent it returns, so this empty loop drains the
		// queue; later asserts then see only intents this screen starts.
		while (shadowOf(bet).getNextStartedActivity() != null) {
			// what earlier screens started is not this screen's doing
		}
		return bet;
	}

	/** The app keeps its settings across these tests: forget a user an earlier test logged in. */
	private static void loggedOut() {
		IflySetting.getInstance().setSetting("USERID", "");
	}

	private static MyView list(Activity bet) {
		return (MyView) bet.findViewById(R.id.bet_expand);
	}

	/** The row the list's own adapter shows for a match: day, then match on that day. */
	private static View row(Activity bet, int day, int match) {
		MyView list = list(bet);
		// `convertView` is null, so each call builds a new row from the adapter's current data;
		// tests fetch the row again after a tap to see its new state.
		return list.getExpandableListAdapter().getChildView(day, match, false, null, list);
	}

	private static void tap(View in, int id) {
		in.findViewById(id).performClick();
		// Lets work posted by the click run before the caller reads any view.
		AppDriver.settle(100);
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private static String picked(Activity bet) {
		// The summary reads like "已选择2场", or "可单关" when the picks may go as a single.
		return text(bet.findViewById(R.id.condition), R.id.pick_tex);
	}

	/** Taps confirm; returns what it started, or null. */
	private static Intent confirm(Activity bet) {
		bet.findViewById(R.id.win_confirm).performClick();
		// Returns null when confirm starts nothing, which `refusedAlone` and the empty-selection
		// checks rely on.
		return shadowOf(bet).getNextStartedActivity();
	}

	private static View popup() {
		// Always the most recent popup, so callers call this again after a tap instead of keeping
		// a popup from before it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@SuppressWarnings("unchecked")
	private static List<BetGame> checkConfirm(Intent i, int father, int moduleCode, String moduleName, int matches) {
		// `father` is the play-type position: 0 win/handicap, 1 half/full, 2 score, 3 total goals,
		// 4 mixed, matching the order of the entries used in these tests.
		assertEquals(BetConfirmActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(father, i.getIntExtra("father", -1));
		assertEquals(0, i.getIntExtra("advice", -1));
		// The default of 0 makes a missing `moduleCode` extra fail the assert.
		assertEquals(moduleCode, i.getIntExtra("moduleCode", 0));
		assertEquals(moduleName, i.getStringExtra("moduleName"));
		// Unchecked cast: the confirm screen receives the picks as a serializable list of BetGame.
		List<BetGame> picks = (List<BetGame>) i.getSerializableExtra("pickList");
		assertEquals(matches, picks.size());
		return picks;
	}

	private static void refusedAlone(Activity bet) {
		// One match is picked, but it has no market that allows a single, so confirm must start
		// nothing and show a toast.
		assertEquals("已选择1场", picked(bet));
		assertNull(confirm(bet));
		assertEquals("至少选择两场", ShadowToast.getTextOfLatestToast());
	}

	private static String day(int offset) {
		// `LocalDate.toString` gives yyyy-MM-dd, the form the list shows and the live screen
		// receives as `matchIssue`.
		return LocalDate.now().plusDays(offset).toString();
	}

	@Test
	public void matchesBySaleDayWithRefreshLivePageAndMenu() {
		AppDriver driver = new AppDriver();
		loggedOut();
		BettingActivity bet = open(R.id.win_img);
		// Counted before the pull so the later assert checks that exactly one more load happened.
		int loads = Collections.frequency(driver.server.paths, "main/getCanBetMatch.do");
		assertEquals("胜平负/让球", text(bet.getWindow().getDecorView(), R.id.title));
		ExpandableListAdapter days = list(bet).getExpandableListAdapter();
		assertEquals(3, days.getGroupCount());
		// The third day holds five matches, so the list holds 3 + 3 + 5 = 11 in all.
		assertEquals(5, days.getChildrenCount(2));
		String seen = AppDriver.texts(bet);
		assertTrue(seen, seen.contains(day(0)) && seen.contains("共3场比赛可投注") && seen.contains("曼城"));
		View city = row(bet, 0, 0);
		assertEquals("19:50", text(city, R.id.betenddate_tex));
		assertEquals("[1]", text(city, R.id.homesort));
		assertEquals("1.45", text(city, R.id.s));
		assertEquals("-1", text(city, R.id.letscore));

		View sticky = bet.findViewById(R.id.sticky_layout);
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a y coordinate: a press at y 10 dragged to y 900 is an
		// 890-pixel pull-down on the sticky layout.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } };
		for (int[] m : moves) {
			// Arguments evaluate left to right, so each event's down time is the previous event
			// time and its own time is 10 ms later.
			sticky.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, m[0], 50, m[1], 0));
		}
		AppDriver.settle(1000);
		assertEquals("刷新成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(loads + 1, Collections.frequency(driver.server.paths, "main/getCanBetMatch.do"));

		// `left_re` on tomorrow's first row opens the live page for that match: number 001, that
		// day's date, and `frompage` 1.
		tap(row(bet, 1, 0), R.id.left_re);
		Intent live = shadowOf(bet).getNextStartedActivity();
		assertEquals(LiveDetial.class.getName(), live.getComponent().getClassName());
		assertEquals("001", live.getStringExtra("matchNo"));
		assertEquals(day(1), live.getStringExtra("matchIssue"));
		assertEquals(1, live.getIntExtra("frompage", 0));

		bet.findViewById(R.id.msg).performClick();
		// The same menu popup offers plan, bet record and advice; each tap below reopens it first
		// with `msg`.
		tap(popup(), R.id.plan_tex);
		assertEquals(ExplainActivity.class.getName(), shadowOf(bet).getNextStartedActivity().getComponent().getClassName());
		AppDriver.settle(500);
		// Opening the plan page also sends a log request, seen by its path.
		assertTrue(driver.server.paths.contains("base/log.do"));
		bet.findViewById(R.id.msg).performClick();
		tap(popup(), R.id.betrecourd_tex);
		assertEquals(BettingRecordActivity.class.getName(), shadowOf(bet).getNextStartedActivity().getComponent().getClassName());
		bet.findViewById(R.id.msg).performClick();
		tap(popup(), R.id.advice_tex);
		// With no user logged in, advice cannot load user info and only shows a toast.
		assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
		driver.register("13805050001", "abc123");
		bet.findViewById(R.id.msg).performClick();
		tap(popup(), R.id.advice_tex);
		// After registering, advice opens customer service with this title and the user's phone as
		// user id, read back from the fields the Unicorn class keeps.
		assertEquals("猜球吧小编", Unicorn.lastTitle);
		assertEquals("13805050001", Unicorn.userInfo.userId);
	}

	@Test
	public void playTypePopupAndLeagueFilter() {
		new AppDriver();
		BettingActivity bet = open(R.id.win_img);
		bet.findViewById(R.id.bet_chose).performClick();
		View pop = popup();
		ListAdapter leagues = ((ListView) pop.findViewById(R.id.bet_list)).getAdapter();
		// Three rows in the league list; tapping a league toggles it, and all leagues start
		// selected.
		assertEquals(3, leagues.getCount());
		View first = leagues.getView(0, null, null);
		assertEquals("英超", text(first, R.id.league_1));
		tap(first, R.id.league_1);
		tap(pop, R.id.confirm);
		ExpandableListAdapter days = list(bet).getExpandableListAdapter();
		// Turning 英超 off removes it from each day: today drops from 3 matches to 2, and the day
		// after from 5 to 4.
		assertEquals(2, days.getChildrenCount(0));
		assertEquals(4, days.getChildrenCount(2));

		// all leagues, then one off again, staying on this play type: the other leagues stay on offer
		bet.findViewById(R.id.bet_chose).performClick();
		pop = popup();
		// `chose_all` selects every league again, then `league_2` of the first row (西甲) is turned
		// off.
		tap(pop, R.id.chose_all);
		leagues = ((ListView) pop.findViewById(R.id.bet_list)).getAdapter();
		tap(leagues.getView(0, null, null), R.id.league_2);
		tap(pop, R.id.confirm);
		assertEquals(2, list(bet).getExpandableListAdapter().getChildrenCount(0));
		bet.findViewById(R.id.bet_chose).performClick();
		pop = popup();
		View again = ((ListView) pop.findViewById(R.id.bet_list)).getAdapter().getView(0, null, null);
		// The filtered-out league still appears in the popup so it can be turned back on.
		assertEquals("西甲", text(again, R.id.league_2));

		tap(pop, R.id.halfWin);
		tap(pop, R.id.confirm);
		AppDriver.settle(500);
		assertEquals("半全场", text(bet.getWindow().getDecorView(), R.id.title));
		// Switching to half/full keeps the league filter: today shows 英超 and 德甲, so 德甲 is row 1
		// and 西甲 stays hidden.
		assertEquals("德甲", text(row(bet, 0, 1), R.id.betfrom_tex));
		assertEquals(2, list(bet).getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void winDrawLoseAndHandicap() {
		new AppDriver().register("13805050002", "abc123");
		BettingActivity bet = open(R.id.win_img);
		View city = row(bet, 0, 0);
		tap(city, R.id.s_re);
		// Two markets on one match still count as one match.
		tap(city, R.id.rs_re);
		refusedAlone(bet);
		tap(row(bet, 0, 2), R.id.rf_re);
		assertEquals("已选择2场", picked(bet));
		List<BetGame> picks = checkConfirm(confirm(bet), 0, 10501, "让胜平负购买", 2);
		// Index 0 is the first outcome (`s` / `rs`); `rf_re` on another match records index 2.
		assertEquals(Arrays.asList(0), picks.get(0).getPickSpf());
		assertEquals(Arrays.asList(0), picks.get(0).getPickRspf());
		assertEquals(Arrays.asList(2), picks.get(1).getPickRspf());
		tap(bet.findViewById(R.id.condition), R.id.clear_le);
		// Clearing the picks empties the count, and confirm then starts nothing.
		assertEquals("已选择0场", picked(bet));
		assertNull(confirm(bet));
	}

	@Test
	public void halfAndFullTime() {
		new AppDriver().register("13805050003", "abc123");
		BettingActivity bet = open(R.id.halfwin_img);
		View city = row(bet, 0, 0);
		assertEquals("2.17", text(city, R.id.ss));
		tap(city, R.id.ss_le);
		// The half/full outcomes are indexed 0 to 8 in row order, so `ss` is 0, `pp` 4 and `ff` 8;
		// the picks are `[0, 8]` and `[4]`.
		tap(city, R.id.ff_le);
		refusedAlone(bet);
		tap(row(bet, 1, 0), R.id.pp_le);
		List<BetGame> picks = checkConfirm(confirm(bet), 1, 10504, "半全场购买", 2);
		assertEquals(Arrays.asList(0, 8), picks.get(0).getPickBqc());
		assertEquals(Arrays.asList(4), picks.get(1).getPickBqc());
	}

	@Test
	public void correctScoreThroughTheScorePopup() {
		new AppDriver().register("13805050004", "abc123");
		BettingActivity bet = open(R.id.score_img);
		// A score row has no inline buttons; its text opens a popup and, after confirm, lists the
		// picked scores with their odds.
		assertEquals("点击展开比分投注区", text(row(bet, 0, 0), R.id.open_tex));
		tap(row(bet, 0, 0), R.id.open_tex);
		View pop = popup();
		assertEquals("4.71", text(pop, R.id.cbf_s_10));
		assertEquals("112.0", text(pop, R.id.cbf_f_fqt));
		tap(pop, R.id.cbf_s_10_re);
		tap(pop, R.id.cbf_f_fqt_re);
		tap(pop, R.id.confirm_le);
		// The row lists each pick as score(odds), joined by commas.
		assertEquals("1:0(4.71),负其他(112.0)", text(row(bet, 0, 0), R.id.open_tex));
		refusedAlone(bet);
		// a cancelled popup keeps nothing
		tap(row(bet, 0, 1), R.id.open_tex);
		tap(popup(), R.id.cbf_p_00_re);
		// Cancel discards the 0:0 pick, so the count stays at one match.
		tap(popup(), R.id.cancel_le);
		assertEquals("已选择1场", picked(bet));
		tap(row(bet, 0, 1), R.id.open_tex);
		tap(popup(), R.id.cbf_p_11_re);
		tap(popup(), R.id.confirm_le);
		assertEquals("已选择2场", picked(bet));
		List<BetGame> picks = checkConfirm(confirm(bet), 2, 10502, "比分购买", 2);
		// Scores are indexed 0 to 30: `cbf_s_10` is 0, `cbf_f_fqt` 30 and `cbf_p_11` 14.
		assertEquals(Arrays.asList(0, 30), picks.get(0).getPickBf());
		assertEquals(Arrays.asList(14), picks.get(1).getPickBf());
	}

	@Test
	public void totalGoals() {
		new AppDriver().register("13805050005", "abc123");
		BettingActivity bet = open(R.id.scores_img);
		View madrid = row(bet, 0, 1);
		assertEquals("24.0", text(madrid, R.id.zjq_7));
		tap(madrid, R.id.zjq_2_re);
		tap(madrid, R.id.zjq_3_re);
		// Tapping 2 again toggles it off, so only 3 is left in the picks.
		tap(madrid, R.id.zjq_2_re);
		// This match alone may go as a single with a total-goals pick, so the summary shows 可单关
		// instead of a count.
		assertEquals("可单关", picked(bet));
		tap(row(bet, 1, 0), R.id.zjq_7_re);
		// Total goals reports father 3 but the same module code and name as win/handicap.
		List<BetGame> picks = checkConfirm(confirm(bet), 3, 10501, "让胜平负购买", 2);
		assertEquals(Arrays.asList(3), picks.get(0).getPickZjq());
		assertEquals(Arrays.asList(7), picks.get(1).getPickZjq());
	}

	@Test
	public void mixedThroughTheRowAndTheMixturePopup() {
		new AppDriver().register("13805050006", "abc123");
		BettingActivity bet = open(R.id.mixture_img);
		View city = row(bet, 0, 0);
		tap(city, R.id.s_re);
		tap(city, R.id.more);
		View pop = popup();
		assertEquals("9.5", text(pop, R.id.zjq_0));
		assertEquals("8.4", text(pop, R.id.ff));
		tap(pop, R.id.zjq_1_re);
		tap(pop, R.id.ss_le);
		tap(pop, R.id.cbf_s_10_re);
		tap(pop, R.id.confirm_le);
		// The row's button counts every pick on the match across markets: `s` from the row plus
		// three from the popup makes 4.
		assertEquals("已选\n4项", text(row(bet, 0, 0), R.id.more));
		refusedAlone(bet);
		tap(row(bet, 0, 1), R.id.rs_re);
		assertEquals("已选择2场", picked(bet));
		List<BetGame> picks = checkConfirm(confirm(bet), 4, 10503, "混合购买", 2);
		BetGame first = picks.get(0);
		assertEquals(Arrays.asList(0), first.getPickSpf());
		assertEquals(Arrays.asList(1), first.getPickZjq());
		assertEquals(Arrays.asList(0), first.getPickBqc());
		assertEquals(Arrays.asList(0), first.getPickBf());
		assertEquals(Arrays.asList(0), picks.get(1).getPickRspf());
	}

	@Test
	public void mixedRestoresPicksFromABetCode() {
		new AppDriver();
		// Each segment is date_weekday_matchNo_picks, joined by `^`; the last segment's date has
		// long passed.
		String code = day(0).replace("-", "") + "_" + LocalDate.now().getDayOfWeek().getValue() + "_001_s,2:1^"
				+ day(1).replace("-", "") + "_" + LocalDate.now().plusDays(1).getDayOfWeek().getValue() + "_002_ss,3q^"
				+ "20150105_1_001_s";
		BettingActivity bet = AppDriver.launch(BettingActivity.class,
				new Intent().putExtra("postion", 4).putExtra("betCode", code));
		// The passed match is dropped with this toast, and the other two are restored.
		assertEquals("部分赛事已过期", ShadowToast.getTextOfLatestToast());
		assertEquals("已选择2场", picked(bet));
		// Today's #001 gets `s` and 2:1, and tomorrow's #002 gets `ss` and 3q, so each row shows 2
		// picks while tomorrow's #001 keeps its default label.
		assertEquals("已选\n2项", text(row(bet, 0, 0), R.id.more));
		assertEquals("已选\n2项", text(row(bet, 1, 1), R.id.more));
		assertEquals("更多玩法", text(row(bet, 1, 0), R.id.more));
	}

	@Test
	public void confirmWhenLoggedOutOpensLogin() {
		new AppDriver();
		loggedOut();
		BettingActivity bet = open(R.id.scores_img);
		tap(row(bet, 0, 0), R.id.zjq_2_re);
		tap(row(bet, 0, 2), R.id.zjq_3_re);
		Intent login = confirm(bet);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Two matches are picked, but with no user the login screen opens instead of confirm,
		// marked by `fatherState` 1.
		assertEquals(1, login.getIntExtra("fatherState", 0));
	}

	@Test
	public void oneMatchIsEnoughOnlyWhereThatMarketAllowsASingle() {
		new AppDriver().register("13805050007", "abc123");
		// 英超 (today #001) allows a single in total goals only, 德甲 (today #003) in half/full only;
		// 日职 (in two days, #001) has no total goals on sale, but half/full as a single
		BettingActivity bet = open(R.id.halfwin_img);
		tap(row(bet, 0, 0), R.id.ss_le);
		refusedAlone(bet);
		tap(bet.findViewById(R.id.condition), R.id.clear_le);
		tap(row(bet, 0, 2), R.id.ss_le);
		assertEquals("可单关", picked(bet));
		checkConfirm(confirm(bet), 1, 10504, "半全场购买", 1);
		// Half/full is on sale for that match, so its buttons show.
		assertEquals(View.VISIBLE, row(bet, 2, 0).findViewById(R.id.show_le).getVisibility());

		bet = open(R.id.scores_img);
		tap(row(bet, 0, 0), R.id.zjq_1_re);
		assertEquals("可单关", picked(bet));
		tap(bet.findViewById(R.id.condition), R.id.clear_le);
		tap(row(bet, 0, 2), R.id.zjq_1_re);
		refusedAlone(bet);
		// Total goals is not on sale for the match in two days: its buttons are hidden and the
		// not-on-sale text shows.
		assertEquals(View.GONE, row(bet, 2, 0).findViewById(R.id.show_le).getVisibility());
		assertEquals(View.VISIBLE, row(bet, 2, 0).findViewById(R.id.no_tex).getVisibility());

		bet = open(R.id.score_img);
		tap(row(bet, 0, 0), R.id.open_tex);
		tap(popup(), R.id.cbf_p_00_re);
		tap(popup(), R.id.confirm_le);
		refusedAlone(bet);

		bet = open(R.id.mixture_img);
		tap(row(bet, 0, 0), R.id.more);
		tap(popup(), R.id.zjq_0_re);
		tap(popup(), R.id.confirm_le);
		// A total-goals pick alone on 英超 allows a single even in mixed play.
		assertEquals("可单关", picked(bet));
		tap(row(bet, 0, 0), R.id.more);
		tap(popup(), R.id.cbf_s_10_re);
		tap(popup(), R.id.confirm_le);
		// Adding a score pick to the same match makes a single no longer allowed.
		refusedAlone(bet);
		tap(row(bet, 2, 0), R.id.more);
		// The mixture popup for that match hides total goals and shows the not-on-sale text, while
		// half/full stays available.
		assertEquals(View.VISIBLE, popup().findViewById(R.id.zjqno_tex).getVisibility());
		assertEquals(View.GONE, popup().findViewById(R.id.zjq_re).getVisibility());
		assertEquals(View.VISIBLE, popup().findViewById(R.id.bqc_le).getVisibility());
	}

	@Test
	public void moreThanTenMatchesIsRefused() {
		new AppDriver();
		BettingActivity bet = open(R.id.win_img);
		// Matches per day; tapping one button on each of the 3 + 3 + 5 = 11 matches reaches the
		// limit on the 11th.
		int[] perDay = { 3, 3, 5 };
		for (int d = 0; d < 3; d++) {
			for (int m = 0; m < perDay[d]; m++) {
				tap(row(bet, d, m), R.id.rp_re);
			}
		}
		assertEquals("最多可以选10场", ShadowToast.getTextOfLatestToast());
		assertEquals("已选择10场", picked(bet));
		// Tapping a picked button again removes the pick, bringing the count from 10 to 9.
		tap(row(bet, 0, 0), R.id.rp_re);
		assertEquals("已选择9场", picked(bet));

		// mixed: an 11th match through the mixture popup, by total goals alone or by score alone, is dropped
		bet = open(R.id.mixture_img);
		for (int d = 0; d < 3; d++) {
			// Skips the last match of the third day, so 3 + 3 + 4 = 10 are picked and row (2, 4)
			// is left for the popup.
			for (int m = 0; m < perDay[d] - (d == 2 ? 1 : 0); m++) {
				tap(row(bet, d, m), R.id.s_re);
			}
		}
		for (int pick : new int[] { R.id.zjq_1_re, R.id.cbf_s_10_re }) {
			// Cleared so each round must raise its own toast.
			ShadowToast.reset();
			tap(row(bet, 2, 4), R.id.more);
			tap(popup(), pick);
			tap(popup(), R.id.confirm_le);
			assertEquals("最多可以选10场", ShadowToast.getTextOfLatestToast());
			// The refused pick leaves the row with no picks, so its button keeps the default
			// label.
			assertEquals("更多玩法", text(row(bet, 2, 4), R.id.more));
		}
	}

	@Test
	public void eachPlayTypeTakesBackThePicksTheConfirmScreenChanged() {
		new AppDriver();
		// Entry order matches the event order below, so screen i gets the event of its own play
		// type.
		int[] entries = { R.id.win_img, R.id.halfwin_img, R.id.score_img, R.id.scores_img, R.id.mixture_img };
		for (int i = 0; i < entries.length; i++) {
			BettingActivity bet = open(entries[i]);
			// tomorrow's #001 (意甲, no singles) as the confirm screen hands it back; today's #001 stays unpicked
			BetGame back = new BetGame();
			back.setBetgameId("001");
			back.setBetgameDate(day(1));
			back.setPickSpf(new ArrayList<Integer>(Arrays.asList(1)));
			back.setPickBqc(new ArrayList<Integer>(Arrays.asList(1)));
			back.setPickBf(new ArrayList<Integer>(Arrays.asList(1)));
			back.setPickZjq(new ArrayList<Integer>(Arrays.asList(1)));
			List<BetGame> games = Arrays.asList(back);
			Object[] events = { new BetWinEvent(), new BetHalfWinEvent(), new BetScoreEvent(), new BetScoresEvent(),
					new BetMixtureEvent() };
			((BetWinEvent) events[0]).betList = games;
			((BetHalfWinEvent) events[1]).betList = games;
			((BetScoreEvent) events[2]).betList = games;
			((BetScoresEvent) events[3]).betList = games;
			((BetMixtureEvent) events[4]).betList = games;
			// Only `events[i]` is posted; the screen must take back tomorrow's #001 from it, so
			// exactly one match counts as picked.
			EventBus.getDefault().post(events[i]);
			AppDriver.settle(800);
			assertEquals("play type " + i, "已选择1场", picked(bet));
			// Each screen is finished before the next play type opens.
			bet.finish();
		}
	}

	@Test
	public void aMatchListReplyAfterTheScreenClosedIsDropped() throws Exception {
		new AppDriver();
		for (int p = 0; p < 5; p++) {
			ActivityController<BettingActivity> bet = Robolectric.buildActivity(BettingActivity.class,
					new Intent().putExtra("postion", p)).setup();
			Fragment tab = bet.get().getSupportFragmentManager().findFragmentById(R.id.condition);
			// Reflection reaches the condition fragment's private handler so a reply can be
			// delivered after the screen is destroyed.
			Field field = tab.getClass().getDeclaredField("mGetBetHandler");
			field.setAccessible(true);
			bet.pause().stop().destroy();
			// The reply DataPoster hands over when the request times out.
			((Handler) field.get(tab)).obtainMessage(8005, "{\"code\":-1,\"msg\":\"网络超时\",\"tableName\":\"\",\"data\":null}").sendToTarget();
			// The test passes as long as handling that late reply throws nothing while queued work
			// runs.
			AppDriver.settle(1500);
		}
	}

	@Test
	public void formatJsonReadsRanksAndSinglesAndKeepsTheDaysBeforeABadOne() {
		String odds = "odds:{spf:[1,2,3],rspf:[1,2,3],zjq:[1,2,3,4,5,6,7,8],bqc:[1,2,3,4,5,6,7,8,9],"
				+ "cbf:[1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31]}";
		String json = "[{betgameNum:'2',dayOfWeek:'周一',betgameDate:'2016-03-07',betgameList:["
				+ "{matchNo:'001',leagueName:'英超',homeTeamName:'A',guestTeamName:'B',hostSort:'[]',guestSort:'[]',"
				+ "allowCount:'-1',betEndTime:'2016-03-07 19:50:00'," + odds
				+ ",singles:{spf:1,rspf:2,zjq:2,bqc:1,cbf:0}},"
				+ "{matchNo:'002',leagueName:'西甲',homeTeamName:'C',guestTeamName:'D',hostSort:'联赛[3]',guestSort:'4',"
				+ "allowCount:'+1',betEndTime:'2016-03-07 21:50:00'," + odds
				+ ",singles:{spf:2,rspf:1,zjq:1,bqc:2,cbf:2}}]},"
				+ "{betgameNum:'1',dayOfWeek:'周二',betgameDate:'2016-03-08',betgameList:[{matchNo:'001'}]}]";
		List<Betting> days = ListUtil.formatJson(json);
		// Parsing stops at the second day, but the first day already read is kept, so one day
		// comes back.
		assertEquals(1, days.size());
		assertEquals("周一", days.get(0).getBetWeek());
		BetGame a = days.get(0).getBetGameList().get(0);
		BetGame b = days.get(0).getBetGameList().get(1);
		// Rank text keeps only its bracketed part: `'[]'` gives an empty home rank, `'联赛[3]'`
		// gives `"[3]"`, and both guest values read back as `"0"`.
		assertEquals("", a.getHomeSort());
		assertEquals("0", a.getVisitingSort());
		assertEquals("[3]", b.getHomeSort());
		assertEquals("0", b.getVisitingSort());
		assertEquals("2016-03-07", b.getBetgameDate());
		// All 31 score odds are read.
		assertEquals(31, b.getBf().size());
		// each market's own flag decides a single: a total-goals pick alone may go single on A, not on B
		a.setPickZjq(Arrays.asList(3));
		b.setPickZjq(Arrays.asList(3));
		// A flag of 2 allows a single (A's `zjq`, B's `bqc` and `cbf`), and a flag of 1 does not
		// (B's `zjq`, A's `bqc`).
		assertTrue(ListUtil.getPickSingle(a));
		assertFalse(ListUtil.getPickSingle(b));
		a.setPickZjq(null);
		b.setPickZjq(null);
		a.setPickBqc(Arrays.asList(0));
		b.setPickBqc(Arrays.asList(0));
		assertFalse(ListUtil.getPickSingle(a));
		assertTrue(ListUtil.getPickSingle(b));
		b.setPickBqc(null);
		b.setPickBf(Arrays.asList(0));
		assertTrue(ListUtil.getPickSingle(b));
	}
}
