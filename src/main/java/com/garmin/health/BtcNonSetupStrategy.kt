/*
 * Handles reconnection of a device that has already been set up, over BTC or dual-pairing BLE.
 * startHandshake only stores the delegate. onDeviceConnected stops MAC tracking, applies product
 * permission settings, saves the device, and requests a sync. Before the sync it registers for a
 * device XML read when the cached XML is older than the device firmware. An XML read, or a report
 * that none is available, goes through handleDeviceXmlRead. That method stores the bytes and, if
 * the delegate accepts the unit ID, asks the server delegate for a firmware update and passes the
 * result back to the delegate.
 */
package com.garmin.health

import android.content.Context

import ch.qos.logback.classic.Logger

import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.setup.HandshakeOptions

internal class BtcNonSetupStrategy : BaseHandshakeStrategy(TAG) {

    /**
     * Set by startHandshake; being lateinit, reading it in checkForFirmwareUpdate before
     * startHandshake has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mNonSetupDelegate: DeviceInfoCallback

    /**
     * Only records the delegate; nothing is sent to the device here.
     */
    override fun startHandshake(
        handshakeOptions: HandshakeOptions,
        delegate: DeviceInfoCallback
    ) {
        mNonSetupDelegate = delegate
    }

    override fun onDeviceXmlUnavailable(context: Context, device: DeviceInfoDTO) {
        // Passing null bytes makes handleDeviceXmlRead log a failure with a null reason and
        // return, without storing or checking firmware.
        handleDeviceXmlRead(device, null, null)
    }

    override fun onDeviceConnected(context: Context, device: DeviceInfoDTO) {
        // un-register the mac address tracking feature for this device
        MacAddressTracker.unregister(device.getMacAddress())

        // Connection type 2 is logged as a BTC reconnect; any other value is logged as a
        // dual-pairing BLE reconnect.
        if (device.getConnectionType() == 2) {
            LOG.info("***** BTC RECONNECT START ***** " + device.getMacAddress())
        } else {
            LOG.info("***** DUAL PAIRING BLE RECONNECT START ***** " + device.getMacAddress())
        }

        applyProductSettings(device)

        // make sure everything is saved to disk at this point
        saveDeviceToLocalDb(device)

        // check for valid device XML database object
        val gdi: ByteArray? =
            PairingInitializer.databaseDelegate.getDeviceXml(device.unitId)

        // check cached XML firmware version against device firmware version
        if (gdi != null && FirmwareVersionComparator.isDeviceFirmwareNewer(
                device.softwareVersion,
                gdi, device.unitId
            )
        ) {
            // Reached only when a cached XML exists and the device reports newer firmware; with no
            // cached XML, nothing is requested here.
            LOG.debug("Device firmware version is greater than the cached XML firmware version... requesting device XML download.")
            readGarminDeviceXml(device)
        }

        // start the sync process
        requestSync(device, true)
        // The sync is requested whether or not an XML read is pending, so the XML handling may
        // finish after the reconnect is logged as complete.
        logReconnectComplete(device)
    }

    /**
     * Registers a listener keyed by the device MAC address; when it fires, the bytes and failure
     * reason go to handleDeviceXmlRead.
     */
    private fun readGarminDeviceXml(device: DeviceInfoDTO) {
        LOG.debug("readGarminDeviceXml(" + device.getMacAddress() + ")")
        PairingInitializer.gdiAdapter.addListener(device.getMacAddress(),
            object : DeviceXmlDownloader.DeviceXmlListener {
                override fun onDeviceXmlRead(
                    deviceXMLBytes: ByteArray?,
                    failureReason: String?
                ) {
                    handleDeviceXmlRead(device, deviceXMLBytes, failureReason)
                }
            })
    }

