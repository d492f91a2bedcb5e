package com.garmin.health

import android.os.Bundle
import com.garmin.android.lib.connectdevicesync.SyncSession

/**
 * Only recordEvent must be implemented. The other three default to doing nothing, so their events
 * are dropped unless overridden.
 */
interface AnalyticEventListener {
    /**
     * Receive the AnalyticEvents
     */
    fun recordEvent(analyticEvent: SyncSession)

    /**
     * Receive AnalyticEvents with data
     */
    fun recordEventWithData(analyticEvent: SyncSession, bundle: Bundle) {}

    /**
     * Receive AnalyticEvents with tag attribute
     */
    fun recordEventWithTag(analyticEvent: SyncSession, bundle: Bundle) {}

    /**
     * Receive AnalyticEvents with a bundle
     */
    fun recordEventOnce(analyticEvent: SyncSession, bundle: Bundle) {}
}
