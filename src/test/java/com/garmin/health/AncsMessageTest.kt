/*
 * Checks reading and writing of ANCS notification attribute messages. A raw request is validated
 * and parsed, and an answer is built from stored strings for each requested attribute. That answer
 * is encoded and parsed again, so the response format is tested in both directions. Before each
 * test, GNCSListenerService is initialised with the application context and smart notifications
 * turned on.
 */
package com.garmin.health

import androidx.test.core.app.ApplicationProvider
import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.ListenerConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AncsMessageTest {

    @Before
    fun setUp() {
        GNCSListenerService.init(ListenerConfig.Builder().setAppContext(ApplicationProvider.getApplicationContext()).setSmartNotificationsSupported(true))
    }

    @Test
    fun notificationAttributesRequestIsAnsweredWithTitleAndMessage() {
        // GET_NOTIFICATION_ATTRIBUTES for notification 7: TITLE up to 5 bytes, MESSAGE up to 40.
        val bytes = byteArrayOf(0, 7, 0, 0, 0, 1, 5, 0, 3, 40, 0)
        assertEquals(AncsProtocol.ErrorCode.NO_ERROR, AncsMessageValidator.validateMessage(bytes))
        val request = AncsGetNotificationAttributesRequest(bytes)

        val stored = mapOf(
            AncsProtocol.NotificationAttributeId.TITLE to "Meeting moved",
            AncsProtocol.NotificationAttributeId.MESSAGE to "Now at 3 pm in room 2",
        )
        // Each requested attribute keeps its id and maximum length, so the limits from the request
        // carry over into the response.
        val answer = AncsGetNotificationAttributesResponse(request.notificationId, request.attributes.map {
            NotificationAttribute(it.attributeId, it.maxLength, 0, 0, stored.getValue(it.attributeId).toByteArray())
        })

        val received = AncsGetNotificationAttributesResponse(answer.encode())
        assertEquals(7L, received.notificationId)
        // The title is cut to its 5-byte limit, so "Meeting moved" becomes "Meeti". The
        // 21-character message fits within 40 and stays whole.
        assertEquals(listOf("Meeti", "Now at 3 pm in room 2"), received.attributes.map { String(it.getValueBytes(true)) })
    }

    @Test
    fun truncatedRequestIsAParseError() {
        // Three bytes end partway through a request. The constructor throws ParseException2 for
        // them, while the validator returns INVALID_ANCS_COMMAND instead of throwing.
        val bytes = byteArrayOf(0, 7, 0)
        assertThrows(ParseException2::class.java) { AncsGetNotificationAttributesRequest(bytes) }
        assertEquals(AncsProtocol.ErrorCode.INVALID_ANCS_COMMAND, AncsMessageValidator.validateMessage(bytes))
    }
}
