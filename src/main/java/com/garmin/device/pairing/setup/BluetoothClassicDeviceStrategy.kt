/*
 * Runs one pairing session for a Bluetooth Classic device, optionally joined by a second BLE link,
 * and reports each step to a DeviceEventListener2. finish() sets the state to RUNNING, registers
 * the bond receiver and gateway callback, and starts bonding. Bond broadcasts and gateway
 * ConnectionEvents then lead to onHandshakeComplete, which either opens the partner BLE link or
 * stores the device and downloads its device XML. A downloaded XML goes to registerDevice, whose
 * success runs finishPairing and then setupComplete. Terminal outcomes pass through setupComplete,
 * setupFailed or cancel, which change state under lock and call resetPairingState to stop timers,
 * tasks and receivers.
 */
package com.garmin.device.pairing.setup

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Base64
import ch.qos.logback.classic.Logger
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.health.AdvertisementData
import com.garmin.health.PairingInitializer
import com.garmin.health.BroadcastLogger
import com.garmin.health.Cancellable
import com.garmin.health.ConfigPermissionsTask
import com.garmin.health.ConnectionEvent
import com.garmin.health.DeviceEventListener2
import com.garmin.health.DeviceInfo
import com.garmin.health.DeviceInfoWithXml
import com.garmin.health.DeviceManager2
import com.garmin.health.DeviceModel2
import com.garmin.health.DisconnectionEvent
import com.garmin.health.DeviceSharingBroadcaster
import com.garmin.health.DeviceXmlDownloader
import com.garmin.health.ErrorCode
import com.garmin.health.LogUtil
import com.garmin.health.OperationException
import com.garmin.health.PairingEventListener
import com.garmin.health.ConnectionFailureEvent
import com.garmin.health.RegistrationResult
import com.garmin.health.DeviceSetupEventType
import com.garmin.health.SyncController2
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

/**
 * Implements SyncController2 with its methods remapped: finish() starts pairing, start2() cancels
 * it, and setListener() swaps the listener and restarts a session that was cancelled.
 */
@Suppress("KDocUnresolvedReference", "unused")
class BluetoothClassicDeviceStrategy(mContext: Context, mBtcSetupListener: DeviceEventListener2) : SyncController2<DeviceEventListener2> {
    /**
     * Used to register and unregister the bond receiver, and passed to
     * databaseDelegate.startPairing.
     */
    private val context: Context

    /**
     * Nullable, so every notification goes through a safe call and is dropped while no listener is
     * set.
     */
    private var listener: DeviceEventListener2?

    private val deviceGateway = PairingInitializer.gdiAdapter

    /**
     * Kept so that resetPairingState and a later retrieveGarminDeviceXml can cancel a download
     * that is still running.
     */
    private var xmlDownloadTask: DeviceXmlDownloader? = null

    /**
     * Whether the BT connection info is sent to the server once the device is registered.
     */
    private var updateConnectionInfo = false
    /**
     * When true, finishPairing sends the connection info of both links to the server. It must be
     * set before registration succeeds to have any effect.
     */
    var isUpdateConnectionInfo: Boolean
        get() = updateConnectionInfo
        set(updateConnectionInfo) {
            this.updateConnectionInfo = updateConnectionInfo
        }

    /**
     * Guards state, both timers, the registration and download tasks, the receiver flag and the
     * bond retry counters, which are touched from timer threads and callbacks.
     */
    private val lock = Any()
    /**
     * setupComplete, setupFailed and cancel act only from RUNNING. CANCELLED is the one state from
     * which setListener restarts the session.
     */
    private var state: PairingState2 = PairingState2.NOT_STARTED

    /**
     * True when setDevice is given the same address as the device it already holds. It allows one
     * automatic re-bond after a BOND_NONE.
     */
    private var isRetry = false
    /**
     * Capped by MAX_BOND_RETRIES (1), so at most one automatic re-bond happens until
     * resetBondRetry clears it.
     */
    private var bondRetryCount = 0
    /**
     * Set after removeBond, so the BOND_NONE broadcast caused by the removal is retried instead of
     * treated as a failure.
     */
    private var bondRemovalPending = false

    private var bondRemovalTimer: Timer? = null
    private var handshakeTimer: Timer? = null
    /**
     * Must be set before finish(). handleBondStateChange replaces it with the instance from each
     * matching broadcast.
     */
    private var bluetoothDevice: BluetoothDevice? = null
    /**
     * Expected model from setDevice. onHandshakeComplete overwrites it when the reported product
     * number maps to a known model.
     */
    private var deviceType: DeviceModel2? = null
    /**
     * setDevice fills it only while it is still null. resolveDeviceDto may replace it with the
     * result of a server lookup.
     */
    private var deviceDto: DeviceInfo? = null
    /**
     * Handshake info of the link that completes the session: a single-link device, or the BLE side
     * of a dual-link device.
     */
    private var primaryDeviceInfo: DeviceInfoDTO? = null

    // Support for dual-link devices
    private var bleMacAddress: String? = null
    /**
     * BTC handshake info of a dual-link device, held while its partner BLE link is opened.
     */
    private var secondaryDeviceInfo: DeviceInfoDTO? = null
    /**
     * BLE keys read in saveDeviceToLocalDb. They are reused for the server update and for
     * bondDevice in finishPairing.
     */
    private var bleAuth: AdvertisementData? = null
    /**
     * Reset to 0 on each dual-link BTC handshake and capped by MAX_BLE_CONNECT_ATTEMPTS (2).
     */
    private var bleConnectAttempts = 0

