/*
 * Immutable pair of a countermeasure name and an enabled flag, parsed from a JSON array of
 * objects.
 */
package com.dortevik.revelocksdklib.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Countermeasure {

    private final String countermeasure;
    private final boolean enabled;

    public Countermeasure(String countermeasure, boolean enabled) {
        this.countermeasure = countermeasure;
        this.enabled = enabled;
    }

    /**
     * Each element must be a JSONObject with a string countermeasure and a boolean enabled; a
     * missing key throws JSONException and a non-object element fails the cast, so one bad entry
     * aborts the whole parse. An empty array gives an empty result.
     */
    public static Countermeasure[] parseArray(JSONArray resCountermeasures) throws JSONException {
        Countermeasure[] countermeasures = new Countermeasure[resCountermeasures.length()];
        for (int i = 0; i < resCountermeasures.length(); i++) {
            JSONObject resCountermeasure = (JSONObject) resCountermeasures.get(i);
            countermeasures[i] = new Countermeasure(
                    resCountermeasure.getString("countermeasure"),
                    resCountermeasure.getBoolean("enabled"));
        }
        return countermeasures;
    }

    public String getCountermeasure() {
        return countermeasure;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
