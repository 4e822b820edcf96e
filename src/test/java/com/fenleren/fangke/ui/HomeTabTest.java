/*
 * Exercises HomeTabActivity under Robolectric: each test builds the activity fresh through
 * start(), clicks views by id, and reads what would be launched from the shadow's queue of started
 * intents. The visitor test and the user test differ only in whether loginAs ran first, and that
 * decides what the drawer entries open and whether exit finishes the screen. The Back test draws
 * frames so the drawer's slide completes before its open state is read. It also compares the
 * latest dialog before and after each press to tell whether an exit prompt appeared.
 */
package com.fenleren.fangke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.login.LoginMainActivity;
import com.fenleren.fangke.ui.rent.RentMainActivity;
import com.fenleren.fangke.ui.settings.HelpActivity;
import com.fenleren.fangke.ui.settings.SettingsActivity;
import com.fenleren.fangke.ui.userinfo.UserInfoMainActivity;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher: the home tab first, the three tabs, the drawer's entries for visitors and users, Back.
 */
public class HomeTabTest extends AppTestBase {

	private HomeTabActivity start() {
		return Robolectric.buildActivity(HomeTabActivity.class).setup().get();
	}

	/**
	 * Takes the next started intent off the queue, so each call consumes one launch; it returns
	 * null when nothing was started, which lets a test assert that a click launched nothing.
	 */
	private static String started(android.app.Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Lets half a second pass, drawing the window as a phone would, so the drawer's slide runs. */
	private static void frames(android.app.Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// createBitmap throws for a zero width or height, so this relies on setup() having laid
		// out the window before frames is called.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// Ten steps of 50 ms make the half second; drawing after each step gives the drawer's
		// animation a frame in which to advance.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			decor.draw(canvas);
		}
	}

	@Test
	public void homeTabShowsTheGroupsAndOpensOne() throws Exception {
		HomeTabActivity home = start();
		assertEquals(R.id.tab_home, ((RadioGroup) home.findViewById(R.id.tabs_rg)).getCheckedRadioButtonId());
		// The tests treat index 2 of fragments as the home tab's fragment and index 1 as the
		// search tab's.
		assertTrue(home.fragments.get(2).isVisible());
		// Waiting for the latest dialog to close makes sure the groups have loaded before fang9's
		// visibility is read.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, home.findViewById(R.id.fang9).getVisibility());

		home.findViewById(R.id.fang3).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(HomeHousesActivity.class.getName(), next.getComponent().getClassName());
		// fang3 opens the group list with groupId "3", matching the digit in the clicked view's
		// id.
		assertEquals("3", next.getStringExtra("groupId"));
	}

	@Test
	public void tabsSwitchTheirFragments() throws Exception {
		HomeTabActivity home = start();
		home.findViewById(R.id.tab_search).performClick();
		waitUntil(() -> home.fragments.get(1).isVisible());
		assertFalse(home.fragments.get(2).isVisible());
		home.findViewById(R.id.tab_home).performClick();
		waitUntil(() -> home.fragments.get(2).isVisible());
		assertFalse(home.fragments.get(1).isVisible());
	}

	@Test
	public void drawerSendsAVisitorToLoginOrRefusesHer() throws Exception {
		HomeTabActivity home = start();
		home.findViewById(R.id.fav).performClick();
		assertEquals("您尚未登录哦！", toastText());
		assertEquals(LoginMainActivity.class.getName(), started(home));
		home.findViewById(R.id.avatariv).performClick();
		assertEquals(LoginMainActivity.class.getName(), started(home));

		home.findViewById(R.id.inbox).performClick();
		assertEquals("您需要先登录才能进行此操作！", toastText());
		home.findViewById(R.id.pub_house_tv).performClick();
		// A visitor tapping the publish entry gets no screen at all, unlike fav and the avatar,
		// which redirect to login.
		assertNull(started(home));

		home.findViewById(R.id.exit).performClick();
		assertEquals(LoginMainActivity.class.getName(), started(home));
		// For a visitor, exit leads to login but keeps the home screen alive; a logged-in user is
		// instead switched to landlord mode and the screen finishes.
		assertFalse(home.isFinishing());

		home.findViewById(R.id.setting).performClick();
		assertEquals(SettingsActivity.class.getName(), started(home));
		home.findViewById(R.id.help).performClick();
		assertEquals(HelpActivity.class.getName(), started(home));
	}

	@Test
	public void userOpensHerPagesAndSwitchesToLandlordMode() throws Exception {
		loginAs("13800138000", "123456");
		HomeTabActivity home = start();
		home.findViewById(R.id.fav).performClick();
		assertEquals(FavoriteActivity.class.getName(), started(home));
		home.findViewById(R.id.avatariv).performClick();
		Intent profile = shadowOf(home).getNextStartedActivity();
		assertEquals(UserInfoMainActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("13800138000", profile.getStringExtra("phoneNum"));
		home.findViewById(R.id.inbox).performClick();
		assertEquals(InboxActivity.class.getName(), started(home));
		home.findViewById(R.id.pub_house_tv).performClick();
		assertEquals(RentMainActivity.class.getName(), started(home));

		home.findViewById(R.id.exit).performClick();
		// For a logged-in user the same exit entry starts the landlord home, sets landlord mode in
		// config and finishes this activity.
		assertEquals(LandlordHomeTabActivity.class.getName(), started(home));
		assertTrue(config().isLoandlordMode());
		assertTrue(home.isFinishing());
	}

	@Test
	public void backClosesTheDrawerFirstThenAsksToExit() throws Exception {
		HomeTabActivity home = start();
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		View left = home.findViewById(R.id.left_drawer);
		home.findViewById(R.id.tab_menu).performClick();
		frames(home);
		assertTrue(drawer.isDrawerOpen(left));
		// Kept so the first Back press can be shown to close the drawer without opening a new
		// dialog.
		Dialog before = ShadowDialog.getLatestDialog();

		// Only an ACTION_UP event is sent, and the activity is expected to react to it alone.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(home);
		assertFalse(drawer.isDrawerOpen(left));
		assertSame(before, ShadowDialog.getLatestDialog());

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// Cancel must dismiss the exit prompt without finishing the activity.
		exit.findViewById(R.id.cancel).performClick();
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
	}
}
