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

    val duration: Long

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
