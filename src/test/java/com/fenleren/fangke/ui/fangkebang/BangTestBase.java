package com.fenleren.fangke.ui.fangkebang;

import android.widget.TextView;
import android.widget.Toast;

import com.fenleren.fangke.AppTestBase;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.network.HttpReqListener;

import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/**
 * What the 房客帮 screen tests share: the text of the latest toast (ToastUtil shows its own view) and a backend that
 * cannot be reached, a request made directly for a test's setup.
 */
abstract class BangTestBase extends AppTestBase {

	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_text);
		return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
	}

	/** Requests from now on fail to connect (nothing listens on port 1). */
	protected static void backendDown() {
		WebInterfaceConfig.BASE_URL = "http://127.0.0.1:1/fangke/";
	}

	/** Makes one request through HttpManager and waits for its reply. */
	protected static BaseBizBean reply(Consumer<HttpReqListener> request) throws InterruptedException {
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
		return reply[0];
	}
}
