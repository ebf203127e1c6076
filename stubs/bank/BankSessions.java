// Part of the bank stand-in (see BankStandIn): the bank's sessions. It serves the pinpad picture (digits in an order
// of its own, remembered for the session), checks the user and the positions typed against its users
// (stubs/bank/data/bmapi/login.json), locks a user after repeated wrong PINs, and keeps the session cookie that
// the profile, logout and session-status calls then carry. Users with a signing phone sign their login with a code
// "sent by SMS" (kept for whoever reads that phone: lastOtpSent), typed on the session's pinpad; Bizum's single-use SSO
// tokens log their user in too. A user turns fingerprint login on by enrolling the device's public key; a fingerprint
// login signs the token the bank handed out, and the signature is checked with that key. A third party's (PSD2)
// authorisation token in a fingerprint login gets that party's redirect URL (login.json "terceros").
package bank;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class BankSessions {
    /** Wrong PINs in a row after which a user is locked. */
    static final int ATTEMPTS = 3;

    /** An answer: status, content type, body and the session cookie to set (or null). */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;
        final String cookie;

        Answer(int status, String type, byte[] body, String cookie) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.cookie = cookie;
        }

        static Answer json(int status, String json, String cookie) {
            return new Answer(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), cookie);
        }
    }

    private static final class Session {
        int[] keypad;
        String user;
        String connection;
        /** Logged in, but the login waits for the OTP signature. */
        boolean signing;
        String otpToken;
        String otpControl;
        String otpCode;
        String fingerprintToken;
        String thirdPartyToken;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> wrongPins = new ConcurrentHashMap<>();
    private final Map<String, Boolean> ssoTokensUsed = new ConcurrentHashMap<>();
    /** The public key of each user's fingerprint login, Base64 X.509. */
    private final Map<String, String> fingerprintKeys = new ConcurrentHashMap<>();
    /** The customers an account opening made since the start (its signed key), as login.json keeps its users. */
    private final Map<String, JsonObject> customers = new ConcurrentHashMap<>();
    private volatile int[] lastKeypad;
    private volatile String lastOtp;

    /** The answer for a session path, or null when the path is not one of them. */
    Answer answer(String path, String cookies, String body, String users) throws IOException {
        String id = sessionId(cookies);
        Session session = id != null ? sessions.get(id) : null;
        switch (path) {
            case "bmapi/pinpad":
                if (session == null) {
                    id = open(null);
                    session = sessions.get(id);
                }
                session.keypad = shuffledDigits();
                lastKeypad = session.keypad;
                return new Answer(200, "image/png", keypadPicture(session.keypad), id);
            case "bmapi/huella/token":
                if (session == null) {
                    id = open(null);
                    session = sessions.get(id);
                }
                session.fingerprintToken = newId();
                return Answer.json(200, "{\"tokenHuella\":\"" + session.fingerprintToken + "\"}", id);
            case "bmapi/huella/alta":
                if (!loggedIn(session)) {
                    return expired();
                }
                fingerprintKeys.put(session.user, JsonParser.parseString(body).getAsJsonObject().get("clavePublica").getAsString());
                return Answer.json(200, "{}", null);
            case "bmapi/huella/baja":
                JsonObject unenrol = JsonParser.parseString(body).getAsJsonObject();
                if (unenrol.has("usuario")) {
                    fingerprintKeys.remove(unenrol.get("usuario").getAsString().trim().toUpperCase());
                }
                return Answer.json(200, "{}", null);
            case "bmapi/terceros/registro":
                JsonObject parties = JsonParser.parseString(users).getAsJsonObject().getAsJsonObject("terceros");
                if (!loggedIn(session) || session.thirdPartyToken == null || !parties.has(session.thirdPartyToken)) {
                    return error(400, "9094", "La autorización solicitada por el tercero ha caducado.");
                }
                return new Answer(200, "text/plain; charset=utf-8",
                        parties.get(session.thirdPartyToken).getAsString().getBytes(StandardCharsets.UTF_8), null);
            case "bmapi/login":
                return login(session, JsonParser.parseString(body).getAsJsonObject(), users);
            case "bmapi/login/bizum":
                return bizum(JsonParser.parseString(body).getAsJsonObject(), users);
            case "bmapi/firma/otp":
                if (session == null || !session.signing) {
                    return expired();
                }
                session.otpToken = newId();
                session.otpControl = String.format("%02d", random.nextInt(100));
                sendOtp(session);
                JsonObject signature = new JsonObject();
                signature.addProperty("tokenFirma", session.otpToken);
                signature.addProperty("telefono", account(users, session.user).get("telefonoFirma").getAsString());
                signature.addProperty("otp", session.otpControl);
                signature.addProperty("particular", true);
                signature.addProperty("callback", 1);
                JsonObject answer = new JsonObject();
                answer.add("firma", signature);
                return Answer.json(200, answer.toString(), null);
            case "bmapi/firma/otp/reenvio":
                if (session == null || session.otpToken == null) {
                    return expired();
                }
                sendOtp(session);
                return new Answer(200, "application/json; charset=utf-8", new byte[0], null);
            case "bmapi/firma/otp/validar":
                return validateOtp(session, JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("firma"));
            case "bmapi/sesion/activa":
                return session == null || session.user == null || session.signing ? expired() : Answer.json(200, "{}", null);
            case "bmapi/perfil":
                if (session == null || session.user == null || session.signing) {
                    return expired();
                }
                JsonObject profile = account(users, session.user).getAsJsonObject("perfil").deepCopy();
                profile.addProperty("conexion", session.connection);
                return Answer.json(200, profile.toString(), null);
            case "bmapi/logout":
                if (id != null) {
                    sessions.remove(id);
                }
                return Answer.json(200, "{}", null);
            default:
                if (path.startsWith("bmweb/")) {
                    boolean in = session != null && session.user != null && !session.signing;
                    return new Answer(in ? 200 : 401, "text/html; charset=utf-8",
                            String.format(in ? PAGE : EXPIRED_PAGE, path).getBytes(StandardCharsets.UTF_8), null);
                }
                return null;
        }
    }

    /** A private web banking page: it asks the app (interfazApp) for its language and data, and can log out. */
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Banca online</title>"
            + "<script>function obtenerIdiomaCallback(idioma) { document.documentElement.lang = idioma; }"
            + "function obtenerDatosInicialesCallback(datos) { document.getElementById('datos').textContent = JSON.stringify(datos); }</script>"
            + "</head><body onload=\"interfazApp.kbready(); interfazApp.obtenerIdioma(); interfazApp.obtenerDatosIniciales();\">"
            + "<h1>Banca online</h1><p>/%s</p><p id=\"datos\"></p>"
            + "<button onclick=\"interfazApp.informarDesconexion()\">Desconectar</button></body></html>";

    /** The page for a request without a session: it tells the app the session has expired. */
    private static final String EXPIRED_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Banca online</title></head>"
            + "<body onload=\"interfazApp.informarSesionExpirada()\"><p>/%s: la sesión ha caducado.</p></body></html>";

    private Answer login(Session session, JsonObject login, String users) {
        String user = login.has("usuario") ? login.get("usuario").getAsString().trim().toUpperCase() : "";
        JsonObject account = account(users, user);
        if (account == null) {
            return wrongUserOrPin();
        }
        if (wrongPins.getOrDefault(user, 0) >= ATTEMPTS) {
            return locked();
        }
        if (login.has("firmaHuella")) {
            boolean signed = session != null && session.fingerprintToken != null
                    && verifies(fingerprintKeys.get(user), session.fingerprintToken, login.get("firmaHuella").getAsString());
            if (session != null) {
                session.fingerprintToken = null;
            }
            if (!signed) {
                return error(401, "9093", "El acceso con huella no está activo en este dispositivo. Entra con tu clave.");
            }
        } else if (session == null || session.keypad == null || !login.has("pin")
                || !typedDigits(login.get("pin").getAsString(), session.keypad).equals(account.get("pin").getAsString())) {
            int wrong = wrongPins.merge(user, 1, Integer::sum);
            if (session != null) {
                session.keypad = null;
            }
            return wrong >= ATTEMPTS ? locked() : wrongUserOrPin();
        }
        wrongPins.remove(user);
        // a new session for the logged-in user; the keypad is used once
        String id = open(user);
        Session logged = sessions.get(id);
        logged.connection = login.has("conexion") ? login.get("conexion").getAsString() : null;
        logged.thirdPartyToken = login.has("authTokenKb") ? login.get("authTokenKb").getAsString() : null;
        session.keypad = null;
        if (account.has("telefonoFirma")) {
            logged.signing = true;
            return error(401, "M0039", "Firma el acceso con la clave que te enviamos por SMS.", id);
        }
        return Answer.json(200, "{}", id);
    }

    /** Bizum hands the user over with an SSO token of the bank (login.json "bizum": token to user), good once. */
    private Answer bizum(JsonObject login, String users) {
        String token = login.has("ssoToken") ? login.get("ssoToken").getAsString() : "";
        JsonObject tokens = JsonParser.parseString(users).getAsJsonObject().getAsJsonObject("bizum");
        if (!tokens.has(token) || ssoTokensUsed.putIfAbsent(token, Boolean.TRUE) != null) {
            return error(401, "9004", "El enlace de Bizum ha caducado. Vuelve a entrar desde Bizum.");
        }
        return Answer.json(200, "{}", open(tokens.get(token).getAsString()));
    }

    /** A new six-digit code for the session's signature, as the SMS to the user's phone would carry it. */
    private void sendOtp(Session session) {
        session.otpCode = String.format("%06d", random.nextInt(1_000_000));
        lastOtp = session.otpCode;
        System.err.println("bank stand-in: SMS to " + session.user + ": " + session.otpControl + "-" + session.otpCode);
    }

    /** The signature's code is typed on the session's pinpad, like the PIN. */
    private Answer validateOtp(Session session, JsonObject signature) {
        if (session == null || session.otpToken == null || signature == null || !signature.has("token")
                || !session.otpToken.equals(signature.get("token").getAsString())) {
            return error(401, "M0041", "La firma ha caducado. Vuelve a iniciar la operación.");
        }
        String typed = session.keypad == null || !signature.has("valor") ? "" : typedDigits(signature.get("valor").getAsString(), session.keypad);
        if (!typed.equals(session.otpCode)) {
            return error(400, "M0038", "La clave de firma no es correcta.");
        }
        session.signing = false;
        session.otpToken = null;
        return Answer.json(200, "{}", null);
    }

    private static boolean loggedIn(Session session) {
        return session != null && session.user != null && !session.signing;
    }

    /** Whether signature is the user's fingerprint key's signature of token. */
    private static boolean verifies(String publicKey, String token, String signature) {
        if (publicKey == null) {
            return false;
        }
        try {
            java.security.Signature check = java.security.Signature.getInstance("SHA256withECDSA");
            check.initVerify(java.security.KeyFactory.getInstance("EC").generatePublic(
                    new java.security.spec.X509EncodedKeySpec(java.util.Base64.getDecoder().decode(publicKey))));
            check.update(token.getBytes(StandardCharsets.UTF_8));
            return check.verify(java.util.Base64.getDecoder().decode(signature));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** A new customer of the bank (an account opening's end): the user logs in with the account's PIN and gets its profile. */
    void register(String user, JsonObject account) {
        customers.put(user, account);
    }

    void enrolFingerprint(String user, String publicKey) {
        fingerprintKeys.put(user, publicKey);
    }

    /** The user logged in on the session these cookies carry, or null. */
    String loggedUser(String cookies) {
        String id = sessionId(cookies);
        Session session = id != null ? sessions.get(id) : null;
        return loggedIn(session) ? session.user : null;
    }

    /** The user unlinks the device: its fingerprint login ends. */
    void unlink(String user) {
        fingerprintKeys.remove(user);
    }

    /** A new session of the user (null: nobody logged in yet), as a login or an account opening's end opens; its id. */
    String open(String user) {
        Session logged = new Session();
        logged.user = user;
        String id = newId();
        sessions.put(id, logged);
        return id;
    }

    /** The digits the positions typed stand for on the pinpad last served to the session these cookies carry ("" without one). */
    String typed(String cookies, String positions) {
        String id = sessionId(cookies);
        Session session = id != null ? sessions.get(id) : null;
        return session == null || session.keypad == null ? "" : typedDigits(positions, session.keypad);
    }

    /** The code of the last signature SMS sent. */
    String lastOtpSent() {
        return lastOtp;
    }

    /** The positions to tap on the last pinpad served to type pin, as a user reading its picture would. */
    String positionsOf(String pin) {
        StringBuilder positions = new StringBuilder();
        for (char digit : pin.toCharArray()) {
            for (int position = 0; position < 10; position++) {
                if (lastKeypad[position] == digit - '0') {
                    positions.append(position);
                }
            }
        }
        return positions.toString();
    }

    private static Answer locked() {
        return error(403, "9002", "Tu usuario está bloqueado. Llama a tu oficina para desbloquearlo.");
    }

    private static Answer wrongUserOrPin() {
        return error(401, "9001", "Usuario o clave incorrectos.");
    }

    static Answer expired() {
        return error(401, "99998", "La sesión ha caducado.");
    }

    static Answer error(int status, String code, String description) {
        return error(status, code, description, null);
    }

    private static Answer error(int status, String code, String description, String cookie) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        error.addProperty("descripcion", description);
        return Answer.json(status, error.toString(), cookie);
    }

    private JsonObject account(String users, String user) {
        JsonObject all = JsonParser.parseString(users).getAsJsonObject().getAsJsonObject("usuarios");
        return all.has(user) ? all.getAsJsonObject(user) : customers.get(user);
    }

    /** The PIN the positions typed stand for: position p (0-9, as the app's pinpad view numbers them) shows keypad[p]. */
    private static String typedDigits(String positions, int[] keypad) {
        StringBuilder digits = new StringBuilder();
        for (char position : positions.toCharArray()) {
            if (position < '0' || position > '9') {
                return "";
            }
            digits.append(keypad[position - '0']);
        }
        return digits.toString();
    }

    private static String sessionId(String cookies) {
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("JSESSIONID")) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private String newId() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private int[] shuffledDigits() {
        int[] digits = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        for (int i = digits.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int swap = digits[i];
            digits[i] = digits[j];
            digits[j] = swap;
        }
        return digits;
    }

    /** Two rows of five digits and, in a sixth column, the delete key. */
    private static byte[] keypadPicture(int[] keypad) throws IOException {
        int cell = 60;
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(6 * cell, 2 * cell, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 6 * cell, 2 * cell);
        g.setColor(java.awt.Color.DARK_GRAY);
        g.setFont(g.getFont().deriveFont(28f));
        for (int position = 0; position < 10; position++) {
            g.drawString(String.valueOf(keypad[position]), (position % 5) * cell + 22, (position / 5) * cell + 40);
        }
        g.drawString("<", 5 * cell + 22, cell + 10);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", png);
        return png.toByteArray();
    }
}
