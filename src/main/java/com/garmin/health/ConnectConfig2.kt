package com.garmin.health

import android.content.Context

/**
 * Provides configuration used by the SDK.
 */
interface ConnectConfig2 {
    /**
     * A handle to the application context.
     */
    fun getContext(): Context

    /**
     * Environment where SDK operates.
     */
    fun isProduction(): Boolean

    /**
     * The minimum SDK Version
     */
    fun getMinSdkVersion(): Int

    /**
     * Provides a consumer key for gaining access to the resources.
     */
    fun getConsumerKey(): String?

    /**
     * Provides a consumer secret
     */
    fun getConsumerSecret(): String?

    /**
     * Whether the bond keys of a paired device are kept once the device is saved.
     */
    fun isBondInfoPersistenceEnabled(): Boolean

    /**
     * Whether the app is in its pairing flow.
     */
    val isInPairingFlow: Boolean

    /**
     * Specifies whether the device supports the given device product. Defaults to `false`.
     */
    fun supportsDeviceProduct(deviceProductNbr: Int): Boolean {
        // By default no product number is supported. Implementers must override this to accept any
        // device.
        return Defaults.supportsDefaultProduct(this, deviceProductNbr)
    }

    /**
     * Provides a limit. Defaults to 24.
     */
    fun getLogLimit(): Int {
        return Defaults.getDefaultLimit(this)
    }

    /**
     * Whether file verification is enabled. Defaults to `true`.
     */
    fun isFilesVerificationEnabled(): Boolean {
        return Defaults.isDefaultEnabled(this)
    }

    object Defaults {
        /**
         * Returns default log-limit of 24.
         */
        @JvmStatic
        fun getDefaultLimit(config: ConnectConfig2) = 24

        @JvmStatic
        fun supportsDefaultProduct(config: ConnectConfig2, deviceProductNbr: Int) = false

        /**
         * Always enables file verification.
         */
        @JvmStatic
        fun isDefaultEnabled(config: ConnectConfig2) = true
    }
}
