package com.zenmeto.onboarding.webrtc.websocket;

import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import java.util.List;

/**
 * Low-level events of the OpenVidu WebSocket forwarded by {@link WebSocketClient} to the video-selfie screen
 * (the signalling messages themselves are handled by the client).
 */
public interface WebSocketEventListener {

    void onStateChanged(WebSocket websocket, WebSocketState newState);

    void onConnectError(WebSocket websocket, WebSocketException cause);

    void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer);

    void onFrame(WebSocket websocket, WebSocketFrame frame);

    void onContinuationFrame(WebSocket websocket, WebSocketFrame frame);

    void onTextFrame(WebSocket websocket, WebSocketFrame frame);

    void onBinaryFrame(WebSocket websocket, WebSocketFrame frame);

    void onCloseFrame(WebSocket websocket, WebSocketFrame frame);

    void onPingFrame(WebSocket websocket, WebSocketFrame frame);

    void onPongFrame(WebSocket websocket, WebSocketFrame frame);

    void onTextMessage(WebSocket websocket, byte[] data);

    void onBinaryMessage(WebSocket websocket, byte[] binary);

    void onSendingFrame(WebSocket websocket, WebSocketFrame frame);

    void onFrameSent(WebSocket websocket, WebSocketFrame frame);

    void onFrameUnsent(WebSocket websocket, WebSocketFrame frame);

    void onThreadCreated(WebSocket websocket, ThreadType threadType, Thread thread);

    void onThreadStarted(WebSocket websocket, ThreadType threadType, Thread thread);

    void onThreadStopping(WebSocket websocket, ThreadType threadType, Thread thread);

    void onError(WebSocket websocket, WebSocketException cause);

    void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame);

    void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames);

    void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed);

    void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data);

    void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame);

    void onUnexpectedError(WebSocket websocket, WebSocketException cause);

    void handleCallbackError(WebSocket websocket, Throwable cause);

    void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers);

    void onProgressUpdate(Void... progress);

    /**
     * The session token is no longer valid for the server
     */
    void onExpired();
}
