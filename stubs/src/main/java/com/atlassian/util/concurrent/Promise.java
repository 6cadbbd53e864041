// Stands in for atlassian-util-concurrent's Promise, which Maven Central does not serve: the JRJC replacement's
// requests are sent when they are made, and claim() hands back their outcome.
package com.atlassian.util.concurrent;

/** The outcome of a request: {@link #claim()} returns its result or throws its failure. */
@FunctionalInterface
public interface Promise<T> {

    /** Returns the result, or throws the RuntimeException (e.g. a RestClientException) the request ended in. */
    T claim();
}
