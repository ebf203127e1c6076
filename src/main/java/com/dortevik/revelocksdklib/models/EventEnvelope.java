/*
 * Packages one batch of collected events into a single JSON object through toJson, together with
 * the company, user, session, device, batch number, timestamp and version fields.
 */
package com.dortevik.revelocksdklib.models;

import org.json.JSONException;
import org.json.JSONObject;

public class EventEnvelope implements JsonSerializable {
    public String company;
    public String user;
    public String session;
    public String device;
    public int batchId;
    public long timestamp;
    public int contractVersion;
    public String collectorVersion;

    public JSONObject events;

    @Override
    public JSONObject toJson() throws JSONException {
        // batchId is written under the "id" key. With org.json, a null field such as an unset user
        // is left out of the object instead of being written as null.
        return new JSONObject()
                .put("id", batchId)
                .put("company", company)
                .put("timestamp", timestamp)
                .put("user", user)
                .put("session", session)
                .put("device", device)
                .put("contractVersion", contractVersion)
                .put("collectorVersion", collectorVersion)
                .put("events", events);
    }
}
