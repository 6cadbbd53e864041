/*
 * Holds the fields parsed from the UDS authentication reply. AuthenticationService fills it
 * through the setters as it meets each field name, so a field missing from the reply keeps its
 * default of 0 or null.
 */
package com.dralato.quality.util.cobalt.uds;

/**
 * The outcome of a PRISM authentication, as answered by the UDS authentication endpoint.
 */
public final class AuthenticationInfo {

    /** 0 when the authentication succeeded. */
    private int prismAuthStatusCode;
    /**
     * Set only when the reply carries PrismAuthFailureReason, as it does for a nonzero status
     * code.
     */
    private String prismAuthFailureReason;
    private String prismGuid;
    private String prismAuthToken;

    public int getPrismAuthStatusCode() {
        return prismAuthStatusCode;
    }

    public void setPrismAuthStatusCode(int prismAuthStatusCode) {
        this.prismAuthStatusCode = prismAuthStatusCode;
    }

    public String getPrismAuthFailureReason() {
        return prismAuthFailureReason;
    }

    public void setPrismAuthFailureReason(String prismAuthFailureReason) {
        this.prismAuthFailureReason = prismAuthFailureReason;
    }

    public String getPrismGuid() {
        return prismGuid;
    }

    public void setPrismGuid(String prismGuid) {
        this.prismGuid = prismGuid;
    }

    public String getPrismAuthToken() {
        return prismAuthToken;
    }

    public void setPrismAuthToken(String prismAuthToken) {
        this.prismAuthToken = prismAuthToken;
    }
}
