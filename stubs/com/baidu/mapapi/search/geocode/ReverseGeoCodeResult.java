// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Builds an address from city, district and street, joined without separators.
 */
public class ReverseGeoCodeResult extends SearchResult {
	private final AddressComponent detail = new AddressComponent();

	ReverseGeoCodeResult(String city, String district, String street) {
		detail.city = city;
		detail.district = district;
		detail.street = street;
	}

	public String getAddress() {
		return detail.city + detail.district + detail.street;
	}

	public AddressComponent getAddressDetail() {
		return detail;
	}

	public static class AddressComponent {
		public String city;
		public String district;
		public String street;
	}
}
