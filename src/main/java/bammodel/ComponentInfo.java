package bammodel;

import model.ComponentRecord;

/**
 * Observability component (flow) in progress, as stored in the BAM database
 */
public class ComponentInfo {

    private final Integer sourceID;
    private final String sourceName;
    private final String spanID;

    public ComponentInfo(ComponentRecord record) {
        this.sourceID = record.getSourceID();
        this.sourceName = record.getSourceName();
        this.spanID = record.getSpanID();
    }

    public Integer getSourceID() {
        return sourceID;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSpanID() {
        return spanID;
    }
}
