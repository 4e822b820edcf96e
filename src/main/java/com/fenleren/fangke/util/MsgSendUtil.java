/*
 * Sends a message string and returns the reply, either through a plain or SSL socket client or
 * through MyHttpsClient with a mode number. sendMessage chooses the socket path from a mode string
 * and a host:port address.
 */
package com.fenleren.fangke.util;

import android.content.Context;

import com.fenleren.fangke.network.MyHttpsClient;
import com.fenleren.fangke.network.SSLSocketClient;
import com.fenleren.fangke.network.SocketClient;

public class MsgSendUtil {
	public final static String SOCKET = "socket";
	public final static String SSLSOCKET = "sslsocket";
    public final static String HTTP = "http";
	public final static String HTTPS = "https";
 
	public static String sendMsgBySocket(String sIP,int iPort,String sHexMsg) throws Exception{
		String sHexReplyMsg = "";
		SocketClient sClient = new SocketClient();
		sHexReplyMsg = sClient.send(sIP, iPort, sHexMsg);
		return sHexReplyMsg;
		
		
	}
	
	public static String sendMsgBySSLSocket(String sIP,int iPort,String sHexMsg) throws Exception{
		String sHexReplyMsg = "";
		SSLSocketClient sClient = new SSLSocketClient();
		sHexReplyMsg = sClient.send(sIP, iPort, sHexMsg);
		return sHexReplyMsg;
		
	}
	
	public static String sendMsgByHTTPS(Context context,String sUrl,String sHexMsg) throws Exception{
		// 2: HTTPS
		byte[] bSealMsg = MyHttpsClient.httpsExcute(context, sUrl, sHexMsg,
				2);
		// The reply bytes are decoded with the platform default charset.
		return new String(bSealMsg);
		
	}
	
	public static String sendMsgByHTTP(Context context,String sUrl,String sHexMsg) throws Exception{
		// 1: HTTP
		byte[] bSealMsg = MyHttpsClient.httpsExcute(context, sUrl, sHexMsg,
				1);
		return new String(bSealMsg);
	}
	
	public static String sendMessage(String sMode,String sUrl,String sHexMsg) throws Exception{
		String sReceivedMsg = null;
		if (SOCKET.equals(sMode)) {
			String sURL[] = sUrl.split(":");
			sReceivedMsg = MsgSendUtil.sendMsgBySocket(sURL[0], Integer.parseInt(sURL[1]), sHexMsg);
		}
		else if (SSLSOCKET.equals(sMode)) {
			String sURL[] = sUrl.split(":");
			sReceivedMsg = MsgSendUtil.sendMsgBySSLSocket(sURL[0], Integer.parseInt(sURL[1]), sHexMsg);
		}
		else if (HTTP.equals(sMode)) {
			sReceivedMsg = "";
		}
		else if (HTTPS.equals(sMode)) {
			sReceivedMsg = "";
		}
		return sReceivedMsg;
	}

}
