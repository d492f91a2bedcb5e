/*
 * Checks that a Smart message carrying a service the mapper has no extension for still reassembles
 * and parses, and then maps to no message. reassemble splits the serialized bytes into two
 * packets, each given with its offset and the total size. The assembler's callback stores the
 * parsed message, and the registry is the one SmartMessageMapper.registerExtensions fills.
 */
package com.garmin.health

import com.garmin.proto.generated.GDICalendarExtension
import com.garmin.proto.generated.GDICalendarProto
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmartMessageTransportTest {

    private val registry = ExtensionRegistryLite.newInstance().also { SmartMessageMapper.registerExtensions(it) }

    /** Feeds the bytes to an assembler in two chunks, as the device sends them, and returns what it parsed. */
    private fun reassemble(smart: GDISmartProto.Smart): Pair<List<ResponseCode>, GDISmartProto.Smart?> {
        var parsed: GDISmartProto.Smart? = null
        // getOrThrow turns a parse failure into an exception inside the callback, so a failed
        // parse cannot pass as a null result.
        val assembler = SmartPacketAssembler(registry) { result -> parsed = result.getOrThrow(); true }
        val bytes = smart.toByteArray()
        // For a 9-byte message, half is 4: the first packet carries bytes 0 to 3 at offset 0, and
        // the second carries bytes 4 to 8 at offset 4.
        val half = bytes.size / 2
        val codes = listOf(
            assembler.appendPacket(0, bytes.size, bytes.copyOfRange(0, half)),
            assembler.appendPacket(half, bytes.size, bytes.copyOfRange(half, bytes.size))
        )
        return codes to parsed
    }

    @Test
    fun unregisteredServiceParsesButMapsToNothing() {
        val smart = GDISmartProto.Smart.newBuilder()
            .setExtension(GDICalendarExtension.calendarEventsService, GDICalendarProto.CalendarService.getDefaultInstance())
            .build()

        val (codes, parsed) = reassemble(smart)

        // The last code is the one returned once the whole message has arrived.
        assertEquals(ResponseCode.NO_ERROR, codes.last())
        // The calendar extension is not in the registry, so protobuf keeps its field as an unknown
        // field under that field number.
        assertTrue(parsed!!.unknownFields.hasField(GDICalendarExtension.CALENDAR_EVENTS_SERVICE_FIELD_NUMBER))
        val message = SmartMessageMapper.extractMessage(parsed)
        assertNull(message)
        assertEquals(SmartMessageMapper.MessageType2.UNKNOWN, SmartMessageMapper.getMessageType(message))
    }
}
