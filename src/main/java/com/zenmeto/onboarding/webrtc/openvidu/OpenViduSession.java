package com.zenmeto.onboarding.webrtc.openvidu;

import android.util.Log;
import android.widget.LinearLayout;

import com.zenmeto.onboarding.facial.view.VideoSelfieActivity;
import com.zenmeto.onboarding.webrtc.websocket.WebSocketClient;

import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * OpenVidu session of the video selfie: the local participant publishes the camera and microphone through one
 * peer connection; the signalling goes through the {@link WebSocketClient}.
 */
public class OpenViduSession {

    private static final String TAG = "OpenViduSession";

    private final String id;
    private final String token;
    private final LinearLayout viewsContainer;
    private final VideoSelfieActivity activity;
    private final OpenViduParticipant localParticipant;
    private final PeerConnectionFactory peerConnectionFactory;
    private final EglBase rootEglBase = EglBase.create();
    private WebSocketClient webSocket;

    public OpenViduSession(String id, String token, LinearLayout viewsContainer, VideoSelfieActivity activity) {
        this.id = id;
        this.token = token;
        this.viewsContainer = viewsContainer;
        this.activity = activity;
        this.localParticipant = new OpenViduParticipant("videoselfie");

        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(activity.getApplicationContext())
                .createInitializationOptions());
        peerConnectionFactory = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, true))
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext()))
                .createPeerConnectionFactory();
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public OpenViduParticipant getLocalParticipant() {
        return localParticipant;
    }

    public PeerConnectionFactory getPeerConnectionFactory() {
        return peerConnectionFactory;
    }

    public EglBase getRootEglBase() {
        return rootEglBase;
    }

    public WebSocketClient getWebSocket() {
        return webSocket;
    }

    public void setWebSocket(WebSocketClient webSocket) {
        this.webSocket = webSocket;
    }

    /**
     * Peer connection that sends the local tracks; its ICE candidates are sent to the server
     */
    public void createLocalPeerConnection() {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        iceServers.add(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer());
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
        configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        PeerConnection peerConnection = peerConnectionFactory.createPeerConnection(configuration, new PeerConnection.Observer() {
            @Override
            public void onSignalingChange(PeerConnection.SignalingState signalingState) {
                Log.d(TAG, "onSignalingChange: " + signalingState);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                Log.d(TAG, "onIceConnectionChange: " + iceConnectionState);
            }

            @Override
            public void onIceConnectionReceivingChange(boolean receiving) {
            }

            @Override
            public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            }

            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                if (webSocket != null) {
                    webSocket.onIceCandidate(iceCandidate, localParticipant.getConnectionId());
                }
            }

            @Override
            public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
            }

            @Override
            public void onRemoveStream(MediaStream mediaStream) {
            }

            @Override
            public void onDataChannel(DataChannel dataChannel) {
            }

            @Override
            public void onRenegotiationNeeded() {
            }
        });
        if (peerConnection == null) return;
        List<String> streamIds = Collections.singletonList("stream");
        if (localParticipant.getAudioTrack() != null) peerConnection.addTrack(localParticipant.getAudioTrack(), streamIds);
        if (localParticipant.getVideoTrack() != null) peerConnection.addTrack(localParticipant.getVideoTrack(), streamIds);
        localParticipant.setPeerConnection(peerConnection);
    }

    /**
     * Creates the SDP offer of the local peer connection and publishes it
     */
    public void createLocalOffer() {
        if (localParticipant.getPeerConnection() == null) createLocalPeerConnection();
        final PeerConnection peerConnection = localParticipant.getPeerConnection();
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        peerConnection.createOffer(new LoggingSdpObserver("createOffer") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                peerConnection.setLocalDescription(new LoggingSdpObserver("setLocalDescription"), sessionDescription);
                webSocket.publishVideo(sessionDescription);
            }
        }, constraints);
    }

    /**
     * Sets the SDP answer of the server and adds the ICE candidates received meanwhile
     */
    public void setRemoteDescription(SessionDescription answer) {
        final PeerConnection peerConnection = localParticipant.getPeerConnection();
        peerConnection.setRemoteDescription(new LoggingSdpObserver("setRemoteDescription") {
            @Override
            public void onSetSuccess() {
                for (IceCandidate candidate : localParticipant.getIceCandidateList()) {
                    peerConnection.addIceCandidate(candidate);
                }
                localParticipant.getIceCandidateList().clear();
            }
        }, answer);
    }

    public void leaveSession() {
        if (webSocket != null) {
            webSocket.leaveRoom();
            webSocket.disconnect();
        }
        localParticipant.dispose();
        activity.runOnUiThread(viewsContainer::removeAllViews);
    }

    private static class LoggingSdpObserver implements SdpObserver {
        private final String operation;

        LoggingSdpObserver(String operation) {
            this.operation = operation;
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            Log.e(TAG, operation + " failure: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            Log.e(TAG, operation + " failure: " + error);
        }
    }
}
