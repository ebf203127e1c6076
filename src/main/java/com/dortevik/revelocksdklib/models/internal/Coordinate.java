/*
 * Holds a 2D point of two floats and offers it in three forms: as a JSON object with "x" and "y",
 * as a float list [x, y] and as an independent copy. Coordinate3D extends it with a z value.
 */
package com.dortevik.revelocksdklib.models.internal;

import com.dortevik.revelocksdklib.models.JsonSerializable;
import com.dortevik.revelocksdklib.models.RecordBuilder;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Coordinate implements JsonSerializable {
    public float posX;
    public float posY;

    public Coordinate(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("x", posX);
        json.put("y", posY);
        return json;
    }

    @Override
    public Coordinate clone() {
        // Returns a separate object, so changing the copy's fields leaves this one untouched.
        return new Coordinate(posX, posY);
    }

    public RecordBuilder<Float> toFloatList() {
        return new RecordBuilder<Float>()
                .addFloat(posX)
                .addFloat(posY);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Coordinate)) return false;

        Coordinate that = (Coordinate) o;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. This matches
        // how the boxed Float values behave in hashCode.
        return Float.compare(that.posX, posX) == 0 &&
                Float.compare(that.posY, posY) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(posX, posY);
    }
}
