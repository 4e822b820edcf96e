/*
 * Checks the exit confirmation of both home tab screens by pressing back and then only cancel. It
 * also checks that with the drawer open, back closes the drawer instead of asking. A back press is
 * sent as key down then key up, and drawer state is read only after frames has advanced the clock
 * and drawn the window.
 */
package com.fenleren.fangke.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.HomeTabActivity;
import com.fenleren.fangke.ui.LandlordHomeTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Back on either home tab screen asks before ending the app; OK would end the process, so only cancel is pressed. */
public class ExitTest extends AppTestBase {

	private static void back(Activity a) {
		// Both events are needed: Activity acts on back at key up only after it has tracked the
		// matching key down.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void backAsksBeforeExiting(Activity a) {
		back(a);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The OK button is only checked to exist, never pressed.
		assertNotNull(dialog.findViewById(R.id.ok));
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void backOnTheHomeTabAsksBeforeExiting() {
		backAsksBeforeExiting(Robolectric.buildActivity(HomeTabActivity.class).setup().get());
	}

	@Test
	public void backOnTheLandlordHomeTabAsksBeforeExiting() throws Exception {
		// The landlord home tab needs a logged-in user.
		loginAs("13900139000", "123456");
		backAsksBeforeExiting(Robolectric.buildActivity(LandlordHomeTabActivity.class).setup().get());
	}

	@Test
	public void backFirstClosesAnOpenDrawer() {
		HomeTabActivity a = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		// The menu tab opens the drawer, which slides before isDrawerOpen reports it.
		a.findViewById(R.id.tab_menu).performClick();
		frames(a);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		back(a);
		frames(a);
		assertFalse(drawer.isDrawerOpen(Gravity.START));
		// Either no dialog was shown, or the last one is not the exit dialog with its OK button.
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest == null || latest.findViewById(R.id.ok) == null);
	}

	/** Draws the screen for a second of frames, so the drawer's slide runs to its end. */
	private static void frames(Activity a) {
		View decor = a.getWindow().getDecorView();
		// Drawing runs the drawer's scroll step, which advances its slide; 60 frames of 16 ms
		// cover about 960 ms.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
	}
}
