package com.talvevik.caiqiuba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talvevik.caiqiuba.Activity.ActivityCenterActivity;
import com.talvevik.caiqiuba.Activity.AuthenticationActivity;
import com.talvevik.caiqiuba.Activity.BettingRecordActivity;
import com.talvevik.caiqiuba.Activity.DrawMoneyActivity;
import com.talvevik.caiqiuba.Activity.ForgetPswActivity;
import com.talvevik.caiqiuba.Activity.LiveScoreActivity;
import com.talvevik.caiqiuba.Activity.LoginActivity;
import com.talvevik.caiqiuba.Activity.MainActivity;
import com.talvevik.caiqiuba.Activity.PayMoneyWebActivity;
import com.talvevik.caiqiuba.Activity.PersonalDataActivity;
import com.talvevik.caiqiuba.Activity.RealNameActivity;
import com.talvevik.caiqiuba.Activity.RegistActivity;
import com.talvevik.caiqiuba.Activity.RegisterAgreementActivity;
import com.talvevik.caiqiuba.Activity.SettingActivity;
import com.talvevik.caiqiuba.Activity.SplashActivity;
import com.talvevik.caiqiuba.Activity.UpdatePswActivity;
import com.talvevik.caiqiuba.Activity.WaterDetialActivity;
import com.talvevik.caiqiuba.Activity.WinCardActivity;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.server.ApiServer;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.TalveVikConfig;
import com.talvevik.caiqiuba.view.PullToRefreshView;

