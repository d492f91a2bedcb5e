/*
 * A time range is set, samples are fed through add, and fill then writes the result into a
 * summary, returning false when there is none.
 */
package com.garmin.health;

/**
 * Accumulates one field of the monitoring samples that fall inside a time range, and fills the
 * accumulated value into a summary sample.
 */
public interface FieldAccumulator {

    /** Takes in one sample. */
    void add(ServiceResult sample);

    /** Writes the accumulated value into the sample; true when a value was written. */
    boolean fill(ServiceResult sample);

    int getFieldId();

    void setTimeRange(long start, long end);
}
