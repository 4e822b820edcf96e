/*
 * Gives the profile tests two backend helpers on top of AppTestBase: newUser stores labels for a
 * fresh logged-in phone, and profile reads the stored profile back as JSON, so assertions can
 * check server state rather than only views.
 */
package com.fenleren.fangke.ui.userinfo;

import com.fenleren.fangke.AppTestBase;

import org.json.JSONObject;

/**
 * Tests that change a profile work on a fresh account, so the seed users stay as other tests expect them.
 */
abstract class ProfileTestBase extends AppTestBase {

	/** Registers a new phone with the given labels on the backend, then logs it in. */
	protected String newUser(String... labels) throws Exception {
		String phone = loginAsNewUser("123456");
		String token = config().getToken();
		request((http, l) -> http.editUserInfo(phone, token, "新人", null, null, null, null, null, labels, l));
		return phone;
	}

	/** The profile the backend keeps for phone. */
	protected JSONObject profile(String phone) throws Exception {
		return new JSONObject(request((http, l) -> http.getUserInfo(null, phone, l)).getJson());
	}
}
