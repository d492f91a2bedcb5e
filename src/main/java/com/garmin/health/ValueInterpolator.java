/*
 * One method, so a lambda can supply the interpolation rule.
 */
package com.garmin.health;

/**
 * Gives the value at x between the samples (x1, y1) and (x2, y2).
 */
public interface ValueInterpolator {
    double interpolate(long x1, long x2, long x, double y1, double y2);
}
