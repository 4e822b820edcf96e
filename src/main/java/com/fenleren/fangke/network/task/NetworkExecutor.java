/*
 * Runs one server request or one APK download on a background thread and reports each stage to an
 * HttpReqListener. The constructor fixes the operation type. Except for downloads, it also parses
 * the url into a transport (HTTP, HTTPS, plain socket or SSL socket, with host and port for
 * sockets) and appends an endpoint path chosen by that type. doInBackground then either streams
 * the download to a file, publishing percent progress into a dialog, or sends params[0] over the
 * chosen transport and wraps the JSON reply in a BaseBizBean. onPreExecute, onProgressUpdate and
 * onPostExecute run on the UI thread and drive the dialog and the listener.
 */
package com.fenleren.fangke.network.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.MySession;
import com.fenleren.fangke.persistence.CacheFileManager;
import com.fenleren.fangke.util.HttpUtils;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.MsgSendUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a AsyncTask implement with a general budget of request handling
 * 
 */
public class NetworkExecutor extends AsyncTask<String, Integer, BaseBizBean> {
	private static final String TAG = "NetworkExecutor";
	private HttpReqListener operCallback;
	public static final int TYPE_HTTP = 0;
	public static final int TYPE_HTTPS = 1;
	public static final int TYPE_SOCKET = 2;
	public static final int TYPE_SSLSOCKET = 3;

	private Context context;
	private int mPort;
	private String mIp;
	private String fileName;
	private String filePath;
	private int operType;
	private String mUrl;
	private MySession session;
	private ProgressDialog progressDialog;
	String testUrl = "http://10.8.11.67:8089/otp/interface4mobile";

	/**
	 * Stays HTTP when the url is null or empty, or when it matches none of the scheme prefixes in
	 * parseUrl.
	 */
	private int mCommunicationType = TYPE_HTTP;

	/**
	 * Smallest content length a download must report before any bytes are read; a shorter or
	 * unknown (-1) length skips the download entirely.
	 */
	public static int MSGBUF_SIZE = 1024;

	public NetworkExecutor(int operType, String fileName, String url,
			Context context, HttpReqListener callback) {
		this.operType = operType;
		this.context = context;
		this.fileName = fileName;
		operCallback = callback;

		// the APK download's url is used as is
		if (operType == WebInterfaceTag.OPER_TYPE_DOWNLOAD) {
			mUrl = url;
		} else {
			parseUrl(url);
		}

	}

	/**
	 * The session must hold an Integer under "opt"; if it is missing, unboxing throws a
	 * NullPointerException. The session is kept so that both execute paths attach it to their
	 * result bean.
	 */
	public NetworkExecutor(MySession session, Context context,
			HttpReqListener callback) {
		this((Integer) session.get("opt"), null, (String) session.get("url"),
				context, callback);
		this.session = session;
	}

	public NetworkExecutor(int operType, Context context, HttpReqListener callback) {
		// With no url, parseUrl returns at once, so mUrl stays null and the transport stays HTTP.
		this(operType, null, null, context, callback);
	}

	public NetworkExecutor(int operType, String url, Context context,
			HttpReqListener callback) {
		this(operType, null, url, context, callback);
	}

