package com.garmin.health

import android.os.SystemClock

/**
 * The value comes from SystemClock.elapsedRealtime(), converted to microseconds.
 */
internal class ElapsedRealtimeClock2 : MicrosecondClock {
    override fun currentMicros(): Long {
        return SystemClock.elapsedRealtime() * 1000L
    }
}
