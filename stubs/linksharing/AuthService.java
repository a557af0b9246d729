/* Stand-in for Storj's link-sharing auth service (a server that can't be reached from here): a small
 * HTTP server on this machine. POST /v1/access with JSON {access_grant, public} registers the grant
 * and answers {access_key_id, secret_key, endpoint}; a body without access_grant gets 400. */
package linksharing;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthService {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    /** The registered grants, by the access key id issued for them. */
    public final Map<String, String> grants = new ConcurrentHashMap<>();

    public AuthService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/v1/access", this::register);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void register(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestMethod().equals("POST")) {
                answer(exchange, 405, "{\"error\":\"method not allowed\"}");
                return;
            }
            JsonNode body;
            try {
                body = MAPPER.readTree(exchange.getRequestBody());
            } catch (IOException e) {
                body = null;
            }
            if (body == null || !body.hasNonNull("access_grant") || body.get("access_grant").asText().isEmpty()) {
                answer(exchange, 400, "{\"error\":\"access_grant is required\"}");
                return;
            }
            String keyId = token(14);
            grants.put(keyId, body.get("access_grant").asText());
            String address = "http://localhost:" + server.getAddress().getPort();
            answer(exchange, 200, MAPPER.createObjectNode().put("access_key_id", keyId)
                    .put("secret_key", token(26)).put("endpoint", address).toString());
        } finally {
            exchange.close();
        }
    }

    /** A random lowercase base-32 text of the given length. */
    private String token(int length) {
        String alphabet = "abcdefghijklmnopqrstuvwxyz234567";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
