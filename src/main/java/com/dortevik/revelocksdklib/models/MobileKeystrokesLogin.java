/*
 * Records keystroke samples from a login form as rows of the "mobileKeystrokesLogin" record, one
 * sample for the user id field and one for the password field. Each sample contributes a hash, a
 * feature array, a length and a paste flag. The row values follow the constructor's column names
 * in order.
 */
package com.dortevik.revelocksdklib.models;

public class MobileKeystrokesLogin extends BaseRecord {
    public MobileKeystrokesLogin() {
        super("mobileKeystrokesLogin",
                "id",
                "timestamp",
                "uidSampleHash",
                "uidSampleFeatures",
                "uidSampleLength",
                "uidSamplePaste",
                "passSampleHash",
                "passSampleFeatures",
                "passSampleLength",
                "passSamplePaste",
                "deviceOs",
                "view");
    }

    public void submitKeystrokesLogin(Long timestamp,
                                      String uidSampleHash,
                                      Integer[] uidSampleFeatures,
                                      Integer uidSampleLength,
                                      Boolean uidSamplePaste,
                                      String passSampleHash,
                                      Integer[] passSampleFeatures,
                                      Integer passSampleLength,
                                      Boolean passSamplePaste,
                                      String view
    ) {
        // -1 fills the id column and deviceOs is fixed to "Android", so the row holds twelve
        // values to match the twelve column names. The uid values must stay before the pass
        // values.
        addRow(new RecordBuilder()
                .addInteger(-1)
                .addLong(timestamp)
                .addString(uidSampleHash)
                .addIntegers(uidSampleFeatures)
                .addInteger(uidSampleLength)
                .addBoolean(uidSamplePaste)
                .addString(passSampleHash)
                .addIntegers(passSampleFeatures)
                .addInteger(passSampleLength)
                .addBoolean(passSamplePaste)
                .addString("Android")
                .addString(view)
        );
    }
}
