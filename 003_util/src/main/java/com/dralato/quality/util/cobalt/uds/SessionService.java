package com.dralato.quality.util.cobalt.uds;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dralato.quality.util.cobalt.uds.Session.PaymentType;
import com.dralato.quality.util.cobalt.uds.Session.Reason;
import com.dralato.quality.util.cobalt.uds.Session.Status;
import com.dralato.quality.util.http.HttpUtils;
import com.dralato.quality.util.http.HttpUtils.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * A UDS Session helper that interfaces directly with the corresponding UDS Session endpoint (and related endpoints).
 */
public final class SessionService {

    /** The UDS host URL to which API calls go. */
    private String hostUrl;

    /**
     * Creates a new instance with a built in method to support UDS Session operations.
     * @param hostUrl The base host URL, to which "/UDS" is appended. This parameter's value must be non-null.
     */
    public SessionService(String hostUrl) {
        this.hostUrl = hostUrl + "/UDS";
    }

    /**
     * Generates an in-memory default UDS Session that includes most fields fully populated. However,
     * the session is not persisted, thereby allowing the calling code to alter field values as necessary
     * prior to persisting the session via a service call.
     *
     * @param site This parameter's value must be non-null and non-blank. The authsession will be created in the specified UDS stack.
     * @param productName This parameter's value must be non-null and non-blank. Should be configured as a calling application.
     * @param userClassification This parameter's value must be non-null and non-blank. This parameter corresponds to the UDS preferenceClassData user classification field.
     * @param prismUsername This parameter's value must be non-null and non-blank. Specific PRISM user to indicate the login credential that will create this session.
     * @param prismPassword This parameter's value must be non-null and non-blank. Password for prismUsername.
     * @return An in-memory default UDS Session that includes most fields fully populated.
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws HttpResponseException This exception is thrown when an unexpected HTTP response error is received.
     * @throws ClientProtocolException This exception is thrown when an error occurs while processing the http request or response.
     * @throws IOException This exception is thrown when an error occurs while opening the HTTP connection
     */
    public Session generateDefaultSession(String site, String productName, String userClassification, String prismUsername, String prismPassword)
            throws IOException, HttpResponseException, ClientProtocolException {
        // Passes null for both emulatee values, so only one authentication call is made and the
        // session has no emulatee fields.
        return this.generateDefaultSession(site, productName, userClassification, prismUsername, prismPassword, null, null);
    }

