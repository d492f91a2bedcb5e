/*
 * Implements DeviceRepository by forwarding pairing, bonding, connection and device-state calls to
 * the client returned by ServiceRegistry.getOrInitialize, using the Context that
 * PairingInitializer.dataCallback supplies. Candidates for the BLE and BTC calls come from
 * buildCandidate, which merges any prebuilt candidate from the optional Delegate with the key
 * material passed in. Status changes from queryDeviceStatus, forgetDevice, resetDevice and
 * reportPairingFailure all go through sendPairingState, which updates the device's TimeSyncService
 * capability. Connection events become background work for workerClass only when a subclass sets
 * it; otherwise they are dropped. Listeners are registered both on the core client and on
 * BluetoothDeviceRegistry, so addCallback and removeCallback have to be used as a pair.
 */
package com.garmin.health

import android.os.RemoteException
import android.text.TextUtils
import androidx.work.Data
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.pairing.PairingState
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.impl.gdi.reconnection.AbstractDeviceConnectionWorker
import com.garmin.function.Consumer
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import android.content.Context

/**
 * Adapts the DeviceRepository calls onto ServiceRegistry. Every call goes through
 * getOrInitialize(context), so the client is created on first use if it doesn't exist yet.
 */
open class DevicePairingManager(val delegate: Delegate? = null) : DeviceRepository {

    companion object {
        const val FAILURE_CODE = -131
    }

    /**
     * Optional hook used by buildCandidate and startBonding; returning null makes them build a
     * candidate from the MAC address alone.
     */
    interface Delegate {
        /**
         * Callback if host application needs to supply a prebuilt candidate, e.g. with its service types
         */
        fun findCandidate(macAddress: String, deviceType: DeviceModel2?): BluetoothDeviceCandidate?
    }

    protected val logger: Logger = LoggerFactory.getLogger("PAIR#GdiAdapter")
    /**
     * Read once when the manager is constructed, so later changes to GdiPairingConfig.DEVICE_COUNT
     * are not seen by getDeviceCount.
     */
    private val deviceCount: Int = GdiPairingConfig.DEVICE_COUNT
    /**
     * Looked up again on every access rather than cached, so each ServiceRegistry call uses
     * whatever context dataCallback supplies at that moment.
     */
    private val context: Context
        get() = PairingInitializer.dataCallback.getContext()

    // Subclasses supply the worker that handles re-connection callbacks
    open val workerClass: Class<out AbstractDeviceConnectionWorker>? = null

    override fun getDeviceCount(): Int {
        return deviceCount
    }

    /**
     * Returns false for every device, and both warnings are logged on each call.
     */
    override fun isKnownDevice(device: DeviceInfoDTO): Boolean {
        logger.warn(
            "Device is requesting a re-pair flow because it was factory reset"
        )
        logger.warn("Some functionality may not work until after re-pair")
        return false
    }

    /**
     * Adding a device only unbonds its MAC through unbondDevice; nothing is stored by this class.
     */
    override fun addDevice(device: DeviceInfoDTO) {
        unbondDevice(device.macAddress)
    }

    /**
     * Forwards to associateUnitId, which does nothing here, so updates have no effect unless a
     * subclass overrides associateUnitId.
     */
    override fun updateDevice(device: DeviceInfoDTO) {
        associateUnitId(device.macAddress, device.unitId)
    }

    /**
     * With no workerClass the clear is skipped and only logged; otherwise the DeviceRepository
     * default runs.
     */
    override fun clearDevices() {
        val clazz = this.workerClass
        if (clazz == null) {
            logger.debug("Skip automatic registration for re-connection related callbacks. App will handle on its own")
        } else {
            super.clearDevices()
        }
    }

    /**
     * A delegate candidate is returned as-is only when one exists and at least one of the three
     * keys is missing. With all three keys a new candidate is built that carries the keys plus the
     * prebuilt candidate's service types. Partial keys are dropped when a prebuilt candidate exists,
     * but passed through when none does.
     */
    protected fun buildCandidate(macAddress: String,
                                 deviceType: DeviceModel2?,
                                 gbleLongTermKey: ByteArray? = null,
                                 gbleEdiv: ByteArray? = null,
                                 gbleRand: ByteArray? = null): BluetoothDeviceCandidate {
        // All three keys must be present; two out of three count as no keys.
        val hasKeys = gbleLongTermKey != null && gbleEdiv != null && gbleRand != null
        // The delegate is asked even when keys are present, because its service types are copied
        // into the new candidate.
        val prebuiltCandidate = delegate?.findCandidate(macAddress, deviceType)

        // With no keys and a prebuilt candidate, the prebuilt one is returned; with all keys, a
        // new candidate carries them plus its service types; with no prebuilt candidate, a new one
        // carries whatever keys were passed and null service types.
        return if (prebuiltCandidate == null || hasKeys) {
            BluetoothDeviceCandidate(
                macAddress,
                gbleLongTermKey,
                gbleEdiv,
                gbleRand,
                true,
                prebuiltCandidate?.serviceTypes
            )
        } else {
            prebuiltCandidate
        }
    }

