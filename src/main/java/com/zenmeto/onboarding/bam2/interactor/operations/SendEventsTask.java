/*
 * AsyncTask that POSTs a BamRequest as JSON, with a bearer token, to the connection's base path on
 * a background thread. It returns the response body, or null on any failure. onPostExecute runs on
 * the main thread and calls onSendEventOk or onSendEventError on the listener.
 */
package com.zenmeto.onboarding.bam2.interactor.operations;

import android.os.AsyncTask;

import com.zenmeto.onboarding.bam2.interactor.BamInteractor;
import com.zenmeto.onboarding.bam2.interactor.HttpConnector;

import bamcontract.Bam2Interactor;

import bammodel.BamRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

public class SendEventsTask extends AsyncTask<Void,String,String> {

    private static final String TAG = SendEventsTask.class.getSimpleName();

    private Bam2Interactor.SendCallback listener;
    private BamRequest request;
    private BamInteractor dataConexion;
    private String url;
    /**
     * 120000 ms, two minutes, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 120000;

    public SendEventsTask(BamRequest request,  Bam2Interactor.SendCallback listener, BamInteractor dataConexion) {
        this.request = request;
        this.listener = listener;
        this.dataConexion = dataConexion;
        // The URL is captured at construction, so later base path changes do not affect this task.
        this.url = dataConexion.getBasePath();
    }

    @Override
    protected String doInBackground(Void... params) {

        try {
            HttpsURLConnection conn = HttpConnector.getConn(url, HttpConnector.POST, TIMEOUT, dataConexion);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Authorization","Bearer "+dataConexion.getBearer());
            String jsonString = request.toJSON().toString();
            OutputStream os = conn.getOutputStream();
            // String.getBytes uses the platform default charset, which is UTF-8 on Android.
            os.write(jsonString.getBytes());
            os.flush();


            // Status 200 through 300 inclusive counts as success; a 204 with no body reads nothing
            // and returns "", which is still success.
            if (conn.getResponseCode() >= 200 && conn.getResponseCode() <=300) {
                BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                StringBuilder responseStr = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    responseStr.append(output);
                }
                return responseStr.toString();
            }else{
                // Thrown only to reach the catch below, which turns it into null.
                throw new IOException("Failed : HTTP error code : "
                        + conn.getResponseCode());
            }

        } catch (Exception e) {
            // Any failure, including timeouts, certificate errors or JSON building errors, becomes
            // null and therefore the error callback.
            return null;
        }
    }


    @Override
    protected void onPostExecute(String response) {

        // Only null means failure; an empty response string is reported as success.
        if(response == null){
            listener.onSendEventError(request);
        }else{
            listener.onSendEventOk();
        }
    }
}
