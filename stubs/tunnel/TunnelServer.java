// Stand-in for the network side of the outside servers the stand-ins play (stubs/bank, stubs/idcheck): a tunnelling
// proxy on this machine that answers the client's HTTP CONNECT, speaks TLS as the host asked for with the stand-in's own
// certificate (made once by the JDK's keytool) and hands the one HTTP request of each tunnel to its stand-in. Tunnels
// sends the stand-in's hosts to it.
package tunnel;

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
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class TunnelServer {
    private static final char[] PASSWORD = "standin".toCharArray();

    /** Answers one request on a tunnel: the host the client connected to (without port), its request line, headers
     *  (keyed in lower case) and body, and the connection to answer on (or to keep, e.g. a WebSocket). */
    public interface Service {
        void answer(String host, String method, URI uri, Map<String, String> headers, byte[] body, InputStream in, OutputStream out)
                throws IOException;
    }

    private final String name;
    private final Path keyStore;
    private final Service service;
    private final SSLContext tls;
    private final ServerSocket tunnel;

    /** Starts the tunnel of the stand-in called name, speaking TLS as hosts (the first is the certificate's CN) with the
     *  key of keyStore, made once under alias. */
    public TunnelServer(String name, Path keyStore, String alias, String[] hosts, Service service) throws Exception {
        this.name = name;
        this.keyStore = keyStore;
        this.service = service;
        tls = tlsContext(keyStore, alias, hosts);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptTunnels, name + " tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    /** Points this process's connections to hosts ending in each suffix at this tunnel, trusting its certificate. */
    public void route(String... suffixes) {
        Tunnels.route(keyStore, PASSWORD, tunnel.getLocalPort(), suffixes);
    }

    public void close() {
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                Thread t = new Thread(() -> openTunnel(client), name + " connect");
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
                service.answer(host, line[0], URI.create(line[1]), headers, body, in, secure.getOutputStream());
            }
        } catch (IOException | RuntimeException e) {
            System.err.println(name + ": " + e);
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

    private static SSLContext tlsContext(Path keyStore, String alias, String[] hosts) throws Exception {
        if (!Files.exists(keyStore)) {
            Files.createDirectories(keyStore.getParent());
            StringBuilder names = new StringBuilder();
            for (String host : hosts) {
                names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
            }
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + hosts[0], "-ext", names.toString(),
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
