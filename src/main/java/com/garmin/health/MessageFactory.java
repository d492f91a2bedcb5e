/*
 * Uninstantiable alias; callers reach MessageTypes2's static methods through it.
 */
package com.garmin.health;

/**
 * The FIT message factory under the name its callers use; see {@link MessageTypes2}.
 */
public class MessageFactory extends MessageTypes2 {
    private MessageFactory() {
    }
}