    /**
     * Generates an in-memory default UDS Session that includes most fields fully populated. However,
     * the session is not persisted, thereby allowing the calling code to alter field values as necessary
     * prior to persisting the session via a service call.
     *
     * @param site This parameter's value must be non-null and non-blank. The authsession will be created in the specified UDS stack.
     * @param productName This parameter's value must be non-null and non-blank. Should be configured as a calling application.
     * @param userClassification This parameter's value must be non-null and non-blank. This parameter corresponds to the UDS preferenceClassData user classification field.
     * @param prismUsername This parameter's value must be non-null and non-blank. Specific PRISM user to indicate the login credential that will create this session.
     * @param prismPassword This parameter's value must be non-null and non-blank. Password for prismUsername.
     * @param emulateePrismUsername The String prismUsername whose information you want to lookup or to which you want to switch a session.
     * @param emulateePrismPassword The String prismPassword associated to the passed New Prismusername.
     * @return An in-memory default UDS Session that includes most fields fully populated.
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws HttpResponseException This exception is thrown when an unexpected HTTP response error is received.
     * @throws ClientProtocolException This exception is thrown when an error occurs while processing the http request or response.
     * @throws IOException This exception is thrown when an error occurs while opening the HTTP connection
     */
     public Session generateDefaultSession(String site, String productName, String userClassification, String prismUsername, String prismPassword,
              String emulateePrismUsername, String emulateePrismPassword) throws IOException, HttpResponseException, ClientProtocolException {
        // Each argument is checked for null and then for blank, in parameter order, so only the
        // first bad argument is reported. A null gives NullPointerException and a whitespace-only
        // value gives IllegalArgumentException.
        if (site == null) { throw new NullPointerException("The site must have a value."); }
        if (site.trim().isEmpty()) { throw new IllegalArgumentException("The site cannot be an empty or blank string."); }
        if (productName == null) { throw new NullPointerException("The productName must have a value."); }
        if (productName.trim().isEmpty()) { throw new IllegalArgumentException("The productName cannot be an empty or blank string."); }
        if (userClassification == null) { throw new NullPointerException("The userClassification must have a value."); }
        if (userClassification.trim().isEmpty()) { throw new IllegalArgumentException("The userClassification cannot be an empty or blank string."); }
        if (prismUsername == null) { throw new NullPointerException("The prismUsername must have a value."); }
        if (prismUsername.trim().isEmpty()) { throw new IllegalArgumentException("The prismUsername cannot be an empty or blank string."); }
        if (prismPassword == null) { throw new NullPointerException("The prismPassword must have a value."); }
        if (prismPassword.trim().isEmpty()) { throw new IllegalArgumentException("The prismPassword cannot be an empty or blank string."); }
        
        // See if there is an emulatee for this session, and if so validate the information:
        boolean isEmulatedSession = false;
        // The emulatee values must come as a pair. Both null means a plain session, and one
        // without the other throws IllegalStateException. Blankness of the username is checked
        // here and blankness of the password in the next block.
        if (emulateePrismUsername != null) {
            if (emulateePrismPassword == null) {
                throw new IllegalStateException("When providing emulateePrismUsername, an emulateePrismPassword must also be included.");
            } else {
                if (emulateePrismUsername.trim().isEmpty()) { throw new IllegalArgumentException("The emulateePrismUsername cannot be an empty or blank string."); }
            }
        }
        if (emulateePrismPassword != null) {
            if (emulateePrismUsername == null) {
                throw new IllegalStateException("When providing emulateePrismUsername, an emulateePrismPassword must also be included.");
            } else {
                if (emulateePrismPassword.trim().isEmpty()) { throw new IllegalArgumentException("The emulateePrismPassword cannot be an empty or blank string."); }
            }
            // The username-without-password case has already thrown, so reaching this line means
            // both emulatee values are non-null and non-blank.
            isEmulatedSession = true;
        }

        // Nothing is persisted, but the authentication calls below are real HTTP calls. This
        // method therefore needs a reachable host even though it only builds the session in
        // memory.
        Session session = new Session();
        session.setSite(site);
        session.setProductName(productName);
        session.setUserClassification(userClassification);

        // Set PRISM credentials.
        AuthenticationService authenticationService = new AuthenticationService(this.hostUrl);
        // The authentication service is given the URL with "/UDS" already appended. Any non-zero
        // status code aborts construction, and no partly built session is returned.
        AuthenticationInfo authenticationInfo = authenticationService.retrieveAuthenticationInfo(prismUsername, prismPassword);
        if (authenticationInfo.getPrismAuthStatusCode() != 0) {
            throw new RuntimeException("Authentication Service failure occurred during construction of a UDS Session.\n"
                    + "PrismAuthStatusCode: " + authenticationInfo.getPrismAuthStatusCode() + "\n"
                    + "PrismAuthFailureReason: " + authenticationInfo.getPrismAuthFailureReason() + "\n"
                    + "Please see http://wiki.corp.example/wiki/index.php/Authentication_Service for more information.");
        }
        session.setPrismGuid(authenticationInfo.getPrismGuid());
        session.setPrismAuthToken(authenticationInfo.getPrismAuthToken());

        // Set Emulatee PRISM credentials if there is an Emulatee for this session.
        if (isEmulatedSession) {
            // The emulatee is authenticated only after the main user has succeeded, with the same
            // service instance. If this second call fails, the exception discards the session even
            // though the first authentication went through.
            AuthenticationInfo emulateeAuthenticationInfo = authenticationService.retrieveAuthenticationInfo(emulateePrismUsername, emulateePrismPassword);
            if (emulateeAuthenticationInfo.getPrismAuthStatusCode() != 0) {
                throw new RuntimeException("Authentication Service failure occurred during construction of a UDS Session.\n"
                        + "PrismAuthStatusCode: " + emulateeAuthenticationInfo.getPrismAuthStatusCode() + "\n"
                        + "PrismAuthFailureReason: " + emulateeAuthenticationInfo.getPrismAuthFailureReason() + "\n"
                        + "Please see http://wiki.corp.example/wiki/index.php/Authentication_Service for more information.");
            }
            session.setEmulateePrismGuid(emulateeAuthenticationInfo.getPrismGuid());
            session.setEmulateePrismAuthToken(emulateeAuthenticationInfo.getPrismAuthToken());
        }
        
        // A random UUID, so every generated session has a distinct session id while all the
        // identity fields below stay the same.
        session.setSessionId(UUID.randomUUID().toString());
        session.setStatus(Session.Status.ONLINE);
        // These identity values are fixed, so every default session carries the same name, email
        // and OnePass user name. Callers override them before createSession if they need distinct
        // users.
        session.setFirstName("Alex");
        session.setLastName("Sample");
        session.setEmailAddress("alex.sample@mail.example");
        session.setOnePassUserName("AlexsOnePassUsername");
        // One instant is computed once and used for both expiries, so they are exactly equal. For
        // example, a session built at 10:00 gets 11:00 for both. The time uses the JVM default
        // zone.
        DateTime currentDateTimePlusOneHour = new DateTime().plusHours(1);
        session.setOrphanExpiresDateTime(currentDateTimePlusOneHour);
        session.setSessionExpiresDateTime(currentDateTimePlusOneHour);
        session.setExpiresReason(Reason.MAINTENANCE);
        session.setTier(1);
        
        return session;
    }

