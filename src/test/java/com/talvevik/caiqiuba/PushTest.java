/*
 * Checks where the app sends the user when a push notification is opened. Each test wraps a
 * payload the way JPush's opened-notification broadcast carries it and sends it to the app's
 * package. It then lets the looper run and reads the activity the app started in response. The
 * table test covers the listed event codes, and the other test covers a payload that is not JSON.
 */
package com.talvevik.caiqiuba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/** An opened notification, delivered by the host as JPush's broadcast, opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The payload is nested twice: first as the string value of the key cn.jpush.android.EXTRA,
	 * then as the string in EXTRA_EXTRA. The receiver has to unwrap both layers before it sees
	 * eventCode.
	 */
	private static Intent open(String payload) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent broadcast = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("cn.jpush.android.EXTRA", payload).toString());
		app.sendBroadcast(broadcast);
		// Lets the receiver run before the started activity is read. If nothing was started,
		// Robolectric returns null, and the caller's getComponent call then fails the test.
		AppDriver.settle(100);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void eachEventCodeOpensItsScreenWithItsExtras() throws Exception {
		// Each row holds the event code, the screen's simple name, an extra key and its expected
		// value; a null key skips the extras check. The O1 and M1 values come from the payload's
		// orderNo and masterId, while the rest are fixed per code. The unlisted code 4242 shows
		// that an unknown code opens MainActivity with name 6.
		Object[][] table = {
				{ 1001, "BettingDetialActivity", "orderNo", "O1" }, { 1002, "BettingDetialActivity", "orderNo", "O1" },
				{ 1004, "BettingDetialActivity", "orderNo", "O1" }, { 1020, "BettingDetialActivity", "orderNo", "O1" },
				{ 1003, "MainActivity", "name", 6 }, { 1005, "MainActivity", "name", 6 }, { 1010, "MainActivity", "name", 6 },
				{ 4242, "MainActivity", "name", 6 }, { 1009, "BigGodActivity", "masterNo", "M1" },
				{ 101603, "BigGodActivity", "masterNo", "M1" }, { 1011, "BettingActivity", "postion", 0 },
				{ 1012, "BettingActivity", "postion", 4 }, { 1013, "BettingActivity", "postion", 1 },
				{ 1014, "BettingActivity", "postion", 2 }, { 1015, "BettingActivity", "postion", 3 },
				{ 1016, "BigGodAdviceActivity", null, null }, { 101601, "BigGodRankActivity", "index", 0 },
				{ 101602, "BigGodRankActivity", "index", 1 }, { 101604, "HotOrderActivity", null, null },
				{ 1017, "LiveScoreActivity", null, null }, { 1021, "LiveScoreActivity", "index", 2 },
				{ 1018, "Test", null, null }, { 1019, "ActivityCenterActivity", null, null },
				{ 101901, "BannerDetialActivity", "url", "http://api.sample-lottery.example/pages/a.html" },
				{ 1022, "WinCardActivity", null, null } };
		for (Object[] row : table) {
			JSONObject payload = new JSONObject().put("eventCode", row[0]).put("orderNo", "O1").put("masterId", "M1")
					.put("targetUrl", "http://api.sample-lottery.example/pages/a.html");
			Intent started = open(payload.toString());
			assertEquals(String.valueOf(row[0]), "com.talvevik.caiqiuba.Activity." + row[1], started.getComponent().getClassName());
			if (row[2] != null) {
				assertEquals(String.valueOf(row[0]), row[3], started.getExtras().get((String) row[2]));
			}
			// Masking keeps only this one flag, so the start may carry other flags as well.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		}
	}

	@Test
	public void aBadPayloadGoesHome() throws Exception {
		Intent started = open("not json");
		assertEquals("com.talvevik.caiqiuba.Activity.MainActivity", started.getComponent().getClassName());
		assertEquals(6, started.getIntExtra("name", 0));
	}
}
