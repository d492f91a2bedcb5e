/*
 * Pairing is set up with a DevicePairingManager that only records bond and remove calls in link. A
 * SharedDeviceManager is configured to read the account list from retriever, the app's own devices
 * from local, and to record detached units. In these tests syncDevices bonds and stores a device
 * that is on the account, and removes one that is only local. A removal broadcast from another app
 * passes through the main looper and the manager's bond thread before the device is dropped.
 */
package com.garmin.health

import android.content.Intent
import android.os.Looper
import com.garmin.device.sharing.management.dtos.ConnectionInfoDto
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Devices paired through the account or another app are taken in, and dropped again, as sharing sets out. */
@RunWith(RobolectricTestRunner::class)
class DeviceSharingTest {
    private val context = RuntimeEnvironment.getApplication()
    private val mac = "C0:FF:EE:00:00:09"
    private val unitId = 3_950_001L
    private val store = DeviceStore()
    /** What the pairing library hands the device link. */
    private val link = CopyOnWriteArrayList<String>()
    private val account = CopyOnWriteArrayList<SharedDeviceInfo>()
    private val local = CopyOnWriteArrayList<SharedDeviceInfo>()
    private val detached = CopyOnWriteArrayList<Long>()
    private lateinit var manager: SharedDeviceManager
    /** The account's list of registered devices, as the companion app's provider gives it. */
    private val retriever = object : ConnectionInfoRetriever {
        override fun getKnownDevices(deviceTypes: Collection<String>, connectionTypes: Collection<Int>) = account
        override fun setConnectionInfo(deviceId: Long, connInfo: ConnectionInfoDto) {}
    }

    /**
     * Only the address varies: with withLink the device carries mac, otherwise null. Unit id
     * 3950001 and product number 2927 are the values the broadcasts and asserts use.
     */
    private fun device(withLink: Boolean) = SharedDeviceInfo(unitId, "vivosmart 4", "006-B2927-00", "vivosmart 4",
        "2927", "4.10", "", "key", if (withLink) mac else null, 1,
        byteArrayOf(1, 2), ByteArray(8) { 3 }, ByteArray(16) { 4 }, byteArrayOf(0x10))

    @Before
    fun start() {
        // The store passed here is the same object the tests read, so a bond made through the
        // manager shows up in it.
        PairingInitializer.initialize(DefaultAppConfig(context), object : DevicePairingManager() {
            override fun bondDevice(macAddress: String, deviceType: DeviceModel2?, gbleLongTermKey: ByteArray?, gbleEdiv: ByteArray?, gbleRand: ByteArray?) {
                link += "bond $macAddress $deviceType"
            }
            override fun removeDevice(deviceUnitId: Long, macAddress: String?, shouldForgetDevice: Boolean) {
                link += "remove $macAddress"
            }
        }, StubDeviceCallbacks(), store)
        val listener = object : DeviceSharingListener() {
            override fun getDevices(): Collection<SharedDeviceInfo> = local
        }
        manager = SharedDeviceManager(context, object : SharedDeviceManager.SharedDeviceConfig(listener) {
            // retriever is the same object the tests pass to syncDevices.
            override val retriever = this@DeviceSharingTest.retriever
            // Every product number counts as supported, so no product check hides the test's
            // device.
            override fun isSupportedProduct(productNumber: String) = true
            override fun onProductDetached(unitId: Long, productNumber: String, fromOtherApp: Boolean) {
                detached += unitId
            }
        })
    }

    @After
    fun close() = manager.close()

    @Test
    fun accountDeviceIsBondedAndStoredThenDroppedOnceTheAccountLosesIt() {
        account += device(withLink = true)

        val shared = manager.syncDevices(retriever)

        assertEquals(listOf(unitId), shared.map { it.unitId })
        // The bond receives the device's mac and the model resolved for it, VIVOSMART_4.
        assertEquals(listOf("bond $mac VIVOSMART_4"), link)
        assertTrue(store.hasDevice(unitId))
        assertEquals(mac, store.devices.single().macAddress)

        account.clear()
        // The device is now only in the local list and gone from the account, so the next sync
        // removes its link and its stored record.
        local += device(withLink = true)
        manager.syncDevices(retriever)

        assertEquals(listOf("bond $mac VIVOSMART_4", "remove $mac"), link)
        assertFalse(store.hasDevice(unitId))
    }

    @Test
    fun removalByAnotherAppDropsTheLocalDeviceOnce() {
        local += device(withLink = true)
        fun removed() = context.sendBroadcast(Intent("com.garmin.device.sharing.management.ACTION_DEVICE_REMOVED")
            .putExtra("com.garmin.device.sharing.management.EXTRA_UNIT_ID", unitId)
            .putExtra("com.garmin.device.sharing.management.EXTRA_PRODUCT_NUMBER", 2927)
            .putExtra("com.garmin.device.sharing.management.EXTRA_SOURCE_PACKAGE", "com.example.other"))

        // The broadcast is sent twice with the same unit id, yet one removal and one detach are
        // expected below.
        removed()
        removed()
        // The loopers are idled in this order so that work each one posts to the next also runs:
        // the main looper, then the manager's bond thread, then the main looper again.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(manager.bondThread.looper).idle()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("remove $mac"), link)
        assertEquals(listOf(unitId), detached)
    }
}
