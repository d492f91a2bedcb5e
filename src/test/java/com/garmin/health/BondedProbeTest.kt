/*
 * Checks that the pairing adapter, once initialized, is the bond-state listener the helper
 * exposes, and that it turns a probe's answer into a discovered device. An answer for the bonded
 * device's own MAC gives a device, and an answer carrying any other MAC gives null.
 */
package com.garmin.health

import android.bluetooth.BluetoothAdapter
import com.garmin.device.datatypes.DeviceProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The pairing adapter is the probe scanning hands bonded devices to; what a probe's answer turns into. */
@RunWith(RobolectricTestRunner::class)
class BondedProbeTest {
    @Test
    fun aWatchAnswerCarriesItsModelAndAnAnswerOfAnotherDeviceIsDropped() {
        val adapter = DevicePairingManager()
        PairingInitializer.initialize(DefaultAppConfig(RuntimeEnvironment.getApplication()), adapter, StubDeviceCallbacks(), DeviceStore())
        val bonded = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:30:01")
        fun answer(mac: String) = DeviceProfile(7L, 3076, "Forerunner 245", 100, mac, 1, emptySet(), null, false, 0)

        // The cast works only because initialize registered this adapter as the bond-state
        // listener, and the next assertion checks that it is the same instance.
        val probe = BondStateHelper.bondStateListener as ProbeableDeviceDriver
        assertEquals(adapter, probe)
        val watch = probe.toDiscoveredDevice(answer(bonded.address), bonded)!!
        // The display name in the answer comes back upper-cased, with its space turned into an
        // underscore.
        assertEquals("FORERUNNER_245", watch.modelName)
        assertNull(probe.toDiscoveredDevice(answer("C0:FF:EE:00:30:02"), bonded))
    }
}
