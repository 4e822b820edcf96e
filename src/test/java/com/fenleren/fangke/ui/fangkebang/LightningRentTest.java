/*
 * Tests the quick-rent request form. On start it loads the service number behind phoneBtn while
 * showing a loading dialog. The address is chosen on RentMapActivity and comes back as an activity
 * result, and commit validates the fields and finishes the form on success. receiveResult hands
 * the map's result intent back by hand, because the two activities are built separately.
 */
package com.fenleren.fangke.ui.fangkebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.rent.RentMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LightningRentTest extends AppTestBase {

	@Test
	public void quickRentRequestWithTheAddressPickedOnTheMap() throws Exception {
		loginAs("13800138000", "123456");
		BangFangkeLightningRentActivity rent = Robolectric.buildActivity(BangFangkeLightningRentActivity.class).setup().get();
		// Waiting for the dialog to close means the number has loaded, so the dial intent carries
		// it.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		rent.findViewById(R.id.phoneBtn).performClick();
		Intent dial = shadowOf(rent).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001003", dial.getDataString());

		rent.findViewById(R.id.addressTxt).performClick();
		Intent toMap = shadowOf(rent).getNextStartedActivity();
		RentMapActivity map = Robolectric.buildActivity(RentMapActivity.class, toMap).setup().get();
		TextView info = (TextView) map.findViewById(R.id.infoTxt);
		// infoTxt fills in once the map has resolved the current fix. The back button is pressed
		// only after that, so the result carries the resolved place.
		waitUntil(() -> info.getText().length() > 0);
		map.findViewById(R.id.backBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		shadowOf(rent).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		// The address text is built from the place's city, area and coordinates.
		assertEquals("深圳市福田区北纬22.54562东经114.06968",
				((EditText) rent.findViewById(R.id.addressTxt)).getText().toString());

		((EditText) rent.findViewById(R.id.priceTxt)).setText("3000");
		((EditText) rent.findViewById(R.id.timeTxt)).setText("周六上午");
		((EditText) rent.findViewById(R.id.phoneNumTxt)).setText("13800138000");
		rent.findViewById(R.id.commitBtn).performClick();
		waitUntil(rent::isFinishing);
	}

	@Test
	public void anIncompleteFormIsNotSent() throws Exception {
		// No one is logged in, because validation happens before any request. The address is
		// checked first, and then a five-digit number fails the phone-format check while the form
		// stays open.
		BangFangkeLightningRentActivity rent = Robolectric.buildActivity(BangFangkeLightningRentActivity.class).setup().get();
		rent.findViewById(R.id.commitBtn).performClick();
		assertEquals("地址不能为空！", toastText());
		((EditText) rent.findViewById(R.id.addressTxt)).setText("深圳市福田区");
		((EditText) rent.findViewById(R.id.priceTxt)).setText("3000");
		((EditText) rent.findViewById(R.id.timeTxt)).setText("周六上午");
		((EditText) rent.findViewById(R.id.phoneNumTxt)).setText("12345");
		rent.findViewById(R.id.commitBtn).performClick();
		assertEquals("预约号码格式有误！", toastText());
		assertFalse(rent.isFinishing());
	}

	@Test
	public void anUnreachableServiceNumberIsReportedAndDisablesTheCall() throws Exception {
		backendDown();
		BangFangkeLightningRentActivity rent = Robolectric.buildActivity(BangFangkeLightningRentActivity.class).setup().get();
		waitUntil(() -> "连接服务器失败，请稍后再试！".equals(toastText()));
		// When the number cannot be loaded, the call button is left unclickable and the loading
		// dialog is closed.
		assertFalse(rent.findViewById(R.id.phoneBtn).isClickable());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
