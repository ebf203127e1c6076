/*
 * Builds an HttpsURLConnection with a method and timeout; the caller writes the body and reads the
 * response. For the PRE environment it installs a TLSv1.2 SSLContext whose trust manager forwards
 * every check to the platform's default X509TrustManager. Other environments keep the connection's
 * default socket factory.
 */
package com.zenmeto.onboarding.bam2.interactor;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import network.ConnectionException;
import network.TimeoutWatchdog;

import lombok.SneakyThrows;

public class HttpConnector {

    /**
     * getConn compares the method with equals, so only the exact string "POST" enables output.
     */
    public static String GET = "GET";
    public static String POST = "POST";

    /**
     * Each check looks up the platform trust manager again and delegates to it, so certificates
     * are judged by the system trust store.
     */
    public static final TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // getAcceptedIssuers cannot throw CertificateException, so a failed lookup yields an
            // empty array.
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    } };

    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system default trust store.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Lookup failures are wrapped so that callers see a CertificateException, the only
            // checked exception the trust methods may throw.
            throw new CertificateException(e);
        }
        // Reached when the factory offers no X509TrustManager at all.
        throw new CertificateException("No X509TrustManager available");
    }


    /**
     * Lets checked exceptions, such as MalformedURLException from new URL or ProtocolException
     * from setRequestMethod, escape without a throws clause.
     */
    @SneakyThrows
    public static HttpsURLConnection getConn(String urlStr, String method, int timeout, BamInteractor dataConexion) {

        SSLSocketFactory socketFactory = null;
        if(dataConexion.getEnviroment()== BamInteractor.BamEnvironment.PRE){
            // Pre-production environment: TLSv1.2 with the platform's certificate validation
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, trustAllCerts, new SecureRandom());
                socketFactory = sc.getSocketFactory();
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                throw  new ConnectionException(e.getMessage());
            }
        }


        URL url = new URL(urlStr);
        HttpsURLConnection conn;
        try {
            conn = (HttpsURLConnection) url.openConnection();
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        }
        if (socketFactory != null) {
            conn.setSSLSocketFactory(socketFactory);
        }
        // Output must be enabled before the caller can call getOutputStream to write a POST body.
        if (POST.equals(method)) {
            conn.setDoOutput(true);
        }
        conn.setRequestMethod(method);
        // The same millisecond value bounds both connecting and each read.
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(false);

        // Timeout watchdog thread (created, not started)
        final Thread thr = new Thread(new TimeoutWatchdog(Thread.currentThread(), conn, timeout));
        return conn;
    }
}
