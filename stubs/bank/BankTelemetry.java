// Part of the bank stand-in (see BankStandIn): the fraud-telemetry SDK's collector and heartbeat servers
// (www.bank.example/revelock/*, as the app's manifest configures the SDK), which can't be reached from here. They
// decipher what the app posts with the key the manifest gives the SDK and keep it; the heartbeat answers, ciphered
// the same way, the countermeasures switched on for the session (end_session: the app logs the user out).
package bank;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class BankTelemetry {
    /** The manifest's com.dortevik.revelocksdklib.CIPHER_KEY. */
    private static final byte[] KEY = "kb-revelock".getBytes(StandardCharsets.UTF_8);

    private final List<String> received = new CopyOnWriteArrayList<>();
    private final Set<String> countermeasures = ConcurrentHashMap.newKeySet();

    /** The answer for a telemetry path, or null when the path is not one of them. */
    BankSessions.Answer answer(String path, byte[] body) {
        if (!path.equals("revelock/collector") && !path.equals("revelock/heartbeat")) {
            return null;
        }
        received.add(new String(xor(body), StandardCharsets.UTF_8));
        StringBuilder commands = new StringBuilder("[");
        if (path.endsWith("heartbeat")) {
            for (String name : List.of("end_session", "mobile_rat_blocker")) {
                commands.append(commands.length() > 1 ? "," : "").append("{\"countermeasure\":\"").append(name)
                        .append("\",\"enabled\":").append(countermeasures.contains(name)).append('}');
            }
        }
        return new BankSessions.Answer(200, "application/octet-stream",
                xor(commands.append(']').toString().getBytes(StandardCharsets.UTF_8)), null);
    }

    /** What the collector (envelopes) and the heartbeat (session headers) received, deciphered, oldest first. */
    List<String> received() {
        return List.copyOf(received);
    }

    void enable(String countermeasure) {
        countermeasures.add(countermeasure);
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
