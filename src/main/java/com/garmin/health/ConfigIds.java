/*
 * Gives the inherited factory statics this second name; it cannot be instantiated.
 */
package com.garmin.health;

/**
 * The FIT message factory under the name its callers use; see {@link MessageTypes2}.
 */
public class ConfigIds extends MessageTypes2 {
    private ConfigIds() {
    }
}
