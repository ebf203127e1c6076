package com.zenmeto.onboarding.webrtc.openvidu;

import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Local participant of the video-selfie session: its connection, peer connection, media tracks, the camera that feeds
 * them and the ICE candidates received before the remote description was set.
 */
public class OpenViduParticipant {

    private final String participantName;
    private String connectionId;
    private PeerConnection peerConnection;
    private final List<IceCandidate> iceCandidateList = new ArrayList<>();
    private VideoTrack videoTrack;
    private AudioTrack audioTrack;
    private VideoCapturer videoCapturer;
    private SurfaceTextureHelper surfaceTextureHelper;

    public OpenViduParticipant(String participantName) {
        this.participantName = participantName;
    }

    public String getParticipantName() {
        return participantName;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public PeerConnection getPeerConnection() {
        return peerConnection;
    }

    public void setPeerConnection(PeerConnection peerConnection) {
        this.peerConnection = peerConnection;
    }

    public List<IceCandidate> getIceCandidateList() {
        return iceCandidateList;
    }

    public VideoTrack getVideoTrack() {
        return videoTrack;
    }

    public void setVideoTrack(VideoTrack videoTrack) {
        this.videoTrack = videoTrack;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    public void setAudioTrack(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }

    public void setVideoCapturer(VideoCapturer videoCapturer, SurfaceTextureHelper surfaceTextureHelper) {
        this.videoCapturer = videoCapturer;
        this.surfaceTextureHelper = surfaceTextureHelper;
    }

    public void dispose() {
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            videoCapturer.dispose();
            surfaceTextureHelper.dispose();
        }
        if (peerConnection != null) {
            peerConnection.close();
        }
    }
}
