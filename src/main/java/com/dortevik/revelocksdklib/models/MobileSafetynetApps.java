/*
 * Records one row per call under the record name "mobileSafetynetApps", holding a timestamp and a
 * prebuilt nested list of app data.
 */
package com.dortevik.revelocksdklib.models;

public class MobileSafetynetApps extends BaseRecord {
    public MobileSafetynetApps() {
        super("mobileSafetynetApps",
                "id",
                "timestamp",
                "appData");
    }

    public void submitSafetynetApps(Long timestamp,
                                    RecordBuilder<RecordBuilder<String>> appData
    ) {
        // -1 fills the id column, and appData goes in as a single nested value.
        addRow(new RecordBuilder()
                .addInteger(-1)
                .addLong(timestamp)
                .addBuilder(appData)
        );
    }
}
