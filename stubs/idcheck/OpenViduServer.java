// Stand-in for the video-selfie servers, which can't be reached from here: the verification server's recording API
// ({env}.idcheck.example/dob-api/videoselfie/join|start|stop|leave|forceleave) and the OpenVidu media server's signalling
// (wss://openvidu.example:4443/openvidu, JSON-RPC 2.0). Plugged into IdCheckStandIn, whose tunnel carries both hosts.
// It keeps each user's session (its connection token, the participant joined over the WebSocket, its published stream
// and ICE candidates) and the state of its recording; no media flows.
package idcheck;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OpenViduServer implements IdCheckStandIn.Handler {

    /** The states of a session's recording. */
    public enum Recording { NONE, STARTED, STOPPED }

    /** One user's video-call session. */
    public static final class Session {
        public final String userId;
        public final String id = "ses_" + UUID.randomUUID().toString().substring(0, 8);
        final String token = "tok_" + UUID.randomUUID().toString().replace("-", "");
        volatile Recording recording = Recording.NONE;
        volatile String connectionId;
        volatile String streamId;
        volatile boolean open = true;
        volatile boolean forced;
        volatile OutputStream socket;
        final List<String> candidates = new CopyOnWriteArrayList<>();

        Session(String userId) {
            this.userId = userId;
        }

        public Recording recording() {
            return recording;
        }

        /** Whether the session was closed (left, force-left or replaced). */
        public boolean closed() {
            return !open;
        }

        /** Whether it was closed by a forced leave. */
        public boolean forcedOut() {
            return forced;
        }

        /** The participant's published stream id, or null. */
        public String stream() {
            return streamId;
        }

        /** The ICE candidates the participant sent. */
        public List<String> candidates() {
            return new ArrayList<>(candidates);
        }
    }

    private final VerificationServer verification;
    private final Map<String, Session> current = new ConcurrentHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private OpenViduServer(VerificationServer verification) {
        this.verification = verification;
    }

    /** The stand-in, answering for idCheck's transactions. */
    public static OpenViduServer plugInto(IdCheckStandIn idCheck) {
        OpenViduServer server = new OpenViduServer(idCheck.verification());
        idCheck.plug(server);
        return server;
    }

    /** The user's sessions, oldest first. */
    public List<Session> sessions(String userId) {
        List<Session> of = new ArrayList<>();
        for (Session session : sessions) {
            if (session.userId.equals(userId)) {
                of.add(session);
            }
        }
        return of;
    }

    /** The recording API calls and JSON-RPC methods received, in order, e.g. "join 200", "rpc joinRoom". */
    public List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** A session of the user left open by an earlier call (e.g. another device), recording when recording is true. */
    public Session openedElsewhere(String userId, boolean recording) {
        Session session = new Session(userId);
        session.connectionId = "con_elsewhere";
        session.recording = recording ? Recording.STARTED : Recording.NONE;
        sessions.add(session);
        current.put(userId, session);
        return session;
    }

    @Override
    public boolean answer(IdCheckStandIn.Exchange exchange) throws IOException {
        if (exchange.host.equals("openvidu.example") && exchange.path.equals("openvidu")) {
            signalling(exchange);
            return true;
        }
        int at = exchange.path.indexOf("dob-api/videoselfie/");
        if (!exchange.host.endsWith("idcheck.example") || at < 0) {
            return false;
        }
        String step = exchange.path.substring(at + "dob-api/videoselfie/".length());
        JsonObject body = JsonParser.parseString(exchange.text()).getAsJsonObject();
        String userId = body.has("uid") ? body.get("uid").getAsString() : "";
        VerificationServer.Transaction transaction = verification.transaction(userId);
        int status;
        String answer = "{}";
        if (!verification.isClient(exchange.bearer())) {
            status = 401;
        } else if (transaction == null || transaction.tokenAuth() == null || !body.has("token")
                || !transaction.tokenAuth().equals(body.get("token").getAsString())) {
            status = 403;
        } else {
            Session session = current.get(userId);
            switch (step) {
                case "join":
                    if (session != null && session.open) {
                        // the earlier session is closed unless it is being recorded; the caller may join again
                        if (session.recording != Recording.STARTED) {
                            close(session, false);
                        }
                        status = 409;
                    } else {
                        session = new Session(userId);
                        sessions.add(session);
                        current.put(userId, session);
                        status = 200;
                        answer = "{\"ovToken\":\"" + session.token + "\",\"idSession\":\"" + session.id + "\"}";
                    }
                    break;
                case "start":
                    if (session == null || !session.open) {
                        status = 404;
                    } else if (session.streamId == null) {
                        status = 423; // nothing published yet to record
                    } else if (session.recording != Recording.NONE) {
                        status = 409;
                    } else {
                        session.recording = Recording.STARTED;
                        event(session, "recordingStarted");
                        status = 200;
                        answer = "{\"id\":\"" + session.id + "\",\"status\":\"started\"}";
                    }
                    break;
                case "stop":
                    if (session == null || session.recording != Recording.STARTED) {
                        status = 404;
                    } else {
                        session.recording = Recording.STOPPED;
                        event(session, "recordingStopped");
                        status = 200;
                        answer = "{\"id\":\"" + session.id + "\",\"status\":\"stopped\"}";
                    }
                    break;
                case "leave":
                case "forceleave":
                    if (session == null || !session.open) {
                        status = 404;
                    } else {
                        close(session, step.equals("forceleave"));
                        status = 200;
                    }
                    break;
                default:
                    status = 404;
            }
        }
        calls.add(step + " " + status);
        exchange.reply(status, "application/json", answer);
        return true;
    }

    private void close(Session session, boolean forced) {
        if (session.recording == Recording.STARTED) {
            session.recording = Recording.STOPPED;
        }
        session.forced = forced;
        session.open = false;
        current.remove(session.userId, session);
    }

    // The OpenVidu WebSocket: upgrade, then JSON-RPC requests in text frames until the client closes -----------------

    private void signalling(IdCheckStandIn.Exchange exchange) throws IOException {
        String key = exchange.headers.get("sec-websocket-key");
        if (key == null) {
            exchange.reply(400, "text/plain", "WebSocket only");
            return;
        }
        OutputStream out = exchange.out;
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept(key) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Session joined = null;
        while (true) {
            int first = exchange.in.read();
            if (first < 0) {
                return;
            }
            int opcode = first & 0x0f;
            byte[] payload = readPayload(exchange.in);
            if (opcode == 8) {
                synchronized (out) {
                    frame(out, 8, payload);
                }
                return;
            } else if (opcode == 9) {
                synchronized (out) {
                    frame(out, 10, payload);
                }
            } else if (opcode == 1) {
                JsonObject request = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
                joined = request(request, joined, out);
            }
        }
    }

    /** Answers one JSON-RPC request of the participant (joined: its session once joinRoom succeeded). */
    private Session request(JsonObject request, Session joined, OutputStream out) throws IOException {
        String method = request.get("method").getAsString();
        JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
        calls.add("rpc " + method);
        JsonObject result = new JsonObject();
        String error = null;
        Session session = joined;
        switch (method) {
            case "ping":
                result.addProperty("value", "pong");
                break;
            case "joinRoom":
                session = null;
                for (Session open : current.values()) {
                    if (open.open && open.id.equals(string(params, "session")) && open.token.equals(string(params, "token"))) {
                        session = open;
                    }
                }
                if (session == null) {
                    error = "401:Token not valid for the session";
                } else {
                    session.connectionId = "con_" + UUID.randomUUID().toString().substring(0, 8);
                    session.socket = out;
                    result.addProperty("id", session.connectionId);
                    result.addProperty("sessionId", session.id);
                    result.addProperty("metadata", string(params, "metadata"));
                    result.add("value", new com.google.gson.JsonArray());
                }
                break;
            case "publishVideo":
                if (session == null || !session.open) {
                    error = "403:Not joined to a session";
                } else {
                    session.streamId = "str_CAM_" + session.connectionId;
                    result.addProperty("id", session.streamId);
                    result.addProperty("sdpAnswer", string(params, "sdpOffer")
                            .replace("a=sendonly", "a=recvonly").replace("o=- ", "o=openvidu "));
                    result.addProperty("createdAt", System.currentTimeMillis());
                }
                break;
            case "onIceCandidate":
                if (session == null || !session.open) {
                    error = "403:Not joined to a session";
                } else {
                    session.candidates.add(string(params, "candidate"));
                }
                break;
            case "leaveRoom":
                if (session != null) {
                    session.socket = null;
                    session.connectionId = null;
                }
                session = null;
                break;
            default:
                error = "-32601:Method not found: " + method;
        }
        JsonObject response = new JsonObject();
        response.addProperty("jsonrpc", "2.0");
        response.add("id", request.get("id"));
        if (error != null) {
            JsonObject body = new JsonObject();
            body.addProperty("code", Integer.parseInt(error.substring(0, error.indexOf(':'))));
            body.addProperty("message", error.substring(error.indexOf(':') + 1));
            response.add("error", body);
        } else {
            response.add("result", result);
        }
        send(out, response);
        if (error == null && method.equals("publishVideo")) {
            // the media server's own ICE candidate for the participant's publisher endpoint
            JsonObject candidate = new JsonObject();
            candidate.addProperty("senderConnectionId", session.connectionId);
            candidate.addProperty("endpointName", session.connectionId);
            candidate.addProperty("sdpMid", "0");
            candidate.addProperty("sdpMLineIndex", 0);
            candidate.addProperty("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host");
            send(out, notification("iceCandidate", candidate));
        }
        return session;
    }

    /** Tells the session's participant, if connected, of a recording event. */
    private void event(Session session, String method) {
        OutputStream out = session.socket;
        if (out != null) {
            JsonObject params = new JsonObject();
            params.addProperty("id", session.id);
            params.addProperty("name", session.id);
            try {
                send(out, notification(method, params));
            } catch (IOException e) {
                session.socket = null;
            }
        }
    }

    private static JsonObject notification(String method, JsonObject params) {
        JsonObject json = new JsonObject();
        json.addProperty("jsonrpc", "2.0");
        json.addProperty("method", method);
        json.add("params", params);
        return json;
    }

    private static String string(JsonObject params, String name) {
        return params.has(name) ? params.get(name).getAsString() : "";
    }

    private static void send(OutputStream out, JsonObject json) throws IOException {
        synchronized (out) {
            frame(out, 1, json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else if (payload.length < 65536) {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        } else {
            out.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) ((long) payload.length >> shift) & 0xff);
            }
        }
        out.write(payload);
        out.flush();
    }

    /** The payload of a client frame (masked, as clients send). */
    private static byte[] readPayload(InputStream in) throws IOException {
        int second = in.read();
        long length = second & 0x7f;
        if (length == 126) {
            length = (in.read() << 8) | in.read();
        } else if (length == 127) {
            length = 0;
            for (int i = 0; i < 8; i++) {
                length = (length << 8) | in.read();
            }
        }
        byte[] mask = (second & 0x80) != 0 ? in.readNBytes(4) : null;
        byte[] payload = in.readNBytes((int) length);
        for (int i = 0; mask != null && i < payload.length; i++) {
            payload[i] ^= mask[i % 4];
        }
        return payload;
    }

    private static String accept(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
