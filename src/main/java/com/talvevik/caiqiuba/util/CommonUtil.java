package com.talvevik.caiqiuba.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.talvevik.caiqiuba.entity.UserPhone;

public class CommonUtil {

	/**
	 * Device details sent with every request. osid is "1" (Android); deveiceToken is the session
	 * token USERTOKEN ("" when logged out); ap is the ConnectivityManager type of the active
	 * network, -1 when there is none.
	 */
	public static UserPhone getUserPhone(Context context) {
		UserPhone userPhone = new UserPhone();
		userPhone.setVersionSDK(Build.VERSION.RELEASE);
		userPhone.setOsid("1");
		userPhone.setModel(Build.MODEL);

		if (IflySetting.getInstance() == null) {
			IflySetting.createInstance(context);
		}
		userPhone.setDeveiceToken(IflySetting.getInstance().getString("USERTOKEN", ""));

		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
		}
		userPhone.setImei(imei == null ? "" : imei);

		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		userPhone.setVersion(version == null ? "" : version);

		int ap = -1;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			ap = info.getType();
		}
		userPhone.setAp(ap);
		return userPhone;
	}

	/**
	 * True when the field holds no text. Every caller shows its own message for that case.
	 */
	public static boolean isEditEmpty(EditText editText, Context context) {
		return TextUtils.isEmpty(editText.getText().toString());
	}

	/**
	 * Password rule: letters and digits only.
	 */
	public static boolean isLetterDigit(String str) {
		return str.matches("^[a-zA-Z0-9]+$");
	}

	/**
	 * The device id, or the Android id where the device id is refused or missing; "" without either.
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (SecurityException e) {
		}
		if (id == null)
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
