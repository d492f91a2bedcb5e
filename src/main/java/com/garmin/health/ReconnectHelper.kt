/*
 * Each public handler first runs the caller-supplied initLibraryFunc if PairingInitializer is not
 * yet initialized, then checks the pairing-flow flag or the adapter's stored device profile before
 * acting. On connect, the product number selects a DeviceModel2 whose non-setup strategy class is
 * created by reflection and started. On authentication, the three bond keys are stored on an IO
 * coroutine.
 */
package com.garmin.health

import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.pairing.devices.DeviceInfoDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * Handles connects, disconnects and authentication of a device outside of the pairing flow.
 */
object ReconnectHelper {
    private val LOG = LoggerFactory.getLogger("PAIR#ReconnectHelper")

    @JvmStatic
    @JvmOverloads
    fun handleDeviceConnected(
        profile: DeviceProfile,
        initLibraryFunc: () -> Unit,
        handshakeDelegate: DeviceInfoCallback,
        createStrategyFunc: (DeviceModel2, DeviceInfoCallback) -> DeviceSetupHandler? = ::createStrategy
    ) {
        // Initialization must come before dataCallback and the other PairingInitializer members
        // are read below.
        if (!PairingInitializer.isInitialized) {
            initLibraryFunc()
        }
        val deviceInfo = DeviceInfoDTO(profile)
        // The product number is looked up as a string key; an unknown product leaves model null,
        // and then nothing further happens.
        var model = DeviceModel2.modelsByProductNumber[deviceInfo.productNumber.toString()]

        // During pairing the strategy is skipped entirely, even when the model is known.
        if (PairingInitializer.dataCallback.isInPairingFlow) {
            LOG.warn("handleDeviceConnected: user is in pairing flow, " +
                      "nonSetup strategy will NOT be called.")
        } else if (model != null) {
            val strategy = createStrategyFunc(model, handshakeDelegate)
            // A null strategy, which createStrategy returns on any caught failure, is ignored.
            strategy?.onDeviceConnected(PairingInitializer.dataCallback.getContext(), deviceInfo)
        }
    }

    @JvmStatic
    fun canHandleDisconnect(
        profile: DeviceProfile,
        initLibraryFunc: () -> Unit,
    ): Boolean {
        if (!PairingInitializer.isInitialized) {
            initLibraryFunc()
        }
        val remoteDeviceId = profile.unitId
        // Negative unit IDs are rejected before the adapter lookup.
        if (remoteDeviceId < 0) {
            LOG.error("handleDeviceDisconnected: invalid remote device ID")
            return false
        }

        // A profile still present for the MAC address means the device is connected, so the
        // broadcast is ignored; only a missing profile returns true.
        if (PairingInitializer.gdiAdapter.getDeviceProfile(profile.macAddress) != null) {
            LOG.warn("handleDeviceDisconnected: Device [$remoteDeviceId] is connected. Ignoring unexpected broadcast")
        } else {
            return true
        }

        return false
    }

    @JvmStatic
    fun handleDeviceAuthenticated(
        macAddress: String,
        keyOne: ByteArray?,
        keyTwo: ByteArray?,
        keyThree: ByteArray?,
        initLibraryFunc: () -> Unit,
    ) {
        if (!PairingInitializer.isInitialized) {
            initLibraryFunc()
        }

        // Bonding keys should not be updated here if user is in the pairing flow.
        if (PairingInitializer.dataCallback.isInPairingFlow) {
            LOG.warn(
                "handleDeviceAuthenticated: user is in pairing flow, " +
                        "Bonding keys will not be updated here."
            )
        }
        // Once the user has completed authentication with a device, we can persist their keys
        else if (keyOne != null && keyTwo != null && keyThree != null) {
            // Keys are written on a detached IO coroutine, so this method returns before they are
            // stored and the caller is not told whether storing succeeded.
            GlobalScope.launch(Dispatchers.IO) {
                LOG.info("Update Garmin auth for $macAddress")
                PairingInitializer.databaseDelegate.storeBondKeys(
                    macAddress,
                    keyOne,
                    keyTwo,
                    keyThree
                )
            }
        } else {
            // Reached when any of the three keys is null; no key is stored, even if the others are
            // present.
            LOG.warn("One or more Garmin auth fields are missing. " +
                      "Cannot update Garmin auth for $macAddress")
        }
    }

    /**
     * @param type Device exposing a non-setup strategy
     * @param handshakeDelegate Listens for handshake to complete
     * @return the started strategy, or null if it could not be created
     */
    fun createStrategy(
        type: DeviceModel2,
        handshakeDelegate: DeviceInfoCallback
    ): DeviceSetupHandler? {
        return try {
            // Both the class name and the handshake options are force-unwrapped; a null value, an
            // unloadable class, a failed instantiation or a wrong type throws and is caught below,
            // which returns null.
            val className = type.nonSetupStrategyClassName
            val strategyClass = Class.forName(className!!)
            // Needs a no-argument constructor; the cast fails if the class does not implement
            // DeviceSetupHandler.
            val strategy = strategyClass.newInstance() as DeviceSetupHandler

            val options = type.handshakeOptions
            strategy.startHandshake(options!!, handshakeDelegate)

            strategy
        } catch (e: Exception) {
            LOG.error("Failed to createStrategy for $type", e)
            null
        }
    }
}
