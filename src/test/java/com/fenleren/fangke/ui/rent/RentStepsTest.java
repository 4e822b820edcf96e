/*
 * Drives each rent publishing screen in Robolectric and checks three things: what the screen
 * refuses, what it shows, and the bean it hands back under the "houseKey" extra it was started
 * with. Some screens are built directly by start. Others are reached from a parent through open
 * and answered with returnResult from RentTestBase, which also plays the gallery and media store
 * for the photo screen. Loading, picking, lookups and publishing finish later, so the tests poll
 * with waitUntil instead of asserting at once. The location tests share the static fix of
 * LocationClient, so a test that changes it puts the old one back.
 */
package com.fenleren.fangke.ui.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.fenleren.fangke.MediaStoreFake;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.ui.HouseDetailActivity;
import com.fenleren.fangke.ui.dialog.FlippingLoadingDialog;
import com.fenleren.fangke.ui.view.wheel.WheelView;
import com.fenleren.fangke.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of the publishing steps, the location from the fix and from suggestions, and the older location, address and
 * last screens.
 */
public class RentStepsTest extends RentTestBase {

	/**
	 * Every rent screen reads its bean from the "houseKey" extra. setup() runs create, start and
	 * resume, so the returned screen is already shown and clickable.
	 */
	private static <T extends Activity> T start(Class<T> type, HouseInfoBean bean) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("houseKey", bean);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * A minimal bean with a phone number and rent type 1. Tests set the fields they check on top
	 * of it.
	 */
	private static HouseInfoBean landlordBean() {
		HouseInfoBean bean = new HouseInfoBean();
		bean.setPhoneNum("13900139000");
		bean.setRentType(1);
		return bean;
	}

