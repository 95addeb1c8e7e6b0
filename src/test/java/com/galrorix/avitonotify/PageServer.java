/*
 * Serves a search page on a free local port using the JDK's HttpServer. Every path gets the
 * current body and status, and each request's Cookie and User-Agent headers are recorded and
 * counted in hits. The fields are volatile because the handler runs on the server's own thread
 * while the test thread changes body or status between requests and reads the recorded values
 * afterwards. Tests build it in setup and close it in teardown.
 */
package com.galrorix.avitonotify;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Страница поиска на этой машине (127.0.0.1): отдаёт заданный текст и запоминает заголовки запроса
 */
final class PageServer implements Closeable {

    /** Объявления 101 (VIP, самое новое), 102, 103, заголовок группы и 104 после него */
    static final String SEARCH_JSON = "{\"search\":{\"allItems\":{"
            + "\"1\":{\"type\":\"item\",\"value\":{\"id\":\"101\",\"title\":\"Объявление 101\",\"price\":\"1 000 ₽\",\"time\":1000,\"services\":[\"highlight\"]}},"
            + "\"2\":{\"type\":\"item\",\"value\":{\"id\":\"102\",\"title\":\"Объявление 102\",\"price\":\"2 000 ₽\",\"time\":900}},"
            + "\"3\":{\"type\":\"item\",\"value\":{\"id\":\"103\",\"title\":\"Объявление 103\",\"price\":\"3 000 ₽\",\"time\":800}},"
            + "\"4\":{\"type\":\"groupTitle\",\"value\":{\"title\":\"В других городах\"}},"
            + "\"5\":{\"type\":\"item\",\"value\":{\"id\":\"104\",\"title\":\"Объявление 104\",\"price\":\"4 000 ₽\",\"time\":2000}}}}}";

    /**
     * The running server; its real port is known only after create, so url reads it from here.
     */
    private final HttpServer server;
    /**
     * Read anew on each request, so a test can replace the page between two loads.
     */
    volatile String body;
    /**
     * Sent as the HTTP status of every response; a test sets 500 to make loads fail.
     */
    volatile int status = 200;
    /**
     * The number of requests handled, used to prove whether a search went to the network at all.
     */
    volatile int hits;
    /**
     * Cookie header of the last request, or null if it had none.
     */
    volatile String cookie;
    volatile String userAgent;

    PageServer(String json) throws IOException {
        body = page(json);
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the queue size to the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, so /moskva and any other path get the same page.
        server.createContext("/", exchange -> {
            hits++;
            cookie = exchange.getRequestHeaders().getFirst("Cookie");
            userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            // The body is encoded as UTF-8 because the Cyrillic titles and the ruble sign take
            // several bytes each, and the length header must be the byte count, not the char
            // count.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            // Closing the response body ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Страница результатов поиска с данными [json], как на сайте */
    static String page(String json) throws IOException {
        // The JSON is URL-encoded and put in a quoted script string, so for example a '{' becomes
        // %7B and a space becomes '+'.
        return "<html><script>window.__initialData__ = \"" + URLEncoder.encode(json, "UTF-8") + "\";</script></html>";
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops at once without waiting for exchanges in progress.
        server.stop(0);
    }
}
