// Stand-in for WebRTC's native library (libjingle_peerconnection_so, Android native code that can't load here), on
// the peer connection's side: the offer is a plain SDP of the tracks added, descriptions are kept and set at once,
// the signalling state follows them, and one local (host) ICE candidate is gathered once the offer is set. No media.
package webrtc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(value = PeerConnection.class, isInAndroidSdk = false)
public class ShadowPeerConnection {
    private static final Map<PeerConnection, PeerConnection.Observer> OBSERVERS =
            Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private PeerConnection real;
    private final List<String> media = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription local;
    private SessionDescription remote;
    private PeerConnection.SignalingState state = PeerConnection.SignalingState.STABLE;

    static void observe(PeerConnection connection, PeerConnection.Observer observer) {
        OBSERVERS.put(connection, observer);
    }

    @Implementation
    protected RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        media.add(track instanceof AudioTrack ? "audio" : "video");
        return null;
    }

    @Implementation
    protected void createOffer(SdpObserver observer, MediaConstraints constraints) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (int i = 0; i < media.size(); i++) {
            sdp.append("m=").append(media.get(i)).append(" 9 UDP/TLS/RTP/SAVPF 0\r\na=mid:").append(i).append("\r\na=sendonly\r\n");
        }
        observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    @Implementation
    protected void setLocalDescription(SdpObserver observer, SessionDescription description) {
        local = description;
        signal(description.type == SessionDescription.Type.OFFER
                ? PeerConnection.SignalingState.HAVE_LOCAL_OFFER : PeerConnection.SignalingState.STABLE);
        observer.onSetSuccess();
        PeerConnection.Observer events = OBSERVERS.get(real);
        if (events != null) {
            events.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
        }
    }

    @Implementation
    protected void setRemoteDescription(SdpObserver observer, SessionDescription description) {
        remote = description;
        signal(description.type == SessionDescription.Type.OFFER
                ? PeerConnection.SignalingState.HAVE_REMOTE_OFFER : PeerConnection.SignalingState.STABLE);
        observer.onSetSuccess();
    }

    @Implementation
    protected SessionDescription getLocalDescription() {
        return local;
    }

    @Implementation
    protected SessionDescription getRemoteDescription() {
        return remote;
    }

    @Implementation
    protected PeerConnection.SignalingState signalingState() {
        return state;
    }

    @Implementation
    protected boolean addIceCandidate(IceCandidate candidate) {
        remoteCandidates.add(candidate);
        return true;
    }

    @Implementation
    protected void close() {
        signal(PeerConnection.SignalingState.CLOSED);
    }

    private void signal(PeerConnection.SignalingState next) {
        state = next;
        PeerConnection.Observer events = OBSERVERS.get(real);
        if (events != null) {
            events.onSignalingChange(next);
        }
    }
}
