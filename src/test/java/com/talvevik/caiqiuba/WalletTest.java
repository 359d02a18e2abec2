/*
 * Walks the wallet screens from the side menu against AppDriver's server, asserting each screen's
 * texts, toasts and started intents along with the user record the server keeps. home() registers
 * a new phone and follows to the home. open() taps and follows, and back() pauses and resumes so a
 * screen reloads. addCard(), choose() and verify() chain the chooser and real-name steps that
 * later tests build on. win() places a bet with DataPoster and settles it on the server, so there
 * is money to withdraw; server amounts are in fen, 100 to a yuan.
 */
package com.talvevik.caiqiuba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvevik.caiqiuba.Activity.AddBankCardActivity;
import com.talvevik.caiqiuba.Activity.AlipayTransferActivity;
import com.talvevik.caiqiuba.Activity.AuthenticationActivity;
import com.talvevik.caiqiuba.Activity.DrawMoneyActivity;
import com.talvevik.caiqiuba.Activity.DrawSucessActivity;
import com.talvevik.caiqiuba.Activity.ForgetPswActivity;
import com.talvevik.caiqiuba.Activity.MainActivity;
import com.talvevik.caiqiuba.Activity.NewBank;
import com.talvevik.caiqiuba.Activity.PayActivity;
import com.talvevik.caiqiuba.Activity.PayMoneyActivity;
import com.talvevik.caiqiuba.Activity.PayMoneyWebActivity;
import com.talvevik.caiqiuba.Activity.RealNameActivity;
import com.talvevik.caiqiuba.Activity.VerificationActivity;
import com.talvevik.caiqiuba.Activity.WaterDetialActivity;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.server.ApiServer;