	@Test
	public void photosTakeThreeToFiveAndTheLongPressMenuMovesAndDeletes() throws Exception {
		RentImageActivity photos = start(RentImageActivity.class, landlordBean());
		// Adds three pictures one at a time. Each pick must raise the title count before the next
		// button press, because pickPhoto consumes the next started intent.
		for (int i = 1; i <= 3; i++) {
			photos.findViewById(R.id.imageBtn).performClick();
			pickPhoto(photos, "a" + i + ".png");
			// Only on the first pick, while the store holds just a1: remove(0) takes exactly that
			// file, and adding it back later lets the poll succeed.
			if (i == 1) {
				// the media store is polled for the new photo, not yet indexed, while the screen shows its progress
				File indexed = mediaStore.files.remove(0);
				// Runs the queued main-thread work so the progress dialog is on screen before it
				// is checked.
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(ShadowDialog.getLatestDialog() instanceof FlippingLoadingDialog && ShadowDialog.getLatestDialog().isShowing());
				assertEquals("0张照片", text(photos, R.id.titleTxt));
				mediaStore.files.add(indexed);
			}
			// The title counts the photos shown, for example "2张照片" after the second pick.
			final String count = i + "张照片";
			waitUntil(() -> text(photos, R.id.titleTxt).equals(count));
		}
		// All three picks have resolved, so the progress dialog is gone, and the first slot shows
		// a green picture as writePng draws them.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		waitUntil(() -> shows(photos.findViewById(R.id.image1), Color.GREEN));
		// long-press the third: to the top
		photos.findViewById(R.id.image3).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// long-press the second: delete
		photos.findViewById(R.id.image2).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// The final list a3, a4, a1, a5, a6 bears out two things. First, the menu's first row
		// swaps the third photo with the first, giving a3, a2, a1. Second, the second row on slot
		// two removes a2, leaving two, and the next picked photo takes the emptied second place.
		assertEquals("2张照片", text(photos, R.id.titleTxt));
		// Two photos is under the minimum of three, so confirm only toasts and the screen stays
		// open.
		photos.findViewById(R.id.confirmBtn).performClick();
		assertEquals("您必须提供3张或3张以上房源图片才能发布哦！", toastText());
		assertFalse(photos.isFinishing());

		// a4 and a5 bring the count to three and four; the count lags i by one because one photo
		// was deleted.
		for (int i = 4; i <= 5; i++) {
			photos.findViewById(R.id.imageBtn).performClick();
			pickPhoto(photos, "a" + i + ".png");
			final String count = (i - 1) + "张照片";
			waitUntil(() -> text(photos, R.id.titleTxt).equals(count));
		}
		// the sixth comes through a file manager, whose columns come in another order
		photos.findViewById(R.id.imageBtn).performClick();
		// The picker intent is taken by hand rather than through pickPhoto, because the answer
		// uses the uri from MediaStoreFake.gallery instead of the media store's own content uri.
		Intent pick = shadowOf(photos).getNextStartedActivity();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a6.png");
		writePng(file, Color.GREEN);
		mediaStore.files.add(file);
		shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStoreFake.gallery("filemanager", file)));
		waitUntil(() -> text(photos, R.id.titleTxt).equals("5张照片"));
		// With five photos the limit is reached. The camera button toasts and starts no capture
		// intent, which the null next-started activity proves.
		photos.findViewById(R.id.cameraBtn).performClick();
		assertEquals("可选图片已到上限！", toastText());
		assertNull(shadowOf(photos).getNextStartedActivity());
		// Confirm now succeeds and returns the bean; its photo paths are cut down to file names to
		// compare their order.
		photos.findViewById(R.id.confirmBtn).performClick();
		List<String> chosen = ((HouseInfoBean) shadowOf(photos).getResultIntent().getSerializableExtra("houseKey")).getPhotos();
		List<String> names = new ArrayList<String>();
		for (String path : chosen) {
			names.add(path.substring(path.lastIndexOf('/') + 1));
		}
		assertEquals(Arrays.asList("a3.png", "a4.png", "a1.png", "a5.png", "a6.png"), names);
	}

	@Test
	public void editingPinsARemotePhotoToTheTop() throws Exception {
		// Converts the listing detail fetched for id 10001 into a bean, so the screen starts with
		// that listing's own pictures instead of picked ones.
		HouseInfoBean bean = Utils.houseDetailToHouseInfoBean(houseDetail("", "10001"), landlordBean());
		// The fromEdit flag is added by hand here, which start cannot do.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentImageActivity.class).putExtra("houseKey", bean).putExtra("fromEdit", true);
		RentImageActivity photos = Robolectric.buildActivity(RentImageActivity.class, intent).setup().get();
		ImageView third = (ImageView) photos.findViewById(R.id.image3);
		// The third slot is filled only once its picture has been decoded. Its corner pixel is the
		// colour the first slot must show after pinning.
		waitUntil(() -> third.getDrawable() instanceof BitmapDrawable);
		int sky = ((BitmapDrawable) third.getDrawable()).getBitmap().getPixel(0, 0);
		third.performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		waitUntil(() -> shows(photos.findViewById(R.id.image1), sky));
	}

	@Test
	public void titleAndRentAreRequired() throws Exception {
		RentTitleWriteActivity title = start(RentTitleWriteActivity.class, landlordBean());
		title.findViewById(R.id.confirmBtn).performClick();
		assertEquals("请先填写标题！", toastText());
		assertFalse(title.isFinishing());

		// The money screen saves on its back button, so back is where an empty rent is refused.
		RentMoneyActivity money = start(RentMoneyActivity.class, landlordBean());
		money.findViewById(R.id.backBtn).performClick();
		assertEquals("请输入租金！", toastText());
		assertFalse(money.isFinishing());
	}

	@Test
	public void changingOnlyTheRentKeepsTheDepositType() throws Exception {
		HouseInfoBean bean = landlordBean();
		bean.setRent(1800);
		bean.setRent_category(2);
		bean.setRentCategoryStr("押一付三");
		RentMoneyActivity money = start(RentMoneyActivity.class, bean);
		// Waits until the stored deposit type is shown, so the rent is changed on a fully filled
		// screen.
		waitUntil(() -> text(money, R.id.rentTypeTxt).equals("押一付三"));
		((EditText) money.findViewById(R.id.rentMoneyTxt)).setText("2000");
		money.findViewById(R.id.backBtn).performClick();
		HouseInfoBean saved = (HouseInfoBean) shadowOf(money).getResultIntent().getSerializableExtra("houseKey");
		// Only the rent text changed: the rent comes back as 2000, while category 2 and its label
		// come back as they went in.
		assertEquals(2000, saved.getRent());
		assertEquals(2, saved.getRent_category());
		assertEquals("押一付三", saved.getRentCategoryStr());
	}

	@Test
	public void facilitiesLabelsAndAContactTimeAreRequiredAndTheEndCannotPrecedeTheStart() throws Exception {
		RentSetTimeActivity screen = start(RentSetTimeActivity.class, landlordBean());
		// With nothing chosen, back checks facilities first. Choosing the bed moves the refusal on
		// to the description labels, so the checks run in that order.
		screen.findViewById(R.id.backBtn).performClick();
		assertEquals("请先选择房屋设施！", toastText());
		screen.findViewById(R.id.bedTxt).performClick();
		screen.findViewById(R.id.backBtn).performClick();
		assertEquals("请先选择一项房屋描述！", toastText());

		screen.findViewById(R.id.houseInfoSetTxt).performClick();
		// open builds the labels screen from the intent the parent started and keeps that intent
		// in started, which returnResult needs to route the answer back.
		RentInfoSetActivity labels = open(screen, RentInfoSetActivity.class);
		Intent toLabels = started;
		// The labels screen also refuses to close until a row is picked.
		labels.findViewById(R.id.backBtn).performClick();
		assertEquals("请先选择一项房屋描述！", toastText());
		assertFalse(labels.isFinishing());
		((ListView) labels.findViewById(R.id.listView)).performItemClick(null, 6, 6);
		// Row 6 is picked, so back finishes the labels screen with its result for the parent.
		labels.findViewById(R.id.backBtn).performClick();
		returnResult(screen, toLabels, labels);
		// Facilities and a label now pass, so the contact time is the check that remains.
		screen.findViewById(R.id.backBtn).performClick();
		assertEquals("请先联系时间！", toastText());

		screen.findViewById(R.id.preTimeTxt1).performClick();
		// The start dialog's hour wheel is moved to item 5, while the end dialog is confirmed
		// untouched. The end then falls before the start, so it is refused and its text cleared.
		Dialog start = ShadowDialog.getLatestDialog();
		((WheelView) start.findViewById(R.id.hour)).setCurrentItem(5);
		start.findViewById(R.id.confirmBtn).performClick();
		screen.findViewById(R.id.endTimeTxt1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		assertEquals("您设置的时间有误，请重新设置！", toastText());
		assertEquals("", text(screen, R.id.endTimeTxt1));
		// A refused end leaves no contact time, so back is still refused.
		screen.findViewById(R.id.backBtn).performClick();
		assertEquals("请先联系时间！", toastText());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void countsMustBeWholeNumbers() {
		RentHouseInfo2Activity counts = start(RentHouseInfo2Activity.class, landlordBean());
		((EditText) counts.findViewById(R.id.roomNumTxt)).setText("1");
		((EditText) counts.findViewById(R.id.livingNumTxt)).setText("0");
		((EditText) counts.findViewById(R.id.washingRoomNumTxt)).setText("1");
		((EditText) counts.findViewById(R.id.peopleNumTxt)).setText("2");
		((EditText) counts.findViewById(R.id.bedNumTxt)).setText("1");
		((EditText) counts.findViewById(R.id.houseSizeTxt)).setText("15.5");
		// Every count is whole except the house size 15.5. Next is refused with the input error
		// toast and starts no next screen.
		counts.findViewById(R.id.nextStepBtn).performClick();
		assertEquals("用户填写信息异常！", toastText());
		assertNull(shadowOf(counts).getNextStartedActivity());
	}

	@Test
	public void aSuggestedPlaceIsGeocodedAndGivesDistrictAndStreet() throws Exception {
		RentMapNewActivity map = start(RentMapNewActivity.class, landlordBean());
		// The map screen shows a dialog at start; it is awaited and dismissed before the search
		// field is used.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		map.findViewById(R.id.searchTxt).performClick();
		RentMapListActivity list = open(map, RentMapListActivity.class);
		Intent toList = started;
		// The list screen is told the city of the current fix.
		assertEquals("深圳市", toList.getStringExtra("city"));
		((EditText) list.findViewById(R.id.infoTxt)).setText("科技园");
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// Typing the keyword fills the list later; three rows are expected, and the third is
		// chosen.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		rows.performItemClick(null, 2, 2);
		// The list closes itself only after handling the chosen row, so the test waits before
		// passing its result back.
		waitUntil(list::isFinishing);
		returnResult(map, toList, list);
		// City, district and street are joined with no separator. The result is shown in the
		// search field and saved as block, while area and street are also saved on their own.
		assertEquals("深圳市福田区科技园小区", text(map, R.id.searchTxt));
		map.findViewById(R.id.backBtn).performClick();
		HouseInfoBean bean = (HouseInfoBean) shadowOf(map).getResultIntent().getSerializableExtra("houseKey");
		assertEquals("福田区", bean.getArea());
		assertEquals("科技园小区", bean.getStreet());
		assertEquals("深圳市福田区科技园小区", bean.getBlock());
		// Only a rough bound on the latitude is checked, as the exact coordinates come from the
		// lookup.
		assertTrue(Double.parseDouble(bean.getLatitude()) > 22);
	}

	@Test
	public void theFirstFixGivesThePlaceWithItsCoordinates() throws Exception {
		// The fix is static state of LocationClient, so the previous one is kept and restored in
		// finally even when an assertion fails.
		BDLocation home = LocationClient.getFix();
		LocationClient.setFix(new BDLocation(22.5400, 113.9530, "深圳市", "南山区", "科技园路"));
		try {
			RentMapNewActivity map = start(RentMapNewActivity.class, landlordBean());
			waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
			map.findViewById(R.id.backBtn).performClick();
			HouseInfoBean bean = (HouseInfoBean) shadowOf(map).getResultIntent().getSerializableExtra("houseKey");
			// With no search, the bean is filled from the fix. "深圳市", "南山区" and "科技园路" join into
			// the block, and latitude and longitude carry the fix's numbers within 1e-9.
			assertEquals("深圳市南山区科技园路", bean.getBlock());
			assertEquals(22.5400, Double.parseDouble(bean.getLatitude()), 1e-9);
			assertEquals(113.9530, Double.parseDouble(bean.getLongitude()), 1e-9);
		} finally {
			LocationClient.setFix(home);
		}
	}

	@Test
	public void olderMapTakesATypedAddress() throws Exception {
		RentMapActivity map = start(RentMapActivity.class, landlordBean());
		// The edit button of the older map opens the typed-address screen.
		map.findViewById(R.id.edit).performClick();
		RentWriteAddressActivity address = open(map, RentWriteAddressActivity.class);
		Intent toAddress = started;
		((EditText) address.findViewById(R.id.cityTxt)).setText("深圳市");
		((EditText) address.findViewById(R.id.areaTxt)).setText("南山区");
		((EditText) address.findViewById(R.id.streetTxt)).setText("科苑路");
		((EditText) address.findViewById(R.id.nameTxt)).setText("科苑花园");
		// Next finishes the address screen with its bean, which returnResult passes back to the
		// map.
		address.findViewById(R.id.nextBtn).performClick();
		returnResult(map, toAddress, address);
		// The map shows city, area and street joined; the name typed into nameTxt is not part of
		// that text.
		assertEquals("深圳市南山区科苑路", text(map, R.id.infoTxt));
		map.findViewById(R.id.backBtn).performClick();
		HouseInfoBean bean = (HouseInfoBean) shadowOf(map).getResultIntent().getSerializableExtra("houseKey");
		assertEquals("南山区", bean.getArea());
		assertEquals("科苑路", bean.getStreet());
	}

	@Test
	public void olderLastStepPublishes() throws Exception {
		// Publishing needs a logged-in landlord; the token stored by loginAs is copied into the
		// bean.
		loginAs("13900139000", "123456");
		HouseInfoBean bean = landlordBean();
		bean.setToken(config().getToken());
		bean.setTitle("整租一房");
		bean.setRent(2600);
		bean.setHouseDesc(new String[] { "近地铁站" });
		bean.setPhotos(new ArrayList<String>());
		bean.setContactTime(new ArrayList<String>(Arrays.asList("18:00 - 21:00")));
		RentLastActivity last = start(RentLastActivity.class, bean);
		last.findViewById(R.id.nextBtn).performClick();
		// Waits until publishing has started the next screen; only then are the toast and the
		// loading dialog checked.
		waitUntil(() -> shadowOf(last).peekNextStartedActivity() != null);
		assertEquals("发布出租信息成功！", toastText());
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof FlippingLoadingDialog));
		Intent detail = shadowOf(last).getNextStartedActivity();
		assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the new listing's id, which is used to fetch the listing back
		// and check its title.
		String id = ((HouseItem) detail.getSerializableExtra("house")).getId();
		assertEquals("整租一房", houseDetail("", id).getTitle());
		// Deletes the listing just published, by its id and the same token.
		request((http, l) -> http.deleteHouse(bean.getToken(), id, l));
	}
}
