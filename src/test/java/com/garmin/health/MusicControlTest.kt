/*
 * Checks MusicDataHandler over a FakeLink. An empty control message is answered with a length
 * error. CapabilityFilteredUpdater passes on only the entity updates the device's capability mask
 * allows. The nextUpdate helper reads the link's next outgoing message and unpacks its packed
 * entries into "entity.attribute=value" strings, so whole updates compare as lists.
 */
package com.garmin.health

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MusicControlTest {
    /** The entity updates of the next update message, as "entity.attribute=value". */
    private fun FakeLink.nextUpdate(): List<String> {
        val (type, payload) = next()
        assertEquals(MusicDataHandler.MSG_ENTITY_UPDATE, type)
        val updates = ArrayList<String>()
        var i = 0
        while (i < payload.size) {
            val length = payload[i].toInt()
            // Entries are [length][entity][attribute][a byte skipped here][value]; length counts
            // the bytes after itself, so for "Song" it is 7, the value is 7 − 3 = 4 bytes, and the
            // next entry starts 8 bytes on.
            updates += "${payload[i + 1]}.${payload[i + 2]}=${String(payload, i + 4, length - 3)}"
            i += length + 1
        }
        return updates
    }

    private val deviceInfo = FakeLink.watch

    @After
    fun stop() {
        // Unsubscribing after each test keeps the MusicManager singleton from carrying this
        // connection into the next test.
        MusicManager.getInstance().unsubscribe(deviceInfo.connectionId)
    }

    @Test
    fun emptyCommandIsALengthErrorAndOnlyCapableUpdatesPass() {
        val device = FakeLink()
        MusicDataHandler(deviceInfo).onDeviceConnected(deviceInfo, device)
        device.send(MusicDataHandler.MSG_CONTROL_MESSAGE)
        // A control message with no payload is refused with LENGTH_ERROR before any handling.
        assertEquals(FrameStatus.LENGTH_ERROR, device.reply().first)

        // Capabilities 5: the track (bit 1) and the volume (bit 4) pass, the playback state and the app name do not.
        val handler = MusicDataHandler(deviceInfo).apply { onDeviceConnected(deviceInfo, device) }
        CapabilityFilteredUpdater(handler).onBatchReady("watch-1", listOf(
            EntityAttribute(2, 2, 0, "Song"), EntityAttribute(0, 1, 0, "1,1.0,0.0"),
            EntityAttribute(0, 2, 0, "0.5"), EntityAttribute(0, 0, 0, "Player")), 5)
        assertEquals(listOf("2.2=Song", "0.2=0.5"), device.nextUpdate())
    }
}
