/*
 * Checks navigation between the helper screens. On the landlord home, the camera image starts
 * FkOwnerInfoActivity and the home finishes itself. On the info form, the address field starts
 * FkOwnerMapActivity and the form finishes too, and the map screen lays out its bmapView. The two
 * helper home pages only inflate their layouts: one has a single content child, and on the other
 * the rent image click starts nothing and finishes nothing.
 */
package com.fenleren.fangke.ui.fangkebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.fk.FkOwnerHomeActivity;
import com.fenleren.fangke.ui.fk.FkOwnerInfoActivity;
import com.fenleren.fangke.ui.fk.FkOwnerMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelperMenuTest extends AppTestBase {

	@Test
	public void theLandlordMenuLeadsToTheInfoFormAndItsAddressToTheMap() {
		FkOwnerHomeActivity home = Robolectric.buildActivity(FkOwnerHomeActivity.class).setup().get();
		home.findViewById(R.id.houseCameraImage).performClick();
		Intent toInfo = shadowOf(home).getNextStartedActivity();
		assertEquals(FkOwnerInfoActivity.class.getName(), toInfo.getComponent().getClassName());
		// Since the home is finishing, going back from the info form does not return to it.
		assertTrue(home.isFinishing());

		FkOwnerInfoActivity info = Robolectric.buildActivity(FkOwnerInfoActivity.class, toInfo).setup().get();
		info.findViewById(R.id.addressTxt).performClick();
		Intent toMap = shadowOf(info).getNextStartedActivity();
		assertEquals(FkOwnerMapActivity.class.getName(), toMap.getComponent().getClassName());
		assertTrue(info.isFinishing());
		assertNotNull(Robolectric.buildActivity(FkOwnerMapActivity.class, toMap).setup().get().findViewById(R.id.bmapView));
	}

	@Test
	public void theHelperHomePagesOnlyShowTheirLayouts() {
		ViewGroup content = (ViewGroup) Robolectric.buildActivity(BangFangkeHomeActivity.class).setup().get()
				.findViewById(android.R.id.content);
		// The content view holds exactly one child, the inflated layout.
		assertEquals(1, content.getChildCount());
		BangOwnerHomeActivity owner = Robolectric.buildActivity(BangOwnerHomeActivity.class).setup().get();
		owner.findViewById(R.id.houseRentImage).performClick();
		assertNull(shadowOf(owner).getNextStartedActivity());
		assertFalse(owner.isFinishing());
	}
}
