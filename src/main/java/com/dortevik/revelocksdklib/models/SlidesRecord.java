/*
 * Records slide gestures, one row per call, nesting the caller's slides builder and adding its
 * size estimate to the row's.
 */
package com.dortevik.revelocksdklib.models;

public class SlidesRecord extends BaseRecord {

    public SlidesRecord() {
        super(BaseRecord.SLIDES, "id", "timestamp", "slides");
    }

    public void addSlides(Long timeStamp, RecordBuilder<RecordBuilder<?>> slides) {
        addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timeStamp)
                .addBuilder(slides));
    }
}
