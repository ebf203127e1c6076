/*
 * Reads phone and cell state from the Android TelephonyManager and returns it as strings, integers
 * and RecordBuilder records. The constructor runs readCellInfo once: each registered GSM cell goes
 * to parseCellInfo, which parses the cell's toString text into instance fields and appends a
 * record to cellInfos. getCellIdentity, getCellTimingInfo and getSignalQuality later read those
 * fields as a snapshot, reporting null for any field still at its sentinel. The remaining getters
 * query TelephonyManager on each call, choose APIs by the SDK level from BuildInfo, and many of
 * them catch failures and return defaults.
 */
package com.dortevik.revelocksdklib.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dortevik.revelocksdklib.models.RecordBuilder;
import com.dortevik.revelocksdklib.utils.FileUtils;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;
import com.dortevik.revelocksdklib.utils.syswrap.BuildInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@Injectable
class TelephonyHelper {

    private final TelephonyManager telephonyManager;
    private final Context context;
    private final BuildInfo buildInfo;

    // Values parsed from the registered GSM cell info
    private int mcc = Integer.MIN_VALUE;
    private int mnc = Integer.MIN_VALUE;
    private int lac = Integer.MIN_VALUE;
    private int cid = Integer.MIN_VALUE;
    private int arfcn = Integer.MIN_VALUE;
    private String bsic = null;
    private boolean registered = false;
    private String timeStampType = null;
    private long timeStamp = 0;

    /**
     * Integer.MIN_VALUE marks these and the identity integers above as never parsed, and the
     * getters turn it into null; timeStamp uses 0 for the same purpose in getCellTimingInfo.
     */
    private int signalStrength = Integer.MIN_VALUE;
    private int bitErrorRate = Integer.MIN_VALUE;
    private int timingAdvance = Integer.MIN_VALUE;

    // List of CellInfo
    private final RecordBuilder<RecordBuilder<?>> cellInfos = new RecordBuilder<>();

    /**
     * Cell data is read only here, so every later call to the cell getters sees the state at
     * construction time.
     */
    @Inject
    public TelephonyHelper(Context context, BuildInfo buildInfo) {
        this.context = context;
        this.buildInfo = buildInfo;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        readCellInfo();
    }

    /**
     * Splits the text on single spaces, strips braces from each token and classifies it by
     * substring tests in a fixed else-if order. Order matters: mTimeStampType is tested before
     * mTimeStamp because the first name contains the second, and the "ss" test rejects "rssi"
     * tokens and runs after earlier names. Fields are instance-wide, so when several cells are
     * parsed, a field missing from a later cell keeps the earlier cell's value.
     */
    private void parseCellInfo(String info, int level){
        final String MMC = "mMcc";
        final String MNC = "mMnc";
        final String LAC = "mLac";
        final String CID = "mCid";

        final String ARFCN = "mArfcn";
        final String BSIC = "mBsic";
        final String REGISTERED = "mRegistered";
        final String TIMESTAMPTYPE = "mTimeStampType";
        final String TIMESTAMP = "mTimeStamp";

        final String RSSI = "rssi";
        final String BER = "ber";
        final String TA = "mTa";

        try {
            for(String token : info.split(" ")){
                String j = token.replaceAll("\\{","").replaceAll("\\}", "");
                if(j.contains(MMC)) {
                    // All non-digits are removed before parsing, so a token like "mMcc=310" yields
                    // 310. A matching token with no digits makes parseInt throw, which ends the
                    // loop for this cell and skips its record.
                    mcc = Integer.parseInt(j.replaceAll("\\D+", ""));
                }else if(j.contains(MNC)){
                    mnc = Integer.parseInt(j.replaceAll("\\D+", ""));
                }else if(j.contains(LAC)){
                    lac = Integer.parseInt(j.replaceAll("\\D+", ""));
                }else if(j.contains(CID)){
                    cid = Integer.parseInt(j.replaceAll("\\D+", ""));
                }else if(j.contains(ARFCN)){
                    arfcn = Integer.parseInt(j.replaceAll("\\D+", ""));
                }else if(j.contains(BSIC)){
                    // Keeps everything after the first '=' as text, unconverted.
                    bsic = j.substring(j.indexOf("=")+1);
                }else if(j.contains(REGISTERED)){
                    // Any token for this key that contains "YES" counts as registered, and every
                    // other token for it counts as not registered.
                    registered = j.contains("YES");
                }else if(j.contains(TIMESTAMPTYPE)){
                    // the offset is taken from the token before the braces are stripped
                    timeStampType = j.substring(token.indexOf("=")+1);
                }else if(j.contains(TIMESTAMP)){
                    timeStamp = Long.parseLong(j.replaceAll("\\D+", ""));
                }else if(j.contains("ss") && !(j.contains(RSSI))){
                    // The minus sign is stripped with the other non-digits, so a value of -85
                    // would be stored as 85.
                    signalStrength = Integer.parseInt(j.replaceAll("\\D+", ""));
                }else if(j.contains(BER)){
                    bitErrorRate = Integer.parseInt(j.replaceAll("\\D+", ""));
                }else if(j.contains(TA)) {
                    timingAdvance = Integer.parseInt(j.replaceAll("\\D+", ""));
                }
            }
            // Record layout: timestamp, mcc, mnc, lac, cid, arfcn, bsic, then a level name. Unlike
            // getCellIdentity, sentinel values are written raw here, and a level outside 0 to 4
            // adds no name, which leaves the record one field shorter.
            RecordBuilder<Object> b = new RecordBuilder<>();
            b.addLong(timeStamp);
            b.addInteger(mcc);
            b.addInteger(mnc);
            b.addInteger(lac);
            b.addInteger(cid);
            b.addInteger(arfcn);
            b.addString(bsic);
            if (level == 4){
                b.addString("GREAT");
            } else if(level == 3){
                b.addString("GOOD");
            } else if(level == 2){
                b.addString("MODERATE");
            } else if(level == 1){
                b.addString("POOR");
            } else if(level == 0){
                b.addString("NONE_OR_UNKNOWN");
            }
            cellInfos.addBuilder(b);
        } catch (Exception e){
            // The exception is discarded, but fields assigned from tokens before the failing one
            // stay set.
            e.getMessage();
        }
    }

