/*
 * Callback interface through which implementers receive each PPG message via onMesg.
 */
package com.garmin.health;

/**
 * Receives the raw PPG messages of a logging file that a broadcaster hands on.
 */
public interface HsaPpgListener {
    void onMesg(HsaPpgMesg mesg);
}
