package com.garmin.health;

/**
 * Receives a {@link ResultCallback3}.
 */
public interface ResultDispatcher {
    /**
     * Single abstract method, so implementations can be supplied as lambdas or method references.
     */
    void dispatch(ResultCallback3 resultCallback);
}
