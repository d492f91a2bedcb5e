/*
 * Forwarding subclass of WriteOptions: both constructors pass their arguments straight through and
 * add no state.
 */
package com.garmin.health;

/**
 * The FIT definition record under the name the codec uses; see {@link WriteOptions}.
 */
public class MessageDefinition extends WriteOptions {
    public MessageDefinition() {
        super();
    }

    public MessageDefinition(FitMessage message) {
        super(message);
    }
}
