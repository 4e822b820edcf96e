/*
 * Edits a user's profile through the newer edit screen and the older edit form, then reads back
 * the saved profile and checks each field. The newer screen is reached from the profile page, and
 * the test goes on only after that page has loaded the phone number and the edit screen has loaded
 * its tag suggestions. Choices come from dialogs: gender layouts, date wheels, and list dialogs
 * clicked through pick. Saving happens on back or confirm and finishes the screen later, so the
 * tests wait for that before reading the profile.
 */
package com.fenleren.fangke.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.HomeTabActivity;
import com.fenleren.fangke.ui.view.tag.TagListView;
import com.fenleren.fangke.ui.view.tag.TagView;
import com.fenleren.fangke.ui.view.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class ProfileEditTest extends ProfileTestBase {

	/** My profile, then its edit button: the edit screen with its label suggestions loaded. */
	private UserInfoMainEditActivity openEdit(String phone) throws Exception {
		// The profile page takes the phone number as an extra and fills phoneTxt once the profile
		// has loaded.
		final UserInfoMainActivity main = Robolectric.buildActivity(UserInfoMainActivity.class,
				new Intent().putExtra("phoneNum", phone)).setup().get();
		waitUntil(() -> ((TextView) main.findViewById(R.id.phoneTxt)).getText().length() > 0);
		main.findViewById(R.id.edit).performClick();
		final UserInfoMainEditActivity edit = Robolectric.buildActivity(UserInfoMainEditActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Waits for the first tag suggestions, so the later change click has a first child to
		// compare against.
		waitUntil(() -> ((TagListView) edit.findViewById(R.id.tagview)).getChildCount() > 0);
		return edit;
	}

	private static void pick(int position) {
		// The list of the latest dialog; the position is passed as both position and id.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		list.performItemClick(null, position, position);
	}

	@Test
	public void editMyUserInfo() throws Exception {
		// a label outside the backend's suggestion pool, so a suggestion is always a second label
		String phone = newUser("有耐心");
		UserInfoMainEditActivity a = openEdit(phone);
		((EditText) a.findViewById(R.id.nicknameTxt)).setText("阿明");

		a.findViewById(R.id.genderLayout).performClick();
		Dialog gender = ShadowDialog.getLatestDialog();
		// Before female is chosen, the gender dialog shows usernomaleImage.
		assertEquals(View.VISIBLE, gender.findViewById(R.id.usernomaleImage).getVisibility());
		gender.findViewById(R.id.femaleLayout).performClick();

		a.findViewById(R.id.birthdayTxt).performClick();
		Dialog born = ShadowDialog.getLatestDialog();
		// The year wheel starts 100 years before the current year, so 1990 sits at index 1990 -
		// (thisYear - 100). Month item 2 and day item 4 give March and the 5th, as the date text
		// shows.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		((WheelView) born.findViewById(R.id.year)).setCurrentItem(1990 - (thisYear - 100));
		((WheelView) born.findViewById(R.id.month)).setCurrentItem(2);
		((WheelView) born.findViewById(R.id.day)).setCurrentItem(4);
		born.findViewById(R.id.confirmBtn).performClick();
		assertEquals("1990-03-05", ((TextView) a.findViewById(R.id.birthdayTxt)).getText().toString());

		String[] professions = a.getResources().getStringArray(R.array.professions);
		a.findViewById(R.id.workLayout).performClick();
		// Row 8 of the professions array is shown as the work text and later saved as profession.
		pick(8);
		assertEquals(professions[8], ((TextView) a.findViewById(R.id.workTxt)).getText().toString());
		a.findViewById(R.id.workTimeLayout).performClick();
		// Row 3 of the work-years list becomes the term, saved as "3年".
		pick(3);

		// new suggestions, then one of them copied into the input and stuck on
		final TagListView tags = (TagListView) a.findViewById(R.id.tagview);
		// The first tag view is kept, to tell when the change button has replaced the suggestions.
		final View before = tags.getChildAt(0);
		a.findViewById(R.id.changeBtn).performClick();
		waitUntil(() -> tags.getChildCount() > 0 && tags.getChildAt(0) != before);
		String suggestion = ((TagView) tags.getChildAt(0)).getText().toString();
		// Clicking a suggestion copies its text into the tip input; tie then sticks it on, toasts
		// and empties the input.
		tags.getChildAt(0).performClick();
		EditText tip = (EditText) a.findViewById(R.id.tipTxt);
		assertEquals(suggestion, tip.getText().toString());
		a.findViewById(R.id.tieBtn).performClick();
		assertEquals("您成功贴了一个标签！", toastText());
		assertEquals("", tip.getText().toString());

		final UserInfoMainEditActivity saving = a;
		// Back saves the profile and finishes the screen once the save returns.
		a.findViewById(R.id.back).performClick();
		waitUntil(() -> saving.isFinishing());
		JSONObject saved = profile(phone);
		assertEquals("阿明", saved.getString("nickname"));
		assertEquals("女", saved.getString("gender"));
		assertEquals("1990-03-05", saved.getString("birthday"));
		assertEquals(professions[8], saved.getString("profession"));
		assertEquals("3年", saved.getString("term"));
		// Labels keep their order: first the label the user was created with, then the stuck-on
		// suggestion.
		assertEquals("[\"有耐心\",\"" + suggestion + "\"]", saved.getJSONArray("labels").toString());
	}

	@Test
	public void anIncompleteProfileAndAnEmptyTagAreRefused() throws Exception {
		// A user without profile data, so back is refused until the profile is complete.
		String phone = newUser();
		UserInfoMainEditActivity a = openEdit(phone);
		a.findViewById(R.id.back).performClick();
		assertEquals("请先填写完整用户资料后再提交！", toastText());
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.tipTxt)).setText("   ");
		// A tag of only spaces is refused like an empty one.
		a.findViewById(R.id.tieBtn).performClick();
		assertEquals("请先填写标签再贴！", toastText());
	}

	@Test
	public void theOlderEditFormPicksGenderAndYearsAndSendsTheProfile() throws Exception {
		String phone = newUser();
		// The older form gets the avatar as an extra and sends it with the profile on confirm.
		final UserInfoEditActivity a = Robolectric.buildActivity(UserInfoEditActivity.class,
				new Intent().putExtra("avatar", "iVBORw0KGgo=")).setup().get();
		((EditText) a.findViewById(R.id.nickNameTxt)).setText("老陈");
		((EditText) a.findViewById(R.id.bornTxt)).setText("1988-08-08");
		((EditText) a.findViewById(R.id.emailTxt)).setText("chen@example.com");
		a.findViewById(R.id.jobTxt).performClick();
		pick(2);
		a.findViewById(R.id.genderTxt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.femaleLayout).performClick();
		a.findViewById(R.id.workTimeTxt).performClick();
		pick(4);
		// Row 4 of the years list is written as "4年".
		assertEquals("4年", ((TextView) a.findViewById(R.id.workTimeTxt)).getText().toString());
		// Confirm sends the profile, finishes, starts the home tab with CLEAR_TOP and keeps the
		// nickname in config.
		a.findViewById(R.id.confirmBtn).performClick();
		waitUntil(() -> a.isFinishing());
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("老陈", config().getNickName());
		JSONObject saved = profile(phone);
		assertEquals("老陈", saved.getString("nickname"));
		assertEquals("1988-08-08", saved.getString("birthday"));
		assertEquals("女", saved.getString("gender"));
		assertEquals("4年", saved.getString("term"));
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.professions)[2],
				saved.getString("profession"));
		// Only the ending of the saved avatar name is checked.
		assertTrue(saved.getString("avatar").endsWith(".png"));
	}
}
