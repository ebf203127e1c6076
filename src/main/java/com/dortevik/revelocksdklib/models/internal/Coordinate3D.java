/*
 * Adds a z component to Coordinate. It extends the JSON with "z" and the float list to [x, y, z],
 * and makes copying and equality cover all three values.
 */
package com.dortevik.revelocksdklib.models.internal;

import com.dortevik.revelocksdklib.models.RecordBuilder;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Coordinate3D extends Coordinate {
    public float posZ;

    public Coordinate3D(float x, float y, float z) {
        super(x, y);
        this.posZ = z;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("z", posZ);
        return json;
    }

    @Override
    public RecordBuilder<Float> toFloatList() {
        return super.toFloatList()
                .addFloat(posZ);
    }

    @Override
    public Coordinate3D clone() {
        return new Coordinate3D(posX, posY, posZ);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Coordinate3D)) return false;
        // The parent check compares x and y. z is then compared with Float.compare, so NaN matches
        // NaN.
        if (!super.equals(o)) return false;

        Coordinate3D that = (Coordinate3D) o;

        return Float.compare(that.posZ, posZ) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the parent's hash of x and y with z, so equal points always get equal hashes.
        return Objects.hash(super.hashCode(), posZ);
    }
}
