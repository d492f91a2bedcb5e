/*
 * Checks how BluetoothDeviceRegistry and BondKeyStore work together for one MAC address:
 * candidates, bond keys, stored passkeys and typed PINs. The registry is a shared singleton, so
 * callbacks are removed or set back to null before the assertions. The PasskeyHandler collects
 * every key it receives. keys.single() then requires exactly one delivery.
 */
package com.garmin.health

import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BluetoothDeviceRegistryTest {
    private val mac = "C0:FF:EE:00:00:01"
    private val store = BondKeyStore(RuntimeEnvironment.getApplication(), mac)
    private val registry = BluetoothDeviceRegistry.getInstance()
    private val keys = mutableListOf<ByteArray>()
    private val handler = object : PasskeyHandler {
        override fun onTemporaryKeyEntered(passkey: ByteArray) { keys += passkey }
    }

    @Test
    fun candidateKeepsItsBondKeysUntilRemoved() {
        val authenticated = mutableListOf<String>()
        val callback = object : BluetoothDeviceRegistry.PairingCallback2 {
            override fun onAuthenticated(macAddress: String, ediv: ByteArray, rand: ByteArray, ltk: ByteArray) {
                authenticated += macAddress
            }
        }
        registry.addCallback(callback)
        // The candidate is added as unpaired. Storing bond keys afterwards is what makes it report
        // isPaired.
        registry.addCandidate(mac, BluetoothDeviceCandidate(mac, false))
        val ltk = ByteArray(16) { it.toByte() }
        // Storing the keys notifies the registered callback through onAuthenticated, which is why
        // authenticated holds the MAC exactly once.
        store.setBondKeys(mac, ltk, byteArrayOf(1, 2), ByteArray(8))
        registry.removeCallback(callback)

        assertTrue(registry.getCandidate(mac).isPaired)
        assertArrayEquals(ltk, store.getLongTermKey(mac))
        assertEquals(listOf(mac), authenticated)
        // Removing the candidate also clears its keys from the store, so getEdiv returns null
        // afterwards.
        registry.removeCandidate(mac)
        assertNull(registry.getCandidate(mac))
        assertNull(store.getEdiv(mac))
    }

    @Test
    fun passkeyHandedOverFirstAnswersTheLaterRequest() {
        val passkey = ByteArray(16) { 7 }
        // The passkey is stored before any request. requestPasskey then answers the handler at
        // once, with that same key.
        store.setPasskey(mac, passkey)
        store.requestPasskey(mac, handler)
        assertArrayEquals(passkey, keys.single())
    }

    @Test
    fun typedPinReachesTheWaitingHandlerAsTemporaryKey() {
        val asked = mutableListOf<Int>()
        val callback = object : BluetoothDeviceRegistry.PairingCallback2 {
            override fun onPasskeyRequired(macAddress: String, timeout: Int) { asked += timeout }
        }
        registry.setPairingCallback(callback)
        // With no passkey stored, the request waits, and the registry's pairing callback is asked
        // for a passkey with a timeout of 30.
        store.requestPasskey(mac, 30, handler)
        // setPin turns the typed digits into a key and delivers it to the waiting handler as a
        // temporary key.
        registry.setPin(mac, "123456")
        registry.setPairingCallback(null)

        assertEquals(listOf(30), asked)
        // 123456 = 0x01E240, little-endian in a 16-byte key
        assertArrayEquals(byteArrayOf(0x40, 0xE2.toByte(), 0x01) + ByteArray(13), keys.single())
    }
}
