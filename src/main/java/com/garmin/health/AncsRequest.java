/*
 * Base of the ANCS messages. Each subclass fixes its command id in its constructor and keeps
 * computeSize equal to the length of the array encode returns.
 */
package com.garmin.health;

/**
 * A message of the ANCS-style notification protocol: the command it carries, its size and
 * encoding, and a description for the log.
 */
public abstract class AncsRequest {
    public final AncsProtocol.ActionCommandId commandId;

    protected AncsRequest(AncsProtocol.ActionCommandId commandId) {
        this.commandId = commandId;
    }

    /**
     * Number of bytes encode returns.
     */
    protected abstract int computeSize();

    public abstract byte[] encode();

    public abstract void logDetails();
}
