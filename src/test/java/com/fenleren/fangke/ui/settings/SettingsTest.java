/*
 * Drives the settings screen and the pages it opens, reading each click's outcome from the intent
 * the screen starts: a dial, a browser view, or the advice, about and help screens. Sending advice
 * and the update check finish later, so they are polled with waitUntil. Logging out is checked by
 * cancelling first, then confirming, and finally by the exit row being hidden on a new screen.
 */
package com.fenleren.fangke.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.HomeTabActivity;
import com.fenleren.fangke.ui.login.LoginMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

	/**
	 * A fresh settings screen on each call; logOut uses a second one to see the state after
	 * logging out.
	 */
	private static SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/** Clicks the view and returns the screen that click started. */
	private static Intent started(Activity a, int id) {
		// The started intent is consumed, so each click's intent is read once.
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void callCustomerService() {
		SettingsActivity a = settings();
		a.findViewById(R.id.phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming the dialog starts a dial intent for the service number and closes the dialog.
		dialog.findViewById(R.id.confirm).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:400-0000000", call.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sendAdvice() throws Exception {
		Intent intent = started(settings(), R.id.advice);
		assertEquals(AdviceActivity.class.getName(), intent.getComponent().getClassName());
		final AdviceActivity a = Robolectric.buildActivity(AdviceActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.advice)).setText("希望能按地铁线找房");
		// Sending posts the text, and the screen finishes only once that completes, hence the
		// wait.
		a.findViewById(R.id.adviceBtn).performClick();
		waitUntil(() -> a.isFinishing());
	}

	@Test
	public void anEmptyAdviceIsRefused() throws Exception {
		AdviceActivity a = Robolectric.buildActivity(AdviceActivity.class).setup().get();
		((EditText) a.findViewById(R.id.advice)).setText("  ");
		// Text of only spaces counts as empty: it is refused with a toast and the screen stays.
		a.findViewById(R.id.adviceBtn).performClick();
		assertEquals("还是说点什么吧！", toastText());
		waitUntil(() -> true);
		assertFalse(a.isFinishing());
	}

	@Test
	public void rateTheApp() {
		Intent browse = started(settings(), R.id.prise);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// The rate row opens PRIZE_URL through ACTION_VIEW.
		assertEquals(SettingsActivity.PRIZE_URL, browse.getDataString());
	}

	@Test
	public void readAbout() {
		Intent intent = started(settings(), R.id.about);
		Activity a = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void checkForUpdates() throws Exception {
		settings().findViewById(R.id.update).performClick();
		// The update check answers later with a toast saying the installed version is the newest.
		waitUntil(() -> "当前已是最新版本。".equals(toastText()));
	}

	@Test
	public void logOut() throws Exception {
		loginAs("13800138000", "123456");
		SettingsActivity a = settings();
		View exit = a.findViewById(R.id.exit);
		// The exit row shows for a logged-in user; the last assertion shows it gone after logging
		// out.
		assertEquals(View.VISIBLE, exit.getVisibility());
		exit.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		// Cancel leaves the user logged in and starts nothing.
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		exit.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// OK empties the stored token, opens the login screen and finishes settings.
		assertEquals("", config().getToken());
		assertEquals(LoginMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// a visitor is not offered to log out
		assertEquals(View.GONE, settings().findViewById(R.id.exit).getVisibility());
	}

	@Test
	public void readHelpFromTheDrawer() {
		// Help is a row of the home tab's drawer, clicked without opening the drawer.
		Intent intent = started(Robolectric.buildActivity(HomeTabActivity.class).setup().get(), R.id.help);
		Activity a = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void thePrizePageByItsIntent() {
		// The prize page starts without any extras.
		Activity a = Robolectric.buildActivity(PrizeActivity.class).setup().get();
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}
}
