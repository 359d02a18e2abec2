/*
 * Robolectric tests that follow the masters feature end to end. A member publishes a
 * recommendation through the betting screens, and another member finds it among hot orders, sets a
 * multiple and pays the follow-buy, recharging first or using a coupon. The tests then check that
 * rankings, the master's page and both "my" tabs reflect it. Screens are reached from the home
 * activity through `open`, which also taps away the rankings' three-step guide. Lists are read by
 * binding each adapter item into a fresh view, so rows off screen count too. The driver's server
 * is both set up (register, credit, addGift) and inspected (balance, plan, gifts, userId).
 */
package com.talvevik.caiqiuba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevik.caiqiuba.Activity.AdvicePayActivity;
import com.talvevik.caiqiuba.Activity.BetConfirmActivity;
import com.talvevik.caiqiuba.Activity.BettingDetialActivity;
import com.talvevik.caiqiuba.Activity.BigGodActivity;
import com.talvevik.caiqiuba.Activity.BigGodRankActivity;
import com.talvevik.caiqiuba.Activity.HotOrderActivity;
import com.talvevik.caiqiuba.Activity.LoginActivity;
import com.talvevik.caiqiuba.Activity.MainActivity;
import com.talvevik.caiqiuba.Activity.MyAdaviceActivity;
import com.talvevik.caiqiuba.Activity.MyFollowActivity;
import com.talvevik.caiqiuba.Activity.PayMoneyWebActivity;
import com.talvevik.caiqiuba.Activity.WinCardActivity;
import com.talvevik.caiqiuba.server.ApiServer;
import com.tencent.tauth.Tencent;

/** Rankings and a master's page, the "my" tab, hot orders, my recommendations, my follow-buys, follow and pay. */
@RunWith(RobolectricTestRunner.class)
public class MastersTest {

