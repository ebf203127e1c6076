/*
 * Stores tracking components and events in a local EventDatabase, tracks each event's send state,
 * and uploads batches of events through SendEventsTask. The constructor starts a NetworkManager
 * with this object as the listener, so each later CONNECTED change triggers sendEvents. An event
 * is stored as UNCOMPLETE or READY, closeEvents turns its unfinished ones READY, and sendEvents
 * marks each batched event SEND before the request starts. SendEventsTask then reports back
 * through onSendEventOk or onSendEventError, and the error path moves SEND events to PENDING.
 */
package com.zenmeto.onboarding.bam2.interactor;

import android.content.Context;
import android.os.AsyncTask;

import com.zenmeto.onboarding.OnboardingSession;
import com.zenmeto.onboarding.bam2.interactor.network.ConnectionState;
import com.zenmeto.onboarding.bam2.interactor.network.NetworkChangeListener;
import com.zenmeto.onboarding.bam2.interactor.network.NetworkManager;
import com.zenmeto.onboarding.bam2.interactor.operations.SendEventsTask;

import app.analytics.db.EventDatabase;
import app.events.SendStatus;
import model.AtomicEvent;
import bammodel.BamRequest;
import bammodel.ComponentInfo;
import model.ComponentRecord;
import model.EventRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Bam2Interactor implements bamcontract.Bam2Interactor, bamcontract.Bam2Interactor.SendCallback, NetworkChangeListener {


    /**
     * Log tag used only by onSendEventOk.
     */
    private static final String TAG = "c";

    /**
     * Given to every SendEventsTask created by sendEvents; replacing it affects only tasks created
     * afterwards.
     */
    private BamInteractor dataConexion;
    private EventDatabase bamdbHelper;//Variable de acceso a la DB local BAM2
    private NetworkManager manager;
    private Context context;
    private boolean bamEnabled = true;


    public Bam2Interactor(Context context, BamInteractor dataConexion) {
        this.context = context;
        this.bamdbHelper = new EventDatabase(context);
        manager = new NetworkManager(this);
        // Registers the network callback right away, before dataConexion is assigned on the next
        // line.
        manager.start(context);
        this.dataConexion = dataConexion;
    }

    /** The connection the next events go with (the activity built it from the current configuration). */
    public void setDataConexion(BamInteractor dataConexion) {
        this.dataConexion = dataConexion;
    }

    @Override
    public void addComponent(int sourceId, String spanId, String componentName) {
        // The creation time is stored as epoch milliseconds.
        bamdbHelper.insertComponent(sourceId, spanId, componentName, new Date().getTime());
    }

    @Override
    public void addEvent(AtomicEvent atomicEvent) {
        // A finish date of null or 0 stores the event as UNCOMPLETE, while a finish date of 5000
        // stores it as READY.
        SendStatus sendStatus = (atomicEvent.getFinishDate() != null && atomicEvent.getFinishDate() > 0) ? SendStatus.READY : SendStatus.UNCOMPLETE;
        bamdbHelper.insertEvent(atomicEvent, sendStatus);
    }

    @Override
    public ComponentInfo checkCurrentComponent() {
        ComponentInfo icomponent = null;
        // Returns null when the database yields no component.
        ComponentRecord component = bamdbHelper.getLastComponent();
        if (component != null) {
            icomponent = new ComponentInfo(component);
        }
        return icomponent;
    }

    @Override
    public void closeComponent(String spanID) {
        // Only the component row is removed; the span's events stay, and closeEvents finalises
        // them.
        bamdbHelper.deleteComponentBySpanID(spanID);
    }

    @Override
    public void closeEvents(String spanID) {
        List<EventRecord> evts = bamdbHelper.getEventsBySpanID(spanID);

        for (EventRecord event : evts) {
            // Only events without a positive finish date get the current time and READY; already
            // finished events keep their finish date and state.
            if (event.getFinishDate() == null || event.getFinishDate() <= 0) {
                event.setFinishDate(new Date().getTime());
                event.setState(SendStatus.READY.code());
                bamdbHelper.updateEvent(event);
            }
        }
    }


    @Override
    public ComponentInfo getComponentBySourceId(int sourceId) {
        ComponentInfo icomponent = null;
        ComponentRecord component = bamdbHelper.getComponentBySourceID(sourceId);
        if (component != null) {
            icomponent = new ComponentInfo(component);
        }
        return icomponent;
    }

    @Override
    public ComponentInfo getComponentBySpanID(String spanID) {
        ComponentInfo icomponent = null;
        ComponentRecord component = bamdbHelper.getComponentBySpanID(spanID);
        if (component != null) {
            icomponent = new ComponentInfo(component);
        }
        return icomponent;
    }


    @Override
    public void onNetWorkChange(ConnectionState connectionState) {
        // DISCONNECTED is ignored; stored events simply wait for the next CONNECTED change.
        if (connectionState == ConnectionState.CONNECTED) {
            sendEvents();
        }
    }


    @Override
    public void onSendEventOk() {
        // The session log may be absent, and the success is then not logged.
        if (OnboardingSession.INSTANCE.getDobLog() != null) {
            OnboardingSession.INSTANCE.getDobLog().info(TAG, "BAM2 events send OK");
        }
    }

    @Override
    public void onSendEventError(BamRequest req) {
        // Every event in SEND state returns to PENDING, including events from any other batch
        // still in flight; req is not consulted.
        List<EventRecord> eví = bamdbHelper.getEventsByState(SendStatus.SEND);
        for (EventRecord ev : eví) {
            ev.setState(SendStatus.PENDING.code());
            bamdbHelper.updateEvent(ev);
        }
    }

    @Override
    public void sendEvents() {
        // Local copy used for the null check; an empty list sends no request.
        EventDatabase bamdbHelper = this.bamdbHelper;
        if (bamdbHelper != null) {
            ArrayList<EventRecord> eventsToSend = bamdbHelper.getEventsToSend();
            if (eventsToSend.size() > 0) {
                BamRequest bamRequest = new BamRequest();
                for (EventRecord event : eventsToSend) {
                    // Mark as being sent before the request goes out
                    event.setState(SendStatus.SEND.code());
                    // Persisting SEND here is what lets onSendEventError find this batch again by
                    // state.
                    this.bamdbHelper.updateEvent(event);
                    AtomicEvent atomicEvent = new AtomicEvent(event);
                    bamRequest.getBam().add(atomicEvent);
                }
                // The thread pool executor lets several uploads overlap instead of queueing on
                // AsyncTask's serial executor.
                new SendEventsTask(bamRequest, this, dataConexion).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

}
