package com.garmin.health;

/**
 * A {@link ValueInterpolator} under the name the accumulators use.
 */
public interface Interpolator2 extends ValueInterpolator {
}
