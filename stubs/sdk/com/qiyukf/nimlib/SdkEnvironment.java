// Stand-in for the Qiyu nimlib SDK environment: sets up the SDK's file logger.
package com.qiyukf.nimlib;

import android.os.Environment;
import android.util.Log;

import com.qiyukf.nimlib.log.Logger;

public class SdkEnvironment {
	public static void initLogger(boolean errorOnly) {
		String logDir = Environment.getExternalStorageDirectory().getPath() + "/TalveVik/log";
		Logger.init(logDir, errorOnly ? Log.ERROR : Log.DEBUG, true);
	}
}