    /**
     * Runs only from API 17. A null list returns early. Only registered cells whose runtime simple
     * class name is exactly "CellInfoGsm" are parsed, each with the level from its GSM signal
     * strength. Any exception, such as a SecurityException, stops the scan silently.
     */
    @SuppressLint("MissingPermission")
    private void readCellInfo(){
        if(buildInfo.getSdkInt() >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            int level = 0;
            try {
                List<CellInfo> infos = telephonyManager.getAllCellInfo();
                if(infos == null)
                    return;
                for(CellInfo cellinfo : infos){
                    if(cellinfo.isRegistered() == true){
                        String classname = cellinfo.getClass().getSimpleName();
                        switch (classname){
                            case "CellInfoGsm":
                                CellInfoGsm cellinfoGsm = (CellInfoGsm) cellinfo;
                                CellSignalStrengthGsm strengthGsm = cellinfoGsm.getCellSignalStrength();
                                level = strengthGsm.getLevel();
                                String gsm = cellinfo.toString();
                                parseCellInfo(gsm,level);
                                break;
                        }

                    }
                }
            } catch (Exception e){
                e.getMessage();
            }
        }
    }

    /**
     * Returns 0, 1 or 2. Below API 23 it returns 1 when a device id exists and the SIM is READY.
     * From 23 it reads slots 0 and 1, through getDeviceId below 26 and getImei from 26. It returns
     * 2 when the two values differ, 1 when they match, and 0 when the first is null or a
     * SecurityException occurs. getIccid uses this value to pick a slot.
     */
    @SuppressLint("HardwareIds")
    public int getImeiStatus() {
        try {
            int result;
            if (buildInfo.getSdkInt() < 23) {
                String imei1 = telephonyManager.getDeviceId();

                int simState = telephonyManager.getSimState();
                result = 0;
                if (imei1 != null && simState == (TelephonyManager.SIM_STATE_READY))
                    result = 1;
            } else {
                String imei1, imei2;

                if(buildInfo.getSdkInt() < 26) {
                    imei1 = telephonyManager.getDeviceId(0);
                    imei2 = telephonyManager.getDeviceId(1);
                }
                else{
                    imei1 = telephonyManager.getImei(0);
                    imei2 = telephonyManager.getImei(1);
                }
                // Copying the first value makes a single-slot device report 1 rather than 0.
                if (imei2 == null)
                    imei2 = imei1;

                result = 0;
                if (imei1 != null && imei2 != null) {
                    if (!imei1.equals(imei2)) {
                        result = 2;
                    } else {
                        result = 1;
                    }
                }
            }
            return result;
        } catch (SecurityException e) {
        }
        return 0;
    }

