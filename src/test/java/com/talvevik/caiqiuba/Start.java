package com.talvevik.caiqiuba;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;

import com.talvevik.caiqiuba.Activity.SplashActivity;

/**
 * The app's start, as a phone runs it: the launcher activity, then each screen it opens. Each
 * screen's class and visible texts are printed and its picture saved under target/screens/.
 * Run it with the README's start command; a first start shows the guide, whose last page's
 * button is tapped as a user would, then the home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		new AppDriver();
		Activity screen = AppDriver.launch(SplashActivity.class, new Intent());
		for (int step = 0; screen != null && step < 5; step++) {
			String name = screen.getClass().getSimpleName();
			System.out.println("== screen " + (step + 1) + ": " + name + "\n" + AppDriver.texts(screen));
			System.out.println("   saved " + AppDriver.save(screen, (step + 1) + "-" + name));
			if (name.equals("GuideActivity")) {
				android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.viewpager);
				pager.setCurrentItem(2);
				AppDriver.settle(500);
				screen.findViewById(R.id.go_tex).performClick();
			}
			Activity next = AppDriver.follow(screen);
			if (next == null && !screen.isFinishing()) {
				break;
			}
			screen = next;
		}
	}
}
