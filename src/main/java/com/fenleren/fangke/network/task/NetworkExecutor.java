package com.fenleren.fangke.network.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fenleren.fangke.bean.BaseBizBean;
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

	private int mCommunicationType = TYPE_HTTP;

	public static int MSGBUF_SIZE = 1024;

	public NetworkExecutor(int operType, String fileName, String url,
			Context context, HttpReqListener callback) {
		this.operType = operType;
		this.context = context;
		this.fileName = fileName;
		operCallback = callback;

		// operType 99 is the APK download, its url is used as is
		if (operType == 99) {
			mUrl = url;
		} else {
			parseUrl(url);
		}

	}

	public NetworkExecutor(MySession session, Context context,
			HttpReqListener callback) {
		this((Integer) session.get("opt"), null, (String) session.get("url"),
				context, callback);
		this.session = session;
	}

	public NetworkExecutor(int operType, Context context, HttpReqListener callback) {
		this(operType, null, null, context, callback);
	}

	public NetworkExecutor(int operType, String url, Context context,
			HttpReqListener callback) {
		this(operType, null, url, context, callback);
	}

	@Override
	public void onPreExecute() {
		if (operType == 99) {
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
		switch (operType) {
		case 1:
			mUrl += "user/loginUser";
			break;
		case 2:
			mUrl += "user/registerUserByEmail";
			break;
		case 3:
			mUrl += "user/sendValidCode";
			break;
		case 4:
			mUrl += "house/getPrefferenceHouses";
			break;
		case 5:
			mUrl += "house/getStoredHouses";
			break;
		case 6:
			mUrl += "house/getHousesNearBy";
			break;
		case 7:
			mUrl += "house/getLandlord";
			break;
		case 8:
			mUrl += "user/resetPassword";
			break;
		case 9:
			mUrl += "user/editUserInfo";
			break;
		case 10:
			mUrl += "house/getHouseDetails";
			break;
		case 11:
			mUrl += "house/getCityList";
			break;
		case 12:
			mUrl += "house/getStreets";
			break;
		case 13:
			mUrl += "house/getHouseByCondition";
			break;
		case 14:
			mUrl += "house/getCityAllInformation";
			break;
		case 15:
			mUrl += "house/publishHouse";
			break;
		case 16:
			mUrl += "house/getLeaveMsgByHouse";
			break;
		case 17:
			mUrl += "house/pubishMessage";
			break;
		case 18:
			mUrl += "house/changeTransactionStatus";
			break;
		case 19:
			mUrl += "house/storeHouseInformation";
			break;
		case 20:
			mUrl += "house/getHouseDesc";
			break;
		case 21:
			mUrl += "user/getUserInfo";
			break;
		case 22:
			mUrl += "house/getHousesByGroup";
			break;
		case 23:
			mUrl += "user/saveUser";
			break;
		case 24:
			mUrl += "house/getReceiveMsgsList";
			break;
		case 25:
			mUrl += "house/generateRentCategory";
			break;
		case 26:
			mUrl += "house/moreCommonHouses";
			break;
		case 27:
			mUrl += "house/removeHouseById";
			break;
		case 28:
			mUrl += "user/randomUserLabels";
			break;
		case 29:
			mUrl += "user/deleteUserLabels";
			break;
		case 30:
			mUrl += "house/getServicePhoneNum";
			break;
		case 31:
			mUrl += "house/quickFindHouse";
			break;
		case 32:
			mUrl += "house/quickRentHouse";
			break;
		case 33:
			mUrl += "house/getPhoneFromCustom";
			break;
		case 34:
			mUrl += "house/remindLandlord";
			break;
		case 35:
			mUrl += "house/getVehicles";
			break;
		case 36:
			mUrl += "house/quickMoveHouse";
			break;
		case 37:
			mUrl += "house/contactLandlord";
			break;
		case 38:
			mUrl += "house/updateOnOffFlag";
			break;
		case 39:
			mUrl += "house/changeLandlordPhoneStatus";
			break;
		case 40:
			mUrl += "house/editHouse";
			break;
		case 41:
			mUrl += "config/addSuggestion";
			break;
		case 42:
			mUrl += "user/resetPassword";
			break;
		case 43:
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
		if (operType == 99) {
			return executeDownload(params[0]);
		} else {
			return executeNonDownload(mIp, mPort, params[0]);
		}
	}

	private BaseBizBean emulate(int type) {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		BaseBizBean bbb = new BaseBizBean();
		JSONObject job = new JSONObject();
		switch (type) {
		case 1:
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
		case 4:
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
		case 5:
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
		String receive = result.getJson();
		LogUtil.e(TAG, "receive: opt " + operType + ", ret " + result.getRet());
		// A download (99) carries no JSON; a finished one has ret 200
		if (operCallback != null && (operType == 99 && result.isBizOK() || receive != null
				&& !"".equals(receive) && receive.trim().length() != 0)) {
			operCallback.onReqSucceeded(operType, mUrl, result);
		}
	}

	public BaseBizBean executeDownload(String fileName) {
		this.fileName = fileName;
		BaseBizBean bbb = new BaseBizBean();
		bbb.setSession(session);
		try {
			HttpResponse response = HttpUtils.execute(mUrl);
			if (response != null) {
				int returnCode = response.getStatusLine().getStatusCode();
				if (returnCode == HttpStatus.SC_OK) {
					@SuppressWarnings("unused")
					byte[] bs = new byte[MSGBUF_SIZE];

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
				CacheFileManager.getInstance().logResp("opt " + operType);
				JSONObject job = new JSONObject(receive);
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
