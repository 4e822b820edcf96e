/*
 * Base for Robolectric screen and request tests against a backend on loopback. One FangkeServer is
 * started on first use and kept for the whole run. Before each test the base URL is pointed at it,
 * the ConfigManager singleton is cleared, and a lifecycle tracker is registered. Helpers send
 * requests through HttpManager and pump the main looper until the reply arrives. Register and
 * login build on them in the order the app's screens use. After each test every activity still
 * resumed is paused.
 */
package com.fenleren.fangke;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.json.JsonParser;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.persistence.ConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;
import backend.FangkeServer;

/**
 * Screen tests run the app's real activities with the backend replacement on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so the server and the users it holds outlive single tests; newPhone depends on that.
	 */
	protected static FangkeServer server;
	private static final Random random = new Random();

	/** The screens a test leaves resumed; after it they are paused, so their refresh timers cannot fire into a later test. */
	private final List<Activity> resumed = new ArrayList<>();
	/**
	 * Adds an activity on resume and removes it on pause or destroy, so resumed holds exactly the
	 * screens left in the foreground.
	 */
	private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
		public void onActivityResumed(Activity activity) {
			resumed.add(activity);
		}
		public void onActivityPaused(Activity activity) {
			resumed.remove(activity);
		}
		public void onActivityCreated(Activity activity, Bundle state) {
		}
		public void onActivityStarted(Activity activity) {
		}
		public void onActivityStopped(Activity activity) {
		}
		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}
		public void onActivityDestroyed(Activity activity) {
			resumed.remove(activity);
		}
	};

	@Before
	public void startBackend() throws Exception {
		// Started only once per run; later tests reuse it.
		if (server == null) {
			server = FangkeServer.start();
		}
		// Set again for every test because backendDown may have left it pointing at a closed port.
		WebInterfaceConfig.BASE_URL = server.baseUrl();
		// ConfigManager keeps the preferences of the first context in a static field; each test is a new app start.
		Field config = ConfigManager.class.getDeclaredField("config");
		config.setAccessible(true);
		config.set(null, null);
		// Robolectric gives each test a new application, so the tracker is registered again each
		// time.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
	}

	@After
	public void pauseResumedScreens() {
		// Iterates a copy because pausing triggers onActivityPaused, which removes from resumed
		// during the loop.
		for (Activity activity : new ArrayList<>(resumed)) {
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		}
	}

	protected ConfigManager config() {
		return ConfigManager.getSharedPreferenceManager(RuntimeEnvironment.getApplication());
	}

	/** Makes one request through HttpManager and waits for its reply (success or error). */
	protected static BaseBizBean request(BiConsumer<HttpManager, HttpReqListener> send) throws InterruptedException {
		// A one-element array lets the anonymous listener hand back the bean. Success and error
		// both store it, so a reply that delivers a null bean keeps waiting until the 10 s timeout
		// fails.
		final BaseBizBean[] reply = new BaseBizBean[1];
		send.accept(new HttpManager(RuntimeEnvironment.getApplication()), new HttpReqListener() {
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
		// Listener callbacks arrive on the main looper, which waitUntil keeps idling.
		waitUntil(() -> reply[0] != null);
		return reply[0];
	}

	/** The house's detail as the backend shows it to viewer (as HouseDetailActivity parses it). */
	protected static HouseDetail houseDetail(String viewer, String houseId) throws Exception {
		return JsonParser.parseHouseDetail(request((http, l) -> http.getHouseDetail(viewer, houseId, l)).getJson());
	}

	/** Logs in through HttpManager.login and stores the profile as the login screen does. */
	protected JSONObject loginAs(String phone, String password) throws Exception {
		// getString throws when the reply has no token; optString gives empty text for a missing
		// nickname or avatar.
		JSONObject user = new JSONObject(request((http, l) -> http.login(phone, password, l)).getJson());
		ConfigManager config = config();
		config.setUserName(phone);
		config.setToken(user.getString("token"));
		config.setNickName(user.optString("nickname"));
		config.setAvatar(user.optString("avatar"));
		return user;
	}

	/** A phone number nobody has registered yet (the backend lives for the whole run). */
	protected static String newPhone() {
		// 15 followed by nine random digits, zero-padded to 11 digits in all; nextInt 42 gives 15
		// then 000000042.
		return String.format("15%09d", random.nextInt(1000000000));
	}

	/** Registers phone/password through the requests the register screen sends (code, then register). */
	protected static void register(String phone, String password) throws InterruptedException {
		// The code request must come first: sentCode reads the code the backend kept for this
		// phone.
		request((http, l) -> http.getValiCode(phone, l));
		request((http, l) -> http.register(phone, server.sentCode(phone), password, null, null, l));
	}

	/** Registers a new phone number and logs it in, as the register screen leaves a new user; returns the phone. */
	protected String loginAsNewUser(String password) throws Exception {
		String phone = newPhone();
		register(phone, password);
		loginAs(phone, password);
		return phone;
	}

	/** Requests from now on fail to connect (nothing listens on port 1). */
	protected static void backendDown() {
		WebInterfaceConfig.BASE_URL = "http://127.0.0.1:1/fangke/";
	}

	/** Requests from now on reach the backend replacement again. */
	protected static void backendUp() {
		WebInterfaceConfig.BASE_URL = server.baseUrl();
	}

	/** The latest toast's text, whether made by ToastUtil (its own view with R.id.toast_text) or by Toast.makeText. */
	protected static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// The custom layout is checked first; a toast made by Toast.makeText falls through to its
		// plain text.
		if (toast.getView() != null && toast.getView().findViewById(R.id.toast_text) != null) {
			return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of the screen's TextView with the given id. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Each pass runs all pending main-looper work, then sleeps 20 ms so background request
		// threads can progress.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle and check after the loop, so a result arriving at the deadline still
		// counts.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("condition not met within 10 s", done.getAsBoolean());
	}
}
