/*
 * Records device orientation angles as rows of the "mobileOrientation" sensor record, with pitch,
 * azimuth and roll in that column order.
 */
package com.dortevik.revelocksdklib.models;

public class MobileOrientation extends SensorRecord {
    public MobileOrientation() {
        super("mobileOrientation",
                "id",
                "timestamp",
                "pitch",
                "azimuth",
                "roll",
                "view",
                "timestampUp");
    }

    public void submitOrientation(Long timestamp,
                                  Double pitch,
                                  Double azimuth,
                                  Double roll,
                                  String view
    ) {
        // -1 fills both the id column and the trailing timestampUp column, which has no parameter.
        addRow(new RecordBuilder()
                .addInteger(-1)
                .addLong(timestamp)
                .addDouble(pitch)
                .addDouble(azimuth)
                .addDouble(roll)
                .addString(view)
                .addInteger(-1)
        );
    }
}
