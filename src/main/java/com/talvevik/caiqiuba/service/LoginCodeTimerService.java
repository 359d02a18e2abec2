/*
 * An unbound service with no work; onBind returns null.
 */
package com.talvevik.caiqiuba.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LoginCodeTimerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
