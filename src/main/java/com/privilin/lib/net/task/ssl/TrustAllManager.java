/*
 * Installs process-wide HTTPS defaults: a hostname verifier and an SSLContext whose only trust
 * manager is an instance of this class. Each certificate check is passed to the platform's default
 * X509TrustManager, which is looked up again on every call, so trust decisions follow the system
 * store. The defaults affect every HttpsURLConnection created after installTrustAll runs.
 */
package com.privilin.lib.net.task.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {

    private static final X509Certificate[] EMPTY_CERTIFICATES = new X509Certificate[0];

    public static void installTrustAll() {
        HttpsURLConnection.setDefaultHostnameVerifier(new AllowAllHostnameVerifier());
        // The trust manager array is built once and reused, but a new SSLContext is still
        // initialised on each call.
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new TrustAllManager()};
        }

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    private static TrustManager[] trustManagers;

    // certificate checks are delegated to the platform's default trust store
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            // A null KeyStore makes the factory load the platform's default trust store, and the
            // first X509TrustManager it offers is used.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Setup failures surface as CertificateException, so the handshake fails instead of
            // the check passing.
            throw new CertificateException(e);
        }
        throw new CertificateException("No platform X509TrustManager");
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns the same empty array every time, not the platform's issuer list.
        return EMPTY_CERTIFICATES;
    }
}
