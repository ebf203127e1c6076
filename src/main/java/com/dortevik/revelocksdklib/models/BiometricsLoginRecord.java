/*
 * Builds a single-row login record from two InputSession values through the static create method,
 * as the constructor is private. Each session contributes six columns read from its getters, a
 * nested list of its key events, and an autocomplete flag; a null session fills all of those
 * columns with nulls instead. The row is written in header order, uid group first, then pass
 * group, with both autocomplete flags last.
 */
package com.dortevik.revelocksdklib.models;

import java.util.List;

import com.dortevik.revelocksdklib.models.internal.InputSession;
import com.dortevik.revelocksdklib.models.internal.KeyEvent2;

public class BiometricsLoginRecord extends BaseRecord {
    /**
     * The column order here must match the order of the add calls in create.
     */
    private BiometricsLoginRecord() {
        super(BaseRecord.BIOMETRICS_LOGIN, "id", "timestamp", "device", "deviceOs", "uidLength", "uidHash",
            "uidDuration", "uidOrientation", "uidPasted", "uidKeystrokes", "passLength", "passHash",
            "passDuration", "passOrientation", "passPasted", "passKeystrokes", "uidAutocomplete",
            "passAutocomplete");
    }

    public static BiometricsLoginRecord create(Long timestamp, String device, String deviceOs,
                                               InputSession uId, InputSession pass) {

        String uIdHash;
        Long uIdDuration;
        String uIdOrientation;
        Boolean uIdPasted;
        Boolean uIdAutocomplete;
        RecordBuilder<RecordBuilder<?>> uIdKeyEvents;
        Integer uIdLength, passLength;

        // Column values come from the session getters as assigned below; a null session leaves all
        // of them null, and the add methods store nulls as cells without adding size.
        if (uId != null) {
            uIdLength = uId.getType();
            uIdHash = uId.getName();
            uIdDuration = uId.getTimestamp();
            uIdOrientation = uId.getTarget();
            uIdPasted = uId.isVisible();
            uIdAutocomplete = uId.isClosed();
            uIdKeyEvents = buildEntries(uId.getEvents());
        } else {
            uIdLength = null;
            uIdHash = null;
            uIdDuration = null;
            uIdOrientation = null;
            uIdPasted = null;
            uIdAutocomplete = null;
            uIdKeyEvents = null;
        }

        String passHash;
        Long passDuration;
        String passOrientation;
        Boolean passPasted;
        Boolean passAutocomplete;
        RecordBuilder<RecordBuilder<?>> passKeyEvents;

        if (pass != null) {
            passLength = pass.getType();
            passHash = pass.getName();
            passDuration = pass.getTimestamp();
            passOrientation = pass.getTarget();
            passPasted = pass.isVisible();
            passAutocomplete = pass.isClosed();
            passKeyEvents = buildEntries(pass.getEvents());
        } else {
            passLength = null;
            passHash = null;
            passDuration = null;
            passOrientation = null;
            passPasted = null;
            passAutocomplete = null;
            passKeyEvents = null;
        }

        // The two autocomplete flags go at the end, after both key-event lists, because
        // uidAutocomplete and passAutocomplete are the last two header columns.
        BiometricsLoginRecord ret = new BiometricsLoginRecord();
        ret.addRow(new RecordBuilder<>()
                .addInteger(-1)
                .addLong(timestamp)
                .addString(device)
                .addString(deviceOs)
                .addInteger(uIdLength)
                .addString(uIdHash)
                .addLong(uIdDuration)
                .addString(uIdOrientation)
                .addBoolean(uIdPasted)
                .addBuilder(uIdKeyEvents)
                .addInteger(passLength)
                .addString(passHash)
                .addLong(passDuration)
                .addString(passOrientation)
                .addBoolean(passPasted)
                .addBuilder(passKeyEvents)
                .addBoolean(uIdAutocomplete)
                .addBoolean(passAutocomplete));

        return ret;
    }

    /**
     * Turns each key event into a nested list of sample text, start and end times cast to long,
     * pressure, and the mid and end points as float lists; an empty event list gives an empty
     * builder.
     */
    private static RecordBuilder<RecordBuilder<?>> buildEntries(List<KeyEvent2> keyEvents) {
        RecordBuilder<RecordBuilder<?>> ret = new RecordBuilder<>();
        for (KeyEvent2 keyEvent : keyEvents) {
            ret.addBuilder(new RecordBuilder<>()
                    .addString(keyEvent.sample.toString())
                    .addLong((long) keyEvent.startTime)
                    .addLong((long) keyEvent.endTime)
                    .addFloat(keyEvent.pressure)
                    .addBuilder(keyEvent.midPoint.toFloatList())
                    .addBuilder(keyEvent.endPoint.toFloatList()));
        }
        return ret;
    }
}
