// Part of the Jira server stand-in (see JiraServer): the base of its JSON APIs.
package stubs.jira;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves one API under a path prefix: takes any HTTP basic credentials (401 without), hands each request to
 * {@link #serve} and writes its reply; a {@link JiraException} is answered with Jira's error JSON.
 */
public abstract class JsonHandler implements HttpHandler {

    /** One request; path is the part below the handler's prefix, baseUrl the server's, ending with "/". */
    public record Request(String method, String path, Map<String, String> query, String body, String user,
            String baseUrl) {

        public JSONObject json() {
            return body.isBlank() ? new JSONObject() : new JSONObject(body);
        }
    }

    /** An answer: HTTP status and JSON body (a JSONObject or JSONArray, or null for none). */
    public record Reply(int status, Object body) {
    }

    /** A failed request, answered as {"errorMessages":[message],"errors":{}}, or {"errors":{field: message}}. */
    public static class JiraException extends RuntimeException {

        final int status;
        final String field;

        public JiraException(int status, String field, String message) {
            super(message);
            this.status = status;
            this.field = field;
        }

        public JiraException(int status, String message) {
            this(status, null, message);
        }
    }

    protected abstract Reply serve(Request request);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String user = basicUser(exchange.getRequestHeaders().getFirst("Authorization"));
            String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = serve(new Request(exchange.getRequestMethod(), path, query(exchange.getRequestURI().getRawQuery()),
                    body, user, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/"));
        } catch (JiraException e) {
            JSONObject errors = e.field == null ? new JSONObject() : new JSONObject().put(e.field, e.getMessage());
            JSONArray messages = e.field == null ? new JSONArray().put(e.getMessage()) : new JSONArray();
            reply = new Reply(e.status, new JSONObject().put("errorMessages", messages).put("errors", errors));
        } catch (JSONException | ClassCastException e) {
            reply = new Reply(400, new JSONObject().put("errorMessages", new JSONArray().put(e.getMessage()))
                    .put("errors", new JSONObject()));
        }
        byte[] bytes = reply.body() == null ? new byte[0] : reply.body().toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String basicUser(String authorization) {
        String credentials = "";
        if (authorization != null && authorization.startsWith("Basic ")) {
            try {
                credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                        StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                credentials = "";
            }
        }
        if (credentials.indexOf(':') < 1) {
            throw new JiraException(401, "You are not authenticated. Authentication required to perform this operation.");
        }
        return credentials.substring(0, credentials.indexOf(':'));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        return query;
    }
}
