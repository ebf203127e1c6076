// Stand-in for the bank's servers (www.bank.example, portal.bank.example), which can't be reached from here: an
// HTTPS server on this machine that answers the app's API paths from its own data (stubs/bank/data/<path>.json), and a
// tunnelling proxy that carries the app's https://*.bank.example requests to it, as a hosts file would.
package bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BankStandIn {
    private static final char[] PASSWORD = "standin".toCharArray();

    /** Answers by API path (the app's R.string.url_* values), each a JSON document. */
    private final Map<String, String> data = new ConcurrentHashMap<>();
    private final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final HttpsServer server;
    private final ServerSocket tunnel;
    private final SSLContext tls;

    private BankStandIn(Path dataDir, Path keyStore) throws Exception {
        try (var files = Files.walk(dataDir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = dataDir.relativize(file).toString().replace('\\', '/');
                if (name.endsWith(".json")) {
                    data.put(name.substring(0, name.length() - 5), Files.readString(file));
                }
            }
        }
        tls = tlsContext(keyStore);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::answer);
        server.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptTunnels, "bank-standin-tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the stand-in with the data of dataDir; its TLS key is made once into keyStore (by the JDK's keytool). */
    public static BankStandIn start(Path dataDir, Path keyStore) throws Exception {
        return new BankStandIn(dataDir, keyStore);
    }

    /** Replaces the answer for an API path, e.g. "bmapi/versiones". */
    public void put(String path, String json) {
        data.put(path, json);
    }

    /** Points this process at the stand-in: *.bank.example goes through its tunnel and its certificate is trusted. */
    public void route() {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), tunnel.getLocalPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                return Collections.singletonList(host != null && host.endsWith("bank.example") ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    public void stop() {
        server.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    /** The requests received so far, each as "METHOD /path?query body", oldest first. */
    public List<String> requests() {
        return new java.util.ArrayList<>(requests);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("img/")) {
            send(exchange, 200, "image/png", image(path));
            return;
        }
        String json = data.get(path);
        if (json != null && path.equals("cs/bannersHome")) {
            json = banners(json, query);
        } else if (json != null && path.equals("bmapi/tours/novedades")) {
            json = tour(json, body);
        } else if (json != null && path.equals("bmapi/onboarding/v1/proceso/consultar")) {
            json = process(json, body);
        } else if (path.equals("bmapi/sesion/dortevik")) {
            // a new fraud-telemetry session for each transaction type asked for
            json = "\"" + query.get("tipoTx") + "-" + java.util.UUID.randomUUID() + "\"";
        }
        System.err.println("bank stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + (json != null ? "" : " -> 404"));
        byte[] answer = (json != null ? json : "{\"codigo\":\"404\",\"mensaje\":\"" + path + "\"}").getBytes(StandardCharsets.UTF_8);
        send(exchange, json != null ? 200 : 404, "application/json; charset=utf-8", answer);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new java.util.HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** The home banners for the language, brand and (when given) customer segment asked for. */
    private static String banners(String all, Map<String, String> query) {
        com.google.gson.JsonObject doc = com.google.gson.JsonParser.parseString(all).getAsJsonObject();
        com.google.gson.JsonArray chosen = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement element : doc.getAsJsonArray("Banners")) {
            com.google.gson.JsonObject banner = element.getAsJsonObject();
            boolean language = banner.getAsJsonArray("idiomas").contains(new com.google.gson.JsonPrimitive(query.getOrDefault("languageId", "es")));
            boolean brand = banner.getAsJsonArray("marcas").contains(new com.google.gson.JsonPrimitive(Integer.valueOf(query.getOrDefault("marcaId", "4"))));
            boolean segment = !banner.has("segmentos")
                    || banner.getAsJsonArray("segmentos").contains(new com.google.gson.JsonPrimitive(query.getOrDefault("segmento", "")));
            if (language && brand && segment) {
                chosen.add(banner);
            }
        }
        com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
        answer.add("Banners", chosen);
        return answer.toString();
    }

    /** The news tour for the language and kind of customer in the request, or an empty one when none applies. */
    private static String tour(String all, String request) {
        com.google.gson.JsonObject asked = com.google.gson.JsonParser.parseString(request.isEmpty() ? "{}" : request).getAsJsonObject();
        String language = asked.has("idioma") ? asked.get("idioma").getAsString() : "es";
        for (com.google.gson.JsonElement element : com.google.gson.JsonParser.parseString(all).getAsJsonObject().getAsJsonArray("tours")) {
            com.google.gson.JsonObject tour = element.getAsJsonObject();
            boolean forCustomer = !tour.has("particular") || tour.get("particular").equals(asked.get("particular"));
            if (tour.get("idioma").getAsString().equals(language) && forCustomer) {
                return tour.toString();
            }
        }
        return "{}";
    }

    /** The state of the account-opening process asked for, or null (404) when there is no such process. */
    private static String process(String all, String request) {
        com.google.gson.JsonObject asked = com.google.gson.JsonParser.parseString(request.isEmpty() ? "{}" : request).getAsJsonObject();
        com.google.gson.JsonObject processes = com.google.gson.JsonParser.parseString(all).getAsJsonObject().getAsJsonObject("procesos");
        String id = asked.has("idProcess") ? asked.get("idProcess").getAsString() : "";
        return processes.has(id) ? processes.get(id).toString() : null;
    }

    /** A plain banner picture with its name written on it. */
    private static byte[] image(String path) throws IOException {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(320, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(new java.awt.Color(0x00, 0x5C, 0xA9));
        g.fillRect(0, 0, 320, 120);
        g.setColor(java.awt.Color.WHITE);
        g.drawString(path, 10, 60);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", png);
        return png.toByteArray();
    }

    /** HTTP CONNECT tunnels to the HTTPS server, whatever bank host the client asked for. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                Thread t = new Thread(() -> openTunnel(client), "bank-standin-connect");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void openTunnel(Socket client) {
        try (client; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                head.append((char) c);
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            client.getOutputStream().flush();
            Thread back = new Thread(() -> pipe(upstream, client));
            back.setDaemon(true);
            back.start();
            pipe(client, upstream);
            back.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static SSLContext tlsContext(Path keyStore) throws Exception {
        if (!Files.exists(keyStore)) {
            Files.createDirectories(keyStore.getParent());
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "bank", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=www.bank.example", "-ext", "SAN=dns:www.bank.example,dns:portal.bank.example",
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
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }
}
