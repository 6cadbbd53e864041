package com.dralato.quality.util.cobalt.uds;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dralato.quality.util.http.HttpUtils;
import com.dralato.quality.util.http.HttpUtils.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A UDS Authentication helper that signs a PRISM user in through the UDS authentication endpoint.
 */
public final class AuthenticationService {

    /** The path of the authentication endpoint below the UDS host URL. */
    public static final String AUTHENTICATION_PATH = "/v1/authentication";
    public static final String PRISM_USERNAME = "PrismUsername";
    public static final String PRISM_PASSWORD = "PrismPassword";
    public static final String PRISM_AUTH_STATUS_CODE = "PrismAuthStatusCode";
    public static final String PRISM_AUTH_FAILURE_REASON = "PrismAuthFailureReason";
    public static final String PRISM_GUID = "PrismGuid";
    public static final String PRISM_AUTH_TOKEN = "PrismAuthToken";

    /** The UDS host URL to which API calls go, already ending in "/UDS". */
    private String hostUrl;

    /**
     * @param hostUrl The UDS host URL, already ending in "/UDS". This parameter's value must be non-null.
     */
    public AuthenticationService(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    /**
     * Authenticates a PRISM user.
     *
     * @param prismUsername The PRISM user name. This parameter's value must be non-null.
     * @param prismPassword The password of prismUsername. This parameter's value must be non-null.
     * @return The outcome of the authentication: a status code of 0 with the user's GUID and token, or another status code with its failure reason.
     * @throws HttpResponseException This exception is thrown when an unexpected HTTP response error is received.
     * @throws ClientProtocolException This exception is thrown when an error occurs while processing the http request or response.
     * @throws IOException This exception is thrown when an error occurs while opening the HTTP connection
     */
    public AuthenticationInfo retrieveAuthenticationInfo(String prismUsername, String prismPassword)
            throws IOException, HttpResponseException, ClientProtocolException {
        // Construct the HTTP request.
        String url = this.hostUrl + AUTHENTICATION_PATH;
        StringWriter writer = new StringWriter();
        JsonGenerator jsonGenerator = new JsonFactory().createJsonGenerator(writer);
        jsonGenerator.writeStartObject();
        jsonGenerator.writeStringField(PRISM_USERNAME, prismUsername);
        jsonGenerator.writeStringField(PRISM_PASSWORD, prismPassword);
        jsonGenerator.writeEndObject();
        jsonGenerator.close();
        String requestBody = writer.toString();
        HttpEntity entity = new StringEntity(requestBody, ContentType.create("application/json", Charset.forName("UTF-8")));
        HttpRequestBase request = HttpUtils.constructHttpRequest(HttpMethod.POST, url, "application/json", null, entity);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(request);

        // Parse the response. Any response other than 200 is thrown as an HttpResponseException.
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode != 200) {
            String exceptionMessage = HttpUtils.handleHttpResponseException(url, response, "UTF-8", request.getAllHeaders(), requestBody);
            httpClient.getConnectionManager().shutdown();
            throw new HttpResponseException(statusCode, exceptionMessage);
        }
        AuthenticationInfo authenticationInfo = new AuthenticationInfo();
        InputStream responseStream = response.getEntity().getContent();
        JsonParser jsonParser = new JsonFactory().createJsonParser(responseStream);
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            if (jsonParser.getCurrentToken() == JsonToken.FIELD_NAME) {
                jsonParser.nextToken();
                String fieldName = jsonParser.getCurrentName();
                if (fieldName.equals(PRISM_AUTH_STATUS_CODE)) {
                    authenticationInfo.setPrismAuthStatusCode(jsonParser.getIntValue());
                } else if (fieldName.equals(PRISM_AUTH_FAILURE_REASON)) {
                    authenticationInfo.setPrismAuthFailureReason(jsonParser.getText());
                } else if (fieldName.equals(PRISM_GUID)) {
                    authenticationInfo.setPrismGuid(jsonParser.getText());
                } else if (fieldName.equals(PRISM_AUTH_TOKEN)) {
                    authenticationInfo.setPrismAuthToken(jsonParser.getText());
                }
            }
        }
        jsonParser.close();
        responseStream.close();
        httpClient.getConnectionManager().shutdown();
        return authenticationInfo;
    }
}
