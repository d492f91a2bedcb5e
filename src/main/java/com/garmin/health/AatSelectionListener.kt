/*
 * Gives AAT selection listeners default handling: a selection message is forwarded to Defaults,
 * which answers the ErrorInfo with false for the replace choice, and stop forwards to a default
 * that does nothing.
 */
package com.garmin.health

/**
 * Provides methods to listen to AAT selection messages.
 */
interface AatSelectionListener : MessageListener11
{
    override fun onMessage(currentAatName: String, callback: ErrorInfo) {
        Defaults.onAatSelectedDefault(this, currentAatName, callback)
    }

    override fun stop() {
        Defaults.onAatClearedDefault(this)
    }

    object Defaults {
        @JvmStatic
        fun onAatSelectedDefault(
            aatSelectionListener: AatSelectionListener,
            currentAatName: String,
            callback: ErrorInfo
        ) {
            // Declines replacement for every selection; an implementer must override onMessage to
            // answer otherwise.
            callback.applyReplaceChoice(false)
        }

        @JvmStatic
        fun onAatClearedDefault(aatSelectionListener: AatSelectionListener) {
        }
    }
}
