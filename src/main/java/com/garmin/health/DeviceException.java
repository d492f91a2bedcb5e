/*
 * An exception that carries an int code besides its message.
 */
package com.garmin.health;

/**
 * A failed device operation. The code is the GATT status when there is one; Integer.MIN_VALUE
 * marks a closed connection.
 */
public class DeviceException extends Exception {
    private final int code;

    public DeviceException(String message) {
        // The message-only constructor and the cause constructor both set the code to 0, so 0
        // means no status was given.
        this(message, 0);
    }

    public DeviceException(String message, int code) {
        super(message);
        this.code = code;
    }

    public DeviceException(String message, Throwable cause) {
        super(message, cause);
        this.code = 0;
    }

    public int getCode() {
        return code;
    }
}
