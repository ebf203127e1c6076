/*
 * Collects accelerometer samples as SensorRecord rows, one per call; id and timestampUp start at
 * -1, which assignIds and setLastValue can overwrite, and a full row estimates 28 bytes plus the
 * view name's length.
 */
package com.dortevik.revelocksdklib.models;

public class AccelerometerRecord extends SensorRecord {

    public AccelerometerRecord() {
        super(BaseRecord.ACCELEROMETER, "id", "timestamp", "x", "y", "z", "view", "timestampUp");
    }

    public void addAccelerometerSample(Long timeStamp, Float x, Float y, Float z, String view) {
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
