/*
 * Drives the side menu's personal-data and settings screens end to end under Robolectric, against
 * the AppDriver's server. It checks both what the screens show and what the server's user record
 * holds. Each test starts with menu(), which registers a fresh phone number (or runs the splash
 * for a logged-out start) and leaves the home's side menu open in the home field. row() and back()
 * then move between the home and a screen it starts, and refresh() pulls the menu to reload the
 * account. Helpers read switch state from backgrounds, fetch the latest popup, write solid-colour
 * pictures for camera and crop results, and rewrite the app's reported version name.
 */
package com.talvevik.caiqiuba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;
import com.talvevik.caiqiuba.Activity.BettingActivity;
import com.talvevik.caiqiuba.Activity.DrawMoneyActivity;
import com.talvevik.caiqiuba.Activity.LoginActivity;
import com.talvevik.caiqiuba.Activity.MainActivity;
import com.talvevik.caiqiuba.Activity.PayMoneyWebActivity;
import com.talvevik.caiqiuba.Activity.PersonalDataActivity;
import com.talvevik.caiqiuba.Activity.PhotoCQBActivity;
import com.talvevik.caiqiuba.Activity.SettingActivity;
import com.talvevik.caiqiuba.Activity.SplashActivity;
import com.talvevik.caiqiuba.util.FileUtil;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.TalveVikConfig;
import com.talvevik.caiqiuba.view.PullToRefreshView;
import com.talvevik.caiqiuba.view.UpdatePopupWindow;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/** The side menu's personal data and settings: nickname, avatar, switches, update, cache, sharing, service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * JUnit builds a new instance for every test method, so each test gets its own AppDriver;
	 * tests read users back through driver.server.
	 */
	private final AppDriver driver = new AppDriver();
	/**
	 * Controller of the home built by menu(); row(), back() and refresh() all act on it, so menu()
	 * must run first in every test.
	 */
	private ActivityController<MainActivity> home;

	/** The host's media store as far as a camera intent needs it: a file scanned keeps its own uri. */
	public static class MediaStoreStandIn extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Queries, inserts, deletes and updates do nothing: they return null cursors and uris and
		 * zero rows, so only call() carries data.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The home with its side menu open: for a new user (registered and logged in) when phone is
	 * given, else as on a first start, where the splash clears any login.
	 */
	private MainActivity menu(String phone) {
		// A null phone takes the logged-out path; otherwise the user is registered with the same
		// fixed password in every test.
		if (phone != null) {
			driver.register(phone, "abc123");
			// settings of an earlier test stay in the process: wait for this user's login
			for (int i = 0; i < 50 && !phone.equals(IflySetting.getInstance().getString("userPhone")); i++) {
				// At most 50 waits of 200 ms, about 10 seconds, after which the method goes on
				// even if the stored phone still differs.
				AppDriver.settle(200);
			}
		} else {
			// Running the splash as on a first start leaves the menu in its logged-out state.
			AppDriver.launch(SplashActivity.class, new Intent());
		}
		// setup() runs create, start and resume; the settle lets the home's startup work run
		// before the top view is tapped to open the menu.
		home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		AppDriver.settle(500);
		home.get().findViewById(R.id.top_view).performClick();
		return home.get();
	}

	/** Taps a menu row and opens the screen it starts. */
	private Activity row(int id) {
		home.get().findViewById(id).performClick();
		// follow() returns the screen the tap started, which the caller checks or casts; the
		// home's controller stays underneath.
		return AppDriver.follow(home.get());
	}

	/** Back on the home, as when the screen on top has closed. */
	private void back() {
		// Pausing and resuming the home reruns its resume, where the tests expect the menu to show
		// changed data such as a new nickname or avatar.
		home.pause().resume();
		AppDriver.settle(300);
	}

	/** Pulls the side menu down, which reloads the account from the server. */
	private void refresh() {
		PullToRefreshView pull = (PullToRefreshView) home.get().findViewById(R.id.main_pull_refresh_view);
		// A press at y 0, a drag to y 2000 and a release: the drag is far enough to start the
		// view's reload, and the 1500 ms settle gives the account request time to return.
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 2000, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 2000, 0));
		AppDriver.settle(1500);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean on(Activity a, int id) {
		// A switch counts as on only when its background was inflated from set_check_true; any
		// other drawable reads as off.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.set_check_true;
	}

	private static PopupWindow popup() {
		// The most recent popup the application has recorded, or null if none was shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void tap(PopupWindow popup, int id) {
		// Looks the id up in the popup's own content view, because popup rows are not in the
		// activity's view tree.
		popup.getContentView().findViewById(id).performClick();
		AppDriver.settle(300);
	}

	/** Writes a square picture of one colour to the file of uri, as a camera or crop app does. */
	private static File picture(Uri uri, int color) throws Exception {
		// A 300×300 picture of one colour, saved as PNG so the bytes read back unchanged; the
		// lossless PNG encoder ignores the quality of 100.
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(uri.getPath());
		// The parent folder may not exist yet; mkdirs creates it and does nothing if it already
		// exists.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static int centre(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Samples the middle pixel, (150, 150) for a 300-pixel picture, so scaling that keeps a
		// solid colour still yields that colour.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static void version(String name) {
		// Rewrites versionName in Robolectric's package info for this app, so the update check
		// sees name as the installed version until it is changed again.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = name;
	}

	@Test
	public void nicknameIsSavedAndShownInTheMenu() {
		// Each test uses its own phone number, so its server user never collides with another
		// test's.
		menu("13911000001");
		Activity personal = row(R.id.user_icon);
		assertTrue(personal instanceof PersonalDataActivity);
		((EditText) personal.findViewById(R.id.nick_tex)).setText("球迷小王");
		// confirm_tex submits the nickname; the test expects a success toast, the screen finishing
		// and the server record updated, all before the menu is resumed.
		personal.findViewById(R.id.confirm_tex).performClick();
		AppDriver.settle(1500);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(personal.isFinishing());
		assertEquals("球迷小王", driver.server.user("13911000001").nickName);
		// back() resumes the home so that the menu re-reads the new nickname.
		back();
		assertEquals("球迷小王", text(home.get(), R.id.user_name));
	}

	@Test
	public void cameraPhotoIsCroppedUploadedAndShownAsTheAvatar() throws Exception {
		menu("13911000002");
		// Registers MediaStoreStandIn under the media store authority before the camera is used,
		// so media store calls during the camera flow get a file uri back.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		home.get().findViewById(R.id.user_icon).performClick();
		// Unlike with row(), the personal screen gets its own controller here, so it can be paused
		// and resumed later to reload the avatar.
		ActivityController<PersonalDataActivity> personal = Robolectric
				.buildActivity(PersonalDataActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
		personal.get().findViewById(R.id.user_img).performClick();
		Activity photo = AppDriver.follow(personal.get());
		assertTrue(photo instanceof PhotoCQBActivity);

		photo.findViewById(R.id.photographView).performClick();
		IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The test acts as the camera: it writes a red picture to the uri the app passed in
		// EXTRA_OUTPUT, then returns RESULT_OK with no data intent.
		File shot = picture((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.RED);
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// A successful capture must lead straight to a crop request whose input is the captured
		// file; its output uri is another file the test fills.
		IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(shot), crop.intent.getData());
		File avatar = picture((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.RED);
		shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, null);
		AppDriver.settle(1500);
		assertTrue(photo.isFinishing());

		// the server keeps the uploaded picture as the user's avatar and serves it
		InputStream served = new URL(driver.server.user("13911000002").userImage).openStream();
		// The served bytes must equal the crop output file byte for byte; readAllBytes on a stream
		// needs Java 9 or later.
		assertTrue(Arrays.equals(Files.readAllBytes(avatar.toPath()), served.readAllBytes()));
		served.close();
		// Resuming the personal screen and then the home checks both places that show the avatar:
		// each must be red at its centre.
		personal.pause().resume();
		assertEquals(Color.RED, centre((ImageView) personal.get().findViewById(R.id.user_img)));
		back();
		assertEquals(Color.RED, centre((ImageView) home.get().findViewById(R.id.user_icon)));
	}

	@Test
	public void aGalleryPhotoIsCroppedFromItsFile() throws Exception {
		menu("13911000003");
		// The photo screen is launched on its own here, with no personal screen in front of it.
		Activity photo = AppDriver.launch(PhotoCQBActivity.class, new Intent());
		photo.findViewById(R.id.photoalbumView).performClick();
		IntentForResult gallery = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The picked picture lives under the app's folder and is handed back as a file uri in the
		// result's data.
		File picked = picture(Uri.fromFile(new File(TalveVikConfig.CAIQIUBAPATH, "picked.png")), Color.BLUE);
		shadowOf(photo).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
		// A crop that starts from a gallery pick uses request code 1991, and its input is the
		// picked file itself.
		assertEquals(1991, crop.requestCode);
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
	}

	@Test
	public void winNoticeSwitchIsSavedAndShownAfterARefresh() {
		menu("13911000004");
		Activity setting = row(R.id.setting_le);
		// A new user's win notice switch starts on; one tap turns it off, and the server's notices
		// must then contain 0.
		assertTrue(on(setting, R.id.win_box));
		setting.findViewById(R.id.win_box).performClick();
		AppDriver.settle(1500);
		assertFalse(on(setting, R.id.win_box));
		assertTrue(driver.server.user("13911000004").notices.contains(0));
		setting.finish();
		back();
		// After settings is finished and the home resumed, refresh() reloads the account, so the
		// reopened settings read the switch from the server's data.
		refresh();
		assertFalse(on(row(R.id.setting_le), R.id.win_box));
	}

	@Test
	public void doNotDisturbIsSavedAndShownAgain() {
		menu("13911000005");
		Activity setting = row(R.id.setting_le);
		// A new user's defaults: quiet hours from 23:00 to 08:00, with the switch off.
		assertEquals("23:00", text(setting, R.id.begintime_tex));
		assertEquals("08:00", text(setting, R.id.endtime_tex));
		assertFalse(on(setting, R.id.time_box));
		setting.findViewById(R.id.time_box).performClick();
		AppDriver.settle(1500);
		assertTrue(on(setting, R.id.time_box));
		// The server keeps noDisturb as a string, "1" for on.
		assertEquals("1", driver.server.user("13911000005").noDisturb);
		setting.finish();
		back();
		// Reopened without a refresh, settings still show the switch on.
		assertTrue(on(row(R.id.setting_le), R.id.time_box));
	}

	@Test
	public void doNotDisturbTurnedOnThenOffIsOffAtTheServer() {
		menu("13911000006");
		Activity setting = row(R.id.setting_le);
		setting.findViewById(R.id.time_box).performClick();
		AppDriver.settle(1500);
		// The second tap turns the switch back off; the server must then hold "0" rather than the
		// earlier "1".
		setting.findViewById(R.id.time_box).performClick();
		AppDriver.settle(1500);
		assertFalse(on(setting, R.id.time_box));
		assertEquals("0", driver.server.user("13911000006").noDisturb);
	}

	@Test
	public void loggedOutSettingsHideTheSwitchesAndAskForALogin() {
		menu(null);
		Activity setting = row(R.id.setting_le);
		// Logged out, both switch rows are hidden, yet a tap on the quiet-hours switch still
		// reacts, with a login toast and a start of LoginActivity.
		assertEquals(View.GONE, setting.findViewById(R.id.win_re).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.notice_re).getVisibility());
		setting.findViewById(R.id.time_box).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateShowsItsNotesDownloadsAndAsksToInstall() throws Exception {
		menu("13911000007");
		Activity setting = row(R.id.setting_le);
		// the app's folder, there since the start; the test runner gives each test its own storage
		new File(UpdatePopupWindow.rootDirectry).getParentFile().mkdirs();
		// The update row asks the server for its version; the 1500 ms settle lets the reply arrive
		// and the UpdatePopupWindow open.
		setting.findViewById(R.id.update_re).performClick();
		AppDriver.settle(1500);
		PopupWindow update = popup();
		assertTrue(update instanceof UpdatePopupWindow && update.isShowing());
		View view = update.getContentView();
		assertEquals("1.新增比分直播提醒\n2.优化跟单流程\n3.修复已知问题", ((TextView) view.findViewById(R.id.updatemsg)).getText().toString());
		// The cancel view is visible for this optional update, unlike the forced update in the
		// next test, where it is gone.
		assertEquals(View.VISIBLE, view.findViewById(R.id.cancle).getVisibility());
		// Tapping update downloads TalveVik.apk into rootDirectry; the test expects its size to
		// equal stubs/server/image.png.
		tap(update, R.id.update_re_b);
		AppDriver.settle(2000);
		File apk = new File(UpdatePopupWindow.rootDirectry, "TalveVik.apk");
		assertEquals(Files.size(new File("stubs/server/image.png").toPath()), apk.length());
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.download_progressbar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Progress must equal both the file length and the bar's max, so the download is counted
		// in bytes and complete.
		assertEquals(apk.length(), progress.getProgress());
		assertEquals(progress.getMax(), progress.getProgress());
		// Once the download ends, the screen starts a view intent on the file with the
		// package-archive MIME type, which asks the system to install it.
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
	}

	@Test
	public void theLatestVersionSaysSoAndRefusingAForcedUpdateClosesSettings() {
		menu("13911000008");
		// With the installed version set to 1.1.0, the check reports no update: a toast and no
		// popup.
		version("1.1.0");
		Activity setting = row(R.id.setting_le);
		setting.findViewById(R.id.update_re).performClick();
		AppDriver.settle(1500);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertTrue(popup() == null);

		// Version 0.9 brings a forced update: the cancel view is gone, and refusing both dismisses
		// the popup and finishes settings.
		version("0.9");
		setting.findViewById(R.id.update_re).performClick();
		AppDriver.settle(1500);
		PopupWindow forced = popup();
		assertTrue(forced.isShowing());
		assertEquals(View.GONE, forced.getContentView().findViewById(R.id.cancle).getVisibility());
		tap(forced, R.id.refuse_re);
		assertFalse(forced.isShowing());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void clearingTheCacheEmptiesItsFolders() throws Exception {
		menu("13911000009");
		// A 4096-byte file of zeros in the app's folder gives the cache a known non-zero size
		// before settings reads it.
		File cache = new File(TalveVikConfig.CAIQIUBAPATH, "old.json");
		cache.getParentFile().mkdirs();
		Files.write(cache.toPath(), new byte[4096]);
		Activity setting = row(R.id.setting_le);
		String before = text(setting, R.id.file_tex);
		// The clear happens within the tap itself: no settle comes before the checks that the file
		// is gone and the image folder is empty.
		setting.findViewById(R.id.file_re).performClick();
		assertFalse(cache.exists());
		assertEquals(0, new File(TalveVikConfig.CAIQIUBAIMAGEPATH).list().length);
		// The shown size must change, and must equal FileUtil's size for XUANCAIPATH computed
		// after the clear.
		assertNotEquals(before, text(setting, R.id.file_tex));
		assertEquals(FileUtil.getAutoFileOrFilesSize(TalveVikConfig.XUANCAIPATH), text(setting, R.id.file_tex));
		PopupWindow cleared = popup();
		assertTrue(cleared.isShowing());
		tap(cleared, R.id.close_tex);
		assertFalse(cleared.isShowing());
	}

	@Test
	public void theAppIsSharedByQqWechatAndSms() {
		menu("13911000010");
		Activity setting = row(R.id.setting_le);
		setting.findViewById(R.id.share_re).performClick();
		// The test keeps this first popup reference and taps through it after each later share_re
		// click.
		PopupWindow share = popup();
		assertTrue(share.isShowing());
		tap(share, R.id.qq_le);
		assertFalse(share.isShowing());
		// Tencent.lastShare and WXAPIFactory.lastReq hold the last request the app sent, which the
		// test reads back.
		assertEquals("大数据支撑，红单更简单", Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_TITLE));
		assertTrue(new File(Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL)).length() > 0);

		setting.findViewById(R.id.share_re).performClick();
		tap(share, R.id.weiixn_le);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("大数据支撑，红单更简单", req.message.title);
		// The WeChat share goes to the chat scene and links to the download page.
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/pages/download.html"));

		setting.findViewById(R.id.share_re).performClick();
		tap(share, R.id.msg_le);
		IntentForResult sms = shadowOf(setting).getNextStartedActivityForResult();
		// Sharing by SMS starts an activity for result with request code 1002 on smsto:, with the
		// download link at the end of the body.
		assertEquals(1002, sms.requestCode);
		assertEquals("smsto:", sms.intent.getDataString());
		assertTrue(sms.intent.getStringExtra("sms_body").endsWith("/pages/download.html"));
	}

	@Test
	public void customerServiceOpensFromItsFourScreens() {
		menu("13911000011");
		// Marking the user verified on the server and then refreshing makes the menu's withdrawal
		// row open DrawMoneyActivity.
		driver.server.user("13911000011").isAuthentication = 1;
		refresh();
		// The array is filled in order: settings, recharge and withdrawal from menu rows, then
		// index 3 from the home's win_img.
		Activity[] screens = { row(R.id.setting_le), row(R.id.pay_le), row(R.id.draw_le), null };
		home.get().findViewById(R.id.win_img).performClick();
		screens[3] = AppDriver.follow(home.get());
		assertTrue(screens[1] instanceof PayMoneyWebActivity && screens[2] instanceof DrawMoneyActivity
				&& screens[3] instanceof BettingActivity);
		for (Activity screen : screens) {
			// Clearing lastTitle and userInfo first means each screen's own tap must set them; an
			// earlier screen's values cannot pass the check.
			Unicorn.lastTitle = null;
			Unicorn.userInfo = null;
			// Each screen has its own entry point: a row in settings, a message button plus a
			// popup item on the betting screen, and a service icon elsewhere.
			if (screen instanceof SettingActivity) {
				screen.findViewById(R.id.onlineservice_re).performClick();
			} else if (screen instanceof BettingActivity) {
				screen.findViewById(R.id.msg).performClick();
				tap(popup(), R.id.advice_tex);
			} else {
				screen.findViewById(R.id.service_img).performClick();
			}
			// The simple class name is the assertion message, so a failure names the screen.
			assertEquals(screen.getClass().getSimpleName(), "猜球吧小编", Unicorn.lastTitle);
			assertEquals("13911000011", Unicorn.userInfo.userId);
			String data = Unicorn.userInfo.data;
			assertTrue(data, data.contains("\"label\":\"账号\", \"value\":\"13911000011\"") && !data.contains("2015-"));
		}
	}
}
