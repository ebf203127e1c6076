/*
 * Describes one key touch: its input sample, start and end times, a 2D start point, 3D middle and
 * end points, and pressure.
 */
package com.dortevik.revelocksdklib.models.internal;

public class KeyEvent2 {
    public enum KeyAction {
        PRESS,
        RELEASE,
    }

    public InputSample sample;
    public long startTime;
    public long endTime;
    public Coordinate startPoint;
    public Coordinate3D midPoint;
    public Coordinate3D endPoint;
    public float pressure;

    @Override
    public KeyEvent2 clone() {
        // The points are copied into new objects, but the sample is shared with the original, so
        // changes to it show in both events.
        KeyEvent2 event = new KeyEvent2();

        event.sample = sample;
        event.startTime = startTime;
        event.endTime = endTime;

        event.startPoint = startPoint != null ? startPoint.clone() : null;
        event.midPoint = midPoint != null ? midPoint.clone() : null;
        event.endPoint = endPoint != null ? endPoint.clone() : null;

        event.pressure = pressure;

        return event;
    }
}
