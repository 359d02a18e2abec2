package com.talvevik.caiqiuba.util;

public class Util {

	private static Util mInstance;

	public static synchronized Util getInstance() {
		if (mInstance == null) {
			mInstance = new Util();
		}
		return mInstance;
	}

	/**
	 * The last path segment of url, e.g. "a.png" for "http://host/img/a.png".
	 */
	public String getImageName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
