/*
 * Checked exception that carries a UsbError reason alongside either a message or a wrapped cause.
 * findUsbException searches a cause chain for one of these, and toString includes the cause's full
 * stack trace.
 */
package com.garmin.health.usb;

import com.google.common.base.Throwables;

public class GarminUsbException extends Exception {
    private final UsbError reason;

    public GarminUsbException(Throwable throwable, UsbError reason) {
        super(throwable);
        this.reason = reason;
    }

    public GarminUsbException(String message, UsbError reason) {
        super(message);
        this.reason = reason;
    }

    /**
     * Checks t, then each cause in turn, and returns the first match or null; t must be non-null,
     * since getCause is called on it.
     */
    public static GarminUsbException findUsbException(Throwable t) {
        do {
            if (t instanceof GarminUsbException) {
                return (GarminUsbException) t;
            }
            t = t.getCause();
        } while (t != null);
        return null;
    }

    public UsbError getReason() {
        return reason;
    }

    @Override
    public String toString() {
        final Throwable cause = getCause();
        return "GarminUsbException{" +
                "reason=" + reason +
                String.format("\tcause=%s}", cause == null ? "null" : Throwables.getStackTraceAsString(cause));
    }
}
