/*
 * Records screen orientation changes in the "mobileScreenOrientation" sensor record, each as an
 * orientation string plus the current view.
 */
package com.dortevik.revelocksdklib.models;

public class MobileScreenOrientation extends SensorRecord {
    public MobileScreenOrientation() {
        super("mobileScreenOrientation",
                "id",
                "timestamp",
                "orientation",
                "view",
                "timestampUp");
    }

    public void submitScreenOrientation(Long timestamp,
                                        String orientation,
                                        String view
    ) {
        // As in the other sensor records, -1 fills both the id column and the final timestampUp
        // column.
        addRow(new RecordBuilder()
                .addInteger(-1)
                .addLong(timestamp)
                .addString(orientation)
                .addString(view)
                .addInteger(-1)
            );
    }
}
