/*
 * Walks through publishing a rental house from the home tab, through rent type and room counts, to
 * the hub screen. The hub has five steps: photos, title, facilities with contact time, rent, and
 * location. Each step opens a screen and returns its part as an activity result, and the hub's
 * button text counts the steps left. The test then previews the house, publishes once with the
 * backend unreachable and once for real, checks the new house's detail against what was entered,
 * and checks that going back lands on home. A second test feeds the hub a bean directly to check
 * step order, that a step finished twice counts once, and that the backend can refuse.
 */
package com.fenleren.fangke.ui.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.ui.HomeTabActivity;
import com.fenleren.fangke.ui.HouseDetailActivity;
import com.fenleren.fangke.ui.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Publishing a house: rent type, counts, the hub's five steps, preview, publish, the new house's detail.
 */
public class PublishHouseTest extends RentTestBase {

	@Test
	public void landlordPublishesAHouseThroughTheHub() throws Exception {
		// Publishing needs a logged-in landlord, whose phone number and token the form carries.
		loginAs("13700137000", "123456");
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		home.findViewById(R.id.pub_house_tv).performClick();
		RentMainActivity main = open(home, RentMainActivity.class);
		main.findViewById(R.id.rentMain1).performClick();
		RentHouseInfo1Activity counts = open(main, RentHouseInfo1Activity.class);
		((EditText) counts.findViewById(R.id.roomNumTxt)).setText("2");
		((EditText) counts.findViewById(R.id.livingNumTxt)).setText("1");
		((EditText) counts.findViewById(R.id.washingRoomNumTxt)).setText("1");
		((EditText) counts.findViewById(R.id.houseSizeTxt)).setText("86");
		counts.findViewById(R.id.nextStepBtn).performClick();
		RentDetailActivity hub = open(counts, RentDetailActivity.class);
		// The hub starts with all five steps still to do.
		assertEquals("还差5步即可发布房源", text(hub, R.id.nextBtn));

		// 1. photos: one from the camera, two from the gallery
		hub.findViewById(R.id.selectPhoto).performClick();
		RentImageActivity photos = open(hub, RentImageActivity.class);
		// Each open overwrites started, so the intent that opened the photo screen is kept here to
		// return its result later.
		Intent toPhotos = started;
		// The dialog the photo screen shows on opening is dismissed before its buttons are used.
		ShadowDialog.getLatestDialog().dismiss();
		photos.findViewById(R.id.cameraBtn).performClick();
		takePhoto(photos);
		// The title counts the photos. Waiting for the count of one confirms the camera photo was
		// added before any gallery picks.
		waitUntil(() -> text(photos, R.id.titleTxt).equals("1张照片"));
		for (int i = 2; i <= 3; i++) {
			photos.findViewById(R.id.imageBtn).performClick();
			pickPhoto(photos, "room" + i + ".png");
			// count is copied into a final local because the lambda cannot capture the changing
			// loop variable.
			final String count = i + "张照片";
			waitUntil(() -> text(photos, R.id.titleTxt).equals(count));
		}
		photos.findViewById(R.id.confirmBtn).performClick();
		// The photo screen's result reaches the hub through the saved intent. The hub then shows
		// three photos and four steps left.
		returnResult(hub, toPhotos, photos);
		assertEquals("3张照片", text(hub, R.id.photoNumTxt));
		assertEquals("还差4步即可发布房源", text(hub, R.id.nextBtn));

		// 2. title
		hub.findViewById(R.id.layout1).performClick();
		RentTitleWriteActivity title = open(hub, RentTitleWriteActivity.class);
		Intent toTitle = started;
		((EditText) title.findViewById(R.id.editText)).setText("福田两房近地铁");
		title.findViewById(R.id.confirmBtn).performClick();
		returnResult(hub, toTitle, title);

		// 3. facilities, description labels, contact time
		hub.findViewById(R.id.layout2).performClick();
		RentSetTimeActivity facilities = open(hub, RentSetTimeActivity.class);
		Intent toFacilities = started;
		facilities.findViewById(R.id.sohaTxt).performClick();
		facilities.findViewById(R.id.kongtiaoTxt).performClick();
		facilities.findViewById(R.id.houseInfoSetTxt).performClick();
		RentInfoSetActivity labels = open(facilities, RentInfoSetActivity.class);
		Intent toLabels = started;
		ListView list = (ListView) labels.findViewById(R.id.listView);
		// Label rows 1 and 13 are ticked, and their texts joined by "/" become the description
		// field on the facilities screen.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 13, 13);
		labels.findViewById(R.id.backBtn).performClick();
		returnResult(facilities, toLabels, labels);
		assertEquals("光线通透/近地铁站", text(facilities, R.id.houseInfoSetTxt));
		facilities.findViewById(R.id.preTimeTxt1).performClick();
		// The start-time dialog is confirmed unchanged. That gives the 9:20 start that appears in
		// the detail's time range.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		facilities.findViewById(R.id.endTimeTxt1).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(11);
		((WheelView) wheels.findViewById(R.id.mins)).setCurrentItem(3);
		wheels.findViewById(R.id.confirmBtn).performClick();
		assertEquals("18:30", text(facilities, R.id.endTimeTxt1));
		facilities.findViewById(R.id.backBtn).performClick();
		returnResult(hub, toFacilities, facilities);

		// 4. rent and deposit type
		hub.findViewById(R.id.layout3).performClick();
		RentMoneyActivity money = open(hub, RentMoneyActivity.class);
		Intent toMoney = started;
		// The dialog shown when the rent screen opens is dismissed before waiting for the loading
		// to finish.
		ShadowDialog.getLatestDialog().dismiss();
		// the deposit types have arrived when the loading dialog is gone
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		money.findViewById(R.id.rentTypeTxt).performClick();
		ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		categories.performItemClick(null, 1, 1);
		// The chosen category's text is read from the screen so it can be compared with the
		// published detail's deposit field.
		String category = text(money, R.id.rentTypeTxt);
		((EditText) money.findViewById(R.id.rentMoneyTxt)).setText("4800");
		money.findViewById(R.id.backBtn).performClick();
		returnResult(hub, toMoney, money);

		// 5. location: the compounds near the fix are offered
		hub.findViewById(R.id.layout4).performClick();
		RentMapNewActivity map = open(hub, RentMapNewActivity.class);
		Intent toMap = started;
		// The nearby compounds are offered in a dialog list. The wait requires the dialog, its
		// list and all five rows, since the rows can arrive after the dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getCount() == 5);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
		// Row 0 is chosen and back returns the location. With all five steps done, the button
		// reads publish.
		map.findViewById(R.id.backBtn).performClick();
		returnResult(hub, toMap, map);
		assertEquals("发布房源", text(hub, R.id.nextBtn));

		// preview: the detail built from the form
		hub.findViewById(R.id.previewBtn).performClick();
		HouseDetailActivity preview = open(hub, HouseDetailActivity.class);
		// The preview intent carries "fromRent" as true. The title shown is the one typed into the
		// form, since no house exists on the backend yet.
		assertTrue(started.getBooleanExtra("fromRent", false));
		assertTrue(((TextView) preview.findViewById(R.id.house_title)).getText().toString().contains("福田两房近地铁"));
		ViewPager pictures = (ViewPager) preview.findViewById(R.id.house_pic_pager);
		// The pager pages tagged 0 and 1 are expected to show the camera photo in blue and the
		// first gallery pick in green.
		waitUntil(() -> shows(pictures.findViewWithTag(0), Color.BLUE) && shows(pictures.findViewWithTag(1), Color.GREEN));

		// publish with the backend out of reach: it fails, and publish can be tapped again with the same photos
		backendDown();
		hub.findViewById(R.id.nextBtn).performClick();
		waitUntil(() -> "发布出租信息失败！".equals(toastText()));
		// A failed publish leaves the button clickable, so the same form can be sent again.
		assertTrue(hub.findViewById(R.id.nextBtn).isClickable());
		// Pointing BASE_URL back at the test server undoes backendDown for the second publish.
		WebInterfaceConfig.BASE_URL = server.baseUrl();

		// publish: the new house's detail opens, fetched from the backend
		hub.findViewById(R.id.nextBtn).performClick();
		// A successful publish makes the hub start the new house's detail screen.
		waitUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
		HouseDetailActivity detail = open(hub, HouseDetailActivity.class);
		Intent toDetail = started;
		waitUntil(() -> ((TextView) detail.findViewById(R.id.house_title)).getText().toString().contains("福田两房近地铁"));
		assertEquals("￥4800", text(detail, R.id.rent));
		// The deposit category chosen in the rent step appears on the published detail.
		assertEquals(category, text(detail, R.id.zz_yajin));
		assertEquals("9:20 - 18:30", text(detail, R.id.datetime));
		// the compound picked on the map is the street, after the district-level address
		assertTrue(text(detail, R.id.addr).startsWith("深圳市") && text(detail, R.id.addr).endsWith("小区1"));
		ViewPager published = (ViewPager) detail.findViewById(R.id.house_pic_pager);
		// All three photos were published.
		assertEquals(3, published.getAdapter().getCount());
		// the second publish sent the photo files again, not the first one's encoded text
		ImageView first = (ImageView) published.findViewWithTag(0);
		// sent as JPEG, so the blue comes back close to, not exactly, Color.BLUE
		waitUntil(() -> first.getDrawable() instanceof BitmapDrawable
				&& Color.blue(((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0)) > 240);

		// back from the detail: home, with the publishing screens cleared
		detail.onBackPressed();
		// The detail's result, after onBackPressed, is returned to the hub. The hub then starts
		// home with CLEAR_TASK set, removing the publishing screens.
		returnResult(hub, toDetail, detail);
		Intent toHome = shadowOf(hub).getNextStartedActivity();
		assertEquals(HomeTabActivity.class.getName(), toHome.getComponent().getClassName());
		assertTrue((toHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void stepsOpenInOrderEachCountsOnceAndTheBackendCanRefuse() throws Exception {
		// This bean fills the hub's form directly, in place of the earlier screens. The expired
		// token makes the final publish fail.
		HouseInfoBean bean = new HouseInfoBean();
		bean.setPhoneNum("13700137000");
		bean.setToken("expired");
		bean.setRentType(2);
		bean.setRoom(1);
		bean.setHouseSize(20);
		RentDetailActivity hub = Robolectric.buildActivity(RentDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RentDetailActivity.class).putExtra("houseKey", bean)).setup().get();
		// Tapping the title step before the photo step is refused, and nothing is started.
		hub.findViewById(R.id.layout1).performClick();
		assertEquals("请先完成第一步！", toastText());
		assertNull(shadowOf(hub).getNextStartedActivity());
		// Publishing with steps left is refused locally.
		hub.findViewById(R.id.nextBtn).performClick();
		assertEquals("请先填完所有信息，然后才能发布房源！", toastText());

		List<String> photos = new ArrayList<String>();
		for (int i = 1; i <= 3; i++) {
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
			// writePng writes real gray PNG files, so the photo paths point at existing images.
			writePng(file, Color.GRAY);
			photos.add(file.getPath());
		}
		bean.setPhotos(photos);
		finishStep(hub, R.id.selectPhoto, bean);
		// The photo step returned twice still leaves four steps, because a step counts once
		// however often it comes back.
		finishStep(hub, R.id.selectPhoto, bean);
		assertEquals("还差4步即可发布房源", text(hub, R.id.nextBtn));
		bean.setTitle("朝南单间");
		finishStep(hub, R.id.layout1, bean);
		// the title changed once more is still one step
		finishStep(hub, R.id.layout1, bean);
		assertEquals("还差3步即可发布房源", text(hub, R.id.nextBtn));
		// The rent step, layout3, opened before the facilities step is refused with a toast naming
		// the third step.
		hub.findViewById(R.id.layout3).performClick();
		assertEquals("请先完成第三步！", toastText());

		bean.setHousingFacilities("床");
		bean.setHouseDesc(new String[] { "周边安静" });
		bean.setContactTime(new ArrayList<String>(Arrays.asList("9:00 - 12:00")));
		finishStep(hub, R.id.layout2, bean);
		bean.setRent(1500);
		finishStep(hub, R.id.layout3, bean);
		bean.setCity("深圳市");
		finishStep(hub, R.id.layout4, bean);
		assertEquals("发布房源", text(hub, R.id.nextBtn));
		// With every step done, publishing goes to the backend. The expired token gets it refused,
		// and no detail screen is started.
		hub.findViewById(R.id.nextBtn).performClick();
		waitUntil(() -> "发布出租信息失败！".equals(toastText()));
		assertNull(shadowOf(hub).getNextStartedActivity());
	}

	/** Taps a step of the hub and hands back the bean as the step's screen returns it. */
	private static void finishStep(RentDetailActivity hub, int step, HouseInfoBean bean) {
		// The bean handed back as "houseKey" takes the place of whatever the step's own screen
		// would return.
		hub.findViewById(step).performClick();
		Intent request = shadowOf(hub).getNextStartedActivity();
		shadowOf(hub).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("houseKey", bean));
	}
}
