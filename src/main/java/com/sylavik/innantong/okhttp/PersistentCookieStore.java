/*
 * Cookie store kept in the "cookies" SharedPreferences file as name to value only. Domain, path
 * and expiry are dropped, so every URI gets the whole set back, each cookie rebuilt with path "/"
 * and version 0.
 */
package com.sylavik.innantong.okhttp;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 持久化Cookie，保存在SharedPreferences中，重启后仍然有效
 */
public class PersistentCookieStore implements CookieStore {

	private Context context;

	/**
	 * Must be called before any other method, because sp() reads this field;
	 * OkHttpClientManager.getInstance does this.
	 */
	void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	private SharedPreferences sp() {
		return context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
	}

	@Override
	public void add(URI uri, HttpCookie cookie) {
		// A cookie whose name is already stored replaces the old value, whatever its domain.
		sp().edit().putString(cookie.getName(), cookie.getValue()).commit();
	}

	@Override
	public List<HttpCookie> get(URI uri) {
		return getCookies();
	}

	@Override
	public List<HttpCookie> getCookies() {
		List<HttpCookie> list = new ArrayList<HttpCookie>();
		for (Map.Entry<String, ?> entry : sp().getAll().entrySet()) {
			HttpCookie cookie = new HttpCookie(entry.getKey(), entry.getValue().toString());
			cookie.setPath("/");
			cookie.setVersion(0);
			list.add(cookie);
		}
		return list;
	}

	@Override
	public List<URI> getURIs() {
		// Always empty, because no URI is stored.
		return new ArrayList<URI>();
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		return sp().edit().remove(cookie.getName()).commit();
	}

	@Override
	public boolean removeAll() {
		return sp().edit().clear().commit();
	}
}
