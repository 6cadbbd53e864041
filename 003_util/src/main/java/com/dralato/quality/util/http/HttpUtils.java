package com.dralato.quality.util.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.util.EntityUtils;

/**
 * Utility methods for HTTP operations.
 *
 */
public final class HttpUtils {

    /**
     * Only these seven verbs are built; PUT and POST are the only ones that get a request entity.
     */
    public enum HttpMethod { HEAD, OPTIONS, TRACE, GET, PUT, POST, DELETE };

    private HttpUtils() {
        // Thrown so that even a reflective call cannot create an instance of this utility class.
        throw new AssertionError();
    }
    
    /**
     * Attempts to construct the appropriate type of HttpRequest (HttpGet, HttpPut, HttpPost, etc.) for
     * the specified parameters, using sensible defaults for all other options on the HttpRequest.
     * Supported operations are as follows:
     * <ul>
     * <li>HEAD, OPTIONS, TRACE, GET and DELETE use the base HttpRequestBase to construct the task.</li>
     * <li>POST and PUT use the HttpEntityEnclosingRequestBase to construct the task and also to allow
     * specification of the request body content.</li>
     * </ul>
     *
     * @param httpMethod       HTTP method/verb for the HttpRequest.
     * @param url              URL to which the HttpRequest should be forwarded.
     * @return                 The HttpRequest created  for the specified parameters.
     */
    public static HttpRequestBase constructHttpRequest(HttpMethod httpMethod, String url) {
        // Same as passing null for the Accept type, the extra headers and the body.
        return constructHttpRequest(httpMethod, url, null, null, null);
    }

    /**
     * Attempts to construct the appropriate type of HttpRequest (HttpGet, HttpPut, HttpPost, etc.) for
     * the specified parameters, using sensible defaults for all other options on the HttpRequest.
     * Supported operations are as follows:
     * <ul>
     * <li>HEAD, OPTIONS, TRACE, GET and DELETE use the base HttpRequestBase to construct the task.</li>
     * <li>POST and PUT use the HttpEntityEnclosingRequestBase to construct the task and also to allow
     * specification of the request body content.</li>
     * </ul>
     *
     * @param httpMethod       HTTP method/verb for the HttpRequest.
     * @param url              URL to which the HttpRequest should be forwarded.
     * @param responseMimeType The Mime-Type value for the "accept" header. Optional.
     * @return                 The HttpRequest created  for the specified parameters.
     */
    public static HttpRequestBase constructHttpRequest(HttpMethod httpMethod, String url, String responseMimeType) {
        return constructHttpRequest(httpMethod, url, responseMimeType, null, null);
    }

    /**
     * Attempts to construct the appropriate type of HttpRequest (HttpGet, HttpPut, HttpPost, etc.) for
     * the specified parameters, using sensible defaults for all other options on the HttpRequest.
     * Supported operations are as follows:
     * <ul>
     * <li>HEAD, OPTIONS, TRACE, GET and DELETE use the base HttpRequestBase to construct the task.</li>
     * <li>POST and PUT use the HttpEntityEnclosingRequestBase to construct the task and also to allow
     * specification of the request body content.</li>
     * </ul>
     *
     * @param httpMethod       HTTP method/verb for the HttpRequest.
     * @param url              URL to which the HttpRequest should be forwarded.
     * @param responseMimeType The Mime-Type value for the "accept" header. Optional.
     * @param requestHeaders   HTTP Headers to add to the request.
     * @return                 The HttpRequest created  for the specified parameters.
     */
    public static HttpRequestBase constructHttpRequest(HttpMethod httpMethod, String url, String responseMimeType, List<Header> requestHeaders) {
        return constructHttpRequest(httpMethod, url, responseMimeType, requestHeaders, null);
    }

