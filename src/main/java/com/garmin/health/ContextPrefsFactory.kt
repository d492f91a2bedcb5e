/*
 * Supplies DiscoveryProbeManager's preference lookup by opening private SharedPreferences by name,
 * or returning null when no Context was given.
 */
package com.garmin.health

import android.content.Context
import android.content.SharedPreferences

internal class ContextPrefsFactory(private val context: Context?) : ContextProvider {
    override fun invoke(name: String): SharedPreferences? {
        return context?.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}
