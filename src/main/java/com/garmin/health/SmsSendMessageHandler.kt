/*
 * Handles an SMS send request carried in an SmsNotificationService proto. It checks that the
 * request, receiver number and message are present, sends the text through SmsSender, and attaches
 * a Smart reply whose status is SUCCESS or GENERIC_ERROR. The work is wrapped in an RxJava Single,
 * so nothing is sent until someone subscribes.
 */
package com.garmin.health

import android.content.Context
import com.garmin.proto.generated.GDISmartProto.Smart
import com.garmin.proto.generated.GDISmsNotificationProto.SmsNotificationService
import com.garmin.proto.generated.GDISmsNotificationProto.SmsSendMessageResponse
import com.garmin.proto.generated.GDISmsNotificationProto.SmsSendMessageResponse.ResponseStatus
import com.garmin.proto.generated.SmsNotificationExtensions
import io.reactivex.Single

internal class SmsSendMessageHandler(context: Context, private val service: SmsNotificationService) : SmsSender(context) {

    private fun sendSms(): MessageResult {
        // A missing request fails with code 1 and a generic-error reply, and nothing is sent.
        if (!service.hasSmsSendMessageRequest()) {
            return MessageResult(false, 1, buildErrorResponse())
        }

        val smsRequest = service.smsSendMessageRequest
        if (!smsRequest.hasReceiverNumber() || !smsRequest.hasMessage()) {
            // A missing receiver number or message fails with code 4 instead, so callers can tell
            // the two cases apart.
            return MessageResult(false, 4, buildErrorResponse())
        }

        val receiverNumber = service.smsSendMessageRequest.receiverNumber
        val message = service.smsSendMessageRequest.message
        val result = sendTextMessage(receiverNumber, message)
        // Keeps the result from sendTextMessage and only replaces its Smart reply to match the
        // outcome.
        if (result.isSuccessful) {
            result.smart = buildSuccessResponse()
        } else {
            result.smart = buildErrorResponse()
        }
        return result
    }

    private fun buildErrorResponse(): Smart {
        // The reply nests the service message as an extension on Smart, the same way as in the
        // success reply.
        val smsService = SmsNotificationService.newBuilder()
                .setSmsSendMessageResponse(SmsSendMessageResponse.newBuilder()
                        .setStatus(ResponseStatus.GENERIC_ERROR)
                )
        val smart = Smart.newBuilder()
                .setExtension(SmsNotificationExtensions.smsNotificationExtension, smsService.build())
                .build()
        return smart
    }

    private fun buildSuccessResponse(): Smart {
        val smsService = SmsNotificationService.newBuilder()
                .setSmsSendMessageResponse(SmsSendMessageResponse.newBuilder()
                        .setStatus(ResponseStatus.SUCCESS)
                )
        val smart = Smart.newBuilder()
                .setExtension(SmsNotificationExtensions.smsNotificationExtension, smsService.build())
                .build()
        return smart
    }

    fun sendMessage(): Single<MessageResult> {
        // fromCallable runs sendSms again on each subscription, so subscribing twice sends twice,
        // and a thrown exception is delivered as onError.
        return Single.fromCallable(::sendSms)
    }
}
