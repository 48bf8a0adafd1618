/*
 * A plain stand-in for the Baidu location SDK's BDLocationListener (see LocationClient): receives
 * each location the client reports.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
