package com.dralato.quality.util.result;

/**
 * InconclusiveTestException is an Exception that has been created to indicate
 * that the outcome of a test or a quality check should be deemed inconclusive.
 *
 */
public class InconclusiveTestException extends Exception {

    /**
     * Keep the compiler happy.
     */
    private static final long serialVersionUID = 5778374880536416767L;

    /**
     * Default constructor.
     */
    public InconclusiveTestException() {
    }

    /**
     * @param message The detail message.
     */
    public InconclusiveTestException(String message) {
        // This is a checked exception, so callers must catch or declare it.
        // QualityTestCase.cleanupQualityChecks throws it when checks remain Inconclusive and none
        // has Failed.
        super(message);
    }

    /**
     * @param message The detail message.
     * @param cause The cause.
     */
    public InconclusiveTestException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause The cause.
     */
    public InconclusiveTestException(Throwable cause) {
        super(cause);
    }

}
