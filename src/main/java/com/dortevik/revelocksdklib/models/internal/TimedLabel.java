/*
 * Pairs a label with a time. The time is a boxed Long and may be null.
 */
package com.dortevik.revelocksdklib.models.internal;

public class TimedLabel {
    String label;
    Long time;
    public TimedLabel(Long time, String label) {
        this.time = time;
        this.label = label;
    }
    public String getLabel() {
        return label;
    }
    public Long getTime() {
        return time;
    }
}
