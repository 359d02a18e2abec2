package com.talvevik.caiqiuba.util;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

	/**
	 * Shows msg; durations above 2000 ms use the long toast.
	 */
	public static void showToast(Context ctx, String msg, int durationMs) {
		Toast.makeText(ctx, msg, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
