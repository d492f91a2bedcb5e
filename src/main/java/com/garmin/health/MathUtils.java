/*
 * Integer helpers for geographic math: fixed-point scaling and division, semicircle cosine, vector
 * length and square root. Each result truncates toward zero.
 */
package com.garmin.health;

/**
 * Fixed-point helpers for GeoUtils: scale and divide work in 16.16 fixed point, cosSemi gives
 * the cosine of a semicircle angle scaled by 2^31.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /** The value in 16.16 fixed point. */
    public static long scale(long value) {
        return value << 16;
    }

    /** The 16.16 quotient of two 16.16 values. */
    public static long divide(long dividend, long divisor) {
        // Example: divide(scale(3), scale(2)) = (196608 << 16) / 131072 = 98304, which is 1.5 in
        // 16.16. A zero divisor throws ArithmeticException.
        return (dividend << 16) / divisor;
    }

    /** The length of the vector (dx, dy), in the units of dx and dy. */
    public static int approxLength(int dx, int dy) {
        // Math.hypot gives the exact length and the cast truncates it, so (3, 4) gives 5. A length
        // beyond Integer.MAX_VALUE saturates to it.
        return (int) Math.hypot(dx, dy);
    }

    /** The cosine of an angle given in semicircles (2^31 to half a turn), scaled by 2^31. */
    public static int cosSemi(int semicircles) {
        // An input of 0 gives 2147483647, 2^30 (a quarter turn) gives 0, and Integer.MIN_VALUE
        // gives -2147483647.
        return (int) (Math.cos(semicircles * Math.PI / 2147483648.0) * Integer.MAX_VALUE);
    }

    /** The integer square root. */
    public static long sqrt(long value) {
        // Truncates, so sqrt(10) is 3. A negative value yields NaN, which casts to 0.
        return (long) Math.sqrt(value);
    }
}
