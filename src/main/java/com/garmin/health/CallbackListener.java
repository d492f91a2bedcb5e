package com.garmin.health;

/**
 * Receives a {@link ResultCallback22}.
 */
public interface CallbackListener {

    /**
     * Single abstract method, so implementations can be supplied as lambdas or method references.
     */
    void dispatch(ResultCallback22 resultCallback);
}
