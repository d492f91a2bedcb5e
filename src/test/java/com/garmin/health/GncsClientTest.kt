/*
 * Drives GncsClient over a FakeLink as a watch would. The first test sends a subscription and an
 * unknown control point command and checks the ACK payloads sent back. The second sends a 25-byte
 * data source answer and checks how it is cut into chunks, repeated on request and checksummed.
 * Each test hands the link to the client through onDeviceConnected before anything is sent.
 */
package com.garmin.health

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.ListenerConfig
import com.garmin.health.GncsDataSourceResponse.ResponseType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GncsClientTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun subscriptionIsAnsweredAndAControlPointRequestGetsItsErrorCode() {
        GNCSListenerService.init(ListenerConfig.Builder().setAppContext(app).setSmartNotificationsSupported(true))
        val link = FakeLink()
        GncsClient(FakeLink.watch, app).onDeviceConnected(FakeLink.watch, link)

        link.send(NotificationSubscriptionMesg.MESG_NUM, 1)
        // Result SUCCESSFUL, intent SUBSCRIBE, flags "available".
        assertEquals(FrameStatus.ACK to listOf<Byte>(0, 1, 1), link.reply().let { it.first to it.second.toList() })

        // 0x7F is not a command the client knows, so the reply carries only the unknown-command
        // error code.
        link.send(GncsClient.MSG_CONTROL_POINT, 0x7F)
        assertEquals(listOf(AncsProtocol.ErrorCode.UNKNOWN_ANCS_COMMAND.value), link.reply().second.toList())
    }

    @Test
    fun dataSourceGoesOutInChunksWithARunningCrcAndIsRepeatedWhenAsked() {
        val answers = ArrayDeque(listOf(ResponseType.RESEND_LAST_DATA_PACKET, ResponseType.TRANSFER_SUCCESSFUL,
            ResponseType.TRANSFER_SUCCESSFUL, ResponseType.TRANSFER_SUCCESSFUL))
        // Messages of 20 bytes leave 10 for each chunk.
        val link = FakeLink(20) { _, _ -> byteArrayOf(answers.removeFirst().toByte()) }
        val client = GncsClient(FakeLink.watch, app).apply { onDeviceConnected(FakeLink.watch, link) }
        val answer = ByteArray(25) { it.toByte() }

        client.sendDataSource(answer)
        // The first answer asks for a resend, so the first chunk goes out twice. After that
        // repeat, the remaining chunks carry 10, 10 and 5 bytes.
        val chunks = List(4) { link.next().second }

        // Reads an unsigned little-endian 16-bit value, so the bytes 0x19 0x00 give 25. Each chunk
        // holds the total size at offset 0, the running CRC at 2 and the data offset at 4, with
        // data from 6.
        fun short(chunk: ByteArray, at: Int) = (chunk[at].toInt() and 0xFF) or ((chunk[at + 1].toInt() and 0xFF) shl 8)
        assertEquals(listOf(0, 0, 10, 20), chunks.map { short(it, 4) })
        assertEquals(List(4) { 25 }, chunks.map { short(it, 0) })
        // The first chunk is dropped because the second one repeats it, and the rest join back
        // into the whole answer.
        assertEquals(answer.toList(), chunks.drop(1).flatMap { it.drop(6) })
        val crc = Crc16Checksum(0).apply { update(answer, 0, answer.size) }.value.toInt()
        // The last chunk's running CRC covers all 25 bytes, so it equals one CRC over the answer
        // seeded with 0.
        assertEquals(crc, short(chunks.last(), 2))
    }
}
