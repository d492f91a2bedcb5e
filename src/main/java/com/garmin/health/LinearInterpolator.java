package com.garmin.health;

/**
 * {@link ValueInterpolator} implementation for linear interpolation.
 */
public class LinearInterpolator implements Interpolator2 {

    @Override
    public double interpolate(long x1, long x2, long x, double y1, double y2) {
        // Example: x1=0, x2=10, x=5, y1=2, y2=4 gives 3. An x outside x1 to x2 extrapolates. When
        // x1 equals x2 the result is Infinity or NaN rather than an exception.
        return y1 + (((y2 - y1) * (x - x1)) / (x2 - x1));
    }
}