/** The account: register, log in by password or code, reset and change passwords, the side menu, expiry, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final AppDriver driver = new AppDriver();
	/** The screens this test opened: those with a code countdown are destroyed after it, which stops their timers. */
	private static final List<Activity> screens = new ArrayList<Activity>();

	@After
	public void stopCountdowns() {
		for (Activity a : screens) {
			if (a instanceof LoginActivity || a instanceof RegistActivity || a instanceof ForgetPswActivity) {
				new Instrumentation().callActivityOnDestroy(a);
			}
		}
		screens.clear();
	}

	private static <T extends Activity> T keep(T a) {
		screens.add(a);
		return a;
	}

	/** The home from the app's start, with its side menu open and the menu's guide tapped away. */
	private static MainActivity start() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Guid", 0).edit().putBoolean("Guid", true).commit();
		MainActivity main = (MainActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, new Intent()));
		main.findViewById(R.id.top_view).performClick();
		main.findViewById(R.id.imageView_mask_1).performClick();
		return main;
	}

	/** After the start, a new user registered (and so logged in), back on the home with the side menu open. */
	private MainActivity home(String phone) {
		start();
		MainActivity main = (MainActivity) AppDriver.follow(driver.register(phone, "abc123"));
		main.findViewById(R.id.top_view).performClick();
		return main;
	}

	/** A new user, registered, then logged out again through the settings. */
	private MainActivity loggedOut(String phone) {
		MainActivity main = home(phone);
		tap(open(main, R.id.setting_le), R.id.exit_le);
		back(main);
		return main;
	}

	/** Taps a view and opens the screen it starts (after the server's answer, where it waits for one). */
	private static Activity open(Activity a, int id) {
		tap(a, id);
		return keep(AppDriver.follow(a));
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		AppDriver.settle(700);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types a phone number, which the screen checks with the server. */
	private static void phone(Activity a, String number) {
		type(a, R.id.phone_edit, number);
		AppDriver.settle(700);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Back on a screen that was left: it pauses and resumes. */
	private static void back(Activity a) {
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
		AppDriver.settle(300);
	}

	/** Pulls the side menu down, which reloads the account from the server. */
	private static void refresh(MainActivity main) {
		PullToRefreshView pull = (PullToRefreshView) main.findViewById(R.id.main_pull_refresh_view);
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 2000, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 2000, 0));
		AppDriver.settle(1500);
	}

	/** The login screen, with the phone typed (which asks the server whether it is registered). */
	private LoginActivity login(MainActivity main, String phone) {
		LoginActivity login = (LoginActivity) open(main, R.id.card_le);
		phone(login, phone);
		return login;
	}

	private static String setting(String key) {
		return IflySetting.getInstance().getString(key, "");
	}

	private static UserInfo stored(String userId) {
		return UserInfoDBAdapter.getInstance(new DatabaseHelperCaiQiuBa(RuntimeEnvironment.getApplication()))
				.selectUserInfoByUserId(userId);
	}

	@Test
	public void registeringFromTheLoginScreenLogsTheUserIn() {
		MainActivity main = loggedOut("13404000000");
		LoginActivity login = (LoginActivity) open(main, R.id.card_le);
		RegistActivity regist = (RegistActivity) open(login, R.id.login_regist);
		assertTrue(open(regist, R.id.tex) instanceof RegisterAgreementActivity);
		phone(regist, "13404000001");
		tap(regist, R.id.code_button);
		assertTrue(text(regist, R.id.code_button).endsWith("秒"));
		type(regist, R.id.edit_code, driver.server.smsCodes.get("13404000001"));
		type(regist, R.id.psw_edit, "abc123");
		((CheckBox) regist.findViewById(R.id.agreee_box)).setChecked(true);
		Activity next = open(regist, R.id.regist_tex);
		assertTrue(next instanceof MainActivity);
		assertEquals(3, next.getIntent().getIntExtra("name", 0));
		assertTrue(login.isFinishing() && regist.isFinishing());
		ApiServer.User user = driver.server.user("13404000001");
		assertEquals("abc123", user.password);
		assertEquals("13404000001", setting("userPhone"));
		assertEquals(user.token, setting("USERTOKEN"));
		assertEquals("13404000001", text(next, R.id.user_name));
	}

	@Test
	public void loggingInWithThePasswordReturnsHomeLoggedIn() {
		MainActivity main = loggedOut("13404000002");
		assertEquals("", setting("USERTOKEN"));
		LoginActivity login = login(main, "13404000002");
		type(login, R.id.psw_edit, "abc123");
		Activity next = open(login, R.id.login_tex);
		assertEquals("登录成功", toast());
		assertTrue(next instanceof MainActivity);
		assertEquals(2, next.getIntent().getIntExtra("name", 0));
		assertTrue(login.isFinishing());
		ApiServer.User user = driver.server.user("13404000002");
		assertEquals(user.token, setting("USERTOKEN"));
		assertEquals(user.userId, setting("USERID"));
		assertFalse(driver.server.plain.contains("base/login.do"));
		assertEquals("13404000002", JPushInterface.lastAlias);
		assertTrue(new File(TalveVikConfig.CAIQIUBAIMAGEPATH, user.userId + ".png").length() > 0);
		assertEquals("13404000002", text(next, R.id.user_name));
	}

	@Test
	public void loggingInWithAnSmsCodeCountsDownAndLogsIn() {
		MainActivity main = loggedOut("13404000003");
		LoginActivity login = login(main, "13404000003");
		tap(login, R.id.login_state);
		assertEquals(View.GONE, login.findViewById(R.id.login_pass).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_code).getVisibility());
		assertEquals("手机号/密码登录", text(login, R.id.login_state));
		tap(login, R.id.code_button);
		assertTrue(text(login, R.id.code_button).matches("(60|59|58)秒"));
		assertFalse(login.findViewById(R.id.code_button).isEnabled());
		type(login, R.id.code_edit, driver.server.smsCodes.get("13404000003"));
		Activity next = open(login, R.id.login_tex);
		assertTrue(next instanceof MainActivity);
		assertEquals(driver.server.user("13404000003").token, setting("USERTOKEN"));
	}

	@Test
	public void resettingTheLoginPasswordLetsTheUserLogInWithTheNewOne() {
		MainActivity main = loggedOut("13404000004");
		LoginActivity login = (LoginActivity) open(main, R.id.card_le);
		ForgetPswActivity forget = (ForgetPswActivity) open(login, R.id.forgetpsw_tex);
		assertEquals("忘记密码", text(forget, R.id.title));
		phone(forget, "13404000004");
		tap(forget, R.id.code_button);
		type(forget, R.id.code_edit, driver.server.smsCodes.get("13404000004"));
		type(forget, R.id.psw_edit, "new456");
		tap(forget, R.id.forget_confirm);
		assertEquals("密码修改成功！", toast());
		assertTrue(forget.isFinishing());
		assertEquals("new456", driver.server.user("13404000004").password);
		phone(login, "13404000004");
		type(login, R.id.psw_edit, "new456");
		assertTrue(open(login, R.id.login_tex) instanceof MainActivity);
	}

	@Test
	public void theWithdrawalPasswordIsResetFromTheWithdrawalScreen() {
		MainActivity main = home("13404000005");
		driver.server.user("13404000005").isAuthentication = 1;
		refresh(main);
		DrawMoneyActivity draw = (DrawMoneyActivity) open(main, R.id.draw_le);
		ForgetPswActivity forget = (ForgetPswActivity) open(draw, R.id.forgetpsw_tex);
		EditText phone = (EditText) forget.findViewById(R.id.phone_edit);
		assertEquals("13404000005", phone.getText().toString());
		assertFalse(phone.isEnabled());
		tap(forget, R.id.code_button);
		type(forget, R.id.code_edit, driver.server.smsCodes.get("13404000005"));
		type(forget, R.id.psw_edit, "pay789");
		tap(forget, R.id.forget_confirm);
		assertEquals("密码修改成功！", toast());
		assertEquals("pay789", driver.server.user("13404000005").drawPwd);
		assertEquals("abc123", driver.server.user("13404000005").password);
	}

	@Test
	public void changingThePasswordWithTheOldOneFromSettings() {
		MainActivity main = home("13404000006");
		UpdatePswActivity update = (UpdatePswActivity) open(open(main, R.id.setting_le), R.id.modifypsw_re);
		assertEquals("修改密码", text(update, R.id.title));
		type(update, R.id.oldpsw_edit, "abc123");
		type(update, R.id.newpsw_edit, "xyz789");
		type(update, R.id.verifypsw_edit, "xyz789");
		tap(update, R.id.confirm_tex);
		assertEquals("密码修改成功！", toast());
		assertTrue(update.isFinishing());
		assertEquals("xyz789", driver.server.user("13404000006").password);
	}

	@Test
	public void theLoggedInUserIsKeptInTheLocalStoreAndUpdated() throws Exception {
		MainActivity main = home("13404000007");
		ApiServer.User user = driver.server.user("13404000007");
		UserInfo info = stored(user.userId);
		assertEquals("13404000007", info.getUserPhone());
		assertEquals("13404000007", info.getUserName());
		assertEquals(user.token, info.getDeveiceToken());
		driver.server.credit("13404000007", 30);
		refresh(main);
		info = stored(user.userId);
		assertEquals("30", info.getUserAccountMoney());
		assertEquals("13404000007", info.getUserName());
	}

	@Test
	public void theMenuShowsTheAccountAndRefreshesIt() throws Exception {
		MainActivity main = home("13404000008");
		assertEquals("13404000008", text(main, R.id.user_name));
		assertEquals("0", text(main, R.id.user_account_money));
		assertEquals("0", text(main, R.id.user_red_packets));
		driver.server.credit("13404000008", 50);
		driver.server.addGift("13404000008", 5, 20, 7);
		driver.server.user("13404000008").nickName = "球迷";
		refresh(main);
		assertTrue(driver.server.paths.contains("base/refresh.do"));
		assertEquals("球迷", text(main, R.id.user_name));
		assertEquals("50", text(main, R.id.user_account_money));
		assertEquals("1", text(main, R.id.user_red_packets));
		int[] rows = { R.id.concern, R.id.center_le, R.id.card_le, R.id.setting_le, R.id.money_le, R.id.betrecord_le,
				R.id.user_icon, R.id.pay_le, R.id.draw_le, R.id.realname_le };
		Class<?>[] screens = { LiveScoreActivity.class, ActivityCenterActivity.class, WinCardActivity.class,
				SettingActivity.class, WaterDetialActivity.class, BettingRecordActivity.class,
				PersonalDataActivity.class, PayMoneyWebActivity.class, AuthenticationActivity.class,
				RealNameActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loggedOutTheMenuSaysSoAndItsRowsAskForALogin() {
		MainActivity main = loggedOut("13404000009");
		assertEquals("未登录", text(main, R.id.user_name));
		assertEquals("0", text(main, R.id.user_account_money));
		int[] rows = { R.id.concern, R.id.center_le, R.id.card_le, R.id.money_le, R.id.betrecord_le, R.id.user_icon,
				R.id.pay_le, R.id.draw_le, R.id.realname_le };
		for (int id : rows) {
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		main.findViewById(R.id.setting_le).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anExpiredSessionClearsTheStoredLogin() {
		MainActivity main = home("13404000010");
		driver.server.user("13404000010").token = "expired";
		refresh(main);
		assertEquals("用户未登录！", toast());
		assertEquals("", setting("USERID"));
		assertEquals("", setting("USERTOKEN"));
		assertEquals("", JPushInterface.lastAlias);
		assertEquals("未登录", text(main, R.id.user_name));
		main.findViewById(R.id.card_le).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggingOutFromSettings() {
		MainActivity main = home("13404000011");
		SettingActivity setting = (SettingActivity) open(main, R.id.setting_le);
		assertEquals("退出登录", text(setting, R.id.exit_tex));
		tap(setting, R.id.exit_le);
		assertTrue(setting.isFinishing());
		assertEquals("", setting("USERTOKEN"));
		assertEquals("", JPushInterface.lastAlias);
		back(main);
		assertEquals("未登录", text(main, R.id.user_name));
		assertEquals("点击登陆", text(open(main, R.id.setting_le), R.id.exit_tex));
	}

	@Test
	public void aLoginFromAnotherScreenReturnsThereAndTheMenuShowsIt() {
		MainActivity main = loggedOut("13404000021");
		LoginActivity login = keep(AppDriver.launch(LoginActivity.class, new Intent().putExtra("fatherState", 1)));
		phone(login, "13404000021");
		type(login, R.id.psw_edit, "abc123");
		tap(login, R.id.login_tex);
		assertTrue(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		back(main);
		assertEquals("13404000021", text(main, R.id.user_name));
	}

	@Test
	public void loginRefusesAnEmptyPhoneAShortOrOddPasswordAndAWrongOne() {
		MainActivity main = loggedOut("13404000012");
		LoginActivity login = (LoginActivity) open(main, R.id.card_le);
		tap(login, R.id.login_tex);
		assertEquals("手机号码未输入！", toast());
		phone(login, "13404000013");
		assertEquals("手机号码未注册！", toast());
		phone(login, "13404000012");
		type(login, R.id.psw_edit, "abc12");
		tap(login, R.id.login_tex);
		assertEquals("密码不能少于6位", toast());
		type(login, R.id.psw_edit, "abc12!");
		tap(login, R.id.login_tex);
		assertEquals("密码只能包含数字和字母", toast());
		type(login, R.id.psw_edit, "abc124");
		tap(login, R.id.login_tex);
		assertEquals("密码错误", toast());
		assertFalse(login.isFinishing());
		assertEquals("", setting("USERTOKEN"));
	}

	@Test
	public void aCodeIsSentOnlyToARegisteredPhoneAndAWrongCodeAllowsAnother() {
		MainActivity main = loggedOut("13404000014");
		LoginActivity login = login(main, "13404000015");
		tap(login, R.id.login_state);
		tap(login, R.id.code_button);
		assertFalse(driver.server.smsCodes.containsKey("13404000015"));
		phone(login, "13404000014");
		tap(login, R.id.code_button);
		String first = driver.server.smsCodes.get("13404000014");
		assertNotNull(first);
		type(login, R.id.code_edit, "000000".equals(first) ? "111111" : "000000");
		tap(login, R.id.login_tex);
		assertEquals("验证码错误", toast());
		assertFalse(login.isFinishing());
		driver.server.smsCodes.remove("13404000014");
		tap(login, R.id.code_button);
		type(login, R.id.code_edit, driver.server.smsCodes.get("13404000014"));
		assertTrue(open(login, R.id.login_tex) instanceof MainActivity);
	}

	@Test
	public void registeringChecksTheAgreementThePhoneTheCodeAndThePassword() {
		driver.register("13404000016", "abc123");
		RegistActivity regist = keep(AppDriver.launch(RegistActivity.class, new Intent()));
		tap(regist, R.id.regist_tex);
		assertEquals("请勾选协议", toast());
		((CheckBox) regist.findViewById(R.id.agreee_box)).setChecked(true);
		tap(regist, R.id.regist_tex);
		assertEquals("请输入手机号码！", toast());
		phone(regist, "1340400");
		tap(regist, R.id.regist_tex);
		assertEquals("手机号码格式不正确！", toast());
		phone(regist, "13404000016");
		tap(regist, R.id.code_button);
		assertEquals("该手机号已注册", toast());
		tap(regist, R.id.regist_tex);
		assertEquals("手机号码已经注册", toast());
		phone(regist, "13404000017");
		tap(regist, R.id.code_button);
		tap(regist, R.id.regist_tex);
		assertEquals("请填写验证码", toast());
		type(regist, R.id.edit_code, "12345");
		type(regist, R.id.psw_edit, "abc");
		tap(regist, R.id.regist_tex);
		assertEquals("密码不能少于6位", toast());
		type(regist, R.id.psw_edit, "abc123");
		tap(regist, R.id.regist_tex);
		assertEquals("验证码错误", toast());
		assertEquals(null, driver.server.user("13404000017"));
	}

	@Test
	public void resetAndChangeRefuseMissingOrWrongInput() {
		MainActivity main = loggedOut("13404000018");
		ForgetPswActivity forget = (ForgetPswActivity) open(open(main, R.id.card_le), R.id.forgetpsw_tex);
		phone(forget, "13404000019");
		assertEquals("手机号码未注册！", toast());
		phone(forget, "13404000018");
		tap(forget, R.id.forget_confirm);
		assertEquals("验证码不能为空！", toast());
		type(forget, R.id.code_edit, "123");
		tap(forget, R.id.forget_confirm);
		assertEquals("新密码不能为空！", toast());
		type(forget, R.id.psw_edit, "new456");
		tap(forget, R.id.forget_confirm);
		assertEquals("验证码错误", toast());
		type(forget, R.id.code_edit, "12a");
		tap(forget, R.id.forget_confirm);
		assertEquals("验证码格式不正确！", toast());
		assertEquals("abc123", driver.server.user("13404000018").password);

		driver.register("13404000020", "abc123");
		UpdatePswActivity update = AppDriver.launch(UpdatePswActivity.class, new Intent());
		type(update, R.id.oldpsw_edit, "abc999");
		type(update, R.id.newpsw_edit, "xyz789");
		type(update, R.id.verifypsw_edit, "xyz788");
		tap(update, R.id.confirm_tex);
		assertEquals("两次输入的密码不一致", toast());
		type(update, R.id.verifypsw_edit, "xyz789");
		tap(update, R.id.confirm_tex);
		assertEquals("原密码错误", toast());
		assertEquals("abc123", driver.server.user("13404000020").password);
	}
}
