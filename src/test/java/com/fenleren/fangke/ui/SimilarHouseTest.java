/*
 * Checks SimilarHouseActivity, started either with the intent a house detail's "more" view sends
 * or with one built around a HouseDetail. The first test checks the listed rows and that clicking
 * a row opens HouseDetailActivity with that row's house. The second test publishes two pages of
 * houses so that the list can page. It fetches page two directly with request so there is
 * something to compare against, and deletes the houses in finally even when an assertion fails.
 */
package com.fenleren.fangke.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.json.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * "More similar houses" from a detail, and a house of that list opened.
 */
public class SimilarHouseTest extends AppTestBase {

	@Test
	public void listsHousesOfSimilarRentAndOpensOne() throws Exception {
		HouseDetailActivity detail = HouseDetailTest.open("10002", "13900139000");
		detail.findViewById(R.id.more_view).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();

		SimilarHouseActivity a = Robolectric.buildActivity(SimilarHouseActivity.class, intent).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.houseList);
		// rent 1800: the listed houses within 30% are 10009 (1400), 10011 (1300) and 10012 (2200)
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		HouseItem first = (HouseItem) list.getItemAtPosition(1);
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(HouseDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first.getId(), ((HouseItem) open.getSerializableExtra("house")).getId());
	}

	@Test
	public void loadsMoreSimilarHousesFromItsFooter() throws Exception {
		String token = loginAs("13700137000", "123456").getString("token");
		List<String> ids = HouseListsTest.publishTwoPagesOfHouses(token);
		try {
			HouseDetail house = new HouseDetail();
			house.setId(ids.get(0));
			house.setRent("9900");
			// Page 2 with a page size of 25, at the same rent of 9900, is what the list's footer
			// is expected to load next.
			List<HouseItem> pageTwo = JsonParser.parseGoodHouseList(request((http, l) -> http.getSimilarHouses(ids.get(0), 9900, 2, 25, l)).getJson());
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimilarHouseActivity.class).putExtra("houseDetail", house);
			final ListView list = (ListView) Robolectric.buildActivity(SimilarHouseActivity.class, intent).setup().get().findViewById(R.id.houseList);
			// The count of 27 is the first page of 25 houses plus the two extra rows.
			waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 27);
			HouseListsTest.loadsPageTwo(list, pageTwo);
		} finally {
			HouseListsTest.deleteHouses(token, ids);
		}
	}
}
