/*
 * Adds getTime and a copy constructor that takes the seconds of any DateTime; the copy's reference
 * starts at 0.
 */
package com.garmin.health;

/**
 * The FIT date_time under the name its callers use; see {@link DateTime}.
 */
public class DateTime2 extends DateTime {
    public DateTime2(long timestamp) {
        super(timestamp);
    }

    public DateTime2(DateTime dateTime) {
        super(dateTime.getValue());
    }

    public Long getTime() {
        return getValue();
    }
}
