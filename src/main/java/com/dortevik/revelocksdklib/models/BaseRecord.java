/*
 * Holds one kind of telemetry as a table: a fixed list of column names plus rows of values, each
 * row with a byte-size estimate kept in a parallel list. Subclasses add rows through addRow with a
 * RecordBuilder. Records of the same type can be merged with append, trimmed with keepLast,
 * numbered with assignIds, and serialized to a JSON object with desc and data arrays. The size
 * getters add the column-name header to the row estimates.
 */
package com.dortevik.revelocksdklib.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dortevik.revelocksdklib.utils.syswrap.BuildInfo;

public class BaseRecord implements JsonSerializable {

    /**
     * Type names passed by subclasses to the constructor; append merges only records whose type
     * strings match, and equals compares against them.
     */
    public static final String DEVICE_CONFIG = "mobileDeviceConfig";
    public static final String DEVICE_STATUS = "mobileDeviceStatus";
    public static final String DEVICE_SPECS = "mobileDeviceSpecs";
    public static final String TELEPHONY_GSM = "mobileTelephonyGsm";
    public static final String INTEGRITY = "mobileIntegrity";
    public static final String KEEP_ALIVE = "keepAlive";
    public static final String TOUCHES = "mobileTouches";
    public static final String SLIDES = "mobileSlides";
    public static final String SAFETYNET_APPS = "mobileSafetynetApps";
    public static final String ENV = "mbEnv";
    public static final String APPS = "mobileApps";
    public static final String KEYSTROKES_LOGIN = "mobileKeystrokesLogin";
    public static final String KEYSTROKES = "mobileKeystrokes";
    public static final String BIOMETRICS_LOGIN = "mobileBiometricsLogin";
    public static final String TELEPHONY = "mobileTelephony";
    public static final String ACCELEROMETER = "mobileAccelerometer";
    public static final String GYROSCOPE = "mobileGyroscope";
    public static final String LIGHT = "mobileLight";
    public static final String PROXIMITY = "mobileProximity";
    public static final String SCREEN_ORIENTATION = "mobileScreenOrientation";
    public static final String ORIENTATION = "mobileOrientation";
    public static final String NETWORK = "mobileNetwork";
    public static final String NETWORK_STATUS = "mobileNetworkStatus";
    public static final String BATTERY = "mobileBattery";
    public static final String CLIPBOARD = "mobileClipboard";
    public static final String CUSTOMER_APP = "mobileCustomerApp";

    private final List<String> fieldNames = new ArrayList<>();
    private List<List<Object>> rows = new ArrayList<>();
    /**
     * Parallel to rows: entry i is the byte estimate of row i, so both lists must always be added
     * to and trimmed together.
     */
    protected List<Integer> rowSizes = new ArrayList<>();
    /**
     * Sum of the character lengths of the column names, e.g. id, timestamp and view give 2+9+4 =
     * 15.
     */
    protected int headerSize = 0;
    protected BuildInfo deviceInfo = new BuildInfo();
    protected String type;

    /**
     * The order of fields defines the column order, and every row added later must supply its
     * values in that same order.
     */
    public BaseRecord(String type, String... fields) {
        this.type = type;
        fieldNames.addAll(Arrays.asList(fields));
        for (String field : fields) {
            headerSize += field.length();
        }
    }

    /**
     * Wraps each row in a JSONArray first and then converts nested values through toJsonArray.
     */
    private JSONArray toJsonRows(List<List<Object>> rows) {
        JSONArray jsonRows = new JSONArray();
        for (List<Object> row : rows){
            jsonRows.put(toJsonArray(new JSONArray(row)));
        }
        return jsonRows;
    }

    /**
     * Copies the array element by element, turning Double[] values into JSON arrays and recursing
     * into List values so nested builder lists become nested arrays; any JSONException makes it
     * return an empty array.
     */
    private JSONArray toJsonArray(JSONArray objArray) {

        try {
            JSONArray result = new JSONArray();
            for (int i=0; i < objArray.length(); i++) {
                if (objArray.isNull(i)) {
                    result.put(null);
                } else if(objArray.get(i) instanceof Double[]) {
                    Double[] array = (Double[]) objArray.get(i);
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j <= array.length - 1; j++) {
                        jsonArray.put(array[j]);
                    }
                    result.put(jsonArray);
                } else {
                    result.put(objArray.get(i) instanceof List ?
                            toJsonArray(new JSONArray((List) objArray.get(i))) : objArray.get(i));
                }
            }
            return result;
        } catch (JSONException ex) {
            return new JSONArray();
        }
    }

    /**
     * Produces {desc: column names, data: rows}; when deviceInfo reports an SDK level below 19 the
     * rows go through toJsonRows, otherwise straight to the JSONArray constructor.
     */
    @Override public JSONObject toJson() throws JSONException {
        JSONObject json;
        JSONArray jsonRows;
        if (deviceInfo.getSdkInt() < 19) { /* older platforms: convert nested values manually */
            json = new JSONObject().put("desc", new JSONArray(fieldNames));
            jsonRows = toJsonRows(rows);
        } else {
            json = new JSONObject().put("desc", new JSONArray(fieldNames));
            jsonRows = new JSONArray(rows);
        }
        json.put("data", jsonRows);
        return json;
    }

    /**
     * Keeps only the newest count rows and their sizes, e.g. 10 rows with count 3 leaves rows 7 to
     * 9; with count or fewer rows nothing changes.
     */
    public void keepLast(int count){
        if (rows.size() > count){
            rows = rows.subList(rows.size() - count, rows.size());
            rowSizes = rowSizes.subList(rowSizes.size() - count, rowSizes.size());
        }
    }

    /**
     * A null builder is ignored; otherwise its value list becomes the row and its byte estimate is
     * recorded.
     */
    public void addRow(RecordBuilder<?> row) {
        if (row != null) {
            rows.add(row.getValues());
            rowSizes.add(row.getByteSize());
        }
    }

    /**
     * Adds the other record's rows after this record's own, only when the types match; a null or
     * different-type record is ignored.
     */
    public void append(BaseRecord predecessor) {
        if (predecessor != null && type.equals(predecessor.getType())) {
            rows.addAll(predecessor.getRows());
            rowSizes.addAll(predecessor.rowSizes);
        }
    }

    public void setDeviceInfo(BuildInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    /**
     * Overwrites column 0 of each row with consecutive ids from assignId and returns the next
     * unused id, e.g. 3 rows from 10 get 10, 11, 12 and 13 is returned, so calls on several
     * records can chain.
     */
    public int assignIds(int assignId) {
        for (List<Object> row : rows) {
            row.set(0, assignId);
            assignId++;
        }
        return assignId;
    }

    /**
     * Sum of the per-row estimates recorded by addRow and append; 0 for an empty record.
     */
    public int getDataSize() {
        int dataSize = 0;
        for (Integer rowSize : rowSizes) {
            dataSize += rowSize;
        }
        return dataSize;
    }

    public int getTotalSize() {
        return getDataSize() + getHeaderSize();
    }

    public BuildInfo getDeviceInfo() {
        return deviceInfo;
    }

    public List<List<Object>> getRows() {
        return rows;
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public String getType() {
        return type;
    }

    /**
     * Equal only to a String holding this record's type; any other object, including another
     * record, is unequal.
     */
    @Override public boolean equals(Object obj) {
        if (obj instanceof String) return obj.equals(type);
        return false;
    }

    /**
     * Falls back to an empty string if building the JSON fails.
     */
    @Override public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException ignored) {
            return "";
        }
    }
}
