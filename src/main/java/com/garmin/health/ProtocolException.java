/*
 * Two ways to signal a FIT format breach: with a message text, or wrapping the IOException met
 * while reading.
 */
package com.garmin.health;

import java.io.IOException;

/**
 * A FIT file or message that breaks the format.
 */
public class ProtocolException extends FitRuntimeException {
    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(IOException cause) {
        super(cause);
    }
}
