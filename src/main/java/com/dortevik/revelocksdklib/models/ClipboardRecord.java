/*
 * Records clipboard events as rows of an id placeholder, timestamp, hash, MIME type, label and
 * view; the size estimate is 12 plus the string lengths.
 */
package com.dortevik.revelocksdklib.models;

public class ClipboardRecord extends BaseRecord {

    public ClipboardRecord() {
        super(BaseRecord.CLIPBOARD, "id", "timestamp", "hash", "mime", "label", "view");
    }

    public void addClipboard(Long timeStamp, String hash, String mime, String label, String view) {
        addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timeStamp)
                .addString(hash)
                .addString(mime)
                .addString(label)
                .addString(view));
    }
}
