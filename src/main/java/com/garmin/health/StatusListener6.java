package com.garmin.health;

/**
 * Receives {@link GpeEphemerisStatsMesg} events.
 */
public interface StatusListener6
{
    /**
     * Single callback that handles each GpeEphemerisStatsMesg event.
     */
    void onEvent(GpeEphemerisStatsMesg gpeEphemerisStatsMesg);
}
