/*
 * Tests the goods screens against the back-end replacement: CommodityListActivity with its
 * category and sort popups, paging and refresh, then SearchGridActivity, CommodityDetailActivity
 * and CommodityClassifyActivity. The helpers read the goods grid and tap its items, returning the
 * intent that was started. They also pick options from the latest popup window. Robolectric only
 * records started intents, so tests start the next screen themselves from the recorded one.
 */
package com.sylavik.innantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylavik.innantong.activity.CommodityClassifyActivity;
import com.sylavik.innantong.activity.CommodityDetailActivity;
import com.sylavik.innantong.activity.CommodityListActivity;
import com.sylavik.innantong.activity.SearchGridActivity;
import com.sylavik.innantong.search.CommoditySearchManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GoodsTest extends BaseTest {
	/**
	 * Path of the goods list request; requests(LIST) returns those calls in the order sent.
	 */
	private static final String LIST = "app/goods/goodsList.do";

	private static Intent extras(Class<?> cls, String... keyValues) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Arguments alternate key and value, so their count must be even.
		for (int k = 0; k < keyValues.length; k += 2) i.putExtra(keyValues[k], keyValues[k + 1]);
		return i;
	}

	private static int count(Activity a) {
		return MainHolderActivityTest.count(a, R.id.gridview_shop);
	}

	private static String name(Activity a, int position) {
		layout();
		// layout first, so the child at position shows the latest data; position counts visible
		// children.
		return ((TextView) ((AdapterView<?>) a.findViewById(R.id.gridview_shop)).getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
	}

	private static Intent tapGood(Activity a, int position) {
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gridview_shop);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Chooses option n of the popup that the menu button opens. */
	private static void choose(Activity a, int menu, int n) {
		click(a, menu);
		// The menu click opens a popup; n counts its radio buttons from 0.
		RadioGroup rg = (RadioGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rg);
		rg.getChildAt(n).performClick();
	}

	@Test
	public void menuIsCachedAndGoodsLoadWithoutEmptyFilters() throws Exception {
		// An empty classifyId means no filter: after the category request, the first list request
		// has only page, pageSize and sort.
		CommodityListActivity a = start(CommodityListActivity.class, extras(CommodityListActivity.class, "classifyId", ""));
		await(() -> count(a) == 10);
		assertEquals("app/goods/classifyFirst.do?|" + LIST + "?page=1&pageSize=10&sort=0_0", server.requests.get(0) + "|" + server.requests.get(1));
		click(a, R.id.btn_menu1);
		RadioGroup rg = (RadioGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rg);
		// Four options, the first being the all-categories entry.
		assertEquals("4 全部分类", rg.getChildCount() + " " + ((TextView) rg.getChildAt(0)).getText());
		CommodityListActivity b = start(CommodityListActivity.class, extras(CommodityListActivity.class, "classifyId", ""));
		await(() -> count(b) == 10);
		// The second list screen reuses the cached categories, so classifyFirst.do is still
		// requested only once.
		assertEquals(1, requests("app/goods/classifyFirst.do").size());
		assertFalse(tapGood(b, 0).hasExtra("isShowShop"));
		click(b, R.id.btn_right);
		Intent s = shadowOf(b).getNextStartedActivity();
		// The search button passes the manager class, an empty classifyId and the default sort
		// 0_0.
		assertEquals(CommoditySearchManager.class.getName() + "||0_0", s.getStringExtra("bean") + "|" + s.getStringExtra("classifyId") + "|" + s.getStringExtra("sort"));
	}

	/** The laid-out view that shows text on a's screen. */
	private static View word(Activity a, String text) {
		layout();
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// found.get(0) throws if no laid-out view shows the text.
		return found.get(0);
	}

	@Test
	public void searchWordShowsOnlyWithItsButtonAndPassesTaps() throws Exception {
		CommodityListActivity a = start(CommodityListActivity.class, extras(CommodityListActivity.class, "classifyId", ""));
		View word = word(a, "搜索");
		// The search word spans exactly the width of the right button.
		assertEquals(a.findViewById(R.id.btn_right).getWidth(), word.getWidth());
		int[] at = new int[2];
		word.getLocationInWindow(at);
		long t = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up go to the decor view 10 px inside the word, so the tap must pass through
			// the word to open SearchGridActivity.
			a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + 10, at[1] + 10, 0));
		}
		layout();
		assertEquals(".activity.SearchGridActivity", next(a));
		CommodityListActivity named = start(CommodityListActivity.class, extras(CommodityListActivity.class, "classifyName", "服饰"));
		// Given a classifyName and no classifyId, the word collapses to zero width.
		assertEquals(0, word(named, "搜索").getWidth());
	}

	@Test
	public void categoryAndSortReloadFromPageOne() throws Exception {
		CommodityListActivity a = start(CommodityListActivity.class, extras(CommodityListActivity.class, "classifyId", ""));
		await(() -> count(a) == 10);
		// Option 2 sets classifyId=2 and restarts at page 1, which returns three goods.
		choose(a, R.id.btn_menu1, 2);
		await(() -> count(a) == 3);
		assertEquals(LIST + "?classifyId=2&page=1&pageSize=10&sort=0_0", requests(LIST).get(1));
		choose(a, R.id.btn_menu1, 2);
		choose(a, R.id.btn_menu2, 2);
		// Choosing the current category again sends nothing, so the sort change is the only new
		// request, the third.
		await(() -> requests(LIST).size() == 3 && count(a) == 3);
		assertEquals(LIST + "?classifyId=2&page=1&pageSize=10&sort=2_0", requests(LIST).get(2));
		assertEquals("扎染T恤", name(a, 0));
		choose(a, R.id.btn_menu2, 2);
		// Choosing the current sort again sends nothing; settle gives any stray request time to
		// arrive before the count is checked.
		settle();
		assertEquals(3, requests(LIST).size());
		assertEquals("服饰 价格升序", ((TextView) a.findViewById(R.id.tv_menu1)).getText() + " " + ((TextView) a.findViewById(R.id.tv_menu2)).getText());
		CommodityListActivity none = start(CommodityListActivity.class, extras(CommodityListActivity.class));
		await(() -> count(none) == 10);
		choose(none, R.id.btn_menu1, 2);
		// With no extras at all the list also loads ten goods, and its category choice adds one
		// more request, five in all.
		await(() -> requests(LIST).size() == 5 && count(none) == 3);
	}

	@Test
	public void pullsAppendPagesAndReload() throws Exception {
		CommodityListActivity a = start(CommodityListActivity.class, extras(CommodityListActivity.class, "classifyId", ""));
		await(() -> count(a) == 10);
		// The grid's parent scroll view must be at its end before a pull-up loads more.
		View swipe = a.findViewById(R.id.swipe_container), scroll = (View) a.findViewById(R.id.gridview_shop).getParent();
		scrollToEnd(scroll);
		pull(swipe, false);
		// Page 2 adds two goods: 10 + 2 = 12.
		await(() -> count(a) == 12);
		scrollToEnd(scroll);
		pull(swipe, false);
		// Page 3 is requested and reports no more data.
		await(() -> "没有更多数据".equals(toast()));
		int toasts = ShadowToast.shownToastCount();
		pull(swipe, false);
		await(() -> ShadowToast.shownToastCount() == toasts + 1);
		// Another pull-up asks for page 3 again (the fourth request) and shows one more toast; the
		// grid stays at twelve.
		assertTrue(requests(LIST).get(3).contains("page=3"));
		assertEquals(12, count(a));
		// Back at the top, a pull-down reloads page 1 and drops back to ten goods.
		scroll.scrollTo(0, 0);
		pull(swipe, true);
		await(() -> requests(LIST).size() == 5 && count(a) == 10);
		assertTrue(requests(LIST).get(4).contains("page=1"));
		// With the server stopped, a refresh leaves the grid empty.
		server.stop();
		pull(swipe, true);
		layout();
		assertEquals(0, ((AdapterView<?>) a.findViewById(R.id.gridview_shop)).getChildCount());
	}

	@Test
	public void shopCategoryListHidesMenuAndDetailHidesShop() throws Exception {
		CommodityListActivity a = start(CommodityListActivity.class,
				extras(CommodityListActivity.class, "classifyId", "1", "classifyName", "食品", "companyId", "c1"));
		await(() -> count(a) == 5);
		// A shop category adds shopId to the list request and hides the menu bar and search
		// button.
		assertEquals(LIST + "?classifyId=1&page=1&pageSize=10&shopId=c1&sort=0_0", requests(LIST).get(0));
		assertEquals("食品", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.layout_menu).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_right).getVisibility());
		CommodityDetailActivity d = start(CommodityDetailActivity.class, tapGood(a, 1));
		await(() -> "西亭脆饼礼盒".equals(((TextView) d.findViewById(R.id.tv_name)).getText().toString()));
		// A detail opened from a shop's list hides its shop button.
		assertEquals(View.GONE, d.findViewById(R.id.btn_shop).getVisibility());
	}

	@Test
	public void searchFiltersAndPagesAndOpensDetail() throws Exception {
		SearchGridActivity s = start(SearchGridActivity.class, extras(SearchGridActivity.class, "bean",
				CommoditySearchManager.class.getName(), "keyword", "蓝印花布", "classifyId", "2", "sort", "2_1"));
		await(() -> count(s) == 2);
		// Keyword, category and sort from the intent all go into the first request.
		assertEquals(LIST + "?classifyId=2&keyword=蓝印花布&page=1&pageSize=10&sort=2_1", requests(LIST).get(0));
		assertEquals("蓝印花布旗袍", name(s, 0));
		pull(s.findViewById(R.id.swipe_container), false);
		await(() -> "没有更多数据".equals(toast()));
		Intent i = tapGood(s, 1);
		assertEquals(".activity.CommodityDetailActivity m6 g6", i.getComponent().getShortClassName() + " " + i.getStringExtra("mdf") + " " + i.getStringExtra("id"));
	}

	@Test
	public void detailShowsTheGoodAndOpensItsShop() throws Exception {
		CommodityDetailActivity d = start(CommodityDetailActivity.class, extras(CommodityDetailActivity.class, "id", "g6", "mdf", "m6"));
		// Waits for the shop button to show before reading name and price.
		await(() -> d.findViewById(R.id.btn_shop).getVisibility() == View.VISIBLE);
		assertEquals("蓝印花布围巾 ￥89.00", ((TextView) d.findViewById(R.id.tv_name)).getText() + " " + ((TextView) d.findViewById(R.id.tv_price)).getText());
		click(d, R.id.btn_shop);
		Intent i = shadowOf(d).getNextStartedActivity();
		// The shop button opens ShopHolderActivity with the good's shop id.
		assertEquals(".activity.ShopHolderActivity c2", i.getComponent().getShortClassName() + " " + i.getStringExtra("id"));
		server.overrides.put("app/goods/goodsDetail.do", "{\"status\":1}");
		start(CommodityDetailActivity.class, extras(CommodityDetailActivity.class, "id", "g6", "mdf", "m6"));
		// A detail reply without data ends in json_error; only the toast is checked, not the new
		// activity.
		await(() -> d.getString(R.string.json_error).equals(toast()));
	}

	@Test
	public void classifyOpensThatShopsCategory() throws Exception {
		CommodityClassifyActivity c = start(CommodityClassifyActivity.class, extras(CommodityClassifyActivity.class, "classifyId", "2", "companyId", "c2"));
		AdapterView<?> list = (AdapterView<?>) c.findViewById(R.id.listview);
		await(() -> list.getCount() == 3);
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent i = shadowOf(c).getNextStartedActivity();
		// The third category passes its id and name along with the company id it was opened with.
		assertEquals("3 家居 c2", i.getStringExtra("classifyId") + " " + i.getStringExtra("classifyName") + " " + i.getStringExtra("companyId"));
		CommodityListActivity a = start(CommodityListActivity.class, i);
		await(() -> count(a) == 2);
		// That intent opens a list of the shop's two goods in this category.
		assertEquals("家纺四件套", name(a, 0));
		server.overrides.put("app/goods/classifyFirst.do", "{\"status\":1}");
		start(CommodityClassifyActivity.class, c.getIntent());
		// A category reply without data ends in json_error; c's intent is reused to start a fresh
		// screen.
		await(() -> c.getString(R.string.json_error).equals(toast()));
	}
}