    override fun startPairing(pairingState: PairingState) {
        // A missing bleDevice or an empty MAC ends the call silently, with no pairing attempt.
        val device = pairingState.bleDevice ?: return
        if (TextUtils.isEmpty(device.macAddress)) return

        // The eligibility check supplies the bonding choice through a callback; a null useBonding
        // is treated as false by the == true comparison.
        BlePairingFilter.checkDeviceEligible(device) { useBonding ->
            logger.info("Use system bonding:$useBonding, gdi auth enabled:${device.isGdiAuthenticationEnabled}")
            val candidate = buildCandidate(
                device.macAddress, pairingState.deviceType, pairingState.longTermKey, pairingState.ediv, pairingState.rand
            )
            ServiceRegistry.getOrInitialize(context).core.pairWithBle(candidate, useBonding == true, null)
        }
    }

    override fun removeDevice(
        deviceUnitId: Long,
        macAddress: String?,
        shouldForgetDevice: Boolean
    ) {
        // isEmpty is also true for null, so the !! is reached only with a non-empty address.
        if (!TextUtils.isEmpty(macAddress)) {
            disconnectDeviceAddress(macAddress!!, shouldForgetDevice)
        } else {
            // We need to fetch all MAC addresses associated with this device, and disconnect each one
            calculateMacAddressesForUnit(deviceUnitId).forEach {
                disconnectDeviceAddress(it, shouldForgetDevice)
            }
        }
    }

    private fun calculateMacAddressesForUnit(deviceUnitId: Long): List<String> {
        // Negative unit ids yield no addresses, so removeDevice then disconnects nothing.
        if (deviceUnitId < 0L) {
            return emptyList()
        }

        logger.debug("getMacAddresses: $deviceUnitId")

        val client = ServiceRegistry.getOrInitialize(context)
        // Null or empty addresses from the session manager are dropped, so disconnectDeviceAddress
        // only gets non-empty strings.
        return client.sessionManager
            .getDeviceAddressesByUnitId(deviceUnitId)
            .mapNotNull {
                if (!TextUtils.isEmpty(it)) {
                    it
                } else {
                    null
                }
            }
    }

    override fun getDeviceScanner(): DeviceRegistry4 {
        return ServiceRegistry.getOrInitialize(context).hostConfig
    }

    /**
     * Mirrors addCallback: the listener is taken off both the core client and the device registry.
     */
    override fun removeCallback(callback: PairingEventListener) {
        ServiceRegistry.getOrInitialize(context).core.unregisterListener(callback)
        BluetoothDeviceRegistry.getInstance().removeCallback(callback)
    }

    override fun startBonding(
        macAddress: String,
        useSystemBonding: Boolean,
        deviceType: DeviceModel2?
    ) {
        // No key material is involved: the delegate's candidate is used as-is, or a plain
        // candidate is built from the MAC.
        val candidate = delegate?.findCandidate(macAddress, deviceType)
            ?: BluetoothDeviceCandidate(macAddress, true)
        ServiceRegistry.getOrInitialize(context).core.pairWithBle(candidate, useSystemBonding, null)
    }

    protected fun disconnectDeviceAddress(macAddress: String, shouldForgetDevice: Boolean) {
        // Forgetting drops the stored connection through forgetConnection; otherwise only the bond
        // is removed.
        if (shouldForgetDevice) {
            logger.trace("Disconnect device: $macAddress")
            ServiceRegistry.getOrInitialize(context).core.forgetConnection(macAddress)
        } else {
            ServiceRegistry.getOrInitialize(context).core.removeBond(macAddress)
        }
    }

    /**
     * The returned int is whatever GdiPairingConfig reports for the passkey confirmation.
     */
    override fun confirmPasskey(macAddress: String, passkey: String?): Int {
        return GdiPairingConfig.getInstance().confirmPasskey(context, macAddress, passkey)
    }

