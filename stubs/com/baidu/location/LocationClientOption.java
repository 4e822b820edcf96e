// Stand-in for the Baidu location SDK's LocationClientOption: keeps the settings; LocationClient needs none of them.
package com.baidu.location;

public class LocationClientOption {
	String coorType;
	int scanSpan;
	boolean openGps;
	String addrType;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
