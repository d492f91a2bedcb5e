/*
 * Periodically re-reads each connected device's XML and stores it. A connection event schedules a
 * fixed-rate task for that MAC address on a single-thread executor, and a disconnection event
 * cancels it. start must run first to register for those events, and stop unregisters and shuts
 * the executor down for good. Each run asks the device repository for the XML through a listener,
 * then stores the bytes by unit ID on the same executor.
 */
package com.garmin.health

import ch.qos.logback.classic.Logger
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class DeviceXmlReadScheduler internal constructor(
    val initialDelayMinutes: Long,
    val intervalMinutes: Long
) : PairingEventListener {
    companion object {
        private val logger: Logger = LogUtil.getLogger("PAIR#DeviceXMLReadScheduler")
        /**
         * Points at the most recently constructed scheduler, set in init.
         */
        var instance: DeviceXmlReadScheduler? = null
            private set
    }

    /**
     * A single thread runs every periodic read and every store, so none of them overlap.
     */
    private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    private val futures: HashMap<String, ScheduledFuture<*>> = HashMap()

    init {
        synchronized(this) {
            instance = this
        }
    }

    fun stop() {
        PairingInitializer.gdiAdapter.removeCallback(this)
        executor.shutdownNow()
    }

    fun start() {
        PairingInitializer.gdiAdapter.addCallback(this)
    }

    override fun onDetailsUpdated(details: ConnectionEvent) {
        val macAddress = details.profile.macAddress
        val unitId = details.profile.unitId
        logger.debug("Schedule device XML update $initialDelayMinutes minutes later and then for every $intervalMinutes minutes.")
        // The first run comes after initialDelayMinutes, then one every intervalMinutes; for
        // example, 5 and 60 give runs at minutes 5, 65, 125 and so on. The future is kept by MAC
        // so a disconnect can find it.
        val future: ScheduledFuture<*> =
            executor.scheduleAtFixedRate(
                DeviceXmlUpdateTask(
                    macAddress,
                    unitId
                ), initialDelayMinutes, intervalMinutes, TimeUnit.MINUTES
            )
        futures[macAddress] = future
    }

    override fun onDetailsUpdated(details: DisconnectionEvent) {
        val future: ScheduledFuture<*>? = futures[details.profile.macAddress]
        // cancel(false) stops future runs but lets a run already in progress finish.
        future?.cancel(false)
        futures.remove(details.profile.macAddress)
    }

    private inner class DeviceXmlUpdateTask(val macAddress: String, val unitId: Long) : Runnable {
        override fun run() {
            val adapter: DeviceRepository = PairingInitializer.gdiAdapter
            // Skips only this run, not later ones, while a pairing flow is active or the
            // repository holds no profile for the MAC.
            if (PairingInitializer.dataCallback.isInPairingFlow || !adapter.hasDeviceProfile(macAddress)) {
                logger.warn("User is pairing a device or sync is in progress. Skipped.")
                return
            }

            val profile = adapter.getDeviceProfile(macAddress)
            if (profile != null) {
                if (profile.isDualBluetoothConnection && profile.connectionType == 1) {
                    // Connection type 1 is the BLE link of a dual pairing; its device XML is not retrieved
                    logger.debug("Skipping retrieveGarminDeviceXml for BLE link (${profile.macAddress}) of dual pairing ${profile.deviceName}")
                    return
                }
            }

            logger.info("retrieveGarminDeviceXml")
            adapter.addListener(macAddress, object : DeviceXmlDownloader.DeviceXmlListener {
                override fun onDeviceXmlRead(deviceXMLBytes: ByteArray?, failureReason: String?) {
                    logger.info("retrieveGarminDeviceXml complete. success:" + (deviceXMLBytes != null))
                    if (deviceXMLBytes != null) {
                        // The store is queued onto the scheduler's own thread with zero delay
                        // rather than run inside the listener callback.
                        executor.schedule(Runnable {
                            updateDeviceXml(
                                this@DeviceXmlUpdateTask,
                                deviceXMLBytes
                            )
                        } , 0, TimeUnit.SECONDS)
                    }
                }
            })
        }

        /**
         * Exceptions from storage are logged and not rethrown.
         */
        private fun updateDeviceXml(task: DeviceXmlUpdateTask, xmlBytes: ByteArray) {
            try {
                PairingInitializer.databaseDelegate.storeDeviceXml(task.unitId, xmlBytes)
            } catch (e: Exception) {
                logger.error("updateGarminDeviceXML failed", e)
            }
        }
    }
}
