// Stand-in for Baidu's location SDK (not served by any registry): a device; start() reads the last known fix from LocationManager and its city from Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		this.context = context;
		this.geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** Drops a fix that start() read and has not delivered yet. */
	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * This stub ignores the option, unlike Baidu's LocationClient, which applies it to how
	 * locations are requested.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * This stub delivers one fix, read from Android's last known location and posted once to the
	 * main thread. Baidu's client instead runs its own location service.
	 */
	public void start() {
		Location fix = lastFix();
		if (fix == null) return;
		final BDLocation location = new BDLocation(city(fix), fix.getLatitude(), fix.getLongitude());
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : targets) listener.onReceiveLocation(location);
			}
		});
	}

	private Location lastFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) return null;
		List<String> providers = new ArrayList<String>();
		try {
			providers.addAll(manager.getProviders(true));
		} catch (RuntimeException e) {
		}
		for (String p : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			if (!providers.contains(p)) providers.add(p);
		}
		Location best = null;
		for (String provider : providers) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			} catch (RuntimeException e) {
			}
		}
		return best;
	}

	@SuppressWarnings("deprecation")
	private String city(Location fix) {
		try {
			List<Address> list = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			return list == null || list.isEmpty() ? null : list.get(0).getLocality();
		} catch (Exception e) {
			return null;
		}
	}
}
