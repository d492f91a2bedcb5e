/*
 * Checks that an SMS send request with a receiver number but no message text fails. send grants
 * SEND_SMS through Robolectric, wraps the request in an SmsNotificationService and blocks on the
 * handler's result. status reads the response status back out of the reply's Smart message.
 */
package com.garmin.health

import android.Manifest
import android.app.Application
import com.garmin.proto.generated.GDISmsNotificationProto.SmsNotificationService
import com.garmin.proto.generated.GDISmsNotificationProto.SmsSendMessageRequest
import com.garmin.proto.generated.GDISmsNotificationProto.SmsSendMessageResponse.ResponseStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmsSendMessageHandlerTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    private fun send(request: SmsSendMessageRequest.Builder): MessageResult {
        // The permission is granted first, so the failure can only come from the missing text and
        // not from a denied permission.
        shadowOf(context).grantPermissions(Manifest.permission.SEND_SMS)
        val service = SmsNotificationService.newBuilder().setSmsSendMessageRequest(request).build()
        return SmsSendMessageHandler(context, service).sendMessage().blockingGet()
    }

    private fun status(result: MessageResult): ResponseStatus =
        SmsNotificationExtensions.getSmsNotification(result.smart).smsSendMessageResponse.status

    @Test
    fun requestWithoutTextIsAnsweredWithAnError() {
        val result = send(SmsSendMessageRequest.newBuilder().setReceiverNumber("5551234"))

        assertEquals(4, result.error)
        assertEquals(ResponseStatus.GENERIC_ERROR, status(result))
    }
}
