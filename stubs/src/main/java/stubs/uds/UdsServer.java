// Stands in for the UDS session and authentication service that SessionService and AuthenticationService
// (003_util, com.dralato.quality.util.cobalt.uds) call: an in-memory server of the endpoints they use.
package stubs.uds;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory UDS: PRISM authentication of the users it was started with, auth sessions stored per site, queries over
 * them and session bindings. Start: {@code UdsServer <port> <name:password>...}.
 */
public final class UdsServer {

    /** Repeated from AuthenticationService (003_util), which the stubs module must not depend on. */
    private static final String AUTHENTICATION_PATH = "/UDS/v1/authentication";
    private static final String SESSION_PATH = "/UDS/v8/authsession";
    private static final String BINDINGS_PATH = "/UDS/v4/sessionbindings/";

    private final HttpServer server;
    private final Map<String, String> passwords = new HashMap<>();
    /** site (lower case) -> LongToken -> the session's JSON fields, null fields left out. */
    private final Map<String, Map<String, Map<String, Object>>> sessions = new HashMap<>();
    private final Map<String, String> bindings = new HashMap<>();

    /**
     * @param port the port to listen on, 0 for a free one
     * @param users the accepted PRISM users, as name:password
     */
    public UdsServer(int port, String... users) throws IOException {
        for (String user : users) {
            int colon = user.indexOf(':');
            passwords.put(user.substring(0, colon), user.substring(colon + 1));
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/UDS/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        UdsServer uds = new UdsServer(Integer.parseInt(args[0]), java.util.Arrays.copyOfRange(args, 1, args.length));
        System.out.println("UDS stand-in on http://localhost:" + uds.port() + "/UDS");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** @return the bindings last posted for that SessionId, as sent, or null */
    public synchronized String bindings(String sessionId) {
        return bindings.get(sessionId);
    }

    /** The PRISM GUID of a user, the same on every sign-in. */
    private static String guid(String user) {
        return UUID.nameUUIDFromBytes(("prism:" + user).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String site = cookie(exchange, "site");
            Map<String, Map<String, Object>> siteSessions = site == null ? Map.of() : sessions.getOrDefault(site, Map.of());
            if (method.equals("POST") && path.equals(AUTHENTICATION_PATH)) {
                Map<String, Object> request = read(body);
                String user = (String) request.get("PrismUsername");
                Map<String, Object> answer = new LinkedHashMap<>();
                if (user != null && passwords.containsKey(user) && passwords.get(user).equals(request.get("PrismPassword"))) {
                    answer.put("PrismAuthStatusCode", 0);
                    answer.put("PrismGuid", guid(user));
                    answer.put("PrismAuthToken", UUID.randomUUID().toString());
                } else {
                    answer.put("PrismAuthStatusCode", passwords.containsKey(user) ? 2 : 1);
                    answer.put("PrismAuthFailureReason", passwords.containsKey(user) ? "Wrong password for " + user : "Unknown user " + user);
                }
                send(exchange, 200, write(answer));
            } else if (method.equals("POST") && path.equals(SESSION_PATH)) {
                String product = exchange.getRequestHeaders().getFirst("x-cobalt-product-container");
                if (site == null || product == null) {
                    send(exchange, 400, "The site cookie and the x-cobalt-product-container header are required.");
                    return;
                }
                String longToken = UUID.randomUUID().toString().replace("-", "");
                Map<String, Object> session = read(body);
                assign(session, longToken, Instant.now().truncatedTo(ChronoUnit.MILLIS).toString());
                sessions.computeIfAbsent(site, s -> new LinkedHashMap<>()).put(longToken, session);
                exchange.getResponseHeaders().set("Location", "/v8/authsession/" + longToken);
                send(exchange, 201, null);
            } else if (method.equals("GET") && (path.equals(SESSION_PATH + "/query") || path.equals(SESSION_PATH + "/querycount"))) {
                List<String> found = query(exchange.getRequestURI().getRawQuery());
                if (path.endsWith("count")) {
                    send(exchange, 200, String.valueOf(found.size()));
                } else {
                    StringWriter writer = new StringWriter();
                    try (JsonGenerator json = new JsonFactory().createGenerator(writer)) {
                        json.writeStartArray();
                        for (String longToken : found) {
                            json.writeString(longToken);
                        }
                        json.writeEndArray();
                    }
                    send(exchange, 200, writer.toString());
                }
            } else if (path.startsWith(SESSION_PATH + "/")) {
                String longToken = path.substring(SESSION_PATH.length() + 1);
                Map<String, Object> stored = siteSessions.get(longToken);
                if (stored == null) {
                    send(exchange, 404, "No session " + longToken + " in site " + site + ".");
                } else if (method.equals("GET")) {
                    send(exchange, 200, write(stored));
                } else if (method.equals("POST")) {
                    Map<String, Object> session = read(body);
                    assign(session, longToken, (String) stored.get("CreatedDateTime"));
                    siteSessions.put(longToken, session);
                    send(exchange, 200, null);
                } else {
                    send(exchange, 405, method + " is not served.");
                }
            } else if (method.equals("POST") && path.startsWith(BINDINGS_PATH)) {
                String sessionId = path.substring(BINDINGS_PATH.length());
                if (siteSessions.values().stream().noneMatch(s -> sessionId.equals(s.get("SessionId")))) {
                    send(exchange, 404, "No session with SessionId " + sessionId + " in site " + site + ".");
                    return;
                }
                bindings.put(sessionId, body);
                send(exchange, 201, null);
            } else {
                send(exchange, 404, method + " " + path + " is not served.");
            }
        } finally {
            exchange.close();
        }
    }

    /** Sets what the service assigns: LongToken, CreatedDateTime and ExpiresDateTime (the SessionExpiresDateTime sent, else an hour after creation). */
    private static void assign(Map<String, Object> session, String longToken, String created) {
        session.put("LongToken", longToken);
        session.put("CreatedDateTime", created);
        Object expires = session.get("SessionExpiresDateTime");
        session.put("ExpiresDateTime", expires != null ? expires : Instant.parse(created).plus(1, ChronoUnit.HOURS).toString());
    }

    /** @return the LongTokens of the sessions matching every filter of the query string */
    private List<String> query(String rawQuery) {
        Map<String, String> filters = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            filters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        List<String> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Map<String, Object>>> site : sessions.entrySet()) {
            if (filters.containsKey("site") && !filters.get("site").equalsIgnoreCase(site.getKey())) {
                continue;
            }
            for (Map.Entry<String, Map<String, Object>> entry : site.getValue().entrySet()) {
                Map<String, Object> s = entry.getValue();
                if (matches(filters.get("status"), s.get("Status"))
                        && matches(filters.get("userId") == null ? null : guid(filters.get("userId")), s.get("PrismGuid"))
                        && matches(filters.get("product"), s.get("ProductName"))
                        && matches(filters.get("pmdDataVersion"), s.get("PmdDataVersion"))
                        && (!filters.containsKey("expireLT")
                            || Instant.parse((String) s.get("ExpiresDateTime")).isBefore(Instant.parse(filters.get("expireLT"))))) {
                    found.add(entry.getKey());
                }
            }
        }
        return found;
    }

    private static boolean matches(String filter, Object value) {
        return filter == null || filter.equals(value);
    }

    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        for (String cookie : header == null ? new String[0] : header.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name)) {
                return pair[1].toLowerCase();
            }
        }
        return null;
    }

    /** Reads a flat JSON object, leaving out null fields. */
    private static Map<String, Object> read(String body) throws IOException {
        Map<String, Object> fields = new LinkedHashMap<>();
        try (JsonParser json = new JsonFactory().createParser(body)) {
            json.nextToken();
            while (json.nextToken() == JsonToken.FIELD_NAME) {
                String name = json.getCurrentName();
                JsonToken value = json.nextToken();
                if (value == JsonToken.VALUE_STRING) {
                    fields.put(name, json.getText());
                } else if (value == JsonToken.VALUE_NUMBER_INT) {
                    fields.put(name, json.getLongValue());
                } else if (value == JsonToken.VALUE_TRUE || value == JsonToken.VALUE_FALSE) {
                    fields.put(name, json.getBooleanValue());
                } else {
                    json.skipChildren();
                }
            }
        }
        return fields;
    }

    private static String write(Map<String, Object> fields) throws IOException {
        StringWriter writer = new StringWriter();
        try (JsonGenerator json = new JsonFactory().createGenerator(writer)) {
            json.writeStartObject();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                if (field.getValue() instanceof String) {
                    json.writeStringField(field.getKey(), (String) field.getValue());
                } else if (field.getValue() instanceof Number) {
                    json.writeNumberField(field.getKey(), ((Number) field.getValue()).longValue());
                } else {
                    json.writeBooleanField(field.getKey(), (Boolean) field.getValue());
                }
            }
            json.writeEndObject();
        }
        return writer.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