    /**
     * Persists the passed in session to the data store.
     *
     * @param session Classification and PRISM values must be valued. Site and ProductName values must be non-blank. This parameter's value must be a non-null and non-empty UDS Session instance.
     * @return A new UDS Session instance that is persisted to and therefore backed by the data store.
     * @throws NullPointerException If the passed in session value is null.
     * @throws IllegalArgumentException If a site value or product name value are not set within the passed in session (these values are required to make a successful REST service call).
     * @throws HttpResponseException This exception is thrown when an unexpected HTTP response error is received.
     * @throws ClientProtocolException This exception is thrown when an error occurs while processing the http request or response.
     * @throws IOException This exception is thrown when an error occurs while opening the HTTP connection
     * @throws UnsupportedEncodingException This exception is thrown if a problem occurs while retrieve the session
     */
    public Session createSession(Session session) throws IOException, HttpResponseException, ClientProtocolException, UnsupportedEncodingException {
        // Site and productName are checked with StringUtils.isBlank, which treats null as blank. A
        // session with a null site or productName therefore raises IllegalArgumentException here,
        // not NullPointerException.
        if (session == null) { throw new NullPointerException("The session must have a value.");}
        String site = session.getSite();
        if (StringUtils.isBlank(site)) {
            throw new IllegalArgumentException("A site value must be set within the session to appropriately set certain headers on the request to the endpoint.");
        }
        String productName = session.getProductName();
        if (StringUtils.isBlank(productName)) {
            throw new IllegalArgumentException("A product name value must be set within the session to appropriately set certain headers on the request to the endpoint.");
        }
        
        // Construct the HTTP request.
        String url = this.hostUrl + "/v8/authsession";
        // The request body is whatever Session.toString() returns, sent as UTF-8 JSON.
        String requestBody = session.toString();
        HttpEntity entity = new StringEntity(requestBody, ContentType.create("application/json", Charset.forName("UTF-8")));
        List<Header> headers = new ArrayList<Header>();
        // The site is sent lowercased in a cookie, e.g. "B" becomes "site=b". The product
        // container header is sent only on create.
        headers.add(new BasicHeader("Cookie", "site=" + site.toLowerCase()));
        headers.add(new BasicHeader("x-cobalt-product-container", productName));
        HttpRequestBase request = HttpUtils.constructHttpRequest(HttpMethod.POST, url, "application/json", headers, entity);
        // Each call opens its own client and shuts its connection manager down on every branch
        // that reaches a status code.
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(request);

        // Evaluate the HTTP response.
        int statusCode = response.getStatusLine().getStatusCode();
        String exceptionMessage;
        String sessionLongToken;
        // Only 201 counts as success; any other 2xx falls through to the generic error branch. The
        // long token is the Location header with the path prefix removed, e.g.
        // "/v8/authsession/abc123" gives "abc123".
        if (statusCode == 201) {
            String locationHeaderValue = response.getFirstHeader("Location").getValue();
            sessionLongToken = locationHeaderValue.replaceAll("/v8/authsession/", "");
            // The client is shut down before the follow-up lookup, which opens its own client.
            httpClient.getConnectionManager().shutdown();
        } else if (statusCode == 503) {
            // Parse out the throttle reason and surface it in the exception.
            Header reasonHeader = response.getFirstHeader("x-cobalt-throttle-reason");
            // The throttle header may be absent, in which case the message ends with "null".
            String reasonHeaderValue = reasonHeader == null ? null : reasonHeader.getValue();
            httpClient.getConnectionManager().shutdown();
            throw new HttpResponseException(statusCode, "A system capacity limit has been reached: " + reasonHeaderValue);
        } else {
            // The helper builds the message from the URL, the response, the request headers and
            // the request body. The body is read before shutdown releases the connection.
            exceptionMessage = HttpUtils.handleHttpResponseException(url, response, "UTF-8", request.getAllHeaders(), requestBody);
            httpClient.getConnectionManager().shutdown();
            throw new HttpResponseException(statusCode, exceptionMessage);
        }
        
        // Use the LongToken value to retrieve the session that was persisted and return it.
        return retrieveSession(sessionLongToken, site);
    }

