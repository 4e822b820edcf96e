/*
 * Drives HouseDetailActivity under Robolectric against the backend. open() builds it the way the
 * lists do, with a HouseItem extra carrying only id and owner, and waits until the title is filled
 * and the latest dialog has closed. Tests then click views and check the favourite drawable,
 * dialogs, toasts and the next started intent. Who is logged in decides what the screen offers:
 * visitors are sent to login, the owner sees no favourite, reminder or contact, and any other user
 * can act on the house. Houses a test publishes are deleted in a finally block.
 */
package com.fenleren.fangke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.ui.login.LoginMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tenant's look at one house: detail, photos, favourite, reminder, contact and similar houses.
 */
public class HouseDetailTest extends AppTestBase {

	/** Opens the detail as the lists do (extra "house" with id and owner) and waits for the reply. */
	static HouseDetailActivity open(String id, String owner) throws Exception {
		// Only id and owner are set, so the screen has to fetch every other field itself.
		HouseItem hi = new HouseItem();
		hi.setId(id);
		hi.setOwner(owner);
		final HouseDetailActivity a = Robolectric.buildActivity(HouseDetailActivity.class,
				new Intent().putExtra("house", hi)).setup().get();
		// Both conditions are needed: a non-empty title shows the reply arrived, and the closed
		// dialog shows loading ended before any clicks.
		waitUntil(() -> text(a, R.id.house_title).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	private static int favIcon(HouseDetailActivity a) {
		// Reads the resource id the favourite view's background was created from, so the favourite
		// state is compared as a drawable id rather than as Drawable objects.
		return shadowOf(a.findViewById(R.id.favorite).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheHouseAndAllItsFacilities() throws Exception {
		loginAs("13800138000", "123456");
		HouseDetailActivity a = open("10001", "13900139000");
		assertEquals("福田中心区精装两房", text(a, R.id.house_title));
		assertEquals("￥5800", text(a, R.id.rent));
		assertEquals(View.VISIBLE, a.findViewById(R.id.zzView).getVisibility());
		assertEquals("押一付三", text(a, R.id.zz_yajin));
		assertEquals("近地铁站    高层电梯公寓    近CBD", text(a, R.id.houseDesc));
		assertEquals("9:00 - 12:00;14:00 - 18:00", text(a, R.id.datetime));
		assertFalse(text(a, R.id.owner_name).isEmpty());
		assertEquals(3, ((ViewPager) a.findViewById(R.id.house_pic_pager)).getAdapter().getCount());
		assertEquals("南山后海一房", text(a, R.id.similar1_title));
		assertEquals(View.GONE, a.findViewById(R.id.similar2).getVisibility());

		// The remaining-facilities text is checked on the page, while the complete list is read
		// from the fici_grid adapter inside the dialog opened by check_all_fici.
		assertEquals("还有2个", text(a, R.id.more_fici));
		a.findViewById(R.id.check_all_fici).performClick();
		GridView all = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.fici_grid);
		assertEquals(7, all.getAdapter().getCount());
	}

	@Test
	public void sharedHouseWithManyLabelsShowsReadMore() throws Exception {
		String token = loginAs("13700137000", "123456").getString("token");
		// rentType 2 brings up the hzView block checked below, personNum 1 feeds the live-in text,
		// and the six slash-separated description labels become the six rows of the read-more
		// dialog.
		String house = new JSONObject().put("token", token).put("phoneNum", "13700137000")
				.put("rentType", 2).put("title", "标签很多的合租房").put("room", 3).put("hall", 1).put("toilet", 1).put("bed", 2)
				.put("personNum", 1).put("houseSize", 20).put("rent", 1600).put("housingFacilities", "床/空调")
				.put("houseDescRecord", "房子坐北朝南/光线通透/四季阳光/有露台/低层楼梯公寓/高层电梯公寓").toString();
		// The backend replies with the new house's id, which is needed both to open the house and
		// to delete it afterwards.
		String id = new JSONObject(request((http, l) -> http.publicHouse(house, l)).getJson()).getString("id");
		try {
			config().setToken("");
			HouseDetailActivity a = open(id, "13700137000");
			assertEquals(View.VISIBLE, a.findViewById(R.id.hzView).getVisibility());
			assertEquals("已入住1人", text(a, R.id.hz_livein));
			a.findViewById(R.id.readmore).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("全部描述", ((TextView) d.findViewById(R.id.titleTv)).getText().toString());
			assertEquals(6, ((ListView) d.findViewById(R.id.listView)).getAdapter().getCount());
		} finally {
			// Runs even when an assertion failed and uses the token captured at login rather than
			// config's current one, so the landlord's house is removed.
			request((http, l) -> http.deleteHouse(token, id, l));
		}
	}

	@Test
	public void photoTapOpensTheBrowserAtThatPhoto() throws Exception {
		HouseDetailActivity a = open("10002", "13900139000");
		ViewPager pager = (ViewPager) a.findViewById(R.id.house_pic_pager);
		View second = null;
		// Children are matched by their tag, which holds the page index, instead of by child
		// order; tag 1 is the second photo.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(1).equals(pager.getChildAt(i).getTag())) second = pager.getChildAt(i);
		}
		// If no child carries tag 1, this throws a NullPointerException and the test fails.
		second.performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("image_album", intent.getStringExtra("image_type"));

		// The browser is built from the captured intent itself, so the detail's extras decide its
		// page count (3) and current item (1).
		ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
		ViewPager photos = (ViewPager) browser.findViewById(R.id.image_pager);
		assertEquals(3, photos.getAdapter().getCount());
		assertEquals(1, photos.getCurrentItem());
	}

	@Test
	public void favouriteAndUnfavourite() throws Exception {
		loginAs("13800138000", "123456");
		final HouseDetailActivity a = open("10003", "13700137000");
		assertEquals(R.drawable.unfavorite_icon, favIcon(a));
		a.findViewById(R.id.favorite).performClick();
		// waitUntil is used because the icon may change only after an asynchronous reply.
		waitUntil(() -> favIcon(a) == R.drawable.favorite_btn_icon);
		a.findViewById(R.id.favorite).performClick();
		waitUntil(() -> favIcon(a) == R.drawable.unfavorite_icon);
	}

	@Test
	public void reminderAlsoMarksTheHouseFavourite() throws Exception {
		loginAs("13800138000", "123456");
		final HouseDetailActivity a = open("10005", "13700137000");
		// Ticking the reminder is expected to turn the favourite icon on, and unticking it to turn
		// it off again.
		a.findViewById(R.id.fkb_reminder_ck).performClick();
		waitUntil(() -> favIcon(a) == R.drawable.favorite_btn_icon);
		a.findViewById(R.id.fkb_reminder_ck).performClick();
		waitUntil(() -> favIcon(a) == R.drawable.unfavorite_icon);
		// The progress dialog must be closed once both reminder requests have ended.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void showingADetailSendsNoReminderRequest() throws Exception {
		// A new account starts without favourites or reminders, so every state checked below comes
		// from this test's own clicks.
		String phone = loginAsNewUser("123456");
		final HouseDetailActivity a = open("10001", "13900139000");
		a.findViewById(R.id.fkb_reminder_ck).performClick();
		waitUntil(() -> favIcon(a) == R.drawable.favorite_btn_icon);
		a.findViewById(R.id.favorite).performClick();
		waitUntil(() -> favIcon(a) == R.drawable.unfavorite_icon);
		// A second activity fetches the detail again, so this shows that the unfavourite reached
		// the backend.
		assertEquals(R.drawable.unfavorite_icon, favIcon(open("10001", "13900139000")));
		// houseDetail asks the backend directly for this phone, confirming the state without going
		// through the UI.
		assertFalse(houseDetail(phone, "10001").isFav());

		// 10001 stays reminded; its similar house 10006, a favourite, loads in place
		request((http, l) -> http.favorite(config().getToken(), phone, "10006", HouseDetailActivity.FAVORITE, l));
		final HouseDetailActivity b = open("10001", "13900139000");
		// similar1 loads 10006 into this same activity instead of starting another one, so the
		// test waits for the new title.
		b.findViewById(R.id.similar1).performClick();
		waitUntil(() -> text(b, R.id.house_title).equals("南山后海一房") && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(R.drawable.favorite_btn_icon, favIcon(b));
		assertTrue(houseDetail(phone, "10006").isFav());
	}

	@Test
	public void visitorIsSentToLogin() throws Exception {
		HouseDetailActivity a = open("10001", "13900139000");
		a.findViewById(R.id.favorite).performClick();
		assertEquals("您尚未登录，请先登录哦！", toastText());
		assertEquals(LoginMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ownerSeesNoFavouriteReminderOrContact() throws Exception {
		loginAs("13900139000", "123456");
		HouseDetailActivity a = open("10001", "13900139000");
		assertEquals(View.GONE, a.findViewById(R.id.favorite).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.fkb_reminder_ck).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.contact_view).getVisibility());
	}

	@Test
	public void contactMessageEntryOpensTheChat() throws Exception {
		loginAs("13800138000", "123456");
		HouseDetailActivity a = open("10001", "13900139000");
		a.findViewById(R.id.contact_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.msgImage).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(FkInboxDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("10001", ((HouseItem) intent.getSerializableExtra("house")).getId());
	}

	@Test
	public void contactPhoneEntryDialsOnlyWhenTheLandlordShowsThePhone() throws Exception {
		// 13700137000 looks at a house of 13900139000; the phone is hidden until that landlord shows it
		loginAs("13700137000", "123456");
		HouseDetailActivity a = open("10007", "13900139000");
		a.findViewById(R.id.contact_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialImage).performClick();
		assertEquals("目前房东没有对您公布这套房源的联系方式，请通过讯息与房东沟通!", toastText());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		String landlordToken = loginAs("13900139000", "123456").getString("token");
		// Called as the landlord to show its phone to 13700137000 for house 10007. The viewer then
		// has to log in again, because the landlord's login replaced the stored token.
		request((http, l) -> http.setFdPhone(landlordToken, "13900139000", "13700137000", "10007", "2", l));
		loginAs("13700137000", "123456");
		// A fresh activity is opened so the detail is fetched again after the landlord's change.
		a = open("10007", "13900139000");
		a.findViewById(R.id.contact_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialImage).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL with a tel: URI only opens the dialer on that number.
		assertEquals("tel:13900139000", dial.getDataString());
	}

	@Test
	public void similarHouseLoadsInPlaceAndBecomesTheHouseActedOn() throws Exception {
		loginAs("13800138000", "123456");
		final HouseDetailActivity a = open("10001", "13900139000");
		a.findViewById(R.id.similar1).performClick();
		waitUntil(() -> text(a, R.id.house_title).equals("南山后海一房") && !ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.contact_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.msgImage).performClick();
		// The chat intent carries 10006 and its owner, so the similar house has replaced the one
		// from the starting extra.
		HouseItem house = (HouseItem) shadowOf(a).getNextStartedActivity().getSerializableExtra("house");
		assertEquals("10006", house.getId());
		assertEquals("13700137000", house.getOwner());
		a.findViewById(R.id.more_view).performClick();
		// more_view also passes the detail of the house loaded in place, not the starting house.
		assertEquals("10006", ((HouseDetail) shadowOf(a).getNextStartedActivity().getSerializableExtra("houseDetail")).getId());
	}

	@Test
	public void aSimilarHouseThatFailsToLoadLeavesTheShownHouseTheOneContacted() throws Exception {
		loginAs("13800138000", "123456");
		final HouseDetailActivity a = open("10001", "13900139000");
		// With the backend down the similar click fails, and the title and contact target must
		// stay on 10001.
		backendDown();
		a.findViewById(R.id.similar1).performClick();
		waitUntil(() -> "操作失败！".equals(toastText()));
		assertEquals("福田中心区精装两房", text(a, R.id.house_title));
		a.findViewById(R.id.contact_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.msgImage).performClick();
		HouseItem house = (HouseItem) shadowOf(a).getNextStartedActivity().getSerializableExtra("house");
		assertEquals("10001", house.getId());
		assertEquals("13900139000", house.getOwner());
	}

	@Test
	public void failuresCloseTheProgressWithAToast() throws Exception {
		loginAs("13800138000", "123456");
		// A HouseItem with no id is expected to make the first load fail with the failure toast.
		Robolectric.buildActivity(HouseDetailActivity.class,
				new Intent().putExtra("house", new HouseItem())).setup().get();
		waitUntil(() -> "操作失败！".equals(toastText()));

		final HouseDetailActivity a = open("10008", "13700137000");
		backendDown();
		// Clearing the recorded toasts forces the wait below to see a toast raised by this click
		// rather than an earlier one.
		ShadowToast.reset();
		a.findViewById(R.id.favorite).performClick();
		waitUntil(() -> "操作失败！".equals(toastText()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
		a.findViewById(R.id.fkb_reminder_ck).performClick();
		waitUntil(() -> "操作失败！".equals(toastText()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
