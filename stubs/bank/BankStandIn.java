// Stand-in for the bank's servers (www.bank.example, portal.bank.example), which can't be reached from here: a
// tunnelling proxy on this machine takes the app's https://*.bank.example connections, as a hosts file would, speaks
// TLS as the bank's hosts and answers the app's API paths from its own data (stubs/bank/data/<path>.json), its sessions
// (BankSessions), push registrations (BankNotifications) and account-opening processes (BankOnboarding). The same
// tunnel takes the identity provider's document service (*.idverify.example), where the wizard uploads documents.
package bank;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tunnel.TunnelServer;

public final class BankStandIn {
    /** Answers by API path (the app's R.string.url_* values), each a JSON document. */
    private final Map<String, String> data = new ConcurrentHashMap<>();
    private final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final BankSessions sessions = new BankSessions();
    private final BankNotifications notifications = new BankNotifications();
    private final BankTelemetry telemetry = new BankTelemetry();
    private final BankOnboarding onboarding;
    private final TunnelServer tunnel;

    private BankStandIn(Path dataDir, Path keyStore) throws Exception {
        try (var files = Files.walk(dataDir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = dataDir.relativize(file).toString().replace('\\', '/');
                if (name.endsWith(".json")) {
                    data.put(name.substring(0, name.length() - 5), Files.readString(file));
                }
            }
        }
        onboarding = new BankOnboarding(data.get("onboarding/procesos"), data.get("onboarding/tipos-documentos"),
                data.get("onboarding/actividad-economica"), data.get("onboarding/productos"));
        tunnel = new TunnelServer("bank stand-in", keyStore, "bank",
                new String[] {"www.bank.example", "portal.bank.example", "api.idverify.example", "pre.idverify.example"},
                (host, method, uri, headers, body, in, out) -> answer(method, uri, headers, body, out));
    }

    /** Starts the stand-in with the data of dataDir; its TLS key is made once into keyStore (by the JDK's keytool). */
    public static BankStandIn start(Path dataDir, Path keyStore) throws Exception {
        return new BankStandIn(dataDir, keyStore);
    }

    /** Replaces the answer for an API path, e.g. "bmapi/versiones". */
    public void put(String path, String json) {
        data.put(path, json);
    }

    /** Points this process at the stand-in: *.bank.example and *.idverify.example go through its tunnel and its certificate is trusted. */
    public void route() {
        tunnel.route("bank.example", "idverify.example");
    }

    public void stop() {
        tunnel.close();
    }

    /** The positions to tap on the last pinpad served to type pin (what a user reads on its picture). */
    public String positionsOf(String pin) {
        return sessions.positionsOf(pin);
    }

    /** The session cookie the bank gives a new customer whose account opening ends in a signed key (onboarding). */
    public String newCustomerSession(String user) {
        return "JSESSIONID=" + sessions.open(user);
    }

    /** The fingerprint key the user enrolled from a device in an earlier session (Base64 X.509 public key). */
    public void fingerprintEnrolled(String user, String publicKey) {
        sessions.enrolFingerprint(user, publicKey);
    }

    /** The signature code in the last SMS the bank sent. */
    public String lastOtpSent() {
        return sessions.lastOtpSent();
    }

    /** The code in the last SMS the account opening sent (the phone's code or the key's signature code). */
    public String lastOnboardingSms() {
        return onboarding.lastSms();
    }

    /** The bank moves an account-opening process to that Situacion and Paso (a new one for dni when the id is new). */
    public void onboardingStep(String process, String situacion, String paso, String dni) {
        onboarding.step(process, situacion, paso, dni);
    }

    /** "situacion/paso" of the account-opening process, or null when the bank has none with that id. */
    public String onboardingStep(String process) {
        return onboarding.step(process);
    }

    /** A field of the account-opening process as the bank keeps it (e.g. "calle", "fuentesExternas"), or null. */
    public String onboardingField(String process, String name) {
        return onboarding.field(process, name);
    }

