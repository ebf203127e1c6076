// Part of the bank stand-in (see BankStandIn): the account-opening (onboarding) server, bmapi/onboarding/v1/*. It keeps
// each process (id, applicant, phone, Situacion/Paso) and answers each call from it: a new process (refused to a
// customer already in data/bmapi/login.json, who is sent to ask for online banking keys) sends a four-digit code by
// "SMS" to the applicant's phone (resent, or sent to a new phone on a change), and the right code moves the process on;
// the process lookup answers its state; while the identity check is a process's next step, the bank opens its
// transaction on the identity-check server (stubs/idcheck, the SDK's new-transaction API), whose id and token the new
// process's answer and the lookup carry; the product's page and PDF, and the pre-contract documents of the product a
// process is for, come from data/onboarding/productos.json (each PDF made for the product or the applicant); once the
// bank has the customer ready for a first access (Paso 400), the key the applicant chooses is signed with a six-digit
// SMS code typed on a pinpad (the sessions' one), and the signed key makes the applicant a customer (the key as PIN, a
// profile from the process, a customer number of its own) and opens the new customer's session. Processes the bank
// already has at the start come from data/onboarding/procesos.json.
// The economic activity's three lists (employment situations with their professions, the CNAE tree with its risk
// activities, the risk activities) come from data/onboarding/actividad-economica.json; an applicant's answers are
// checked against them and kept (Paso 002).
package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class BankOnboarding {
    private static final String API = "bmapi/onboarding/v1/";
    private static final String PRODUCT = "CUENTA-ONLINE";
    /** The applicant's data the identity check read from the document (OCR), as the lookup gives and the app corrects. */
    private static final java.util.List<String> OCR = java.util.List.of("nombre", "apellido1", "apellido2", "fechaNacimiento", "sexo",
            "paisNacimiento", "poblacionNacimiento", "municipio", "calle", "portal", "piso", "letra", "codigoPostal");
    private static final java.util.List<String> OCR_STEPS = java.util.List.of("003", "100", "113");
    /** The applicant's economic activity, as the app gives it and the process keeps it. */
    private static final java.util.List<String> ACTIVITY = java.util.List.of("situacionLaboral", "profesion", "actividadEconomicaEmpresa",
            "empresa", "tieneIngresos", "prp", "residenciaEEUU", "finalidadDomestica", "actividadRiesgo");
    /** The steps the identity check comes next at (new, phone confirmed, economic activity given, identity check failed). */
    private static final List<String> DOB_STEPS = List.of("000", "001", "002", "112");
    /** The identity provider's verification API (the SDK's, as the app's PRO configuration reaches it), where the bank opens
     *  each process's identity-check transaction with its client's key. */
    private static final String VERIFICATION = "https://pro.idcheck.example/kutxabank/dob-api/transaction/new";
    private static final String CLIENT_KEY = "token-api-documentos";

    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(2001);
    private final AtomicInteger customers = new AtomicInteger(900001);
    /** Process id to its state: situacion, paso, dni, nombre, telefono, and the codes sent. */
    private final Map<String, JsonObject> processes = new ConcurrentHashMap<>();
    private volatile String lastSms;

    /** The kinds of income document an applicant may give (data/onboarding/tipos-documentos.json). */
    private final String documentTypes;
    /** The economic activity's lists by name: cnae1 (CNAE tree), cnae2 (risk activities), cnae3 (employment situations). */
    private final JsonObject lists;
    /** The products the bank opens, by code: name, page body, the pages of its terms and its pre-contract documents (data/onboarding/productos.json). */
    private final JsonObject products;

    BankOnboarding(String known, String documentTypes, String activityLists, String products) {
        this.documentTypes = documentTypes;
        this.lists = JsonParser.parseString(activityLists).getAsJsonObject();
        this.products = JsonParser.parseString(products).getAsJsonObject().getAsJsonObject("productos");
        if (known != null) {
            JsonParser.parseString(known).getAsJsonObject().getAsJsonObject("procesos")
                    .entrySet().forEach(e -> processes.put(e.getKey(), e.getValue().getAsJsonObject()));
        }
    }

    /** The answer for an onboarding path, or null when the path is not one of them. */
    BankSessions.Answer answer(String path, String cookies, String body, BankSessions sessions, String users) throws java.io.IOException {
        if (!path.startsWith(API)) {
            return null;
        }
        String call = path.substring(API.length());
        if (call.startsWith("productos/")) {   // info/{code} or pdf/{code}.pdf
            String code = call.substring(call.lastIndexOf('/') + 1).replaceFirst("\\.pdf$", "");
            JsonObject product = products.has(code) ? products.getAsJsonObject(code) : null;
            if (product == null) {
                return BankSessions.error(404, "70090", "No existe el producto.");
            }
            if (call.startsWith("productos/pdf/")) {
                return new BankSessions.Answer(200, "application/pdf", pdf(field(product, "nombre") + " " + code, product), null);
            }
            JsonObject info = new JsonObject();
            info.addProperty("imagendetalle", "https://www.bank.example/img/" + code + ".png");
            info.addProperty("cuerpo", field(product, "cuerpo") + "<p><a href=\"https://www.bank.example/" + API
                    + "productos/pdf/" + code + ".pdf?docName=" + code + ".pdf\">Información precontractual</a></p>");
            return BankSessions.Answer.json(200, info.toString(), null);
        }
        if (call.startsWith("firma/firmar/")) {   // the e-signature provider's page: the signer signs (OK) or rejects (KO)
            String[] sign = call.split("/");
            JsonObject signed = sign.length == 4 ? processes.get(sign[2]) : null;
            if (signed == null || !"210".equals(field(signed, "paso"))) {
                return BankSessions.error(404, "70080", "No hay ninguna firma en curso.");
            }
            signed.addProperty("paso", "OK".equals(sign[3]) ? "211" : "213");
            String back = "https://www.bank.example/" + API + "firma/retorno/" + sign[2];   // then back to the app
            String page = "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + back + "\"></head><body>Firma registrada</body></html>";
            return new BankSessions.Answer(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
        }
        if (call.equals("firma/teclado")) {
            return sessions.answer("bmapi/pinpad", cookies, "", null);
        }
        if (call.startsWith("listas/") && lists.has(call.substring(7))) {
            return BankSessions.Answer.json(200, lists.get(call.substring(7)).toString(), null);
        }
        JsonObject asked = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        if (call.equals("proceso/nuevo")) {
            return newProcess(asked, JsonParser.parseString(users).getAsJsonObject().getAsJsonObject("usuarios"));
        }
        if (call.equals("clave/firmar")) {
            return sign(asked.getAsJsonObject("firma"), cookies, sessions);
        }
        String id = field(asked, "idProcess");
        JsonObject process = call.equals("clave/teclado") ? signing() : id == null ? null : processes.get(id);
        if (process == null) {
            return BankSessions.error(404, "70000", "No existe el proceso de alta.");
        }
        switch (call) {
            case "proceso/consultar":
                JsonObject state = state(process);
                verification(process, state);
                return BankSessions.Answer.json(200, state.toString(), null);
            case "otp/reenviar":
                sms(process, "otp", 4);
                return ok();
            case "proceso/telefono":
                process.addProperty("telefono", field(asked, "telefono"));
                sms(process, "otp", 4);
                return ok();
            case "proceso/actividad-economica":
                if (!"001".equals(field(process, "paso"))) {
                    return BankSessions.error(400, "70014", "El proceso no está pendiente de la actividad económica.");
                }
                if (!activityGiven(asked)) {
                    return BankSessions.error(400, "70015", "Faltan datos obligatorios de la actividad económica.");
                }
                ACTIVITY.forEach(name -> process.add(name, asked.get(name)));
                process.addProperty("paso", "002");
                return ok();
            case "proceso/datos-ocr":
                if (!OCR_STEPS.contains(field(process, "paso"))) {
                    return BankSessions.error(400, "70030", "El proceso no está pendiente de confirmar los datos.");
                }
                OCR.forEach(name -> process.add(name, asked.get(name)));
                process.addProperty("paso", "101");
                return ok();
            case "proceso/gdpr":
                if (!"101".equals(field(process, "paso"))) {
                    return BankSessions.error(400, "70040", "El proceso no está pendiente de los permisos.");
                }
                process.add("accionesComerciales", asked.get("accionesComerciales"));
                process.add("fuentesExternas", asked.get("fuentesExternas"));
                process.addProperty("paso", "102");
                return ok();
            case "proceso/accion":
                if (!"REANUDAR".equals(field(asked, "accion")) || !List.of("213", "214").contains(field(process, "paso"))) {
                    return BankSessions.error(400, "70050", "El proceso no tiene una firma que reanudar.");
                }
                process.addProperty("paso", "210");   // the contracts go back to be signed
                return ok();
            case "documentos/precontractuales":
                if (!"210".equals(field(process, "paso"))) {
                    return BankSessions.error(400, "70060", "Los documentos del proceso aún no están preparados.");
                }
                return BankSessions.Answer.json(200, product(process).get("documentos").toString(), null);
            case "documentos/pdf":
                List<String> documents = names(process);
                int index = String.valueOf(field(asked, "indice")).matches("\\d{1,3}") ? Integer.parseInt(field(asked, "indice")) : -1;
                if (!"210".equals(field(process, "paso")) || index < 0 || index >= documents.size()) {
                    return BankSessions.error(404, "70061", "No existe el documento pedido.");
                }
                String pdf = Base64.getEncoder().encodeToString(pdf(documents.get(index) + " para "
                        + field(process, "nombre") + " (" + field(process, "dni") + ")", product(process)));
                return new BankSessions.Answer(200, "text/plain; charset=utf-8", pdf.getBytes(StandardCharsets.US_ASCII), null);
            case "firma/pagina":
                if (!"210".equals(field(process, "paso"))) {
                    return BankSessions.error(400, "70060", "Los documentos del proceso aún no están preparados.");
                }
                String back = "https://www.bank.example/" + API + "firma/firmar/" + field(asked, "idProcess") + "/";
                String page = "<html><body><h1>Firma de contratos</h1><p>" + String.join(", ", names(process)) + "</p><a id=\"firmar\" href=\"" + back + "OK\">Firmar</a> "
                        + "<a id=\"rechazar\" href=\"" + back + "KO\">Rechazar</a></body></html>";
                return new BankSessions.Answer(200, "text/plain; charset=utf-8",
                        Base64.getEncoder().encodeToString(page.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.US_ASCII), null);
            case "documentos/tipos":
                return BankSessions.Answer.json(200, documentTypes, null);
            case "documentos/aportar":
                JsonArray given = asked.has("listaDocumentos") ? asked.getAsJsonArray("listaDocumentos") : new JsonArray();
                boolean email = false;
                boolean received = !given.isEmpty();
                for (JsonElement each : given) {   // each document: uploaded to the process, or promised by email
                    boolean byEmail = each.getAsJsonObject().get("email").getAsBoolean();
                    email |= byEmail;
                    received &= byEmail || String.valueOf(field(each.getAsJsonObject(), "tipoDoc")).equals(field(process, "documentoSubido"));
                }
                if (!List.of("102", "122").contains(field(process, "paso")) || !received) {
                    return BankSessions.error(400, "70070", "No se ha recibido el documento.");
                }
                process.addProperty("paso", email ? "103" : "104");
                return ok();
            case "otp/validar":
                if (!"000".equals(field(process, "paso")) || !field(process, "otp").equals(field(asked, "otp"))) {
                    return BankSessions.error(400, "70010", "El código introducido no es correcto.");
                }
                process.addProperty("paso", "001");
                return ok();
            case "clave/establecer":
                if (!"400".equals(field(process, "paso"))) {
                    return BankSessions.error(400, "70020", "El proceso no está pendiente del primer acceso.");
                }
                process.addProperty("clave", field(asked, "nuevaClave"));
                process.addProperty("tokenFirma", Long.toHexString(random.nextLong()));
                process.addProperty("control", String.format("%02d", random.nextInt(100)));
                sms(process, "codigoFirma", 6);
                JsonObject firma = new JsonObject();
                firma.addProperty("tokenFirma", field(process, "tokenFirma"));
                firma.addProperty("telefono", field(process, "telefono"));
                firma.addProperty("otp", field(process, "control"));
                firma.addProperty("callback", 1);
                JsonObject answer = new JsonObject();
                answer.add("firma", firma);
                return BankSessions.Answer.json(200, answer.toString(), null);
            case "clave/teclado":
                sms(process, "codigoFirma", 6);
                return ok();
            default:
                return BankSessions.error(404, "404", path);
        }
    }

    /** Sets a process's state (creating it for dni when new), as the bank's back office moves it on. */
    void step(String id, String situacion, String paso, String dni) {
        JsonObject process = processes.computeIfAbsent(id, k -> new JsonObject());
        process.addProperty("situacion", situacion);
        process.addProperty("paso", paso);
        if (dni != null) {
            process.addProperty("dni", dni);
            process.addProperty("telefono", "600000000");
            process.addProperty("tokenProcess", Long.toHexString(random.nextLong()));
        }
    }

    /**
     * The identity provider's document service (api/v1/procesos/{id}/...): with the app's key as Bearer, the process's
     * token pairs the app for an upload token, with which the document (a base64 PDF) is uploaded to the process.
     */
    BankSessions.Answer documentService(String method, String path, java.util.Map<String, String> query, String bearer, String body) {
        String[] parts = path.split("/");   // api v1 procesos {id} emparejar|documentos
        JsonObject process = parts.length == 5 ? processes.get(parts[3]) : null;
        if (!("Bearer " + CLIENT_KEY).equals(bearer) || process == null) {
            return BankSessions.error(401, "401", "No autorizado");
        }
        if (parts[4].equals("emparejar") && method.equals("GET") && String.valueOf(query.get("token")).equals(field(process, "tokenProcess"))) {
            process.addProperty("tokenAuth", Long.toHexString(random.nextLong()));
            JsonObject token = new JsonObject();
            token.addProperty("tokenAuth", field(process, "tokenAuth"));
            JsonObject answer = new JsonObject();
            answer.add("response", token);
            return BankSessions.Answer.json(200, answer.toString(), null);
        }
        if (parts[4].equals("documentos") && method.equals("POST") && String.valueOf(query.get("token")).equals(field(process, "tokenAuth"))) {
            JsonObject document = JsonParser.parseString(body).getAsJsonObject();
            byte[] data = Base64.getMimeDecoder().decode(field(document, "data"));
            boolean pdf = "pdf".equals(field(document, "format")) && new String(data, 0, Math.min(4, data.length), StandardCharsets.ISO_8859_1).equals("%PDF");
            if (pdf) {
                process.addProperty("documentoSubido", field(document, "type"));
                process.addProperty("documentoBytes", data.length);
            }
            return BankSessions.Answer.json(200, "{\"code\":\"" + (pdf ? "0" : "1") + "\"}", null);
        }
        return BankSessions.error(401, "401", "Token no válido");
    }

    /** A field of the process as the bank keeps it, or null. */
    String field(String id, String name) {
        JsonObject process = processes.get(id);
        return process == null ? null : field(process, name);
    }

    /** "situacion/paso" of the process, or null. */
    String step(String id) {
        JsonObject process = processes.get(id);
        return process == null ? null : field(process, "situacion") + "/" + field(process, "paso");
    }

    String lastSms() {
        return lastSms;
    }

    private BankSessions.Answer newProcess(JsonObject asked, JsonObject customers) {
        String dni = String.valueOf(field(asked, "dni")).toUpperCase();
        if (processes.values().stream().anyMatch(p -> dni.equals(field(p, "dni")) && "0".equals(field(p, "situacion")))) {
            return BankSessions.error(400, "79001", "Ya existe un proceso de alta en curso con estos datos.");
        }
        if (customers.has(dni)) {
            return BankSessions.error(400, "9103", "Ya eres cliente del banco: pide tus claves de banca online (ver condiciones).");
        }
        String id = "P-" + ids.getAndIncrement();
        JsonObject process = new JsonObject();
        process.addProperty("situacion", "0");
        process.addProperty("paso", "000");
        process.addProperty("dni", dni);
        process.addProperty("nombre", field(asked, "nombre"));
        process.addProperty("telefono", field(asked, "telefono"));
        process.addProperty("idioma", field(asked, "idioma"));
        processes.put(id, process);
        sms(process, "otp", 4);
        JsonObject answer = new JsonObject();
        answer.addProperty("idProcess", id);
        process.addProperty("codigoProducto", PRODUCT);
        answer.addProperty("codigoProducto", PRODUCT);
        process.addProperty("tokenProcess", Long.toHexString(random.nextLong()));
        answer.addProperty("tokenProcess", field(process, "tokenProcess"));
        verification(process, answer);
        return BankSessions.Answer.json(200, answer.toString(), null);
    }

    /** Whether the answers name a known employment situation and, for one who works, one of its professions and an activity of the company (a CNAE leaf). */
    private boolean activityGiven(JsonObject asked) {
        JsonObject situation = find(lists.getAsJsonArray("cnae3"), field(asked, "situacionLaboral"));
        if (situation == null || situation.getAsJsonArray("hijos").isEmpty()) {
            return situation != null;
        }
        return find(situation.getAsJsonArray("hijos"), field(asked, "profesion")) != null
                && isLeaf(lists.getAsJsonArray("cnae1"), field(asked, "actividadEconomicaEmpresa"));
    }

    /** The entry of the list with that code, or null. */
    private static JsonObject find(JsonArray list, String code) {
        for (com.google.gson.JsonElement entry : list) {
            if (entry.getAsJsonObject().get("codigo").getAsString().equals(code)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the code is an activity of the tree with no activities under it. */
    private static boolean isLeaf(JsonArray tree, String code) {
        for (com.google.gson.JsonElement entry : tree) {
            JsonArray children = entry.getAsJsonObject().getAsJsonArray("hijos");
            if (children.isEmpty() ? entry.getAsJsonObject().get("codigo").getAsString().equals(code) : isLeaf(children, code)) {
                return true;
            }
        }
        return false;
    }

    /** The key is signed with the SMS code typed on the session's pinpad: the customer's first session opens. */
    private BankSessions.Answer sign(JsonObject firma, String cookies, BankSessions sessions) {
        JsonObject process = firma == null ? null : processes.values().stream()
                .filter(p -> field(firma, "token") != null && field(firma, "token").equals(field(p, "tokenFirma"))).findFirst().orElse(null);
        if (process == null) {
            return BankSessions.error(401, "M0041", "La firma ha caducado. Vuelve a iniciar la operación.");
        }
        if (!sessions.typed(cookies, String.valueOf(field(firma, "valor"))).equals(field(process, "codigoFirma"))) {
            return BankSessions.error(400, "M0038", "La clave de firma no es correcta.");
        }
        process.addProperty("paso", "401");
        process.remove("tokenFirma");
        sessions.register(field(process, "dni"), customer(process));
        return new BankSessions.Answer(200, "application/json; charset=utf-8", new byte[0], sessions.open(field(process, "dni")));
    }

    /** The customer the signed key makes, as login.json keeps a user: the key as PIN, a profile from the process and a customer number of its own. */
    private JsonObject customer(JsonObject process) {
        process.addProperty("numeroCliente", String.format("%010d", customers.getAndIncrement()));
        JsonObject profile = new JsonObject();
        for (String name : new String[] {"numeroCliente", "nombre", "apellido1", "apellido2"}) {
            profile.addProperty(name, field(process, name));
        }
        profile.addProperty("particular", true);
        JsonObject customer = new JsonObject();
        customer.addProperty("pin", field(process, "clave"));
        customer.add("perfil", profile);
        return customer;
    }

    /** The product the process is for (new processes are for the bank's online account). */
    private JsonObject product(JsonObject process) {
        return products.getAsJsonObject(process.has("codigoProducto") ? field(process, "codigoProducto") : PRODUCT);
    }

    /** The names of the pre-contract documents of the process's product. */
    private List<String> names(JsonObject process) {
        List<String> names = new java.util.ArrayList<>();
        product(process).getAsJsonArray("documentos").forEach(name -> names.add(name.getAsString()));
        return names;
    }

    /** A PDF of the product's terms: a first page with the title, then a page for each of the product's "paginas". */
    private static byte[] pdf(String title, JsonObject product) {
        List<String> terms = new java.util.ArrayList<>(List.of(title));
        product.getAsJsonArray("paginas").forEach(page -> terms.add(page.getAsString()));
        String[] pages = terms.toArray(new String[0]);
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new java.util.ArrayList<>();
        StringBuilder kids = new StringBuilder();
        int objects = 3 + 2 * pages.length;
        for (int i = 0; i < pages.length; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        String[] bodies = new String[objects];
        bodies[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        bodies[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.length + " >>";
        bodies[2] = "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>";
        for (int i = 0; i < pages.length; i++) {
            String text = "BT /F1 12 Tf 50 780 Td (" + pages[i] + ") Tj ET";
            bodies[3 + 2 * i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>";
            bodies[4 + 2 * i] = "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream";
        }
        for (int i = 0; i < objects; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(bodies[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects + 1).append("\n0000000000 65535 f \n");
        offsets.forEach(offset -> pdf.append(String.format("%010d 00000 n \n", offset)));
        pdf.append("trailer\n<< /Size ").append(objects + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Adds the process's identity-check transaction (idDob, tokenDob) to the answer. While the identity check is the
     * process's next step, the bank opens it once on the verification server (new transaction, as its clients call it),
     * when an identity-check server is reachable from here.
     */
    private static void verification(JsonObject process, JsonObject answer) {
        if (!process.has("idDob") && DOB_STEPS.contains(field(process, "paso"))
                && tunnel.Tunnels.proxyFor(java.net.URI.create(VERIFICATION).getHost()) != java.net.Proxy.NO_PROXY) {
            JsonObject request = new JsonObject();
            request.addProperty("docID", field(process, "dni"));
            request.addProperty("name", field(process, "nombre"));
            request.addProperty("mobilePhone", field(process, "telefono"));
            try {
                java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(VERIFICATION).openConnection();
                post.setConnectTimeout(5000);
                post.setReadTimeout(5000);
                post.setDoOutput(true);
                post.setRequestProperty("Content-Type", "application/json");
                post.setRequestProperty("Authorization", "Bearer " + CLIENT_KEY);
                post.getOutputStream().write(request.toString().getBytes(StandardCharsets.UTF_8));
                JsonObject opened = JsonParser.parseString(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (opened.get("code").getAsInt() == 0) {
                    process.addProperty("idDob", field(opened.getAsJsonObject("response"), "userID"));
                    process.addProperty("tokenDob", field(opened.getAsJsonObject("response"), "tokenDob"));
                }
            } catch (java.io.IOException | RuntimeException e) {
                System.err.println("bank stand-in: no identity-check transaction: " + e);
            }
        }
        answer.addProperty("idDob", field(process, "idDob"));
        answer.addProperty("tokenDob", field(process, "tokenDob"));
    }

    /** The process whose key is waiting for its signature. */
    private JsonObject signing() {
        return processes.values().stream().filter(p -> p.has("tokenFirma")).findFirst().orElse(null);
    }

    private void sms(JsonObject process, String name, int digits) {
        String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        process.addProperty(name, code);
        lastSms = code;
        System.err.println("bank stand-in: SMS to " + field(process, "telefono") + ": " + code);
    }

    private static JsonObject state(JsonObject process) {
        JsonObject state = new JsonObject();
        for (String name : new String[] {"situacion", "paso", "idioma"}) {
            state.addProperty(name, field(process, name));
        }
        JsonObject data = new JsonObject();
        data.addProperty("dni", field(process, "dni"));
        OCR.forEach(name -> data.addProperty(name, field(process, name)));
        for (String name : new String[] {"accionesComerciales", "fuentesExternas"}) {
            data.addProperty(name, process.has(name) && process.get(name).getAsBoolean());
        }
        state.add("datosProceso", data);
        return state;
    }

    private static BankSessions.Answer ok() {
        return BankSessions.Answer.json(200, "{}", null);
    }

    private static String field(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}
