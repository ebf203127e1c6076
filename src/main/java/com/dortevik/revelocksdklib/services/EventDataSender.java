/*
 * Buffers behaviour events and sends them in batches to the configured endpoint. Each event passes
 * an optional filter and then goes into a static map keyed by event type. A later event of the
 * same type is appended to the stored one, so all instances share one buffer and one batch
 * counter. Sending happens either from a repeating task that start posts on the executor's handler
 * thread, or at once when the buffered size passes 100000. In both cases nothing leaves until the
 * session context reports every required field set. Each send builds one envelope from a snapshot
 * of the map, clears the map, and reports event types as sent only on a 2xx response.
 */
package com.dortevik.revelocksdklib.services;

import com.dortevik.revelocksdklib.SdkDebugValues;
import com.dortevik.revelocksdklib.models.BaseRecord;
import com.dortevik.revelocksdklib.models.EventEnvelope;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Injectable
class EventDataSender {
    private static final long SEND_DELAY_MS = 1000;
    /**
     * Row cap for the mobile types listed below. Records of any other type grow without a cap.
     */
    private static final int MAX_MOBILE_FIELDS = 40;

    private static final Set<String> mobileEventNames = new HashSet<>(Arrays.asList(
            "mobileAccelerometer",
            "mobileGyroscope",
            "mobileLight",
            "mobileOrientation",
            "mobileProximity",
            "mobileTouches",
            "mobileScreenOrientation",
            "mobileSlides"
    ));

    /**
     * Static counters. eventSequence numbers the batches, and accumulatedSize is threaded through
     * BaseRecord.assignIds. Both return to zero only through reset.
     */
    private static int eventSequence;
    private static int accumulatedSize;
    private static Map<String, BaseRecord> pendingEvents;
    private Runnable sendTask;
    private EventFilter filter;
    private boolean stopped;

    private final SessionContext session;
    private final EncryptedSender requestSender;
    private final DeviceInfo deviceInfo;
    private final TaskExecutor taskExecutor;
    private final TimeSource infoProvider;
    private final SdkDebugValues debugValues;
    private final ConfigService config;
    private HeartbeatCollector batchQueue;
    private final SdkLogger logger;

    @Inject
    public EventDataSender(TaskExecutor taskExecutor, SessionContext sessionContext, EncryptedSender requestSender, DeviceInfo deviceInfo, TimeSource infoProvider, SdkDebugValues debugValues, ConfigService config, HeartbeatCollector batchQueue) {
        this.stopped = false;
        this.session = sessionContext;
        this.requestSender = requestSender;
        this.deviceInfo = deviceInfo;
        this.taskExecutor = taskExecutor;
        this.infoProvider = infoProvider;
        this.debugValues = debugValues;
        this.config = config;
        this.batchQueue = batchQueue;
        this.logger = new SdkLogger(this);
        // Only the first instance creates the map. Later instances reuse it along with whatever it
        // already holds.
        if (pendingEvents == null) {
            pendingEvents = new HashMap<>();
        }
    }

    /**
     * Builds the request envelope for a list of events.
     *
     * @param events List of events to be serialized
     * @return envelope holding the session data and the events as JSON
     */
    private EventEnvelope buildPayload(List<BaseRecord> events) {
        // assignIds receives the running value and returns the next one, so each record's result
        // feeds the next record and carries over into the following batch.
        for (BaseRecord record : events) {
            accumulatedSize = record.assignIds(accumulatedSize);
            if (SdkLogger.isVerboseEnabled()) {
                record.getType();
                record.toString();
            }
        }

        // creates payload for sending request
        EventEnvelope payload = new EventEnvelope();
        // Post-increment, so the first batch after a reset gets batchId 0.
        payload.batchId = eventSequence++;
        payload.session = session.getSessionId();
        payload.user = session.getUserId();
        payload.company = session.getCustomerId();
        payload.device = deviceInfo.getSnapshot();
        payload.timestamp = infoProvider.now();
        payload.contractVersion = 1;
        payload.collectorVersion = "6.12.3";

        JSONObject eventsJson = new JSONObject();
        try {
            // One JSON key per event type, which never collides because the map is already keyed
            // by type. A JSONException stops the loop, so the remaining events are left out of
            // this payload, yet the map is still cleared after sending.
            for (BaseRecord event : events) {
                eventsJson.put(event.getType(), event.toJson());
            }
        } catch (JSONException ignored) {
        }
        payload.events = eventsJson;
        return payload;
    }

    /**
     * Stores the heartbeat event when the session is ready and it is enabled.
     */
    private void flushIfReady() {
        // The heartbeat is stored in the map before sendPending runs, so it travels in the same
        // batch.
        if (isSessionReady() && batchQueue.isKeepAliveEnabled()) {
            storeEvent(batchQueue.buildHeartbeat());
        }
    }

    private void markEventsSent(final EventEnvelope payload) {
        // Reports each sent event type to the debug values
        JSONObject events = payload.events;
        Iterator<String> keys = events.keys();
        while (keys.hasNext()) {
            String eventKey = keys.next();
            debugValues.updateEventSent(eventKey);
        }
    }

