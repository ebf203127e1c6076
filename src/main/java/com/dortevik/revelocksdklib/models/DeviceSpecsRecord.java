/*
 * Records static device specifications, one row per addDeviceSpecs call in header order.
 */
package com.dortevik.revelocksdklib.models;

public class DeviceSpecsRecord extends BaseRecord {

    public DeviceSpecsRecord() {
        super(BaseRecord.DEVICE_SPECS, "id", "timestamp", "deviceModel", "serialId", "uniqueId",
                "cpuClass", "diskSpace", "hardwareConcurrency", "osName", "osVersion", "screenSize",
                "screenResolution", "screenDensity", "memorySize", "systemStorageTotal",
                "internalStorageTotal");
    }

    public void addDeviceSpecs(Long timeStamp, String deviceModel, String serialId, String uniqueId,
                               String cpuClass, Long diskSpace, Integer hardwareConcurrency, String osName, String osVersion,
                               Double screenSize, Integer[] screenResolution, Integer screenDensity, Long memorySize,
                               Long systemStorageTotal, Long internalStorageTotal) {

        // screenResolution stays an Integer array counted at 4 per non-null entry, e.g. two values
        // add 8, and screenSize is a Double at 8. With every number set the fixed part is
        // 4+8+8+4+8+4+8+8+8 = 60, plus the resolution entries and the string lengths.
        addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timeStamp)
                .addString(deviceModel)
                .addString(serialId)
                .addString(uniqueId)
                .addString(cpuClass)
                .addLong(diskSpace)
                .addInteger(hardwareConcurrency)
                .addString(osName)
                .addString(osVersion)
                .addDouble(screenSize)
                .addIntegers(screenResolution)
                .addInteger(screenDensity)
                .addLong(memorySize)
                .addLong(systemStorageTotal)
                .addLong(internalStorageTotal));
    }
}
