/*
 * Exercises the main tabbed screen. It covers home lists loading, tabs that need a login, the
 * order in which back steps out, a location fix feeding the city label and the shop list, and
 * broadcasts that refresh, trim the cart or log out. Tests use recorded request paths and list
 * adapter counts as their signals. Tests that need a user call login() before starting the
 * activity.
 */
package com.sylavik.innantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylavik.innantong.activity.MainHolderActivity;
import com.sylavik.innantong.bean.ShopCarCommodityBean;
import com.sylavik.innantong.fragment.Fragment2;
import com.sylavik.innantong.fragment.Fragment3;
import com.sylavik.innantong.fragment.Fragment4;
import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.util.Constant;
import com.sylavik.innantong.util.PreferenceUtil;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class MainHolderActivityTest extends BaseTest {

	/**
	 * Returns -1 when the view is absent or has no adapter yet, so a wait on a count cannot throw
	 * on null while a fragment is still loading.
	 */
	static int count(Activity a, int id) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		return v == null || v.getAdapter() == null ? -1 : v.getAdapter().getCount();
	}

	private static int checked(Activity a) {
		return ((RadioGroup) a.findViewById(R.id.radio_menu)).getCheckedRadioButtonId();
	}

	/**
	 * Returns the fragment now in the layout_main container, which tells which tab is on screen.
	 */
	private static Object shown(MainHolderActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.layout_main);
	}

	@Test
	public void startShowsHomeLists() throws Exception {
		MainHolderActivity a = start(MainHolderActivity.class, null);
		// Home fills three lists, each with three rows, and leaves the first radio button checked.
		await(() -> count(a, R.id.panic_listview) == 3 && count(a, R.id.vs_listview) == 3 && count(a, R.id.listview) == 3);
		assertEquals(R.id.btn1, checked(a));
	}

	@Test
	public void loggedOutTabsOpenLoginAndKeepTab() {
		MainHolderActivity a = start(MainHolderActivity.class, null);
		// When logged out, each of tabs 2 to 4 starts LoginActivity instead of switching, so btn1
		// stays checked.
		for (int id : new int[] { R.id.btn2, R.id.btn3, R.id.btn4 }) {
			click(a, id);
			assertEquals(".activity.LoginActivity", next(a));
			assertEquals(R.id.btn1, checked(a));
		}
	}

	@Test
	public void loggedInTabsShowTheirFragments() throws Exception {
		login();
		MainHolderActivity a = start(MainHolderActivity.class, null);
		click(a, R.id.btn2);
		settle();
		assertTrue(shown(a) instanceof Fragment2);
		click(a, R.id.btn3);
		settle();
		assertTrue(shown(a) instanceof Fragment3);
		click(a, R.id.btn4);
		settle();
		assertTrue(shown(a) instanceof Fragment4);
	}

	@Test
	public void backClosesChooserThenGoesHomeThenLeaves() throws Exception {
		login();
		MainHolderActivity a = start(MainHolderActivity.class, null);
		click(a, R.id.btn2);
		// The cart must have loaded exactly once, with five rows, before its buttons are used.
		await(() -> requests("app/shopping/myCart.do").size() == 1 && count(a, R.id.listview) == 5);
		// Ticking a row and pressing buy opens the shop chooser panel.
		click(a, R.id.btn_box);
		click(a, R.id.btn_buy);
		View chooser = a.findViewById(R.id.rel_shopcar_company);
		assertEquals(View.VISIBLE, chooser.getVisibility());
		// The first back hides only the chooser and keeps the cart tab. The second back returns
		// home.
		a.onBackPressed();
		assertEquals(View.GONE, chooser.getVisibility());
		assertEquals(R.id.btn2, checked(a));
		a.onBackPressed();
		assertHome(a);
		// From tabs 3 and 4, a single back press returns home.
		for (int id : new int[] { R.id.btn3, R.id.btn4 }) {
			click(a, id);
			settle();
			assertTrue(((android.support.v4.app.Fragment) shown(a)).getView().isShown());
			a.onBackPressed();
			assertHome(a);
		}
		click(a, R.id.btn2);
		settle();
		assertTrue(shown(a) instanceof Fragment2 && ((Fragment2) shown(a)).getView().isShown());
		// Clicking btn1 also returns home, and back from home finishes the activity.
		click(a, R.id.btn1);
		assertHome(a);
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/** The home tab is checked and its own lists are on screen. */
	private void assertHome(MainHolderActivity a) throws Exception {
		// Checking that the panic list is shown and filled proves the home view is back on screen,
		// not only that its radio button is checked.
		settle();
		assertEquals(R.id.btn1, checked(a));
		await(() -> a.findViewById(R.id.panic_listview) != null && a.findViewById(R.id.panic_listview).isShown()
				&& count(a, R.id.panic_listview) == 3);
	}

	@Test
	public void firstFixShowsCityAndReloadsLifeShops() throws Exception {
		// The activity is built through a controller so the test can destroy it later.
		ActivityController<MainHolderActivity> c = Robolectric.buildActivity(MainHolderActivity.class).setup();
		MainHolderActivity a = c.get();
		await(() -> count(a, R.id.listview) == 3);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.965);
		fix.setLongitude(120.89);
		fix.setTime(System.currentTimeMillis());
		// LocationClient.start reads the newest last-known fix across providers, so this network
		// fix is the one it delivers.
		shadowOf((LocationManager) a.getSystemService(Activity.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("南通市");
		// The client's private geocoder is reached by field name, so that its reverse lookup
		// returns this one address, whose locality becomes the city.
		shadowOf((Geocoder) ReflectionHelpers.getField(a.mLocationClient, "geocoder")).setFromLocation(Collections.singletonList(address));
		a.mLocationClient.start();
		await(() -> "南通市".equals(((TextView) a.findViewById(R.id.tv_city)).getText().toString()));
		// Longitude is stored in gpsX and latitude in gpsY, as strings.
		assertEquals("120.89", Constant.gpsX);
		assertEquals("31.965", Constant.gpsY);
		// The first fix sends a second shop list request that carries the new coordinates.
		await(() -> requests("app/oto/otoShopList.do").size() == 2);
		assertTrue(requests("app/oto/otoShopList.do").get(1).contains("gpsX=120.89&gpsY=31.965"));
		await(() -> "狼山素斋".equals(((TextView) ((AdapterView<?>) a.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.tv_name)).getText()));
		// Neither a fix at 121.0 started before destroy nor one started after it may change gpsX.
		fix.setLongitude(121.0);
		shadowOf((LocationManager) a.getSystemService(Activity.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		a.mLocationClient.start();
		c.destroy();
		a.mLocationClient.start();
		settle();
		assertEquals("120.89", Constant.gpsX);
	}

	@Test
	public void broadcastsReloadDropAndLogOut() throws Exception {
		login();
		MainHolderActivity a = start(MainHolderActivity.class, null);
		click(a, R.id.btn3);
		await(() -> "南通小王".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString()));
		// refresh_userinfo sends the user info request a second time.
		a.sendBroadcast(new Intent("refresh_userinfo"));
		await(() -> requests("app/user/getUserInfo.do").size() == 2);
		click(a, R.id.btn2);
		await(() -> count(a, R.id.listview) == 5);
		// refresh_f3 reloads the cart while its five rows stay.
		a.sendBroadcast(new Intent("refresh_f3"));
		await(() -> requests("app/shopping/myCart.do").size() == 2 && count(a, R.id.listview) == 5);
		// Marking sc2 as submitted and broadcasting order_submit_success shrinks the cart list
		// from five rows to three.
		ShopCarCommodityBean paid = new ShopCarCommodityBean();
		paid.id = "sc2";
		Constant.setSccblist(Collections.singletonList(paid));
		a.sendBroadcast(new Intent("order_submit_success"));
		await(() -> count(a, R.id.listview) == 3);
		// exit_user finishes this activity, starts a new MainHolderActivity, clears the stored uid
		// and empties the cookie store. A new instance then sends tab 2 to login.
		a.sendBroadcast(new Intent("exit_user"));
		settle();
		assertTrue(a.isFinishing());
		assertEquals(".activity.MainHolderActivity", next(a));
		assertEquals("", PreferenceUtil.readStr(a, "uid"));
		assertTrue(OkHttpClientManager.mPersistentCookieStore.getCookies().isEmpty());
		MainHolderActivity again = start(MainHolderActivity.class, null);
		click(again, R.id.btn2);
		assertEquals(".activity.LoginActivity", next(again));
	}

	@Test
	public void storedTicketIsSentAgainAtStart() throws Exception {
		login();
		// The cookies are cleared but the login stays stored. User info still loads without any
		// login.do request.
		OkHttpClientManager.mPersistentCookieStore.removeAll();
		MainHolderActivity a = start(MainHolderActivity.class, null);
		click(a, R.id.btn3);
		await(() -> "南通小王".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString()));
		assertFalse(requests("app/user/login.do").size() > 0);
	}
}
