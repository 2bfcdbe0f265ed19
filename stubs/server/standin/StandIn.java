package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app calls (its API and files hosts, the offerwall's hosts): one HTTPS server on port 443
 * of this checkout's loopback address (target/standin/address) that hands each request to the handler registered for
 * its Host header. The build makes its key (target/standin/server.p12) for the names in stubs/hosts and points the
 * JVM's resolver (target/standin/hosts: those names at that address) and trust store at it.
 */
public final class StandIn {
    /**
     * Kept in the system properties, which all class loaders share: each Robolectric sandbox loads this class anew,
     * and all must route through the one server on port 443.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, HttpHandler> HOSTS = (Map<String, HttpHandler>) System.getProperties()
            .computeIfAbsent("standin.hosts", k -> new ConcurrentHashMap<String, HttpHandler>());

    private StandIn() {
    }

    /** Answers requests for {@code host} with {@code handler}, replacing the one before. */
    public static void route(String host, HttpHandler handler) {
        HOSTS.put(host, handler);
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static void start() throws Exception {
        synchronized (HOSTS) {
            if (!System.getProperties().containsKey("standin.server")) {
                System.getProperties().put("standin.server", create());
            }
        }
    }

    private static HttpsServer create() throws Exception {
        String store = System.getProperty("standin.keystore", "target/standin/server.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        File address = new File("target/standin/address");
        String host = address.exists() ? Files.readString(address.toPath()).trim() : "127.0.0.1";
        HttpsServer s = HttpsServer.create(new InetSocketAddress(host, Integer.getInteger("standin.port", 443)), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", StandIn::dispatch);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        return s;
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        HttpHandler h = HOSTS.get(host);
        try {
            if (h == null) send(ex, 404, "text/plain", "no stand-in for " + host);
            else h.handle(ex);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Reads the request body as UTF-8 text. */
    public static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Sends {@code text} with the given status and content type. */
    public static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    /** Sends a solid-colour PNG picture of w x h pixels, its colour worked out from the path. */
    public static void sendPng(HttpExchange ex, String path, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        ex.getResponseBody().write(png.toByteArray());
    }
}