    /**
     * Attempts to construct the appropriate type of HttpRequest (HttpGet, HttpPut, HttpPost, etc.) for
     * the specified parameters, using sensible defaults for all other options on the HttpRequest.
     * Supported operations are as follows:
     * <ul>
     * <li>HEAD, OPTIONS, TRACE, GET and DELETE use the base HttpRequestBase to construct the task.</li>
     * <li>POST and PUT use the HttpEntityEnclosingRequestBase to construct the task and also to allow
     * specification of the request body content.</li>
     * </ul>
     *
     * @param httpMethod         HTTP method/verb for the HttpRequest.
     * @param url                URL to which the HttpRequest should be forwarded.
     * @param responseMimeType   The Mime-Type value for the "accept" header. Optional.
     * @param requestHeaders     HTTP headers to add to the request.
     * @param requestBody        The body of the request, to be set on the entity of the HttpRequest.
     * @return                   The HttpRequest created  for the specified parameters.
     */
    public static HttpRequestBase constructHttpRequest(HttpMethod httpMethod, String url, String responseMimeType, List<Header> requestHeaders, HttpEntity requestBody) {

        // Checked before the switch, which would throw NullPointerException on a null enum value.
        if (httpMethod == null) {
            throw new IllegalArgumentException("An HttpMethod is required.");
        }
        if (url == null) {
            throw new IllegalArgumentException("A URL is required.");
        }

        HttpRequestBase request = null;
        // Each verb maps to its HttpClient request class. A body passed with HEAD, OPTIONS, TRACE,
        // GET or DELETE is not attached, although its Content-Type header is still set below.
        switch(httpMethod) {
            case HEAD:
                request = new HttpHead(url);
                break;
            case OPTIONS:
                request = new HttpOptions(url);
                break;
            case TRACE:
                request = new HttpTrace(url);
                break;
            case GET:
                request = new HttpGet(url);
                break;
            // PUT and POST share one helper that creates the request and attaches the entity.
            case PUT:
                request = getRequestWithBody(httpMethod, url, requestBody);
                break;
            case POST:
                request = getRequestWithBody(httpMethod, url, requestBody);
                break;
            case DELETE:
                request = new HttpDelete(url);
                break;
            // Every current HttpMethod has a case, so this only triggers for a constant added to
            // the enum without a matching case here.
            default:
                throw new IllegalArgumentException("An HttpMethod of '" + httpMethod.toString() + "' is not yet supported.");
        }

        // set headers
        request.setHeader("Host", request.getURI().getPort() == -1 ? request.getURI().getHost() : request.getURI().getHost() + ":" + request.getURI().getPort());

        // The Host header set above includes the port only when the URL gives one explicitly,
        // since getPort() returns -1 otherwise. For a URL with port 8080 the value is the host
        // name followed by ":8080".
        if (responseMimeType != null) {
            request.setHeader("Accept", responseMimeType);
        }

        // Copies the entity's Content-Type onto the request for every verb.
        if (requestBody != null) {
            request.setHeader(requestBody.getContentType());
        }

        // Applied last because setHeader replaces any header of the same name, so a
        // caller-supplied Host, Accept or Content-Type wins over the values set above.
        if (requestHeaders != null) {
            for (Header header : requestHeaders) {
                request.setHeader(header);
            }
        }

        return request;
    }

    /**
     * Need a bit of a level of indirection around construction and configuration for requests that support a body on the request.
     * @param httpMethod HTTP method/verb for the HttpRequest.
     * @param url        URL to which the HttpRequest should be forwarded.
     * @param requestBody        The body of the request, to be set on the entity of the HttpRequest.
     * @return Configured Http Request.
     */
    private static HttpEntityEnclosingRequestBase getRequestWithBody(HttpMethod httpMethod, String url, HttpEntity requestBody) {
        // Only PUT and POST are accepted here; any other verb throws IllegalArgumentException.
        HttpEntityEnclosingRequestBase request = null;
        switch(httpMethod) {
            case PUT:
                request = new HttpPut(url);
                break;
            case POST:
                request = new HttpPost(url);
                break;
            default:
                throw new IllegalArgumentException("An HttpMethod of '" + httpMethod.toString() + "' does not support a body on the request.");
        }

        // set body
        if (requestBody != null) {
            // With a null body the PUT or POST is built without an entity.
            request.setEntity(requestBody);
        }

        return request;
    }

