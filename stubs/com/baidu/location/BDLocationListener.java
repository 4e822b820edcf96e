// Stand-in for the Baidu location SDK's BDLocationListener: what LocationClient tells of each fix.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
