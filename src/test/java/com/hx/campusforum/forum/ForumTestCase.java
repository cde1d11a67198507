package com.hx.campusforum.forum;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.hx.campusforum.R;
import com.hx.campusforum.android.util.HttpUpload;
import com.hx.campusforum.forum.data.Constants;
import com.hx.campusforum.forum.data.MarketHelper;
import com.hx.campusforum.forum.entity.KeyValueMatch;
import com.hx.campusforum.forum.entity.PostInfo;

import forumstub.ForumServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Each test gets a fresh forum server stand-in on 127.0.0.1, at the port that the app's server
 * setting (forum.server) names, and mounted external storage as a phone has it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ForumTestCase {
	static final String MARKET = "二手市场", STUDY = "学习吧";
	static ForumServer server;
	static File apk;

	@Before
	public void startStandIn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int port = 0;
		if (server != null) {
			port = server.port();
			server.stop();
		} else {
			apk = File.createTempFile("zslt", ".apk");
			apk.deleteOnExit();
			byte[] bytes = new byte[20000];
			new Random().nextBytes(bytes);
			Files.write(apk.toPath(), bytes);
		}
		server = new ForumServer("9.9", apk).start(port);
		System.setProperty("forum.server", "http://127.0.0.1:" + server.port() + "/zsdx2");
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

	/** Waits for the activity to start another one, then builds and shows that one as the system would. */
	static Activity next(final Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Registers a user through the app's MarketHelper; returns the user id. */
	static String newUser(String name) {
		KeyValueMatch result = MarketHelper.register(Constants.URL_REGISTER, name, "pw", "pw", name + "昵称", "S1");
		assertTrue(result.getValString(), result.isKey());
		return result.getValString();
	}

	/** Posts through the app's MarketHelper (market when price is given, else study); returns the id. */
	static String newPost(String userId, String title, Float price) {
		PostInfo p = new PostInfo("", "", "", userId, "", "", title, title + "的介绍", false, "", "", "", 0, 0, 0, 0,
				"九成新", "Z", "13800000000", price == null ? 0 : price, MARKET);
		String id = price == null ? MarketHelper.postStudyInfo(Constants.URL_POSTSTUDYINFO, p)
				: MarketHelper.postMarketInfo(Constants.URL_POSTMARKETINFO, p);
		assertNotNull(id);
		return id;
	}

	/** A post as the detail screen loads it, through the app's MarketHelper (reqtype T market, Z study). */
	static PostInfo detail(String id, String reqtype) {
		PostInfo info = new PostInfo();
		info.setIdStr(id);
		MarketHelper.getMarketInfoDetailList(Constants.URL_INFODETAIL, info, reqtype);
		return info;
	}

	/** Attaches a file to a post through the app's HttpUpload. */
	static void attach(String postId, File file) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fileName", file.getName());
		params.put("productId", postId);
		params.put("fileType", file.getName().endsWith(".png") ? "P" : "T");
		assertTrue(HttpUpload.uploadFile(Constants.URL_FILEUPLOAD, file.getPath(), params).contains("S000"));
	}

	/** A real PNG of the given size in the app's cache. */
	static File png(String name, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.MAGENTA);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		byte[] data = readAll(in);
		in.close();
		return data;
	}

	static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Logs in through the login screen, launched from the campus portal with this forum and school. */
	static Activity logIn(String name, String forum) throws Exception {
		LoginActivity login = start(LoginActivity.class,
				new Intent().putExtra("categoryID", forum).putExtra("schoolId", "S1"));
		type(login, R.id.et_acc, name);
		type(login, R.id.et_pwd, "pw");
		login.findViewById(R.id.btn_login).performClick();
		return next(login);
	}

	/** The posts a forum list shows (its adapter wraps the refresh header and load-more footer). */
	static PostInfo[] rows(ListView list) {
		android.widget.ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		PostInfo[] rows = new PostInfo[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (PostInfo) adapter.getItem(i);
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass();; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}
}
