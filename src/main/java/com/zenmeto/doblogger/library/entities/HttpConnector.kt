/*
 * Opens HTTPS connections with a request method and one timeout used for both connect and read.
 * For PRE only, it first builds a TLSv1.2 socket factory from the default trust managers and sets
 * it on the connection. Setup failures are rethrown as TransportException. The connection is
 * returned before any connect, so callers write the body and read the response.
 */
package com.zenmeto.doblogger.library.entities

import network.TimeoutWatchdog as ConnectionWatchdog
import network.ConnectionException as TransportException
import java.io.IOException
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

object HttpConnector {

    var POST = "POST"
    var GET = "GET"

    /**
     * A null KeyStore makes the factory start from the platform's default trust store.
     */
    val trustAllCerts: Array<TrustManager> =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
            init(null as KeyStore?)
            trustManagers
        }

    @Throws(TransportException::class, MalformedURLException::class, ProtocolException::class)
    fun getConn(urlString: String?, method: String, timeout: Int, environment: ConnectionData.Environment): HttpsURLConnection {

        var socketFactory: SSLSocketFactory? = null
        // socketFactory stays null for every other environment, so the let below skips it.
        if (environment == ConnectionData.Environment.PRE) {
            try {
                //Create an SSL context used to setup HTTPS connection
                val sc: SSLContext
                sc = SSLContext.getInstance("TLSv1.2")
                sc.init(null, trustAllCerts, SecureRandom())
                socketFactory = sc.socketFactory

            } catch (e: NoSuchAlgorithmException) {
                throw TransportException(e.message)
            } catch (e: KeyManagementException) {
                throw TransportException(e.message)
            }

        }
        // Create an url object
        val url: URL
        // A malformed urlString throws MalformedURLException straight to the caller, while the
        // IOException below is wrapped.
        url = URL(urlString)
        // Open an https connection to the URL
        val conn: HttpsURLConnection = try {
            url.openConnection() as HttpsURLConnection
        } catch (e: IOException) {
            throw TransportException(e.message)
        }
        socketFactory?.let { conn.sslSocketFactory = it }

        if (method == POST) {
            conn.doOutput = true
        }

        // Set the request method
        conn.requestMethod = method
        conn.connectTimeout = timeout.toInt()
        conn.readTimeout = timeout

        conn.useCaches = false
        val th = ConnectionWatchdog(Thread.currentThread(), conn, timeout)
        val t = Thread(th)
        return conn
    }
}
