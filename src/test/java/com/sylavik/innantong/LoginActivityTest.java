/*
 * Drives the login screen through its form and links. Most tests fill phone and password, press
 * submit, and then check the toast, the requests the local server recorded, the values saved in
 * preferences and the shared cookie store. The last test follows the register, forget and back
 * buttons.
 */
package com.sylavik.innantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sylavik.innantong.activity.LoginActivity;
import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;

public class LoginActivityTest extends BaseTest {
	private LoginActivity a;

	@Before
	public void open() {
		a = start(LoginActivity.class, null);
	}

	/**
	 * Both fields are set before every click, so each case replaces the previous case's text.
	 */
	private void submit(String phone, String password) {
		((EditText) a.findViewById(R.id.et_phone)).setText(phone);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		click(a, R.id.btn_submit);
	}

	@Test
	public void badInputToastsAndSendsNothing() throws Exception {
		// Each row is phone, password and the toast expected for it. The rows with a valid phone
		// isolate the two password checks.
		String[][] cases = { { "", "123456", "请输入手机号" }, { "12345678901", "123456", "手机号格式错误" },
				{ "13800000000", "", "请输入密码" }, { "13800000000", "12345", "请输入6-16位密码" } };
		for (String[] c : cases) {
			submit(c[0], c[1]);
			assertEquals(c[2], toast());
		}
		// Settling first makes the empty request list prove that no rejected case reached the
		// server.
		settle();
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void loginStoresUserAndCloses() throws Exception {
		submit("13800000000", "123456");
		await(() -> a.isFinishing());
		assertEquals("登陆成功", toast());
		// The sent password is the same 32-hex-digit value stored under password below, not the
		// typed text.
		assertEquals("app/user/login.do?password=e14fcd72fc01736928c70c08a0328de5&username=13800000000", server.requests.get(0));
		String ticket = PreferenceUtil.readStr(a, "ticket");
		assertEquals("u1", PreferenceUtil.readStr(a, "uid"));
		assertEquals("13800000000", PreferenceUtil.readStr(a, "user_name"));
		assertEquals("e14fcd72fc01736928c70c08a0328de5", PreferenceUtil.readStr(a, "password"));
		assertFalse(ticket.isEmpty());
		// The ticket saved in preferences must also be the first cookie in the shared store.
		assertEquals("ticket=" + ticket, OkHttpClientManager.mPersistentCookieStore.getCookies().get(0).toString());
	}

	@Test
	public void wrongPasswordToastsServerMessage() throws Exception {
		submit("13800000000", "654321");
		await(() -> "用户名或密码错误".equals(toast()));
		// A rejected login leaves the screen open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void noServerToastsNetError() throws Exception {
		// With the server stopped the request fails, and the net_error string is shown.
		server.stop();
		submit("13800000000", "123456");
		await(() -> a.getString(R.string.net_error).equals(toast()));
	}

	@Test
	public void linksAndBack() {
		click(a, R.id.btn_right2);
		assertEquals(".activity.RegActivity", next(a));
		click(a, R.id.btn_forget);
		assertEquals(".activity.ForgetActivity", next(a));
		// btn_left closes the screen rather than starting another one.
		click(a, R.id.btn_left);
		assertTrue(a.isFinishing());
	}
}
