/*
 * Sends a hex-encoded message over a plain TCP socket with a length prefix and returns the hex
 * reply. The outgoing frame is the payload length, from Converts.int2HexStr with width 8, followed
 * by the payload. The reply is read as a 4-byte length header, then body bytes until that length
 * is reached or the stream ends. Any failure inside is logged and turns into a null result.
 */
package com.fenleren.fangke.network;

import android.util.Log;

import com.fenleren.fangke.util.Converts;
import com.fenleren.fangke.util.Logger;
import com.fenleren.fangke.util.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketClient {
	private static final Logger logger = LoggerFactory.getLogger(SocketClient.class);
	public String send(String host, int port, String msg) throws Exception{ 
		byte[] RetByte = null; 		
		InputStream in = null;
		OutputStream out = null;
		Socket socket = null;
		
		try {
			socket=new Socket(); 
			Log.e("socket","connect to :"+host+":"+port);
			// Both the connect and each later read wait at most 30 seconds.
			socket.connect(new InetSocketAddress(host, port),30*1000); 
			socket.setSoTimeout(30*1000);
			
			String iLenCha = Converts.int2HexStr(Converts.hexToBytes(msg).length, 8);
			msg = iLenCha + msg;
			
			out = socket.getOutputStream();
			byte[] bSendMsg = Converts.hexToBytes(msg);
			int iTotalSendMsgLen = bSendMsg.length;
			// For a 2500-byte frame the loop writes 1024, 1024, then 452 bytes; a frame under 1024
			// bytes goes out in one write.
			int iSendSize = 1024;
			if(iTotalSendMsgLen < iSendSize){
				iSendSize = iTotalSendMsgLen;
			}
			// send in chunks of at most 1024 bytes
			for(int i = 0; i < iTotalSendMsgLen; ){
				out.write(bSendMsg, i, iSendSize);
				i += iSendSize;
				if(iTotalSendMsgLen - i < iSendSize ){
					iSendSize = iTotalSendMsgLen - i;
				}
			}
			out.flush();
			logger.info("Message has sent,wait for reply...");
			in = socket.getInputStream();	
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] msgLengthByte = new byte[4];//报文头长度			
			int msgLen=0;
			int size = in.read(msgLengthByte);
			if(size <= 0){
				logger.error("Read message lenth error!");
				throw new Exception();
			}
			// If the header reads as hex "00000100", parsing with radix 16 gives a body length of
			// 256.
			msgLen = Integer.parseInt(Converts.bytesToHex(msgLengthByte), 16);
			byte[] temp = new byte[1024];
			for(int totalSize = 0; 
					totalSize < msgLen && (size = in.read(temp)) != -1; 
					totalSize += size) {
				bos.write(temp, 0, size);
			}			
			RetByte = bos.toByteArray();
			logger.info("Received the reply message.");
		 }
		catch(Exception ec){
        	logger.error("Faild to communicate with server.");
        }finally{
        	if(in != null)
        		in.close();        		
        	if(out != null)
        		out.close();        		
        	if(socket != null)
        		socket.close();
        }
        return RetByte == null ? null : Converts.bytesToHex(RetByte).toUpperCase();
    }
}
