package com.fenleren.fangke;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.persistence.ConfigManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.FangkeServer;

/**
 * Screen tests run the app's real activities with the backend replacement on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static FangkeServer server;

	@Before
	public void startBackend() throws Exception {
		if (server == null) {
			server = FangkeServer.start();
		}
		WebInterfaceConfig.BASE_URL = server.baseUrl();
		// ConfigManager keeps the preferences of the first context in a static field; each test is a new app start.
		Field config = ConfigManager.class.getDeclaredField("config");
		config.setAccessible(true);
		config.set(null, null);
	}

	protected ConfigManager config() {
		return ConfigManager.getSharedPreferenceManager(RuntimeEnvironment.getApplication());
	}

	/** Logs in through HttpManager.login and stores the profile as the login screen does. */
	protected JSONObject loginAs(String phone, String password) throws Exception {
		final BaseBizBean[] reply = new BaseBizBean[1];
		new HttpManager(RuntimeEnvironment.getApplication()).login(phone, password, new HttpReqListener() {
			public void onReqStart(int reqFlag) {
			}
			public void onReqProcessing(int reqFlag, String msg, int progress) {
			}
			public void onReqSucceeded(int reqFlag, String msg, BaseBizBean bean) {
				reply[0] = bean;
			}
			public void onReqError(int reqFlag, String msg, BaseBizBean bean) {
				reply[0] = bean;
			}
			public void onReqCanceled(int reqFlag, String msg) {
			}
		});
		waitUntil(() -> reply[0] != null);
		JSONObject user = new JSONObject(reply[0].getJson());
		ConfigManager config = config();
		config.setUserName(phone);
		config.setToken(user.getString("token"));
		config.setNickName(user.optString("nickname"));
		config.setAvatar(user.optString("avatar"));
		return user;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("condition not met within 10 s", done.getAsBoolean());
	}
}
