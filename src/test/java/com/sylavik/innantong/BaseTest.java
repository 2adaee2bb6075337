package com.sylavik.innantong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.server.Backend;
import com.sylavik.innantong.util.Constant;
import com.sylavik.innantong.util.PreferenceUtil;

import java.net.HttpCookie;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each test gets a fresh back-end replacement, with the app's address setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTest {
	protected Backend server;

	@Before
	public void startServer() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		server = Backend.start();
		System.setProperty("innantong.server", server.baseUrl());
		Constant.locationCity = "";
		Constant.gpsX = "";
		Constant.gpsY = "";
		Constant.commodity_classify_list = "";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds (10 s at most). */
	public static boolean idleUntil(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return true;
			if (System.currentTimeMillis() > deadline) return false;
			Thread.sleep(10);
		}
	}

	public static void await(Callable<Boolean> done) throws Exception {
		assertTrue("timed out", idleUntil(done));
	}

	/** Waits until the server has had n requests and their replies are handled. */
	protected void awaitRequests(final int n) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests.size() >= n;
			}
		});
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs user 13800000000 in as LoginActivity does: stored uid and ticket, ticket cookie. */
	protected void login() throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl()
				+ "/inNantong/app/user/login.do").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("username=13800000000&password=e10adc3949ba59abbe56e057f20f883e".getBytes());
		com.google.gson.JsonObject data = new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(
				c.getInputStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("data");
		server.requests.clear();
		String ticket = data.get("ticket").getAsString();
		PreferenceUtil.writeStr(RuntimeEnvironment.getApplication(), "uid", data.get("userid").getAsString());
		PreferenceUtil.writeStr(RuntimeEnvironment.getApplication(), "ticket", ticket);
		OkHttpClientManager.getInstance(RuntimeEnvironment.getApplication());
		OkHttpClientManager.mPersistentCookieStore.add(null, new HttpCookie("ticket", ticket));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The class name of the next activity the given one started (null: none). */
	protected static String next(Activity activity) {
		Intent i = shadowOf(activity).getNextStartedActivity();
		return i == null ? null : i.getComponent().getShortClassName();
	}

	/** Texts of the shown TextViews under v. */
	public static void shownTexts(View v, List<String> out) {
		if (!v.isShown()) return;
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shownTexts(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
