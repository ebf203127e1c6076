/*
 * Records proximity sensor distance readings in the "mobileProximity" sensor record, one row per
 * submitProximity call.
 */
package com.dortevik.revelocksdklib.models;

public class MobileProximity extends SensorRecord {
    public MobileProximity() {
        super("mobileProximity",
                "id",
                "timestamp",
                "distance",
                "view",
                "timestampUp");
    }

    public void submitProximity(Long timestamp,
                                Float distance,
                                String view
    ) {
        // -1 fills the id and timestampUp columns, and distance is added as a float.
        addRow(new RecordBuilder()
                .addInteger(-1)
                .addLong(timestamp)
                .addFloat(distance)
                .addString(view)
                .addInteger(-1)
        );
    }
}
