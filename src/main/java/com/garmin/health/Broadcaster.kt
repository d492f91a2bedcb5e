/*
 * Builds an intent for the action limited to this app's package and copies any extras. It logs the
 * action under the caller's tag and sends the intent with no receiver permission and no
 * SyncEventBuffer entry.
 */
package com.garmin.health

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Sends the GDI state broadcasts (pairing, authentication) to the app's own package.
 */
object Broadcaster {
    private val logger = LogUtil.getLogger("GDI#Broadcaster")

    @JvmStatic
    fun sendBroadcast(action: String, extras: Bundle?, logTag: String, context: Context) {
        val intent = Intent(action).setPackage(context.packageName)
        if (extras != null) {
            intent.putExtras(extras)
        }
        logger.debug("$logTag: broadcast $action")
        context.sendBroadcast(intent)
    }
}
