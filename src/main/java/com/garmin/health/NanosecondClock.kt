/*
 * Nanosecond time source; getInstance always returns one shared ElapsedRealtimeClock instance.
 */
package com.garmin.health

interface NanosecondClock {
    fun currentNanos(): Long

    companion object {
        private val DEFAULT_CLOCK: NanosecondClock = ElapsedRealtimeClock()

        fun getInstance(): NanosecondClock = DEFAULT_CLOCK
    }
}