/** The wallet from the side menu: recharge pages, verification, withdrawal accounts, withdrawing, the funds statement. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/**
	 * A new instance, and so a new driver, is created for each test method.
	 */
	private final AppDriver driver = new AppDriver();

	/** A new user, registered and logged in, on the home screen. */
	private MainActivity home(String phone) {
		// driver.register returns the screen the sign-up ends on; following it gives the home.
		return (MainActivity) AppDriver.follow(driver.register(phone, "abc123"));
	}

	/** Taps a view (a row of the side menu, a button) and opens the screen that starts, or null. */
	private static Activity open(Activity a, int id) {
		// Every tap waits 600 ms, so that follow() sees the start the click caused.
		tap(a, id);
		return AppDriver.follow(a);
	}

	/** Comes back to a screen that was left: it pauses and resumes. */
	private static void back(Activity a) {
		// Instrumentation calls onPause and then onResume on the activity directly, which reruns
		// its resume-time loading; the 1500 ms give its server calls time to return.
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
		AppDriver.settle(1500);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		AppDriver.settle(600);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String popupText() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Reads the view with id text in the latest popup, where the withdrawal screen shows its
		// refusals.
		return ((TextView) popup.getContentView().findViewById(R.id.text)).getText().toString();
	}

	/** On the account chooser, adds a bank card through AddBankCardActivity, confirming the picked bank. */
	private static AddBankCardActivity addCard(NewBank bank, String number) {
		AddBankCardActivity add = (AddBankCardActivity) open(bank, R.id.addbank_le);
		// Types the number, opens the bank picker, confirms the bank it offers, then submits the
		// card.
		type(add, R.id.bankaccount, number);
		tap(add, R.id.right_re);
		tap(add, R.id.complete_tex);
		tap(add, R.id.confirm);
		return add;
	}

	/** On the account chooser, makes the listed bank card at position the withdrawal account. */
	private static void choose(NewBank bank, int position) {
		ListView list = (ListView) bank.findViewById(R.id.addbank_list);
		// performItemClick needs a row view, so one is built from the adapter for that position;
		// the list's click listener then picks that card.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppDriver.settle(1500);
	}

	/** Verifies the user through the menu's real-name row, with a new bank card as withdrawal account. */
	private RealNameActivity verify(MainActivity main, String card) {
		RealNameActivity real = (RealNameActivity) open(main, R.id.realname_le);
		type(real, R.id.realname_edit, "张三丰");
		type(real, R.id.idcard_edit, "110101199001011234");
		NewBank bank = (NewBank) open(real, R.id.draw_re);
		addCard(bank, card);
		choose(bank, 0);
		assertTrue(bank.isFinishing());
		type(real, R.id.psw_edit, "pay123");
		tap(real, R.id.confirm_tex);
		return real;
	}

	@Test
	public void rechargePageCarriesTheUserAndLeadsToAlipayAndHome() throws Exception {
		MainActivity main = home("13810100001");
		PayMoneyWebActivity pay = (PayMoneyWebActivity) open(main, R.id.pay_le);
		WebView web = (WebView) pay.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		ApiServer.User user = driver.server.user("13810100001");
		// The page URL must be https and carry, in this order, the phone, the server's token for
		// the user, type 0 and isAlipaySet 0.
		assertTrue(url, url.startsWith("https://") && url.contains("userPhone=13810100001&deviceToken=" + user.token + "&type=0&isAlipaySet=0"));

		// Handing the web client an Alipay link copies the payee account to the clipboard and
		// starts a view intent.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ds.alipay.com/?scheme=alipays://x");
		ClipboardManager cm = (ClipboardManager) pay.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("pay@payee.example", cm.getText().toString());
		assertEquals(Intent.ACTION_VIEW, shadowOf(pay).getNextStartedActivity().getAction());

		// A link to the site's index page sends the user home with name 5 and closes the recharge
		// page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.recharge.example/pages/index.html");
		Intent back = shadowOf(pay).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(5, back.getIntExtra("name", 0));
		assertTrue(pay.isFinishing());
		// recharge is billing: nothing in the app credits the account
		assertEquals(0, user.balance);
	}

	@Test
	public void amountPresetsAndBindingTheAlipayAccount() throws Exception {
		home("13810100002");
		Intent in = new Intent().putExtra("chargeAlipay", "").putExtra("userAccountMoney", "0");
		PayMoneyActivity money = AppDriver.launch(PayMoneyActivity.class, in);
		// Without an amount the Alipay row only warns; money_c fills in 500, which the next screen
		// receives.
		tap(money, R.id.alipay_re);
		assertEquals("请输入充值金额", toast());
		tap(money, R.id.money_c);
		assertEquals("500", ((EditText) money.findViewById(R.id.money_edit)).getText().toString());
		PayActivity pay = (PayActivity) open(money, R.id.alipay_re);
		assertEquals("500", ((EditText) pay.findViewById(R.id.money_tex)).getText().toString());
		type(pay, R.id.alipay_edit, "me@alipay.example");
		// pay_tex shows the pop view; click_tex binds the account, which the server stores as
		// chargeAlipay.
		tap(pay, R.id.pay_tex);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.pop).getVisibility());
		tap(pay, R.id.click_tex);
		assertEquals("添加成功", toast());
		assertEquals("me@alipay.example", driver.server.user("13810100002").chargeAlipay);
		assertEquals(Intent.ACTION_VIEW, shadowOf(pay).getNextStartedActivity().getAction());

		// with an account bound, the Alipay row opens Alipay with the payee copied
		in.putExtra("chargeAlipay", "me@alipay.example");
		// Relaunched with the account bound: with no amount typed, the row now opens Alipay at
		// once instead of warning.
		money = AppDriver.launch(PayMoneyActivity.class, in);
		tap(money, R.id.alipay_re);
		assertEquals(Intent.ACTION_VIEW, shadowOf(money).getNextStartedActivity().getAction());
		assertEquals("账号已经复制到粘贴板", toast());
		assertEquals(0, driver.server.user("13810100002").balance);
	}

	@Test
	public void alipayTransferHelpAsksForAlipay() {
		// No login is needed here; the phone comes only from the intent extra and appears in the
		// help popup.
		AlipayTransferActivity help = AppDriver.launch(AlipayTransferActivity.class,
				new Intent().putExtra("userPhone", "13810100003"));
		tap(help, R.id.action_tex);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("13810100003",
				((TextView) popup.getContentView().findViewById(R.id.userphone_tex)).getText().toString());
		popup.getContentView().findViewById(R.id.know_tex).performClick();
		// Robolectric's package manager has no Alipay app, so confirming gives the install toast.
		assertEquals("请安装支付宝", toast());
	}

	@Test
	public void authenticationThenVerificationLeadsToWithdrawal() throws Exception {
		MainActivity main = home("13810100004");
		AuthenticationActivity auth = (AuthenticationActivity) open(main, R.id.draw_le);
		// Empty fields are checked in order, name first and then ID number, and each tap stops at
		// the first one missing.
		tap(auth, R.id.next_tex);
		assertEquals("请输入真实姓名", toast());
		type(auth, R.id.realname_edit, "李四");
		tap(auth, R.id.next_tex);
		assertEquals("请输入身份证号", toast());
		type(auth, R.id.idcard_edit, "110101199001015678");
		VerificationActivity verif = (VerificationActivity) open(auth, R.id.next_tex);
		tap(verif, R.id.confirm_tex);
		assertEquals("请选择提款账户", toast());
		NewBank bank = (NewBank) open(verif, R.id.draw_re);
		addCard(bank, "6222000011112222");
		choose(bank, 0);
		// The chosen card number appears on the verification screen as soon as the chooser closes.
		assertEquals("6222000011112222", ((TextView) verif.findViewById(R.id.draw_txt)).getText().toString());
		type(verif, R.id.psw_edit, "pay123");
		DrawMoneyActivity draw = (DrawMoneyActivity) open(verif, R.id.confirm_tex);
		assertEquals("6222000011112222", ((TextView) draw.findViewById(R.id.draw_txt)).getText().toString());
		ApiServer.User user = driver.server.user("13810100004");
		// Verification marks the user as authenticated (1) and stores the real name.
		assertEquals(1, user.isAuthentication);
		assertEquals("李四", user.realName);
		// the menu now leads straight to the withdrawal
		assertTrue(open(main, R.id.draw_le) instanceof DrawMoneyActivity);
	}

	@Test
	public void realNameVerifiesAndTheMenuKnowsIt() throws Exception {
		MainActivity main = home("13810100005");
		RealNameActivity real = verify(main, "6222000033334444");
		assertTrue(real.isFinishing());
		ApiServer.User user = driver.server.user("13810100005");
		assertEquals(1, user.isAuthentication);
		// The full ID number, the withdrawal password and the card with isSelect 1 are kept on the
		// server.
		assertEquals("110101199001011234", user.cardNo);
		assertEquals("pay123", user.drawPwd);
		JSONObject card = user.bankList.getJSONObject(0);
		assertEquals("6222000033334444", card.getString("bankNo"));
		assertEquals(1, card.getInt("isSelect"));
		// back home, the menu shows the user verified
		back(main);
		assertTrue(open(main, R.id.draw_le) instanceof DrawMoneyActivity);
		RealNameActivity again = (RealNameActivity) open(main, R.id.realname_le);
		// The reopened screen's intent carries state 1 for a verified user.
		assertEquals(1, again.getIntent().getIntExtra("state", 0));
		// The ID number is shown masked: of its 18 characters, the first 6 and the last 3 stay,
		// and the 9 between become asterisks.
		assertEquals("110101*********234", ((EditText) again.findViewById(R.id.idcard_edit)).getText().toString());
		assertEquals("6222000033334444", ((TextView) again.findViewById(R.id.draw_txt)).getText().toString());
	}

	@Test
	public void chooserListsChoosesAndDeletesAccounts() throws Exception {
		MainActivity main = home("13810100006");
		verify(main, "6222000055556666");
		back(main);
		DrawMoneyActivity draw = (DrawMoneyActivity) open(main, R.id.draw_le);
		NewBank bank = (NewBank) open(draw, R.id.draw_re);
		addCard(bank, "6222000077778888");
		ListView list = (ListView) bank.findViewById(R.id.addbank_list);
		// Two cards now: the one from verify() and the one just added.
		assertEquals(2, list.getAdapter().getCount());
		// delete the first card, after the question
		list.getAdapter().getView(0, null, list).findViewById(R.id.delect_tex).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The row's delect_tex only asks; the same id inside the popup confirms the deletion.
		popup.getContentView().findViewById(R.id.delect_tex).performClick();
		AppDriver.settle(1500);
		assertEquals(1, list.getAdapter().getCount());
		ApiServer.User user = driver.server.user("13810100006");
		assertEquals(1, user.bankList.length());
		// choose the remaining one: the withdrawal screen shows it
		choose(bank, 0);
		assertTrue(bank.isFinishing());
		// Resuming the withdrawal screen reloads the selected account from the server.
		back(draw);
		assertEquals("6222000077778888", ((TextView) draw.findViewById(R.id.draw_txt)).getText().toString());
		assertEquals(1, user.bankList.getJSONObject(0).getInt("isSelect"));
	}

	@Test
	public void addBankCardChecksItsFields() throws Exception {
		home("13810100007");
		AddBankCardActivity add = AppDriver.launch(AddBankCardActivity.class, new Intent());
		tap(add, R.id.confirm);
		assertEquals("账号不能为空", toast());
		// Checks run in order: empty account, then no bank picked, then the account's form. 6222
		// 0000, with its space, fails only that last check; 62220000 passes.
		type(add, R.id.bankaccount, "6222 0000");
		tap(add, R.id.confirm);
		assertEquals("请选择开户行", toast());
		tap(add, R.id.right_re);
		assertEquals(View.VISIBLE, add.findViewById(R.id.down_le).getVisibility());
		tap(add, R.id.complete_tex);
		assertEquals(View.GONE, add.findViewById(R.id.down_le).getVisibility());
		tap(add, R.id.confirm);
		assertEquals("请输入正确账户", toast());
		type(add, R.id.bankaccount, "62220000");
		tap(add, R.id.confirm);
		assertTrue(add.isFinishing());
		JSONObject card = driver.server.user("13810100007").bankList.getJSONObject(0);
		assertEquals("62220000", card.getString("bankNo"));
		// The stored bank name is whatever the picker put into openbank_tex.
		assertEquals(((TextView) add.findViewById(R.id.openbank_tex)).getText().toString(), card.getString("bankName"));
	}

	/** A won order of the user: credit (tests only), a bet, then the prize; returns the prize's drawable yuan. */
	private void win(String phone, int prize) throws Exception {
		// Credits 100 yuan, 10000 fen, so that the 2000 fen bet can be placed.
		driver.server.credit(phone, 100);
		// The one-element array lets the anonymous handler hand the reply to the code after the
		// settle; Handler() binds to the calling thread's looper.
		final String[] reply = new String[1];
		new DataPoster(RuntimeEnvironment.getApplication()).postBet(1, "", "", 0, "20250101_001_1_s", 2000, "", 1,
				"1_1", 0, 0, new Handler() {
					public void handleMessage(Message msg) {
						reply[0] = msg.obj.toString();
					}
				});
		AppDriver.settle(1500);
		// The reply's data.orderNo names the order, which the server settles with prize yuan: a
		// prize of 80 becomes 8000 fen that can be withdrawn.
		driver.server.settle(new JSONObject(reply[0]).getJSONObject("data").getString("orderNo"), prize);
	}

	@Test
	public void withdrawingAfterAPrize() throws Exception {
		MainActivity main = home("13810100008");
		verify(main, "6222000099990000");
		win("13810100008", 80);
		back(main);
		DrawMoneyActivity draw = (DrawMoneyActivity) open(main, R.id.draw_le);
		// 80.0 is the 8000 fen prize shown in yuan.
		assertEquals("80.0", ((TextView) draw.findViewById(R.id.candrawmoney_tex)).getText().toString());
		// the forgotten-password link opens the withdrawal password reset
		tap(draw, R.id.forgetpsw_tex);
		Intent forget = shadowOf(draw).getNextStartedActivity();
		assertEquals(ForgetPswActivity.class.getName(), forget.getComponent().getClassName());
		// The reset screen's intent carries type 2 and the user's phone.
		assertEquals(2, forget.getIntExtra("type", 0));
		assertEquals("13810100008", forget.getStringExtra("userPhone"));

		// 1.13 yuan is 113 fen, though 1.13 * 100 is a hair below 113
		type(draw, R.id.drawmoney_edit, "1.13");
		type(draw, R.id.drawpsw_edit, "pay123");
		DrawSucessActivity done = (DrawSucessActivity) open(draw, R.id.confirm_tex);
		assertEquals("1.13", ((TextView) done.findViewById(R.id.drawmoney_tex)).getText().toString());
		assertEquals("6222000099990000", ((TextView) done.findViewById(R.id.account_tex)).getText().toString());
		ApiServer.User user = driver.server.user("13810100008");
		// Worked: 8000 − 113 = 7887 fen withdrawable; the balance is 10000 credit − 2000 bet +
		// 8000 prize − 113 = 15887.
		assertEquals(8000 - 113, user.canDraw);
		assertEquals(10000 - 2000 + 8000 - 113, user.balance);
		assertFalse(driver.server.plain.contains("base/draw.do"));
	}

	@Test
	public void withdrawalRefusesTooMuchAndAWrongPassword() throws Exception {
		MainActivity main = home("13810100009");
		verify(main, "6222000012340000");
		win("13810100009", 30);
		back(main);
		DrawMoneyActivity draw = (DrawMoneyActivity) open(main, R.id.draw_le);
		// 31 yuan is more than the 30 yuan prize, so the screen refuses with a popup.
		type(draw, R.id.drawmoney_edit, "31");
		type(draw, R.id.drawpsw_edit, "pay123");
		tap(draw, R.id.confirm_tex);
		assertEquals("提取金额不能大于可提金额", popupText());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		type(draw, R.id.drawmoney_edit, "30");
		// The amount 30 is allowed but the wrong password is refused; canDraw stays 3000 fen, so
		// neither attempt took money.
		type(draw, R.id.drawpsw_edit, "wrong1");
		tap(draw, R.id.confirm_tex);
		assertEquals("提现密码错误", popupText());
		assertFalse(draw.isFinishing());
		assertEquals(3000, driver.server.user("13810100009").canDraw);
	}

	@Test
	public void statementShowsTheMoneyMovementsByPeriod() throws Exception {
		MainActivity main = home("13810100010");
		verify(main, "6222000043210000");
		win("13810100010", 40);
		back(main);
		DrawMoneyActivity draw = (DrawMoneyActivity) open(main, R.id.draw_le);
		type(draw, R.id.drawmoney_edit, "25");
		type(draw, R.id.drawpsw_edit, "pay123");
		// After this 25 yuan withdrawal the statement holds four movements: a recharge row for the
		// credit, the bet, the prize and the withdrawal.
		tap(draw, R.id.confirm_tex);
		WaterDetialActivity water = (WaterDetialActivity) open(main, R.id.money_le);
		String texts = AppDriver.texts(water);
		assertTrue(texts, texts.contains("提现\n") && texts.contains("-25元"));
		assertTrue(texts, texts.contains("派奖\n") && texts.contains("投注\n") && texts.contains("充值\n"));
		tap(water, R.id.time_tex);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Picking days_tex in the period popup changes the filter's label, and the list still
		// holds all 4 entries.
		popup.getContentView().findViewById(R.id.days_tex).performClick();
		AppDriver.settle(1500);
		assertTrue(AppDriver.texts(water).contains("近三月"));
		assertEquals(4, ((ListView) water.findViewById(R.id.waterdetial_list)).getAdapter().getCount());
	}
}
