/*
 * Holds the session, user, customer and position ids and tells others when they change. A ready
 * callback fires whenever all fields are set and the combination of user, session and position
 * differs from the last one reported. Position listeners hear every change of position, including
 * null or empty values that are never stored.
 */
package com.dortevik.revelocksdklib.services;

import com.dortevik.revelocksdklib.utils.di.Injectable;

import java.util.HashSet;
import java.util.Set;

/**
 * Session context service responsible for keeping track of the various session fields.
 */
@Injectable
class SessionContext {
    private String sessionId;
    private boolean sessionIdSet = false;
    private boolean positionSet = false;
    private String position;
    private String userId;
    private String customerId;
    private String lastState = "";
    private StateCallback callback;
    /**
     * Being a HashSet, a listener added twice is notified once, and notification order is
     * unspecified.
     */
    private final Set<ChangeListener> listeners = new HashSet<>();

    private void notifyStateChanged() {
        // The customer id is not part of this key, so changing only the customer id never refires
        // the callback. Example: user "u", session "s" and position "p" give "usp".
        String newState = userId + sessionId + position;
        if (this.isReady()) {
            if (!newState.equals(lastState) && callback != null) {
                lastState = newState;
                callback.onReady();
            }
        }
    }

    public void reset() {
        sessionId = null;
        userId = null;
        position = null;
        sessionIdSet = false;
        positionSet = false;
        // A null lastState never equals a new state, so the callback fires again once all fields
        // are set. The customer id, callback and listeners survive the reset.
        lastState = null;
    }

    interface StateCallback {
        void onReady();
    }

    interface ChangeListener {
        void onChanged(String oldPosition, String newPosition);
    }

    // Add/remove listener
    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    // Set callback
    void setCallback(StateCallback callback) {
        this.callback = callback;
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(String newPosition) {
        // Example: with position "A", setPosition("") calls listeners with ("A", ""), but the
        // stored position stays "A".
        if ((newPosition == null && position != null)
                || (newPosition != null && !newPosition.equals(position))) {
            for (ChangeListener listener : listeners) {
                listener.onChanged(position, newPosition);
            }
        }
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
        notifyStateChanged();
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setPosition(String newPosition) {
        notifyListeners(newPosition);
        if (newPosition != null && !newPosition.isEmpty()) {
            this.position = newPosition;
            positionSet = true;
            notifyStateChanged();
        }
    }

    /**
     * Get current position
     */
    public String getPosition() {
        return position;
    }

    public void setSessionId(String sessionId) {
        if (sessionId != null && !sessionId.isEmpty()) {
            sessionIdSet = true;
            this.sessionId = sessionId;
            notifyStateChanged();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setUserId(String userId) {
        if (userId != null && !userId.isEmpty()) {
            this.userId = userId;
            notifyStateChanged();
        }
    }

    public String getUserId() {
        return userId;
    }

    public boolean isReady() {
        // The two flags become true only through setters given non-empty values, and only reset
        // clears them.
        return sessionIdSet && userId != null &&
                positionSet && customerId != null && position != null;
    }
}
