/*
 * Records battery readings, one row per addBattery call in the constructor's column order, with id
 * -1 until assignIds numbers it.
 */
package com.dortevik.revelocksdklib.models;

public class BatteryRecord extends BaseRecord {

    public BatteryRecord() {
        super(BaseRecord.BATTERY, "id", "timestamp", "level", "health", "status", "voltage",
                "temperature", "technology");

    }

    public void addBattery(
            Long timeStamp, Float batteryLevel, String health,
            String status, Integer voltage, Float temperature, String technology) {

        // With all numbers set the row estimates 4+8+4+4+4 = 24 bytes plus the lengths of health,
        // status and technology; null arguments add nothing.
        addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timeStamp)
                .addFloat(batteryLevel)
                .addString(health)
                .addString(status)
                .addInteger(voltage)
                .addFloat(temperature)
                .addString(technology));
    }
}
