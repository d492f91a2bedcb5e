/*
 * Drives the data-transfer service through its proto messages, with the test playing the device.
 * Download and upload requests are built here and passed to handleMessage, and the replies come
 * back through a handler that puts them on a queue. connect must come before send or receive,
 * because both use the connected device and transport. A send is read out in chunks by offset and
 * ends with its result callback, while a receive waits for an upload under its id.
 */
package com.garmin.health

import com.garmin.proto.generated.GDIDataTransferProto.DataDownloadRequest
import com.garmin.proto.generated.GDIDataTransferProto.DataDownloadResponse
import com.garmin.proto.generated.GDIDataTransferProto.DataUploadRequest
import com.garmin.proto.generated.GDIDataTransferProto.DataUploadResponse
import com.garmin.proto.generated.GDIDataTransferProto.InitiateDataUploadResponse
import com.garmin.proto.generated.GDIDataTransferProto.DataTransferService as DataTransferProto
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ByteString
import com.google.protobuf.ExtensionRegistryLite
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataTransferServiceTest {

    private val device = object : DeviceInfo2 {
        override val productNumber = 1
        override val unitId = 1L
        override val deviceName = "watch"
        override val bleMacAddress = "AA:BB"
        override val connectionId = "AA:BB"
        override val btcMacAddress = ""
        override val softwareVersion = 1
        override val bluetoothLimitation = 0
        override val configurationFlags: Set<Int>? = null
        override val isDualBluetoothConnection = false
    }

    /**
     * sendAndReceive echoes the packet, so any request the service sends gets its own message back
     * as the answer.
     */
    private val transport = object : SmartTransport {
        override suspend fun send(packet: GDISmartProto.Smart) {}
        override suspend fun sendAndReceive(packet: GDISmartProto.Smart) = packet
        override fun addListener(listener: DeviceService2) {}
    }

    /**
     * The service may run the handler on another thread, so a blocking queue carries each reply to
     * the test thread.
     */
    private val replies = LinkedBlockingQueue<DataDownloadResponse>()
    private val responder = object : SmartHandler {
        override suspend fun handleSmart(smart: GDISmartProto.Smart) {
            replies.put(DataTransferExtensions.getDataTransferService(smart).dataDownloadResponse)
        }
    }

    /**
     * Asks for at most 4 bytes at the given offset, and handleMessage must claim the message by
     * returning true. The reply is awaited for up to 5 seconds, and the !! throws if none arrives.
     */
    private fun ask(service: DataTransferService, id: Int, offset: Int): DataDownloadResponse {
        val request = DataDownloadRequest.newBuilder().setId(id).setOffset(offset).setMaxChunkSize(4)
        assertTrue(service.handleMessage(DataTransferProto.newBuilder().setDataDownloadRequest(request).buildSmart(), responder))
        return replies.poll(5, TimeUnit.SECONDS)!!
    }

    @Test
    fun deviceReadsTheDataInChunksAndTheSenderHearsSuccess() {
        val service = DataTransferService()
        service.connect(device, transport, ExtensionRegistryLite.newInstance())
        val done = CompletableFuture<Result<Unit>>()
        val data = "0123456789".toByteArray()
        val id = service.send(data, { done.complete(it) }, null)

        // Ten bytes read in 4-byte chunks give offsets 0, 4 and 8 with 4, 4 and 2 bytes, and
        // joined together they rebuild the data. After the last chunk the sender's callback
        // reports success.
        val received = (0 until 3).map { ask(service, id, it * 4) }

        assertEquals(listOf(0, 4, 8), received.map { it.offset })
        assertArrayEquals(data, received.flatMap { it.payload.toList() }.toByteArray())
        assertTrue(done.get(5, TimeUnit.SECONDS).isSuccess)
    }

    @Test
    fun requestPastTheEndIsRefusedAndFailsTheTransfer() {
        val service = DataTransferService()
        service.connect(device, transport, ExtensionRegistryLite.newInstance())
        val done = CompletableFuture<Result<Unit>>()
        val id = service.send("0123".toByteArray(), { done.complete(it) }, null)

        // Offset 9 lies past the 4-byte payload and is refused as INVALID_OFFSET, while an id that
        // was never issued gets INVALID_ID. The pending send then completes as a failure.
        assertEquals(DataDownloadResponse.Status.INVALID_OFFSET, ask(service, id, 9).status)
        assertEquals(DataDownloadResponse.Status.INVALID_ID, ask(service, id + 1, 0).status)
        assertTrue(done.get(5, TimeUnit.SECONDS).isFailure)
    }

    @Test
    fun aReceiveUnderAnIdStillInUseGetsItsDataAfterTheEarlierOneEnds() = runBlocking {
        // Answers every request with an OK upload initiation, so receive can register its id and
        // then wait for the device's upload.
        val initiated = object : SmartTransport {
            override suspend fun send(packet: GDISmartProto.Smart) {}
            override suspend fun sendAndReceive(packet: GDISmartProto.Smart) = DataTransferProto.newBuilder()
                .setInitiateDataUploadResponse(InitiateDataUploadResponse.newBuilder().setStatus(InitiateDataUploadResponse.Status.OK)).buildSmart()
            override fun addListener(listener: DeviceService2) {}
        }
        val service = DataTransferService()
        service.connect(device, initiated, ExtensionRegistryLite.newInstance())
        // UNDISPATCHED runs each receive at once up to its first suspension, so both are
        // registered under id 7 before the first is cancelled. The second must still get the data
        // that arrives later.
        val first = launch(Dispatchers.Default, CoroutineStart.UNDISPATCHED) { service.receive(7, 4, null) }
        val second = async(Dispatchers.Default, CoroutineStart.UNDISPATCHED) { service.receive(7, 4, null) }
        first.cancelAndJoin()

        val answers = LinkedBlockingQueue<DataUploadResponse>()
        // One upload at offset 0 carries the full 4 bytes both receives asked for. It is answered
        // with SUCCESS and handed to the receive that is still waiting.
        val upload = DataUploadRequest.newBuilder().setId(7).setOffset(0).setPayload(ByteString.copyFromUtf8("data"))
        assertTrue(service.handleMessage(DataTransferProto.newBuilder().setDataUploadRequest(upload).buildSmart(), object : SmartHandler {
            override suspend fun handleSmart(smart: GDISmartProto.Smart) {
                answers.put(DataTransferExtensions.getDataTransferService(smart).dataUploadResponse)
            }
        }))
        assertEquals(DataUploadResponse.Status.SUCCESS, answers.poll(5, TimeUnit.SECONDS)!!.status)
        assertArrayEquals("data".toByteArray(), second.await())
    }
}