    /** Who the push token is registered for: "privada:USER", "publica:USER", or null. */
    public String pushRegistration(String token) {
        return notifications.registration(token);
    }

    /** The notices the user has marked read, oldest first. */
    public List<String> noticesRead(String user) {
        return notifications.read(user);
    }

    /** What the fraud-telemetry collector and heartbeat received, deciphered, oldest first. */
    public List<String> telemetry() {
        return telemetry.received();
    }

    /** Switches a countermeasure on in the heartbeat's answers ("end_session", "mobile_rat_blocker"). */
    public void countermeasure(String name) {
        telemetry.enable(name);
    }

    /** The requests received so far, each as "METHOD /path?query body", oldest first. */
    public List<String> requests() {
        return new java.util.ArrayList<>(requests);
    }

    /** Answers one request; headers are keyed in lower case. */
    private void answer(String method, URI uri, Map<String, String> headers, byte[] raw, OutputStream out) throws IOException {
        String path = uri.getPath().replaceFirst("^/", "");
        String body = new String(raw, StandardCharsets.UTF_8);
        requests.add(method + " " + uri + (body.isEmpty() ? "" : " " + body));
        Map<String, String> query = query(uri.getRawQuery());
        if (path.startsWith("img/")) {
            send(out, 200, "image/png", image(path), null);
            return;
        }
        if (path.startsWith("api/v1/procesos/")) {   // the identity provider's document service (*.idverify.example)
            BankSessions.Answer document = onboarding.documentService(method, path, query, headers.get("authorization"), body);
            System.err.println("bank stand-in: " + method + " " + uri + " -> " + document.status);
            send(out, document.status, document.type, document.body, null);
            return;
        }
        BankSessions.Answer session = sessions.answer(path, headers.get("cookie"), body,
                data.getOrDefault("bmapi/login", "{\"usuarios\":{}}"));
        if (session == null) {
            session = notifications.answer(path, sessions.loggedUser(headers.get("cookie")), body, sessions);
        }
        if (session == null) {
            session = telemetry.answer(path, raw);
        }
        if (session == null) {
            session = onboarding.answer(path, headers.get("cookie"), body, sessions, data.getOrDefault("bmapi/login", "{\"usuarios\":{}}"));
        }
        if (session != null) {
            System.err.println("bank stand-in: " + method + " " + uri + " -> " + session.status);
            send(out, session.status, session.type, session.body, session.cookie);
            return;
        }
        String json = data.get(path);
        if (json != null && path.equals("cs/bannersHome")) {
            json = banners(json, query);
        } else if (json != null && path.equals("bmapi/tours/novedades")) {
            json = tour(json, body);
        } else if (path.equals("bmapi/sesion/dortevik")) {
            // a new fraud-telemetry session for each transaction type asked for
            json = "\"" + java.util.concurrent.ThreadLocalRandom.current().nextLong(1, 1L << 40) + "\"";
        }
        System.err.println("bank stand-in: " + method + " " + uri + (json != null ? "" : " -> 404"));
        byte[] answer = (json != null ? json : "{\"codigo\":\"404\",\"mensaje\":\"" + path + "\"}").getBytes(StandardCharsets.UTF_8);
        send(out, json != null ? 200 : 404, "application/json; charset=utf-8", answer, null);
    }

    /** Writes a whole response and ends the connection; a session id, when given, is set as the JSESSIONID cookie. */
    private static void send(OutputStream out, int status, String type, byte[] body, String session) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status < 400 ? " OK" : " Error") + "\r\n");
        head.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(body.length).append("\r\nConnection: close\r\n");
        if (session != null) {
            head.append("Set-Cookie: JSESSIONID=").append(session).append("; Path=/; Secure\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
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

    private static com.google.gson.JsonObject requestJson(String request) {
        return com.google.gson.JsonParser.parseString(request.isEmpty() ? "{}" : request).getAsJsonObject();
    }

    /** The news tour for the language and kind of customer in the request, or an empty one when none applies. */
    private static String tour(String all, String request) {
        com.google.gson.JsonObject asked = requestJson(request);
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
}
