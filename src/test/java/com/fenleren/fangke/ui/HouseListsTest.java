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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A home group as a paged list, houses near me (tab and full screen), and the list's pull gestures.
 */
public class HouseListsTest extends AppTestBase {

	private static ListView list(android.app.Activity activity) {
		return (ListView) activity.findViewById(R.id.houseList);
	}

	/** Rows of houses: the list's adapter also counts XListView's header and footer. */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	private static TextView row(ListView list, int position, int id) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private static void touch(ListView list, int action, float y) {
		list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0));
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
		TextView header = (TextView) ((ViewGroup) before.getView(0, null, list)).getChildAt(0);

		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 150);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		touch(list, MotionEvent.ACTION_UP, 300);
		assertEquals("正在刷新...", header.getText().toString());
		waitUntil(() -> list.getAdapter() != before);
		assertEquals("下拉刷新", header.getText().toString());
		assertEquals(0, header.getLayoutParams().height);
		assertEquals(rows(list), before.getCount() - 2);
	}

	@Test
	public void groupListReportsAnUnreachableServer() throws Exception {
		backendDown();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeHousesActivity.class).putExtra("groupId", "1");
		HomeHousesActivity activity = Robolectric.buildActivity(HomeHousesActivity.class, intent).setup().get();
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
		assertEquals(String.valueOf(first), row(list, 1, R.id.disTv).getText().toString());

		shadowOf(list).performItemClick(1);
		assertEquals(HouseDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nearbyTabWithoutAFixAsksForOneAndRequestsNothing() throws Exception {
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		FangkeApplication.mLocation = null;
		home.findViewById(R.id.tab_nearby).performClick();
		waitUntil(() -> home.fragments.get(0).getView() != null);
		assertEquals("尚未定位成功！请确保网络通常或移至空旷处再试！", HomeTabTest.toastText());
		waitUntil(() -> FangkeApplication.mLocation != null);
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
		TextView footer = (TextView) ((ViewGroup) firstPage.getView(count + 1, null, list)).getChildAt(0);
		footer.performClick();
		assertEquals("正在加载...", footer.getText().toString());
		waitUntil(() -> list.getAdapter() != firstPage);
		assertEquals("查看更多", footer.getText().toString());
		assertTrue(rows(list) >= count);
		assertSame(firstPage.getItem(1), list.getAdapter().getItem(1));
	}
}
