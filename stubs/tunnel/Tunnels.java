// Stand-in for name resolution of the outside servers' hosts (as a hosts file would): each stand-in on this machine
// routes the host names it speaks for to its tunnelling proxy, and this process trusts the certificates of all of them.
// One ProxySelector and one default HTTPS socket factory for every stand-in, so they can run in the same test.
package tunnel;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class Tunnels {
    /** Host suffix (e.g. "bank.example") to the proxy of the stand-in that serves it. */
    private static final Map<String, Proxy> ROUTES = new ConcurrentHashMap<>();
    /** Host suffix to the certificate its stand-in speaks TLS with. */
    private static final Map<String, Certificate> TRUSTED = new ConcurrentHashMap<>();

    private Tunnels() {
    }

    /** Sends this process's connections to hosts ending in each suffix through the proxy on port, trusting the
     *  certificate of keyStore (PKCS12) besides those of the other routes. */
    public static synchronized void route(Path keyStore, char[] password, int port, String... suffixes) {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStore)) {
                store.load(in, password);
            }
            Certificate certificate = store.getCertificate(store.aliases().nextElement());
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            for (String suffix : suffixes) {
                ROUTES.put(suffix, proxy);
                TRUSTED.put(suffix, certificate);
            }
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            for (Map.Entry<String, Certificate> entry : TRUSTED.entrySet()) {
                trust.setCertificateEntry(entry.getKey(), entry.getValue());
            }
            TrustManagerFactory managers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            managers.init(trust);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, managers.getTrustManagers(), null);
            ProxySelector.setDefault(SELECTOR);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException("cannot route " + String.join(",", suffixes), e);
        }
    }

    /** The proxy that carries connections to host, or Proxy.NO_PROXY when no stand-in serves it. */
    public static Proxy proxyFor(String host) {
        if (host != null) {
            for (Map.Entry<String, Proxy> route : ROUTES.entrySet()) {
                if (host.endsWith(route.getKey())) {
                    return route.getValue();
                }
            }
        }
        return Proxy.NO_PROXY;
    }

    private static final ProxySelector SELECTOR = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            return Collections.singletonList(proxyFor(uri.getHost()));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    };
}
