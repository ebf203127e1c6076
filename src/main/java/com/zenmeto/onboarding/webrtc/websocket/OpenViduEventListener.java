package com.zenmeto.onboarding.webrtc.websocket;

import org.json.JSONObject;

/**
 * Receives one callback per server notification, each passed that notification's JSON object. A
 * method name with no matching callback goes to undefined together with its event. setWebSocket
 * hands over the client that the listener reads session state from, so an implementation may need
 * it before the first event arrives.
 */
public interface OpenViduEventListener {

    /**
     * @param webSocketClient The openvidu client to set in the event manager.
     */
    public void setWebSocket(WebSocketClient webSocketClient);

    /**
     * @param event JSON object received for `participantJoined` event.
     */
    public void participantJoinedEvent(JSONObject event);

    /**
     * @param event JSON object received for `participantPublished` event.
     */
    public void participantPublishedEvent(JSONObject event);

    /**
     * @param event JSON object received when a participant leaves.
     */
    public void participantLeftEvent(JSONObject event);

    /**
     * @param event JSON object received for `iceCandidate` event.
     */
    public void iceCandidateEvent(JSONObject event);

    /**
     * @param event JSON object received for `sendMessage` event.
     */
    public void sendMessageEvent(JSONObject event);

    /**
     * @param event JSON object received for `recordingStarted` event.
     */
    public void recordingStartedEvent(JSONObject event);

    /**
     * @param event JSON object received for `recordingStopped` event.
     */
    public void recordingStoppedEvent(JSONObject event);

    /**
     * @param event JSON object received for `filterEventDispatched` event.
     */
    public void filterEventDispatched(JSONObject event);

    /**
     * @param event JSON object received for `streamPropertyChanged` event.
     */
    public void streamPropertyChanged(JSONObject event);

    /**
     * @param method Name of the unknown method.
     * @param event JSON object received for unknown method event.
     */
    public void undefined(String method, JSONObject event);

    /**
     * @param event JSON object received for `mediaError` event
     */
    public void mediaError(JSONObject event);

}
