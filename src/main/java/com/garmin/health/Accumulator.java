package com.garmin.health;

/**
 * A {@link FieldAccumulator} under the name its implementers use.
 */
public interface Accumulator extends FieldAccumulator {
}