    /**
     * Holds the BTC and BLE addresses, with empty ones left out, and filters gateway events.
     * Example: BTC "A" and BLE "B" give {A, B}, so events for any other MAC are ignored.
     */
    private val knownAddressesOf: Collection<String>
        get() {
            val addresses = HashSet<String?>()
            if (!TextUtils.isEmpty(bluetoothDevice?.address)) {
                addresses.add(bluetoothDevice?.address)
            }
            if (!TextUtils.isEmpty(bleMacAddress)) {
                addresses.add(bleMacAddress)
            }
            return addresses.filterNotNull()
        }

    /**
     * Checks in this order: primary info, BLE address, secondary info, BTC device. Null makes each
     * milestone sender return without sending anything.
     */
    private fun resolveMacAddress(): String? {
        val address = if (primaryDeviceInfo?.macAddress != null) {
            primaryDeviceInfo?.macAddress
        } else if (bleMacAddress != null) {
            bleMacAddress
        } else if (secondaryDeviceInfo?.macAddress != null) {
            secondaryDeviceInfo?.macAddress
        } else if (bluetoothDevice?.address != null) {
            bluetoothDevice?.address
        } else {
            null
        }
        return address
    }

    /**
     * Returns -1 before any handshake info exists. hasStoredDevice, removeDevice and the success
     * log then use -1.
     */
    private fun resolveUnitId(): Long {
        return when {
            primaryDeviceInfo != null -> primaryDeviceInfo!!.unitId
            secondaryDeviceInfo != null -> secondaryDeviceInfo!!.unitId
            else -> -1L
        }
    }

    /**
     * True while no server registration call is outstanding. registerDevice sets registrationTask
     * and resetPairingState clears it.
     */
    val isRegistrationIdle: Boolean
        get() {
            synchronized(lock) {
                return registrationTask == null
            }
        }

    private var registrationTask: Cancellable? = null
    /**
     * Set when a BTC handshake arrives. It gates disconnection failures, and finish() passes its
     * negation to decide whether an existing bond is removed first.
     */
    private var btcConnected = false

    //--------------------------------------------------------------------------
    // BroadcastReceiver
    //--------------------------------------------------------------------------
    private var receiversRegistered = false

    /**
     * One instance serves both as the Android receiver and as the gateway callback, so
     * registration and removal always happen in pairs.
     */
    private val receiver = PairingReceiver()

