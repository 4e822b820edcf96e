/*
 * Tests a landlord managing one listing against the live backend. Before each test a fresh house
 * with a unique title is published for 13700137000 and its id kept; afterwards every edit screen
 * that was opened is destroyed and the house deleted. openEdit builds HouseEditActivity and waits
 * for its loading dialog to close. The tests then shelve, delete or edit the house, checking
 * drawable resources, toasts, result codes and the server's copy.
 */
package com.fenleren.fangke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.ui.rent.RentDetailActivity;
import com.fenleren.fangke.ui.rent.RentHouseInfo1Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ListingManageTest extends AppTestBase {
	/**
	 * token and houseId feed the cleanup in deleteOwnHouse; title is what rowOfMyHouse searches
	 * for.
	 */
	private String token, houseId, title;
	private final List<ActivityController<HouseEditActivity>> edits = new ArrayList<ActivityController<HouseEditActivity>>();

	/** Each test works on a house of its own, published for landlord 13700137000. */
	@Before
	public void publishOwnHouse() throws Exception {
		// The login reply carries the token that both publish and delete need.
		token = loginAs("13700137000", "123456").getString("token");
		title = "测试房源" + System.nanoTime();
		// The two rooms set here are what the edit test reads back before changing them to 3.
		final JSONObject house = new JSONObject().put("token", token).put("phoneNum", "13700137000").put("rentType", 1)
				.put("title", title).put("room", 2).put("hall", 1).put("toilet", 1).put("houseSize", 60).put("rent", 3000)
				.put("rentCategory", 2).put("city", "深圳市").put("area", "福田区").put("street", "莲花街道")
				.put("latitude", "22.55").put("longitude", "114.05");
		houseId = new JSONObject(request((http, l) -> http.publicHouse(house.toString(), l)).getJson()).getString("id");
	}

	@After
	public void deleteOwnHouse() throws Exception {
		// edit screens left open would still get the EventBus replies of the next test
		for (ActivityController<HouseEditActivity> edit : edits) {
			edit.destroy();
		}
		request((http, l) -> http.deleteHouse(token, houseId, l));
	}

	private static int backgroundRes(View v) {
		// The resource the background was inflated from, so the on and off states can be compared
		// as R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The edit screen as the list's edit button opens it, once its detail has loaded. */
	private HouseEditActivity openEdit(Intent intent) throws Exception {
		ActivityController<HouseEditActivity> controller = Robolectric.buildActivity(HouseEditActivity.class, intent).setup();
		// The controller is recorded before the wait, so a test that fails while loading still has
		// its screen destroyed.
		edits.add(controller);
		final HouseEditActivity edit = controller.get();
		// The loading dialog stays up until the detail request answers; the backend-down test
		// shows that a failed answer closes it too.
		waitUntil(() -> !edit.mLoadingDialog.isShowing());
		return edit;
	}

	private HouseEditActivity openEdit(String id) throws Exception {
		HouseItem item = new HouseItem();
		item.setId(id);
		return openEdit(new Intent(RuntimeEnvironment.getApplication(), HouseEditActivity.class).putExtra("HouseItem", item));
	}

	private View rowOfMyHouse(ListView list) {
		// Only laid-out child rows are searched, so the result stays null until the list has
		// loaded and drawn the house.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.titleTv);
			if (t != null && title.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void myHousesListOpensDetailAndReloadsAfterShelving() throws Exception {
		LandlordHomeTabActivity tabs = Robolectric.buildActivity(LandlordHomeTabActivity.class).setup().get();
		final ListView list = (ListView) tabs.findViewById(R.id.landlordhouseList);
		waitUntil(() -> rowOfMyHouse(list) != null);
		View row = rowOfMyHouse(list);
		// A plain row click opens the detail screen, with the house passed in the house extra.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent detail = shadowOf(tabs).getNextStartedActivity();
		assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(houseId, ((HouseItem) detail.getSerializableExtra("house")).getId());

		row.findViewById(R.id.house_edit_btn).performClick();
		Intent editIntent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(HouseEditActivity.class.getName(), editIntent.getComponent().getClassName());
		final HouseEditActivity edit = openEdit(editIntent);
		View onoff = edit.findViewById(R.id.onoffBtn);
		assertEquals(R.drawable.on, backgroundRes(onoff));
		// Shelving turns the button from on to off once the request answers.
		onoff.performClick();
		waitUntil(() -> !edit.mLoadingDialog.isShowing());
		assertEquals(R.drawable.off, backgroundRes(onoff));
		edit.findViewById(R.id.back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		// Robolectric does not deliver the edit screen's result by itself, so it is fed back to
		// the tab screen. The list must then show the house with onOff 1.
		shadowOf(tabs).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		waitUntil(() -> rowOfMyHouse(list) != null
				&& ((HouseItem) list.getItemAtPosition(list.getPositionForView(rowOfMyHouse(list)))).getOnOff() == 1);
	}

	@Test
	public void deleteAsksFirstThenTheHouseIsGone() throws Exception {
		final HouseEditActivity edit = openEdit(houseId);
		View delete = edit.findViewById(R.id.deleteBtn);
		delete.performClick();
		// While the confirm dialog is open the delete button shows its off drawable. Cancelling
		// restores on and keeps both the screen and the house.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.off, backgroundRes(delete));
		confirm.findViewById(R.id.cancel).performClick();
		assertEquals(R.drawable.on, backgroundRes(delete));
		assertFalse(edit.isFinishing());
		// The house is still on the server, read back through houseDetail.
		assertEquals(title, houseDetail("", houseId).getTitle());

		delete.performClick();
		// Confirming deletes the house and closes the screen with RESULT_OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitUntil(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// the server's answer for a house that is no more reaches the edit screen (386, not 86)
		openEdit(houseId);
		assertEquals("房源不存在", toastText());
	}

	@Test
	public void refusedShelvingAndDeleteLeaveTheScreenAsItWas() throws Exception {
		// a seed house of landlord 13900139000, opened by 13700137000
		HouseEditActivity edit = openEdit("10001");
		View onoff = edit.findViewById(R.id.onoffBtn);
		onoff.performClick();
		waitUntil(() -> !edit.mLoadingDialog.isShowing());
		// The server refuses changes to the other landlord's house, and the button keeps its on
		// drawable.
		assertEquals("无权修改该房源", toastText());
		assertEquals(R.drawable.on, backgroundRes(onoff));
		View delete = edit.findViewById(R.id.deleteBtn);
		delete.performClick();
		// Delete is refused the same way: a toast says so, the button goes back to on and the
		// screen stays open.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitUntil(() -> !edit.mLoadingDialog.isShowing());
		assertEquals("无权删除该房源", toastText());
		assertEquals(R.drawable.on, backgroundRes(delete));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void withoutItsDetailTheScreenStillShelvesAndOpensNoEditForm() throws Exception {
		// With the backend down, the detail load fails with a connection toast.
		backendDown();
		final HouseEditActivity edit = openEdit(houseId);
		assertEquals("连接服务器失败，请稍后再试！", toastText());
		// Without a loaded detail, the edit button starts no form.
		edit.findViewById(R.id.editBtn).performClick();
		assertNull(shadowOf(edit).getNextStartedActivity());
		// Shelving still works once the backend is back, even though the detail never loaded.
		backendUp();
		View onoff = edit.findViewById(R.id.onoffBtn);
		onoff.performClick();
		waitUntil(() -> !edit.mLoadingDialog.isShowing());
		assertEquals(R.drawable.off, backgroundRes(onoff));
	}

	@Test
	public void editGoesThroughThePublishStepsAndSavesUnderTheHousesId() throws Exception {
		HouseEditActivity edit = openEdit(houseId);
		edit.findViewById(R.id.editBtn).performClick();
		// The form is the first publish step; it is told it is editing and gets the loaded
		// HouseDetail with this house's id.
		Intent form = shadowOf(edit).getNextStartedActivity();
		assertEquals(RentHouseInfo1Activity.class.getName(), form.getComponent().getClassName());
		assertTrue(form.getBooleanExtra("fromEdit", false));
		assertEquals(houseId, ((HouseDetail) form.getSerializableExtra("HouseDetail")).getId());

		RentHouseInfo1Activity counts = Robolectric.buildActivity(RentHouseInfo1Activity.class, form).setup().get();
		EditText rooms = (EditText) counts.findViewById(R.id.roomNumTxt);
		// The room count published in setup is prefilled; the 3 typed here is what the save must
		// carry.
		assertEquals("2", rooms.getText().toString());
		rooms.setText("3");
		counts.findViewById(R.id.nextStepBtn).performClick();
		Intent hubIntent = shadowOf(counts).getNextStartedActivity();
		RentDetailActivity hub = Robolectric.buildActivity(RentDetailActivity.class, hubIntent).setup().get();
		// each step screen hands the bean back as it got it
		for (int step : new int[] {R.id.selectPhoto, R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4}) {
			hub.findViewById(step).performClick();
			Intent stepIntent = shadowOf(hub).getNextStartedActivity();
			HouseInfoBean bean = (HouseInfoBean) stepIntent.getSerializableExtra("houseKey");
			// Each step is answered with the same bean it was sent, so only the room change
			// reaches the save.
			shadowOf(hub).receiveResult(stepIntent, Activity.RESULT_OK, new Intent().putExtra("houseKey", bean));
		}
		hub.findViewById(R.id.nextBtn).performClick();
		// Saving is asynchronous; once it is done the hub opens the house detail for the same id.
		waitUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
		Intent saved = shadowOf(hub).getNextStartedActivity();
		assertEquals(HouseDetailActivity.class.getName(), saved.getComponent().getClassName());
		assertEquals(houseId, ((HouseItem) saved.getSerializableExtra("house")).getId());
		HouseDetail house = houseDetail("", houseId);
		// The server copy has 3 rooms under the same id with the same title, and no toast was
		// shown.
		assertEquals(3, house.getRoom());
		assertEquals(title, house.getTitle());
		assertNull(ShadowToast.getLatestToast());
	}
}