    /**
     * Unlike startPairing, this starts a persistent connection instead of calling pairWithBle,
     * using the same candidate rules.
     */
    override fun bondDevice(macAddress: String, deviceType: DeviceModel2?, gbleLongTermKey: ByteArray?, gbleEdiv: ByteArray?, gbleRand: ByteArray?) {
        val candidate = buildCandidate(
            macAddress, deviceType, gbleLongTermKey, gbleEdiv, gbleRand
        )

        logger.debug("startPersistentConnection: $candidate")
        ServiceRegistry.getOrInitialize(context).core.startPersistentConnection(candidate)
    }

    /**
     * Called without keys, so a delegate candidate, when one exists, is passed through unchanged.
     */
    override fun connectDevice(macAddress: String, deviceType: DeviceModel2?) {
        val candidate =
            buildCandidate(macAddress, deviceType)

        logger.debug("startPersistentBtcConnection: $candidate")
        ServiceRegistry.getOrInitialize(context).core.startPersistentBtcConnection(candidate)
    }

    override fun isBonded(macAddress: String): Boolean {
        return ServiceRegistry.getOrInitialize(context).core.isBonded(macAddress)
    }

    /**
     * Same milestone as forgetDevice, but this call also passes the caller's callback on to the
     * capability.
     */
    override fun queryDeviceStatus(macAddress: String, callback: Consumer<Int>?) {
        sendPairingState(OperationStatus.STARTED, macAddress, null, null, callback)
    }

    override fun reportPairingFailure(macAddress: String, failureType: ErrorCode?, errorMessage: String?) {
        sendPairingState(OperationStatus.FINISHED_WITH_FAILURE, macAddress, failureType, errorMessage)
    }

    /**
     * When the device has no TimeSyncService capability nothing is sent, and the callback is never
     * invoked.
     */
    protected open fun sendPairingState(newMilestone: OperationStatus, macAddress: String, failureType: ErrorCode?, errorMessage: String?, callback: Consumer<Int>? = null) {
        val capability = ServiceRegistry.getOrInitialize(context).getCapability(macAddress, TimeSyncService::class.java)
        capability?.updateStatus(newMilestone, callback)
    }

    override fun forgetDevice(macAddress: String) {
        sendPairingState(OperationStatus.STARTED, macAddress, null, null)
    }

    override fun resetDevice(macAddress: String) {
        sendPairingState(OperationStatus.FINISHED_WITH_SUCCESS, macAddress, null, null)
    }

    override fun requestFactoryReset(
        macAddress: String,
        delayMilliseconds: Int,
        callback: Consumer<Boolean>?
    ) {
        // An empty MAC fails with a RemoteException instead of returning quietly.
        if (TextUtils.isEmpty(macAddress)) {
            throw RemoteException("Invalid remote device mac address")
        }

        val sessionManager = ServiceRegistry.getOrInitialize(context).sessionManager
        val profile = sessionManager.getDeviceProfile(macAddress)
        val timeSyncService = sessionManager.getCapability(macAddress, TimeSyncService::class.java)
        // Both the profile and the capability are required; otherwise nothing happens and the
        // callback is never called. The BLE device is removed before the reset request is sent,
        // and the listener receives the delay and the callback.
        if (profile != null && timeSyncService != null) {
            ServiceRegistry.getOrInitialize(context).core.removeBleDevice(macAddress)
            timeSyncService.requestFactoryReset(FactoryResetListenerImpl(context, profile, delayMilliseconds, callback))
        }
    }

    override fun disconnectDevice(macAddress: String, deviceType: DeviceModel2?) {
        val btcCandidate = buildCandidate(macAddress, deviceType)
        ServiceRegistry.getOrInitialize(context).core.pairWithBtc(btcCandidate, null)
    }

    override fun hasDeviceProfile(macAddress: String): Boolean {
        // An empty MAC returns false before the client is initialized.
        if (TextUtils.isEmpty(macAddress)) {
            return false
        }
        return ServiceRegistry.getOrInitialize(context).getDeviceProfile(macAddress) != null
    }

    /**
     * No empty check here, unlike hasDeviceProfile; the MAC goes straight to the client.
     */
    override fun getDeviceProfile(macAddress: String): DeviceProfile? {
        return ServiceRegistry.getOrInitialize(context).getDeviceProfile(macAddress)
    }