    /**
     * Updates (persists) the passed in session to the data store. In order for a change to count as an update,
     * the session must be uniquely identified by the session's LongToken value (a Site value is also required).
     *
     * @param session Classification and PRISM values must be valued. LongToken, Site, and ProductName values must be non-blank. This parameter's value must be a non-null and non-empty UDS Session instance.
     * @throws NullPointerException If the passed in session value is null.
     * @throws IllegalArgumentException If a site value is not set within the passed in session (this value is required to make a successful REST service call).
     * @throws HttpResponseException This exception is thrown when an unexpected HTTP response error is received.
     * @throws ClientProtocolException This exception is thrown when an error occurs while processing the http request or response.
     * @throws IOException This exception is thrown when an error occurs while opening the HTTP connection
     * @throws UnsupportedEncodingException This exception is thrown if a problem occurs while retrieve the session
     */
    public void updateSession(Session session) throws IOException, HttpResponseException, ClientProtocolException, UnsupportedEncodingException {
        // Only site is checked. productName is not sent on update, and the long token goes into
        // the path as is.
        if (session == null) { throw new NullPointerException("The session must have a value.");}
        String site = session.getSite();
        if (StringUtils.isBlank(site)) {
            throw new IllegalArgumentException("A site value must be set within the session to appropriately set certain headers on the request to the endpoint.");
        }
        
        // Construct the HTTP request.
        String url = this.hostUrl + "/v8/authsession/" + session.getLongToken();
        String requestBody = session.toString();
        HttpEntity entity = new StringEntity(requestBody, ContentType.create("application/json", Charset.forName("UTF-8")));
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("Cookie", "site=" + site.toLowerCase()));
        // Updates use POST to the session's own URL, not PUT, and only a 200 response counts as
        // success.
        HttpRequestBase request = HttpUtils.constructHttpRequest(HttpMethod.POST, url, "application/json", headers, entity);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(request);

