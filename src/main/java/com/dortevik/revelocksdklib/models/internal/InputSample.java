/*
 * Holds one captured text-input sample, including its field name, session, value and code arrays,
 * and flattens it to an ordered list through toList. Samples sort by timestamp, while equality and
 * hashing use only revision, name and sessionId. As a result, two samples with the same timestamp
 * compare as 0 without being equal.
 */
package com.dortevik.revelocksdklib.models.internal;

import com.dortevik.revelocksdklib.models.RecordBuilder;

import java.io.Serializable;
import java.util.Objects;

public class InputSample implements Serializable, Comparable<InputSample> {
    private static final long serialVersionUID = 689381492375326452L;

    public long revision;
    public String name;
    public String sessionId;
    public String value;
    public String[] codes;
    public String[] sourceCodes;
    public String[] ranges;
    public String label;
    public long startTime;
    public long timestamp;

    @Override
    public int compareTo(InputSample other) {
        return Long.compare(timestamp, other.timestamp);
    }

    public String getName() {
        return name;
    }

    /**
     * The order is sessionId, name, value, codes, label, sourceCodes, ranges, startTime,
     * timestamp; revision is not included.
     */
    public RecordBuilder<?> toList() {
        RecordBuilder<?> fields = new RecordBuilder<>();

        fields.addString(sessionId);
        fields.addString(name);
        fields.addString(value);
        fields.addStrings(codes);
        fields.addString(label);
        fields.addStrings(sourceCodes);
        fields.addStrings(ranges);
        fields.addLong(startTime);
        fields.addLong(timestamp);

        return fields;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof InputSample)) return false;

        InputSample that = (InputSample) o;

        // name is dereferenced, so calling this on a sample whose name is null throws
        // NullPointerException. sessionId may be null on either side.
        return revision == that.revision &&
                name.equals(that.name) &&
                Objects.equals(sessionId, that.sessionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, sessionId, revision);
    }
}
