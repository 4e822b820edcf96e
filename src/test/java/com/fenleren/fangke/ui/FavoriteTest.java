/*
 * Drives FavoriteActivity under Robolectric against the backend. Each test first sets up the
 * account's favourites through the favorite request, then builds the activity and waits on the
 * favList ListView until the expected house ids are listed or absent. The second test keeps the
 * local login but swaps in a token the backend rejects, then checks that the list gets no adapter
 * and the loading dialog is closed.
 */
package com.fenleren.fangke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * My favourite houses, each opening its detail.
 */
public class FavoriteTest extends AppTestBase {

	/** operation 0 favourites, 1 takes it back (as HouseDetailActivity sends them). */
	private static void favourite(String token, String houseId, int operation) throws Exception {
		// The phone number is hard-wired, so the token passed in must come from logging in as that
		// same account.
		request((http, l) -> http.favorite(token, "13700137000", houseId, operation, l));
	}

	private static int positionOf(ListView list, String id) {
		// The adapter check comes first because the list has none until the first reply; null
		// items, such as non-house rows, are skipped instead of cast.
		for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item != null && id.equals(((HouseItem) item).getId())) return i;
		}
		return -1;
	}

	@Test
	public void listsMyFavouritesAndOpensOne() throws Exception {
		// 13700137000 is a landlord who also favourites other landlords' houses
		String token = loginAs("13700137000", "123456").getString("token");
		favourite(token, "10009", 0);
		// Taking 10011 back first makes the later check for its absence hold however an earlier
		// run left it.
		favourite(token, "10011", 1);
		FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.favList);
		waitUntil(() -> positionOf(list, "10009") > 0);
		assertEquals(-1, positionOf(list, "10011"));

		// the list is kept on resume; the refresh button reloads it
		favourite(token, "10011", 0);
		// The list is not reloaded on its own, so without this click 10011, favourited just above,
		// would never show up.
		a.findViewById(R.id.app_refresh_layout).performClick();
		waitUntil(() -> positionOf(list, "10011") > 0);

		shadowOf(list).performItemClick(positionOf(list, "10009"));
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(HouseDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("10009", ((HouseItem) open.getSerializableExtra("house")).getId());
	}

	@Test
	public void aLoginTheBackendNoLongerKnowsIsReportedNotShownAsNoFavourites() throws Exception {
		loginAs("13700137000", "123456");
		// The account stays logged in locally while its token is replaced, so the activity sends a
		// token the backend no longer accepts.
		config().setToken("expired");
		FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		waitUntil(() -> "请重新登录".equals(toastText()));
		assertFalse(a.mLoadingDialog.isShowing());
		assertNull(((ListView) a.findViewById(R.id.favList)).getAdapter());
	}
}