	@Override
	public void onPreExecute() {
		// The dialog exists only for downloads, and onProgressUpdate relies on that because only
		// the download path publishes progress.
		if (operType == WebInterfaceTag.OPER_TYPE_DOWNLOAD) {
			progressDialog = new ProgressDialog(context);// 定义进度对话框
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("正在下载客户端应用...");
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);// 不能取消
			progressDialog.show();
		}
		if (operCallback != null) {
			operCallback.onReqStart(operType);
		}
	}

	private void parseUrl(String url) {
		if (url == null || "".equals(url)) {
			return;
		}
		mUrl = url;
		if (mUrl.startsWith("sslsocket")) {
			mCommunicationType = TYPE_SSLSOCKET;
			String[] params = url.split(":");
			mIp = params[1];
			mPort = Integer.parseInt(params[2]);
		} else if (mUrl.startsWith("socket")) {
			mCommunicationType = TYPE_SOCKET;
			String[] params = url.split(":");
			mIp = params[1];
			mPort = Integer.parseInt(params[2]);
		} else if (mUrl.startsWith("https")) {
			mCommunicationType = TYPE_HTTPS;
		} else if (mUrl.startsWith("http")) {
			mCommunicationType = TYPE_HTTP;
		}
		// The path is concatenated with no separator, so the base url must already end with "/".
		// An operType with no case leaves mUrl unchanged. TAG_RESETPWD and TAG_FIND_PWD map to the
		// same path.
		switch (operType) {
		case WebInterfaceTag.TAG_LOGIN:
			mUrl += "user/loginUser";
			break;
		case WebInterfaceTag.TAG_REGISTER:
			mUrl += "user/registerUserByEmail";
			break;
		case WebInterfaceTag.TAG_GET_VALICODE:
			mUrl += "user/sendValidCode";
			break;
		case WebInterfaceTag.TAG_GET_GOOD_HOUSES:
			mUrl += "house/getPrefferenceHouses";
			break;
		case WebInterfaceTag.TAG_GET_FAVORITE:
			mUrl += "house/getStoredHouses";
			break;
		case WebInterfaceTag.TAG_GET_NEARBY_HOUSES:
			mUrl += "house/getHousesNearBy";
			break;
		case WebInterfaceTag.TAG_GET_LANDLORD_HOUSES:
			mUrl += "house/getLandlord";
			break;
		case WebInterfaceTag.TAG_RESETPWD:
			mUrl += "user/resetPassword";
			break;
		case WebInterfaceTag.TAG_EDIT_USERINFO:
			mUrl += "user/editUserInfo";
			break;
		case WebInterfaceTag.TAG_GET_HOUSE_DETAIL:
			mUrl += "house/getHouseDetails";
			break;
		case WebInterfaceTag.TAG_GET_CITY_LIST:
			mUrl += "house/getCityList";
			break;
		case WebInterfaceTag.TAG_GET_AREA_AND_STREET:
			mUrl += "house/getStreets";
			break;
		case WebInterfaceTag.TAG_SEARCH_HOUSE:
			mUrl += "house/getHouseByCondition";
			break;
		case WebInterfaceTag.TAG_GET_CITY_AREA_STREET_INFO:
			mUrl += "house/getCityAllInformation";
			break;
		case WebInterfaceTag.TAG_RELEASE_HOUSE:
			mUrl += "house/publishHouse";
			break;
		case WebInterfaceTag.TAG_GET_LEAVE_MSG_LIST:
			mUrl += "house/getLeaveMsgByHouse";
			break;
		case WebInterfaceTag.TAG_LEAVE_MSG:
			mUrl += "house/pubishMessage";
			break;
		case WebInterfaceTag.TAG_UPDATE_DEAL_STATUS:
			mUrl += "house/changeTransactionStatus";
			break;
		case WebInterfaceTag.TAG_FAVORITE:
			mUrl += "house/storeHouseInformation";
			break;
		case WebInterfaceTag.TAG_GET_HOUSE_DESC:
			mUrl += "house/getHouseDesc";
			break;
		case WebInterfaceTag.TAG_GET_USER_INFO:
			mUrl += "user/getUserInfo";
			break;
		case WebInterfaceTag.TAG_GET_GROUPBY_HOUSES:
			mUrl += "house/getHousesByGroup";
			break;
		case WebInterfaceTag.TAG_FINAL_REGISTER:
			mUrl += "user/saveUser";
			break;
		case WebInterfaceTag.TAG_GET_INBOX:
			mUrl += "house/getReceiveMsgsList";
			break;
		case WebInterfaceTag.TAG_GET_RENT_CATEGORY:
			mUrl += "house/generateRentCategory";
			break;
		case WebInterfaceTag.TAG_GET_SIMILAR_HOUSE:
			mUrl += "house/moreCommonHouses";
			break;
		case WebInterfaceTag.TAG_DELETE_HOUSE:
			mUrl += "house/removeHouseById";
			break;
		case WebInterfaceTag.TAG_QUERY_LABEL:
			mUrl += "user/randomUserLabels";
			break;
		case WebInterfaceTag.TAG_DELETE_LABEL:
			mUrl += "user/deleteUserLabels";
			break;
		case WebInterfaceTag.TAG_GET_SERVICE_NUM:
			mUrl += "house/getServicePhoneNum";
			break;
		case WebInterfaceTag.TAG_LIGHTNING_COMMIT:
			mUrl += "house/quickFindHouse";
			break;
		case WebInterfaceTag.TAG_FD_QUICK_APPT:
			mUrl += "house/quickRentHouse";
			break;
		case WebInterfaceTag.TAG_FD_GET_PHONE:
			mUrl += "house/getPhoneFromCustom";
			break;
		case WebInterfaceTag.TAG_REMIND:
			mUrl += "house/remindLandlord";
			break;
		case WebInterfaceTag.TAG_GET_TRUCKS:
			mUrl += "house/getVehicles";
			break;
		case WebInterfaceTag.TAG_MOVING_COMMIT:
			mUrl += "house/quickMoveHouse";
			break;
		case WebInterfaceTag.TAG_QUERY_FD_HOUSES:
			mUrl += "house/contactLandlord";
			break;
		case WebInterfaceTag.TAG_SET_ONOFF:
			mUrl += "house/updateOnOffFlag";
			break;
		case WebInterfaceTag.TAG_SET_FDPHONE:
			mUrl += "house/changeLandlordPhoneStatus";
			break;
		case WebInterfaceTag.TAG_EDIT_HOUSE:
			mUrl += "house/editHouse";
			break;
		case WebInterfaceTag.TAG_ADVICE:
			mUrl += "config/addSuggestion";
			break;
		case WebInterfaceTag.TAG_FIND_PWD:
			mUrl += "user/resetPassword";
			break;
		case WebInterfaceTag.TAG_CLEAR_UNREAD_MESSAGE:
			mUrl += "house/clearNonReadMsgByCustom";
			break;
		case 10000:
			mUrl += "house/test";
			break;
		}
		LogUtil.e(TAG, "request url: " + mUrl);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (operCallback != null) {
			operCallback.onReqCanceled(operType, mUrl);
		}
	}

	@Override
	protected BaseBizBean doInBackground(String... params) {
		if (operType == WebInterfaceTag.OPER_TYPE_DOWNLOAD) {
			return executeDownload(params[0]);
		} else {
			return executeNonDownload(mIp, mPort, params[0]);
		}
	}

	/**
	 * Returns a canned reply after a two-second pause. Login gets one user object, and the two
	 * house-list types get five identical entries under "list"; favorites also get a random count
	 * from 0 to 9. Any other type yields null.
	 */
	private BaseBizBean emulate(int type) {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		BaseBizBean bbb = new BaseBizBean();
		JSONObject job = new JSONObject();
		switch (type) {
		case WebInterfaceTag.TAG_LOGIN:
			try {
				job.put("phoneNum", "13900001111");
				job.put("token", "123456789");
				job.put("name", "demouser");
				job.put("gender", "男");
				job.put("avatar", "111");
				job.put("profession", "攻城狮");
				job.put("isInPost", true);
				job.put("term", 5);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bbb.setJson(job.toString());
			LogUtil.e(TAG, bbb.getJson());
			break;
		case WebInterfaceTag.TAG_GET_GOOD_HOUSES:
			try {
				job.put("phoneNum", "13900001111");
				JSONArray joa = new JSONArray();
				for (int i = 0; i < 5; i++) {
					JSONObject subJob = new JSONObject();
					subJob.put("photo", "111");
					subJob.put("rent", "￥1113");
					subJob.put("avatar", "111");
					subJob.put("rentType", 1);
					subJob.put("houseDesc", "锦绣龙城精装三室");
					subJob.put("houseId", "111222");
					joa.put(i, subJob);
				}
				job.put("list", joa);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bbb.setJson(job.toString());
			LogUtil.e(TAG, bbb.getJson());
			break;
		case WebInterfaceTag.TAG_GET_FAVORITE:
			try {
				job.put("phoneNum", "13900001111");
				JSONArray joa = new JSONArray();
				for (int i = 0; i < 5; i++) {
					JSONObject subJob = new JSONObject();
					subJob.put("photo", "111");
					subJob.put("rent", "￥1113");
					subJob.put("avatar", "111");
					subJob.put("rentType", 1);
					subJob.put("houseDesc", "锦绣龙城精装三室");
					subJob.put("houseId", "111222");
					subJob.put("count", new Random().nextInt(10));
					joa.put(i, subJob);
				}
				job.put("list", joa);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bbb.setJson(job.toString());
			LogUtil.e(TAG, bbb.getJson());
			break;
		default:
			bbb = null;
			break;
		}
		return bbb;
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		// values carries percent, bytes so far and total bytes, in that order, as published by
		// download; only the percent is used.
		progressDialog.setProgress(values[0]);
		if (operCallback != null) {
			operCallback.onReqProcessing(operType, mUrl, values[0]);
		}
	}

	@Override
	public void onPostExecute(BaseBizBean result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// result is never null here, because both execute paths always return a new bean. Failed
		// non-download requests have already been reported through onReqError from the worker
		// thread, and an empty reply does not trigger onReqSucceeded.
		String receive = result.getJson();
		LogUtil.e(TAG, "receive: opt " + operType + ", ret " + result.getRet());
		// A download carries no JSON; a finished one has ret 200
		if (operCallback != null && (operType == WebInterfaceTag.OPER_TYPE_DOWNLOAD && result.isBizOK() || receive != null
				&& !"".equals(receive) && receive.trim().length() != 0)) {
			operCallback.onReqSucceeded(operType, mUrl, result);
		}
	}

	/**
	 * Outcomes: ret 200 when the file was written, 500 when writing failed, and 404 when there was
	 * no response or an exception was thrown. A non-200 status, or a content length under
	 * MSGBUF_SIZE, leaves both ret and fileName unset; for example, a 512-byte body is never read.
	 */
	public BaseBizBean executeDownload(String fileName) {
		this.fileName = fileName;
		BaseBizBean bbb = new BaseBizBean();
		bbb.setSession(session);
		try {
			HttpResponse response = HttpUtils.execute(mUrl);
			if (response != null) {
				int returnCode = response.getStatusLine().getStatusCode();
				if (returnCode == HttpStatus.SC_OK) {
					long totalSize = response.getEntity().getContentLength();
					if (totalSize >= MSGBUF_SIZE) {
						InputStream inputStream = response.getEntity()
								.getContent();
						if (download(inputStream, totalSize)) {
							bbb.setRet(HttpStatus.SC_OK);
							bbb.setFileName(fileName);
						} else {
							bbb.setRet(HttpStatus.SC_INTERNAL_SERVER_ERROR);
							bbb.setFileName(fileName);
						}
					}
				}
			} else {
				bbb.setRet(HttpStatus.SC_NOT_FOUND);
				bbb.setFileName(fileName);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			bbb.setRet(HttpStatus.SC_NOT_FOUND);
			bbb.setFileName(fileName);
		}
		return bbb;
	}

	/**
	 * host and port are used only by the two socket transports; the HTTP paths send to mUrl. A
	 * blank reply, or any exception, sets ret 404 with a generic message and calls onReqError on
	 * this worker thread. Both happen only when a listener exists; without one, the bean keeps its
	 * defaults.
	 */
	public BaseBizBean executeNonDownload(String host, int port, String msg) {
		BaseBizBean bbb = new BaseBizBean();
		bbb.setSession(session);
		String receive = null;
		LogUtil.e(TAG, "-----request url: " + mUrl + "---");
		try {
			switch (mCommunicationType) {
			case TYPE_HTTP:
				receive = MsgSendUtil.sendMsgByHTTP(context, mUrl, msg);
				break;
			case TYPE_HTTPS:
				receive = MsgSendUtil.sendMsgByHTTPS(context, mUrl, msg);
				break;
			case TYPE_SOCKET:
				receive = MsgSendUtil.sendMsgBySocket(host, port, msg);
				break;
			case TYPE_SSLSOCKET:
				receive = MsgSendUtil.sendMsgBySSLSocket(host, port, msg);
				break;
			}
			if (receive != null && !"".equals(receive)
					&& receive.trim().length() != 0) {
				// The operation type is logged to the cache file before parsing, so it is recorded
				// even if the reply turns out not to be JSON.
				CacheFileManager.getInstance().logResp("opt " + operType);
				// A reply that is not a JSON object throws JSONException here, which lands in the
				// catch below as a 404 error.
				JSONObject job = new JSONObject(receive);
				// optInt and optString fall back to 0 and an empty string when the server omits
				// "ret" or "desc".
				int ret = job.optInt("ret");
				String desc = job.optString("desc");
				bbb.setRet(ret);
				bbb.setDesc(desc);
				bbb.setJson(receive);
				bbb.setJob(job);
			} else {
				if (operCallback != null) {
					bbb.setRet(HttpStatus.SC_NOT_FOUND);
					bbb.setDesc("连接服务器失败，请稍后再试！");
					operCallback.onReqError(operType, mUrl, bbb);
				}
			}
		} catch (Exception e) {
			if (operCallback != null) {
				bbb.setRet(HttpStatus.SC_NOT_FOUND);
				bbb.setDesc("连接服务器失败，请稍后再试！");
				operCallback.onReqError(operType, mUrl, bbb);
			}
			e.printStackTrace();
		}
		return bbb;
	}

	/**
	 * Copies the stream in 10 KB chunks, publishing progress after each one, and returns false on
	 * any exception. The first branch runs only when mkdirs reports that it created the directory;
	 * it names the file after the current time in milliseconds plus ".apk" when fileName is null
	 * or empty. Otherwise the file goes into the app's private files directory, opened
	 * world-readable, and filePath records its absolute location.
	 */
	private boolean download(InputStream in, long totalSize) {
		try {
			boolean flag = false;
			int size = 0;
			File file = new File("");
			if (!file.exists()) {
				flag = file.mkdirs();
			}
			if (flag) {
				if (fileName == null || "".equals(fileName)) {
					fileName = System.currentTimeMillis() + ".apk";
				}
				filePath = "" + fileName;
				OutputStream outputStream = new FileOutputStream(filePath);
				byte[] buff = new byte[10 * 1024];
				int read;
				while ((read = in.read(buff, 0, buff.length)) > 0) {
					outputStream.write(buff, 0, read);
					size += read;
					// Percent is computed in float before truncation; for example, 5120 bytes of
					// 20480 gives 0.25 * 100 = 25.
					int process = (int) ((float) size / totalSize * 100);
					this.publishProgress(process, size, (int) totalSize);
				}
				outputStream.flush();
				outputStream.close();
				in.close();
			} else {
				filePath = context.getFilesDir().getAbsolutePath() + "/"
						+ fileName;
				OutputStream outputStream = context.openFileOutput(fileName,
						Context.MODE_WORLD_READABLE);
				byte[] buff = new byte[10 * 1024];
				int read;
				while ((read = in.read(buff, 0, buff.length)) > 0) {
					outputStream.write(buff, 0, read);
					size += read;
					// The same percent arithmetic as the first branch. The int cast of totalSize
					// in the next call wraps for bodies over Integer.MAX_VALUE bytes.
					int process = (int) ((float) size / totalSize * 100);
					this.publishProgress(process, size, (int) totalSize);
				}
				outputStream.flush();
				outputStream.close();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
