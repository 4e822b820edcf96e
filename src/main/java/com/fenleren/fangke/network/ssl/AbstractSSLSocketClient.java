/*
 * Base for TLS clients that exchange length-prefixed hex messages with a server. Subclasses supply
 * only initContext. getSSLSocket builds that context on first use and opens each connection from
 * its socket factory. send frames the message, writes it, reads the framed reply and returns it as
 * hex. Every failure along the way is logged and ends in a null result rather than an exception,
 * and each call opens and closes its own socket.
 */
package com.fenleren.fangke.network.ssl;

import com.fenleren.fangke.util.Converts;
import com.fenleren.fangke.util.Logger;
import com.fenleren.fangke.util.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public abstract class AbstractSSLSocketClient {
    private static final Logger logger = LoggerFactory.getLogger(AbstractSSLSocketClient.class);
    /**
     * Built lazily by getSSLSocket and shared by all later sockets of this instance; stays null
     * until initContext succeeds.
     */
    private SSLContext sslContext;
    
    /**
     * Invoked by getSSLSocket only while the context is still null, so after one success it is not
     * called again. If it throws, getSSLSocket returns null and a later call retries.
     */
    public abstract SSLContext initContext() throws Exception;
    
    /**
     * Returns the reply body as hex, or null when the socket cannot be made, the exchange fails or
     * the reply is cut short. Unlike the plain socket client, the whole frame goes out in one
     * write and the hex is not upper-cased here.
     */
    public String send(String host, int port, String msg) {
        SSLSocket sslSocket = null;
        OutputStream out = null;
        InputStream in = null;
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        logger.debug("Send message at {}.", sdf.format(new Date()));
        long start = System.currentTimeMillis();
        byte[] dataBytes = null;
        try {
            sslSocket = getSSLSocket(host, port);
            if(sslSocket == null){
                logger.error("Failed to create socket.");
                return null;
            }
            logger.debug("Sending message...");
            byte [] msgBytes = Converts.hexToBytes(msg);
            // The length prefix counts bytes, not hex characters: a 6-character hex message
            // becomes 3 bytes and the prefix encodes 3.
            String iLenCha = Converts.int2HexStr(msgBytes.length, 8);
            msg = iLenCha + msg;            
            out = sslSocket.getOutputStream();
            out.write(Converts.hexToBytes(msg));
            out.flush();
            logger.debug("Message has been sent,wait for reply...");
            in = sslSocket.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] msgLengthByte = new byte[4];//报文头长度            
            int msgLen;
            // The first 4 reply bytes give the payload length in hex. Reading stops once that many
            // bytes arrive; a stream that ends before the header or the payload is whole fails.
            int size;
            new DataInputStream(in).readFully(msgLengthByte);
            msgLen = Integer.parseInt(Converts.bytesToHex(msgLengthByte), 16);
            byte[] temp = new byte[1024];
            for(int totalSize = 0;
                    totalSize < msgLen && (size = in.read(temp)) != -1;
                    totalSize += size) {
                bos.write(temp, 0, size);
            }
            // Example: with a header of 2000 and a stream that ends after 1500 bytes, the loop
            // exits early, so this check throws and send returns null.
            if (bos.size() < msgLen) {
                throw new EOFException();
            }
            dataBytes = bos.toByteArray();
            logger.debug("Received the reply message.");
        } catch (Exception e) {
            logger.error("Faild to connect with server.", e);
        }finally{
            if (in != null) {
                try {
                    in.close();                    
                } catch (IOException e) {                    
                    logger.warn("Ignore! Failed to close input stream.");
                }
            }
            if(out != null){
                try{
                    out.close();                    
                }catch(IOException e){                    
                    logger.warn("Ignore! Failed to close input stream.");
                }
            }
            if (sslSocket != null) {
                try {
                    sslSocket.close();                    
                } catch (IOException e) {                    
                    logger.warn("Ignore! Failed to close socket.");
                }
            }
            long end = System.currentTimeMillis();
            logger.debug("Message sent finished.");
            logger.debug("Total used {} ms.", end - start);
        }
        return dataBytes==null ? null : Converts.bytesToHex(dataBytes);
    }
    public SSLSocket getSSLSocket(String host, int port){
        SSLSocket sslSocket = null;
        try{
            // Double-checked so that concurrent first calls build the context once, and the outer
            // check skips the lock once it exists.
            if (this.sslContext == null) {
                synchronized(this) {
                    if (this.sslContext == null) {
                        this.sslContext = initContext();
                    }
                }
            }
        }catch(Exception e){
            logger.error("Failed to init SSL context.", e);
            return null;
        }
        try {
            logger.debug("Get new SSL socket.");
            sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
        }catch (UnknownHostException e) {
            logger.error("Unknown host! Failed to get SSL socket.", e);
            return null;
        } catch (IOException e) {
            logger.error("IO exception! Failed to get SSL socket.", e);
            return null;
        }
        try {
            // A failure to enable keep-alive makes this method return null as well.
            sslSocket.setKeepAlive(true);
        }catch (SocketException e) {
            logger.error("Failed to set socket to keep alive.", e);
            return null;
        }
        return sslSocket;
    }
}
