package com.fenleren.fangke.ui.login;

import android.widget.TextView;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** What the account tests share: fresh phone numbers, a user registered over HTTP, the text of ToastUtil's toast. */
abstract class AccountTestBase extends AppTestBase {
	private static final Random random = new Random();

	/** A phone number nobody has registered yet (the backend lives for the whole run). */
	static String newPhone() {
		return String.format("15%09d", random.nextInt(1000000000));
	}

	/** Registers phone/password through the requests the register screen sends (code, then register). */
	static void register(String phone, String password) throws Exception {
		HttpManager http = new HttpManager(RuntimeEnvironment.getApplication());
		final BaseBizBean[] reply = new BaseBizBean[1];
		HttpReqListener listener = new HttpReqListener() {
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
		};
		http.getValiCode(phone, listener);
		waitUntil(() -> reply[0] != null);
		reply[0] = null;
		http.register(phone, server.sentCode(phone), password, null, null, listener);
		waitUntil(() -> reply[0] != null);
	}

	/** ToastUtil shows its text in a custom view. */
	static String toastText() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}
}
