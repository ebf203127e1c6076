/*
 * Collects gyroscope samples as SensorRecord rows, one per call; id and timestampUp start at -1
 * for assignIds and setLastValue to overwrite, and a full row estimates 28 bytes plus the view
 * length.
 */
package com.dortevik.revelocksdklib.models;

public class GyroscopeRecord extends SensorRecord {

    public GyroscopeRecord() {
        super(BaseRecord.GYROSCOPE, "id", "timestamp", "x", "y", "z", "view", "timestampUp");
    }

    public void addGyroscopeSample(Long timeStamp, Float x, Float y, Float z, String view) {
        addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timeStamp)
                .addFloat(x)
                .addFloat(y)
                .addFloat(z)
                .addString(view)
                .addInteger(-1));
    }
}
