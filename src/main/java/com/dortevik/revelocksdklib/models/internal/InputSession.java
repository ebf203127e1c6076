/*
 * Mutable holder for one input session: its type, name, target, closed and visible flags,
 * timestamp and the key events recorded in it. Fields keep Java defaults (0, null, false) until
 * their setters run.
 */
package com.dortevik.revelocksdklib.models.internal;

import java.util.ArrayList;
import java.util.List;

public class InputSession {
    private int type;
    private String name;
    private String target;
    private boolean closed;
    private boolean visible;
    private long timestamp;

    /**
     * The list is created once and getEvents returns it directly, so callers add and read events
     * on this same list.
     */
    private final List<KeyEvent2> events = new ArrayList<>();

    public long getTimestamp() {
        return timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public String getName() {
        return name;
    }

    public void setTarget(String value) {
        this.target = value;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<KeyEvent2> getEvents() {
        return events;
    }

    public int getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isVisible() {
        return visible;
    }
}
