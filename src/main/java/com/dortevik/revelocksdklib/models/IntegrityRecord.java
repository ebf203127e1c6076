/*
 * Builds a one-row record of root and emulator flags through create; the row estimates 4+8+1+1 =
 * 14 bytes when the timestamp is set.
 */
package com.dortevik.revelocksdklib.models;

public class IntegrityRecord extends SensorRecord {

    public IntegrityRecord() {
        super(BaseRecord.INTEGRITY, "id", "timestamp", "isRooted", "isEmulator");
    }

    public static IntegrityRecord create(Long timestamp, boolean isRooted, boolean isEmulator) {
        IntegrityRecord instance = new IntegrityRecord();
        instance.addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timestamp)
                .addBoolean(isRooted)
                .addBoolean(isEmulator));

        return instance;
    }
}