    /**
     * Handles the unsuccessful response from a request by an {@link HttpClient} and provides a useful message
     * indicating what status code was received and what the response headers and response body, if present, were.
     * <strong>The response entity may become exhausted within this method.</strong>
     *
     * @param url        The url to which the original HTTP request was made.
     * @param response   The HttpResponse to be handled.
     * @param headers    The headers associated with the response's request.
     * @return Formatted string summarizing the HTTP exchange which failed.
     * @throws IOException If anything goes wrong when getting data from the HttpResponse.
     */
    public static String handleHttpResponseException(String url, HttpResponse response, Header[] headers) throws IOException {
        // All overloads delegate to the five-argument form. A null Header[] makes Arrays.asList
        // throw NullPointerException before the null-headers check there runs.
        return handleHttpResponseException(url, response, null, Arrays.asList(headers), null);
    }

    /**
     * Handles the unsuccessful response from a request by an {@link HttpClient} and provides a useful message
     * indicating what status code was received and what the response headers and response body, if present, were.
     * <strong>The response entity may become exhausted within this method.</strong>
     *
     * @param url        The url to which the original HTTP request was made.
     * @param response   The HttpResponse to be handled.
     * @param charset    The character set to use when interpreting the bytes of the response.
     * @param headers    The headers associated with the response's request.
     * @return Formatted string summarizing the HTTP exchange which failed.
     * @throws IOException If anything goes wrong when getting data from the HttpResponse.
     */
    public static String handleHttpResponseException(String url, HttpResponse response, String charset, Header[] headers) throws IOException {
        return handleHttpResponseException(url, response, charset, Arrays.asList(headers), null);
    }

    /**
     * Handles the unsuccessful response from a request by an {@link HttpClient} and provides a useful message
     * indicating what status code was received and what the response headers and response body, if present, were.
     * <strong>The response entity may become exhausted within this method.</strong>
     *
     * @param url        The url to which the original HTTP request was made.
     * @param response   The HttpResponse to be handled.
     * @param headers    The headers associated with the response's request.
     * @return Formatted string summarizing the HTTP exchange which failed.
     * @throws IOException If anything goes wrong when getting data from the HttpResponse.
     */
    public static String handleHttpResponseException(String url, HttpResponse response, List<Header> headers) throws IOException {
        return handleHttpResponseException(url, response, null, headers, null);
    }

    /**
     * Handles the unsuccessful response from a request by an {@link HttpClient} and provides a useful message
     * indicating what status code was received and what the response headers and response body, if present, were.
     * <strong>The response entity may become exhausted within this method.</strong>
     *
     * @param url        The url to which the original HTTP request was made.
     * @param response   The HttpResponse to be handled.
     * @param charset    The character set to use when interpreting the bytes of the response.
     * @param headers    The headers associated with the response's request.
     * @return Formatted string summarizing the HTTP exchange which failed.
     * @throws IOException If anything goes wrong when getting data from the HttpResponse.
     */
    public static String handleHttpResponseException(String url, HttpResponse response, String charset, List<Header> headers) throws IOException {
        return handleHttpResponseException(url, response, charset, headers, null);
    }

    /**
     * Handles the unsuccessful response from a request by an {@link HttpClient} and provides a useful message
     * indicating what status code was received and what the response headers and response body, if present, were.
     * <strong>The response entity may become exhausted within this method.</strong>
     *
     * @param url        The url to which the original HTTP request was made.
     * @param response   The HttpResponse to be handled. <strong>The response entity may become exhausted within this method.</strong>
     * @param headers    The headers associated with the response's request.
     * @param body       The entity sent with the request.
     * @return Formatted string summarizing the HTTP exchange which failed.
     * @throws IOException If anything goes wrong when getting data from the HttpResponse.
     */
    public static String handleHttpResponseException(String url, HttpResponse response, Header[] headers, String body) throws IOException {
        return handleHttpResponseException(url, response, null, Arrays.asList(headers), body);
    }

