package com.fenleren.fangke.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.persistence.CacheFileManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * HttpManager → NetworkExecutor → MsgSendUtil → MyHttpsClient against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestPathTest {
	private HttpServer server;
	private String contentType;
	private volatile BaseBizBean succeeded;
	private volatile BaseBizBean failed;

	private final HttpReqListener listener = new HttpReqListener() {
		public void onReqStart(int reqFlag) {
		}
		public void onReqProcessing(int reqFlag, String msg, int progress) {
		}
		public void onReqSucceeded(int reqFlag, String msg, BaseBizBean bean) {
			succeeded = bean;
		}
		public void onReqError(int reqFlag, String msg, BaseBizBean bean) {
			failed = bean;
		}
		public void onReqCanceled(int reqFlag, String msg) {
		}
	};

	@Before
	public void setUp() {
		CacheFileManager.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		if (server != null) server.stop(0);
	}

	@Test
	public void answeredRequestReachesOnReqSucceeded() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The reply echoes the path and the phone number of the request it got.
		server.createContext("/", exchange -> {
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] body;
			try {
				JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8"));
				JSONObject reply = new JSONObject();
				reply.put("ret", 200);
				reply.put("desc", "验证码已发送");
				reply.put("path", exchange.getRequestURI().getPath());
				reply.put("phoneNum", request.getString("phoneNum"));
				body = reply.toString().getBytes("UTF-8");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		WebInterfaceConfig.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/fangke/";

		new HttpManager(RuntimeEnvironment.getApplication()).getValiCode("13900001111", listener);
		idleUntil(() -> succeeded != null);

		assertNull(failed);
		assertEquals(200, succeeded.getRet());
		assertTrue(succeeded.isBizOK());
		assertEquals("验证码已发送", succeeded.getDesc());
		JSONObject job = new JSONObject(succeeded.getJson());
		assertEquals("/fangke/user/sendValidCode", job.getString("path"));
		assertEquals("13900001111", job.getString("phoneNum"));
		assertEquals("application/json; charset=UTF-8", contentType);
	}

	@Test
	public void requestWithNothingListeningReachesOnReqError() throws Exception {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		WebInterfaceConfig.BASE_URL = "http://127.0.0.1:" + port + "/fangke/";

		new HttpManager(RuntimeEnvironment.getApplication()).getValiCode("13900001111", listener);
		idleUntil(() -> failed != null);
		// onPostExecute runs after onReqError; give it the chance to (wrongly) report success.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(succeeded);
		assertNotNull(failed);
		assertEquals(404, failed.getRet());
		assertEquals("连接服务器失败，请稍后再试！", failed.getDesc());
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("no answer within 10 s", done.getAsBoolean());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int read;
		while ((read = in.read(buf)) != -1) {
			bos.write(buf, 0, read);
		}
		return bos.toByteArray();
	}
}
