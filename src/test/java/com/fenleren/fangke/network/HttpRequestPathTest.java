/*
 * Checks the app's request path from HttpManager to the listener against a com.sun HttpServer on
 * loopback. Each server records the request's content type or body, and the listener fields catch
 * the success or error bean. idleUntil pumps the main looper until one arrives. Other tests drive
 * the TLS socket client against an SSLServerSocket whose reply header arrives in two parts, and
 * feed JsonParser a reply without a list. setUp resets the CacheFileManager singleton so each test
 * logs into the current application's cache directory.
 */
package com.fenleren.fangke.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.HomeHouseListBean;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.json.JsonParser;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.network.ssl.DebugSSLClient;
import com.fenleren.fangke.network.task.NetworkExecutor;
import com.fenleren.fangke.persistence.CacheFileManager;
import com.fenleren.fangke.util.MD5Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * HttpManager → NetworkExecutor → MsgSendUtil → MyHttpsClient against a loopback server, the TLS
 * socket client, and JsonParser on a reply.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestPathTest {
	/**
	 * Created per test where needed; tearDown stops it.
	 */
	private HttpServer server;
	private String contentType;
	/**
	 * volatile because it is written on the server's handler thread and read on the test thread.
	 */
	private volatile String lastRequest;
	/**
	 * Set from listener callbacks on the main looper and read by the polling loop; each test
	 * instance starts with both null.
	 */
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
	public void setUp() throws Exception {
		// CacheFileManager keeps the log file of the first context in a static field; each test is a new app start.
		Field instance = CacheFileManager.class.getDeclaredField("instance");
		// Reflection on the private static field named instance, then init with the current
		// application, so fangke.log lands in this test's cache directory.
		instance.setAccessible(true);
		instance.set(null, null);
		CacheFileManager.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Stops without delay; tests that never started a server leave it null.
		if (server != null) server.stop(0);
	}

	@Test
	public void answeredRequestReachesOnReqSucceeded() throws Exception {
		// Port 0 lets the system choose a free loopback port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The reply echoes the path and the phone number of the request it got.
		server.createContext("/", exchange -> {
			// Recorded here for the header check at the end of the test.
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
		// The /fangke/ prefix in the base URL is why the echoed path starts with it.
		WebInterfaceConfig.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/fangke/";

		new HttpManager(RuntimeEnvironment.getApplication()).getValiCode("13900001111", listener);
		idleUntil(() -> succeeded != null);

		assertNull(failed);
		assertEquals(200, succeeded.getRet());
		assertTrue(succeeded.isBizOK());
		assertEquals("验证码已发送", succeeded.getDesc());
		JSONObject job = new JSONObject(succeeded.getJson());
		// Shows that getValiCode posts to user/sendValidCode under the base URL, with the phone in
		// the JSON body.
		assertEquals("/fangke/user/sendValidCode", job.getString("path"));
		assertEquals("13900001111", job.getString("phoneNum"));
		assertEquals("application/json; charset=UTF-8", contentType);
	}

	@Test
	public void requestWithNothingListeningReachesOnReqError() throws Exception {
		// A free port is bound and released at once, so nothing listens there when the request is
		// sent.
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
		// A refused connection is expected to surface as ret 404 with the connection-failure
		// message.
		assertEquals(404, failed.getRet());
		assertEquals("连接服务器失败，请稍后再试！", failed.getDesc());
	}

	@Test
	public void loginBodyAndReplyStayOutOfLogcatAndTheCacheLog() throws Exception {
		// The reply carries a token and the phone number so the test can check that neither is
		// logged.
		serve("{\"ret\":200,\"desc\":\"登录成功\",\"token\":\"tok-5f3a9c\",\"phoneNum\":\"13900001111\"}");
		File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fangke.log");

		new HttpManager(RuntimeEnvironment.getApplication()).login("13900001111", "secret99", listener);
		idleUntil(() -> succeeded != null);

		// The password goes out as its MD5 hex digest, never as typed.
		assertEquals(MD5Util.MD5("secret99"), new JSONObject(lastRequest).getString("password"));
		// The log still has an entry for the request and one for its reply.
		String logged = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(logged, logged.contains("request: opt 1") && logged.contains("response: opt 1"));
		// Logcat messages are appended to the file's text so one search covers both.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			logged += item.msg;
		}
		// Neither the hashed password, the token nor the phone number may appear anywhere in the
		// logs.
		for (String secret : new String[] { MD5Util.MD5("secret99"), "tok-5f3a9c", "13900001111" }) {
			assertFalse(secret, logged.contains(secret));
		}
	}

	@Test
	public void leftMessageCarriesTheTimeOfDay() throws Exception {
		serve("{\"ret\":200,\"desc\":\"留言成功\"}");
		long before = System.currentTimeMillis();

		new HttpManager(RuntimeEnvironment.getApplication()).leaveMsg("tok", "13900001111", "13800138000", "7", "还在吗", new MySession(), listener);
		idleUntil(() -> succeeded != null);

		// Sent as the other message senders and the server write it, e.g. "2026-12-16 09:30:00".
		String time = new JSONObject(lastRequest).getString("time");
		// Parsing fails the test if the field does not follow the pattern.
		long sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		// The lower bound allows 2 s because the formatted time drops milliseconds and the request
		// takes time; the upper bound allows 1 s.
		assertTrue(time, sent > before - 2000 && sent < System.currentTimeMillis() + 1000);
	}

	@Test
	public void finishedDownloadReachesOnReqSucceeded() {
		// The result executeDownload gives for a finished download (its HTTP client does not run
		// under Robolectric's android-all, whose older org.apache.http classes clash with it).
		BaseBizBean finished = new BaseBizBean();
		finished.setRet(200);
		finished.setFileName("fangke.apk");

		// onPostExecute is called directly on the test thread with the finished bean; the URL is
		// never fetched.
		new NetworkExecutor(99, "http://127.0.0.1/app/fangke.apk", RuntimeEnvironment.getApplication(), listener).onPostExecute(finished);

		assertSame(finished, succeeded);
	}

	@Test
	public void tlsReplyWhoseHeaderComesInTwoRecordsIsReadWhole() throws Exception {
		// The keystore comes from the test classpath, and one password opens both the store and
		// its key.
		String store = "com/fenleren/fangke/network/loopback.p12";
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(getClass().getClassLoader().getResourceAsStream(store), "fangke123".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(keys, "fangke123".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		// Any free port on loopback, with a backlog of one connection.
		final SSLServerSocket listening = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// Reads the 2-byte request, then answers 3 bytes, its length header split over two writes.
		Thread peer = new Thread(() -> {
			try (Socket socket = listening.accept()) {
				// readFully blocks until exactly six bytes of the request have arrived.
				new DataInputStream(socket.getInputStream()).readFully(new byte[6]);
				OutputStream out = socket.getOutputStream();
				out.write(new byte[] { 0, 0 });
				out.flush();
				// The pause makes the two writes leave as separate TLS records, so the client
				// reads only part of the header first.
				Thread.sleep(200);
				// Completes the header 00 00 00 03, a length of 3, followed by those three bytes.
				out.write(new byte[] { 0, 3, 0x0A, 0x0B, 0x0C });
				out.flush();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		peer.start();
		DebugSSLClient client = new DebugSSLClient();
		client.setSslKeyStoreType("PKCS12");
		client.setSslClientKsDir(store);
		client.setSslClientKsPwd("fangke123");
		try {
			// The request is given as hex, and the reply's three bytes are expected back as
			// uppercase hex.
			assertEquals("0A0B0C", client.send("127.0.0.1", listening.getLocalPort(), "0102"));
		} finally {
			// Cleared so no TLS debug setting remains for later tests.
			System.clearProperty("javax.net.debug");
			// Waits at most 5 s; an exception on the peer thread stays on that thread and does not
			// fail the test.
			peer.join(5000);
			listening.close();
		}
	}

	@Test
	public void replyWithoutAListParsesToNoItems() {
		// ret, desc and title are present, but no list field.
		String reply = "{\"ret\":200,\"desc\":\"暂无房源\",\"title\":\"整租好房\"}";

		assertTrue(JsonParser.parseHomeHouseList(reply).isEmpty());
		assertTrue(JsonParser.parseTrucks(reply).isEmpty());
		assertTrue(JsonParser.parseGoodHouseList(reply).isEmpty());
		assertTrue(JsonParser.parseLandlordHouseList(reply).isEmpty());
		// The title is still read when the list is absent.
		HomeHouseListBean bean = JsonParser.parseGoodHouseListBean(reply);
		assertEquals("整租好房", bean.getTitle());
		assertTrue(bean.getHouseItems().isEmpty());
	}

	/** Starts the loopback server: every path answers reply, and each request's body is kept in lastRequest. */
	private void serve(String reply) throws IOException {
		// Encoded once; every request gets the same bytes.
		final byte[] body = reply.getBytes("UTF-8");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The body is read in full before answering, so the test can inspect exactly what was
			// sent.
			lastRequest = new String(readAll(exchange.getRequestBody()), "UTF-8");
			// The length is known in advance, so the response is sent with a fixed length.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		WebInterfaceConfig.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/fangke/";
	}

	/**
	 * Same polling as AppTestBase.waitUntil, but without a final idle after the loop.
	 */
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
		// Reads to the end of the stream, which for an exchange body is the end of the request's
		// content.
		while ((read = in.read(buf)) != -1) {
			bos.write(buf, 0, read);
		}
		return bos.toByteArray();
	}
}
