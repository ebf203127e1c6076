/*
 * Records changing device state, one row per addDeviceStatus call, with app focus events nested as
 * a builder supplied by the caller.
 */
package com.dortevik.revelocksdklib.models;

public class DeviceStatusRecord extends BaseRecord {

    public DeviceStatusRecord() {
        super(BaseRecord.DEVICE_STATUS, "id", "timestamp", "uptime", "screenLocked", "usb",
                "callState", "appFocusEvents", "memoryFree", "memoryUsed", "systemStorageUsed",
                "systemStorageFree", "internalStorageUsed", "internalStorageFree");
    }

    public void addDeviceStatus(Long timeStamp, Long uptime, Boolean screenLocked, Boolean usb,
                                String callState, RecordBuilder<RecordBuilder<?>> appFocusEvents, Long memoryFree, Long memoryUsed,
                                Long systemStorageUsed, Long systemStorageFree, Long internalStorageUsed, Long internalStorageFree) {

        // appFocusEvents contributes its own accumulated size and may be null, which stores a null
        // cell. With every value set the fixed part is id 4, eight longs at 8 (64) and two
        // booleans (2), totalling 70, plus the callState length.
        addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timeStamp)
                .addLong(uptime)
                .addBoolean(screenLocked)
                .addBoolean(usb)
                .addString(callState)
                .addBuilder(appFocusEvents)
                .addLong(memoryFree)
                .addLong(memoryUsed)
                .addLong(systemStorageUsed)
                .addLong(systemStorageFree)
                .addLong(internalStorageUsed)
                .addLong(internalStorageFree));
    }
}
