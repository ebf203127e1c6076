/*
 * Records keep-alive pings with the current view; each full row estimates 12 bytes plus the view
 * name's length.
 */
package com.dortevik.revelocksdklib.models;

public class KeepAliveRecord extends BaseRecord {

    public KeepAliveRecord() {
        super(BaseRecord.KEEP_ALIVE, "id", "timestamp", "view");
    }

    public void addKeepAlive(Long timeStamp, String view) {
        addRow(new RecordBuilder<>()
            .addInteger(-1)
            .addLong(timeStamp)
            .addString(view));
    }
}
