/*
 * Tests the shop page opened with a shop id. It checks the header's name, fan count, five-star row
 * and collect icon, and collecting and uncollecting on the server. It also checks which fragment
 * and highlight each bottom tab gives, and where the bottom bar's buttons lead. Per-path replies
 * placed in server.overrides vary the star value.
 */
package com.sylavik.innantong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.innantong.activity.ShopHolderActivity;
import com.sylavik.innantong.fragment.ShopFragment1;
import com.sylavik.innantong.fragment.ShopFragment2;
import com.sylavik.innantong.fragment.ShopFragment4;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShopHolderActivityTest extends BaseTest {
	private ShopHolderActivity a;

	/**
	 * Waits until the fan text is filled, which shows that the header reply has been applied.
	 */
	private void open(String id) throws Exception {
		a = start(ShopHolderActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopHolderActivity.class).putExtra("id", id));
		await(() -> ((TextView) a.findViewById(R.id.tv_fan)).getText().length() > 0);
	}

	/**
	 * Returns the resource an ImageView's drawable was created from, so icons are compared by
	 * resource id.
	 */
	private int image(int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Turns the five star images into text, with * for a classify16 star and - otherwise. A value
	 * of 2 gives **---.
	 */
	private String stars() {
		String s = "";
		for (int id : new int[] { R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5 }) {
			s += image(id) == R.drawable.classify16 ? "*" : "-";
		}
		return s;
	}

	@Test
	public void headerShowsTheShop() throws Exception {
		login();
		open("c2");
		assertEquals("濠河服饰 粉丝数：18 **---", ((TextView) a.findViewById(R.id.tv_name)).getText() + " "
				+ ((TextView) a.findViewById(R.id.tv_fan)).getText() + " " + stars());
		// Shop c2 is already collected, which is shown by classify82_2.
		assertEquals(R.drawable.classify82_2, image(R.id.btn_right));
		// expected[n] has n lit stars. Each pass replaces companyIndex.do with that star value and
		// isCollect 0, which shows classify124.
		String[] expected = { "-----", "*----", "**---", "***--", "****-", "*****" };
		for (int star = 0; star <= 5; star++) {
			server.overrides.put("app/company/companyIndex.do", "{\"status\":1,\"data\":{\"id\":\"c1\",\"isCollect\":\"0\",\"star\":" + star + "}}");
			open("c1");
			assertEquals(expected[star], stars());
			assertEquals(R.drawable.classify124, image(R.id.btn_right));
		}
	}

	@Test
	public void collectTogglesOnTheServer() throws Exception {
		login();
		open("c2");
		assertEquals(R.drawable.classify82_2, image(R.id.btn_right));
		// Uncollecting sends collectType 60 with the shop id, swaps the icon, and lowers the fan
		// count from 18 to 17 on reopening.
		click(a, R.id.btn_right);
		await(() -> "取消收藏".equals(toast()));
		assertEquals(R.drawable.classify124, image(R.id.btn_right));
		assertEquals("app/collection/collect.do?collectType=60&linkId=c2", requests("app/collection/collect.do").get(0));
		open("c2");
		assertEquals("粉丝数：17", ((TextView) a.findViewById(R.id.tv_fan)).getText().toString());
		assertEquals(R.drawable.classify124, image(R.id.btn_right));
		click(a, R.id.btn_right);
		await(() -> "收藏成功".equals(toast()));
		assertEquals(R.drawable.classify82_2, image(R.id.btn_right));
		// refresh_shop_col with isCollect 0 sets the uncollected icon, and without the extra the
		// icon is left as it is.
		a.sendBroadcast(new Intent("refresh_shop_col").putExtra("isCollect", "0"));
		settle();
		assertEquals(R.drawable.classify124, image(R.id.btn_right));
		a.sendBroadcast(new Intent("refresh_shop_col"));
		settle();
		assertEquals(R.drawable.classify124, image(R.id.btn_right));
		// With the server stopped the header never loads, and a broadcast saying 1 still leaves
		// the uncollected icon.
		server.stop();
		a = start(ShopHolderActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopHolderActivity.class).putExtra("id", "c2"));
		a.sendBroadcast(new Intent("refresh_shop_col").putExtra("isCollect", "1"));
		settle();
		assertEquals(R.drawable.classify124, image(R.id.btn_right));
	}

	@Test
	public void tabsHighlightAndBottomBarOnlyOnTheFirst() throws Exception {
		open("c1");
		// Each row lists a tab button, its icon, the selected drawable, its label and the expected
		// bottom bar visibility. Only the ShopFragment1 tab shows the bar.
		int[][] tabs = { { R.id.btn_menu2, R.id.img_menu2, R.drawable.asm2_s, R.id.tv_menu2, View.GONE },
				{ R.id.btn_menu4, R.id.img_menu4, R.drawable.asm4_s, R.id.tv_menu4, View.GONE },
				{ R.id.btn_menu1, R.id.img_menu1, R.drawable.asm1_s, R.id.tv_menu1, View.VISIBLE } };
		Class<?>[] shown = { ShopFragment2.class, ShopFragment4.class, ShopFragment1.class };
		for (int t = 0; t < 3; t++) {
			click(a, tabs[t][0]);
			settle();
			assertEquals(shown[t], a.getSupportFragmentManager().findFragmentById(R.id.layout_main).getClass());
			assertEquals(tabs[t][2], image(tabs[t][1]));
			assertEquals(a.getResources().getColor(R.color.orangered), ((TextView) a.findViewById(tabs[t][3])).getCurrentTextColor());
			assertEquals(tabs[t][4], a.findViewById(R.id.lin_bottom).getVisibility());
		}
		// After moving on, tab 2's icon is back to its plain drawable.
		assertEquals(R.drawable.asm2, image(R.id.img_menu2));
	}

	@Test
	public void bottomBarOpensCategoriesIntroAndChat() throws Exception {
		open("c1");
		click(a, R.id.btn_bottom1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(".activity.CommodityClassifyActivity 1 c1", i.getComponent().getShortClassName() + " " + i.getStringExtra("classifyId") + " " + i.getStringExtra("companyId"));
		click(a, R.id.btn_bottom2);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(".activity.ShopIntroActivity c1", i.getComponent().getShortClassName() + " " + i.getStringExtra("id"));
		// Chat opens a link built from the shop's contact number. Shop c2 has no number, so it
		// shows a toast instead.
		click(a, R.id.btn_bottom3);
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001&version=1", shadowOf(a).getNextStartedActivity().getDataString());
		open("c2");
		click(a, R.id.btn_bottom3);
		assertEquals("没有联系方式", toast());
	}
}
