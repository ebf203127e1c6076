package com.zenmeto.onboarding.webrtc.openvidu;

import android.content.Context;

import org.webrtc.AudioSource;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.MediaConstraints;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Starts the front camera and the microphone of the local participant and shows the camera in the local view
 */
public class OpenViduCameraStarter {

    private final OpenViduSession session;
    private final Context context;
    private final SurfaceViewRenderer localVideoView;

    public OpenViduCameraStarter(OpenViduSession session, Context context, SurfaceViewRenderer localVideoView) {
        this.session = session;
        this.context = context;
        this.localVideoView = localVideoView;
    }

    public void startCamera() {
        OpenViduParticipant participant = session.getLocalParticipant();

        AudioSource audioSource = session.getPeerConnectionFactory().createAudioSource(new MediaConstraints());
        participant.setAudioTrack(session.getPeerConnectionFactory().createAudioTrack("101", audioSource));

        VideoCapturer videoCapturer = createCameraCapturer(Camera2Enumerator.isSupported(context)
                ? new Camera2Enumerator(context) : new Camera1Enumerator(false));
        if (videoCapturer == null) return;
        SurfaceTextureHelper surfaceTextureHelper =
                SurfaceTextureHelper.create("CaptureThread", session.getRootEglBase().getEglBaseContext());
        VideoSource videoSource = session.getPeerConnectionFactory().createVideoSource(videoCapturer.isScreencast());
        videoCapturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
        videoCapturer.startCapture(480, 640, 30);
        participant.setVideoCapturer(videoCapturer, surfaceTextureHelper);

        VideoTrack videoTrack = session.getPeerConnectionFactory().createVideoTrack("100", videoSource);
        if (localVideoView != null) videoTrack.addSink(localVideoView);
        participant.setVideoTrack(videoTrack);
    }

    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        for (String deviceName : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(deviceName)) {
                VideoCapturer capturer = enumerator.createCapturer(deviceName, null);
                if (capturer != null) return capturer;
            }
        }
        for (String deviceName : enumerator.getDeviceNames()) {
            VideoCapturer capturer = enumerator.createCapturer(deviceName, null);
            if (capturer != null) return capturer;
        }
        return null;
    }
}
