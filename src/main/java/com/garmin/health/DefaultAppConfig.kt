/*
 * Implements ConnectConfig2 with fixed answers around the supplied context: minimum SDK version 0,
 * no consumer key or secret, production true, and bond info persistence and pairing flow both
 * false.
 */
package com.garmin.health

import android.content.Context

/**
 * Default application configuration.
 */
open class DefaultAppConfig(private val appContext: Context) : ConnectConfig2 {

    override fun getContext(): Context {
        return appContext
    }

    override fun getMinSdkVersion(): Int {
        return 0
    }

    /**
     * The class is open, so subclasses can override these null defaults.
     */
    override fun getConsumerKey(): String? {
        return null
    }

    override fun getConsumerSecret(): String? {
        return null
    }

    override fun isProduction(): Boolean {
        return true
    }

    override fun isBondInfoPersistenceEnabled(): Boolean {
        return false
    }

    override val isInPairingFlow: Boolean
        get() = false
}
