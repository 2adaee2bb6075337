/*
 * Tests the user tab of MainHolderActivity: the profile shown and what is stored from it, a resume
 * status that differs between two seed users, the stored profile kept after a failed reply, and
 * the screen each entry opens. open logs in with the given phone, opens the tab and waits for the
 * expected name.
 */
package com.sylavik.innantong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylavik.innantong.activity.MainHolderActivity;
import com.sylavik.innantong.activity.SingleWebviewActivity;
import com.sylavik.innantong.util.PreferenceUtil;

import org.junit.Test;

public class Fragment3Test extends BaseTest {
	private MainHolderActivity a;

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void open(String phone, String name) throws Exception {
		login(phone);
		a = start(MainHolderActivity.class, null);
		click(a, R.id.btn3);
		await(() -> name.equals(text(R.id.tv_name)));
	}

	@Test
	public void showsAndStoresTheUserThenShowsStoredOnFailure() throws Exception {
		open("13800000000", "南通小王");
		// Button texts are matched exactly, including the four spaces before each count.
		assertEquals("积分    120|收藏    1|优惠券    2|已完善", text(R.id.btn_score) + "|" + text(R.id.btn_col) + "|"
				+ text(R.id.btn_free) + "|" + text(R.id.tv_resume_status));
		// Profile fields are written to preferences; the head image url is stored empty, hence the
		// trailing space.
		assertEquals("南通小王 120 ", PreferenceUtil.readStr(a, "nick_name") + " " + PreferenceUtil.readInt(a, "user_score") + " "
				+ PreferenceUtil.readStr(a, "head_img_url"));
		server.overrides.put("app/user/getUserInfo.do", "{\"status\":0,\"showMessage\":\"用户不存在\"}");
		// Leaving the tab and returning fetches the user again; settle lets the first switch
		// finish before the return.
		click(a, R.id.btn1);
		settle();
		click(a, R.id.btn3);
		await(() -> "用户不存在".equals(toast()));
		// The failure toast shows, but name and score stay the ones stored earlier.
		assertEquals("南通小王 积分    120", text(R.id.tv_name) + " " + text(R.id.btn_score));
	}

	@Test
	public void unfinishedResume() throws Exception {
		open("13900000000", "濠河小李");
		assertEquals("待完善", text(R.id.tv_resume_status));
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		open("13800000000", "南通小王");
		// Each entry holds the view to click, the activity name without its Activity suffix, and
		// the expected defaut_position extra, or -1 when the intent sets isGroup.
		Object[][] entries = { { R.id.btn_order1, "MyOrder", 1 }, { R.id.btn_order2, "MyOrder", 2 }, { R.id.btn_order3, "MyOrder", 3 },
				{ R.id.btn_order4, "MyOrder", 0 }, { R.id.lin7, "MyOrder", -1 }, { R.id.img_head, "UserInfoEdit", 0 },
				{ R.id.lin1, "AddressList", 0 }, { R.id.lin2, "MyReserveList", 0 }, { R.id.lin4, "MyComment", 0 },
				{ R.id.lin5, "MyResumeEdit", 0 }, { R.id.lin6, "MyMessage", 0 }, { R.id.btn_col, "MyCollect", 0 },
				{ R.id.btn_score, "ScoreShopScoreRecord", 0 } };
		for (Object[] e : entries) {
			click(a, (Integer) e[0]);
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(".activity." + e[1] + "Activity", i.getComponent().getShortClassName());
			assertEquals(e[2], i.getBooleanExtra("isGroup", false) ? -1 : i.getIntExtra("defaut_position", 0));
		}
		click(a, R.id.btn_mark);
		SingleWebviewActivity web = start(SingleWebviewActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("每日签到", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		// The sign-in entry opens the shared web activity on the back end's sign page.
		assertEquals(server.baseUrl() + "/inNantong/app/mallScore/gotoSignPage.do", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
