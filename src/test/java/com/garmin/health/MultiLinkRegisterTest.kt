/*
 * Drives MultiLinkCommandManager and MultiLinkInfoLoader against a proxy BLE device whose
 * characteristic listener the tests capture, so device replies are injected by calling it
 * directly. Register requests are read back from the recorded writes. Replies are hand-built byte
 * arrays carrying the same client id 7 the manager was created with. The tests check that a
 * pending-authorisation reply keeps a registration waiting, that a cancelled registration leaves
 * the reply to a newer one of the same service, and that the offered services come from the bits
 * of the info page the proxy returns.
 */
package com.garmin.health

import com.google.common.util.concurrent.Futures
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiLinkRegisterTest {
    /**
     * The same UUID is passed to the manager as both characteristics and is the one the injected
     * replies name.
     */
    private val readUuid = UUID.fromString(String.format(DeviceLogTag.UUID_FORMAT, 0x2810))
    /**
     * Every payload the manager writes, in order; a single registration is expected to write
     * exactly one.
     */
    private val writes = mutableListOf<ByteArray>()
    /**
     * Taken from the third argument of addCharacteristicListener, so tests can push replies into
     * the manager by hand.
     */
    private var listener: CharacteristicListener? = null
    /**
     * A dynamic proxy answers each BleDevice call by method name; writes and reads complete at
     * once, and any other method returns null.
     */
    private val gatt = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BleDevice::class.java)) { _, m, args ->
        when (m.name) {
            "getMacAddress" -> "AA:BB"
            "addCharacteristicListener" -> { listener = args[2] as CharacteristicListener; null }
            "writeCharacteristic" -> { writes += args[2] as ByteArray; Futures.immediateVoidFuture() }
            // info page 0: GFDI (id 1) in byte 1, REAL_TIME_STRESS (id 10) in byte 2
            "readCharacteristic" -> Futures.immediateFuture(byteArrayOf(0, 0x02, 0x04))
            else -> null
        }
    } as BleDevice

    /**
     * Little-endian reply of 14 bytes: bytes 0 and 1, client id 7 as a long, REAL_TIME_HR's
     * multilink id as a short, then one status byte and one handle byte.
     */
    private fun reply(status: Int, handle: Int) = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN)
        .put(0).put(1).putLong(7L).putShort(DeviceService.REAL_TIME_HR.multilinkId.toShort())
        .put(status.toByte()).put(handle.toByte()).array()

    @Test
    fun registrationWaitsOutPendingAuthAndYieldsTheHandle() {
        val manager = MultiLinkCommandManager(gatt, readUuid, readUuid, 7L)
        val future = manager.registerService(DeviceService.REAL_TIME_HR, 0)
        // The register request is 13 bytes: the same shape as a reply up to the service id, but
        // with 0 in byte 1 and a single trailing 0 byte instead of status and handle.
        val expected = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN)
            .put(0).put(0).putLong(7L).putShort(DeviceService.REAL_TIME_HR.multilinkId.toShort()).put(0).array()
        assertArrayEquals(expected, writes.single())

        listener!!.onCharacteristicValue(gatt, DeviceLogTag.SERVICE_UUID, readUuid, reply(RegisterResponse.PENDING_AUTH, 0))
        // A PENDING_AUTH reply leaves the registration open, waiting for a later reply.
        assertFalse(future.isDone)
        listener!!.onCharacteristicValue(gatt, DeviceLogTag.SERVICE_UUID, readUuid, reply(RegisterResponse.SUCCESS, 5))
        // The handle byte of the SUCCESS reply, 5, becomes the registration's handle.
        assertEquals(5, future.get(1, TimeUnit.SECONDS).handle)
        manager.close()
    }

    @Test
    fun aCancelledRegistrationLeavesTheReplyToTheNewerOneOfTheSameService() {
        val manager = MultiLinkCommandManager(gatt, readUuid, readUuid, 7L)
        val first = manager.registerService(DeviceService.REAL_TIME_HR, 0)
        val second = manager.registerService(DeviceService.REAL_TIME_HR, 0)
        // The reply names only the service, not which request it answers, so with the first
        // cancelled it must complete the second.
        first.cancel(false)

        listener!!.onCharacteristicValue(gatt, DeviceLogTag.SERVICE_UUID, readUuid, reply(RegisterResponse.SUCCESS, 5))
        assertEquals(5, second.get(1, TimeUnit.SECONDS).handle)
        manager.close()
    }

    @Test
    fun offeredServicesAreReadFromTheInfoPage() {
        // The page bytes fit bit (id mod 8) of byte 1 + id / 8: id 1 is bit 1 of byte 1 (0x02) and
        // id 10 is bit 2 of byte 2 (0x04), giving the two services in id order.
        val services = MultiLinkInfoLoader(gatt).fetchResult().get(1, TimeUnit.SECONDS).services
        assertEquals(listOf(DeviceService.GFDI, DeviceService.REAL_TIME_STRESS), services)
    }
}
