package com.garmin.health

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.pm.PackageManager
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.realtime.RealTimeDataType
import com.garmin.device.realtime.RealTimeHeartRate
import com.garmin.device.realtime.listeners.SimpleRealTimeListener
import com.garmin.device.realtime.util.RealTimeUuidDefinition
import com.garmin.health.internal.InitArgs
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The device link as the start joins it: SdkComponents starts ServiceRegistry, whose
 * ConnectionManager connects a paired device over GATT (Robolectric's Bluetooth shadows) and
 * reports to the DetailsListeners registered on the core.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceLinkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val listener = object : DetailsListener {
        override fun onDetailsUpdated(details: ConnectionEvent) {
            events += "connected ${details.macAddress}"
        }

        override fun onDetailsUpdated(details: DisconnectionEvent) {
            events += "disconnected ${details.macAddress} ${details.gattStatus}"
        }

        override fun onDetailsUpdated(details: ConnectionFailureEvent) {
            events += "failed ${details.macAddress} ${details.failureCode}"
        }
    }
    private val hr = BluetoothGattCharacteristic(RealTimeUuidDefinition.REAL_TIME_HEART_RATE_CHARACTERISTIC_UUID,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ).apply {
        addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
            BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    private lateinit var core: ConnectionManager

    private fun profile(mac: String) =
        DeviceProfile(42L, 3589, "Watch", 100, mac, 1, emptySet(), null, false, 0)

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun startCore() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The start builds SdkComponents before anything asks ServiceRegistry.getInstance().
        SdkComponents(app, InitArgs.builder().build(), emptySet())
        core = ServiceRegistry.getInstance().core
        core.registerListener(listener)
    }

    /** Pairs a device that offers the real-time service and lets its GATT link come up. */
    private fun connectDevice(mac: String): BluetoothGatt {
        core.pair(BluetoothDeviceCandidate(mac, true))
        ShadowLooper.idleMainLooper()
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
        val gatt = shadowOf(device).bluetoothGatts.single()
        shadowOf(gatt).addDiscoverableService(
            BluetoothGattService(ServiceUuids.REAL_TIME_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
                .apply { addCharacteristic(hr) })
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        waitFor { RealTimeSubscriber.getForMacAddress(mac) != null }
        return gatt
    }

    @After
    fun unregister() {
        core.unregisterListener(listener)
    }

    @Test
    fun connectionStateReachesDetailsListeners() {
        startCore()
        connectDevice(MAC)
        // The GFDI subscriber reports a finished handshake this way.
        HandshakeBroadcaster.notifyHandshakeCompleted(profile(MAC))
        assertTrue(core.connectedDevices.any { it.macAddress == MAC })

        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        waitFor { events.size == 2 }

        assertEquals(listOf("connected $MAC", "disconnected $MAC 0"), events)
        assertFalse(core.connectedDevices.any { it.macAddress == MAC })
    }

    @Test
    fun realTimeDataOfAConnectedDeviceReachesItsSubscriber() {
        startCore()
        val gatt = connectDevice(MAC2)
        val rates = mutableListOf<Int>()
        RealTimeSubscriber.getForMacAddress(MAC2)!!.subscribe(object : SimpleRealTimeListener() {
            override fun onHeartRate(deviceAddress: String, data: RealTimeHeartRate) {
                rates += data.currentHeartRate
            }
        }, RealTimeDataType.HEART_RATE)
        // Subscribing turns the characteristic's notifications on at the device.
        val ccc = hr.descriptors.single()
        waitFor { ccc.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) }
        assertTrue(ccc.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))

        hr.value = byteArrayOf(0, 72, 55, 0xC8.toByte(), 0xFF.toByte())
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, hr)
        assertEquals(listOf(72), rates)
    }

    private companion object {
        const val MAC = "C0:FF:EE:00:00:01"
        const val MAC2 = "C0:FF:EE:00:00:02"
    }
}
