package com.garmin.health;

/**
 * Callback interface invoked with a NewSongEventMessage.
 */
public interface StateListener3 {
    void onState(NewSongEventMessage message);
}
