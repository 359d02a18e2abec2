// Stand-in for the Qiyu SDK's log settings: file logging is on.
package com.qiyukf.unicorn.common;

public class LogConfig {
	public static boolean isFileLogEnabled() {
		return true;
	}
}
