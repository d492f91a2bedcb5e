package com.garmin.health;

/**
 * Exception thrown by the initialization process of the Garmin Health SDK
 */
public final class GarminHealthInitializationException extends Exception {
    public GarminHealthInitializationException(Throwable cause) {
        super(cause);
    }

    /**
     * These constructors are package-private, so outside code can only use the one taking a cause.
     */
    GarminHealthInitializationException() {
        super();
    }

    GarminHealthInitializationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    GarminHealthInitializationException(final String message) {
        super(message);
    }
}
