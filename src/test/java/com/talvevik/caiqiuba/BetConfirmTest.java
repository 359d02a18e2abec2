/*
 * Runs the bet confirmation flow under Robolectric against ApiServer. Each test registers a
 * logged-in user through AppDriver and often credits a balance. It builds picks from the server's
 * own match list and launches BetConfirmActivity with them, then drives the popups and pays.
 * Finally it checks the server's records and the screen that opened next. The helpers share state
 * through the application's shadow, which holds the latest popup and the queue of started
 * activities, and through the USERTOKEN setting, which post() sends with every request.
 */
package com.talvevik.caiqiuba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.Activity.BetConfirmActivity;
import com.talvevik.caiqiuba.Activity.BettingActivity;
import com.talvevik.caiqiuba.Activity.BettingDetialActivity;
import com.talvevik.caiqiuba.Activity.BettingRecordActivity;
import com.talvevik.caiqiuba.Activity.PayMoneyWebActivity;
import com.talvevik.caiqiuba.Activity.SaveProjetActivity;
import com.talvevik.caiqiuba.Activity.WinCardActivity;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.BetMixtureEvent;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;

import de.greenrobot.event.EventBus;

/** Confirming and paying a bet, and the screen after it. */
@RunWith(RobolectricTestRunner.class)
public class BetConfirmTest {

	@Test
	public void aPaidBetFromTheBetScreenIsRecordedAndEndsOnSaveProjet() throws Exception {
		AppDriver driver = new AppDriver();
		// Registering also logs the user in and stores USERTOKEN, which post() needs later to read
		// this user's orders.
		driver.register("13800060001", "abc123");
		// The balance check below expects 9400 after a 6-yuan bet, which matches 100 × 100 − 6 ×
		// 100.
		driver.server.credit("13800060001", 100);
		BettingActivity betting = AppDriver.launch(BettingActivity.class, new Intent().putExtra("postion", 0));
		// find() lays the screen out first, so only the s_re cells that are actually shown are
		// counted; the confirm screen is expected to read 2串1 after these two taps.
		find(betting, R.id.s_re).get(0).performClick();
		find(betting, R.id.s_re).get(1).performClick();
		betting.findViewById(R.id.win_confirm).performClick();
		Activity confirm = AppDriver.follow(betting);
		assertTrue(confirm instanceof BetConfirmActivity);
		assertTrue(text(confirm, R.id.tex).startsWith("2串1"));
		confirm.findViewById(R.id.up_le).performClick();
		View pop = popup().getContentView();
		pop.findViewById(R.id.add_tex).performClick();
		pop.findViewById(R.id.add_tex).performClick();
		((TextView) pop.findViewById(R.id.edit_tex)).setText("");
		((TextView) pop.findViewById(R.id.edit_tex)).setText("3");
		// One ticket at 2 yuan, times 3, gives 6 yuan.
		assertEquals("共1注 3倍 共6元", text(confirm, R.id.money_tex));
		assertEquals("6", ((TextView) pop.findViewById(R.id.money)).getText().toString());
		pay(confirm);
		Activity save = AppDriver.follow(confirm);
		assertTrue(save instanceof SaveProjetActivity);
		assertEquals(0, IflySetting.getInstance().getInt("INDEX", -1));
		// The newest order among the last 7 days with status 0 comes first in the list, so entry 0
		// is the bet just paid.
		JSONObject order = post("main/memberOrder.do", new JSONObject().put("day", "7").put("status", "0").put("page", "1"))
				.getJSONArray("data").getJSONObject(0);
		assertEquals(save.getIntent().getStringExtra("orderNo"), order.getString("orderNo"));
		assertEquals(1, save.getIntent().getIntExtra("recType", 0));
		assertEquals(6, order.getInt("moneyPay"));
		assertEquals("2_1", order.getString("passType"));
		assertEquals("3", order.getString("multiple"));
		// The code holds two legs joined by ^. Each leg is an 8-digit day, a one-digit weekday, a
		// 3-digit match number and s for the home-win pick.
		assertTrue(order.getString("code"), order.getString("code").matches("\\d{8}_\\d_\\d{3}_s\\^\\d{8}_\\d_\\d{3}_s"));
		assertEquals(9400, driver.server.user("13800060001").balance);
		save.findViewById(R.id.save_record).performClick();
		Activity records = AppDriver.follow(save);
		// The record list only creates its rows during a measure and layout pass, so texts() would
		// see no rows without this call.
		layout(records);
		assertTrue(AppDriver.texts(records).contains("投注：6"));
	}

