/*
 * Adds service-start hooks to SyncConfig: startGdiService looks up the service class by name at
 * runtime and passes an explicit intent to startService, which the implementer defines.
 */
package com.garmin.health

import android.content.Context
import android.content.Intent
import org.slf4j.LoggerFactory

interface SyncServiceConfig : SyncConfig {
    fun startService(context: Context, serviceIntent: Intent)

    /**
     * Gives the device registry its host configuration when it has none yet.
     */
    fun initializeHostConfig(context: Context)

    fun startGdiService(context: Context) {
        try {
            val gdiServiceClass = Class.forName("com.garmin.android.deviceinterface.GdiService")
            val serviceIntent = Intent(context, gdiServiceClass)
            startService(context, serviceIntent)
        } catch (cnf: ClassNotFoundException) {
            LoggerFactory.getLogger("SYNC#SyncServiceConfigCallback").error("Failed to start GdiService", cnf)
        }
    }

    fun isProcessBlocked(processUid: Int): Boolean {
        // By default no process is reported as blocked.
        return false
    }
}
