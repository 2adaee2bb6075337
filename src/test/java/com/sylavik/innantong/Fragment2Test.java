/*
 * Tests the cart tab of MainHolderActivity for a logged-in seed user. It covers paging and refresh
 * of the cart list, totals for chosen lines, shops or everything, deleting, and buying one shop
 * directly or through the shop chooser. openCart logs in, opens the tab and waits for five rows
 * before each test. row calls layout first, so children read after a change reflect it.
 */
package com.sylavik.innantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sylavik.innantong.activity.MainHolderActivity;
import com.sylavik.innantong.activity.PayActivity;
import com.sylavik.innantong.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** A tall screen, so that the whole cart fits and a pull-up starts at its end. */
@Config(qualifiers = "h800dp")
public class Fragment2Test extends BaseTest {
	private MainHolderActivity a;
	private ExpandableListView list;

	@Before
	public void openCart() throws Exception {
		login();
		a = start(MainHolderActivity.class, null);
		click(a, R.id.btn2);
		// Five rows are two expanded shop headers plus three lines, in the order listed at row.
		await(() -> MainHolderActivityTest.count(a, R.id.listview) == 5);
		list = (ExpandableListView) a.findViewById(R.id.listview);
	}

	/** Row i of the cart (shop c1, sc1, sc3, shop c2, sc2), after layout. */
	private View row(int i) {
		layout();
		return list.getChildAt(i);
	}

	private void check(int row, int id) {
		row(row).findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void loadsShopsExpandedAndPages() throws Exception {
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		assertEquals("濠河服饰", ((TextView) row(3).findViewById(R.id.tv_shop)).getText());
		// On this tall screen the whole cart shows, so the pull-up starts load-more; page 2 is
		// requested and reports no more data.
		pull(a.findViewById(R.id.swipe_container), false);
		await(() -> "没有更多数据".equals(toast()));
		assertTrue(requests("app/shopping/myCart.do").get(1).contains("page=2"));
		pull(a.findViewById(R.id.swipe_container), true);
		// A refresh asks for page 1 again and the list keeps its five rows.
		await(() -> requests("app/shopping/myCart.do").size() == 3 && list.getAdapter().getCount() == 5);
		assertTrue(requests("app/shopping/myCart.do").get(2).contains("page=1"));
		// A status-1 reply without data must end in the json_error toast.
		server.overrides.put("app/shopping/myCart.do", "{\"status\":1}");
		pull(a.findViewById(R.id.swipe_container), true);
		await(() -> a.getString(R.string.json_error).equals(toast()));
	}

	@Test
	public void choosingLinesShopsOrAllSetsTheTotal() {
		// Line sc1 alone is 51.60; adding shop c2 gives 140.60, so sc2 is 89.00; choosing all
		// gives 187.10, so sc3 is 46.50; a second press clears everything to 0.00.
		check(1, R.id.cb_goods);
		assertEquals("￥51.60", text(R.id.tv_price));
		check(3, R.id.cb_shop);
		assertEquals("￥140.60", text(R.id.tv_price));
		click(a, R.id.btn_box);
		assertEquals("￥187.10", text(R.id.tv_price));
		click(a, R.id.btn_box);
		assertEquals("￥0.00", text(R.id.tv_price));
	}

	@Test
	public void deletesChosenLinesOrOneLine() throws Exception {
		// With nothing chosen, delete only toasts.
		click(a, R.id.btn_right2);
		assertEquals("未选中商品", toast());
		check(1, R.id.cb_goods);
		check(2, R.id.cb_goods);
		// Deleting sc1 and sc3 sends one request with comma-joined ids and leaves shop c2 with its
		// one line, two rows in all.
		click(a, R.id.btn_right2);
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("删除成功", toast());
		assertEquals("app/shopping/delcart.do?cartId=sc1,sc3", requests("app/shopping/delcart.do").get(0));
		// Row 1 is now sc2; its own delete button removes the last line and its header.
		check(1, R.id.btn_delete);
		await(() -> list.getAdapter().getCount() == 0);
		assertEquals("app/shopping/delcart.do?cartId=sc2", requests("app/shopping/delcart.do").get(1));
	}

	@Test
	public void buysOneShopOrChoosesAShop() throws Exception {
		// One line from one shop goes straight to PayActivity, with that line's 46.50 and a single
		// entry.
		click(a, R.id.btn_buy);
		assertEquals("请选择商品！", toast());
		check(2, R.id.cb_goods);
		click(a, R.id.btn_buy);
		PayActivity pay = start(PayActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("￥46.50", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
		assertEquals(1, ((AdapterView<?>) pay.findViewById(R.id.listview)).getCount());
		// With lines from both shops chosen, buying shows the chooser; paying for its second shop
		// leaves only sc2 in Constant's list.
		click(a, R.id.btn_box);
		click(a, R.id.btn_buy);
		View chooser = a.findViewById(R.id.rel_shopcar_company);
		assertEquals(View.VISIBLE, chooser.getVisibility());
		AdapterView<?> shops = (AdapterView<?>) a.findViewById(R.id.listview_in);
		layout();
		assertEquals(2, shops.getCount());
		shops.getChildAt(1).findViewById(R.id.btn_pay).performClick();
		assertEquals(".activity.PayActivity", next(a));
		assertEquals("sc2", Constant.getSccblist().get(0).id);
		assertEquals(1, Constant.getSccblist().size());
		click(a, R.id.btn_close_in);
		assertEquals(View.GONE, chooser.getVisibility());
	}
}
