/*
 * Trust manager that hands every client and server certificate check to the platform's default
 * X509 trust manager. That manager is looked up again on each call rather than cached. A lookup
 * failure surfaces as CertificateException from the check methods, and as an empty issuer array
 * from `getAcceptedIssuers`.
 */
package com.quavovo.hsing.utils.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class Tls12SocketFactory$1 implements X509TrustManager {

    /**
     * 使用系统默认的证书校验
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached when the factory returns trust managers but none of them handles X509.
        throw new CertificateException("No system X509TrustManager");
    }

    @Override
    public void checkClientTrusted(
            X509Certificate[] chain,
            String authType)
            throws CertificateException {
        systemTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(
            X509Certificate[] chain,
            String authType)
            throws CertificateException {
        systemTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return systemTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // Lookup failure yields an empty array instead of throwing, because this method cannot
            // declare CertificateException.
            return new X509Certificate[0];
        }
    }

}
