/*
 * Records GSM telephony details, one row per addTelephonyGsm call, with registered cells nested as
 * a list built by the caller.
 */
package com.dortevik.revelocksdklib.models;

public class TelephonyGsmRecord extends BaseRecord {

    public TelephonyGsmRecord() {
        super(BaseRecord.TELEPHONY_GSM, "id", "timestamp", "imei", "imsi", "carrierName",
            "networkCountry", "mcCode", "mnCode", "simCountry", "simState", "phoneNumber",
            "registeredCells");
    }

    public void addTelephonyGsm(Long timeStamp, String imei, String imsi, String carrierName,
                                String networkCountry, Integer mcCode, Integer mnCode, String simCountry, String simState,
                                String phoneNumber, RecordBuilder<RecordBuilder<?>> registeredCells) {

        // mcCode and mnCode are boxed Integers, so a null one adds no size, and a null
        // registeredCells is stored as a null cell. With all numbers set the fixed part is 4+8+4+4
        // = 20 plus every string length.
        addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timeStamp)
                .addString(imei)
                .addString(imsi)
                .addString(carrierName)
                .addString(networkCountry)
                .addInteger(mcCode)
                .addInteger(mnCode)
                .addString(simCountry)
                .addString(simState)
                .addString(phoneNumber)
                .addBuilder(registeredCells));
    }
}
