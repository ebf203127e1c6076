/*
 * Stores snapshots of installed apps: each addApps call adds one row whose last column nests the
 * lists returned by each InputSample's toList, so the row's size estimate includes every nested
 * entry.
 */
package com.dortevik.revelocksdklib.models;

import java.util.List;

import com.dortevik.revelocksdklib.models.internal.InputSample;

public class AppsRecord extends BaseRecord {

    public AppsRecord() {
        super(BaseRecord.APPS, "id", "timestamp", "appCount", "appData");
    }

    /**
     * An empty sample list gives an empty nested builder rather than a null cell.
     */
    private RecordBuilder<RecordBuilder<?>> buildApps(List<InputSample> appSamples) {
        RecordBuilder<RecordBuilder<?>> appData = new RecordBuilder<>();
        for (InputSample appSample : appSamples) {
            appData.addBuilder(appSample.toList());
        }
        return appData;
    }

    public void addApps(Long timeStamp, Integer appCount,
            List<InputSample> appList) {

        addRow(new RecordBuilder<>()
            .addInteger(-1)
            .addLong(timeStamp)
            .addInteger(appCount)
            .addBuilder(buildApps(appList)));
    }
}
