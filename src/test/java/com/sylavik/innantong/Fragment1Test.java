/*
 * Exercises the home screen of MainHolderActivity against the back-end replacement. It covers the
 * three home lists and their requests, pull-to-refresh, taps on rows, the menu grid and buttons,
 * the login-gated lottery entry, the search box, and the toasts for failed replies and a stopped
 * server. home starts the activity and waits for three rows in each list. Every test except
 * failedRepliesToast starts from home.
 */
package com.sylavik.innantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavik.innantong.activity.MainHolderActivity;
import com.sylavik.innantong.activity.SearchGridActivity;
import com.sylavik.innantong.activity.SingleWebviewActivity;
import com.sylavik.innantong.search.CommoditySearchManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class Fragment1Test extends BaseTest {

	private MainHolderActivity home() throws Exception {
		MainHolderActivity a = start(MainHolderActivity.class, null);
		// The wait covers all three first replies, so later checks of server.requests see one
		// request per list.
		await(() -> MainHolderActivityTest.count(a, R.id.panic_listview) == 3 && MainHolderActivityTest.count(a, R.id.vs_listview) == 3
				&& MainHolderActivityTest.count(a, R.id.listview) == 3);
		return a;
	}

	/** A finger tap at the middle of a list's child. */
	private static void tap(AdapterView<?> list, int position) {
		// getChildAt indexes visible children, so position is only right while the list is
		// unscrolled.
		View child = list.getChildAt(position);
		float x = (child.getLeft() + child.getRight()) / 2f, y = (child.getTop() + child.getBottom()) / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A real down/up pair at the child's centre goes through the list's touch handling, unlike
		// the performItemClick calls used for the other lists.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void listsLoadWithTheirFiltersAndPullReloadsThem() throws Exception {
		MainHolderActivity a = home();
		assertEquals("app/hotSpots/getHotSpotsListByPage.do?isIndex=1&page=1&pageSize=8", requests("app/hotSpots/getHotSpotsListByPage.do").get(0));
		assertEquals("app/goods/getPreferentialGoodList.do?page=1&pageSize=3", requests("app/goods/getPreferentialGoodList.do").get(0));
		assertEquals("app/oto/otoShopList.do?flag=0_0&isIndex=1&page=1&pageSize=3", requests("app/oto/otoShopList.do").get(0));
		// A pull-down reloads all three lists, so the request log grows from three to six.
		pull(a.findViewById(R.id.swipe_container), true);
		await(() -> server.requests.size() == 6);
	}

	@Test
	public void tapsOpenTheirScreens() throws Exception {
		MainHolderActivity a = home();
		tap((AdapterView<?>) a.findViewById(R.id.panic_listview), 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		// Row 1 of the first list must carry both the mdf and id extras of its good.
		assertEquals("m6 g6", i.getStringExtra("mdf") + " " + i.getStringExtra("id"));
		tap((AdapterView<?>) a.findViewById(R.id.vs_listview), 2);
		assertEquals("s3", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
		AdapterView<?> shops = (AdapterView<?>) a.findViewById(R.id.listview);
		shops.performItemClick(shops.getChildAt(0), 0, 0);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(".activity.LifeShopDetailActivity l1", i.getComponent().getShortClassName() + " " + i.getStringExtra("id"));
		// Grid positions map in order to these activity names; only position 4, the goods list,
		// gets an empty classifyId extra.
		String[] menu = { "LifeShop", "Group", "HotInfoList", "TourismList", "CommodityList", "HouseInfoList", "WorkList", "ScoreShop" };
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gridview_menu);
		for (int p = 0; p < 8; p++) {
			grid.performItemClick(grid.getChildAt(p), p, p);
			i = shadowOf(a).getNextStartedActivity();
			assertEquals(".activity." + menu[p] + "Activity", i.getComponent().getShortClassName());
			assertEquals(p == 4 ? "" : null, i.getStringExtra("classifyId"));
		}
		click(a, R.id.btn_menu2);
		assertEquals(".activity.ToolsListActivity", next(a));
	}

	@Test
	public void lotteryNeedsLoginThenOpensItsPage() throws Exception {
		MainHolderActivity a = home();
		click(a, R.id.btn_menu1);
		// Logged out, the first button only toasts and opens LoginActivity; after login() stores
		// uid and ticket, the same click opens the lottery page.
		assertEquals("请先登录", toast());
		assertEquals(".activity.LoginActivity", next(a));
		login();
		click(a, R.id.btn_menu1);
		// Robolectric only records started intents, so the web activity is started by hand from
		// the recorded one.
		SingleWebviewActivity web = start(SingleWebviewActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("每日抽奖", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(server.baseUrl() + "/inNantong/app/lottery/turntable.do", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void searchOpensMatchingGoods() throws Exception {
		MainHolderActivity a = home();
		EditText et = (EditText) a.findViewById(R.id.et_search);
		// An empty search is refused with a toast; a real one clears the box and passes the search
		// manager's class name and the keyword to SearchGridActivity.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入商品名称", toast());
		et.setText("蓝印花布");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("", et.getText().toString());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(CommoditySearchManager.class.getName() + " 蓝印花布", i.getStringExtra("bean") + " " + i.getStringExtra("keyword"));
		SearchGridActivity s = start(SearchGridActivity.class, i);
		await(() -> MainHolderActivityTest.count(s, R.id.gridview_shop) == 3);
	}

	@Test
	public void failedRepliesToast() throws Exception {
		// A status-0 reply has its showMessage toasted, and a non-JSON body yields the json_error
		// toast.
		server.overrides.put("app/goods/getPreferentialGoodList.do", "{\"status\":0,\"showMessage\":\"系统维护\"}");
		server.overrides.put("app/hotSpots/getHotSpotsListByPage.do", "<html>");
		MainHolderActivity a = start(MainHolderActivity.class, null);
		await(() -> ShadowToast.showedToast("系统维护") && ShadowToast.showedToast(a.getString(R.string.json_error)));
		// Second round: these replies parse but carry no usable data, so the shop list empties and
		// json_error shows again.
		server.overrides.put("app/goods/getPreferentialGoodList.do", "{\"status\":1}");
		server.overrides.put("app/hotSpots/getHotSpotsListByPage.do", "{\"status\":1,\"data\":\"x\"}");
		server.overrides.put("app/oto/otoShopList.do", "{\"status\":1,\"data\":[]}");
		// Reset so the second wait cannot pass on the toasts left from the first round.
		ShadowToast.reset();
		pull(a.findViewById(R.id.swipe_container), true);
		await(() -> MainHolderActivityTest.count(a, R.id.listview) == 0 && ShadowToast.showedToast(a.getString(R.string.json_error)));
		// With the server stopped, a pull ends in the net_error toast instead.
		server.stop();
		pull(a.findViewById(R.id.swipe_container), true);
		await(() -> ShadowToast.showedToast(a.getString(R.string.net_error)));
	}
}
