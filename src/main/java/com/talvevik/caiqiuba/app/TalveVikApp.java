/*
 * Application subclass that publishes itself through a static instance and tracks open activities
 * in two places: a list used by exit() and a static name-keyed map used by the finishActivity
 * overloads. onCreate sets the instance, initialises the Unicorn customer-service SDK with default
 * options, sets the MobclickAgent scenario type and writes the bundled share icon under
 * TalveVikConfig.XUANCAIPATH. getAppMetaData is a standalone helper that reads a manifest
 * meta-data value as a string.
 */
package com.talvevik.caiqiuba.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.umeng.analytics.MobclickAgent;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.util.TalveVikConfig;
import com.talvevik.caiqiuba.view.UILImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 应用程序全局单例对象
 */
@SuppressLint("NewApi")
public class TalveVikApp extends Application {
	private  String TAG = "SuShenApp";
	/**
	 * Assigned only in onCreate, so getInstance returns null until the application has been
	 * created.
	 */
	protected static TalveVikApp instance;
	/**
	 * Set to 1 by the first addActivity call; nothing shown resets it to 0.
	 */
	protected static int mRegstetCount = 0;
	private Activity mActivity;
	private Handler mLockHandler;
	public List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Static and keyed by activity name, so adding a second activity under the same name replaces
	 * the first; removeActivity leaves its entries in place.
	 */
	private static Map<String, Activity> destoryMap = new HashMap<String, Activity>();
	private boolean isCheckingLoginState = false;
	private boolean mAppAdapterFlag = false;
	public static TalveVikApp getInstance() {
		return instance;
	}
	/**
	 * Records the activity in both collections and keeps it as mActivity, the most recently added
	 * one.
	 */
	public void addActivity(Activity activity, String activityName) {
		destoryMap.put(activityName, activity);
		mActivity = activity;
		activityList.add(activity);
		if (mRegstetCount == 0) {
			mRegstetCount = 1;
		}
	}
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}
	/**
	 * Finishes every activity in destoryMap; the aty argument is not consulted.
	 */
	public void finishActivity(Activity aty) {
		Set<String> set = destoryMap.keySet();
		for (String key : set) {
			destoryMap.get(key).finish();
		}
	}
	/**
	 * Matches keys by suffix, e.g. name "MainActivity" finishes both "com.x.MainActivity" and
	 * "MainActivity".
	 */
	public void finishActivity(String name) {
		Set<String> set = destoryMap.keySet();
		for (String key : set) {
			if (key.endsWith(name)) {
				destoryMap.get(key).finish();
			}
		}

	}
	/**
	 * Skips activities already finishing; activityList itself is not cleared here.
	 */
	public void exit() {
		try {
			for (Activity activity : activityList) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}

	}
	private static boolean ISDISMISSDIALOGFLAG = false;

	/**
	 * Returns null for a null context, an empty key, absent meta-data or a failed package lookup;
	 * non-string values become strings, e.g. an integer 5 gives "5".
	 */
	public static String getAppMetaData(Context ctx, String key) {
		if (ctx == null || TextUtils.isEmpty(key)) {
			return null;
		}
		String resultData = null;
		try {
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager != null) {
				// 获取ApplicationInfo对象
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),PackageManager.GET_META_DATA);
				if (applicationInfo != null && applicationInfo.metaData != null) {
					Object obj = applicationInfo.metaData.get(key);
					if (obj != null) {
						resultData = obj.toString();
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return resultData;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		TelephonyManager telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);  
		instance = this;
		//初始化七鱼客服
		Unicorn.init(TalveVikApp.this, "YOUR_QIYU_APP_KEY", options(), new UILImageLoader());
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		// The icon ends up at XUANCAIPATH/image/icon_share.png.
		String image_path =
				TalveVikConfig.XUANCAIPATH + "/" + "image";
		Bitmap image = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_share);
		writeImageBitMap(image_path, "icon_share.png", image);
	}

	/**
	 * mkdirs creates the missing parent directories too. A failed write is only logged. An existing
	 * file is overwritten on every launch.
	 */
	private void writeImageBitMap(String path, String name, Bitmap bitImg) {
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File form_image = new File(dirFile, name);

		try {
			form_image.createNewFile();
			OutputStream os = new FileOutputStream(form_image);
			bitImg.compress(Bitmap.CompressFormat.JPEG, 50, os);
			os.flush();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both configs are left at their constructor defaults.
	 */
	private YSFOptions options() {
		YSFOptions options = new YSFOptions();
		options.statusBarNotificationConfig = new StatusBarNotificationConfig();
		options.savePowerConfig = new SavePowerConfig();
		return options;
	}

}
