// Stand-in for the Traceback server (tests and the example only): a loopback HTTP server that serves the settings,
// serves stored values encrypted for DeviceUtils.decryptValue, and keeps the signed events HttpHelper.post sends.
package com.dralatec.tracebackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Endpoints (under {@link #url()}): {@code /settings} (GET or signed POST) answers the settings JSON;
 * {@code /events} takes a signed POST (gzip when Content-Encoding says so) and keeps it; any other GET is a value
 * query: the first path or query token that is a {@link #put} key is answered as
 * {@code {"value": Base64 ciphertext, "iv": Base64 iv, "mac": Base64 mac}} (404 for an unknown key).
 * A signed body is a JSON object whose last member is the hex HMAC-SHA256 (keyed with the secret) of the body
 * without that member.
 */
public final class TracebackServer {
    private final String secret;
    private final String sharedKey;
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final AtomicInteger gzipped = new AtomicInteger();
    private volatile String settings = "{}";
    private HttpServer server;
    private int port;

    /** @param secret LogConfig's secret (request signatures); @param sharedKey ValueFetcher's key (values) */
    public TracebackServer(String secret, String sharedKey) {
        this.secret = secret;
        this.sharedKey = sharedKey;
    }

    /** Starts on an ephemeral loopback port the first time, on the same port afterwards; returns the port. */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void setSettings(String json) {
        settings = json;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** The events received so far, in arrival order. */
    public List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** How many request bodies came gzipped. */
    public int gzipped() {
        return gzipped.get();
    }

    /** Waits until at least {@code count} events arrived or the timeout passed; returns the events. */
    public List<JSONObject> awaitEvents(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (events) {
            while (events.size() < count && System.currentTimeMillis() < end) {
                events.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return new ArrayList<>(events);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 404;
        String answer = "";
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            JSONObject body = post ? readSigned(exchange) : null;
            if (post && body == null) {
                code = 401;
            } else if (path.equals("/settings")) {
                code = 200;
                answer = settings;
            } else if (path.equals("/events") && post) {
                synchronized (events) {
                    events.add(body);
                    events.notifyAll();
                }
                code = 200;
                answer = "{}";
            } else if (!post) {
                String value = findValue(URLDecoder.decode(exchange.getRequestURI().getRawPath() + "?"
                        + exchange.getRequestURI().getRawQuery(), "UTF-8"));
                if (value != null) {
                    code = 200;
                    answer = encrypt(value).toString();
                }
            }
        } catch (Exception e) {
            code = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The body as JSON when its signature (its last member) checks, else null.
    private JSONObject readSigned(HttpExchange exchange) throws Exception {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
            gzipped.incrementAndGet();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        String body = bytes.toString(StandardCharsets.UTF_8.name());
        int cut = body.lastIndexOf(",\"");
        if (cut < 0) {
            return null;
        }
        String signed = body.substring(0, cut) + "}";
        String signature = body.substring(body.lastIndexOf(":\"") + 2, body.length() - 2);
        String expected = hex(hmac(secret.getBytes(StandardCharsets.UTF_8), signed.getBytes(StandardCharsets.UTF_8)));
        return MessageDigest.isEqual(expected.getBytes(), signature.getBytes()) ? new JSONObject(body) : null;
    }

    private String findValue(String query) {
        for (String token : query.split("[/?&=]")) {
            String value = values.get(token);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    // AES-128/CBC/PKCS5 with k[0..16), HMAC-SHA256 with k[16..32) over iv || ciphertext; k = SHA-256(sharedKey).
    private JSONObject encrypt(String value) throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(sharedKey.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] signed = Arrays.copyOf(iv, iv.length + data.length);
        System.arraycopy(data, 0, signed, iv.length, data.length);
        Base64.Encoder b64 = Base64.getEncoder();
        return new JSONObject().put("value", b64.encodeToString(data)).put("iv", b64.encodeToString(iv))
                .put("mac", b64.encodeToString(hmac(Arrays.copyOfRange(k, 16, 32), signed)));
    }

    private static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
