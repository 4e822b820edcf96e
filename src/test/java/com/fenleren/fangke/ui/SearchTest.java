/*
 * Exercises house search from the search tab of HomeTabActivity and from SearchActivity. Pickers
 * in dialogs set the four criteria, and a search starts HomeHousesActivity. results() captures
 * that start from the shadow of the searching activity and returns its serializable "houses"
 * extra. Other tests check the map centred on LocationClient's fix, the closing of the loading
 * dialog and the error toasts after backendDown(), and the links between the nearby and search
 * screens. Screens load over the network, so each check that follows a start or a click waits with
 * waitUntil.
 */
package com.fenleren.fangke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.ui.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Finding houses with the pickers and by keyword (search tab and search screen), the nearby markers, the result list.
 */
public class SearchTest extends AppTestBase {

	/** Opens the search tab and waits until its district list has arrived. */
	private View searchTab(HomeTabActivity home) throws Exception {
		// fragments.get(1) is the search tab's fragment, and it has a view only after the tab
		// click shows it. Its loading dialog then closes once the districts have arrived, so the
		// pickers have rows to offer.
		home.findViewById(R.id.tab_search).performClick();
		waitUntil(() -> home.fragments.get(1).getView() != null);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return home.fragments.get(1).getView();
	}

	/** Opens a picker and chooses its row with that text. */
	private static void pick(View screen, int layout, String text) {
		// The latest dialog is the one this click just opened, so its listView holds the picker's
		// rows. Rows are matched by toString.
		screen.findViewById(layout).performClick();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (text.equals(rows.getAdapter().getItem(i).toString())) {
				rows.performItemClick(null, i, i);
				return;
			}
		}
		// A missing option fails here, rather than letting the search run with the label's earlier
		// value.
		throw new AssertionError(text + " not offered");
	}

	@SuppressWarnings("unchecked")
	private static List<HouseItem> results(Activity activity) throws Exception {
		// peekNextStartedActivity only looks at the intent and leaves it in place;
		// getNextStartedActivity then takes it. The class and "where" are checked before the cast,
		// so a wrong screen fails with a clear message.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeHousesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("search", next.getStringExtra("where"));
		return (List<HouseItem>) next.getSerializableExtra("houses");
	}

	private static List<String> titles(List<HouseItem> houses) {
		List<String> titles = new ArrayList<String>();
		for (HouseItem house : houses) {
			titles.add(house.getTitle());
		}
		return titles;
	}

	@Test
	public void pickersFindMatchingHousesShownAsResults() throws Exception {
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		View tab = searchTab(home);
		// The housing type is chosen with the allRentLayout button inside its dialog, not from a
		// list row, so it does not go through pick.
		tab.findViewById(R.id.housingTypeLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.allRentLayout).performClick();
		pick(tab, R.id.houseTypeLayout, "两室");
		pick(tab, R.id.livingLocationLayout, "福田区");
		pick(tab, R.id.housingMoneyLayout, "5000-8000元");
		assertEquals("整租", ((TextView) tab.findViewById(R.id.housingTypeTxt)).getText().toString());
		assertEquals("两室", ((TextView) tab.findViewById(R.id.houseTypeTxt)).getText().toString());
		assertEquals("福田区", ((TextView) tab.findViewById(R.id.livingLocationTxt)).getText().toString());
		assertEquals("5000-8000元", ((TextView) tab.findViewById(R.id.housingMoneyTxt)).getText().toString());

		tab.findViewById(R.id.searchBtn).performClick();
		List<HouseItem> houses = results(home);
		assertFalse(houses.isEmpty());
		// Every result must meet both criteria. The rent is parsed as an integer, so a non-numeric
		// rent fails with a NumberFormatException, and both ends of 5000–8000 count as a match.
		for (HouseItem house : houses) {
			assertEquals("整租", house.getRentTypeName());
			int rent = Integer.parseInt(house.getRent());
			assertTrue(rent >= 5000 && rent <= 8000);
		}

		// The result screen is built with the same extras the search sent.
		Intent show = new Intent(RuntimeEnvironment.getApplication(), HomeHousesActivity.class)
				.putExtra("houses", (java.io.Serializable) houses).putExtra("where", "search");
		HomeHousesActivity list = Robolectric.buildActivity(HomeHousesActivity.class, show).setup().get();
		assertEquals("搜索结果", ((TextView) list.findViewById(R.id.title)).getText().toString());
		// The list has two rows beyond the houses: for example, 4 results give an adapter count of
		// 6.
		assertEquals(houses.size() + 2, ((ListView) list.findViewById(R.id.houseList)).getAdapter().getCount());
	}

	@Test
	public void keywordSearchNeedsAWord() throws Exception {
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		View tab = searchTab(home);
		EditText keyword = (EditText) tab.findViewById(R.id.searchTxt);
		// A keyword of only spaces is refused like an empty one: a toast appears and no new
		// loading dialog is showing.
		keyword.setText("  ");
		tab.findViewById(R.id.searchIconBtn).performClick();
		assertEquals("请先输入小区名称或地址！", HomeTabTest.toastText());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		keyword.setText("蛇口");
		tab.findViewById(R.id.searchIconBtn).performClick();
		assertTrue(titles(results(home)).contains("蛇口海景合租主卧"));
		// The keyword field is emptied after a search that was carried out.
		assertEquals("", keyword.getText().toString());
	}

	@Test
	public void searchMapMarksTheHousesNearTheFix() throws Exception {
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		View tab = searchTab(home);
		BaiduMap map = ((MapView) tab.findViewById(R.id.bmapView)).getMap();
		// The markers arrive asynchronously. Once they have, the location layer and the camera
		// target must both sit on the fix's latitude, within 1e-9.
		waitUntil(() -> !map.getOverlays().isEmpty());
		assertEquals(LocationClient.getFix().getLatitude(), map.getLocationData().latitude, 1e-9);
		assertEquals(LocationClient.getFix().getLatitude(), map.getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void searchTabClosesItsLoadingOnAnUnreachableServer() throws Exception {
		backendDown();
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		// HomeTabActivity shows its own loading dialog first. Waiting for it to close makes the
		// next getLatestDialog the search tab's dialog.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		home.findViewById(R.id.tab_search).performClick();
		waitUntil(() -> home.fragments.get(1).getView() != null);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
		// The nearby houses and the district list are fetched separately, so either failure toast
		// may be the latest one.
		waitUntil(() -> "获取附近房源失败！".equals(HomeTabTest.toastText()) || "获取行政区街道信息失败！".equals(HomeTabTest.toastText()));
	}

	@Test
	public void searchScreenStartedByItsIntentFindsByKeyword() throws Exception {
		// fromHome is false here, so the screen starts on its own rather than inside the home
		// tabs.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("fromHome", false);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) search.findViewById(R.id.searchTxt)).setText("华强北");
		search.findViewById(R.id.searchIconBtn).performClick();
		assertTrue(titles(results(search)).contains("华强北一房一厅"));
	}

	@Test
	public void nearbyAndSearchScreensLeadToEachOther() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyHousesActivity.class)
				.putExtra("lat", 22.54).putExtra("lng", 114.06).putExtra("fromHome", false);
		NearbyHousesActivity nearby = Robolectric.buildActivity(NearbyHousesActivity.class, intent).setup().get();
		// The nearby screen is given explicit coordinates. Its search button is shown, and
		// clicking it starts SearchActivity.
		assertTrue(nearby.findViewById(R.id.search).isShown());
		nearby.findViewById(R.id.search).performClick();
		Intent next = shadowOf(nearby).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(search.findViewById(R.id.marker).isShown());
		search.findViewById(R.id.marker).performClick();
		next = shadowOf(search).getNextStartedActivity();
		assertEquals(NearbyHousesActivity.class.getName(), next.getComponent().getClassName());
		// Going back to the nearby screen carries the fix's latitude, not the 22.54 passed in at
		// the start of this test.
		assertEquals(LocationClient.getFix().getLatitude(), next.getDoubleExtra("lat", 0), 1e-9);
	}
}
