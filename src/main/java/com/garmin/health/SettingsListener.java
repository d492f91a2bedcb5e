/*
 * A single-method listener type; each call delivers one RecordMesg.
 */
package com.garmin.health;

/**
 * Receives the record messages a broadcaster hands on.
 */
public interface SettingsListener {
    void onSettings(RecordMesg recordMesg);
}
