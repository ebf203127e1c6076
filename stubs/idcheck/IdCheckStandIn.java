// Stand-in for the identity-check SDK's servers, which can't be reached from here: the verification server
// ({env}.idcheck.example/[client/]dob-api/*, VerificationServer), the remote log server ({env}.idcheck.example/{user}/)
// and the BAM analytics publisher ({env}.publisher.example/kafka/publish/*). A tunnelling proxy on this machine takes the
// SDK's HTTPS connections to those hosts (and to openvidu.example, for a plugged handler), speaks TLS as them and hands
// each request to the handlers in turn: plugged ones first, then the verification server, the log server, the publisher.
package idcheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tunnel.TunnelServer;

public final class IdCheckStandIn {
    private static final String[] HOSTS = {"des.idcheck.example", "pre.idcheck.example", "api.idcheck.example",
            "pro.idcheck.example", "demo.idcheck.example", "des.publisher.example", "pre.publisher.example",
            "api.publisher.example", "pro.publisher.example", "openvidu.example"};

    /** Answers a request it knows (returning true), or leaves it to the next handler (false). */
    public interface Handler {
        boolean answer(Exchange exchange) throws IOException;
    }

    /** One request on a tunnel: what the client asked for, and the connection to answer on (or to keep, e.g. a WebSocket). */
    public static final class Exchange {
        /** The host the client connected to, e.g. "des.idcheck.example" (from the CONNECT, without port). */
        public final String host;
        public final String method;
        public final URI uri;
        /** The path without its leading slash, e.g. "dob-api/transaction/new". */
        public final String path;
        /** Headers, keyed in lower case. */
        public final Map<String, String> headers;
        public final byte[] body;
        public final InputStream in;
        public final OutputStream out;

        Exchange(String host, String method, URI uri, Map<String, String> headers, byte[] body, InputStream in, OutputStream out) {
            this.host = host;
            this.method = method;
            this.uri = uri;
            this.path = uri.getPath().replaceFirst("^/", "");
            this.headers = headers;
            this.body = body;
            this.in = in;
            this.out = out;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The bearer token of the Authorization header, or null. */
        public String bearer() {
            String authorization = headers.get("authorization");
            return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        }

        /** A query parameter's value, or null. */
        public String query(String name) {
            String raw = uri.getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.startsWith(name + "=")) {
                        return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                    }
                }
            }
            return null;
        }

        /** Writes a whole response and ends the connection. */
        public void reply(int status, String type, String body) throws IOException {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + status + (status < 400 ? " OK" : " Error") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        }
    }

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> logs = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final VerificationServer verification;
    private final TunnelServer tunnel;

    private IdCheckStandIn(Path clients, Path keyStore) throws Exception {
        verification = new VerificationServer(com.google.gson.JsonParser.parseString(Files.readString(clients)).getAsJsonObject());
        tunnel = new TunnelServer("idcheck stand-in", keyStore, "idcheck", HOSTS,
                (host, method, uri, headers, body, in, out) -> answer(new Exchange(host, method, uri, headers, body, in, out)));
    }

    /** Starts the stand-in with the client accounts of clients (API key -> client); its TLS key is made once into keyStore. */
    public static IdCheckStandIn start(Path clients, Path keyStore) throws Exception {
        return new IdCheckStandIn(clients, keyStore);
    }

    /** Points this process at the stand-in: *.idcheck.example, *.publisher.example and openvidu.example. */
    public void route() {
        tunnel.route("idcheck.example", "publisher.example", "openvidu.example");
    }

    public void stop() {
        tunnel.close();
    }

    /** Adds a handler that is asked before the built-in ones. */
    public void plug(Handler handler) {
        handlers.add(handler);
    }

    /** The verification server's side, as the bank's back office uses it. */
    public VerificationServer verification() {
        return verification;
    }

    /** The requests received so far, each as "METHOD https://host/path?query", oldest first. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The log entries the log server received (JSON {type,tag,message,timestamp}), oldest first. */
    public List<String> logs() {
        return new ArrayList<>(logs);
    }

    /** The BAM requests the publisher received (JSON), oldest first. */
    public List<String> events() {
        return new ArrayList<>(events);
    }

    private void answer(Exchange exchange) throws IOException {
        requests.add(exchange.method + " https://" + exchange.host + exchange.uri);
        for (Handler handler : handlers) {
            if (handler.answer(exchange)) {
                return;
            }
        }
        if (exchange.host.endsWith("idcheck.example") && exchange.path.contains("dob-api/")) {
            verification.answer(exchange);
        } else if (exchange.host.endsWith("idcheck.example") && exchange.method.equals("POST")) {
            // the log server: POST {base}{userId}/ with the client's key
            if (!verification.isClient(exchange.bearer())) {
                exchange.reply(401, "application/json", "{\"code\":-3,\"description\":\"unknown client\"}");
                return;
            }
            logs.add(exchange.text());
            exchange.reply(200, "application/json", "{\"code\":0,\"description\":\"OK\"}");
        } else if (exchange.host.endsWith("publisher.example") && exchange.path.startsWith("kafka/publish/")) {
            if (!verification.isClient(exchange.bearer())) {
                exchange.reply(401, "application/json", "{\"error\":\"unauthorized\"}");
                return;
            }
            com.google.gson.JsonElement request = com.google.gson.JsonParser.parseString(exchange.text());
            events.add(request.toString());
            exchange.reply(200, "application/json", "{\"offsets\":[{\"partition\":0,\"offset\":" + (events.size() - 1) + "}]}");
        } else {
            System.err.println("idcheck stand-in: " + exchange.method + " " + exchange.host + exchange.uri + " -> 404");
            exchange.reply(404, "application/json", "{\"code\":-1,\"description\":\"" + exchange.path + "\"}");
        }
    }
}