    private fun applyProductSettings(deviceInfoDTO: DeviceInfoDTO?) {
        // Null devices and product numbers of zero or below return at once, e.g. product number 0
        // skips the model lookup.
        if (deviceInfoDTO == null || deviceInfoDTO.productNumber <= 0) {
            return
        }

        // Models are keyed by the product number as a decimal string, e.g. 1234 looks up "1234"; a
        // missing model, or one without handshake options, leaves permissions untouched.
        DeviceModel2.modelsByProductNumber["${deviceInfoDTO.productNumber}"]
            ?.handshakeOptions?.let { config ->
                val permissionsTask = ConfigPermissionsTask(deviceInfoDTO, config)
                permissionsTask.configurePermissions()
            }
    }

    private fun handleDeviceXmlRead(
        device: DeviceInfoDTO,
        deviceXMLBytes: ByteArray?,
        failureReason: String? = null
    ) {
        // Null or empty bytes count as a failed read: only an error is logged, nothing is stored
        // and no firmware check runs.
        if (deviceXMLBytes == null || deviceXMLBytes.size == 0) {
            LOG.error(
                ("onGarminDeviceXmlRead("
                        + device.unitId
                        + "-"
                        + device.getMacAddress()
                        + ") failure: "
                        + failureReason)
            )
            return
        }
        LOG.info(
            ("onGarminDeviceXmlRead("
                    + device.unitId
                    + "-"
                    + device.getMacAddress() + ")")
        )

        // The XML is stored before the firmware check, so it is kept even when the check is
        // skipped or fails.
        saveGarminDeviceXml(device.unitId, deviceXMLBytes)

        checkForFirmwareUpdate(device, deviceXMLBytes)
    }

    private fun saveGarminDeviceXml(deviceUnitID: Long, deviceXMLBytes: ByteArray) {
        LOG.debug("saveGarminDeviceXml")
        PairingInitializer.databaseDelegate.storeDeviceXml(deviceUnitID, deviceXMLBytes)
    }

    private fun logReconnectComplete(device: DeviceInfoDTO) {
        if (device.getConnectionType() == 2) {
            LOG.info(("***** BTC RECONNECT COMPLETE ***** " + device.getMacAddress()))
        } else {
            LOG.info("***** DUAL PAIRING BLE RECONNECT COMPLETE ***** " + device.getMacAddress())
        }
    }

    private fun checkForFirmwareUpdate(
        device: DeviceInfoDTO,
        xmlBytes: ByteArray
    ) {
        if (xmlBytes.size == 0) {
            LOG.error("checkForFirmwareUpdate: missing required device information (" + device.unitId + "), aborting")
            return
        }

        LOG.debug("checkForFirmwareUpdate(" + device.unitId + ")")

        // The delegate decides per unit ID whether the firmware service is contacted; if not, only
        // a debug line is logged.
        if (mNonSetupDelegate.isUnitIdAccepted(device.unitId)) {
            // send device info and XML to firmware service for firmware version check.
            PairingInitializer.serverDelegate.checkDeviceFirmwareUpdate(
                DeviceInfoWithXml(device, xmlBytes),
                object : DeviceManager2.Callback<String?> {
                    override fun onResult(result: String?) {
                        // On success the delegate gets the device, its XML and the service's
                        // result string, which may be null.
                        mNonSetupDelegate.onDeviceInfoReceived(device, xmlBytes, result)
                        LOG.debug("checkForFirmwareUpdate: onSucceed")
                    }

                    override fun onFailure(e: Throwable) {
                        // Failures are only logged, using the error code name for
                        // OperationException and the message otherwise; the delegate is not told.
                        if (e is OperationException) {
                            val error = e.errorCode
                            LOG.error("checkForFirmwareUpdate: onFail: [" + error.name + "]")
                        } else {
                            LOG.error("checkForFirmwareUpdate: onFail: [" + e.message + "]")
                        }
                    }
                })
        } else {
            LOG.debug("checkForFirmwareUpdate skipped")
        }
    }

    private companion object {
        private const val TAG = "BtcNonSetupStrategy"
        private val LOG: Logger = LogUtil.getLogger("PAIR#$TAG")
    }
}
