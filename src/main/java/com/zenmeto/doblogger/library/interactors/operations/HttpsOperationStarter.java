/*
 * Sends one log entry as a JSON POST over HTTPS and reports the outcome as an ErrorCode. The
 * connection comes from HttpConnector.INSTANCE, built from the base path, POST, a timeout and the
 * environment. On success the response body is read to its end. It returns 0 on HTTP 200, -20 for
 * a malformed URL, and -21 for a protocol, connection or I/O failure.
 */
package com.zenmeto.doblogger.library.interactors.operations;

import com.zenmeto.doblogger.library.entities.ConnectionData;
import com.zenmeto.doblogger.library.entities.ErrorCode;
import com.zenmeto.doblogger.library.entities.HttpConnector;
import com.zenmeto.doblogger.library.entities.LogEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import network.ConnectionException;

class HttpsOperationStarter implements LogOperation {

    /**
     * 1000 * 60 * 2 = 120000, passed as the timeout argument of getConn.
     */
    private static final int TIMEOUT = 1000 * 60 * 2;

    @Override
    public ErrorCode startOperation(LogEntry logEntry, ConnectionData connectionData) {
        // An anonymous HashMap subclass whose instance initializer adds the two JSON content
        // headers.
        HashMap<String, String> requestHeaders = new HashMap<String, String>() {{
            put("Content-Type", "application/json");
            put("Accept", "application/json");
        }};
        HttpsURLConnection conn;
        try {
            HttpConnector httpConnector = HttpConnector.INSTANCE;
            conn = httpConnector.getConn(
                    connectionData.getBasePath(),
                    httpConnector.getPOST(),
                    TIMEOUT,
                    connectionData.getEnvironment()
            );
        } catch (MalformedURLException e) {
            // A bad base path stops the call before any header is set.
            return new ErrorCode(-20);
        } catch (ProtocolException | ConnectionException e) {
            // Protocol and connection errors share code -21 with the I/O failures below.
            return new ErrorCode(-21);
        }
        Set<String> set = requestHeaders.keySet();
        for (String key : set) {
            conn.setRequestProperty(key, requestHeaders.get(key));
        }
        // Set after the fixed headers, with the bearer value appended after "Bearer ".
        conn.setRequestProperty("Authorization", "Bearer " + connectionData.getBearer());
        String jsonBody = logEntry.toJSON();
        try {
            OutputStream os = conn.getOutputStream();
            os.write(jsonBody.getBytes());
            os.flush();
            // Any status other than 200, including other 2xx codes, throws here and is caught
            // below as -21.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Failed : HTTP error code : " + conn.getResponseCode());
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String output;
            // Each line is read and discarded, so 0 is returned only after the whole body has been
            // consumed.
            while ((output = br.readLine()) != null) {
                // Drain the response body
            }
            return new ErrorCode(0);
        } catch (IOException e) {
            return new ErrorCode(-21);
        }
    }
}
