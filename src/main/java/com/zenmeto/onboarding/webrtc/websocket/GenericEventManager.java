/*
 * Receives signalling events from the session's websocket client, as its event listener. Most
 * events are only logged. ICE candidates are either added to the local participant's peer
 * connection or kept in its candidate list, depending on the signaling state. setWebSocket must be
 * called before iceCandidateEvent, which reaches the session through the stored client. Checked
 * exceptions are rethrown unchecked through sneakyThrow.
 */
package com.zenmeto.onboarding.webrtc.websocket;

import android.util.Log;

import com.zenmeto.onboarding.webrtc.openvidu.OpenViduParticipant;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

public class GenericEventManager implements OpenViduEventListener {

    protected final String TAG = "GenericEventManager";

    /**
     * Client set by setWebSocket; it is null until that call.
     */
    WebSocketClient webSocket;

    public GenericEventManager() {
    }

    public void participantJoinedEvent(JSONObject openviduEvent) {
        Log.e(TAG, "There is annother participant and it shouldn't be in DOB-OPENVIDU CASE");
    }

    public void participantPublishedEvent(JSONObject openviduEvent) {
        Log.e(TAG, "There is annother participant and it shouldn't be in DOB-OPENVIDU CASE");
    }

    public void participantLeftEvent(JSONObject openviduEvent) {
        Log.e(TAG, "another participant left  and it shouldn't be in DOB-OPENVIDU CASE");
    }

    public void iceCandidateEvent(JSONObject event) {

        try {
            IceCandidate candidate = new IceCandidate(
                    event.getString("sdpMid"),
                    event.getInt("sdpMLineIndex"),
                    event.getString("candidate")
            );
            String senderConnectionId = event.getString("senderConnectionId");
            // Takes the local participant only when its connection id equals the sender's
            // connection id.
            OpenViduParticipant participant = webSocket.session.getLocalParticipant().getConnectionId().equals(senderConnectionId) ? webSocket.session.getLocalParticipant() : null;

            PeerConnection peerConnection = participant.getPeerConnection();
            // The signaling state decides whether the candidate is added now, kept for later, or
            // dropped.
            switch (peerConnection.signalingState()) {

                // A closed connection cannot take candidates, so the candidate is logged and
                // discarded.
                case CLOSED:
                    Log.e("saveIceCandidate error", "PeerConnection object is closed");
                    break;

                case STABLE:
                    // A candidate can only be added once a remote description is set; in STABLE
                    // without one, it is stored in the participant's list.
                    if (peerConnection.getRemoteDescription() != null) {
                        participant.getPeerConnection().addIceCandidate(candidate);
                    } else {
                        participant.getIceCandidateList().add(candidate);
                    }
                    break;
                // Any other state, such as a pending offer, is still negotiating, so the candidate
                // is stored rather than added.
                default:
                    participant.getIceCandidateList().add(candidate);
                    break;
            }

        } catch (Throwable t) {
            // Lets JSONException from the field reads escape unchecked, since the interface method
            // declares no exceptions.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void sendMessageEvent(JSONObject event) {
        Log.i(TAG, "sendMessageEvent: " + event.toString());
    }

    @Override
    public void recordingStartedEvent(JSONObject event) {
        Log.i(TAG, "recordingStartedEvent: " + event.toString());
    }

    @Override
    public void recordingStoppedEvent(JSONObject event) {
        Log.i(TAG, "recordingStoppedEvent: " + event.toString());
    }

    @Override
    public void filterEventDispatched(JSONObject event) {
        Log.i(TAG, "filterEventDispatched: " + event.toString());
    }

    @Override
    public void streamPropertyChanged(JSONObject event) {
        Log.i(TAG, "streamPropertyChanged: " + event.toString());
    }

    @Override
    public void undefined(String method, JSONObject event) {
        try {
            // An unknown method reaches the caller as a JSONException, thrown unchecked.
            throw new JSONException("Unknown method: " + method);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void mediaError(JSONObject event) {
        Log.i(TAG, "mediaError: " + event.toString());
    }

    @Override
    public void setWebSocket(WebSocketClient webSocket) {
        this.webSocket = webSocket;
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing, so any throwable passes through. The
        // RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler
        // sees that path end.
        throw (T) thrown;
    }
}
