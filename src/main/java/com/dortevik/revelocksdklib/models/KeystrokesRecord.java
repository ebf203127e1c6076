/*
 * Records per-field typing summaries: each addKeystrokes call adds one row holding feature and
 * backspace arrays, with cut and paste events nested as lists of time and label pairs.
 */
package com.dortevik.revelocksdklib.models;

import java.util.List;

import com.dortevik.revelocksdklib.models.internal.TimedLabel;

public class KeystrokesRecord extends BaseRecord {

    public KeystrokesRecord() {
        super(BaseRecord.KEYSTROKES, "id", "timestamp", "fieldId", "features", "featuresCount",
            "featuresDuration", "contentLength", "contentHash", "contentCoding", "backspaceKey",
            "cut", "paste", "autocomplete", "view");
    }

    /**
     * Each TimedLabel becomes a two-element list of time then label, sized 8 plus the label
     * length; the result's size is their sum, which addBuilder then carries into the row estimate.
     */
    private RecordBuilder<RecordBuilder<?>> buildKeystrokes(List<TimedLabel> savedKeystrokes) {
        RecordBuilder<RecordBuilder<?>> result = new RecordBuilder<>();
        for (TimedLabel keyEvent : savedKeystrokes) {
            RecordBuilder<?> record = new RecordBuilder<>();
            record.addLong(keyEvent.getTime());
            record.addString(keyEvent.getLabel());
            result.addBuilder(record);
        }
        return result;
    }

    public void addKeystrokes(Long timeStamp, String fieldId, Long[] features, int featuresCount,
                              int featuresDuration, int contentLength, String contentHash, String contentCoding,
                              Long[] backspaceKey, List<TimedLabel> cutKey, List<TimedLabel> pasteKey,
                              boolean autocomplete, String view) {

        // featuresCount, featuresDuration and contentLength are primitives boxed into addInteger,
        // so they always add 4 each, just as autocomplete always adds 1.
        addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timeStamp)
                .addString(fieldId)
                .addLongs(features)
                .addInteger(featuresCount)
                .addInteger(featuresDuration)
                .addInteger(contentLength)
                .addString(contentHash)
                .addString(contentCoding)
                .addLongs(backspaceKey)
                .addBuilder(buildKeystrokes(cutKey))
                .addBuilder(buildKeystrokes(pasteKey))
                .addBoolean(autocomplete)
                .addString(view));
    }
}
