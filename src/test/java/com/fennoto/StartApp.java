package com.fennoto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: brings up the stand-in servers, launches the app's launcher screen and
 * prints each text it shows on its own line.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.startServers();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		List<String> texts = TestSupport.texts(activity);
		for (String text : texts) {
			System.out.println(text);
		}
		// the market login shows its OK button
		assertTrue(texts.toString(), texts.contains("登录"));
	}
}
