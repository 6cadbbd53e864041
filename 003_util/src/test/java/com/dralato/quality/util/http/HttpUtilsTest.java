/*
 * Tests how HttpUtils builds Apache HttpClient requests and how it summarises a failed exchange.
 * Request building is checked offline for every HttpMethod value. The summary is checked against a
 * real round trip to a JDK HttpServer that returns 404 and echoes the request. A hand-made
 * response then shows the summary with nothing left but its status line.
 */
package com.dralato.quality.util.http;

import static org.junit.Assert.*;

import com.dralato.quality.util.http.HttpUtils.HttpMethod;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class HttpUtilsTest {

    /**
     * Has an explicit port and a query, so the Host header must keep the port and the URI must
     * keep the query.
     */
    private static final String URL = "http://localhost:8080/items?q=1";

    @Test
    public void constructsRequestsForEveryMethodWithHeadersAndBody() {
        // Every method gets a Host header taken from the URL and an Accept header from the third
        // argument.
        for (HttpMethod method : HttpMethod.values()) {
            HttpRequestBase request = HttpUtils.constructHttpRequest(method, URL, "application/json");
            assertEquals(method.name(), request.getMethod());
            assertEquals(URL, request.getURI().toString());
            assertEquals("localhost:8080", request.getFirstHeader("Host").getValue());
            assertEquals("application/json", request.getFirstHeader("Accept").getValue());
        }
        assertNull(HttpUtils.constructHttpRequest(HttpMethod.GET, URL).getFirstHeader("Accept"));
        // With no port in the URL, Host is just the host name.
        assertEquals("localhost", HttpUtils.constructHttpRequest(HttpMethod.GET, "http://localhost/items").getFirstHeader("Host").getValue());

        HttpEntity body = new StringEntity("{\"a\":1}", ContentType.APPLICATION_JSON);
        // The extra Accept header replaces the one built from the accept argument, so text/plain
        // wins.
        List<Header> extra = Arrays.asList(new BasicHeader("X-Trace", "7"), new BasicHeader("Accept", "text/plain"));
        for (HttpMethod method : Arrays.asList(HttpMethod.POST, HttpMethod.PUT)) {
            HttpEntityEnclosingRequestBase request = (HttpEntityEnclosingRequestBase) HttpUtils.constructHttpRequest(method, URL, "application/json", extra, body);
            assertSame(body, request.getEntity());
            // Content-Type comes from the entity's content type, which is JSON with a UTF-8
            // charset here.
            assertEquals("application/json; charset=UTF-8", request.getFirstHeader("Content-Type").getValue());
            assertEquals("7", request.getFirstHeader("X-Trace").getValue());
            assertEquals("text/plain", request.getFirstHeader("Accept").getValue());
        }
        assertThrows(IllegalArgumentException.class, () -> HttpUtils.constructHttpRequest(null, URL));
        assertThrows(IllegalArgumentException.class, () -> HttpUtils.constructHttpRequest(HttpMethod.GET, null));
    }

    @Test
    public void summarisesAFailedExchange() throws Exception {
        // Port 0 binds any free port; the handler replies 404 with a body naming the method, path
        // and request body, and echoes X-Trace as X-Seen.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = ("no " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Seen", exchange.getRequestHeaders().getFirst("X-Trace"));
            // Passing the body length sends a fixed Content-Length before the bytes are written.
            exchange.sendResponseHeaders(404, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            String url = "http://localhost:" + server.getAddress().getPort() + "/items";
            HttpRequestBase request = HttpUtils.constructHttpRequest(HttpMethod.POST, url, "text/plain",
                    Arrays.asList(new BasicHeader("X-Trace", "7")), new StringEntity("hello", StandardCharsets.UTF_8));
            HttpResponse response = client.execute(request);
            // Arguments are the URL, the response, the charset used to read the response body, the
            // request headers and the request body.
            String summary = HttpUtils.handleHttpResponseException(url, response, "UTF-8", request.getAllHeaders(), "hello");
            // Request headers appear in the order they were set: Host, Accept, Content-Type, then
            // the extra header.
            assertTrue(summary, summary.startsWith("Status 404 Not Found was received when attempting to retrieve response from " + url + ".\n\n"
                    + "Request Headers:\n[Host: localhost:" + server.getAddress().getPort() + ", Accept: text/plain, Content-Type: text/plain; charset=UTF-8, X-Trace: 7]\n"
                    + "Request Body:\nhello\nResponse Headers:\n["));
            // The JDK server normalises response header names, so X-Seen arrives as X-seen.
            assertTrue(summary, summary.contains("X-seen: 7"));
            assertTrue(summary, summary.endsWith("]\nResponse Body:\nno POST /items: hello\n"));
        } finally {
            server.stop(0);
        }

        // without request headers, request body, response headers and entity only the status line is left
        assertEquals("Status 500 Boom was received when attempting to retrieve response from " + URL + ".\n\n",
                HttpUtils.handleHttpResponseException(URL, new BasicHttpResponse(HttpVersion.HTTP_1_1, 500, "Boom"), new Header[0]));
        // A null response is refused with NullPointerException.
        assertThrows(NullPointerException.class, () -> HttpUtils.handleHttpResponseException(URL, null, new Header[0]));
    }
}
