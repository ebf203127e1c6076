package com.dortevik.revelocksdklib.services;

import com.dortevik.revelocksdklib.utils.di.Injectable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts request bodies to the collector over HTTP.
 */
@Injectable
class ApiClient {
    private static final int TIMEOUT_MS = 15 * 1000;
    private static final int HEARTBEAT_TIMEOUT_MS = 5 * 1000;

    interface ResponseCallback {
        void onResponse(ApiResponse response);
    }

    static class RequestOptions {
        public boolean heartbeat;
    }

    static class ApiResponse {
        private final int statusCode;
        private final byte[] body;

        ApiResponse(int statusCode, byte[] body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public byte[] getBody() {
            return body;
        }
    }

    /**
     * Posts the body and returns the response; a request that fails before an answer gives status -1.
     */
    ApiResponse post(String url, byte[] body, RequestOptions options) {
        HttpURLConnection connection = null;
        try {
            int timeout = options.heartbeat ? HEARTBEAT_TIMEOUT_MS : TIMEOUT_MS;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int statusCode = connection.getResponseCode();
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new ApiResponse(statusCode, readAll(in));
        } catch (IOException e) {
            return new ApiResponse(-1, new byte[0]);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
