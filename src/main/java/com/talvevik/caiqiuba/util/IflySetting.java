/*
 * Keeps one SharedPreferences file behind a process-wide singleton. createInstance builds it from
 * the application context, so no activity is held, and later calls keep the first instance. Reads
 * return the given default, or null for the one-argument getString. setSetting writes with commit,
 * which blocks until the value is stored.
 */
package com.talvevik.caiqiuba.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value settings over SharedPreferences. getInstance() is null until createInstance.
 */
public class IflySetting {

	private static final String PREFS_NAME = "IflySetting";
	private static IflySetting mInstance;
	private SharedPreferences mPreferences;

	private IflySetting(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void createInstance(Context context) {
		if (mInstance == null) {
			mInstance = new IflySetting(context);
		}
	}

	public static IflySetting getInstance() {
		return mInstance;
	}

	public String getString(String key) {
		return mPreferences.getString(key, null);
	}

	public String getString(String key, String def) {
		return mPreferences.getString(key, def);
	}

	public int getInt(String key, int def) {
		return mPreferences.getInt(key, def);
	}

	public void setSetting(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public void setSetting(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}
}
