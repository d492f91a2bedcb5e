/*
 * Holds FIT seconds in a boxed Long and converts them to Unix seconds, milliseconds or a Date by
 * adding OFFSET. For example, 0 becomes 631065600 Unix seconds, and 1000 becomes 631066600000
 * milliseconds.
 */
package com.garmin.health;

import java.util.Date;

/**
 * A FIT date_time: seconds since 1989-12-31T00:00:00Z. DateTime2 names it too.
 */
public class DateTime {
    /**
     * All 32 bits are set. No method here compares against this value, so a holder must check for
     * it before converting.
     */
    public static final Long INVALID = 0xFFFFFFFFL;
    /** Seconds from 1970-01-01T00:00:00Z to 1989-12-31T00:00:00Z. */
    public static final long OFFSET = 631065600L;

    private Long timestamp;
    /**
     * Kept apart from the time value: equals and hashCode ignore it.
     */
    private long reference;

    public DateTime(long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Long getValue() {
        return timestamp;
    }

    public Long getRawValue() {
        return timestamp;
    }

    public Long getSeconds() {
        return timestamp;
    }

    /** Moves this time by offset seconds. */
    public void applyOffset(long offset) {
        // This changes hashCode, so a DateTime must not be moved while it is a key in a hash map
        // or set.
        timestamp += offset;
    }

    /** The time stamp of the message this value was read from. */
    public void setReference(long reference) {
        this.reference = reference;
    }

    public long getReference() {
        return reference;
    }

    /** Seconds since 1970-01-01T00:00:00Z. */
    public long toEpoch() {
        return timestamp + OFFSET;
    }

    public long toEpochMilli() {
        return toEpoch() * 1000L;
    }

    public Date getDate() {
        return new Date(toEpochMilli());
    }

    @Override
    public boolean equals(Object o) {
        // Only the instanceof test and the seconds are checked, so a DateTime2 equals a DateTime
        // holding the same seconds.
        return o instanceof DateTime && ((DateTime) o).timestamp.equals(timestamp);
    }

    @Override
    public int hashCode() {
        return timestamp.hashCode();
    }

    @Override
    public String toString() {
        // Prints Date's default text, which uses the device's time zone.
        return getDate().toString();
    }
}
