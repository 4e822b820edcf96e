/*
 * Builds a TLS context from a single key store that provides both the client's key and the
 * certificates used to judge the server, and wraps the resulting key and trust managers in logging
 * wrappers. The trust wrapper logs each certificate in the server's chain and then leaves the
 * decision to the wrapped manager. The key wrapper forwards lookups but always names the alias
 * "client" when a client key is requested. Store type, resource path and password must be set
 * before the first send, since the base class caches the context.
 */
package com.fenleren.fangke.network.ssl;

import com.fenleren.fangke.util.Converts;
import com.fenleren.fangke.util.Logger;
import com.fenleren.fangke.util.LoggerFactory;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

public class DebugSSLClient extends AbstractSSLSocketClient {    
    private static final Logger logger = LoggerFactory.getLogger(DebugSSLClient.class);
    private String sslKeyStoreType;    
    private String sslClientKsPwd;
    private String sslClientKsDir;
   
    @Override
    public SSLContext initContext() throws Exception{
        logger.debug("init context.");
        
        if (logger.isDebugEnabled()) {
            System.setProperty("javax.net.debug", "ssl,handshake");
        }

        SSLContext ctx = SSLContext.getInstance("TLS");
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        KeyStore ks = KeyStore.getInstance(getSslKeyStoreType());
        ks.load(cl.getResourceAsStream(getSslClientKsDir()), getSslClientKsPwd().toCharArray());
        
        KeyManagerFactory kf = KeyManagerFactory.getInstance("SunX509");
        kf.init(ks, getSslClientKsPwd().toCharArray());
        // Only the first manager from each factory is wrapped and used.
        X509KeyManager x509km = (X509KeyManager)kf.getKeyManagers()[0];
        ClientX509KeyManager defaultKeyManager = new ClientX509KeyManager(x509km);
        
        // the client key store also serves as trust store
        TrustManagerFactory tf =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust factory uses the platform default algorithm, while the key factory is fixed to
        // SunX509.
        tf.init(ks);
       
        X509TrustManager x509tm = (X509TrustManager)tf.getTrustManagers()[0]; 
        ClientX509TrustManager defaultTrustManager = new ClientX509TrustManager(x509tm);
        
        logger.debug("get secure random");
        // Passing null for the random source lets the context use its default.
        ctx.init(new KeyManager[] {defaultKeyManager}, new TrustManager[] { defaultTrustManager }, null);
        return ctx;
    }    
    /**
     * Passed straight to KeyStore.getInstance in initContext; changing it after the first send has
     * no effect because the context is cached.
     */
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
    /**
     * Delegates every check to the wrapped manager and adds only debug logging, so it accepts
     * exactly what the wrapped manager accepts.
     */
    public class ClientX509TrustManager implements X509TrustManager {
        private X509TrustManager trustManager;    
        ClientX509TrustManager(X509TrustManager trustManager) {         
            this.trustManager = trustManager ;
        }
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
            logger.debug("ClientX509TrustManager.checkClientTrusted:authType="+authType);  
            trustManager.checkClientTrusted(chain, authType);            
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
            logger.debug("ClientX509TrustManager.checkClientTrusted:authType"+ authType);
            // For each certificate in the chain, the issuer name and signature bytes are logged as
            // hex before the wrapped manager decides.
            for(int i = 0; i<chain.length; i++){
               Principal principal = chain[i].getIssuerDN();   
               logger.debug("ClientX509TrustManager.checkClientTrusted:DN:"+principal.getName());
               byte[] by = chain[i].getSignature();   
               logger.debug("ClientX509TrustManager.checkClientTrusted:Signature:"+
                               Converts.bytesToHex(by));
            }
            trustManager.checkServerTrusted(chain, authType);
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            logger.debug("ClientX509TrustManager,getAcceptedIssuers");
            return trustManager.getAcceptedIssuers();
        }
    }
       
    /**
     * Forwards each call to the wrapped key manager with logging, except the choice of client
     * alias.
     */
    public class ClientX509KeyManager implements X509KeyManager {
        X509KeyManager keyManager;
        public ClientX509KeyManager(X509KeyManager keyManager) {
            this.keyManager = keyManager ;
        }
        @Override
        public String chooseClientAlias(String[] keyType,
                Principal[] issuers, Socket socket) {
            logger.debug("ClientX509KeyManager,chooseClientAlias:");
            // The alias is fixed whatever key types or issuers the server offers, so the client
            // certificate can be presented only if the key store holds its entry under "client".
            return "client" ;
        }

        @Override
        public String chooseServerAlias(String keyType,
                Principal[] issuers, Socket socket) {
            logger.debug("ClientX509KeyManager,chooseServerAlias:"+keyType);
            return keyManager.chooseServerAlias(keyType, issuers, socket);
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            logger.debug("ClientX509KeyManager,getCertificateChain:"+alias);
            return keyManager.getCertificateChain(alias);
        }

        @Override
        public String[] getClientAliases(String keyType,
                Principal[] issuers) {
            logger.debug("ClientX509KeyManager,getCertificateChain:"+keyType);
            return keyManager.getServerAliases(keyType, issuers);            
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            logger.debug("ClientX509KeyManager,getPrivateKey:"+alias);
            return keyManager.getPrivateKey(alias);
        }

        @Override
        public String[] getServerAliases(String keyType,
                Principal[] issuers) {
            logger.debug("ClientX509KeyManager,getServerAliases:"+keyType);
            return keyManager.getServerAliases(keyType, issuers);
        }
    }

}
