/*
 * Extends MessageListener9 with build, to be called once the messages are all in.
 */
package com.garmin.health;

/**
 * Takes in decoded FIT messages and, on {@link #build()}, hands on the summary messages it
 * rebuilds from them.
 */
public interface SummaryBuilder extends MessageListener9 {
    void build();
}
