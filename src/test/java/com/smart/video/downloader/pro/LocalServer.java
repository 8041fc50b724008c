/*
 * Serves byte bodies registered with put from an HttpServer bound to the loopback address on a
 * port the system picks. One handler answers every path: it records the Cookie header, applies
 * /late/ and /slow/ timing, and replies 404, 206 or 200. Tests build addresses with url and call
 * stop to release the port. waitFor is the static helper that pumps Robolectric's main looper
 * while background requests finish.
 */
package com.smart.video.downloader.pro;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pages and files on 127.0.0.1 for the tests, with Range requests answered as a file server does.
 */
public final class LocalServer {
    private final HttpServer server;
    /**
     * Handler threads read this map while the test thread writes it, hence the concurrent map.
     */
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    /** The Cookie header of the last request for each path. */
    public final Map<String, String> cookies = new ConcurrentHashMap<>();

    public LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, which url reads back; backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Bodies are looked up by path alone, so a query string does not change which body is
            // served.
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                cookies.put(exchange.getRequestURI().getPath(), cookie);
            }
            boolean slow = exchange.getRequestURI().getPath().startsWith("/slow/");
            if (exchange.getRequestURI().getPath().startsWith("/late/")) {
                sleep(500);
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else if (range != null && range.startsWith("bytes=")) {
                // Only the start of the range is read; any end is ignored. "bytes=100-" on a
                // 1234-byte body sends "bytes 100-1233/1234" and 1134 bytes.
                int start = Integer.parseInt(range.substring(6, range.indexOf('-')));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
                exchange.sendResponseHeaders(206, body.length - start);
                write(exchange.getResponseBody(), body, start, slow);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                write(exchange.getResponseBody(), body, 0, slow);
            }
            exchange.close();
        });
        server.start();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A path under /slow/ comes 8 KB every 40 ms, so that a download can be caught running; one
     * under /late/ is answered after half a second.
     */
    private static void write(OutputStream out, byte[] body, int start, boolean slow) throws IOException {
        try {
            // Slow bodies go out in 8192-byte chunks with 40 ms pauses. 400000 bytes take 49
            // writes (48 full and one of 3392), about 2 s. Other bodies go out in one write from
            // start to the end.
            for (int i = start; i < body.length; i += slow ? 8192 : body.length) {
                out.write(body, i, Math.min(slow ? 8192 : body.length, body.length - i));
                out.flush();
                if (slow) {
                    Thread.sleep(40);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            out.close();
        }
    }

    public String put(String path, String body) {
        return put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public String put(String path, byte[] body) {
        bodies.put(path, body);
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10000 ms. The condition is checked before each pump, and one last idle
        // after it holds runs callbacks queued by the same work.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            // The pause gives server and download threads real time to advance between pumps.
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