    /**
     * Handles the unsuccessful response from a request by an {@link HttpClient} and provides a useful message
     * indicating what status code was received and what the response headers and response body, if present, were.
     * <strong>The response entity may become exhausted within this method.</strong>
     *
     * @param url        The url to which the original HTTP request was made.
     * @param response   The HttpResponse to be handled.
     * @param charset    The character set to use when interpreting the bytes of the response.
     * @param headers    The headers associated with the response's request.
     * @param body       The entity sent with the request.
     * @return Formatted string summarizing the HTTP exchange which failed.
     * @throws IOException If anything goes wrong when getting data from the HttpResponse.
     */
    public static String handleHttpResponseException(String url, HttpResponse response, String charset, Header[] headers, String body) throws IOException {
        return handleHttpResponseException(url, response, charset, Arrays.asList(headers), body);
    }

    /**
     * Handles the unsuccessful response from a request by an {@link HttpClient} and provides a useful message
     * indicating what status code was received and what the response headers and response body, if present, were.
     * <strong>The response entity may become exhausted within this method.</strong>
     *
     * @param url        The url to which the original HTTP request was made.
     * @param response   The HttpResponse to be handled. <strong>The response entity may become exhausted within this method.</strong>
     * @param headers    The headers associated with the response's request.
     * @param body       The entity sent with the request.
     * @return Formatted string summarizing the HTTP exchange which failed.
     * @throws IOException If anything goes wrong when getting data from the HttpResponse.
     */
    public static String handleHttpResponseException(String url, HttpResponse response, List<Header> headers, String body) throws IOException {
        return handleHttpResponseException(url, response, null, headers, body);
    }

    /**
     * Handles the unsuccessful response from a request by an {@link HttpClient} and provides a useful message
     * indicating what status code was received and what the response headers and response body, if present, were.
     * <strong>The response entity may become exhausted within this method.</strong>
     *
     * @param url        The url to which the original HTTP request was made.
     * @param response   The HttpResponse to be handled.
     * @param charset    The character set to use when interpreting the bytes of the response.
     * @param headers    The headers associated with the response's request.
     * @param body       The entity sent with the request.
     * @return Formatted string summarizing the HTTP exchange which failed.
     * @throws IOException If anything goes wrong when getting data from the HttpResponse.
     */
    public static String handleHttpResponseException(String url, HttpResponse response, String charset, List<Header> headers, String body) throws IOException {
        // url, response and the request header list are required; charset and body may be null.
        if (url == null) {
            throw new NullPointerException("A URL is required.");
        }

        if (response == null) {
            throw new NullPointerException("An HttpResponse is required.");
        }

        if (headers == null) {
            throw new NullPointerException("A list of headers associated with the response's request is required.");
        }

        // The headers parameter holds the request's headers, while these are the headers returned
        // on the response.
        HttpEntity responseEntity = response.getEntity();
        List<Header> responseHeaders = Arrays.asList(response.getAllHeaders());
        StringBuilder exceptionMessage = new StringBuilder();

        // This first line always appears. For example, status 404 with reason "Not Found" gives
        // "Status 404 Not Found was received when attempting to retrieve response from ", then the
        // URL and a blank line.
        exceptionMessage.append("Status " + response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase() + " was received when attempting to retrieve response from " + url + ".\n\n");
        // Each later section is left out when it is empty or null, so a bare failure yields only
        // the status line.
        if (!headers.isEmpty()) exceptionMessage.append("Request Headers:\n" + headers.toString() + "\n");
        if (body != null) exceptionMessage.append("Request Body:\n" + body + "\n");
        if (!responseHeaders.isEmpty()) exceptionMessage.append("Response Headers:\n" + responseHeaders.toString() + "\n");
        if (responseEntity != null) {
            // With no charset given, the JVM's default charset decodes the body, so the text may
            // differ between machines.
            charset = charset == null ? Charset.defaultCharset().name() : charset;
            // Reading the entity consumes its stream, so a non-repeatable entity cannot be read
            // again by the caller. If this read throws IOException, the partly built message is
            // lost and the exception propagates.
            exceptionMessage.append("Response Body:\n" + EntityUtils.toString(responseEntity, charset) + "\n");
        }

        return exceptionMessage.toString();
    }

}
