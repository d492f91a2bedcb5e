package com.garmin.health

import android.content.pm.PackageManager
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.health.internal.InitArgs
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Air
import standin.Watch

/**
 * A watch that shows a passkey authenticates the phone before the handshake: AuthManager asks the
 * app for the passkey, starts over when the watch finds it wrong, stores the watch's long-term key
 * and opens the encrypted session the handshake then runs in.
 */
@RunWith(RobolectricTestRunner::class)
class LinkAuthenticationTest {
    @Before
    @After
    fun reset() = startAsANewProcess()

    @Test
    fun theLinkComesUpEncryptedOnceThePhoneTypedTheWatchsPasskey() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val watch = Watch("C0:FF:EE:00:30:01", "FENIX_6", 3290, 3_000_301L).apply { passkey = "123456" }
        Air.place(watch)
        SdkComponents(app, InitArgs.builder().build(), emptySet()).register { app }
        val core = ServiceRegistry.getInstance().core
        val registry = BluetoothDeviceRegistry.getInstance()
        val asked = mutableListOf<Int>()
        registry.setPairingCallback(object : BluetoothDeviceRegistry.PairingCallback2 {
            override fun onPasskeyRequired(macAddress: String, timeout: Int) {
                if (macAddress == watch.address) asked += timeout
            }
        })
        try {
            core.startPersistentConnection(BluetoothDeviceCandidate(watch.address, true))
            assertTrue(Air.runUntil { asked.size == 1 })
            // A mistyped passkey: the watch refuses the phone's confirm value and is asked again.
            assertTrue(registry.setPin(watch.address, "123465"))
            assertTrue(Air.runUntil { asked.size == 2 })
            assertTrue(registry.setPin(watch.address, "123456"))

            assertTrue(Air.runUntil { core.connectedDevices.any { it.macAddress == watch.address } })
            assertEquals(listOf(30, 30), asked)
            assertArrayEquals(watch.longTermKey, registry.getLongTermKey(watch.address))
        } finally {
            registry.setPairingCallback(null)
            core.forgetConnection(watch.address)
        }
    }

    /** A watch in out-of-band passkey mode sends the passkey over the link: it is taken and starts the key generation. */
    @Test
    fun thePasskeyAWatchSendsOutOfBandStartsTheKeyGeneration() {
        val link = FakeLink()
        AuthManager("C0:FF:EE:00:30:02", link, BondKeyStore(RuntimeEnvironment.getApplication(), "C0:FF:EE:00:30:02"))
        link.send(5103, 0, 0, 0, 0, 0, 2)
        link.reply()
        link.send(5112, *ByteArray(16) { 7 })
        assertEquals(FrameStatus.ACK, link.reply().first)
        assertEquals(5104, link.next().first)
    }
}
