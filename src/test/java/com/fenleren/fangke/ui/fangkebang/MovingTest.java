/*
 * Books a moving truck. The list screen loads the trucks and the service number, and a row starts
 * BangFangkeMovingActivity with that truck and the number. The start and end are picked on
 * RentMapActivity, whose place comes back as an activity result, and the screen prices the route
 * from the truck's start price, start distance and rate per km. The tests move LocationClient's
 * fix to place the end point, and the @After method restores the fix captured in home so later
 * tests see the original location.
 */
package com.fenleren.fangke.ui.fangkebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.bean.Truck;
import com.fenleren.fangke.ui.rent.RentMapActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MovingTest extends AppTestBase {
	/**
	 * Captured when the test instance is created, before any test moves the fix.
	 */
	private final BDLocation home = LocationClient.getFix();

	@After
	public void restoreFix() {
		LocationClient.setFix(home);
	}

	@Test
	public void bookATruckPricedByTheRouteBetweenTwoPickedAddresses() throws Exception {
		loginAs("13800138000", "123456");
		BangFangkeMovingListActivity list = Robolectric.buildActivity(BangFangkeMovingListActivity.class).setup().get();
		ListView trucks = (ListView) list.findViewById(R.id.movingList);
		// The wait needs both the three trucks and the toast for the loaded number, because they
		// arrive separately.
		waitUntil(() -> trucks.getAdapter() != null && trucks.getAdapter().getCount() == 3 && "获取预约号码成功！".equals(toastText()));
		// Row 1 is the second truck, and its booking intent carries the phoneNum extra.
		trucks.performItemClick(trucks.getAdapter().getView(1, null, trucks), 1, 1);
		Intent booking = shadowOf(list).getNextStartedActivity();
		assertEquals("4008001004", booking.getStringExtra("phoneNum"));

		BangFangkeMovingActivity moving = Robolectric.buildActivity(BangFangkeMovingActivity.class, booking).setup().get();
		assertEquals("中型货车", ((TextView) moving.findViewById(R.id.name)).getText().toString());
		assertEquals("起步价80元", ((TextView) moving.findViewById(R.id.initPrice)).getText().toString());
		pickOnMap(moving, R.id.start);
		// the end lies 0.1° of latitude north of the start: 11.12 km, of which 5 are in the start price of 80, then 5 元/km
		LocationClient.setFix(new BDLocation(home.getLatitude() + 0.1, home.getLongitude(), "深圳市", "福田区", "深南大道"));
		pickOnMap(moving, R.id.end);
		TextView total = (TextView) moving.findViewById(R.id.totalPrice);
		// 80 + (11.12 − 5) × 5 = 80 + 30.6 = 110.6.
		waitUntil(() -> total.getText().toString().equals("总计价格：110.6元"));
		assertEquals("里程数：11.12Km", ((TextView) moving.findViewById(R.id.dis)).getText().toString());

		((EditText) moving.findViewById(R.id.door)).setText("3栋201");
		((EditText) moving.findViewById(R.id.appttime)).setText("周六上午");
		((EditText) moving.findViewById(R.id.txtphone)).setText("13800138000");
		moving.findViewById(R.id.commit).performClick();
		waitUntil(moving::isFinishing);
	}

	/**
	 * The map resolves whatever fix is current. That is why setting a new fix between the two
	 * calls moves the end point. The result is then delivered by hand to the screen that opened
	 * the map.
	 */
	private static void pickOnMap(Activity from, int field) throws Exception {
		from.findViewById(field).performClick();
		Intent toMap = shadowOf(from).getNextStartedActivity();
		RentMapActivity map = Robolectric.buildActivity(RentMapActivity.class, toMap).setup().get();
		waitUntil(() -> ((TextView) map.findViewById(R.id.infoTxt)).getText().length() > 0);
		map.findViewById(R.id.backBtn).performClick();
		shadowOf(from).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
	}

	@Test
	public void aShortRouteCostsTheStartPriceAndAnIncompleteBookingIsNotSent() throws Exception {
		// A truck built by hand and passed in the "Truck" extra means the screen needs neither the
		// list nor the network.
		Truck truck = new Truck();
		truck.setId("1");
		truck.setName("小面包车");
		truck.setType(1);
		truck.setInitPrice(40);
		truck.setInitDistance(5);
		truck.setRatePerKm(4);
		BangFangkeMovingActivity moving = Robolectric.buildActivity(BangFangkeMovingActivity.class,
				new Intent().putExtra("Truck", truck)).setup().get();
		moving.findViewById(R.id.start).performClick();
		// The map step is skipped: the result intent carries a HouseInfoBean under "houseKey"
		// directly.
		shadowOf(moving).receiveResult(shadowOf(moving).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("houseKey", place("22.545616")));
		moving.findViewById(R.id.commit).performClick();
		// Committing with only a start point is refused.
		assertEquals("请选择终点位置！", toastText());

		moving.findViewById(R.id.end).performClick();
		shadowOf(moving).receiveResult(shadowOf(moving).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("houseKey", place("22.565616")));
		TextView total = (TextView) moving.findViewById(R.id.totalPrice);
		// The points are 0.02° of latitude apart, which is 2.22 km. That is under the start
		// distance of 5, so the total is just the start price of 40.
		waitUntil(() -> total.getText().toString().equals("总计价格：40.0元"));
		assertEquals("里程数：2.22Km", ((TextView) moving.findViewById(R.id.dis)).getText().toString());
	}

	private static HouseInfoBean place(String latitude) {
		HouseInfoBean bean = new HouseInfoBean();
		bean.setCity("深圳市");
		bean.setArea("福田区");
		bean.setStreet("深南大道");
		bean.setLatitude(latitude);
		bean.setLongitude("114.069678");
		return bean;
	}

	@Test
	public void anUnreachableTruckListIsReportedAndItsLoadingDialogClosed() throws Exception {
		backendDown();
		BangFangkeMovingListActivity list = Robolectric.buildActivity(BangFangkeMovingListActivity.class).setup().get();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("连接服务器失败，请稍后再试！", toastText());
		// When the list cannot load, the phone view is left unclickable.
		assertFalse(list.findViewById(R.id.phone).isClickable());
	}
}
