/*
 * Base for sensor records whose last column holds a link id that setLastValue writes into every
 * stored row at once.
 */
package com.dortevik.revelocksdklib.models;

import java.util.List;

public class SensorRecord extends BaseRecord {

    public SensorRecord(String type, String... fields) {
        super(type, fields);
    }

    public synchronized void setLastValue(long id) {
        List<List<Object>> rows = getRows();
        for (List<Object> row : rows) {
            row.set(row.size() - 1, id);
        }
    }
}
