/*
 * Records details of the host app, one row per addCustomerApp call.
 */
package com.dortevik.revelocksdklib.models;

public class CustomerAppRecord extends BaseRecord {

    public CustomerAppRecord() {
        super(BaseRecord.CUSTOMER_APP, "id", "timestamp", "accessibility", "appCertificates",
                "appName", "hash", "installationId", "installationTime", "language", "packageName",
                "permissions", "size", "source");
    }

    /**
     * Arguments arrive in a different order than the columns; the row is built in header order
     * (accessibility, appCertificates, appName, hash, installationId and so on), so a new column
     * must sit at the same index in both. String arrays stay as one cell each, sized by their
     * total character length.
     */
    public void addCustomerApp(Long timeStamp, String[] accessibility,
                               String installationId, Long installationTime, String hash, String appName, String packageName,
                               String source, String[] permissions, String language, Long size,
                               String[] appCertificates) {

        addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timeStamp)
                .addStrings(accessibility)
                .addStrings(appCertificates)
                .addString(appName)
                .addString(hash)
                .addString(installationId)
                .addLong(installationTime)
                .addString(language)
                .addString(packageName)
                .addStrings(permissions)
                .addLong(size)
                .addString(source));
    }
}