	@Test
	public void tooLowABalanceOpensTheRechargePage() throws Exception {
		AppDriver driver = new AppDriver();
		driver.register("13800060002", "abc123");
		List<BetGame> games = games(0);
		Activity confirm = confirm(pick(games.get(0), 0), pick(games.get(1), 0));
		// Nothing was credited, so the balance can't cover 2 yuan and the button offers to
		// recharge first.
		assertEquals("充值并投注", text(confirm, R.id.confirm));
		// Remembers how many requests were sent, so only those made after the tap are checked for
		// a bet.
		int asked = driver.server.paths.size();
		confirm.findViewById(R.id.confirm).performClick();
		Activity next = AppDriver.follow(confirm);
		assertTrue(next instanceof PayMoneyWebActivity);
		assertFalse(driver.server.paths.subList(asked, driver.server.paths.size()).contains("main/bet.do"));
	}

	@Test
	public void aCouponFromWinCardLowersTheMoney() throws Exception {
		AppDriver driver = new AppDriver();
		driver.register("13800060003", "abc123");
		driver.server.credit("13800060003", 5);
		String giftId = driver.server.addGift("13800060003", 3, 8, 7);
		List<BetGame> games = games(0);
		// 2 × 2 picks: 4 tickets, 8 yuan
		Activity confirm = confirm(pick(games.get(0), 0, 1), pick(games.get(1), 0, 1));
		assertEquals("充值并投注", text(confirm, R.id.confirm));
		confirm.findViewById(R.id.card_re).performClick();
		// The coupon screen is started for a result, so its intent sits in the for-result queue
		// rather than the plain one.
		Intent toCard = shadowOf(confirm).getNextStartedActivityForResult().intent;
		WinCardActivity card = AppDriver.launch(WinCardActivity.class, toCard);
		ListView list = (ListView) find(card, R.id.all_list).get(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(card.isFinishing());
		// The two activities were built separately, so the coupon screen's result has to be handed
		// back to the confirm screen by hand.
		shadowOf(confirm).receiveResult(toCard, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertEquals("确认投注", text(confirm, R.id.confirm));
		pay(confirm);
		assertTrue(AppDriver.follow(confirm) instanceof SaveProjetActivity);
		// A balance ending at 0 means the 5 yuan paid for part of the 8 and the coupon covered the
		// other 3.
		assertEquals(0, driver.server.user("13800060003").balance);
		assertEquals(1, driver.server.user("13800060003").gifts.getJSONObject(0).getInt("status"));
		assertEquals(giftId, driver.server.user("13800060003").gifts.getJSONObject(0).getString("id"));
	}

	@Test
	public void aRecommendationSendsRecType3WithTheChosenRatio() throws Exception {
		AppDriver driver = new AppDriver();
		driver.register("13800060004", "abc123");
		driver.server.credit("13800060004", 10);
		List<BetGame> games = games(0);
		// putExtra replaces the advice 0 set by intent(), which marks this bet as a
		// recommendation.
		Intent intent = intent(0, pick(games.get(0), 0), pick(games.get(1), 2)).putExtra("advice", 1);
		Activity confirm = AppDriver.launch(BetConfirmActivity.class, intent);
		confirm.findViewById(R.id.commission_add).performClick();
		confirm.findViewById(R.id.commission_add).performClick();
		// Two taps from the starting ratio give 2%.
		assertEquals("2%", text(confirm, R.id.commission_tex));
		pay(confirm);
		Activity save = AppDriver.follow(confirm);
		assertEquals(3, save.getIntent().getIntExtra("recType", 0));
		JSONObject advice = post("master/getRecommentList.do", new JSONObject().put("more", "1").put("page", "1"))
				.getJSONObject("data").getJSONArray("orderList").getJSONObject(0);
		assertEquals(save.getIntent().getStringExtra("orderNo"), advice.getString("orderNo"));
		assertEquals(2, advice.getInt("ratio"));
	}

	@Test
	public void stakeAndBonusFollowTheCalculators() throws Exception {
		new AppDriver().register("13800060005", "abc123");
		List<BetGame> games = games(0);
		// one match open to single play (002 spf): 单关, 1 ticket, bonus = its odds × 2
		Activity single = confirm(pick(games.get(1), 0));
		assertTrue(text(single, R.id.tex).startsWith("单关"));
		assertEquals("共1注 1倍 共2元", text(single, R.id.money_tex));
		assertEquals("预计奖金：3.20~3.20元", text(single, R.id.msgs));

		// 2串1 of 001 s(1.45)/p(4.1) and 002 s(1.6), 3 times: 2 tickets = 12 yuan;
		// max 4.1×1.6×2×3 = 39.36, min 1.45×1.6×2×3 = 13.92
		Activity two = confirm(pick(games.get(0), 0, 1), pick(games.get(1), 0));
		two.findViewById(R.id.up_le).performClick();
		View pop = popup().getContentView();
		pop.findViewById(R.id.add_tex).performClick();
		pop.findViewById(R.id.add_tex).performClick();
		assertEquals("共2注 3倍 共12元", text(two, R.id.money_tex));
		assertBonus(two, 13.92, 39.36);

		// 3串4 (three 2串1 + one 3串1) adding 003 s(1.55): 2+2+1 pairs + 2 triples = 7 tickets = 14 yuan;
		// max (4.1×1.6 + 4.1×1.55 + 1.6×1.55 + 4.1×1.6×1.55)×2 = 51.126,
		// min the cheapest winning pair 1.45×1.55×2 = 4.495
		Activity three = confirm(pick(games.get(0), 0, 1), pick(games.get(1), 0), pick(games.get(2), 0));
		assertTrue(text(three, R.id.tex).startsWith("3串1"));
		three.findViewById(R.id.up_le).performClick();
		pop = popup().getContentView();
		// The popup's options have plain numeric ids. Tapping 2 clears the preselected way, so the
		// title asks for a choice, and tapping 4 then selects 3串4.
		pop.findViewById(2).performClick();
		assertTrue(text(three, R.id.tex).startsWith("请选择过关方式"));
		pop.findViewById(4).performClick();
		assertTrue(text(three, R.id.tex).startsWith("3串4"));
		assertEquals("共7注 1倍 共14元", text(three, R.id.money_tex));
		assertBonus(three, 4.495, 51.126);
		// the breakdown lists the same 7 tickets
		three.findViewById(R.id.detial_tex).performClick();
		String detail = ((TextView) popup().getContentView().findViewById(R.id.msg)).getText().toString();
		assertEquals(7, detail.split("\n").length);

		// six matches, win each: 6串42, the popup's 12th option, is every 3 to 6 of them, 20+15+6+1 tickets;
		// max: the sum of each such ticket's odds × 2; min: the cheapest three × 2
		List<BetGame> six = new ArrayList<BetGame>(games(0));
		six.addAll(games(1));
		double max = 0;
		double min = Double.MAX_VALUE;
		// Each 6-bit mask is one subset of the six matches; bit i set means match i's first spf
		// odds go into that subset's product.
		for (int set = 0; set < 64; set++) {
			double odds = 1;
			for (int i = 0; i < 6; i++) {
				odds *= (set >> i & 1) == 1 ? six.get(i).getSpf().get(0) : 1;
				// Every pass sets the same single pick, spf 0, on each match, so all six reach the
				// confirm screen with that pick.
				pick(six.get(i), 0);
			}
			// Only subsets of 3 or more matches are tickets: 20 + 15 + 6 + 1 = 42. For example,
			// mask 0b000111 multiplies the odds of matches 0, 1 and 2.
			max += Integer.bitCount(set) >= 3 ? odds * 2 : 0;
			// The minimum is taken over the 3-match subsets only, since a larger subset multiplies
			// in more odds and can only cost more here.
			min = Integer.bitCount(set) == 3 ? Math.min(min, odds * 2) : min;
		}
		Activity many = confirm(six.toArray(new BetGame[6]));
		many.findViewById(R.id.up_le).performClick();
		// As in the 3串4 case, a first tap on option 5 comes before the 12th option is chosen.
		popup().getContentView().findViewById(5).performClick();
		popup().getContentView().findViewById(12).performClick();
		assertTrue(text(many, R.id.tex).startsWith("6串42"));
		assertEquals("共42注 1倍 共84元", text(many, R.id.money_tex));
		assertBonus(many, min, max);
	}

	@Test
	public void aMixedTicketIsPaidWithItsCodeAndEditsGoBackToTheMixedScreen() throws Exception {
		AppDriver driver = new AppDriver();
		driver.register("13800060006", "abc123");
		driver.server.credit("13800060006", 50);
		List<BetGame> games = games(0);
		BetGame a = pick(games.get(0), 0);
		// The first match also gets a 1:0 score pick. The second match has only a handicap pick
		// and a goals pick, with no spf pick, which makes this a mixed ticket.
		a.setPickBf(new ArrayList<Integer>(Arrays.asList(0)));
		BetGame b = games.get(1);
		b.setPickRspf(new ArrayList<Integer>(Arrays.asList(2)));
		b.setPickZjq(new ArrayList<Integer>(Arrays.asList(2)));
		BetGame c = pick(games.get(2), 1);
		MixtureScreen mixture = new MixtureScreen();
		EventBus.getDefault().register(mixture);
		Activity confirm = AppDriver.launch(BetConfirmActivity.class, intent(4, a, b, c));
		// Removing the third match is expected to post the edited list of two matches back through
		// EventBus.
		find(confirm, R.id.delect_game).get(2).performClick();
		EventBus.getDefault().unregister(mixture);
		assertEquals(1, mixture.posted.size());
		assertEquals(2, mixture.posted.get(0).size());
		// s and 1:0 for 001, rf and 2 goals for 002: 2 × 2 tickets = 8 yuan
		assertEquals("共4注 1倍 共8元", text(confirm, R.id.money_tex));
		// Tapping a match's picks opens the edit popup; cancelling it must leave the picks as they
		// were before payment.
		find(confirm, R.id.pick_list).get(0).performClick();
		assertTrue(popup().getContentView().findViewById(R.id.confirm_le) != null);
		popup().getContentView().findViewById(R.id.cancel_le).performClick();
		pay(confirm);
		assertTrue(AppDriver.follow(confirm) instanceof SaveProjetActivity);
		JSONObject order = post("main/memberOrder.do", new JSONObject().put("day", "7").put("status", "0").put("page", "1"))
				.getJSONArray("data").getJSONObject(0);
		String day = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; (d + 5) % 7 + 1 turns Monday (2)
		// into 1 and Sunday (1) into 7.
		int week = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		assertEquals(day + "_" + week + "_001_s,1:0^" + day + "_" + week + "_002_rf,2q", order.getString("code"));
		assertEquals(8, order.getInt("moneyPay"));
	}

	@Test
	public void removingAMatchSoThatNoBetIsLeftClosesTheScreen() throws Exception {
		new AppDriver().register("13800060007", "abc123");
		List<BetGame> games = games(0);
		// 001 spf is not open to single play
		Activity confirm = confirm(pick(games.get(0), 0), pick(games.get(1), 0, 1, 2));
		// The match with three picks is removed, which leaves only 001, and that can't be bet
		// alone; confirming the popup should close the screen.
		find(confirm, R.id.delect_game).get(1).performClick();
		popup().getContentView().findViewById(R.id.confirm).performClick();
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void saveProjetButtons() throws Exception {
		new AppDriver().register("13800060008", "abc123");
		// SaveProjetActivity reads INDEX, and the keep button later sends it as postion 2.
		IflySetting.getInstance().setSetting("INDEX", 2);
		Intent intent = new Intent().putExtra("orderNo", "CQ1").putExtra("recType", 3);
		SaveProjetActivity save = AppDriver.launch(SaveProjetActivity.class, intent);
		save.findViewById(R.id.know_tex).performClick();
		assertEquals(View.GONE, save.findViewById(R.id.top_re).getVisibility());
		// Started intents are queued for the whole app, so this drain keeps leftover starts from
		// registering and launching from being taken as this tap's start.
		drain();
		save.findViewById(R.id.save_record).performClick();
		assertTrue(AppDriver.follow(save) instanceof BettingRecordActivity);
		save.findViewById(R.id.save_share).performClick();
		Intent share = shadowOf(save).getNextStartedActivity();
		assertEquals(BettingDetialActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("CQ1", share.getStringExtra("orderNo"));
		assertEquals(1, share.getIntExtra("state", 0));
		assertEquals(3, share.getIntExtra("recType", 0));

		BettingActivity betting = AppDriver.launch(BettingActivity.class, new Intent());
		save = AppDriver.launch(SaveProjetActivity.class, intent);
		drain();
		save.findViewById(R.id.save_keep).performClick();
		// Keeping the bet finishes the BettingActivity already open and starts a new one.
		assertTrue(betting.isFinishing());
		Intent keep = shadowOf(save).getNextStartedActivity();
		assertEquals(BettingActivity.class.getName(), keep.getComponent().getClassName());
		assertEquals(2, keep.getIntExtra("postion", -1));

		betting = AppDriver.launch(BettingActivity.class, new Intent());
		save = AppDriver.launch(SaveProjetActivity.class, intent);
		save.findViewById(R.id.home_img).performClick();
		assertTrue(betting.isFinishing() && save.isFinishing());
	}

	// ---- helpers ----

	/** Stands for BetMixtureFragment, which takes the confirm screen's edits back. */
	public static class MixtureScreen {
		/**
		 * Each posted event's bet list, in arrival order.
		 */
		public final List<List<BetGame>> posted = new ArrayList<List<BetGame>>();

		/**
		 * EventBus finds this handler by its onEvent name and its parameter type.
		 */
		public void onEvent(BetMixtureEvent event) {
			posted.add(event.getBetList());
		}
	}

	/** Taps the pay button and confirms in the popup; settles until the stand-in has answered. */
	private static void pay(Activity confirm) {
		confirm.findViewById(R.id.confirm).performClick();
		popup().getContentView().findViewById(R.id.confirm).performClick();
		// Waits long enough for the bet request to be answered and for the next screen to be
		// started.
		AppDriver.settle(1500);
	}

	/** Forgets the starts of earlier screens. */
	private static void drain() {
		// The loop pops queued starts until none is left; the empty body is intended.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	private static PopupWindow popup() {
		// Only the most recently shown popup is returned, so callers must read it right after the
		// tap that opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void assertBonus(Activity a, double min, double max) {
		// The screen shows min~max元, and group 1 and group 2 capture those two numbers.
		Matcher m = Pattern.compile("([\\d.]+)~([\\d.]+)元").matcher(text(a, R.id.msgs));
		assertTrue(m.find());
		// A tolerance of 0.011 allows for amounts rounded to cents, for example 51.126 shown as
		// 51.13.
		assertEquals(min, Double.parseDouble(m.group(1)), 0.011);
		assertEquals(max, Double.parseDouble(m.group(2)), 0.011);
	}

	/** The shown views with the id, after laying the screen out at a phone's size. */
	private static List<View> find(Activity a, int id) {
		List<View> out = new ArrayList<View>();
		// The layout runs before the search, so lists have created their rows and isShown()
		// reflects the laid-out screen.
		find(layout(a), id, out);
		return out;
	}

	private static View layout(Activity a) {
		View root = a.getWindow().getDecorView();
		// Exact 1080 × 1920 specs give the views a phone-sized frame no matter what size the
		// window was given.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		return root;
	}

	private static void find(View v, int id, List<View> out) {
		// The view itself is tested before its children, so matches come out in depth-first,
		// top-to-bottom order.
		if (v.getId() == id && v.isShown()) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** The betable matches of one day, as the bet screens parse them. */
	private static List<BetGame> games(int day) throws Exception {
		// The response is parsed again on every call, so each call returns new BetGame objects and
		// picks don't carry over between calls.
		return ListUtil.formatJson(post("main/getCanBetMatch.do", new JSONObject()).getString("data")).get(day)
				.getBetGameList();
	}

	/** Picks spf options of a match, as BetWinFragment does. */
	private static BetGame pick(BetGame game, Integer... spf) {
		// The spf pick list is replaced rather than added to, and the same game is returned so
		// calls can be nested.
		game.setPickSpf(new ArrayList<Integer>(Arrays.asList(spf)));
		return game;
	}

	private static Intent intent(int father, BetGame... picks) {
		// Every call sets advice to 0 and fixes the module extras; callers can override any extra
		// afterwards.
		return new Intent().putExtra("pickList", new ArrayList<BetGame>(Arrays.asList(picks))).putExtra("father", father)
				.putExtra("advice", 0).putExtra("moduleCode", 10501).putExtra("moduleName", "让胜平负购买");
	}

	private static Activity confirm(BetGame... picks) {
		return AppDriver.launch(BetConfirmActivity.class, intent(0, picks));
	}

	/** A request to the stand-in as the logged-in user's app would send it. */
	private static JSONObject post(String path, JSONObject data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.sample-lottery.example/" + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// The body wraps the data under "data" and sends the stored token under "deveiceToken".
		out.write(new JSONObject().put("data", data).put("deveiceToken", IflySetting.getInstance().getString("USERTOKEN", ""))
				.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// With \A as the delimiter, the whole response is read as one token; an empty body would
		// make next() throw.
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
	}
}
