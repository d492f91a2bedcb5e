package com.garmin.health

/**
 * Interface for converting lists to their reinterpolated form.
 * T is the type of values being interpolated.
 */
interface Interpolator<T> {

    /**
     * Reinterpolate a list of values to a given interpolation interval.
     */
    fun interpolateList(values: List<T>?, interpolationInterval: Int, maxGap: Double): List<T>?

}
