/*
 * Callback interface through which implementers receive each event message via onEvent.
 */
package com.garmin.health;

/**
 * Receives the hsa_event messages a broadcaster hands on.
 */
public interface HsaEventListener {
    void onEvent(EventMesg2 mesg);
}
