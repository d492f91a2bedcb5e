package com.garmin.health;

/** Callback that is called when a session info message is returned. */
public interface PositionCallback {

    /**
     * Delivers one message per call; usable as a lambda.
     */
    void onResult(SessionInfoMessage message);

}
