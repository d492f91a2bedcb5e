/*
 * Immutable snapshot built through four public constructors that all funnel into the private one,
 * leaving the parts a constructor does not take as null.
 */
package com.garmin.health.customlog;

/**
 * The logging state of one data source of a device, or the error that kept it from being read.
 */
public class LegacyLoggingStatus {
    public enum State {
        LOGGING_ON,
        LOGGING_OFF,
        LOGGING_TYPE_UNAVAILABLE,
        BUSY_SETUP,
        BUSY_SYNCING,
        ERROR_BAD_PARAMETERS,
        ERROR_DEVICE_DISCONNECTED,
        ERROR_SERVICE_DISCONNECTED,
        ERROR_TIMEOUT,
        ERROR_UNKNOWN_NULL_RESPONSE,
        ERROR_UNKNOWN
    }

    private final DataSource source;
    private final State state;
    /**
     * Boxed so it can be null: only the constructor taking an int interval sets it.
     */
    private final Integer interval;
    /**
     * Set only by the Throwable constructor, which also fixes the state at ERROR_UNKNOWN.
     */
    private final Throwable exception;

    private LegacyLoggingStatus(DataSource source, State state, Integer interval, Throwable exception) {
        this.source = source;
        this.state = state;
        this.interval = interval;
        this.exception = exception;
    }

    /**
     * Source is null here, so getSource can return null for a status not tied to one source.
     */
    public LegacyLoggingStatus(State state) {
        this(null, state, null, null);
    }

    public LegacyLoggingStatus(DataSource source, State state) {
        this(source, state, null, null);
    }

    public LegacyLoggingStatus(DataSource source, State state, int interval) {
        this(source, state, interval, null);
    }

    public LegacyLoggingStatus(DataSource source, Throwable exception) {
        this(source, State.ERROR_UNKNOWN, null, exception);
    }

    public DataSource getSource() {
        return source;
    }

    public State getState() {
        return state;
    }

    public Integer getInterval() {
        return interval;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        // %s prints null parts as the word null, so every status formats without checks.
        return String.format("LegacyLoggingStatus{source=%s, state=%s, interval=%s, exception=%s}",
                source, state, interval, exception);
    }
}
