/*
 * MessageBroadcaster matches onMesg by its ZeroCrossingMesg parameter, which MessageTypes2 numbers
 * 0xFF00.
 */
package com.garmin.health;

/**
 * Receives the zero-crossing messages a broadcaster hands on.
 */
public interface MesgHandler {
    void onMesg(ZeroCrossingMesg mesg);
}
