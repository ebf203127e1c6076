// Stand-in for the identity-check verification server ({env}.idcheck.example/[client/]dob-api/transaction/*): it keeps
// the transactions the bank opens (user id, DoB token), authorises a device per transaction (auth token), keeps the
// evidences uploaded per type, checks that a document uploaded for checking is an image, and answers the results.
// Every call needs one of its clients' API keys as Bearer token.
package idcheck;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class VerificationServer {
    private static final List<String> DOCUMENTS = List.of("img_doc_front", "img_doc_reverse", "img_passport", "img_eu_residence_certificate");

    /** One verification transaction: whom it is for, its tokens and the evidences received, by type. */
    public static final class Transaction {
        public final String userId;
        public final String tokenDob;
        volatile String tokenAuth;
        final Map<String, List<String>> evidences = new LinkedHashMap<>();

        Transaction(String userId, String tokenDob) {
            this.userId = userId;
            this.tokenDob = tokenDob;
        }

        /** The evidences of that type received (Base64, as sent), oldest first. */
        public synchronized List<String> uploads(String type) {
            return new ArrayList<>(evidences.getOrDefault(type, List.of()));
        }

        /** The types received, in the order they first arrived. */
        public synchronized List<String> types() {
            return new ArrayList<>(evidences.keySet());
        }

        /** The device's auth token once new_device authorised it, or null. */
        public String tokenAuth() {
            return tokenAuth;
        }
    }

    private final JsonObject clients;
    private final Map<String, Transaction> byUser = new ConcurrentHashMap<>();
    private final AtomicInteger unavailable = new AtomicInteger();

    VerificationServer(JsonObject clients) {
        this.clients = clients;
    }

    boolean isClient(String apiKey) {
        return apiKey != null && clients.has(apiKey);
    }

    /** Opens a transaction, as the bank's back office does before the app starts the SDK. */
    public Transaction newTransaction() {
        Transaction transaction = new Transaction(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        byUser.put(transaction.userId, transaction);
        return transaction;
    }

    /** The transaction of that user id, or null. */
    public Transaction transaction(String userId) {
        return byUser.get(userId);
    }

    /** The server is down for the next count requests (HTTP 503). */
    public void unavailable(int count) {
        unavailable.set(count);
    }

    void answer(IdCheckStandIn.Exchange exchange) throws IOException {
        if (unavailable.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            exchange.reply(503, "text/plain", "unavailable");
            return;
        }
        if (!isClient(exchange.bearer())) {
            exchange.reply(401, "application/json", status(-3, "unknown client"));
            return;
        }
        String call = exchange.path.substring(exchange.path.indexOf("dob-api/transaction/") + "dob-api/transaction/".length());
        String[] parts = call.split("/");
        JsonObject answer;
        if (parts[0].equals("new") && exchange.method.equals("POST")) {
            answer = newTransaction(exchange.text());
        } else if (parts[0].equals("new_device") && parts.length == 2 && exchange.method.equals("POST")) {
            answer = newDevice(parts[1]);
        } else if (parts.length == 2 && byUser.get(parts[0]) == null) {
            answer = code(-4, "unknown user id");
        } else if (parts.length == 2 && parts[1].equals("results") && exchange.method.equals("GET")) {
            answer = results(byUser.get(parts[0]));
        } else if (parts.length == 2 && (parts[1].equals("upload") || parts[1].equals("uploadcheckdoc")) && exchange.method.equals("POST")) {
            answer = upload(byUser.get(parts[0]), exchange.query("t"), exchange.text(), parts[1].equals("uploadcheckdoc"));
        } else {
            exchange.reply(405, "application/json", status(-33, "method not allowed"));
            return;
        }
        exchange.reply(200, "application/json", answer.toString());
    }

    private JsonObject newTransaction(String request) {
        Transaction transaction = newTransaction();
        JsonObject response = new JsonObject();
        response.addProperty("userID", transaction.userId);
        response.addProperty("tokenDob", transaction.tokenDob);
        JsonObject answer = code(0, "OK");
        answer.add("response", response);
        return answer;
    }

    private JsonObject newDevice(String tokenDob) {
        for (Transaction transaction : byUser.values()) {
            if (transaction.tokenDob.equals(tokenDob)) {
                transaction.tokenAuth = UUID.randomUUID().toString();
                JsonObject response = new JsonObject();
                response.addProperty("tokenAuth", transaction.tokenAuth);
                JsonObject answer = code(0, "OK");
                answer.add("response", response);
                return answer;
            }
        }
        return code(-3, "wrong token");
    }

    private static JsonObject upload(Transaction transaction, String tokenAuth, String body, boolean check) {
        if (transaction.tokenAuth == null || !transaction.tokenAuth.equals(tokenAuth)) {
            return code(-3, "wrong token");
        }
        JsonObject evidence = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        if (!evidence.has("evidenceType") || !evidence.has("binary") || evidence.get("binary").getAsString().isEmpty()) {
            return code(-2, "wrong input params");
        }
        String type = evidence.get("evidenceType").getAsString();
        String binary = evidence.get("binary").getAsString();
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(binary);
        } catch (IllegalArgumentException e) {
            return code(-2, "binary is not Base64");
        }
        if (check) {
            if (!DOCUMENTS.contains(type)) {
                return code(-13, "forbidden evidence");
            }
            try {
                if (javax.imageio.ImageIO.read(new ByteArrayInputStream(data)) == null) {
                    return code(-16, "bad quality image");
                }
            } catch (IOException e) {
                return code(-16, "bad quality image");
            }
        }
        synchronized (transaction) {
            transaction.evidences.computeIfAbsent(type, t -> new ArrayList<>()).add(binary);
        }
        return code(0, "OK");
    }

    private static JsonObject results(Transaction transaction) {
        JsonObject data = new JsonObject();
        data.addProperty("userID", transaction.userId);
        JsonArray evidences = new JsonArray();
        transaction.types().forEach(evidences::add);
        data.add("evidences", evidences);
        JsonObject response = new JsonObject();
        response.add("transactionData", data);
        JsonObject answer = code(0, "OK");
        answer.add("response", response);
        return answer;
    }

    private static JsonObject code(int code, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("description", description);
        return answer;
    }

    private static String status(int code, String description) {
        return code(code, description).toString();
    }
}
