/*
 * Runs the app's start-up path: the splash, the guide on a first run, then the home, asserting
 * which activity follows which through AppDriver.launch and follow. Each test makes a new
 * AppDriver first. The Guid flag in the preferences decides whether the guide appears, and the
 * SPLASH setting records where the fetched splash image was saved.
 */
package com.talvevik.caiqiuba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talvevik.caiqiuba.Activity.GuideActivity;
import com.talvevik.caiqiuba.Activity.MainActivity;
import com.talvevik.caiqiuba.Activity.SplashActivity;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.TalveVikConfig;

/** The app's start: Splash, the guide on a first run, then the home with its banner and popups. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartShowsTheGuideThenTheHome() {
		new AppDriver();
		// the application wrote the share icon, though its folder did not exist yet
		assertTrue(new File(TalveVikConfig.XUANCAIPATH + "/image/icon_share.png").length() > 0);
		Activity splash = AppDriver.launch(SplashActivity.class, new Intent());
		Activity guide = AppDriver.follow(splash);
		assertTrue(guide instanceof GuideActivity);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		// The test moves to page 2 and taps go_tex there; the guide then returns to the splash,
		// which goes on to the home.
		AppDriver.settle(200);
		guide.findViewById(R.id.go_tex).performClick();
		Activity again = AppDriver.follow(guide);
		assertTrue(again instanceof SplashActivity);
		Activity main = AppDriver.follow(again);
		assertTrue(main instanceof MainActivity);
		// The home must be opened with the name extra 4.
		assertEquals(4, main.getIntent().getIntExtra("name", 0));
	}

	@Test
	public void laterStartGoesHomeAndKeepsTheSplashImage() {
		AppDriver driver = new AppDriver();
		// Guid set to true marks the guide as seen, so the splash goes straight to the home;
		// commit() writes it before the splash reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("Guid", 0).edit().putBoolean("Guid", true).commit();
		Activity splash = AppDriver.launch(SplashActivity.class, new Intent());
		assertTrue(AppDriver.follow(splash) instanceof MainActivity);
		// The splash image must have been fetched from base/getSplashScreen.do and saved to a
		// non-empty file whose path is stored under SPLASH.
		String stored = IflySetting.getInstance().getString("SPLASH");
		assertTrue(stored != null && new File(stored).length() > 0);
		assertTrue(driver.server.paths.contains("base/getSplashScreen.do"));
	}

	@Test
	public void homeShowsTheBannerAndAHomePopup() {
		new AppDriver();
		// The home is launched on its own with name 4 and NeedSync; a banner with children and a
		// showing popup are expected.
		Intent intent = new Intent().putExtra("name", 4).putExtra("NeedSync", true);
		MainActivity main = AppDriver.launch(MainActivity.class, intent);
		assertTrue(((LinearLayout) main.findViewById(R.id.banner_le)).getChildCount() > 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup != null && popup.isShowing());
	}
}
