package cookies;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bm.android.models.CookiePersistente;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * CookieStore persistente: guarda cada cookie (serializada con {@link CookiePersistente}) en unas
 * SharedPreferences, de modo que la sesión y las cookies de configuración sobreviven al cierre de la app.
 */
public class AppCookieStore implements CookieStore {

    private static final String PREFS_NAME = "AppCookies";
    private static final String SEPARATOR = "|";

    private final CookieStore memory = new CookieManager().getCookieStore();
    private final SharedPreferences prefs;

    public AppCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            HttpCookie cookie = decode(String.valueOf(entry.getValue()));
            String key = entry.getKey();
            if (cookie == null || cookie.hasExpired()) {
                prefs.edit().remove(key).apply();
            } else {
                memory.add(URI.create(key.substring(0, key.indexOf(SEPARATOR))), cookie);
            }
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        memory.add(uri, cookie);
        String key = keyOf(uri, cookie);
        if (cookie.hasExpired()) {
            prefs.edit().remove(key).apply();
        } else if (!cookie.getDiscard()) {
            prefs.edit().putString(key, encode(cookie)).apply();
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return memory.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return memory.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return memory.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        prefs.edit().remove(keyOf(uri, cookie)).apply();
        return memory.remove(uri, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        prefs.edit().clear().apply();
        return memory.removeAll();
    }

    private static String keyOf(URI uri, HttpCookie cookie) {
        String host = cookie.getDomain() != null ? cookie.getDomain() : uri.getHost();
        return "https://" + host.replaceFirst("^\\.", "") + SEPARATOR + cookie.getName() + SEPARATOR + cookie.getPath();
    }

    private static String encode(HttpCookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new CookiePersistente(cookie));
        } catch (IOException e) {
            return null;
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static HttpCookie decode(String data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)))) {
            return ((CookiePersistente) in.readObject()).getCookie();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