    override fun getDeviceState(macAddress: String): DeviceSettingsManager? {
        return ServiceRegistry.getOrInitialize(context).getCapability(macAddress, DeviceSettingsManager::class.java)
    }

    /**
     * The capability is looked up separately for each call; each call is skipped if the device has
     * none, and unbond runs before the unbonded flag is set.
     */
    override fun unbondDevice(macAddress: String) {
        ServiceRegistry.getOrInitialize(context).getCapability(macAddress, TimeSyncService::class.java)?.unbond()
        ServiceRegistry.getOrInitialize(context).getCapability(macAddress, TimeSyncService::class.java)?.setUnbonded(true)
    }

    override fun getDeviceSession(macAddress: String): AdvertisementData? {
        val device = BluetoothDeviceRegistry.getInstance().getCandidate(macAddress)
        // Only a registry candidate that has keys produces advertisement data; all others give
        // null.
        return if (device != null && device.hasKeys()) {
            // The properties read through to the registry candidate on every access instead of
            // copying its values.
            object : AdvertisementData {
                override val ediv: ByteArray? get() {
                    return device.ediv
                }

                override val ltk: ByteArray? get() {
                    return device.ltk
                }

                override val rand: ByteArray? get() {
                    return device.rand
                }

                override val macAddress: String? get() {
                    return device.address
                }
            }
        } else {
            null
        }
    }

    override fun addListener(mac: String, listener: DeviceXmlDownloader.DeviceXmlListener) {
        // Maps the data-record callbacks onto the XML listener: content arrives as
        // onDeviceXmlRead(content), and a failure as onDeviceXmlRead(null, reason). Without the
        // capability the listener is never called.
        val dataTransferService = ServiceRegistry.getOrInitialize(context).getCapability(mac, DeviceDataRecord::class.java)
        dataTransferService?.setCallback(object : DeviceDataRecord.Callback {
            override fun onProgress(progress: Long, fileSize: Long) {
                listener.onProgress(progress, fileSize)
            }

            override fun onContent(content: ByteArray?) {
                listener.onDeviceXmlRead(content)
            }

            override fun onFailure(failureReason: String?) {
                listener.onDeviceXmlRead(null, failureReason)
            }
        })
    }

    /**
     * Registers on both the core client and the device registry; removeCallback undoes both.
     */
    override fun addCallback(callback: PairingEventListener) {
        ServiceRegistry.getOrInitialize(context).core.registerListener(callback)
        BluetoothDeviceRegistry.getInstance().addCallback(callback)
    }

    override fun onAuthenticated(macAddress: String, ediv: ByteArray, rand: ByteArray, ltk: ByteArray) {
        // Without a workerClass, authentication events are dropped; otherwise the three keys
        // travel to the worker in its input data under fixed names.
        val clazz = this.workerClass ?: return
        logger.debug("receive onDeviceAuthenticated: $macAddress")
        val inputData = Data.Builder()
        inputData.putByteArray("GBLE_DIV_KEY", ediv)
        inputData.putByteArray("GBLE_RAND_KEY", rand)
        inputData.putByteArray("GBLE_LTK_KEY", ltk)
        AbstractDeviceConnectionWorker.beginWorkForMac(macAddress, "ACTION_DEVICE_AUTHENTICATED", clazz, context, inputData)
    }

    override fun onDetailsUpdated(details: DisconnectionEvent) {
        // Passes the GATT status to the worker so it can act on why the device disconnected.
        val clazz = this.workerClass ?: return
        logger.debug("receive onDeviceDisconnected: $details")
        val inputData = Data.Builder()
        inputData.putInt("GATT_STATUS_KEY", details.gattStatus)
        AbstractDeviceConnectionWorker.beginWorkForDevice(
            details.profile,
            "ACTION_DEVICE_DISCONNECTED",
            clazz,
            context,
            inputData
        )
    }

    override fun onDetailsUpdated(details: ConnectionEvent) {
        // Handshake completion is queued for the worker with no extra input data.
        val clazz = this.workerClass ?: return
        logger.debug("receive onDeviceConnected: $details")
        AbstractDeviceConnectionWorker.beginWorkForDevice(
            details.profile,
            "ACTION_DEVICE_HANDSHAKE_COMPLETED",
            clazz,
            context,
            null
        )
    }

    override fun onPasskeyRequired(macAddress: String, timeout: Int) {
        // no-op
    }

    override fun associateUnitId(macAddress: String, unitId: Long) {
        // no-op
    }
}
