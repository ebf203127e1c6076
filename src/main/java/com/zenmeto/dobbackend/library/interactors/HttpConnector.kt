/*
 * Builds configured HTTPS connections for the backend operations. getConn may first install a
 * TLSv1.2 default socket factory when the environment is PRE. It then opens the connection and
 * sets the method, the output flag, the timeouts and caching. The caller still sets headers and
 * triggers the request. The trust manager array passes every certificate check to the platform's
 * default trust manager, which is built once on first use.
 */
package com.zenmeto.dobbackend.library.interactors

import android.annotation.SuppressLint
import onboarding.ApiConfig
import network.ConnectionException
import network.TimeoutWatchdog
import java.io.IOException
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object HttpConnector {
    /**
     * Compared by value with the method argument in getConn. Only an exact match with POST turns
     * on output.
     */
    var POST = "POST"
    var GET = "GET"

    /**
     * Created lazily from the default TrustManagerFactory, initialised with a null KeyStore so
     * that it uses the platform's system trust store. The first X509TrustManager offered is kept,
     * and first() throws if there is none.
     */
    private val platformTrustManager: X509TrustManager by lazy {
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(null as KeyStore?)
        tmf.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    /**
     * Single-element array handed to SSLContext.init. Each method forwards to
     * platformTrustManager, so certificate checks and accepted issuers are those of the platform
     * store.
     */
    val trustAllCerts = arrayOf<TrustManager>(
        @SuppressLint("CustomX509TrustManager")
        object : X509TrustManager {
            override fun checkClientTrusted(certs: Array<X509Certificate>, authType: String) {
                platformTrustManager.checkClientTrusted(certs, authType)
            }

            override fun checkServerTrusted(certs: Array<X509Certificate>, authType: String) {
                platformTrustManager.checkServerTrusted(certs, authType)
            }

            override fun getAcceptedIssuers(): Array<X509Certificate>? {
                return platformTrustManager.acceptedIssuers
            }
        }
    )

    @Throws(MalformedURLException::class, ProtocolException::class)
    fun getConn(
        urlString: String?,
        method: String,
        timeOut: Int,
        dataConexion: ApiConfig
    ): HttpsURLConnection {
        // Pre-production environment: TLSv1.2 context backed by the platform trust store
        if (dataConexion.enviroment == ApiConfig.Environment.PRE)
            // The context becomes the process-wide default factory, so it also applies to any
            // HttpsURLConnection created after this call, not only to this one.
            try {
                val sc = SSLContext.getInstance("TLSv1.2")
                sc.init(null, trustAllCerts, SecureRandom())
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
            } catch (e: NoSuchAlgorithmException) {
                // Both setup failures are rethrown as ConnectionException, which NewDeviceExecutor
                // maps to -18.
                throw ConnectionException(e.message)
            } catch (e: KeyManagementException) {
                throw ConnectionException(e.message)
            }
        // URL throws MalformedURLException for a null or badly formed string. That exception is
        // not wrapped, so callers receive it directly.
        val url = URL(urlString)
        val conn: HttpsURLConnection
        try {
            // The cast throws ClassCastException for a non-HTTPS URL, and nothing here catches it.
            conn = url.openConnection() as HttpsURLConnection
        } catch (e: IOException) {
            throw ConnectionException(e.message)
        }

        // The comparison is exact and case-sensitive, so "post" leaves doOutput false.
        if (POST == method)
            conn.doOutput = true
        conn.requestMethod = method
        // The same value in milliseconds bounds the connect and each read. For example, 15000 from
        // NewDeviceExecutor allows 15 s for each.
        conn.connectTimeout = timeOut
        conn.readTimeout = timeOut
        conn.useCaches = false

        val watchdog = TimeoutWatchdog(Thread.currentThread(), conn, timeOut)
        Thread(watchdog)
        return conn
    }

}
