/*
 * Records telephony details, nesting GSM cell info and identity as caller-built lists and keeping
 * signal strength as an Integer array.
 */
package com.dortevik.revelocksdklib.models;

public class TelephonyRecord extends BaseRecord {

    public TelephonyRecord() {
        super(BaseRecord.TELEPHONY, "id", "timeStamp", "imei", "imsi", "carrierName", "mCountry",
                "mcCode", "mnCode", "simCountry", "simState", "cellInfoGsm", "cellIdentityGsm",
                "cellSignalStrengthGsm");
    }

    public void addTelephony(Long timeStamp, String imei, String imsi, String carrierName,
                             String mCountry, int mcCode, int mnCode, String simCountry, String simState, RecordBuilder<?> cellInfoGsm,
                             RecordBuilder<?> cellIdentityGsm, Integer[] cellSignalStrengthGsm) {
        
        // mcCode and mnCode are primitive ints, so they always add 4 each; cellSignalStrengthGsm
        // adds 4 per non-null entry, e.g. three readings add 12. With the timestamp set the fixed
        // part is 4+8+4+4 = 20.
        addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timeStamp)
                .addString(imei)
                .addString(imsi)
                .addString(carrierName)
                .addString(mCountry)
                .addInteger(mcCode)
                .addInteger(mnCode)
                .addString(simCountry)
                .addString(simState)
                .addBuilder(cellInfoGsm)
                .addBuilder(cellIdentityGsm)
                .addIntegers(cellSignalStrengthGsm));
    }
}
