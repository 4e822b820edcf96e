/*
 * Routes a message to one of three SSL socket clients, picked by the configured certificate source
 * string. The clients and the source are set through setters beforehand. send reads the source on
 * every call, so changing it switches later sends without rebuilding anything.
 */
package com.fenleren.fangke.network;

import com.fenleren.fangke.network.ssl.AbstractSSLSocketClient;
import com.fenleren.fangke.util.Logger;
import com.fenleren.fangke.util.LoggerFactory;

public class SSLSocketClient {
	private static final Logger logger = LoggerFactory.getLogger(SocketClient.class);
	private AbstractSSLSocketClient customSSLClient;
	private AbstractSSLSocketClient debugSSLClient;
	private AbstractSSLSocketClient defaultSSLClient;
	private String sslCertSource;	
	
	/**
	 * Matching ignores case, so "debug" selects the debug client. Any other value, null included,
	 * is logged and yields null without touching the network. The chosen client must have been
	 * set, and its reply hex string is returned as is.
	 */
	public String send(String host, int port, String msg) throws Exception{ 			
		AbstractSSLSocketClient sslSocketClient;
		if ("DEBUG".equalsIgnoreCase(sslCertSource)) {
			sslSocketClient = debugSSLClient;
		} else if ("CUSTOM".equalsIgnoreCase(sslCertSource)) {		    
			sslSocketClient = customSSLClient;
		} else if ("DEFAULT".equalsIgnoreCase(sslCertSource)) {			
			sslSocketClient = defaultSSLClient;
		} else {
			logger.error("Unsupported SSL CERT SOURCE:{}", sslCertSource);
			return null;
		}			
		
		return sslSocketClient.send(host, port, msg);
	}
	
	public AbstractSSLSocketClient getCustomSSLClient() {
		return customSSLClient;
	}
	public void setCustomSSLClient(AbstractSSLSocketClient customSSLClient) {
		this.customSSLClient = customSSLClient;
	}
	public AbstractSSLSocketClient getDebugSSLClient() {
		return debugSSLClient;
	}
	public void setDebugSSLClient(AbstractSSLSocketClient debugSSLClient) {
		this.debugSSLClient = debugSSLClient;
	}
	public AbstractSSLSocketClient getDefaultSSLClient() {
		return defaultSSLClient;
	}
	public void setDefaultSSLClient(AbstractSSLSocketClient defaultSSLClient) {
		this.defaultSSLClient = defaultSSLClient;
	}

	public String getSslCertSource() {
		return sslCertSource;
	}

	public void setSslCertSource(String sslCertSource) {
		this.sslCertSource = sslCertSource;
	}
}