    /**
     * BroadcastReceiver listening for bond state changes, also receiving
     * the pairing events of the device gateway.
     */
    private inner class PairingReceiver : BroadcastReceiver(), PairingEventListener {
        // Missing extras default to -1, so a malformed broadcast ends in the else branch of
        // handleBondStateChange.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            // Bond state changed
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
                BroadcastLogger.logBroadcast(LOG, action, intent.extras)
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
                val prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1)
                handleBondStateChange(device, bondState, prevState)
            }
        }

        // A connection event for a known address counts as the completed handshake of that link.
        override fun onDetailsUpdated(details: ConnectionEvent) {
            if (!knownAddressesOf.contains(details.profile.macAddress)) return
            onHandshakeComplete(DeviceInfoDTO(details.profile))
        }

        // Recoverable failures end setup at once with BAD_BLUETOOTH. All others go through
        // onBleHandshakeDetails, which may retry the BLE link.
        override fun onDetailsUpdated(details: ConnectionFailureEvent) {
            if (!knownAddressesOf.contains(details.macAddress)) return
            LOG.info(details.toString())
            if (details.isRecoverable()) {
                setupFailed(
                    ErrorCode.BAD_BLUETOOTH,
                    details.failureCode.name
                )
            } else {
                onBleHandshakeDetails(details)
            }
        }

        // Disconnections end setup only after the BTC handshake. The label names the link that
        // dropped by comparing its MAC with the BTC address.
        override fun onDetailsUpdated(details: DisconnectionEvent) {
            if (!knownAddressesOf.contains(details.profile.macAddress)) return
            if (btcConnected) {
                val name = if (details.profile.macAddress == bluetoothDevice?.address) "BTC" else "BLE"
                setupFailed(
                    ErrorCode.DISCONNECTION, name +
                            " Gatt status: " + details.gattStatus
                )
            }
        }
    }

    /**
     * Reports the connection, sends PAIR_START and stores each known info in the database. It then
     * downloads the XML, over the BTC link when a secondary info exists.
     */
    private fun onHandshakeFullyComplete() {
        LOG.info("onHandshakeFullyComplete")
        if (primaryDeviceInfo == null) {
            if (!TextUtils.isEmpty(secondaryDeviceInfo?.macAddress)) {
                sendPairingFailure(
                    DeviceSetupEventType.CONNECTING_FAILURE,
                    ErrorCode.DEVICE_INFO_OBJ_NULL
                )
            }
            setupFailed(ErrorCode.DEVICE_INFO_OBJ_NULL, null)
            return
        }

        notifyState(DeviceSetupEventType.CONNECTING_SUCCESS)
        sendPairingStart()
        saveDeviceToLocalDb(primaryDeviceInfo!!)

        if (null != secondaryDeviceInfo) {
            saveDeviceToLocalDb(secondaryDeviceInfo!!)
        }

        val macAddress =
            secondaryDeviceInfo?.macAddress ?: primaryDeviceInfo!!.macAddress
        retrieveGarminDeviceXml(macAddress)
    }

    /**
     * Remove Android bond.
     */
    private fun removeBond() {
        try {
            synchronized(lock) {
                cancelBondRemovalTimer()

                // Not done for BLE-only devices
                if (bluetoothDevice != null && bluetoothDevice?.type != BluetoothDevice.DEVICE_TYPE_LE) {
                    LOG.debug("removeBond")
                    val method = bluetoothDevice!!.javaClass.getMethod("removeBond")
                    method.invoke(bluetoothDevice)
                    bondRemovalPending = true

                    // Automatically start bonding
                    bluetoothDevice?.createBond()
                }
            }
        } catch (e: Exception) {
            LOG.error("Failed to remove bond", e)
        }
    }

    private fun resetBondRetry() {
        synchronized(lock) {
            bondRemovalPending = false
            bondRetryCount = 0
        }
    }

    /**
     * Helper method for Milestone call for pairing cancellation.
     */
    private fun sendPairingCancelled() {
        // Sends nothing when no address is known yet.
        val macAddress = resolveMacAddress() ?: return
        deviceGateway.reportPairingFailure(
            macAddress, ErrorCode.ABORTED,
            "User Cancelled Pairing"
        )
    }

    /**
     * Helper method for Milestone call for pairing complete.
     */
    private fun sendPairingComplete() {
        // The PAIR_COMPLETE milestone goes out through resetDevice, and the pairing is then
        // announced with the resolved unit id and product number.
        val macAddress = resolveMacAddress() ?: return
        LOG.info("sendPairingComplete: Sending milestone PAIR_COMPLETE (GFDI #5030 option 4) to remote device")
        deviceGateway.resetDevice(macAddress)
        DeviceSharingBroadcaster.notifyNewDevicePaired(
            PairingInitializer.dataCallback.getContext(),
            resolveUnitId(), primaryDeviceInfo?.productNumber
        )
    }

    /**
     * Helper method for Milestone call for starting the pairing process for a
     * device.
     */
    private fun sendPairingStart() {
        val macAddress = resolveMacAddress() ?: return
        LOG.info("Sending milestone PAIR_START (GFDI #5030 option 3) to remote device")
        // The PAIR_START milestone goes out through forgetDevice.
        deviceGateway.forgetDevice(macAddress)
    }

    /**
     * Delays removeBond by BOND_REMOVAL_DELAY_SECONDS × 1000 = 7000 ms on the Timer's own thread.
     * Any earlier pending removal is cancelled first.
     */
    private fun startBondRemovalDelayTimer() {
        cancelBondRemovalTimer()

        synchronized(lock) {
            if (bondRemovalTimer == null) {
                LOG.debug("startBondRemovalDelayTimer")
                bondRemovalTimer = Timer()
                bondRemovalTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        removeBond()
                    }
                }, (BOND_REMOVAL_DELAY_SECONDS * 1000).toLong())
            }
        }
    }

    /**
     * Acts only while RUNNING and before the device is in the local database. It then stops
     * everything, reports ABORTED to the device, drops both links and sends INVALID outside the
     * lock.
     */
    override fun cancel(shouldCancelSyncIfRunning: Boolean) {
        synchronized(lock) {
            if (state != PairingState2.RUNNING) {
                return
            } else if (hasStoredDevice()) {
                // Don't cancel once the device is stored in the local database
                return
            }

            // Set before resetPairingState, which checks for CANCELLED to remove the device on the
            // server when a registration call was already started.
            state = PairingState2.CANCELLED
            LOG.warn("***** BTC PAIRING CANCELLED *****")

            resetPairingState()
            deleteDeviceFromDb()
            sendPairingCancelled()
            disconnect()
        }

        notifyState(DeviceSetupEventType.INVALID)
    }

    @Override
    override fun start2() {
        LOG.debug("onActivityStop()")
        cancel()
    }

    /**
     * Throws IllegalAccessException without a device. Bonding starts outside the lock, and on a
     * session without a BTC handshake an existing bond is removed after the delay.
     */
    @Override
    override fun finish() {
        if (bluetoothDevice == null) throw IllegalAccessException("Attempting to start BTC without providing BluetoothDevice")

        synchronized(lock) {
            state = PairingState2.RUNNING

            notifyState(DeviceSetupEventType.INVALID)
            resetBondRetry()
            registerBroadcastReceivers(context)
        }

        LOG.info(
            "***** BTC PAIRING START ***** " + bluetoothDevice?.name +
                    '/' + bluetoothDevice?.address + " isRetry " + isRetry
        )
        startDeviceBonding(!btcConnected)
    }

    private fun cancelBondRemovalTimer() {
        synchronized(lock) {
            if (bondRemovalTimer != null) {
                LOG.debug("cancelBondRemovalTimer")
                bondRemovalTimer?.cancel()
                bondRemovalTimer = null
            }
        }
    }

    /**
     * Only stores the device; finish() starts pairing.
     */
    fun pairDevice(device: BluetoothDevice) {
        setDevice(device)
    }

    fun pairDevice(device: BluetoothDevice, expectedDeviceType: DeviceModel2?) {
        setDevice(device, expectedDeviceType)
    }

    /**
     * Example: setDevice(A) then setDevice(A) makes isRetry true, while a later setDevice(B) makes
     * it false. A deviceDto that is already held is never replaced here.
     */
    fun setDevice(device: BluetoothDevice, expectedDeviceType: DeviceModel2? = null, deviceDto: DeviceInfo? = null) {
        isRetry = bluetoothDevice != null && bluetoothDevice?.address == device.address
        bluetoothDevice = device
        deviceType = expectedDeviceType
        if (this.deviceDto == null) {
            this.deviceDto = deviceDto
        }
    }

    /**
     * Returns the saved Garmin BLE authentication of the address, or null when it is incomplete or missing.
     * @param bleMacAddress
     * @return AdvertisementData
     */
    private fun retrieveGarminBleAuth(bleMacAddress: String?): AdvertisementData? {
        if (TextUtils.isEmpty(bleMacAddress)) {
            throw IllegalArgumentException("retrieveGarminBleAuth: BLE MAC address is empty!")
        }
        LOG.debug("retrieveGarminBleAuth($bleMacAddress)")
        val session = deviceGateway.getDeviceSession(bleMacAddress!!)
        if (session != null) {
            val ediv = session.ediv
            val rand = session.rand
            val ltk = session.ltk
            if (ediv != null && rand != null && ltk != null) {
                LOG.debug("retrieveGarminBleAuth: Garmin auth exists")
                return session
            }
            LOG.debug("retrieveGarminBleAuth: Garmin auth does not exist")
        } else {
            LOG.warn("retrieveGarminBleAuth: Garmin BLE Auth information is not saved for $bleMacAddress")
        }
        return null
    }

    fun beginPairing(device: BluetoothDevice, expectedDeviceType: DeviceModel2?) {
        setDevice(device, expectedDeviceType, null)
        finish()
    }

    /**
     * Addresses are compared without case. Broadcasts that arrive before a device is set are
     * ignored.
     */
    private fun handleBondStateChange(device: BluetoothDevice?, bondState: Int, prevState: Int) {

        // Ignore events of other devices
        if (device == null || bluetoothDevice == null ||
            bluetoothDevice?.address == null ||
            !device.address.equals(bluetoothDevice?.address, ignoreCase = true)
        ) return

        bluetoothDevice = device

        when (bondState) {
            BluetoothDevice.BOND_NONE -> {
                LOG.debug("Bond state changed to NONE")
                // BONDED to NONE means the bond was removed, for example by removeBond, so bonding
                // restarts without removing it again.
                if (prevState == BluetoothDevice.BOND_BONDED) {
                    startDeviceBonding(false)
                } else {
                    // Example: pending true and count 0 give autoRetry true and count 1. The next
                    // plain failure finds 1 not below 1 and ends setup with ABORTED.
                    val autoRetry: Boolean
                    synchronized(lock) {
                        autoRetry = (bondRemovalPending || isRetry)
                                && bondRetryCount < MAX_BOND_RETRIES
                        if (autoRetry) bondRetryCount++
                    }
                    if (autoRetry) {
                        LOG.debug("Auto retry bonding since strategy just removed bond")
                        startDeviceBonding(false)
                    } else {
                        LOG.debug(
                            "Failed to bond. User cancelled confirmation or device is " +
                                    "no longer communicating"
                        )
                        setupFailed(ErrorCode.ABORTED, "Unable to BTC bond")
                    }
                }
            }
            BluetoothDevice.BOND_BONDING -> {
                LOG.debug("Bond state changed to BONDING")
            }
            // A successful bond clears the retry state, so a later removal may again retry once.
            BluetoothDevice.BOND_BONDED -> {
                resetBondRetry()
                LOG.debug("Bond state changed to BONDED")
                onDeviceBonded(device)
            }
            else -> {
                LOG.debug("Bond state changed to $bondState")
            }
        }
    }

    /**
     * Each call restarts the 90 s handshake timer and drops any gateway link to the address before
     * createBond. With shouldRemoveBond and an existing bond, the bond is removed after 7 s and
     * then recreated.
     */
    private fun startDeviceBonding(shouldRemoveBond: Boolean) {
        notifyState(DeviceSetupEventType.AUTHENTICATING)
        startHandshakeTimer(bluetoothDevice?.address)
        LOG.info("startDeviceBonding: " + bluetoothDevice?.address + " shouldRemoveBond: " + shouldRemoveBond)
        if (shouldRemoveBond) {
            if (bluetoothDevice?.bondState == BluetoothDevice.BOND_BONDED) startBondRemovalDelayTimer()
        }
        bluetoothDevice?.address?.let { deviceGateway.disconnectDevice(it, deviceType) }
        bluetoothDevice?.createBond()
    }

    /**
     * Stops both timers, since the handshake they guard has finished.
     */
    fun onHandshakeComplete(deviceInfoDTO: DeviceInfoDTO) {
        LOG.info("onHandshakeComplete(" + deviceInfoDTO.unitId + ", " + deviceInfoDTO.macAddress + ")")
        cancelBondRemovalTimer()
        cancelHandshakeTimer()

        val productNumber = deviceInfoDTO.productNumber
        val model = DeviceModel2.modelsByProductNumber[productNumber.toString()]
        if (model != null && deviceType != model) {
            deviceType = model
        }

        if (deviceInfoDTO.connectionType == CONNECTION_TYPE_BTC) {
            btcConnected = true
            resolveDeviceDto(deviceInfoDTO)
        }

        // Example: a BTC handshake with the dual flag and partner "B" is stored as secondary and
        // starts a connection to B. B's later BLE handshake is stored as primary and completes the
        // session.
        if (deviceInfoDTO.isDualBluetoothConnection && deviceInfoDTO.connectionType != CONNECTION_TYPE_BLE
            && !TextUtils.isEmpty(deviceInfoDTO.dualPairingMacAddress)) {
            secondaryDeviceInfo = deviceInfoDTO
            deviceGateway.addDevice(deviceInfoDTO)
            bleConnectAttempts = 0 // Reset retry attempts
            startBleConnection(deviceInfoDTO.dualPairingMacAddress!!)
        } else {
            primaryDeviceInfo = deviceInfoDTO
            deviceDto?.setDeviceId(deviceInfoDTO.unitId)
            onHandshakeFullyComplete()
        }
    }

    private fun cancelHandshakeTimer() {
        synchronized(lock) {
            if (handshakeTimer != null) {
                LOG.debug("cancelHandshakeTimer")
                handshakeTimer?.cancel()
                handshakeTimer = null
            }
        }
    }

    /**
     * An empty address ends setup at once. Otherwise setup fails after HANDSHAKE_TIMEOUT_SECONDS ×
     * 1000 = 90000 ms unless a handshake cancels the timer.
     */
    private fun startHandshakeTimer(deviceAddress: String?) {
        cancelHandshakeTimer()
        if (TextUtils.isEmpty(deviceAddress)) {
            setupFailed(ErrorCode.CONNECTION_FAILURE, "Handshake timer not started")
            return
        }
        synchronized(lock) {
            if (handshakeTimer == null) {
                LOG.debug("startHandshakeTimer($deviceAddress)")
                handshakeTimer = Timer()
                handshakeTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        // The reference is cleared so that a later startHandshakeTimer can
                        // schedule a new timer.
                        cancelHandshakeTimer()
                        // The BTC address marks a BTC timeout and clears btcConnected. Any other
                        // address is reported as a BLE timeout.
                        if (bluetoothDevice?.address == deviceAddress) {
                            btcConnected = false
                            setupFailed(
                                ErrorCode.CONNECTION_TIMED_OUT,
                                "BTC Handshake timed out"
                            )
                        } else {
                            setupFailed(
                                ErrorCode.CONNECTION_TIMED_OUT,
                                "BLE Handshake timed out"
                            )
                        }
                    }
                }, (HANDSHAKE_TIMEOUT_SECONDS * 1000).toLong())
            }
        }
    }

    /**
     * linked is true for BLE infos. The BLE keys are Base64-encoded and sent only for a linked
     * info with stored auth; the server result is only logged.
     */
    private fun updateBtConnectionInfo(deviceInfo: DeviceInfoDTO) {
        val deviceConfig = deviceInfo.configuration
        val capabilityFlags = deviceConfig?.capabilityFlags
        val linked = deviceInfo.connectionType == CONNECTION_TYPE_BLE
        LOG.debug("updateBtConnectionInfo(" + deviceInfo.macAddress + ")")
        PairingInitializer.serverDelegate.pairDevice(
            DeviceInfoWithXml(deviceInfo),
            String(Base64.encode(capabilityFlags, Base64.DEFAULT), Charsets.UTF_8),
            linked,
            if (linked && bleAuth != null) String(Base64.encode(bleAuth?.ediv, Base64.DEFAULT), Charsets.UTF_8) else null,
            if (linked && bleAuth != null) String(Base64.encode(bleAuth?.rand, Base64.DEFAULT), Charsets.UTF_8) else null,
            if (linked && bleAuth != null) String(Base64.encode(bleAuth?.ltk, Base64.DEFAULT), Charsets.UTF_8) else null,
            object : DeviceManager2.Callback<JSONObject?> {
                override fun onResult(result: JSONObject?) {
                    LOG.debug("updateBtConnectionInfo(${deviceInfo.macAddress}) - Success")
                }

                override fun onFailure(e: Throwable) {
                    LOG.error("updateBtConnectionInfo(${deviceInfo.macAddress})", e)
                }
            })
    }

    /**
     * For BLE infos it also caches the gateway keys in bleAuth. BTC infos are stored without keys.
     */
    private fun saveDeviceToLocalDb(deviceInfoDTO: DeviceInfoDTO) {
        LOG.debug("saveDeviceToLocalDB(" + deviceInfoDTO.macAddress + ")")
        var auth: AdvertisementData? = null
        if (deviceInfoDTO.connectionType == CONNECTION_TYPE_BLE) {
            val macAddress = deviceInfoDTO.macAddress
            auth = retrieveGarminBleAuth(macAddress)
            bleAuth = auth
        }
        PairingInitializer.databaseDelegate.storeDeviceInfo(
            deviceInfoDTO, deviceDto?.productKey,
            deviceDto, null, auth?.ediv, auth?.rand, auth?.ltk
        )
    }

    /**
     * Uses resolveUnitId, so before any handshake it checks unit id -1.
     */
    private fun hasStoredDevice(): Boolean {
        return PairingInitializer.databaseDelegate.hasDevice(resolveUnitId())
    }

    /**
     * Calls databaseDelegate.startPairing with the unit id and product number of the primary info,
     * or else the secondary one. Before any handshake it does nothing.
     */
    private fun deleteDeviceFromDb() {
        LOG.debug("deleteDeviceFromDB")
        val deviceInfo = primaryDeviceInfo ?: secondaryDeviceInfo
        if (deviceInfo != null) {
            PairingInitializer.databaseDelegate.startPairing(
                context, deviceInfo.unitId,
                deviceInfo.productNumber.toString(), null
            )
        }
    }

    /**
     * Reuses deviceDto when its applicationKey maps to the same model as the product number; an
     * unknown product with an unmapped key counts as a match, null equals null. The listener
     * always gets onDeviceInfoWithDto, keeping the old dto on lookup failure.
     */
    private fun resolveDeviceDto(deviceInfoDTO: DeviceInfoDTO) {
        val model = DeviceModel2.modelsByProductNumber[deviceInfoDTO.productNumber.toString()]

        // No lookup needed when the known device dto belongs to the same model
        val dd = deviceDto
        if (dd != null && model == DeviceModel2.modelsByProductNumber[dd.applicationKey.toString()]) {
            listener?.onDeviceInfoWithDto(deviceInfoDTO, deviceDto)
        } else {
            PairingInitializer.serverDelegate.registerDevice(deviceInfoDTO.unitId, deviceInfoDTO.productNumber.toString(), null,
                object : DeviceManager2.Callback<DeviceInfo?> {
                    override fun onResult(result: DeviceInfo?) {
                        if (result != null) {
                            deviceDto = result
                            deviceDto?.setDeviceId(deviceInfoDTO.unitId)
                            LOG.debug("Looked up device dto for ${result.applicationKey} ${result.productKey}")
                        }
                        listener?.onDeviceInfoWithDto(deviceInfoDTO, deviceDto)
                    }

                    override fun onFailure(e: Throwable) {
                        LOG.warn("Failed to lookup correct DeviceDTO", e)
                        listener?.onDeviceInfoWithDto(deviceInfoDTO, deviceDto)
                    }
                })
        }
    }

    /**
     * Returns false for an empty address or once 2 attempts are used. Example: the first call
     * raises the count to 1, a retry to 2, and a third call returns false so the caller fails
     * setup.
     */
    private fun startBleConnection(bleMacAddress: String): Boolean {
        if (!TextUtils.isEmpty(bleMacAddress) && bleConnectAttempts < MAX_BLE_CONNECT_ATTEMPTS) {
            this.bleMacAddress = bleMacAddress
            bleConnectAttempts++
            startHandshakeTimer(bleMacAddress)
            LOG.info("Start connection to BLE link $bleMacAddress")
            deviceGateway.startBonding(bleMacAddress, false, deviceType)
            return true
        }
        return false
    }

    /**
     * Missing XML is reported as a NETWORK failure. The call handle is stored under lock so that
     * resetPairingState can cancel it.
     */
    private fun registerDevice(deviceInfoDTO: DeviceInfoDTO, deviceXML: ByteArray?) {
        LOG.debug("registerDevice(" + deviceInfoDTO.unitId + ")")
        if (deviceXML == null || deviceXML.isEmpty()) {
            LOG.error("registerDevice: Tried to register device without device XML")
            notifyState(DeviceSetupEventType.REGISTERING_DEVICE_FAILURE)
            reportDeviceFailure(deviceInfoDTO, "No device XML")
            return
        }

        notifyState(DeviceSetupEventType.REGISTERING_DEVICE)
        synchronized(lock) {
            registrationTask = PairingInitializer.serverDelegate.getDeviceStatus(DeviceInfoWithXml(deviceInfoDTO, deviceXML),
                object : DeviceManager2.Callback<RegistrationResult?> {
                    override fun onResult(result: RegistrationResult?) {
                        LOG.info("registerDevice: onSucceed")
                        notifyState(DeviceSetupEventType.REGISTERING_DEVICE_SUCCESS)

                        val model = DeviceModel2.modelsByProductNumber[deviceInfoDTO.productNumber
                            .toString()]
                        finishPairing(deviceInfoDTO, deviceXML, model)

                        // Models whose handshakeOptions.primaryLevel is 2 ask the listener for a
                        // sync, and finishPairing skips SYNC_READY for them.
                        val requiresServerPairing = model?.handshakeOptions?.primaryLevel == 2
                        setupComplete(requiresServerPairing)
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is OperationException) {
                            val pairingFailure = e.errorCode
                            LOG.error("registerDevice: onFail: [${pairingFailure?.name}]")
                        } else {
                            LOG.error("registerDevice: onFail: [${e.message}]")
                        }
                        notifyState(DeviceSetupEventType.REGISTERING_DEVICE_FAILURE)
                        reportDeviceFailure(deviceInfoDTO, e.message)
                    }
                })
        }
    }

    /**
     * Only the first terminal call wins. Later calls, or calls after a cancel, are only logged.
     */
    private fun setupComplete(shouldSync: Boolean) {
        synchronized(lock) {
            if (state != PairingState2.RUNNING) {
                LOG.warn("setupComplete when strategy is $state")
                return
            }
            state = PairingState2.COMPLETED
            resetPairingState()
        }
        LOG.info(
            "***** BTC PAIRING SUCCESS ***** " + resolveUnitId() + '/' + bluetoothDevice?.address +
                    (if (!TextUtils.isEmpty(bleMacAddress)) "/$bleMacAddress" else "")
        )
        PairingInitializer.analyticsDelegate?.onPairingComplete(deviceDto, primaryDeviceInfo, null)
        listener?.onSyncRequested(shouldSync)
    }

    private fun onDeviceBonded(device: BluetoothDevice) {
        LOG.debug("onDeviceBonded: " + device.name + "/" + device.address)
        cancelBondRemovalTimer()
        notifyState(DeviceSetupEventType.AUTHENTICATED)
    }

    /**
     * Does nothing unless the state is RUNNING and no device with the resolved unit id is in the
     * database. Otherwise it rolls back like cancel and gives the listener an OperationException.
     */
    private fun setupFailed(failureType: ErrorCode, failureCode: String?) {
        synchronized(lock) {
            if (state != PairingState2.RUNNING || hasStoredDevice()) {
                LOG.warn("setupFailed when strategy is $state: $failureType")
                return
            }

            state = PairingState2.COMPLETED
            LOG.error("***** BTC PAIRING FAILED ***** - $failureType - $failureCode")
            resetPairingState()
            deleteDeviceFromDb()
            disconnect()
        }
        val exception = OperationException(failureType, failureCode)

        PairingInitializer.analyticsDelegate?.onPairingComplete(deviceDto, primaryDeviceInfo ?: secondaryDeviceInfo, exception)
        listener?.onSyncError(exception)
    }

    /**
     * Always replaces the listener. If the last session was cancelled and a device is known, it
     * starts pairing again through finish().
     */
    override fun setListener(listener: DeviceEventListener2) {
        this.listener = listener
        synchronized(lock) {
            if (state != PairingState2.CANCELLED) {
                return
            }
        }

        // Try to resume the connection
        bluetoothDevice?.let {
            LOG.debug("onActivityStart: Resuming interrupted pairing process for ${it.address}")
            finish()
        }
    }

    private fun notifyState(current: DeviceSetupEventType) {
        listener?.onEvent(current)
    }

    /**
     * Stops timers, the download, the receivers and the registration call. A registration that was
     * cancelled also removes the device on the server.
     */
    private fun resetPairingState() {
        synchronized(lock) {
            cancelBondRemovalTimer()
            cancelHandshakeTimer()
            xmlDownloadTask?.cancel()
            xmlDownloadTask = null
            unregisterBroadcastReceivers(context)
            registrationTask?.cancel()
            if (registrationTask != null && state == PairingState2.CANCELLED) {
                LOG.debug("Cancelled after starting register call. Calling GC to remove device.")
                PairingInitializer.serverDelegate.removeDevice(resolveUnitId(), false)
            }
            registrationTask = null
        }
    }

    /**
     * The flag makes repeated registration a no-op, so restarts never register the receiver twice.
     */
    private fun registerBroadcastReceivers(context: Context) {
        synchronized(lock) {
            if (!receiversRegistered) {
                deviceGateway.addCallback(receiver)
                val filter = IntentFilter()
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                context.registerReceiver(receiver, filter)
                receiversRegistered = true
                LOG.debug("registerBroadcastReceivers: receivers registered")
            }
        }
    }

    /**
     * Guarded by the same flag, so this is safe to call from each of the three terminal paths.
     */
    private fun unregisterBroadcastReceivers(context: Context) {
        synchronized(lock) {
            if (receiversRegistered) {
                deviceGateway.removeCallback(receiver)
                context.unregisterReceiver(receiver)
                receiversRegistered = false
                LOG.debug("unregisterBroadcastReceivers: receivers unregistered")
            }
        }
    }

    /**
     * Fatal failures map to CONNECTION_TIMED_OUT and others to CONNECTION_FAILURE. A BTC failure
     * ends setup, while a BLE failure retries until startBleConnection refuses.
     */
    private fun onBleHandshakeDetails(details: ConnectionFailureEvent) {
        val errorCode = if (details.isFatal) ErrorCode.CONNECTION_TIMED_OUT else ErrorCode.CONNECTION_FAILURE
        if (details.macAddress == bluetoothDevice?.address) {
            btcConnected = false
            setupFailed(errorCode, "BTC: ${details.failureCode.name}")
        } else {
            val reason = details.failureCode.name
            LOG.error("Failed BLE handshake: $errorCode - $reason")
            if (!startBleConnection(details.macAddress)) {
                setupFailed(errorCode, "BLE: $reason")
            }
        }
    }

    /**
     * Only product numbers above 0 whose model has handshake options get permissions configured.
     */
    private fun updateDeviceSettings(deviceInfoDTO: DeviceInfoDTO?) {
        if (deviceInfoDTO != null && deviceInfoDTO.productNumber > 0) {
            val model = DeviceModel2.modelsByProductNumber[deviceInfoDTO.productNumber.toString()]
            model?.handshakeOptions?.let {
                val configurePermissionsTask = ConfigPermissionsTask(deviceInfoDTO, it)
                configurePermissionsTask.configurePermissions()
            }
        }
    }

    private fun saveGarminDeviceXml(deviceUnitID: Long, deviceXMLBytes: ByteArray) {
        LOG.debug("saveGarminDeviceXml")
        PairingInitializer.databaseDelegate.storeDeviceXml(deviceUnitID, deviceXMLBytes)
    }

    /**
     * Cancels any earlier download first. The result is handed on with the primary info, or the
     * secondary one if no primary exists.
     */
    private fun retrieveGarminDeviceXml(macAddress: String) {
        notifyState(DeviceSetupEventType.RETRIEVING_GARMIN_DEVICE_XML)
        synchronized(lock) {
            xmlDownloadTask?.cancel()
            this.xmlDownloadTask = DeviceXmlDownloader(
                LOG, macAddress,
                object: DeviceXmlDownloader.DeviceXmlListener {
                    override fun onProgress(bytesTransferred: Long, fileSize: Long) {
                        listener?.onTransferProgress(bytesTransferred, fileSize)
                    }

                    override fun onDeviceXmlRead(
                        deviceXMLBytes: ByteArray?,
                        failureReason: String?
                    ) {
                        val primaryDeviceInfoDTO = if (null != primaryDeviceInfo) primaryDeviceInfo
                        else secondaryDeviceInfo
                        if (null == primaryDeviceInfoDTO) setupFailed(
                            ErrorCode.DEVICE_INFO_OBJ_NULL, failureReason
                        )
                        else this@BluetoothClassicDeviceStrategy.onGarminDeviceXmlRead(
                            primaryDeviceInfoDTO, deviceXMLBytes, failureReason
                        )
                    }
                }, 1,
                true
            )
            xmlDownloadTask?.readDeviceXml()
        }
    }

    /**
     * A null or empty result sends PAIR_FAIL to the device and ends setup with
     * XML_DOWNLOAD_FAILURE. Otherwise it moves on to registration.
     */
    fun onGarminDeviceXmlRead(device: DeviceInfoDTO, deviceXMLBytes: ByteArray?, failureReason: String? = null) {
        if (deviceXMLBytes == null || deviceXMLBytes.isEmpty()) {
            LOG.error("onGarminDeviceXmlRead(" + device.unitId + ") failure: " + failureReason)
            notifyState(DeviceSetupEventType.RETRIEVING_GARMIN_DEVICE_XML_FAILURE)
            sendPairingFailure(
                DeviceSetupEventType.RETRIEVING_GARMIN_DEVICE_XML_FAILURE,
                ErrorCode.XML_DOWNLOAD_FAILURE
            )
            setupFailed(ErrorCode.XML_DOWNLOAD_FAILURE, failureReason)
        } else {
            LOG.info("onGarminDeviceXmlRead(" + device.unitId + ")")
            notifyState(DeviceSetupEventType.RETRIEVING_GARMIN_DEVICE_XML_SUCCESS)
            registerDevice(device, deviceXMLBytes)
        }
    }

    /**
     * Order: server update, XML storage, PAIR_COMPLETE, firmware check, COMPLETE event, permission
     * setup, SYNC_READY, reconnection, BLE bonding with stored keys, listener callback.
     */
    private fun finishPairing(deviceDTO: DeviceInfoDTO, deviceXMLBytes: ByteArray, deviceType: DeviceModel2?) {
        if (updateConnectionInfo) {
            // Capture the BTC capabilities, and update in server
            primaryDeviceInfo?.let { updateBtConnectionInfo(it) }
            secondaryDeviceInfo?.let { updateBtConnectionInfo(it) }
        }
        saveGarminDeviceXml(deviceDTO.unitId, deviceXMLBytes)
        sendPairingComplete()
        checkForFirmwareUpdate(deviceDTO, deviceXMLBytes)
        notifyState(DeviceSetupEventType.COMPLETE)

        val skipDeviceReady = deviceType?.handshakeOptions?.primaryLevel == 2

        if (!skipDeviceReady) {
            LOG.info("Sending milestone SYNC_READY (GFDI #5030 option 8) to remote device")
            deviceGateway.addDevice(deviceDTO)
        } else {
            LOG.info("Skipping milestone SYNC_READY (GFDI #5030 option 8) App will send later")
        }
        cancelHandshakeTimerFor()

        // Dual-link devices reconnect over their BTC address; others use the address of the
        // registered info.
        deviceGateway.connectDevice(secondaryDeviceInfo?.macAddress ?: deviceDTO.macAddress, deviceType)
        bleMacAddress?.let {
            deviceGateway.bondDevice(it, deviceType, bleAuth?.ltk, bleAuth?.ediv, bleAuth?.rand)
        }

        // Runs on a new thread, so onDeviceInfo may run alongside the onSyncRequested that
        // setupComplete sends next.
        Thread {
            listener?.onDeviceInfo(deviceDTO)
        }.start()
    }

    /**
     * Applies the model's handshake options to both the primary and the secondary device.
     */
    private fun cancelHandshakeTimerFor() {
        updateDeviceSettings(primaryDeviceInfo)
        updateDeviceSettings(secondaryDeviceInfo)
    }

    /**
     * PAIR_FAIL is sent only when the info carries a MAC address. Setup always ends with NETWORK.
     */
    private fun reportDeviceFailure(deviceInfoDTO: DeviceInfoDTO, failureCode: String?) {
        if (!TextUtils.isEmpty(deviceInfoDTO.macAddress)) {
            sendPairingFailure(
                DeviceSetupEventType.REGISTERING_DEVICE_FAILURE,
                ErrorCode.NETWORK
            )
        }
        setupFailed(ErrorCode.NETWORK, failureCode)
    }

    /**
     * The event name becomes the failure reason sent to the device.
     */
    private fun sendPairingFailure(event: DeviceSetupEventType?, failureType: ErrorCode) {
        val macAddress = resolveMacAddress() ?: return

        LOG.debug("sendPairingFailure: Sending milestone PAIR_FAIL (GFDI #5030 option 5) to remote device")
        deviceGateway.reportPairingFailure(macAddress, failureType, event?.name)
    }

    /**
     * The firmware check is started with no callback, so its result is not observed here.
     */
    private fun checkForFirmwareUpdate(deviceDTO: DeviceInfoDTO, deviceXMLBytes: ByteArray) {
        if (deviceXMLBytes.isEmpty()) {
            LOG.error("checkForFirmwareUpdate: missing required device information (${deviceDTO.unitId}), aborting")
        } else {
            LOG.debug("checkForFirmwareUpdate(${deviceDTO.unitId})")
            PairingInitializer.serverDelegate.checkDeviceFirmwareUpdate(DeviceInfoWithXml(deviceDTO, deviceXMLBytes), null)
        }
    }
    /**
     * Removes each known link from the gateway under the resolved unit id.
     */
    private fun disconnect() {
        if (null != bluetoothDevice) {
            LOG.warn("disconnect(${bluetoothDevice?.address})")
            deviceGateway.removeDevice(resolveUnitId(), bluetoothDevice?.address, true)
        }
        if (null != bleMacAddress) {
            LOG.warn("disconnect($bleMacAddress)")
            deviceGateway.removeDevice(resolveUnitId(), bleMacAddress, true)
        }
    }
    /**
     * Tracks one session; only RUNNING lets terminal handlers act.
     */
    private enum class PairingState2 {
        NOT_STARTED,

        /** Pairing has been started but not yet completed or cancelled.  */
        RUNNING,

        /** Pairing has completed. Once we get here nothing else is allowed.  */
        COMPLETED,

        /** Pairing has been cancelled. We can restart from here.  */
        CANCELLED
    }

    companion object {
        @JvmStatic
        fun createStrategy(context: Context, listener: DeviceEventListener2): BluetoothClassicDeviceStrategy {
            return BluetoothClassicDeviceStrategy(context, listener)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        val LOG: Logger = LogUtil.getLogger("PAIR#BtcDeviceStrategy")

        // 90 seconds
        private const val HANDSHAKE_TIMEOUT_SECONDS = 90

        // 7 seconds
        private const val BOND_REMOVAL_DELAY_SECONDS = 7
        /**
         * Used by startBleConnection: one first try plus one retry after a non-recoverable BLE
         * failure.
         */
        private const val MAX_BLE_CONNECT_ATTEMPTS = 2
        /**
         * Used by handleBondStateChange to allow a single automatic re-bond.
         */
        private const val MAX_BOND_RETRIES = 1
        /**
         * Compared against DeviceInfoDTO.connectionType to tell BLE handshakes from BTC ones.
         */
        private const val CONNECTION_TYPE_BLE =
            1
        private const val CONNECTION_TYPE_BTC =
            2
    }

    /**
     * Constructor arguments become the context and the first listener; setListener may replace the
     * listener later.
     */
    init {
        this.context = mContext
        listener = mBtcSetupListener
    }
}
