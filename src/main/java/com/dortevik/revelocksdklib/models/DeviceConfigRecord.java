/*
 * Records device configuration settings, one row per addDeviceConfig call, with id -1 until
 * assignIds replaces it.
 */
package com.dortevik.revelocksdklib.models;

public class DeviceConfigRecord extends BaseRecord {

    public DeviceConfigRecord() {
        super(BaseRecord.DEVICE_CONFIG, "id", "timestamp", "timeOffset", "timeZone",
                "bootTime", "installFromUnknownSources", "language", "verifyAppEnabled", "inputMethods");
    }

    public void addDeviceConfig(Long timeStamp, Long timeOffset, String timeZone, Long bootTime,
                                Boolean installFromUnknownSources, String language, Boolean verifyAppEnabled, String[] inputMethods) {

        // inputMethods is stored as one String-array cell sized by each non-null name's length;
        // with all values set the fixed part is id 4, three longs at 8 and two booleans at 1,
        // totalling 30, plus string lengths.
        addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timeStamp)
                .addLong(timeOffset)
                .addString(timeZone)
                .addLong(bootTime)
                .addBoolean(installFromUnknownSources)
                .addString(language)
                .addBoolean(verifyAppEnabled)
                .addStrings(inputMethods));
    }
}
