/*
 * Checks that closing a BleCommunication cancels an operation still waiting in its queue. The test
 * connects a Robolectric shadow GATT that offers one service with a readable and writable
 * characteristic, queues a read and then a write, and closes the link without answering either.
 */
package com.garmin.device.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The GATT operations of a link, run one at a time on its own thread. */
@RunWith(RobolectricTestRunner::class)
class BleCommunicationTest {
    /**
     * Any fixed UUIDs work here as long as the shadow service and the read and write calls use the
     * same pair.
     */
    private val service = UUID.fromString("6a4e2800-667b-11e3-949a-0800200c9a66")
    private val characteristic = UUID.fromString("6a4e2820-667b-11e3-949a-0800200c9a66")

    /** A link that closes while a read waits for the watch's answer: the write queued behind it ends too. */
    @Test
    fun closingEndsTheOperationsQueuedBehindTheRunningOne() {
        val address = "C0:FF:EE:00:30:01"
        val communication = BleCommunication(address, object : BluetoothGattCallback() {})
        val gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).connectGatt(RuntimeEnvironment.getApplication(), false, communication)
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(BluetoothGattCharacteristic(characteristic, BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE))
        })
        // Discovery and the connection notice come before setGatt, so the link gets a gatt whose
        // service and characteristic are already known.
        gatt.discoverServices()
        shadowOf(gatt).notifyConnection(address)
        communication.setGatt(gatt)

        // The read's result is not awaited, so the write is queued behind it.
        communication.readCharacteristic(service, characteristic)
        val write = communication.writeValue(service, characteristic, byteArrayOf(1))
        communication.close()
        // CancellationException rather than a TimeoutException shows that close ended the queued
        // write instead of leaving it pending; the timeout only bounds the wait.
        assertThrows(CancellationException::class.java) { write.get(5, TimeUnit.SECONDS) }
    }
}
