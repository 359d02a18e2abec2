// Stand-in for the Qiyu customer service SDK entry point: keeps the user and the last consult instead of opening the service.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
	public static YSFUserInfo userInfo;
	public static String lastTitle;
	public static ConsultSource lastSource;
	private static boolean initialized;

	public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
		initialized = true;
		return true;
	}

	public static boolean setUserInfo(YSFUserInfo user) {
		userInfo = user;
		return true;
	}

	public static boolean isServiceAvailable() {
		return initialized;
	}

	public static void openServiceActivity(Context context, String title, ConsultSource source) {
		lastTitle = title;
		lastSource = source;
	}
}
