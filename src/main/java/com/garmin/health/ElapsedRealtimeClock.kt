/*
 * Supplies nanoseconds since boot, counting deep sleep, from SystemClock.
 */
package com.garmin.health

import android.os.SystemClock

internal class ElapsedRealtimeClock : NanosecondClock {
    override fun currentNanos(): Long = SystemClock.elapsedRealtimeNanos()
}
