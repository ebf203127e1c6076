package com.zenmeto.onboarding.webrtc.websocket;

import android.os.AsyncTask;
import android.util.Log;

import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;
import com.zenmeto.onboarding.webrtc.openvidu.OpenViduParticipant;
import com.zenmeto.onboarding.webrtc.openvidu.OpenViduSession;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import javax.net.ssl.HttpsURLConnection;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * JSON-RPC client of the OpenVidu server over a WebSocket: joins the session with the token, publishes the
 * local video and exchanges the ICE candidates. Other events go to the {@link OpenViduEventListener}, the
 * socket's own events to the {@link WebSocketEventListener}.
 */
public class WebSocketClient extends AsyncTask<Void, Void, Void> implements WebSocketListener {

    private static final String TAG = "WebSocketClient";
    private static final String JSON_RPCVERSION = "2.0";
    private static final int PING_MESSAGE_INTERVAL = 5;

    OpenViduSession session;
    private final String openviduUrl;
    private final WebSocketEventListener socketListener;
    private final OpenViduEventListener eventListener;
    private final AtomicInteger rpcId = new AtomicInteger(0);
    private final Map<Integer, String> pendingMethods = new HashMap<>();
    private WebSocket websocket;
    private int idJoinRoom = -1;
    private int idPublishVideo = -1;
    private Thread pingThread;

    public WebSocketClient(OpenViduSession session, String openviduUrl, WebSocketEventListener socketListener,
                           OpenViduEventListener eventListener) {
        this.session = session;
        this.openviduUrl = openviduUrl;
        this.socketListener = socketListener;
        this.eventListener = eventListener;
        eventListener.setWebSocket(this);
    }

    public OpenViduSession getSession() {
        return session;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            WebSocketFactory factory = new WebSocketFactory();
            // the platform's HTTPS trust and proxy, as the app's other HTTPS connections use them
            factory.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
            URI uri = URI.create(openviduUrl);
            for (Proxy proxy : ProxySelector.getDefault().select(new URI("https", null, uri.getHost(), uri.getPort(), null, null, null))) {
                if (proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
                    InetSocketAddress address = (InetSocketAddress) proxy.address();
                    factory.getProxySettings().setHost(address.getHostString()).setPort(address.getPort());
                    break;
                }
            }
            websocket = factory.createSocket(openviduUrl);
            websocket.addListener(this);
            websocket.connect();
        } catch (Exception e) {
            Log.e(TAG, "WebSocket connection error: " + e);
            socketListener.onConnectError(websocket, e instanceof WebSocketException ? (WebSocketException) e : null);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... progress) {
        socketListener.onProgressUpdate(progress);
    }

    public void disconnect() {
        if (pingThread != null) pingThread.interrupt();
        if (websocket != null) {
            leaveRoom();
            websocket.disconnect();
        }
    }

    // Signalling -------------------------------------------------------------------------------

