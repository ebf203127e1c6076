/*
 * Records touch gestures, one row per call, nesting the caller's touches builder and adding its
 * size estimate to the row's.
 */
package com.dortevik.revelocksdklib.models;

public class TouchesRecord extends BaseRecord {

    public TouchesRecord() {
        super(BaseRecord.TOUCHES, "id", "timestamp", "touches");
    }

    public void addTouches(Long timeStamp, RecordBuilder<RecordBuilder<?>> touches) {
        addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timeStamp)
                .addBuilder(touches));
    }
}
