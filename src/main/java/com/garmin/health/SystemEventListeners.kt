/*
 * Groups three callback interfaces, each a pair for one kind of device answer: start and confirm,
 * success and failure, or done and failed.
 */
package com.garmin.health

/**
 * Listeners for what the device answers to the system events SystemEventReporter sends.
 */
interface SystemEventListeners {
    interface PairingListener {
        fun onFactoryResetStarted()
        fun onFactoryResetConfirmed()
    }

    interface SoftwareUpdateListener {
        fun onUpdateSucceeded()
        fun onUpdateFailed()
    }

    interface DisconnectListener {
        fun onDisconnected()
        fun onDisconnectFailed()
    }
}
