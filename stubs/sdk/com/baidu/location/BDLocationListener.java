// Stand-in for Baidu's location SDK (not served by any registry): a device; receives the location that LocationClient reads.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
