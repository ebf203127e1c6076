package com.dortevik.revelocksdklib.services;

import com.dortevik.revelocksdklib.models.BaseRecord;
import com.dortevik.revelocksdklib.models.TelephonyGsmRecord;
import com.dortevik.revelocksdklib.models.TelephonyRecord;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the records of a GSM phone's SIM, operator and registered cell through {@link TelephonyHelper}.
 */
@Injectable
class TelephonyCollector {
    private final TelephonyHelper telephony;
    private final TimeSource timeSource;

    @Inject
    public TelephonyCollector(TelephonyHelper telephony, TimeSource timeSource) {
        this.telephony = telephony;
        this.timeSource = timeSource;
    }

    public List<BaseRecord> collect() {
        List<BaseRecord> records = new ArrayList<>();
        if (!telephony.isGsmPhone()) {
            return records;
        }
        TelephonyRecord cell = new TelephonyRecord();
        cell.addTelephony(timeSource.now(), telephony.getImei(), telephony.getImsi(),
                telephony.getSimOperatorName(), telephony.getNetworkCountry(), telephony.getMcc(), telephony.getMnc(),
                telephony.getSimCountryIso(), telephony.getSimStateName(), telephony.getCellTimingInfo(),
                telephony.getCellIdentity(), telephony.getSignalQuality());
        records.add(cell);

        TelephonyGsmRecord gsm = new TelephonyGsmRecord();
        gsm.addTelephonyGsm(timeSource.now(), telephony.getImei(), telephony.getImsi(), telephony.getSimOperatorName(),
                telephony.getNetworkCountry(), telephony.getMcc(), telephony.getMnc(), telephony.getSimCountryIso(),
                telephony.getSimStateName(), telephony.getPhoneNumber(), telephony.getCellInfos());
        records.add(gsm);
        return records;
    }
}
