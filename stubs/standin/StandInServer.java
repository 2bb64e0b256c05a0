// Stand-in for the app's own servers and the upload APIs it talks to: one small HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver). Each part of the app that calls a server registers the
// paths it serves in this package; the requests it gets are kept so that runs can read them.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One request as received: method, path, raw query, headers and body. */
    public static final class Request {
        public final String method, path, query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange exchange, byte[] body) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            headers = exchange.getRequestHeaders();
            this.body = body;
        }
    }

    /** An answer: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** A length announced above the body's: the connection drops after the body, as a cut one does. */
        public int announced;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    private static StandInServer instance;
    private final HttpServer server;
    public final List<Request> received = new CopyOnWriteArrayList<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the one server of this JVM (once) and returns it. */
    public static synchronized StandInServer get() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
        }
        return instance;
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves every path under the prefix with the handler (the longest prefix wins). */
    public synchronized void handle(String pathPrefix, Handler handler) {
        try {
            server.removeContext(pathPrefix);
        } catch (IllegalArgumentException none) {
            // not registered yet
        }
        server.createContext(pathPrefix, exchange -> serve(exchange, handler));
    }

    private void serve(HttpExchange exchange, Handler handler) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Request request = new Request(exchange, body);
        received.add(request);
        Response response;
        try {
            response = handler.handle(request);
        } catch (RuntimeException | IOException e) {
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : Math.max(response.announced, response.body.length));
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }
}
