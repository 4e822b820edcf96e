/*
 * Tests the paged house lists: HomeHousesActivity for a home group, NearbyHousesActivity, and the
 * nearby fragment of HomeTabActivity. Helpers read rows through the ListView adapter, which also
 * holds the header at position 0 and the footer at the end, so houses start at position 1. The
 * paging test publishes 26 houses so that a 25-per-page list has a second page, fetches that page
 * straight from the backend, then taps the footer and compares the appended items. A load-more
 * tried with the backend down must end with the footer reset and leave the next try asking for the
 * same page. Published houses are deleted in finally.
 */
package com.fenleren.fangke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.FangkeApplication;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.json.JsonParser;
import com.baidu.location.LocationClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A home group as a paged list, houses near me (tab and full screen), and the list's pull gestures.
 */
public class HouseListsTest extends AppTestBase {

	private static ListView list(android.app.Activity activity) {
		return (ListView) activity.findViewById(R.id.houseList);
	}

	/** Rows of houses: the list's adapter also counts XListView's header and footer. */
	private static int rows(ListView list) {
		// A null adapter means nothing has loaded yet and counts as 0 rows; for example, 25 houses
		// give an adapter count of 27.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	private static TextView row(ListView list, int position, int id) {
		// Asks the adapter for a new view at that position instead of reading an on-screen child,
		// so the row does not have to be laid out.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private static void touch(ListView list, int action, float y) {
		// x stays at 50 and only y varies, so a DOWN at 10 followed by MOVEs to 150 and 300 is a
		// 290-pixel drag downward.
		list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0));
	}

	/** The list's load-more footer ("查看更多"). */
	private static TextView footer(ListView list) {
		// The last adapter position is the footer; its first child is the text that shows the
		// loading state.
		return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	/** Publishes 26 houses of 13700137000 at the location fix, rent 9900, so that each list of them has a page 2. */
	static List<String> publishTwoPagesOfHouses(String token) throws Exception {
		List<String> ids = new ArrayList<String>();
		// 26 is one more than the page size of 25 used by the lists, so each list gets a page 2
		// whatever else the backend holds.
		for (int i = 0; i < 26; i++) {
			final JSONObject house = new JSONObject().put("token", token).put("phoneNum", "13700137000").put("rentType", 1)
					.put("title", "分页房源" + i).put("room", 2).put("hall", 1).put("toilet", 1).put("houseSize", 60).put("rent", 9900)
					.put("latitude", String.valueOf(LocationClient.getFix().getLatitude() + i * 0.0001))
					.put("longitude", String.valueOf(LocationClient.getFix().getLongitude()));
			ids.add(new JSONObject(request((http, l) -> http.publicHouse(house.toString(), l)).getJson()).getString("id"));
		}
		return ids;
	}

	static void deleteHouses(String token, List<String> ids) throws Exception {
		for (String id : ids) {
			// Each delete runs with the given token; an exception here stops the remaining
			// deletes.
			request((http, l) -> http.deleteHouse(token, id, l));
		}
	}

	/** Taps the footer of a list showing page 1: the backend's page 2 is appended. */
	static void loadsPageTwo(ListView list, List<HouseItem> pageTwo) throws Exception {
		int count = rows(list);
		ListAdapter before = list.getAdapter();
		footer(list).performClick();
		// A new adapter object marks the reload; comparing identity rather than counts keeps the
		// wait from ending before page 2 has arrived.
		waitUntil(() -> list.getAdapter() != before);
		assertEquals(count + pageTwo.size(), rows(list));
		// With count houses at positions 1 to count, the first appended house sits at count + 1;
		// for example, 25 rows put it at 26.
		assertEquals(pageTwo.get(0).getId(), ((HouseItem) list.getAdapter().getItem(count + 1)).getId());
	}

	/** A load-more that cannot reach the server ends; the next one asks for the same page. */
	private static void loadsPageTwoAfterAFailedTry(ListView list, List<HouseItem> pageTwo) throws Exception {
		TextView footer = footer(list);
		backendDown();
		footer.performClick();
		// The footer switches to its loading text at once, before any reply comes back.
		assertEquals("正在加载...", footer.getText().toString());
		// The footer's idle text marks the end of the failed request; loadsPageTwo then still
		// expects page 2, which shows the page number was not advanced.
		waitUntil(() -> "查看更多".equals(footer.getText().toString()));
		assertEquals("连接服务器失败，请稍后再试！", toastText());
		backendUp();
		loadsPageTwo(list, pageTwo);
	}

	@Test
	public void groupAndNearbyListsLoadTheirNextPageAlsoAfterAFailedTry() throws Exception {
		String token = loginAs("13700137000", "123456").getString("token");
		List<String> ids = publishTwoPagesOfHouses(token);
		try {
			double lat = LocationClient.getFix().getLatitude(), lng = LocationClient.getFix().getLongitude();
			// Page 2 is fetched up front because both the nearby screen and the nearby tab must
			// append exactly these houses.
			List<HouseItem> nearbyPageTwo = JsonParser.parseGoodHouseList(request((http, l) -> http.getNearbyHouses(lat, lng, 2, 25, l)).getJson());

			// 最新发布 lists every house
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeHousesActivity.class).putExtra("groupId", "9");
			ListView group = list(Robolectric.buildActivity(HomeHousesActivity.class, intent).setup().get());
			// 25 rows is one full first page.
			waitUntil(() -> rows(group) == 25);
			loadsPageTwoAfterAFailedTry(group,
					JsonParser.parseGoodHouseListBean(request((http, l) -> http.getHomeHouses("9", 2, 25, l)).getJson()).getHouseItems());

			intent = new Intent(RuntimeEnvironment.getApplication(), NearbyHousesActivity.class).putExtra("lat", lat).putExtra("lng", lng);
			ListView nearby = list(Robolectric.buildActivity(NearbyHousesActivity.class, intent).setup().get());
			waitUntil(() -> rows(nearby) == 25);
			loadsPageTwoAfterAFailedTry(nearby, nearbyPageTwo);

			// the nearby tab: pulling down refreshes, the footer loads more
			HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
			// The nearby tab needs the application's location, so the test waits for mLocation
			// before switching to that tab.
			waitUntil(() -> FangkeApplication.mLocation != null);
			home.findViewById(R.id.tab_nearby).performClick();
			waitUntil(() -> home.fragments.get(0).getView() != null);
			ListView tab = (ListView) home.fragments.get(0).getView().findViewById(R.id.houseList);
			waitUntil(() -> rows(tab) == 25);
			ListAdapter before = tab.getAdapter();
			// A 290-pixel downward drag starting near the top pulls the header far enough to start
			// a refresh.
			touch(tab, MotionEvent.ACTION_DOWN, 10);
			touch(tab, MotionEvent.ACTION_MOVE, 150);
			touch(tab, MotionEvent.ACTION_MOVE, 300);
			touch(tab, MotionEvent.ACTION_UP, 300);
			waitUntil(() -> tab.getAdapter() != before);
			// A refresh puts page 1 back, so the count returns to 25 and the following load-more
			// must again get page 2.
			assertEquals(25, rows(tab));
			loadsPageTwoAfterAFailedTry(tab, nearbyPageTwo);
		} finally {
			backendUp();
			deleteHouses(token, ids);
		}
	}

	@Test
	public void groupListShowsItsHousesAndOpensOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeHousesActivity.class).putExtra("groupId", "1");
		HomeHousesActivity activity = Robolectric.buildActivity(HomeHousesActivity.class, intent).setup().get();
		ListView list = list(activity);
		waitUntil(() -> rows(list) > 0);
		assertEquals("整租好房", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		HouseItem first = (HouseItem) list.getAdapter().getItem(1);
		assertEquals(1, first.getRentType());
		assertEquals(first.getTitle(), row(list, 1, R.id.houseDescTv).getText().toString());
		assertEquals("￥" + first.getRent(), row(list, 1, R.id.rentTv).getText().toString());

		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.getId(), ((HouseItem) detail.getSerializableExtra("house")).getId());
	}

	@Test
	public void pullingTheListDownRefreshesIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeHousesActivity.class).putExtra("groupId", "2");
		HomeHousesActivity activity = Robolectric.buildActivity(HomeHousesActivity.class, intent).setup().get();
		ListView list = list(activity);
		waitUntil(() -> rows(list) > 0);
		ListAdapter before = list.getAdapter();
		// Position 0 is the pull header, and its first child is the status text checked during the
		// pull.
		TextView header = (TextView) ((ViewGroup) before.getView(0, null, list)).getChildAt(0);

		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 150);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		touch(list, MotionEvent.ACTION_UP, 300);
		// Right after release, before any reply, the header shows its refreshing text.
		assertEquals("正在刷新...", header.getText().toString());
		waitUntil(() -> list.getAdapter() != before);
		assertEquals("下拉刷新", header.getText().toString());
		// A height of 0 means the header has collapsed again after the refresh.
		assertEquals(0, header.getLayoutParams().height);
		// The row count matches the old adapter's, so the refresh replaced the rows instead of
		// appending to them.
		assertEquals(rows(list), before.getCount() - 2);
	}

	@Test
	public void groupListReportsAnUnreachableServer() throws Exception {
		backendDown();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeHousesActivity.class).putExtra("groupId", "1");
		HomeHousesActivity activity = Robolectric.buildActivity(HomeHousesActivity.class, intent).setup().get();
		// With the server unreachable, the dialog must still close, the error toast must show and
		// the list must stay empty.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("连接服务器失败，请稍后再试！", HomeTabTest.toastText());
		assertEquals(0, rows(list(activity)));
	}

	@Test
	public void nearbyTabListsHousesByDistanceFromTheFix() throws Exception {
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		waitUntil(() -> FangkeApplication.mLocation != null);
		home.findViewById(R.id.tab_nearby).performClick();
		waitUntil(() -> home.fragments.get(0).getView() != null);
		ListView list = (ListView) home.fragments.get(0).getView().findViewById(R.id.houseList);
		waitUntil(() -> rows(list) > 0);
		double first = ((HouseItem) list.getAdapter().getItem(1)).getDistance();
		double second = ((HouseItem) list.getAdapter().getItem(2)).getDistance();
		assertTrue(first <= second);
		// The distance column shows the double exactly as String.valueOf formats it.
		assertEquals(String.valueOf(first), row(list, 1, R.id.disTv).getText().toString());

		shadowOf(list).performItemClick(1);
		assertEquals(HouseDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nearbyTabWithoutAFixAsksForOneAndRequestsNothing() throws Exception {
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Clearing mLocation after startup makes the nearby tab open without a location; the wait
		// below expects it to be set again later.
		FangkeApplication.mLocation = null;
		home.findViewById(R.id.tab_nearby).performClick();
		waitUntil(() -> home.fragments.get(0).getView() != null);
		assertEquals("尚未定位成功！请确保网络通常或移至空旷处再试！", HomeTabTest.toastText());
		waitUntil(() -> FangkeApplication.mLocation != null);
		// No adapter means no list request was made while the location was missing.
		assertNull(list(home).getAdapter());
	}

	@Test
	public void nearbyScreenLoadsMoreFromItsFooter() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyHousesActivity.class)
				.putExtra("lat", 22.54).putExtra("lng", 114.06).putExtra("fromHome", false);
		NearbyHousesActivity activity = Robolectric.buildActivity(NearbyHousesActivity.class, intent).setup().get();
		ListView list = list(activity);
		waitUntil(() -> rows(list) > 0);
		ListAdapter firstPage = list.getAdapter();
		int count = rows(list);
		// With count houses at positions 1 to count, the footer sits at count + 1.
		TextView footer = (TextView) ((ViewGroup) firstPage.getView(count + 1, null, list)).getChildAt(0);
		footer.performClick();
		assertEquals("正在加载...", footer.getText().toString());
		waitUntil(() -> list.getAdapter() != firstPage);
		assertEquals("查看更多", footer.getText().toString());
		// The count may stay the same, so only the absence of lost rows is required.
		assertTrue(rows(list) >= count);
		// assertSame shows page 1's item objects are kept in the new adapter, not parsed again.
		assertSame(firstPage.getItem(1), list.getAdapter().getItem(1));
	}
}