    /**
     * Calls getSubscriberId(int) through reflection with the default subscription id. It returns
     * null below API 24 and on any failure.
     */
    public String getSubscriberIdForSlot(){
        String imsi = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> tmClass = Class.forName("android.telephony.TelephonyManager");
            if (buildInfo.getSdkInt() < 24)
                return null;
            int phoneId = SubscriptionManager.getDefaultSubscriptionId();
            Method getSubId = tmClass.getMethod("getSubscriberId", int.class);
            imsi = (String) getSubId.invoke(telephonyManager,phoneId);
        } catch (Exception e) {
        }
        return imsi;
    }

    public String getCallState() {
        int callState;
        String callStateString = "UNKNOWN";

        try {
            // Above API 30 the READ_PHONE_STATE permission is checked first and the
            // per-subscription call is used. OFFHOOK is reported as "ACTIVE".
            if (buildInfo.getSdkInt() > Build.VERSION_CODES.R) {
                if (context
                        .checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                                  != PackageManager.PERMISSION_GRANTED) {
                    return "UNKNOWN";
                }
                callState = telephonyManager.getCallStateForSubscription();
            } else {
                callState = telephonyManager.getCallState();
            }
            switch (callState) {
                case TelephonyManager.CALL_STATE_IDLE:
                    callStateString = "IDLE";
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callStateString = "ACTIVE";
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    callStateString = "RINGING";
                    break;
                default:
                    callStateString = "UNKNOWN";

            }
        }
        catch (Exception e){}
        // If an exception occurs, the initial "UNKNOWN" is returned.
        return callStateString;
    }

    public String getSimOperatorName(){
        String simOperatorName = telephonyManager.getSimOperatorName();
        return simOperatorName;
    }

    /**
     * Always holds six slots in the order mcc, mnc, lac, cid, arfcn, bsic. Sentinels become nulls,
     * and bsic is added as stored, which is null if never parsed.
     */
    public RecordBuilder<?> getCellIdentity(){
        RecordBuilder<Object> b = new RecordBuilder<>();
            if (mcc != Integer.MIN_VALUE) b.addInteger(mcc);
            else b.addNull();

            if (mnc != Integer.MIN_VALUE) b.addInteger(mnc);
            else b.addNull();

            if (lac != Integer.MIN_VALUE) b.addInteger(lac);
            else b.addNull();

            if (cid != Integer.MIN_VALUE) b.addInteger(cid);
            else b.addNull();

            if (arfcn != Integer.MIN_VALUE) b.addInteger(arfcn);
            else b.addNull();

            b.addString(bsic);
        return b;
    }

    /**
     * Slots are registered, the timestamp type, then the timestamp, which is null when it is 0.
     */
    public RecordBuilder<?> getCellTimingInfo(){
        RecordBuilder<Object> b = new RecordBuilder<>();
        b.addBoolean(registered);
        b.addString(timeStampType);

        if (timeStamp != 0) b.addLong(timeStamp);
        else b.addNull();

        return b;
    }
    /**
     * Array of three: signal strength, bit error rate, timing advance, each null when unparsed.
     */
    public Integer[] getSignalQuality(){
        List<Integer> signalList = new ArrayList<>();

        if (signalStrength != Integer.MIN_VALUE) signalList.add(signalStrength);
        else signalList.add(null);

        if (bitErrorRate != Integer.MIN_VALUE) signalList.add(bitErrorRate);
        else signalList.add(null);

        if (timingAdvance != Integer.MIN_VALUE) signalList.add(timingAdvance);
        else signalList.add(null);

        return signalList.toArray(new Integer[0]);
    }

    /**
     * API 26 still uses getDeviceId(0) here, while getImeiStatus switches to getImei at 26.
     * Returns null without a TelephonyManager or on SecurityException.
     */
    @SuppressLint("HardwareIds")
    public String getImei() {
        if (telephonyManager != null) {
            try {
                if (buildInfo.getSdkInt() < 23)
                    return telephonyManager.getDeviceId();
                else if (buildInfo.getSdkInt() <=  26)
                    return telephonyManager.getDeviceId(0);
                else
                    return telephonyManager.getImei(0);
            } catch (SecurityException e) {
            }
            return null;
        }
        return null;
    }

    /**
     * Tries the reflective subscriber id, then getImsi, accepting each only when it has exactly 15
     * characters. Otherwise it returns whatever getIccid gives, which may be null or "".
     */
    public String getDeviceIdentifier() {
        String id = getSubscriberIdForSlot();
        if (id != null && id.length() == 15) return id;

        id = getImsi();
        if (id != null && id.length() == 15) return id;

        return getIccid();
    }

    /**
     * Gives "" on SecurityException, but the platform call itself may return null.
     */
    @SuppressLint("HardwareIds")
    public String getImsi() {
        String value;
        try{
            value = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            value = "";
        }
        return value;
    }

    /**
     * Reads a system property through reflection: the sim1 key when getImeiStatus is 1, the sim2
     * key when it is 2, and null when it is 0. Any reflection failure returns "".
     */
    @SuppressLint("PrivateApi")
    public String getIccid() {
        String iccId;
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            int phoneId = getImeiStatus();
            if (phoneId == 1)
                iccId = (String) get.invoke(c, "ril.iccid.sim1");
            else if (phoneId ==  2)
                iccId = (String) get.invoke(c, "ril.iccid.sim2");
            else return null;
            return iccId;
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Uses the first three characters of the SIM operator code, so "310260" gives 310. An empty or
     * null code gives 0.
     */
    public  Integer getMcc(){
        int mcc = 0;
        String operator = telephonyManager.getSimOperator();
        if(!TextUtils.isEmpty(operator)){
            mcc =  Integer.parseInt(operator.substring(0,3));
        }
        return mcc;
    }

    /**
     * Uses everything after the first three characters, so "310260" gives 260. Leading zeros are
     * lost, so "23401" gives 1.
     */
    public Integer getMnc(){
        int mnc = 0;
        String operator = telephonyManager.getSimOperator();
        if(!TextUtils.isEmpty(operator)){
            mnc =  Integer.parseInt(operator.substring(3));
        }
        return mnc;
    }

    public String getNetworkCountry(){
        String country = telephonyManager.getNetworkCountryIso();
        return country;
    }

    /**
     * Returns null for an empty number. A null number throws on isEmpty, and that exception is
     * caught, also giving null. Other numbers are returned after FileUtils.encode.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getPhoneNumber(){
        String phoneNumber = null;
        try {
            String number = telephonyManager.getLine1Number();
            if(number.isEmpty())
                return phoneNumber;
            phoneNumber = FileUtils.encode(number);
        }catch (Exception e){}
        return phoneNumber;
    }

    /**
     * Returns the builder held in the field itself, so anything added through it also changes this
     * helper's state.
     */
    public RecordBuilder<RecordBuilder<?>> getCellInfos(){
        return cellInfos;
    }

    public String getSimCountryIso(){
        return telephonyManager.getSimCountryIso();
    }

    /**
     * Maps raw SIM state codes 0 to 11 to names and returns null for any other code.
     */
    public String getSimStateName(){
        int simState = telephonyManager.getSimState();
        switch(simState){
            case 0: return "UNKNOWN";
            case 1: return "ABSENT";
            case 2: return "PIN_REQUIRED";
            case 3: return "PUK_REQUIRED";
            case 4: return "NETWORK_LOCKED";
            case 5: return "READY";
            case 6: return "NOT_READY";
            case 7: return "PERM_DISABLED";
            case 8: return "CARD_IO_ERROR";
            case 9: return "CARD_RSTRICTED";
            case 10: return "LOADED";
            case 11: return "PRESENT";
            default: return null;
        }
    }

    /**
     * Returns false on exception. Both this and isGsmPhone return false for other phone types.
     */
    public boolean isCdmaPhone() {
        try {
            return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
        }
        catch (Exception e) {
            return false;
        }
    }

    public boolean isGsmPhone(){
        try {
            return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM;
        }
        catch (Exception e) {
            return false;
        }
    }
}
