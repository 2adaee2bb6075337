package com.sylavik.innantong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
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

	protected void await(Callable<Boolean> done) throws Exception {
		assertTrue("timed out; requests " + server.requests + ", last toast " + toast(), idleUntil(done));
	}

	/** Lets replies in flight arrive and be handled. */
	protected static void settle() throws Exception {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void login() throws Exception {
		login("13800000000");
	}

	/** Logs a seed user in as LoginActivity does: stored uid and ticket, ticket cookie. */
	protected void login(String phone) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl()
				+ "/inNantong/app/user/login.do").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("username=" + phone + "&password=e10adc3949ba59abbe56e057f20f883e").getBytes());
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

	/** Runs the main looper past pending frames, so that changed lists are laid out again. */
	protected static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/** Scrolls a ScrollView to the end of its laid-out content. */
	protected static void scrollToEnd(View scroll) {
		layout();
		scroll.scrollTo(0, 100000);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** A pull (down: at the top, to refresh; up: at the end, to load more) on a SwipeRefreshLayout. */
	protected static void pull(View v, boolean down) {
		long t = android.os.SystemClock.uptimeMillis();
		float from = down ? 20 : 300, to = down ? 300 : 20;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, to, 0));
	}

	/** The requests the server had to a path, as "path?k=v&..." */
	protected List<String> requests(String path) {
		List<String> out = new java.util.ArrayList<String>();
		synchronized (server.requests) {
			for (String r : server.requests) if (r.startsWith(path + "?")) out.add(r);
		}
		return out;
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
