/*
 * Checks the drawer's exit button, which swaps between the tenant home and the landlord home. A
 * logged-in user is moved across, the old screen finishes and config() records the mode. A visitor
 * is sent to the login screen instead and nothing changes.
 */
package com.fenleren.fangke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.fragment.InboxFragment;
import com.fenleren.fangke.ui.fragment.LandlordHomeFragment;
import com.fenleren.fangke.ui.login.LoginMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LandlordModeTest extends AppTestBase {

	@Test
	public void drawerSwitchesToLandlordModeAndBack() throws Exception {
		loginAs("13800138000", "123456");
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		// The exit item doubles as the mode switch.
		home.findViewById(R.id.exit).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LandlordHomeTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(home.isFinishing());
		// The mode flag is already set at the switch, before the landlord screen is even created.
		assertTrue(config().isLoandlordMode());

		LandlordHomeTabActivity landlord = Robolectric.buildActivity(LandlordHomeTabActivity.class, next).setup().get();
		// my houses is the default tab; the drawer's inbox shows the other one
		assertEquals(R.id.tab_landlord_home, ((RadioGroup) landlord.findViewById(R.id.tabs_rg)).getCheckedRadioButtonId());
		// fragments holds the inbox at index 0 and the landlord home at index 1.
		assertTrue(landlord.fragments.get(1) instanceof LandlordHomeFragment);
		assertTrue(landlord.fragments.get(1).isVisible());
		landlord.findViewById(R.id.inbox).performClick();
		// Idling the main looper commits the pending fragment change before the visibility checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.tab_inbox, ((RadioGroup) landlord.findViewById(R.id.tabs_rg)).getCheckedRadioButtonId());
		assertTrue(landlord.fragments.get(0) instanceof InboxFragment);
		assertTrue(landlord.fragments.get(0).isVisible());
		assertFalse(landlord.fragments.get(1).isVisible());

		landlord.findViewById(R.id.exit).performClick();
		assertEquals(HomeTabActivity.class.getName(), shadowOf(landlord).getNextStartedActivity().getComponent().getClassName());
		assertTrue(landlord.isFinishing());
		assertFalse(config().isLoandlordMode());
	}

	@Test
	public void visitorIsSentToLoginInsteadOfSwitching() throws Exception {
		// There is no loginAs here, so both screens run without a session.
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		home.findViewById(R.id.exit).performClick();
		assertEquals(LoginMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The home screen does not finish when the login screen is opened.
		assertFalse(home.isFinishing());
		assertFalse(config().isLoandlordMode());

		LandlordHomeTabActivity landlord = Robolectric.buildActivity(LandlordHomeTabActivity.class).setup().get();
		landlord.findViewById(R.id.exit).performClick();
		assertEquals(LoginMainActivity.class.getName(), shadowOf(landlord).getNextStartedActivity().getComponent().getClassName());
		assertFalse(landlord.isFinishing());
		// Publishing a house is refused the same way: a toast is shown and no screen is started.
		landlord.findViewById(R.id.pub_house_tv).performClick();
		assertEquals("您需要先登录才能进行此操作！", toastText());
		assertEquals(null, shadowOf(landlord).getNextStartedActivity());
	}
}