        // Evaluate the HTTP response.
        int statusCode = response.getStatusLine().getStatusCode();
        String exceptionMessage;
        if (statusCode == 200) {
            httpClient.getConnectionManager().shutdown();
        } else {
            exceptionMessage = HttpUtils.handleHttpResponseException(url, response, "UTF-8", request.getAllHeaders(), requestBody);
            httpClient.getConnectionManager().shutdown();
            throw new HttpResponseException(statusCode, exceptionMessage);
        }
    }

    /**
     * Kills the passed in session instance within the data store.
     *
     * @param session Classification and PRISM values must be valued. LongToken, Site, and ProductName values must be non-blank. This parameter's value must be a non-null and non-empty UDS Session instance.
     * @throws NullPointerException If the passed in session value is null.
     * @throws IllegalArgumentException If a site value is not set within the passed in session (this value is required to make a successful REST service call).
     * @throws HttpResponseException This exception is thrown when an unexpected HTTP response error is received.
     * @throws ClientProtocolException This exception is thrown when an error occurs while processing the http request or response.
     * @throws IOException This exception is thrown when an error occurs while opening the HTTP connection
     * @throws UnsupportedEncodingException This exception is thrown if a problem occurs while retrieve the session
     */
    public void killSession(Session session) throws IOException, HttpResponseException, ClientProtocolException, UnsupportedEncodingException {
    	if (session == null) { throw new NullPointerException("The session must have a value.");}
    	// The caller's instance is changed before the update is sent. If updateSession fails,
    	// including on a blank site, the object still shows KILLED with reason MAINTENANCE.
    	session.setStatus(Status.KILLED);
    	session.setSessionEndedReason(Reason.MAINTENANCE);
    	this.updateSession(session);
    }
    
    /**
     * Session retrieval, based on a session's LongToken value.
     *
     * @param longToken Represents the UDS Session's Id. This parameter's value must be non-null and non-blank.
     * @param site Required value for the UDS Session service. This parameter's value must be non-null and non-blank.
     * @return An existing UDS session that matches the passed in longToken value.
     * @throws NullPointerException If longToken or site values are null.
     * @throws IllegalArgumentException If longToken or site values are empty or blank strings.
     * @throws HttpResponseException This exception is thrown when an unexpected HTTP response error is received.
     * @throws ClientProtocolException This exception is thrown when an error occurs while processing the http request or response.
     * @throws IOException This exception is thrown when an error occurs while opening the HTTP connection
     */
    public Session retrieveSession(String longToken, String site) throws IOException, HttpResponseException, ClientProtocolException {
        // Both values are required because the token forms the path and the site forms the cookie.
        if (longToken == null) { throw new NullPointerException("The longToken must have a value."); }
        if (longToken.trim().isEmpty()) { throw new IllegalArgumentException("The longToken cannot be an empty or blank string."); }
        if (site == null) { throw new NullPointerException("The site must have a value."); }
        if (site.trim().isEmpty()) { throw new IllegalArgumentException("The site cannot be an empty or blank string."); }
        
        // Construct the HTTP request.
        String url = this.hostUrl + "/v8/authsession/" + longToken;
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("Cookie", "site=" + site.toLowerCase()));
        // A GET with no body; only the site cookie is added, with no product header.
        HttpRequestBase request = HttpUtils.constructHttpRequest(HttpMethod.GET, url, "application/json", headers);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(request);

        // Parse the response and return the deserialized UDS Session. Any response other than 200
        // is thrown as an HttpResponseException.
        int statusCode = response.getStatusLine().getStatusCode();
        Session session = null;
        String exceptionMessage;
        // Only 200 returns a session. The returned instance is a new object built from the
        // response JSON, and the stream is closed before the client is shut down.
        if (statusCode == 200) {
            // Persist the response to a session and return the session.
            InputStream responseStream = response.getEntity().getContent();
            session = persistJsonToSession(responseStream);
            responseStream.close();
            httpClient.getConnectionManager().shutdown();
            return session;
        } else {
            exceptionMessage = HttpUtils.handleHttpResponseException(url, response, "UTF-8", request.getAllHeaders());
            httpClient.getConnectionManager().shutdown();
            throw new HttpResponseException(statusCode, exceptionMessage);
        }
    }

    /**
     * Query for an array of session LongTokens, based on optional filter parameters. Filter optional parameters
     * include: site, status, expireLT, userId, product, and pmdDataVersion.
     *
     * @param site UDS environment A or B.
     * @param status The session status.
     * @param expireLT Sessions expiring before this date-time (sent in UTC).
     * @param userId PrismUserName.
     * @param product OneP ProductName.
     * @param pmdDataVersion PMD Data location name.
     * @return The UDS Sessions matching the filter parameters.
     * @throws IllegalArgumentException If site, userId, product or pmdDataVersion optional parameter values are empty or blank strings.
     * @throws IllegalStateException If no filter parameters are passed (any combination).
     * @throws HttpResponseException This exception is thrown when an unexpected HTTP response error is received.
     * @throws ClientProtocolException This exception is thrown when an error occurs while processing the http request or response.
     * @throws IOException This exception is thrown when an error occurs while opening the HTTP connection
     */
    public List<Session> retrieveSessions(String site, Status status, DateTime expireLT, String userId, String product, String pmdDataVersion)
            throws IOException, HttpResponseException, ClientProtocolException {
        // Construct the HTTP request.
        String url = this.hostUrl + "/v8/authsession/query?" + constructMultiSessionUrl(site, status, expireLT, userId, product, pmdDataVersion);
        // The query string has already been built at this point. A blank filter or a call with no
        // filter therefore throws before any connection is opened. No site cookie is sent; the
        // site travels only as a query parameter.
        HttpRequestBase request = HttpUtils.constructHttpRequest(HttpMethod.GET, url, "application/json");
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(request);

        // Parse the response and return the deserialized sessions.
        int statusCode = response.getStatusLine().getStatusCode();
        String exceptionMessage;
        if (statusCode == 200) {
            // Parse the list of session LongTokens from the response.
            InputStream responseStream = response.getEntity().getContent();
            // The query response holds only long tokens, so each session needs a further GET. N
            // tokens cost N+1 requests in total. The client is shut down before those lookups
            // because each one opens its own.
            List<String> sessionLongTokens = persistJsonToSessionLongTokenList(responseStream);
            responseStream.close();
            httpClient.getConnectionManager().shutdown();
            
            // Retrieve each session individually, in order to fully populate every single UDS Session instance.
            List<Session> sessions = new ArrayList<Session>();
            // With a site given, every token is looked up at that site. Any failed lookup
            // propagates and discards the sessions gathered so far.
            if (site != null) {
                for (String sessionLongToken: sessionLongTokens) {
                    sessions.add(retrieveSession(sessionLongToken, site));
                }
            } else {
                // With no site, each token is tried at "B" and then at "A". Any
                // HttpResponseException from "B" triggers the "A" attempt, not only a not-found,
                // and a failure at "A" propagates. The result keeps the order of the returned
                // tokens, and an empty array gives an empty list.
                for (String sessionLongToken: sessionLongTokens) {
                    try {
                        // Issue the request to the B stack first.
                        sessions.add(retrieveSession(sessionLongToken, "B"));
                    } catch (HttpResponseException hre) {
                        // If not found try the request to the A stack.
                        sessions.add(retrieveSession(sessionLongToken, "A"));
                    }
                }
            }
            return sessions;
        } else {
            exceptionMessage = HttpUtils.handleHttpResponseException(url, response, "UTF-8", request.getAllHeaders());
            httpClient.getConnectionManager().shutdown();
            throw new HttpResponseException(statusCode, exceptionMessage);
        }
    }

    /**
     * Query for a count of sessions, based on optional filter parameters. Filter optional parameters
     * include: site, status, expireLT, userId, product, and pmdDataVersion.
     *
     * @param site UDS environment A or B.
     * @param status The session status.
     * @param expireLT Sessions expiring before this date-time (sent in UTC).
     * @param userId PrismUserName.
     * @param product OneP ProductName.
     * @param pmdDataVersion PMD Data location name.
     * @return A count of the number of sessions. 
     * @throws IllegalArgumentException If site, userId, product or pmdDataVersion optional parameter values are empty or blank strings.
     * @throws IllegalStateException If no filter parameters are passed (any combination).
     * @throws HttpResponseException This exception is thrown when an unexpected HTTP response error is received.
     * @throws ClientProtocolException This exception is thrown when an error occurs while processing the http request or response.
     * @throws IOException This exception is thrown when an error occurs while opening the HTTP connection
     */
    public int retrieveSessionsCount(String site, Status status, DateTime expireLT, String userId, String product, String pmdDataVersion)
            throws IOException, HttpResponseException, ClientProtocolException {
        // Construct the HTTP request.
        String url = this.hostUrl + "/v8/authsession/querycount?" + constructMultiSessionUrl(site, status, expireLT, userId, product, pmdDataVersion);
        HttpRequestBase request = HttpUtils.constructHttpRequest(HttpMethod.GET, url, "application/json");
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(request);

        // Parse the response and return the session count.
        int statusCode = response.getStatusLine().getStatusCode();
        String exceptionMessage;
        if (statusCode == 200) {
            HttpEntity entity = response.getEntity();
            // The body must be a bare decimal integer, with surrounding whitespace allowed, e.g. "
            // 42\n" gives 42. Non-numeric text raises NumberFormatException.
            int numSessions = Integer.valueOf(EntityUtils.toString(entity).trim()).intValue();
            if (entity != null) {
                EntityUtils.consume(entity);
            }
            httpClient.getConnectionManager().shutdown();
            return numSessions;
        } else {
            exceptionMessage = HttpUtils.handleHttpResponseException(url, response, "UTF-8", request.getAllHeaders());
            httpClient.getConnectionManager().shutdown();
            throw new HttpResponseException(statusCode, exceptionMessage);
        }
    }

    /**
     * Adds bindings for an existing UDS Session that provide specific roles to perform authorization.
     *
     * @param session An existing session value. Cannot be null or empty. Must have sessionId and site and have a value. This parameter's value must be non-null and non-empty UDS Session instance.
     * @param sessionBindings The SessionBindings that you want to add to the session as authorization, sent as JSON. This parameter's value must be non-null.
     * @throws NullPointerException If the session value is null or if the sessionBindings value is null.
     * @throws IllegalArgumentException If the sessionId or site values are not set within the passed in session (these values are required to make a successful REST service call).
     * @throws HttpResponseException This exception is thrown when an unexpected HTTP response error is received.
     * @throws ClientProtocolException This exception is thrown when an error occurs while processing the http request or response.
     * @throws IOException This exception is thrown when an error occurs while opening the HTTP connection
     * @throws UnsupportedEncodingException This exception is thrown if a problem occurs while retrieve the session
     */
    public void setSessionBindings(Session session, SessionBindings sessionBindings) throws IOException, HttpResponseException, ClientProtocolException, UnsupportedEncodingException {
        // Checks run in this order: session, sessionId, site, then bindings. A blank site is
        // reported before a null sessionBindings. The path uses the session id, not the long
        // token.
        if (session == null) { throw new NullPointerException("The session must have a value.");}
        String sessionId = session.getSessionId();
        if (StringUtils.isBlank(sessionId)) {
            throw new IllegalArgumentException("A sessionId value must be set within the session to appropriately make the request to the endpoint.");
        }
        String site = session.getSite();
        if (StringUtils.isBlank(site)) {
            throw new IllegalArgumentException("A site value must be set within the session to appropriately set certain headers on the request to the endpoint.");
        }
        if (sessionBindings == null) { throw new NullPointerException("The sessionBindingsJson must have a value.");}
        
        // Construct the HTTP request.
        String url = this.hostUrl + "/v4/sessionbindings/" + sessionId;
        String requestBody = sessionBindings.toString();
        HttpEntity entity = new StringEntity(requestBody, ContentType.create("application/json", Charset.forName("UTF-8")));
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("Cookie", "site=" + site.toLowerCase()));
        HttpRequestBase request = HttpUtils.constructHttpRequest(HttpMethod.POST, url, "application/json", headers, entity);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(request);

        // Evaluate the HTTP response.
        int statusCode = response.getStatusLine().getStatusCode();
        String exceptionMessage;
        // Only 201 counts as success for adding bindings.
        if (statusCode == 201) {
            httpClient.getConnectionManager().shutdown();
        } else {
            exceptionMessage = HttpUtils.handleHttpResponseException(url, response, "UTF-8", request.getAllHeaders(), requestBody);
            httpClient.getConnectionManager().shutdown();
            throw new HttpResponseException(statusCode, exceptionMessage);
        }
    }

    /**
     * Constructs a UDS Authentication Session multi session search URL form its various optional parameters.
     *
     * @param site UDS environment A or B.
     * @param status The session status.
     * @param expireLT Sessions expiring before this date-time (sent in UTC).
     * @param userId PrismUserName.
     * @param product OneP ProductName.
     * @param pmdDataVersion PMD Data location name.
     * @return The resultant multi session search URL. Will never be null.
     * @throws IllegalStateException If no filter parameters are passed (any combination).
     */
    private String constructMultiSessionUrl(String site, Status status, DateTime expireLT, String userId, String product, String pmdDataVersion) {
        // Parameters are appended in a fixed order, each as "name=value&". For example, site "B"
        // with userId "a b" gives "site=B&userId=a+b", because URLEncoder turns spaces into "+".
        // Status is appended by toString without encoding. expireLT is printed in ISO format
        // converted to UTC, so a time at +02:00 is printed two hours earlier with a "Z" suffix.
        boolean isOneFieldSet = false;
        StringBuilder urlBuilder = new StringBuilder();
        if (site != null) {
            if (site.trim().isEmpty()) { throw new IllegalArgumentException("The site cannot be an empty or blank string."); }
            isOneFieldSet = true;
            urlBuilder.append("site=" + URLEncoder.encode(site, Charset.forName("UTF-8")) + "&");
        }
        if (status != null) {
            isOneFieldSet = true;
            urlBuilder.append("status=" + status.toString() + "&");
        }
        if (expireLT != null) {
            isOneFieldSet = true;
            DateTimeFormatter dateTimeFormatter = ISODateTimeFormat.dateTime().withZoneUTC();
            urlBuilder.append("expireLT=" + dateTimeFormatter.print(expireLT) + "&");
        }
        if (userId != null) {
            if (userId.trim().isEmpty()) { throw new IllegalArgumentException("The userId cannot be an empty or blank string."); }
            isOneFieldSet = true;
            urlBuilder.append("userId=" + URLEncoder.encode(userId, Charset.forName("UTF-8")) + "&");
        }
        if (product != null) {
            if (product.trim().isEmpty()) { throw new IllegalArgumentException("The product cannot be an empty or blank string."); }
            isOneFieldSet = true;
            urlBuilder.append("product=" + URLEncoder.encode(product, Charset.forName("UTF-8")) + "&");
        }
        if (pmdDataVersion != null) {
            if (pmdDataVersion.trim().isEmpty()) { throw new IllegalArgumentException("The pmdDataVersion cannot be an empty or blank string."); }
            isOneFieldSet = true;
            urlBuilder.append("pmdDataVersion=" + URLEncoder.encode(pmdDataVersion, Charset.forName("UTF-8")) + "&");
        }
        // A blank value has already thrown IllegalArgumentException above, so this
        // IllegalStateException only covers the all-null case.
        if (!(isOneFieldSet)) { throw new IllegalStateException("At least one UDS Session related parameter must be valued."); }

        // Strip off the ending ampersand.
        return urlBuilder.substring(0, (urlBuilder.length() - 1));
    }

    /**
     * Persists an InputStream containing properly formatted UDS Session JSON to a Session instance.
     *
     * @param jsonData The UDS Session JSON that should be persisted to the new UDS Session instance that will be returned. This parameter's value must be non-null.
     * @return A new UDS Session instance persisted with the values from the UDS Session JSON.
     * @throws IOException
     * @throws JsonParseException This exception is thrown if the jsonData isn't properly formatted to be parsed into a UDS Session.
     */
    private static Session persistJsonToSession(InputStream jsonData) throws IOException, JsonParseException {
        JsonFactory jsonFactory = new JsonFactory();
        JsonParser jsonParser = jsonFactory.createJsonParser(jsonData);
        Session session = new Session();
        // Reading stops at the first END_OBJECT, so the body is expected to be one flat object.
        // Tokens other than field names are skipped.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
             if (jsonParser.getCurrentToken() == JsonToken.FIELD_NAME) {
                 // After this step the current token is the value. Jackson still reports the
                 // enclosing field name for it, which is why the name is read after advancing.
                 jsonParser.nextToken();
                 String fieldName = jsonParser.getCurrentName();
                 if (fieldName.equals("SessionId")) {
                     session.setSessionId(jsonParser.getText());
                 } else if (fieldName.equals("PrismGuid")) {
                     session.setPrismGuid(jsonParser.getText());
                 } else if (fieldName.equals("PrismAuthToken")) {
                     session.setPrismAuthToken(jsonParser.getText());
                 } else if (fieldName.equals("Site")) {
                     session.setSite(jsonParser.getText());
                 } else if (fieldName.equals("Status")) {
                     // Status text is uppercased before the lookup, e.g. "Online" becomes ONLINE.
                     // Unknown text raises IllegalArgumentException from valueOf.
                     session.setStatus(Status.valueOf(jsonParser.getText().toUpperCase()));
                 } else if (fieldName.equals("ExpiresReason")) {
                     session.setExpiresReason(Reason.valueOf(jsonParser.getText().toUpperCase()));
                 } else if (fieldName.equals("UserClassification")) {
                     session.setUserClassification(jsonParser.getText());
                 } else if (fieldName.equals("FirstName")) {
                     session.setFirstName(jsonParser.getText());
                 } else if (fieldName.equals("LastName")) {
                     session.setLastName(jsonParser.getText());
                 } else if (fieldName.equals("EmailAddress")) {
                     session.setEmailAddress(jsonParser.getText());
                 } else if (fieldName.equals("OnePassUserName")) {
                     session.setOnePassUserName(jsonParser.getText());
                 } else if (fieldName.equals("CreatedDateTime")) {
                     // The text is parsed as ISO-8601 and the DateTime is expressed in the JVM
                     // default zone.
                     session.setCreatedDateTime(new DateTime(jsonParser.getText()));
                 } else if (fieldName.equals("ExpiresDateTime")) {
                     session.setExpiresDateTime(new DateTime(jsonParser.getText()));
                 } else if (fieldName.equals("SessionExpiresDateTime")) {
                     session.setSessionExpiresDateTime(new DateTime(jsonParser.getText()));
                 } else if (fieldName.equals("OrphanExpiresDateTime")) {
                     session.setOrphanExpiresDateTime(new DateTime(jsonParser.getText()));
                 } else if (fieldName.equals("ProductName")) {
                     session.setProductName(jsonParser.getText());
                 } else if (fieldName.equals("Tier")) {
                     // Tier must be a JSON number, and SessionBasedPreferences further down must
                     // be a JSON boolean. Getting a string for either raises a parse exception.
                     session.setTier(jsonParser.getIntValue());
                 } else if (fieldName.equals("LongToken")) {
                     session.setLongToken(jsonParser.getText());
                 } else if (fieldName.equals("SessionEndedDateTime")) {
                     session.setSessionEndedDateTime(new DateTime(jsonParser.getText()));
                 } else if (fieldName.equals("SessionEndedReason")) {
                     session.setSessionEndedReason(Reason.valueOf(jsonParser.getText().toUpperCase()));
                 } else if (fieldName.equals("SeamlessAuthenticationToken")) {
                     session.setSeamlessAuthenticationToken(jsonParser.getText());
                 } else if (fieldName.equals("EmulateePrismGuid")) {
                     session.setEmulateePrismGuid(jsonParser.getText());
                 } else if (fieldName.equals("EmulateePrismAuthToken")) {
                     session.setEmulateePrismAuthToken(jsonParser.getText());
                 } else if (fieldName.equals("SessionBasedPreferences")) {
                     session.setSessionBasedPreferences(jsonParser.getBooleanValue());
                 } else if (fieldName.equals("PmdDataVersion")) {
                     session.setPmdDataVersion(jsonParser.getText());
                 } else if (fieldName.equals("SessionSource")) {
                     session.setSessionSource(jsonParser.getText());
                 } else if (fieldName.equals("ServiceType")) {
                     session.setServiceType(jsonParser.getText());
                 } else if (fieldName.equals("PrismRegistrationKey")) {
                     session.setPrismRegistrationKey(jsonParser.getText());
                 } else if (fieldName.equals("PaymentType")) {
                     // Unlike Status and Reason, PaymentType is not uppercased, so the text must
                     // match the constant name exactly.
                     session.setPaymentType(PaymentType.valueOf(jsonParser.getText()));
                 } else if (fieldName.equals("OnePassProductName")) {
                     session.setOnePassProductName(jsonParser.getText());
                 } else {
                     // Any field not listed above aborts the whole parse. A new field in the
                     // service response makes every retrieval fail until it is mapped here.
                     throw new IllegalArgumentException("Field cannot be parsed into UDS Session: \'" + fieldName + "\'.");
                 }
             }
        }
        // With JsonFactory defaults, closing the parser also closes the input stream, so the
        // caller's later close is a second close.
        jsonParser.close();
        return session;
    }

    /**
     * Persists an InputStream containing properly formatted Session List LongToken JSON to a List<String> of LongToken values.
     *
     * @param jsonData The UDS Session List LongToken JSON (an array of LongToken values). This parameter's value must be non-null.
     * @return A List<String> of LongToken values.
     * @throws IOException
     * @throws JsonParseException This exception is thrown if the jsonData isn't properly formatted to be parsed into a List<String> of LongToken values.
     */
    private static List<String> persistJsonToSessionLongTokenList(InputStream jsonData) throws IOException, JsonParseException {
        List<String> sessionLongTokens = new ArrayList<String>();
        JsonFactory jsonFactory = new JsonFactory();
        JsonParser jsonParser = jsonFactory.createJsonParser(jsonData);
        // Skips the opening START_ARRAY. Each element's text is then collected until END_ARRAY, so
        // an empty array gives an empty list.
        jsonParser.nextToken();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            sessionLongTokens.add(jsonParser.getText());
        }
        jsonParser.close();
        return sessionLongTokens;
    }

}
