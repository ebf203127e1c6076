/*
 * Carries the user, session and company identifiers and renders them as a three-key JSON object;
 * org.json's put drops a key whose value is null.
 */
package com.dortevik.revelocksdklib.models;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionHeader implements JsonSerializable {

    private final String uid;
    private final String session;
    private final String company;

    public SessionHeader(String uid, String session, String company) {
        this.uid = uid;
        this.session = session;
        this.company = company;
    }

    @Override public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("company", company)
                .put("uid", uid)
                .put("session", session);
    }
}
