/*
 * Builds a TLS context from two stores loaded as class-path resources through the thread's context
 * class loader: a client key store for the client's own key and a separate trust store for judging
 * the server. The store type, resource paths and passwords come from setters. They must be set
 * before the first send, because the base class keeps the context once built.
 */
package com.fenleren.fangke.network.ssl;

import com.fenleren.fangke.util.Logger;
import com.fenleren.fangke.util.LoggerFactory;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class CustomSSLClient extends AbstractSSLSocketClient{
    private static final Logger logger = LoggerFactory.getLogger(CustomSSLClient.class);
    private String sslKeyStoreType;	
    private String sslClientKsDir;
    private String sslClientKsPwd;
    private String sslClientTksDir;
    private String sslClientTksPwd;
    
    @Override
    public SSLContext initContext() throws Exception{
        // With debug logging on, this sets a process-wide system property asking the JSSE layer to
        // trace SSL handshakes.
        if (logger.isDebugEnabled()){
            System.setProperty("javax.net.debug", "ssl,handshake");
        }

        SSLContext ctx = SSLContext.getInstance("TLS");
        
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        KeyStore ks = KeyStore.getInstance(getSslKeyStoreType());
        // One store type serves both stores. A missing password makes toCharArray throw, which
        // getSSLSocket logs before returning null.
        ks.load(cl.getResourceAsStream(getSslClientKsDir()), getSslClientKsPwd().toCharArray());
        
        KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509");
        km.init(ks, getSslClientKsPwd().toCharArray());
        
        KeyStore tks= KeyStore.getInstance(getSslKeyStoreType());
        tks.load(cl.getResourceAsStream(getSslClientTksDir()), getSslClientTksPwd().toCharArray());
        
        TrustManagerFactory tm = TrustManagerFactory.getInstance("SunX509");
        tm.init(tks);
        
        // All key and trust managers from the two factories are passed on, together with a fresh
        // SecureRandom.
        ctx.init(km.getKeyManagers(),tm.getTrustManagers(), new SecureRandom());
        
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
	
	public String getSslClientTksPwd() {
		return sslClientTksPwd;
	}
	public void setSslClientTksPwd(String sslClientTksPwd) {
		this.sslClientTksPwd = sslClientTksPwd;
	}
	
	public String getSslClientTksDir() {
		return sslClientTksDir;
	}
	public void setSslClientTksDir(String sslClientTksDir) {
		this.sslClientTksDir = sslClientTksDir;
	}
	
}
