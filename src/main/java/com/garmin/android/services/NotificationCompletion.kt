/*
 * Turns foreground service broker callbacks into the outcome of a future: either connect callback
 * completes it with null, and a disconnect fails it with an IllegalStateException.
 */
package com.garmin.android.services

import com.garmin.health.ForegroundServiceHelper
import com.google.common.util.concurrent.SettableFuture

/**
 * Completes [notificationDisplayed] once the foreground service broker is connected and shows the
 * notification; fails it if the broker disconnects first.
 */
internal class NotificationCompletion(
    private val notificationDisplayed: SettableFuture<Void?>
) : ForegroundServiceHelper.ForegroundServiceListener {

    override fun onConnected() {
        notificationDisplayed.set(null)
    }

    override fun onAlreadyConnected() {
        notificationDisplayed.set(null)
    }

    override fun onServiceDisconnected() {
        // SettableFuture keeps only its first outcome, so a disconnect after a connect is ignored
        // and the future stays succeeded.
        notificationDisplayed.setException(IllegalStateException("Foreground service disconnected before its notification was shown."))
    }

    override fun onRestored() {
    }

    override fun onStarted() {
    }

    override fun onStopped() {
    }
}