    private void storeEvent(BaseRecord event) {
        // stores or merges the event in pendingEvents
        event.getType();
        // The first event of a type is stored as is. Later events of that type are appended to
        // this stored object.
        if (pendingEvents.get(event.getType()) == null) {
            pendingEvents.put(event.getType(), event);
        } else {
            mergeEvent(event);
        }
    }

    private boolean isSessionReady() {
        return session.isReady();
    }

    private void mergeEvent(BaseRecord event) {
        BaseRecord existingEvent = pendingEvents.get(event.getType());
        if (existingEvent != null) {
            existingEvent.append(event);
            // Example: a mobileGyroscope record holding 40 rows that receives 5 more has 45 rows,
            // exceeds 40, and is trimmed with keepLast(40).
            if (isOversizedMobileEvent(existingEvent)) {
                existingEvent.keepLast(MAX_MOBILE_FIELDS);
            }
        } else {
            event.getType();
        }
    }

    private boolean isOversizedMobileEvent(BaseRecord event) {
        String type = event.getType();
        // Both conditions must hold, so a non-mobile type with 500 rows is kept whole.
        return event.getRows().size() > MAX_MOBILE_FIELDS && mobileEventNames.contains(type);
    }

    private void trySend() {
        boolean ready = isSessionReady();
        logger.supportInfo("Has all required fields?: %s", ready ? "YES" : "NO");
        // When not ready, the log shows the session fields so it is visible which one is missing.
        if (!ready) {
            logger.supportInfo(
                    "CustomerId:%s, UserId:%s, SessionId:%s, Position:%s",
                    session.getCustomerId(),
                    session.getUserId(),
                    session.getSessionId(),
                    session.getPosition()
            );
        } else {
            flushIfReady();
            sendPending();
        }
    }

    /**
     * Static, so it affects every instance. It also creates the map if no instance has done so
     * yet.
     */
    public static void reset() {
        eventSequence = 0;
        accumulatedSize = 0;
        if (pendingEvents != null) {
            pendingEvents.clear();
        } else {
            pendingEvents = new HashMap<>();
        }
    }

    private synchronized void sendPending() {
        try {
            if (isSessionReady() && pendingEvents.size() > 0) {
                // A copied list is passed, so the payload keeps its events when the map is cleared
                // below.
                EventEnvelope payload = buildPayload(new ArrayList<>(pendingEvents.values()));
                requestSender.sendDefault(config.getEndpoint(), payload, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(ApiClient.ApiResponse response) {
                        int statusCode = response.getStatusCode();
                        logger.supportInfo("Request completed: [%d]", statusCode);
                        // Only a 2xx status marks the event types as sent in the debug values.
                        if (statusCode >= 200 && statusCode <= 299) {
                            markEventsSent(payload);
                        }
                    }
                });
                // The map is cleared right after the asynchronous send is issued, before any
                // response arrives, so a failed request does not resend its events. The exception
                // path also clears the buffer.
                pendingEvents.clear();
            }
        } catch (Exception ignored) {
            pendingEvents.clear();
        }
    }

    public interface EventFilter {
        boolean accept(BaseRecord event);
    }

    // Public API
    public synchronized void submitEvent(BaseRecord event) {
        try {
            // A null filter accepts every event.
            boolean allowed = filter == null || filter.accept(event);
            if (allowed) {
                storeEvent(event);
                int size = getPendingSize();
                event.getType();
                // getPendingSize sums getTotalSize over all buffered records. Above 100000, a send
                // is tried immediately instead of waiting for the timer, and it only goes out if
                // the session is ready.
                if (size > 100000) {
                    trySend();
                }
            } else {
                event.getType();
            }
        } catch (Exception ignored) {

        }
    }

    public void setFilter(EventFilter filter) {
        this.filter = filter;
    }

    public void clear() {
        pendingEvents.clear();
    }

    public int  getPendingSize() {
        int size = 0;
        for (BaseRecord event : pendingEvents.values()) {
            size += event.getTotalSize();
        }
        return size;
    }

    public int getAccumulatedSize() {
        return accumulatedSize;
    }

    public int getEventSequence() {
        return eventSequence;
    }

    /**
     * Returns the live shared map, so any change made through it affects what is sent.
     */
    public Map<String, BaseRecord> getPendingEvents() {
        return pendingEvents;
    }

    public void start() {
        // schedules a repeating task that sends pending events once the required
        // session fields (SessionId, CustomerId, UserId, Position) are set
        logger.supportInfo("Data Send service started");
        stopped = false;
        // The task reposts itself after each run until stop is called. A run already queued still
        // executes once, then stops reposting.
        sendTask = new Runnable() {
            @Override
            public void run() {
                logger.supportInfo("Preparing send task");
                trySend();
                if (!stopped) {
                    taskExecutor.getHandler().postDelayed(sendTask, config.getSendIntervalMs());
                }
            }
        };
        // The first send waits one full interval.
        taskExecutor.getHandler().postDelayed(sendTask, config.getSendIntervalMs());
    }

    public void stop() {
        stopped = true;
        logger.supportInfo("Data Send service stopped");
    }
}