    public void joinRoom() {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "Android " + android.os.Build.VERSION.SDK_INT);
        params.put("metadata", "{\"clientData\": \"" + session.getLocalParticipant().getParticipantName() + "\"}");
        params.put("secret", "");
        params.put("session", session.getId());
        params.put("token", session.getToken());
        idJoinRoom = sendJson("joinRoom", params);
    }

    public void publishVideo(SessionDescription sessionDescription) {
        Map<String, String> params = new HashMap<>();
        params.put("audioActive", "true");
        params.put("videoActive", "true");
        params.put("doLoopback", "false");
        params.put("frameRate", "30");
        params.put("hasAudio", "true");
        params.put("hasVideo", "true");
        params.put("typeOfVideo", "CAMERA");
        params.put("videoDimensions", "{\"width\":320, \"height\":240}");
        params.put("sdpOffer", sessionDescription.description);
        idPublishVideo = sendJson("publishVideo", params);
    }

    public void onIceCandidate(IceCandidate iceCandidate, String endpointName) {
        Map<String, String> params = new HashMap<>();
        params.put("endpointName", endpointName);
        params.put("candidate", iceCandidate.sdp);
        params.put("sdpMid", iceCandidate.sdpMid);
        params.put("sdpMLineIndex", Integer.toString(iceCandidate.sdpMLineIndex));
        sendJson("onIceCandidate", params);
    }

    public void leaveRoom() {
        sendJson("leaveRoom", new HashMap<String, String>());
    }

    private synchronized int sendJson(String method, Map<String, String> params) {
        int id = rpcId.getAndIncrement();
        try {
            JSONObject paramsJson = new JSONObject();
            for (Map.Entry<String, String> param : params.entrySet()) {
                paramsJson.put(param.getKey(), param.getValue());
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jsonrpc", JSON_RPCVERSION);
            jsonObject.put("method", method);
            jsonObject.put("id", id);
            jsonObject.put("params", paramsJson);
            pendingMethods.put(id, method);
            if (websocket != null) websocket.sendText(jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "JSONException raised on sendJson: " + e);
            return -1;
        }
        return id;
    }

    private void handleResult(JSONObject json) throws JSONException {
        int id = json.getInt("id");
        JSONObject result = json.getJSONObject("result");
        String method = pendingMethods.remove(id);
        if (result.has("value") && "pong".equals(result.optString("value"))) {
            return;
        }
        OpenViduParticipant localParticipant = session.getLocalParticipant();
        if (id == idJoinRoom) {
            localParticipant.setConnectionId(result.getString("id"));
            session.createLocalOffer();
        } else if (id == idPublishVideo) {
            SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, result.getString("sdpAnswer"));
            session.setRemoteDescription(answer);
        } else {
            Log.i(TAG, "Result of " + method + ": " + result);
        }
    }

    private void handleServerEvent(JSONObject json) throws JSONException {
        String method = json.getString("method");
        JSONObject params = json.optJSONObject("params");
        if (params == null) params = new JSONObject();
        switch (method) {
            case "iceCandidate":
                eventListener.iceCandidateEvent(params);
                break;
            case "participantJoined":
                eventListener.participantJoinedEvent(params);
                break;
            case "participantPublished":
                eventListener.participantPublishedEvent(params);
                break;
            case "participantLeft":
            case "participantUnpublished":
                eventListener.participantLeftEvent(params);
                break;
            case "sendMessage":
                eventListener.sendMessageEvent(params);
                break;
            case "recordingStarted":
                eventListener.recordingStartedEvent(params);
                break;
            case "recordingStopped":
                eventListener.recordingStoppedEvent(params);
                break;
            case "filterEventDispatched":
                eventListener.filterEventDispatched(params);
                break;
            case "streamPropertyChanged":
                eventListener.streamPropertyChanged(params);
                break;
            case "mediaError":
                eventListener.mediaError(params);
                break;
            default:
                eventListener.undefined(method, params);
        }
    }

    private void startPing() {
        pingThread = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("interval", Integer.toString(PING_MESSAGE_INTERVAL * 1000));
                    sendJson("ping", params);
                    Thread.sleep(PING_MESSAGE_INTERVAL * 1000L);
                }
            } catch (InterruptedException ignored) {
            }
        });
        pingThread.start();
    }

    // WebSocketListener ------------------------------------------------------------------------

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
        startPing();
        joinRoom();
    }

    @Override
    public void onTextMessage(WebSocket websocket, String text) {
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("result")) {
                handleResult(json);
            } else if (json.has("error")) {
                JSONObject error = json.getJSONObject("error");
                Log.e(TAG, "Server error: " + error);
                // 401: token not valid any more
                if (error.optInt("code") == 401) socketListener.onExpired();
            } else if (json.has("method")) {
                handleServerEvent(json);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException on onTextMessage: " + e);
        }
    }

    @Override
    public void onStateChanged(WebSocket websocket, WebSocketState newState) {
        socketListener.onStateChanged(websocket, newState);
    }

    @Override
    public void onConnectError(WebSocket websocket, WebSocketException cause) {
        socketListener.onConnectError(websocket, cause);
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
        if (pingThread != null) pingThread.interrupt();
        socketListener.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
    }

    @Override
    public void onFrame(WebSocket websocket, WebSocketFrame frame) {
        socketListener.onFrame(websocket, frame);
    }

    @Override
    public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) {
        socketListener.onContinuationFrame(websocket, frame);
    }

    @Override
    public void onTextFrame(WebSocket websocket, WebSocketFrame frame) {
        socketListener.onTextFrame(websocket, frame);
    }

    @Override
    public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) {
        socketListener.onBinaryFrame(websocket, frame);
    }

    @Override
    public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) {
        socketListener.onCloseFrame(websocket, frame);
    }

    @Override
    public void onPingFrame(WebSocket websocket, WebSocketFrame frame) {
        socketListener.onPingFrame(websocket, frame);
    }

    @Override
    public void onPongFrame(WebSocket websocket, WebSocketFrame frame) {
        socketListener.onPongFrame(websocket, frame);
    }

    @Override
    public void onTextMessage(WebSocket websocket, byte[] data) {
        socketListener.onTextMessage(websocket, data);
    }

    @Override
    public void onBinaryMessage(WebSocket websocket, byte[] binary) {
        socketListener.onBinaryMessage(websocket, binary);
    }

    @Override
    public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) {
        socketListener.onSendingFrame(websocket, frame);
    }

    @Override
    public void onFrameSent(WebSocket websocket, WebSocketFrame frame) {
        socketListener.onFrameSent(websocket, frame);
    }

    @Override
    public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) {
        socketListener.onFrameUnsent(websocket, frame);
    }

    @Override
    public void onThreadCreated(WebSocket websocket, ThreadType threadType, Thread thread) {
        socketListener.onThreadCreated(websocket, threadType, thread);
    }

    @Override
    public void onThreadStarted(WebSocket websocket, ThreadType threadType, Thread thread) {
        socketListener.onThreadStarted(websocket, threadType, thread);
    }

    @Override
    public void onThreadStopping(WebSocket websocket, ThreadType threadType, Thread thread) {
        socketListener.onThreadStopping(websocket, threadType, thread);
    }

    @Override
    public void onError(WebSocket websocket, WebSocketException cause) {
        socketListener.onError(websocket, cause);
    }

    @Override
    public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) {
        socketListener.onFrameError(websocket, cause, frame);
    }

    @Override
    public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) {
        socketListener.onMessageError(websocket, cause, frames);
    }

    @Override
    public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed) {
        socketListener.onMessageDecompressionError(websocket, cause, compressed);
    }

    @Override
    public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) {
        socketListener.onTextMessageError(websocket, cause, data);
    }

    @Override
    public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) {
        socketListener.onSendError(websocket, cause, frame);
    }

    @Override
    public void onUnexpectedError(WebSocket websocket, WebSocketException cause) {
        socketListener.onUnexpectedError(websocket, cause);
    }

    @Override
    public void handleCallbackError(WebSocket websocket, Throwable cause) {
        socketListener.handleCallbackError(websocket, cause);
    }

    @Override
    public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) {
        socketListener.onSendingHandshake(websocket, requestLine, headers);
    }
}
