/*
 * Turns push-service broadcasts into log lines and, when the user taps a notification, into a
 * screen launch chosen by an integer eventCode. onReceive compares the intent action against each
 * push-service action constant. Only the notification-opened branch does more than log. getBundle
 * pulls a string from the extras JSON, which is parsed again as the payload. onReceive handles
 * codes 1001 to 1009 and hands any other code to formatPush, which handles the rest. Any JSON
 * failure in either method opens MainActivity with "name" 6. printBundle only builds text for the
 * debug log.
 */
package com.talvevik.caiqiuba.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.talvevik.caiqiuba.Activity.ActivityCenterActivity;
import com.talvevik.caiqiuba.Activity.BannerDetialActivity;
import com.talvevik.caiqiuba.Activity.BettingActivity;
import com.talvevik.caiqiuba.Activity.BettingDetialActivity;
import com.talvevik.caiqiuba.Activity.BigGodActivity;
import com.talvevik.caiqiuba.Activity.BigGodAdviceActivity;
import com.talvevik.caiqiuba.Activity.BigGodRankActivity;
import com.talvevik.caiqiuba.Activity.HotOrderActivity;
import com.talvevik.caiqiuba.Activity.LiveScoreActivity;
import com.talvevik.caiqiuba.Activity.MainActivity;
import com.talvevik.caiqiuba.Activity.Test;
import com.talvevik.caiqiuba.Activity.WinCardActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	/**
	 * Every Log call in this receiver uses this tag, so filtering logcat by it shows all of its
	 * output.
	 */
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The extras are read once here; every branch except connection change reads its values
		// from this Bundle.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));
		// The registration id is only logged, not kept anywhere.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// Bundle.getInt returns 0 when the notification id key is absent, so a 0 in the log
			// can mean "missing".
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// 打开自定义的Activity
			try {
				// Stays null on the path to formatPush, which builds its own Intent instead of
				// using this one.
				Intent i = null;
				// The value returned by getBundle must itself be JSON object text carrying
				// eventCode. For example, the extra
				// {"d":"{\"eventCode\":1001,\"orderNo\":\"A7\"}"} yields a jso with eventCode 1001
				// and orderNo A7.
				JSONObject jso = new JSONObject(getBundle(bundle));
				// getInt throws JSONException when eventCode is absent or not numeric, which sends
				// control to the MainActivity fallback below.
				int eventCode = jso.getInt("eventCode");
				if (eventCode == 1001 || eventCode == 1002 || eventCode == 1004) {
					// getString throws if orderNo is missing, so such a payload ends in the
					// fallback rather than an empty detail screen.
					String orderNo = jso.getString("orderNo");
					i = new Intent(context, BettingDetialActivity.class);
					i.putExtra("orderNo", orderNo);
					i.putExtra("recType", 1);
					// NEW_TASK is needed because a receiver's Context is not an Activity.
					// CLEAR_TOP reuses an existing instance and finishes the activities above it.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} else if (eventCode == 1003) {
					i = new Intent(context, MainActivity.class);
					i.putExtra("name", 6);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} else if (eventCode == 1005 || eventCode == 1006
						|| eventCode == 1007 || eventCode == 1007) {
					i = new Intent(context, MainActivity.class);
					i.putExtra("name", 6);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}else if (eventCode == 1009) {
					// The JSON field masterId is passed under the extra key "masterNo", the same
					// as the 101603 branch in formatPush.
					String masterId = jso.getString("masterId");
					i = new Intent(context, BigGodActivity.class);
					i.putExtra("masterNo",masterId);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} else {
					// Every other code, 1008 included, goes to formatPush, whose final else also
					// opens MainActivity with name 6.
					formatPush(i, jso, context);
				}

			} catch (JSONException e) {
				// Any parse failure here (an extra value that is not a JSON object, or a missing
				// eventCode, orderNo or masterId) still opens MainActivity, so a tap always brings
				// up the app.
				e.printStackTrace();
				Intent i = new Intent(context, MainActivity.class);
				i.putExtra("name", 6);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// The connection flag is read from the Intent directly, defaulting to false when
			// absent.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Re-reads eventCode from the already parsed jso and launches the matching screen. The
	 * parameter i is only a local slot, so reassigning it leaves the caller's variable unchanged.
	 * Codes not listed here, and missing fields, end in MainActivity with name 6.
	 */
	public void formatPush(Intent i, JSONObject jso, Context context) {
		try {
			int eventCode = jso.getInt("eventCode");
			if (eventCode == 1010) {
				i = new Intent(context, MainActivity.class);
				i.putExtra("name", 6);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (eventCode == 1011) {
				i = new Intent(context, BettingActivity.class);
				// Codes 1011 to 1015 open the same screen with different "postion" values: 1011→0,
				// 1013→1, 1014→2, 1015→3 and 1012→4.
				i.putExtra("postion", 0);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (eventCode == 1012) {
				i = new Intent(context, BettingActivity.class);
				i.putExtra("postion", 4);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (eventCode == 1013) {
				i = new Intent(context, BettingActivity.class);
				i.putExtra("postion", 1);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (eventCode == 1014) {
				i = new Intent(context, BettingActivity.class);
				i.putExtra("postion", 2);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (eventCode == 1015) {
				i = new Intent(context, BettingActivity.class);
				i.putExtra("postion", 3);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (eventCode == 1016) { // 跳转到大神建议
				i = new Intent(context, BigGodAdviceActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (eventCode == 101601) {
				i = new Intent(context, BigGodRankActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("index", 0);
				context.startActivity(i);
			} else if (eventCode == 101602) {
				i = new Intent(context, BigGodRankActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("index", 1);
				context.startActivity(i);
			} else if (eventCode == 101603) {// 访问某个大神
				String masterId = jso.getString("masterId");
				i = new Intent(context, BigGodActivity.class);
				i.putExtra("masterNo", masterId);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (eventCode == 101604) {// 访问热门
				i = new Intent(context, HotOrderActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (eventCode == 1017) { // 比分直播
				i = new Intent(context, LiveScoreActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (eventCode == 1018) {
				i = new Intent(context, Test.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (eventCode == 1019) { // 活动中心
				i = new Intent(context, ActivityCenterActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (eventCode == 101901) {
				// targetUrl is passed through unchanged as "url"; if it is missing, getString
				// throws and the catch opens MainActivity.
				String targetUrl = jso.getString("targetUrl");
				i = new Intent(context, BannerDetialActivity.class);
				i.putExtra("url", targetUrl);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else if (eventCode == 1020) {// 跳转到某个订单
				// Builds the same Intent as the 1001/1002/1004 branch in onReceive.
				String orderNo = jso.getString("orderNo");
				i = new Intent(context, BettingDetialActivity.class);
				i.putExtra("orderNo", orderNo);
				i.putExtra("recType", 1);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}else if (eventCode == 1021) {
				// Unlike 1017, this passes index 2 to LiveScoreActivity.
				i = new Intent(context, LiveScoreActivity.class);
				i.putExtra("index", 2);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}else if (eventCode == 1022) {
				i = new Intent(context, WinCardActivity.class);
			
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}else {
				// Unknown codes land on the same screen as the JSON-failure fallback.
				i = new Intent(context, MainActivity.class);
				i.putExtra("name", 6);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			i = new Intent(context, MainActivity.class);
			i.putExtra("name", 6);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Each known key is read with the getter for its stored type, because Bundle.getString on
		// an int or boolean entry yields null.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra appends nothing and only logs a notice.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					// Each JSON field becomes its own line, labelled with the EXTRA_EXTRA key. A
					// malformed extra logs an error and adds nothing.
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey
								+ " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	public String getBundle(Bundle bundle) {
		// Stays empty when no non-empty, parsable EXTRA_EXTRA entry exists, and the caller's
		// JSONObject constructor then fails into its fallback.
		String s = "";
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						// Overwritten on each pass, so only the value of the last key the iterator
						// yields is returned. Payloads are expected to carry a single key.
						s = json.optString(myKey);
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}
			}
		}
		return s;
	}
}