	@Test
	public void aRecommendationIsFoundInHotOrdersFollowedAndPaidAndItsMasterRankedAndFollowed() throws Exception {
		AppDriver driver = new AppDriver();
		String master = publish(driver, "13900090001");
		// the master sees his recommendation on the "my" tab and in 我的推荐
		BigGodRankActivity rank = my();
		assertTrue(AppDriver.texts(rank).contains("我的推荐"));
		assertEquals(1, adapter((ListView) rank.findViewById(R.id.my_advice_yes)).getCount());
		rank.findViewById(R.id.more_advice).performClick();
		MyAdaviceActivity advices = (MyAdaviceActivity) AppDriver.follow(rank);
		ListView list = (ListView) advices.findViewById(R.id.listview);
		assertEquals(1, adapter(list).getCount());
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(advices).getNextStartedActivity();
		assertEquals(BettingDetialActivity.class.getName(), detail.getComponent().getClassName());
		// recType is 3 for the member's own recommendation and 2 for a follow-buy opened from 我的跟单
		// (see the end of this test).
		assertEquals(3, detail.getIntExtra("recType", 0));
		String orderNo = detail.getStringExtra("orderNo");

		// another new user finds it in today's hot orders and follows it 11 times
		driver.register("13900090002", "abc123");
		HotOrderActivity hot = (HotOrderActivity) open(R.id.all_img);
		View row = hotRow(hot, "13900090001");
		// The hot row's multiple starts at 10 and `add_tex` raises it to 11. The row is bound
		// again before tapping follow, because each hotRow call builds a new view from the
		// adapter's current state.
		assertEquals("10", text(row, R.id.multiple_tex));
		row.findViewById(R.id.add_tex).performClick();
		hotRow(hot, "13900090001").findViewById(R.id.follow_tex).performClick();
		Intent toPay = shadowOf(hot).getNextStartedActivity();
		// the order cost 2 yuan at multiple 1: 2 yuan a share, 11 shares
		assertEquals(2200, toPay.getIntExtra("money", 0));
		assertEquals(11, toPay.getIntExtra("multiple", 0));
		assertEquals(orderNo, toPay.getStringExtra("orderNo"));
		assertEquals(master, toPay.getStringExtra("masterId"));

		// a new user has no money: recharge first; after a credit the follow-buy is paid
		ActivityController<AdvicePayActivity> pay = Robolectric.buildActivity(AdvicePayActivity.class, toPay).setup();
		AppDriver.settle(1500);
		assertEquals("充值并跟单", text(pay.get(), R.id.follow_tex));
		assertEquals("22", text(pay.get(), R.id.needmoney_tex));
		pay.get().findViewById(R.id.follow_tex).performClick();
		assertEquals(PayMoneyWebActivity.class.getName(), shadowOf(pay.get()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, driver.server.user("13900090002").plan.size());
		driver.server.credit("13900090002", 30);
		// The pause and resume make the screen reload the balance after the credit of 30. "-22" is
		// the amount to be deducted.
		pay.pause().resume();
		AppDriver.settle(1500);
		assertEquals("-22", text(pay.get(), R.id.usermoney_tex));
		pay.get().findViewById(R.id.follow_tex).performClick();
		AppDriver.settle(1500);
		assertEquals("跟单成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.get().isFinishing());
		// 30 yuan credited minus 22 paid leaves 8 yuan, which the server holds as 800.
		assertEquals(800, driver.server.user("13900090002").balance);

		// the master is ranked by his follow-buyers; his page follows him
		rank = (BigGodRankActivity) open(R.id.biggod_le);
		View master1 = rankRow(rank, "13900090001");
		assertEquals("跟单人数\t1\t人", text(master1, R.id.follow_tex));
		// The click uses the master's index among the bound rows, which assumes the list has no
		// header before them.
		list(rank).performItemClick(null, rankIndex(rank, "13900090001"), 0);
		BigGodActivity page = (BigGodActivity) AppDriver.follow(rank);
		assertEquals(master, page.getIntent().getStringExtra("masterNo"));
		assertTrue(AppDriver.texts(page).contains("跟单 1人"));
		page.findViewById(R.id.attention).performClick();
		AppDriver.settle(1500);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertFalse(page.findViewById(R.id.attention).isShown());

		// the follower's "my" tab shows the master and the follow-buy
		rank = my();
		assertEquals(1, ((AdapterView<?>) rank.findViewById(R.id.advice_listview)).getAdapter().getCount());
		assertEquals("13900090001", text(rank, R.id.username_tex));
		assertEquals("22", text(rank, R.id.followmoney_tex));
		rank.findViewById(R.id.followmore_tex).performClick();
		MyFollowActivity follows = (MyFollowActivity) AppDriver.follow(rank);
		list = (ListView) follows.findViewById(R.id.listview);
		assertEquals(1, adapter(list).getCount());
		list.performItemClick(null, 1, 0);
		assertEquals(2, shadowOf(follows).getNextStartedActivity().getIntExtra("recType", 0));
	}

	@Test
	public void theRankingsSwitchBoardAndPeriodShareAMasterAndOpenHisPage() throws Exception {
		AppDriver driver = new AppDriver();
		// logged out, the "my" tab asks for a login
		BigGodRankActivity rank = my();
		assertTrue(rank.findViewById(R.id.rank_login).isShown());
		assertEquals(1, shadowOf(rank).getNextStartedActivity().getIntExtra("fatherState", 0));
		driver.register("13900090003", "abc123");
		rank = (BigGodRankActivity) open(R.id.biggod_le);
		// popularity: the stand-in's most followed master first
		assertEquals("绿茵老炮", text(rankRow(rank, "绿茵老炮"), R.id.user_name));
		assertEquals("跟单人数\t126\t人", text(rankRow(rank, "绿茵老炮"), R.id.follow_tex));
		// week / month
		rank.findViewById(R.id.ranktime_tex).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.month_tex)
				.performClick();
		AppDriver.settle(1500);
		assertEquals("近一月", text(rank, R.id.ranktime_tex));
		// Choosing "near one month" sets the screen's state to 2; the month ranking then applies
		// to the prize and win-rate boards that follow.
		assertEquals(2, rank.getState());
		// prize money over the month
		rank.findViewById(R.id.re_money).performClick();
		AppDriver.settle(1500);
		assertEquals("近期推荐中奖:\t12800.0元", text(rankRow(rank, "绿茵老炮"), R.id.follow_tex));
		// win rate: 72% first
		rank.findViewById(R.id.re_win).performClick();
		AppDriver.settle(1500);
		View best = rankRow(rank, "稳胆专家");
		assertEquals("红单率72%", text(best, R.id.user_win));
		// share a master by QQ, then open his page
		best.findViewById(R.id.share_le).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qq_le)
				.performClick();
		assertTrue(Tencent.lastShare.getString("targetUrl").endsWith("god_info.html?masterNo=9003"));
		list(rank).performItemClick(null, rankIndex(rank, "稳胆专家"), 0);
		BigGodActivity page = (BigGodActivity) AppDriver.follow(rank);
		assertEquals("稳胆专家", text(page, R.id.title));
		assertTrue(AppDriver.texts(page).contains("红单率 72%"));
	}

