/*
 * Checks which pairing operations BleSetupStrategy builds for a device model, and in what order.
 * Before each test, PairingInitializer is set up with a default app config, a new pairing manager,
 * stub callbacks and a new device store. steps() starts pairing with a PairingState for the model
 * and turns buildOperationList into a list of class simple names. The expected lists differ by
 * model in whether a reset step, a firmware check and a first sync appear, and where they fall.
 */
package com.garmin.device.pairing.setup

import com.garmin.device.pairing.PairingState
import com.garmin.health.DefaultAppConfig
import com.garmin.health.DeviceModel2
import com.garmin.health.DevicePairingManager
import com.garmin.health.DeviceStore
import com.garmin.health.PairingInitializer
import com.garmin.health.PairingOperation
import com.garmin.health.StubDeviceCallbacks
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Which setup steps a model's handshake options give its BLE pairing, in order. */
@RunWith(RobolectricTestRunner::class)
class BleSetupChainTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun initialize() {
        PairingInitializer.initialize(DefaultAppConfig(context), DevicePairingManager(), StubDeviceCallbacks(), DeviceStore())
    }

    private fun steps(model: DeviceModel2): List<String> {
        val strategy = BleSetupStrategy()
        // Pairing is started first, with null for the remaining arguments. Only the model in the
        // PairingState differs between the tests.
        strategy.startDevicePairing(PairingState(null, model), context, null, null)
        return strategy.buildOperationList().map(PairingOperation::javaClass).map { it.simpleName }
    }

    @Test
    fun watchGetsPasskeyFirstSyncAndSavesLast() {
        // FORERUNNER_245: levels 1/1/1, enabled
        assertEquals(listOf("PairingHandshakeOperation", "DeviceDtoOperation", "DeviceRegistrationCheck",
            "ConnectOperation", "RetrieveDeviceXmlOperation", "DeviceRegisterOperation", "FirmwareCheckOperation",
            "FirstSyncOperation", "NotifyOperation", "SaveDeviceToDbOperation"), steps(DeviceModel2.FORERUNNER_245))
    }

    /**
     * Compared with the watch, the scale adds DeviceResetOperation right after the registration
     * check. It also drops both FirmwareCheckOperation and FirstSyncOperation.
     */
    @Test
    fun scaleIsResetAndSavedBeforeTheLaterSteps() {
        // INDEX_SMART_SCALE_2: extended, levels 3/3/3, not enabled
        assertEquals(listOf("PairingHandshakeOperation", "DeviceDtoOperation", "DeviceRegistrationCheck",
            "DeviceResetOperation", "ConnectOperation", "RetrieveDeviceXmlOperation", "DeviceRegisterOperation",
            "NotifyOperation", "SaveDeviceToDbOperation"), steps(DeviceModel2.INDEX_SMART_SCALE_2))
    }
}
