// Stand-in for the Umeng analytics agent: statistics are not sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * All bodies are empty, whereas Umeng records sessions and events.
 */
public class MobclickAgent {
	public enum EScenarioType {
		E_UM_NORMAL
	}

	public static void setScenarioType(Context context, EScenarioType type) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
	}
}
