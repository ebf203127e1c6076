/*
 * Records ambient light samples, one row per call, leaving id and timestampUp at -1 for assignIds
 * and setLastValue to replace; a full row estimates 20 bytes plus the view length.
 */
package com.dortevik.revelocksdklib.models;

public class LightRecord extends SensorRecord {

    public LightRecord() {
        super(BaseRecord.LIGHT, "id", "timestamp", "light", "view", "timestampUp");
    }

    public void addLightSample(Long timeStamp, Float light, String view) {
        addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timeStamp)
                .addFloat(light)
                .addString(view)
                .addInteger(-1));
    }
}
