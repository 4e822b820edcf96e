/*
 * Builds a TLS SSLContext for socket clients from a client key store read off the context class
 * loader's classpath, using the store type, resource path and password given through the setters.
 * All three must be set before initContext runs, because it reads each of them. Trust managers are
 * passed as null, so the platform's default trust store decides which servers are accepted.
 */
package com.fenleren.fangke.network.ssl;

import com.fenleren.fangke.util.Logger;
import com.fenleren.fangke.util.LoggerFactory;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DefaultSSLClient extends AbstractSSLSocketClient {

	private static final Logger logger = LoggerFactory.getLogger(DefaultSSLClient.class);

	private String sslKeyStoreType;
	private String sslClientKsPwd;
	private String sslClientKsDir;

	@Override
	public SSLContext initContext() throws Exception {
		if (logger.isDebugEnabled()) {
			// This is a JVM-wide system property, so handshake tracing turns on for every TLS
			// connection in the process whenever debug logging is enabled.
			System.setProperty("javax.net.debug", "ssl,handshake");
		}
		SSLContext ctx = SSLContext.getInstance("TLS");
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		KeyStore ks = KeyStore.getInstance(getSslKeyStoreType());
		// The same password unlocks the store here and its private keys in kmf.init below.
		ks.load(cl.getResourceAsStream(getSslClientKsDir()), getSslClientKsPwd().toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, getSslClientKsPwd().toCharArray());
		ctx.init(kmf.getKeyManagers(), null, new SecureRandom());
		return ctx;
	}

	public String getSslKeyStoreType() {
		return sslKeyStoreType;
	}

	public void setSslKeyStoreType(String sslKeyStoreType) {
		this.sslKeyStoreType = sslKeyStoreType;
	}

	public String getSslClientKsPwd() {
		return sslClientKsPwd;
	}

	public void setSslClientKsPwd(String sslClientKsPwd) {
		this.sslClientKsPwd = sslClientKsPwd;
	}

	public String getSslClientKsDir() {
		return sslClientKsDir;
	}

	public void setSslClientKsDir(String sslClientKsDir) {
		this.sslClientKsDir = sslClientKsDir;
	}
}
