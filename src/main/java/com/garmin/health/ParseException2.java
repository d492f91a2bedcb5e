/*
 * A checked exception that keeps the message and the underlying cause of a failed parse.
 */
package com.garmin.health;

/**
 * An ANCS message whose bytes cannot be read in the layout of its command.
 */
public class ParseException2 extends Exception {
    public ParseException2(String message, Throwable cause) {
        super(message, cause);
    }
}
