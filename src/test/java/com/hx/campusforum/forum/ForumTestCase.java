package com.hx.campusforum.forum;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import forumstub.ForumServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the forum server's stand-in once for the test run, points the app's server setting at it,
 * and mounts external storage as a phone would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestCase {

	@Before
	public void startStandIn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (System.getProperty("forum.server") == null) {
			File apk = File.createTempFile("zslt", ".apk");
			apk.deleteOnExit();
			byte[] bytes = new byte[20000];
			new Random().nextBytes(bytes);
			FileOutputStream out = new FileOutputStream(apk);
			out.write(bytes);
			out.close();
			ForumServer server = new ForumServer("9.9", apk).start(0);
			System.setProperty("forum.server", "http://127.0.0.1:" + server.port() + "/zsdx2");
			System.setProperty("forum.apk", apk.getPath());
		}
	}

	/** Runs the main looper, advancing the clock, until the condition holds (AsyncTasks run on real threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
			Thread.sleep(5);
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that the given one started last, built and shown as the system would. */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
