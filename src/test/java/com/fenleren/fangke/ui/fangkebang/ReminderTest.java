/*
 * Checks the tenant reminder list: ticking rows marks them, commit removes the ticked houses both
 * on the backend and from the list, and an expired token or an unreachable backend leaves the list
 * unchanged with a failure toast. The helper logs in a fresh user and adds two reminders straight
 * through the HTTP client. Each test therefore starts from a known two-row list.
 */
package com.fenleren.fangke.ui.fangkebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.ListView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ReminderTest extends AppTestBase {
	/** A new tenant, logged in, with reminders on houses 10003 and 10004; returns the phone number. */
	private String tenantWithTwoReminders() throws Exception {
		String phone = loginAsNewUser("123456");
		String token = config().getToken();
		// Both house ids go out as one comma-separated string. These are the two rows the screen
		// later loads.
		request((http, l) -> http.remind(token, phone, "10003,10004", 0, l));
		return phone;
	}

	private static void tick(ListView list, int position) {
		// getView with a null convertView returns a new row view, which is clicked here. The tick
		// therefore has to be kept by the adapter, because the assertions read it back from other
		// newly made views.
		list.getAdapter().getView(position, null, list).findViewById(R.id.checkLayout).performClick();
	}

	@Test
	public void tickAReminderAndRemoveIt() throws Exception {
		String phone = tenantWithTwoReminders();
		BangFangkeApptActivity appt = Robolectric.buildActivity(BangFangkeApptActivity.class).setup().get();
		ListView list = (ListView) appt.findViewById(R.id.lanlordhouse_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		tick(list, 0);
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.checkiv).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.checkiv).getVisibility());
		// Row 1 stays unticked, so its id is the one expected to survive, both on screen and in
		// the backend query.
		String kept = ((HouseItem) list.getAdapter().getItem(1)).getId();

		appt.findViewById(R.id.commitBtn).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(kept, ((HouseItem) list.getAdapter().getItem(0)).getId());
		// The backend is queried apart from the screen to confirm the removal happened on the
		// server and not only in the list.
		JSONObject left = new JSONObject(request((http, l) -> http.queryFdHouses(phone, l)).getJson());
		assertEquals(1, left.getJSONArray("list").length());
		assertEquals(kept, left.getJSONArray("list").getJSONObject(0).getString("houseId"));
	}

	@Test
	public void aRefusedRemovalKeepsTheListAndAFailedQueryIsReported() throws Exception {
		tenantWithTwoReminders();
		// The stored token is replaced after the reminders exist. The list still loads both rows,
		// but the removal is refused.
		config().setToken("expired");
		BangFangkeApptActivity appt = Robolectric.buildActivity(BangFangkeApptActivity.class).setup().get();
		ListView list = (ListView) appt.findViewById(R.id.lanlordhouse_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		tick(list, 0);
		appt.findViewById(R.id.commitBtn).performClick();
		waitUntil(() -> "删除失败！".equals(toastText()));
		assertEquals(2, list.getAdapter().getCount());

		// A second screen built with the backend down reports the failed list query as a toast.
		backendDown();
		Robolectric.buildActivity(BangFangkeApptActivity.class).setup();
		waitUntil(() -> "获取房源列表失败！".equals(toastText()));
	}
}
