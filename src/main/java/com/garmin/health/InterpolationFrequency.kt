package com.garmin.health

/**
 * An enumeration of interpolation frequencies.
 *
 * @param frequency The interpolation frequency
 */
enum class InterpolationFrequency(val frequency: Int) {
    /**
     * Each constant carries its rate as an Int; for example, FIFTY.frequency is 50.
     */
    TWENTYFIVE(25),
    THIRTYTWO(32),
    FIFTY(50),
    SIXTYFOUR(64),
}
