/*
 * Checked I/O exception for device operations; its four constructors pass the message and cause
 * straight to IOException.
 */
package com.garmin.health;

import java.io.IOException;

public class DeviceIOException extends IOException {
    public DeviceIOException() {
        super();
    }

    public DeviceIOException(String message) {
        super(message);
    }

    public DeviceIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public DeviceIOException(Throwable cause) {
        super(cause);
    }
}
