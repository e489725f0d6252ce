/*
 * Stand-in for the gift server, plain JDK. It knows the codes that it was given:
 * GET /award?code=X answers {"status":1} the first time a known code is redeemed,
 * {"status":0} once it was redeemed, and {"status":-1} for an unknown code.
 * Run it on its own: java stubs/server/GiftServer.java PORT CODE...
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GiftServer {
    /** Each known code, and whether it was redeemed. */
    private final Map<String, Boolean> redeemed = new HashMap<>();
    private final HttpServer server;

    public GiftServer(int port, String... codes) throws IOException {
        for (String code : codes) {
            redeemed.put(code, false);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/award", this::award);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void award(HttpExchange exchange) throws IOException {
        String code = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("code=")) {
                code = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        Boolean used = redeemed.get(code);
        int status = used == null ? -1 : used ? 0 : 1;
        if (status == 1) {
            redeemed.put(code, true);
        }
        byte[] body = ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        GiftServer server = new GiftServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("gift server on http://localhost:" + server.port() + "/award");
    }
}
