/*
 * Microsecond time source; getInstance always returns one shared ElapsedRealtimeClock2 instance.
 */
package com.garmin.health

interface MicrosecondClock {
    fun currentMicros(): Long

    companion object {
        private val DEFAULT_CLOCK: MicrosecondClock = ElapsedRealtimeClock2()

        fun getInstance(): MicrosecondClock = DEFAULT_CLOCK
    }
}
