package com.talvevik.caiqiuba;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talvevik.caiqiuba.Activity.RegistActivity;
import com.talvevik.caiqiuba.util.IflySetting;

import com.talvevik.caiqiuba.server.ApiServer;

/** Runs the app as the phone does: the backend stand-in, then activities as the app starts them. */
public class AppDriver {
	public final ApiServer server = ApiServer.start();

	/** Each test's app starts with its own settings, as a newly installed app does. */
	public AppDriver() {
		try {
			java.lang.reflect.Field instance = IflySetting.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		IflySetting.createInstance(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper, and the app's own background threads, for about the given time. */
	public static void settle(long millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + millis;
		do {
			looper.idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle(1500);
		return activity;
	}

	/** Launches the activity that the given one started last, or null when it started none. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return launch(cls, next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Registers a new user through the app's own register screen (the code comes from the
	 * stand-in's SMS log), which then logs the user in; returns that screen.
	 */
	public RegistActivity register(String phone, String password) {
		RegistActivity regist = launch(RegistActivity.class, new Intent());
		((EditText) regist.findViewById(R.id.phone_edit)).setText(phone);
		regist.findViewById(R.id.code_button).performClick();
		for (int i = 0; i < 50 && !server.smsCodes.containsKey(phone); i++) {
			settle(200);
		}
		((EditText) regist.findViewById(R.id.edit_code)).setText(server.smsCodes.get(phone));
		((EditText) regist.findViewById(R.id.psw_edit)).setText(password);
		((CheckBox) regist.findViewById(R.id.agreee_box)).setChecked(true);
		regist.findViewById(R.id.regist_tex).performClick();
		for (int i = 0; i < 50 && IflySetting.getInstance().getString("USERTOKEN", "").isEmpty(); i++) {
			settle(200);
		}
		settle(500);
		// As the host does when the screen goes: its countdown stops, so it can't tick into a later test.
		new Instrumentation().callActivityOnDestroy(regist);
		return regist;
	}

	/** The texts a user sees on the screen, one per line. */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t == null || t.length() == 0) {
				t = ((TextView) v).getHint();
			}
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Saves the screen as target/screens/NAME.png (needs native graphics). */
	public static File save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
