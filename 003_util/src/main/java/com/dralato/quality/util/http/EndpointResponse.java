package com.dralato.quality.util.http;

import com.dralato.quality.util.lang.EqualsUtils;
import com.dralato.quality.util.lang.HashCodeUtils;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * EndpointResponse is a wrapper for an endpoint's response that contains
 * both the response itself and the headers returned in the response.
 *
 * @param <T>   The type of the response.
 *
 */
@SuppressWarnings("rawtypes")
public class EndpointResponse<T> {
    /**
     * Both fields stay null after the no-argument constructor until a setter runs; toString then
     * prints "null" for each.
     */
    private T responseBody;
    private List<Header> headers;

    /**
     * Default constructor, does nothing.
     */
    public EndpointResponse() {}

    /**
     * Constructor
     * @param responseBody The body of the response.
     * @param headers The headers contained in the response.
     */
    public EndpointResponse(T responseBody, List<Header> headers) {
        this.responseBody = responseBody;
        // The list is kept as given, so later changes the caller makes to it show up here and in
        // equals and hashCode.
        this.headers = headers;
    }

    /**
     * Constructor
     * @param responseBody The body of the response.
     * @param headers The headers contained in the response.
     */
    public EndpointResponse(T responseBody, Header[] headers) {
        this.responseBody = responseBody;
        // Arrays.asList wraps the array without copying: the list is fixed-size, add and remove
        // throw UnsupportedOperationException, and a null array throws NullPointerException.
        this.headers = Arrays.asList(headers);
    }

    @Override
    public boolean equals(Object aThat) {
        if ( this == aThat ) return true;
        if ( !(aThat instanceof EndpointResponse) )  return false;
        
        // cast to native object is now safe
        EndpointResponse<?> that = (EndpointResponse)aThat;
        
        return
            EqualsUtils.areEqual(this.responseBody, that.responseBody) &&
            EqualsUtils.areEqual(this.headers, that.headers);
    }

    /**
     * Both fields can change through setters, so an instance changed after being put in a
     * hash-based collection may no longer be found there.
     */
    @Override
    public int hashCode() {
        int result = 23;
        result = HashCodeUtils.hash(result, this.responseBody);
        result = HashCodeUtils.hash(result, this.headers);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Response Body:\n" + this.responseBody + "\n");
        sb.append("Headers:\n" + this.headers);
        return sb.toString();
    }

    /**
     * Get the responseBody.
     * @return The responseBody.
     */
    public T getResponseBody() {
        return this.responseBody;
    }

    /**
     * Set the responseBody.
     * @param responseBody The responseBody.
     */
    public void setResponseBody(T responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Get the headers.
     * @return The headers contained within the response.
     */
    public List<Header> getHeaders() {
        return this.headers;
    }

    /**
     * Set the headers.
     * @param headers The headers contained within the response.
     */
    public void setHeaders(List<Header> headers) {
        this.headers = headers;
    }

    /**
     * Set the headers.
     * @param headers The headers contained within the response.
     */
    public void setHeaders(Header[] headers) {
        this.headers = Arrays.asList(headers);
    }

}
