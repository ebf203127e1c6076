package bamcontract;

import bammodel.BamRequest;
import bammodel.ComponentInfo;
import model.AtomicEvent;

/**
 * BAM events store: components and events kept in the local database until they are sent
 */
public interface Bam2Interactor {

    void addComponent(int sourceId, String spanId, String componentName);

    void addEvent(AtomicEvent atomicEvent);

    ComponentInfo checkCurrentComponent();

    void closeComponent(String spanID);

    void closeEvents(String spanID);

    ComponentInfo getComponentBySourceId(int sourceId);

    ComponentInfo getComponentBySpanID(String spanID);

    void sendEvents();

    /**
     * Result of sending a batch of events
     */
    interface SendCallback {

        void onSendEventOk();

        void onSendEventError(BamRequest req);
    }
}
