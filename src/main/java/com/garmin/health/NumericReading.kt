package com.garmin.health

/**
 * timestamp uses integer division after value.toLong(), so a zero divisor throws
 * ArithmeticException.
 */
interface NumericReading<T : Number> {

    val code: Short

    val offset: Short

    val flag: Byte

    val startTime: Long

    /**
     * Highest cluster number of the volume: the data-area sectors divided into clusters, plus the
     * two reserved cluster numbers 0 and 1, minus one.
     */
    val duration: Long
        get() = (value.toLong() - timestamp / code) / divisor + 1

    val value: T

    val sampleCount: Int

    val divisor: Short

    val length: Int

    /**
     * Returns the number at the provided index.
     */
    fun getNumberAt(fatNumber: Int): Number

    fun setCode(newCode: Short)

    fun setValue(newValue: T)

    fun setFlag(newFlag: Byte)

    /**
     * [value] divided by [divisor].
     */
    val timestamp: Long
        get() = value.toLong() / divisor
}
