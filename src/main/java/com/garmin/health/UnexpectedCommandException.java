/*
 * Keeps the unexpected byte in a public field so a handler can read it without parsing the
 * message.
 */
package com.garmin.health;

/**
 * An ANCS message whose first byte is not the command the parser reads.
 */
public class UnexpectedCommandException extends Exception {
    public final byte commandId;

    public UnexpectedCommandException(byte commandId) {
        // The byte prints signed, e.g. 0xFF shows as -1.
        super("Unexpected command " + commandId);
        this.commandId = commandId;
    }
}
