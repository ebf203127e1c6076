// Part of the bank stand-in (see BankStandIn): the devices' push registrations. It keeps which push token is registered
// for which user, private (asked in a logged-in session) or public (by the user's id, if any), moves a
// registration when the device's token is renewed, forgets it when the device turns notifications off or the user
// unlinks the device, and keeps the notices each user has read and the app information each device sends.
package bank;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class BankNotifications {
    /** Push token to its registration, "privada:USER" or "publica:USER" ("publica:" without a user). */
    private final Map<String, String> registrations = new ConcurrentHashMap<>();
    private final Map<String, List<String>> read = new ConcurrentHashMap<>();
    private final Map<String, String> appInfo = new ConcurrentHashMap<>();

    /** The answer for a notification path, or null when the path is not one of them. */
    BankSessions.Answer answer(String path, String loggedUser, String body, BankSessions sessions) {
        switch (path) {
            case "bmapi/notificaciones/privadas/alta":
                if (loggedUser == null) {
                    return BankSessions.expired();
                }
                return register(field(body, "tokenPush"), "privada:" + loggedUser);
            case "bmapi/notificaciones/publicas/alta":
                // the bank's public notices reach devices without a customer too
                String user = field(body, "usuario");
                return register(field(body, "tokenPush"), "publica:" + (user != null ? user.toUpperCase() : ""));
            case "bmapi/notificaciones/publicas/baja":
                String token = field(body, "tokenPush");
                if (token == null || registrations.remove(token) == null) {
                    return BankSessions.error(400, "9103", "Las notificaciones de este dispositivo no estaban activadas.");
                }
                return ok();
            case "bmapi/notificaciones/token":
                String old = field(body, "tokenPushViejo");
                String registration = old != null ? registrations.remove(old) : null;
                if (registration == null) {
                    return BankSessions.error(400, "9103", "Las notificaciones de este dispositivo no estaban activadas.");
                }
                return register(field(body, "tokenPush"), registration);
            case "bmapi/avisos/leido":
                String notice = field(body, "identificadorAviso");
                read.computeIfAbsent(String.valueOf(field(body, "usuario")), u -> new CopyOnWriteArrayList<>()).add(notice);
                return ok();
            case "bmapi/usuario/desvincular":
                String unlinked = field(body, "usuario");
                if (unlinked == null) {
                    return BankSessions.error(400, "9101", "Falta el usuario del dispositivo.");
                }
                registrations.values().removeIf(r -> r.endsWith(":" + unlinked.toUpperCase()));
                sessions.unlink(unlinked.toUpperCase());
                return ok();
            case "bmapi/app/info":
                appInfo.put(String.valueOf(field(body, "usuario")), body);
                return ok();
            default:
                return null;
        }
    }

    /** "privada:USER", "publica:USER", or null when the token is not registered. */
    String registration(String token) {
        return registrations.get(token);
    }

    /** The notices the user has read, oldest first. */
    List<String> read(String user) {
        return read.getOrDefault(user, List.of());
    }

    private BankSessions.Answer register(String token, String registration) {
        if (token == null || token.isEmpty()) {
            return BankSessions.error(400, "9102", "Falta el token de notificaciones del dispositivo.");
        }
        registrations.put(token, registration);
        return ok();
    }

    private static BankSessions.Answer ok() {
        return BankSessions.Answer.json(200, "{}", null);
    }

    private static String field(String body, String name) {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}
