package com.garmin.health

import com.garmin.device.ble.BleConnection
import java.io.OutputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.Air
import standin.Watch

/** The library's link layer (GATT connection, Multi-Link registration, GFDI framing) against the stand-in watch. */
@RunWith(RobolectricTestRunner::class)
class GfdiOverGattTest {
    @Test
    fun handshakeMessagesCrossMultiLinkBothWays() {
        val watch = Watch("C0:FF:EE:00:00:01", "FENIX_6", 3290, 3_000_111L)
        Air.place(watch)
        val device = CompletableFuture<BleDevice>()
        BleConnection(RuntimeEnvironment.getApplication(), watch.address, false).apply {
            addCallback(object : BleConnection.Callback {
                override fun onDeviceAvailable(connection: BleConnection, bleDevice: BleDevice) { device.complete(bleDevice) }
                override fun onDeviceDisconnected(connection: BleConnection, status: Int) {}
                override fun onConnectFailed(connection: BleConnection, condition: ConnectionFailure) {
                    device.completeExceptionally(AssertionError(condition.name))
                }
            })
            connect()
        }
        assertTrue(Air.runUntil { device.isDone })
        val gatt = device.get()

        val communicator = MultiLinkCommunicator(gatt, 42L)
        val offered = communicator.queryServiceInfo(gatt.getCharacteristics(DeviceLogTag.SERVICE_UUID).toTypedArray())
        assertEquals(listOf(DeviceService.REGISTRATION, DeviceService.GFDI), offered.get(10, TimeUnit.SECONDS).services)

        val fromWatch = PipedOutputStream()
        val input = PipedInputStream(fromWatch, 1 shl 16)
        val gfdi = communicator.openService(DeviceService.GFDI, object : MultiLinkCommunicator.ServiceCallback {
            override fun onServiceData(serviceId: DeviceService, array: ByteArray) = fromWatch.write(array)
            override fun onServiceClosed(serviceId: DeviceService) {}
        }, false).get(10, TimeUnit.SECONDS)
        val dispatcher = Dispatcher(MessageReader(input), MessageWriter(object : OutputStream() {
            override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)
            override fun write(b: ByteArray, off: Int, len: Int) = runBlocking { gfdi.writeBytes(b.copyOfRange(off, off + len)) }
        }), watch.address, RetryPolicy.default())
        val information = CompletableFuture<ByteArray>()
        val configuration = CompletableFuture<ByteArray>()
        fun answer(into: CompletableFuture<ByteArray>) = object : MessageHandler2 {
            override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
                into.complete(payload)
                // longer than one notification, so the reply crosses in several packets
                runBlocking { responder.sendStatusWithPayload(FrameStatus.ACK, ByteArray(100) { it.toByte() }) }
            }
        }
        dispatcher.registerListener(MessageTypes.DEVICE_INFORMATION, answer(information))
        dispatcher.registerListener(MessageTypes.CONFIGURATION, answer(configuration))
        dispatcher.open()

        val info = ByteBuffer.wrap(information.get(10, TimeUnit.SECONDS)).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(3290, info.getShort(2).toInt())
        assertEquals(3_000_111, info.getInt(4))
        // the watch sends its configuration only once the phone has answered its device information
        configuration.get(10, TimeUnit.SECONDS)
        dispatcher.shutdown()
        communicator.close()
    }
}
