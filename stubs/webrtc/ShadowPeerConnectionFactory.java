// Stand-in for WebRTC's native library (libjingle_peerconnection_so, Android native code that can't load here), on
// the factory's side: the real org.webrtc classes run (robolectric.properties instruments the package), and what their
// native half would make (the factory, sources, tracks, peer connections) is a plain handle, so the project's code runs.
package webrtc;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SSLCertificateVerifier;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = PeerConnectionFactory.class, isInAndroidSdk = false)
public class ShadowPeerConnectionFactory {
    private static final AtomicLong HANDLES = new AtomicLong(1);

    @Implementation
    protected static PeerConnectionFactory nativeCreatePeerConnectionFactory(Context context,
            PeerConnectionFactory.Options options, long audioDeviceModule, long audioEncoderFactory,
            long audioDecoderFactory, VideoEncoderFactory encoderFactory, VideoDecoderFactory decoderFactory,
            long audioProcessor, long fecControllerFactory, long networkControllerFactory,
            long networkStatePredictorFactory, long neteqFactory) {
        return create(PeerConnectionFactory.class);
    }

    @Implementation
    protected static long nativeCreateAudioSource(long factory, MediaConstraints constraints) {
        return HANDLES.getAndIncrement();
    }

    @Implementation
    protected static long nativeCreateAudioTrack(long factory, String id, long source) {
        return HANDLES.getAndIncrement();
    }

    @Implementation
    protected static long nativeCreateVideoSource(long factory, boolean screencast, boolean alignTimestamps) {
        return HANDLES.getAndIncrement();
    }

    @Implementation
    protected static long nativeCreateVideoTrack(long factory, String id, long source) {
        return HANDLES.getAndIncrement();
    }

    /** A peer connection whose events go to observer (see ShadowPeerConnection). */
    @Implementation
    protected PeerConnection createPeerConnectionInternal(PeerConnection.RTCConfiguration configuration,
            MediaConstraints constraints, PeerConnection.Observer observer, SSLCertificateVerifier verifier) {
        PeerConnection connection = create(PeerConnection.class);
        ShadowPeerConnection.observe(connection, observer);
        return connection;
    }

    private static <T> T create(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor(long.class);
            constructor.setAccessible(true);
            return constructor.newInstance(HANDLES.getAndIncrement());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
