// Stand-in for the FOS app's server (test stub, not the real backend): HTTP plumbing.
package fosstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the FOS app's server (the real backend cannot be had here): HTTP plumbing on
 * 127.0.0.1 over {@link Store}. Answers every address of ApiUrls under /fos/ and serves a
 * placeholder image (or an uploaded selfie) under /img/.
 */
public final class FosServer {

    // Kept in the system properties so that one server serves the whole JVM, even when this
    // class is loaded again by another class loader (Robolectric sandboxes).
    private static final String URL_KEY = "fosstub.url", RESET_KEY = "fosstub.reset", HOLD_KEY = "fosstub.hold", FAIL_KEY = "fosstub.fail";
    static final String VERSION_KEY = "fosstub.version", FORCE_KEY = "fosstub.forceUpdate", OTP_KEY = "fosstub.otp";
    private static final byte[] PLACEHOLDER = png(48, 0x9E9E9E);

    private FosServer() {
    }

    /** Starts the server once per JVM (port 0 = any free port) and returns its base URL. */
    public static synchronized String start(int port) {
        String running = System.getProperty(URL_KEY);
        if (running != null) {
            return running;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            Store store = new Store(host + "/img/");
            server.createContext("/", x -> serve(store, x));
            server.start();
            System.getProperties().put(RESET_KEY, (Runnable) store::reset);
            System.setProperty(URL_KEY, host + "/fos/");
            System.out.println("[fosstub] listening on " + host + "/fos/");
            return host + "/fos/";
        } catch (Exception e) {
            throw new IllegalStateException("fosstub: cannot start on port " + port, e);
        }
    }

    /** Reloads the seed state of the running server (and opens a held address); does nothing when none runs. */
    public static void reset() {
        System.getProperties().remove(FAIL_KEY);
        Object hold = System.getProperties().remove(HOLD_KEY);
        if (hold instanceof Map.Entry) {
            ((CountDownLatch) ((Map.Entry<?, ?>) hold).getValue()).countDown();
        }
        Object reset = System.getProperties().get(RESET_KEY);
        if (reset instanceof Runnable) {
            ((Runnable) reset).run();
        }
    }

    /** Makes AppVersion answer this version and force-update flag ("1" forced) until the next reset. */
    public static void setAppVersion(String version, String isForceUpdate) {
        System.setProperty(VERSION_KEY, version);
        System.setProperty(FORCE_KEY, isForceUpdate);
    }

    /** Holds the answers to that address (e.g. "GetProductByCat") until the gate returned opens, or the next reset. */
    public static CountDownLatch hold(String name) {
        CountDownLatch gate = new CountDownLatch(1);
        System.getProperties().put(HOLD_KEY, Map.entry("/fos/" + name, gate));
        return gate;
    }

    /** Makes the next request to that address (e.g. "GetVisitDetail") fail with HTTP 500, as a failing server would. */
    public static void failNext(String name) {
        System.setProperty(FAIL_KEY, "/fos/" + name);
    }

    /** The OTP last sent by the stand-in's SMS (also printed to stdout), or null. */
    public static String lastOtp() {
        return System.getProperty(OTP_KEY);
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    private static void serve(Store store, HttpExchange x) {
        try {
            String path = x.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] photo = store.photo(path.substring(5));
                send(x, 200, photo != null ? "image/jpeg" : "image/png", photo != null ? photo : PLACEHOLDER);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parse(x.getRequestURI().getRawQuery(), params);
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    params.put(key, json.optString(key));
                }
            } else {
                parse(body, params);
            }
            Object hold = System.getProperties().get(HOLD_KEY);
            if (hold instanceof Map.Entry && path.equals(((Map.Entry<?, ?>) hold).getKey())) {
                ((CountDownLatch) ((Map.Entry<?, ?>) hold).getValue()).await(30, TimeUnit.SECONDS);
            }
            if (System.getProperties().remove(FAIL_KEY, path)) {
                System.out.println("[fosstub] " + x.getRequestMethod() + " " + path + " " + brief(params) + " -> 500 (failNext)");
                send(x, 500, "text/plain", "Server failure".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer = path.startsWith("/fos/") ? store.answer(path.substring(5), params) : null;
            System.out.println("[fosstub] " + x.getRequestMethod() + " " + path + " " + brief(params) + " -> "
                    + (answer == null ? "404" : answer.opt("StatusCode")));
            if (answer == null) {
                send(x, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(x, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // the client is gone
            }
        } finally {
            x.close();
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static String brief(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("{");
        params.forEach((k, v) -> sb.append(sb.length() > 1 ? ", " : "").append(k).append('=')
                .append(k.contains("password") ? "***" : v.length() > 40 ? v.substring(0, 12) + "...(" + v.length() + " chars)" : v));
        return sb.append('}').toString();
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws Exception {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
    }

    /** A solid square PNG of the given size and RGB colour. */
    static byte[] png(int size, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < size; y++) {
                    z.write(0);
                    for (int i = 0; i < size; i++) {
                        z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
