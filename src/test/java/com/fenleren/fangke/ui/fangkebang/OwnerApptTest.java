/*
 * Drives the owner appointment screen and its house-picking map against the test backend. It
 * covers a full booking in which the house chosen on the map fills the address field. It also
 * covers the map stopping its location work when left before a fix arrives, and the refusals shown
 * when the backend is unreachable or a field is empty. Robolectric never starts activities on its
 * own, so each test builds every screen itself and passes intents and results between them.
 */
package com.fenleren.fangke.ui.fangkebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class OwnerApptTest extends AppTestBase {

	@Test
	public void bookAPhotographerForAHousePickedOnTheMap() throws Exception {
		loginAs("13900139000", "123456");
		// The "value" extra of 2 is only passed along here. The test then waits for the loading
		// dialog opened on creation to close, because the phone button relies on the number that
		// load fetches.
		BangOwnerApptActivity appt = Robolectric.buildActivity(BangOwnerApptActivity.class,
				new Intent().putExtra("value", 2)).setup().get();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		appt.findViewById(R.id.phoneBtn).performClick();
		// The phone button starts a dial intent whose data is the number the screen loaded from
		// the backend.
		assertEquals("tel:4008001002", shadowOf(appt).getNextStartedActivity().getDataString());

		appt.findViewById(R.id.addressTxt).performClick();
		Intent toMap = shadowOf(appt).getNextStartedActivity();
		BangOwnerMapActivity map = Robolectric.buildActivity(BangOwnerMapActivity.class, toMap).setup().get();
		ListView houses = (ListView) map.findViewById(R.id.favList);
		// The map first fills the list with nearby houses. That adapter is kept so the wait after
		// the search can tell the search's new adapter apart from it, instead of passing on the
		// old list.
		waitUntil(() -> houses.getAdapter() != null && houses.getAdapter().getCount() > 0);
		ListAdapter nearby = houses.getAdapter();
		((EditText) map.findViewById(R.id.searchTxt)).setText("华强北");
		map.findViewById(R.id.searchIconBtn).performClick();
		waitUntil(() -> houses.getAdapter() != nearby && houses.getAdapter().getCount() > 0);
		String title = ((HouseItem) houses.getAdapter().getItem(0)).getTitle();
		// Clicking row 0 must make the map set RESULT_OK. receiveResult then delivers the map's
		// result intent to the appointment screen by hand, using the same intent that opened the
		// map.
		houses.performItemClick(houses.getAdapter().getView(0, null, houses), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		shadowOf(appt).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		EditText address = (EditText) appt.findViewById(R.id.addressTxt);
		assertEquals(title, address.getText().toString());

		((EditText) appt.findViewById(R.id.detailTxt)).setText("2栋1102");
		((EditText) appt.findViewById(R.id.timeTxt)).setText("明天下午");
		((EditText) appt.findViewById(R.id.phoneTxt)).setText("13900139000");
		appt.findViewById(R.id.commitBtn).performClick();
		// A successful commit shows up as the address field being cleared. The dialog check
		// afterwards confirms the progress dialog was closed too.
		waitUntil(() -> address.getText().length() == 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leavingTheMapBeforeItsFixArrivesStopsTheLocating() throws Exception {
		// Only create() is called, not setup(), so the map is left before any location fix can
		// arrive.
		ActivityController<BangOwnerMapActivity> map = Robolectric.buildActivity(BangOwnerMapActivity.class).create();
		assertEquals("正在定位...", toastText());
		map.get().findViewById(R.id.back).performClick();
		map.destroy();
		// Idling the main looper runs anything queued after destroy. The toast still reading the
		// locating text shows nothing posted afterwards replaced it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在定位...", toastText());
	}

	@Test
	public void refusalsWhenTheBackendIsDownOrAFieldIsEmpty() throws Exception {
		backendDown();
		// With the backend down, the screen's phone-number load fails. The phone button therefore
		// toasts a refusal and starts no activity.
		BangOwnerApptActivity appt = Robolectric.buildActivity(BangOwnerApptActivity.class).setup().get();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		appt.findViewById(R.id.phoneBtn).performClick();
		assertEquals("获取预约手机号失败，无法预约！", toastText());
		assertNull(shadowOf(appt).getNextStartedActivity());
		((EditText) appt.findViewById(R.id.addressTxt)).setText("华强北一房一厅");
		// Only the address is filled in, so the commit is refused locally before any request is
		// sent.
		appt.findViewById(R.id.commitBtn).performClick();
		assertEquals("请先完善信息！", toastText());

		BangOwnerMapActivity map = Robolectric.buildActivity(BangOwnerMapActivity.class).setup().get();
		waitUntil(() -> "获取附近房源失败！".equals(toastText()));
		((EditText) map.findViewById(R.id.searchTxt)).setText("   ");
		map.findViewById(R.id.searchIconBtn).performClick();
		assertEquals("请先输入小区名称或地址！", toastText());
	}
}
