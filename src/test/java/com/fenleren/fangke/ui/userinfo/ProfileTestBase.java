package com.fenleren.fangke.ui.userinfo;

import android.widget.TextView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

/**
 * Tests that change a profile work on a fresh account, so the seed users stay as other tests expect them.
 */
abstract class ProfileTestBase extends AppTestBase {

	/** The text of the latest toast: the app's ToastUtil shows its own view. */
	static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** Registers a new phone with the given labels on the backend, then logs it in. */
	protected String newUser(String... labels) throws Exception {
		String phone = String.format("158%08d", (System.nanoTime() / 1000) % 100000000);
		post("user/sendValidCode", new JSONObject().put("phoneNum", phone));
		post("user/registerUserByEmail", new JSONObject().put("phoneNum", phone)
				.put("validCode", server.sentCode(phone)).put("password", MD5Util.MD5("123456")));
		String token = loginAs(phone, "123456").getString("token");
		post("user/editUserInfo", new JSONObject().put("token", token).put("phoneNum", phone)
				.put("nickname", "新人").put("labels", new JSONArray(Arrays.asList(labels))));
		return phone;
	}

	/** The profile the backend keeps for phone. */
	protected JSONObject profile(String phone) throws Exception {
		return post("user/getUserInfo", new JSONObject().put("phoneNum", phone));
	}

	private static JSONObject post(String path, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}
}
