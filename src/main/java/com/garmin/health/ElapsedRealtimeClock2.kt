package com.garmin.health

import android.os.SystemClock

/**
 * The value comes straight from SystemClock.elapsedRealtime().
 */
internal class ElapsedRealtimeClock2 : MicrosecondClock {
    override fun currentMicros(): Long {
        return SystemClock.elapsedRealtime()
    }
}
