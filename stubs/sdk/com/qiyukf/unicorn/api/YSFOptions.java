// Stand-in for the Qiyu SDK's options.
package com.qiyukf.unicorn.api;

public class YSFOptions {
	public StatusBarNotificationConfig statusBarNotificationConfig;
	public SavePowerConfig savePowerConfig;
}