	@Test
	public void aFollowBuyNeedsAMultipleALoginAndTakesACoupon() throws Exception {
		AppDriver driver = new AppDriver();
		// logged out: following goes to the login screen; the name opens the master, the row shares the order
		HotOrderActivity hot = (HotOrderActivity) open(R.id.all_img);
		hotRow(hot, "冷门猎手").findViewById(R.id.follow_tex).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(hot).getNextStartedActivity().getComponent().getClassName());
		hotRow(hot, "冷门猎手").findViewById(R.id.ball_userName).performClick();
		assertEquals("9002", shadowOf(hot).getNextStartedActivity().getStringExtra("masterNo"));
		hotRow(hot, "冷门猎手").findViewById(R.id.ballgame_le).performClick();
		AppDriver.settle(2500);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qq_le)
				.performClick();
		assertTrue(Tencent.lastShare.getString("targetUrl").contains("shareNo="));

		driver.register("13900090004", "abc123");
		// The coupon is worth 3 yuan and is added before the 17 yuan credit, so balance plus
		// coupon exactly covers a 20 yuan follow-buy.
		String giftId = driver.server.addGift("13900090004", 3, 10, 7);
		driver.server.credit("13900090004", 17);
		hot = (HotOrderActivity) open(R.id.all_img);
		View row = hotRow(hot, "冷门猎手");
		// Drains the queue of activities already started, so the null check below sees only what
		// the empty-multiple tap starts.
		while (shadowOf(hot).getNextStartedActivity() != null) {
			// what the screens before started
		}
		((EditText) row.findViewById(R.id.multiple_tex)).setText("");
		row.findViewById(R.id.follow_tex).performClick();
		assertEquals("请选择倍数", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(hot).getNextStartedActivity());
		((EditText) row.findViewById(R.id.multiple_tex)).setText("10");
		row.findViewById(R.id.follow_tex).performClick();
		// M20002: 10 yuan at multiple 5 = 2 a share; 10 shares = 20 yuan against 17 + a 3 yuan coupon
		AdvicePayActivity pay = (AdvicePayActivity) AppDriver.follow(hot);
		assertEquals("充值并跟单", text(pay, R.id.follow_tex));
		pay.findViewById(R.id.card_re).performClick();
		// The coupon screen is started for a result and carries the amount due, 20 yuan for 10
		// shares at 2 yuan each.
		Intent toCard = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals(20, toCard.getIntExtra("money", 0));
		WinCardActivity card = AppDriver.launch(WinCardActivity.class, toCard);
		ListView cards = (ListView) find(card.getWindow().getDecorView(), R.id.all_list);
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		// The coupon screen's result is handed back to the pay screen by hand; the chosen coupon
		// then shows as "-3".
		shadowOf(pay).receiveResult(toCard, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertEquals("-3", text(pay, R.id.cardmoney_tex));
		// Tapped twice on purpose. The payment leaves a balance of 0 (17 + 3 = 20), and the one
		// coupon is marked with status 1.
		pay.findViewById(R.id.follow_tex).performClick();
		pay.findViewById(R.id.follow_tex).performClick();
		AppDriver.settle(1500);
		assertEquals("跟单成功！", ShadowToast.getTextOfLatestToast());
		ApiServer.User u = driver.server.user("13900090004");
		assertEquals(0, u.balance);
		assertEquals(1, u.gifts.getJSONObject(0).getInt("status"));
		assertEquals(giftId, u.gifts.getJSONObject(0).getString("id"));
		// one order only, despite the second tap
		assertEquals(2, u.plan.size());
	}

	/** Registers a member who publishes a 2 yuan recommendation from his "my" tab; returns his master number. */
	private static String publish(AppDriver driver, String phone) throws Exception {
		// Credits exactly the 2 yuan the recommendation costs, so the balance check at the end
		// proves it was charged.
		driver.register(phone, "abc123");
		driver.server.credit(phone, 2);
		BigGodRankActivity rank = my();
		rank.findViewById(R.id.nowadvice_tex).performClick();
		Activity betting = AppDriver.follow(rank);
		List<View> wins = new ArrayList<View>();
		findAll(betting.getWindow().getDecorView(), R.id.s_re, wins);
		wins.get(0).performClick();
		// The views are searched again after the first tap, since that tap may change which `s_re`
		// views are shown.
		wins = new ArrayList<View>();
		findAll(betting.getWindow().getDecorView(), R.id.s_re, wins);
		wins.get(1).performClick();
		betting.findViewById(R.id.win_confirm).performClick();
		BetConfirmActivity confirm = (BetConfirmActivity) AppDriver.follow(betting);
		assertEquals("发布推荐", text(confirm, R.id.title));
		confirm.findViewById(R.id.confirm).performClick();
		// The final confirm is inside the latest popup, not on the activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm)
				.performClick();
		AppDriver.settle(1500);
		assertEquals(0, driver.server.user(phone).balance);
		// The server's userId of the member is what the pages use as the master number.
		return driver.server.user(phone).userId;
	}

	/** The home screen's entry with the given id, tapped. */
	private static Activity open(int entry) {
		// Each call starts a fresh home activity with an empty intent. `follow` gives the activity
		// the entry's tap started.
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		main.findViewById(entry).performClick();
		Activity next = AppDriver.follow(main);
		if (next instanceof BigGodRankActivity) {
			// the first visit's guide: three taps
			next.findViewById(R.id.imageView_mask_1).performClick();
			next.findViewById(R.id.imageView_mask_2).performClick();
			next.findViewById(R.id.imageView_mask_3).performClick();
		}
		return next;
	}

	/** The rankings from the home screen, on its "my" tab. */
	private static BigGodRankActivity my() {
		BigGodRankActivity rank = (BigGodRankActivity) open(R.id.biggod_le);
		rank.findViewById(R.id.re_my).performClick();
		AppDriver.settle(1500);
		return rank;
	}

	/** The rows of the ranking list shown now, bound by its adapter. */
	private static List<View> rows(BigGodRankActivity rank) {
		ListView lv = list(rank);
		List<View> rows = new ArrayList<View>();
		// Binds each item with a null convertView, so all items are included whether or not they
		// are laid out.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows.add(lv.getAdapter().getView(i, null, lv));
		}
		return rows;
	}

	private static ListView list(BigGodRankActivity rank) {
		// Reads the activity's private mFragmentList by reflection and takes the page at
		// getCurrentIndex. That page's view must already exist.
		List<Fragment> pages = ReflectionHelpers.getField(rank, "mFragmentList");
		return (ListView) pages.get(rank.getCurrentIndex()).getView().findViewById(R.id.lv);
	}

	private static View rankRow(BigGodRankActivity rank, String nickname) {
		return rows(rank).get(rankIndex(rank, nickname));
	}

	private static int rankIndex(BigGodRankActivity rank, String nickname) {
		List<View> rows = rows(rank);
		for (int i = 0; i < rows.size(); i++) {
			// The first row whose user name equals the nickname exactly gives the index. Callers
			// use it both for binding and for item clicks.
			if (text(rows.get(i), R.id.user_name).equals(nickname)) {
				return i;
			}
		}
		throw new AssertionError(nickname + " is not ranked");
	}

	private static View hotRow(HotOrderActivity hot, String nickname) {
		ListView lv = (ListView) hot.findViewById(R.id.listview);
		Adapter a = adapter(lv);
		for (int i = 0; i < a.getCount(); i++) {
			// A fresh view is bound for every item, so changes on a returned row are not seen by a
			// later hotRow call.
			View row = a.getView(i, null, lv);
			if (text(row, R.id.ball_userName).equals(nickname)) {
				return row;
			}
		}
		throw new AssertionError(nickname + " has no hot order");
	}

	private static Adapter adapter(ListView lv) {
		Adapter a = lv.getAdapter();
		// Unwraps a header-wrapping adapter so counts leave out header and footer views.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View find(View v, int id) {
		List<View> out = new ArrayList<View>();
		findAll(v, id, out);
		// Fails with an assertion instead of an index error when no shown view has the id; the
		// first one found in depth-first order is returned.
		assertNotNull(out.isEmpty() ? null : out.get(0));
		return out.get(0);
	}

	private static void findAll(View v, int id, List<View> out) {
		// isShown also requires every ancestor to be visible, so views inside hidden containers
		// are left out. Matches are collected parent before children, in child order.
		if (v.getId() == id && v.isShown()) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				findAll(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}
}
