package com.fenleren.fangke.ui;

import android.widget.TextView;
import android.widget.Toast;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/**
 * What the messaging tests share: a fresh tenant per test (so the shared backend's state does not tie tests to an
 * order), direct backend calls through HttpManager for setup, and the text of the app's toasts.
 */
abstract class MessagingTestBase extends AppTestBase {
	private static int next = (int) (System.currentTimeMillis() % 10000000);

	/** Registers a new phone number (code read from the backend's SMS log) and logs it in. */
	protected String newTenant() throws Exception {
		final String phone = "135" + String.format("%08d", next++ % 100000000);
		call(l -> http().getValiCode(phone, l));
		final String code = server.sentCode(phone);
		call(l -> http().register(phone, code, "123456", "", "", l));
		loginAs(phone, "123456");
		return phone;
	}

	protected HttpManager http() {
		return new HttpManager(RuntimeEnvironment.getApplication());
	}

	/** Runs one request and returns its reply. */
	protected JSONObject call(Consumer<HttpReqListener> request) throws Exception {
		final BaseBizBean[] reply = new BaseBizBean[1];
		request.accept(new HttpReqListener() {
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
		return new JSONObject(reply[0].getJson());
	}

	/** The latest toast's text, whether made with Toast.makeText or by ToastUtil (a custom view). */
	protected static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null && toast.getView().findViewById(R.id.toast_text) != null) {
			return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
