/*
 * Common contract for models that render themselves as a JSON object.
 */
package com.dortevik.revelocksdklib.models;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {

    JSONObject toJson() throws JSONException;

}
