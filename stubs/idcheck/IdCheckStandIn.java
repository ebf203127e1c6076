// Stand-in for the identity-check SDK's servers, which can't be reached from here: the verification server
// ({env}.idcheck.example/[client/]dob-api/*, VerificationServer), the remote log server ({env}.idcheck.example/{user}/)
// and the BAM analytics publisher ({env}.publisher.example/kafka/publish/*). A tunnelling proxy on this machine takes the
// SDK's HTTPS connections to those hosts (and to openvidu.example, for a plugged handler), speaks TLS as them and hands
// each request to the handlers in turn: plugged ones first, then the verification server, the log server, the publisher.
package idcheck;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import tunnel.Tunnels;

public final class IdCheckStandIn {
    private static final char[] PASSWORD = "standin".toCharArray();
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
    private final Path keyStore;
    private final SSLContext tls;
    private final ServerSocket tunnel;

    private IdCheckStandIn(Path clients, Path keyStore) throws Exception {
        verification = new VerificationServer(com.google.gson.JsonParser.parseString(Files.readString(clients)).getAsJsonObject());
        this.keyStore = keyStore;
        tls = tlsContext(keyStore);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptTunnels, "idcheck-standin-tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the stand-in with the client accounts of clients (API key -> client); its TLS key is made once into keyStore. */
    public static IdCheckStandIn start(Path clients, Path keyStore) throws Exception {
        return new IdCheckStandIn(clients, keyStore);
    }

    /** Points this process at the stand-in: *.idcheck.example, *.publisher.example and openvidu.example. */
    public void route() {
        Tunnels.route(keyStore, PASSWORD, tunnel.getLocalPort(), "idcheck.example", "publisher.example", "openvidu.example");
    }

    public void stop() {
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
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

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                Thread t = new Thread(() -> openTunnel(client), "idcheck-standin-connect");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the CONNECT, then speaks TLS as the host asked for and serves one request on the tunnel. */
    private void openTunnel(Socket client) {
        try (client) {
            String target = readHead(client.getInputStream()).split(" ")[1];
            String host = target.substring(0, target.lastIndexOf(':') > 0 ? target.lastIndexOf(':') : target.length());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            client.getOutputStream().flush();
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), false)) {
                secure.setUseClientMode(false);
                InputStream in = secure.getInputStream();
                String[] head = readHead(in).split("\r\n");
                String[] line = head[0].split(" ");
                Map<String, String> headers = new HashMap<>();
                for (int i = 1; i < head.length; i++) {
                    int colon = head[i].indexOf(':');
                    if (colon > 0) {
                        headers.put(head[i].substring(0, colon).trim().toLowerCase(), head[i].substring(colon + 1).trim());
                    }
                }
                byte[] body = "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? readChunks(in)
                        : in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                answer(new Exchange(host, line[0], URI.create(line[1]), headers, body, in, secure.getOutputStream()));
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("idcheck stand-in: " + e);
        }
    }

    private static byte[] readChunks(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String size = readLine(in).split(";")[0].trim();
            int length = Integer.parseInt(size, 16);
            if (length == 0) {
                readLine(in);
                return body.toByteArray();
            }
            body.write(in.readNBytes(length));
            readLine(in);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("connection closed");
            }
            head.append((char) c);
        }
        return head.toString();
    }

    private static SSLContext tlsContext(Path keyStore) throws Exception {
        if (!Files.exists(keyStore)) {
            Files.createDirectories(keyStore.getParent());
            StringBuilder names = new StringBuilder();
            for (String host : HOSTS) {
                names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
            }
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "idcheck", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=des.idcheck.example", "-ext", names.toString(),
                    "-storetype", "PKCS12", "-keystore", keyStore.toString(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool could not make " + keyStore);
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
