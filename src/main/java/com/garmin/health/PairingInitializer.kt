/*
 * Holds process-wide pairing collaborators stored by initialize and read through static
 * properties, plus one optional scheduler for periodic device XML reads. Reading a lateinit
 * property before initialize throws UninitializedPropertyAccessException; isInitialized lets
 * callers check first.
 */
package com.garmin.health

import ch.qos.logback.classic.Logger

object PairingInitializer {

    const val logPrefix = "PAIR#"
    val logger: Logger = LogUtil.getLogger("${logPrefix}PairingInitializer")

    @JvmStatic
    var isInitialized = false
        private set

    @JvmStatic
    lateinit var dataCallback: ConnectConfig2
        private set

    @JvmStatic
    lateinit var gdiAdapter: DeviceRepository
        private set

    @JvmStatic
    var analyticsDelegate: PairingCallback3? = null
        private set

    @JvmStatic
    lateinit var serverDelegate: DeviceManager2
        private set

    @JvmStatic
    lateinit var databaseDelegate: DevicePairingBridge
        private set

    /**
     * Current scheduler, or null when none is running; only configureXmlReader replaces it.
     */
    private var xmlReader: DeviceXmlReadScheduler? = null

    @JvmStatic
    @JvmOverloads
    fun initialize(
            dataCallback: ConnectConfig2,
            gdiAdapter: DeviceRepository,
            serverDelegate: DeviceManager2,
            databaseDelegate: DevicePairingBridge,
            analyticsDelegate: PairingCallback3? = null) {
        this.serverDelegate = serverDelegate
        this.dataCallback = dataCallback
        this.gdiAdapter = gdiAdapter
        // The adapter is the probe scanning uses to find the watches among bonded devices.
        BondStateHelper.bondStateListener = gdiAdapter
        this.databaseDelegate = databaseDelegate
        this.analyticsDelegate = analyticsDelegate

        isInitialized = true
        // Clearing comes after every collaborator is stored, so each initialization starts the
        // adapter with no devices held.
        this.gdiAdapter.clearDevices()
    }

    @JvmStatic
    fun reset() {}

    @JvmStatic
    fun configureXmlReader(initialDelayMinutes: Long, intervalMinutes: Long) {
        xmlReader?.let {
            // Different timing stops the old scheduler first; identical timing keeps it and
            // returns, so (5, 60) followed by (5, 60) changes nothing.
            if (it.initialDelayMinutes != initialDelayMinutes || it.intervalMinutes != intervalMinutes) {
                logger.debug("Shutdown previous XmlReader")
                it.stop()
                xmlReader = null
            } else {
                logger.warn("XmlReader already configured with delay: $initialDelayMinutes, interval: $intervalMinutes")
                return
            }
        }

        // Any previous scheduler is already stopped here, so (0, 0) after a running (5, 60) leaves
        // none running.
        if (initialDelayMinutes < 0 || intervalMinutes <= 0) return

        logger.debug("Start XmlReader with delay: $initialDelayMinutes, interval: $intervalMinutes")
        xmlReader = DeviceXmlReadScheduler(initialDelayMinutes, intervalMinutes).also { it.start() }
    }
}
