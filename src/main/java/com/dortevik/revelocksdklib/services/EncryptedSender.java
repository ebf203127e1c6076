package com.dortevik.revelocksdklib.services;

import com.dortevik.revelocksdklib.models.EventEnvelope;
import com.dortevik.revelocksdklib.models.JsonSerializable;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

import org.json.JSONException;

/**
 * Sends JSON bodies to the collector, ciphered with {@link XorCipher}, on a worker thread of the
 * {@link TaskExecutor}; the callback gets the response there.
 */
@Injectable
class EncryptedSender {
    private final TaskExecutor taskExecutor;
    private final ApiClient apiClient;
    private final XorCipher cipher = new XorCipher();

    @Inject
    public EncryptedSender(TaskExecutor taskExecutor, ApiClient apiClient) {
        this.taskExecutor = taskExecutor;
        this.apiClient = apiClient;
    }

    public void sendDefault(String url, EventEnvelope payload, ApiClient.ResponseCallback callback) {
        send(url, payload, new ApiClient.RequestOptions(), callback);
    }

    public void send(final String url, JsonSerializable payload, final ApiClient.RequestOptions options,
                     final ApiClient.ResponseCallback callback) {
        final byte[] body;
        try {
            body = cipher.encode(payload.toJson().toString());
        } catch (JSONException e) {
            return;
        }
        taskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(apiClient.post(url, body, options));
            }
        });
    }
}
