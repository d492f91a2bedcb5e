package com.garmin.health

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.PhoneNumberUtils
import android.telephony.SmsManager
import android.text.TextUtils

import androidx.core.app.ActivityCompat

internal open class SmsSender(context: Context) {

    /**
     * Holds the application context rather than the one passed in, so the sender does not keep a
     * shorter-lived context alive.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Sends the text message when the number, text and permission checks pass.
     * Returns the check result, or failure code 4 when the SMS manager rejects the arguments.
     */
    fun sendTextMessage(receiverNumber: String, textResponse: String,
                        sentIntent: PendingIntent? = null, deliveryIntent: PendingIntent? = null)
            : MessageResult {
        // Failure codes from the checks are 2 for a bad number, 3 for empty text and 5 for a
        // missing permission. Code 4 comes only from the SMS manager rejecting arguments; other
        // exceptions propagate.
        val messageResult = checkSendable(receiverNumber, textResponse)
        if (messageResult.isSuccessful) {
            val smsManager = SmsManager.getDefault()
            try {
                smsManager.sendTextMessage(receiverNumber, null, textResponse, sentIntent, deliveryIntent)
            } catch (ex: IllegalArgumentException) {
                // illegal argument
                return MessageResult(false, 4)
            }
        }
        return messageResult
    }

    /**
     * Divides the text and sends it as a multipart message when the checks pass.
     * Returns the check result, or failure code 4 when the SMS manager rejects the arguments.
     */
    fun sendMultipartTextMessage(receiverNumber: String, textMessage: String, sentIntents: ArrayList<PendingIntent>? = null,
                                 deliveryIntents: ArrayList<PendingIntent>? = null):
            MessageResult {
        val messageResult = checkSendable(receiverNumber, textMessage)
        if (messageResult.isSuccessful) {
            val smsManager = SmsManager.getDefault()
            // Splits the text into pieces that each fit one SMS, sent together as one multipart
            // message.
            val dividedMessages = smsManager.divideMessage(textMessage)
            try {
                smsManager.sendMultipartTextMessage(receiverNumber, null, dividedMessages, sentIntents, deliveryIntents)
            } catch (ex: IllegalArgumentException) {
                // illegal argument
                return MessageResult(false, 4)
            }
        }
        return messageResult
    }

    /**
     * Checks run in a fixed order and return the first failure, so a bad number is reported even
     * when the permission is also missing.
     */
    private fun checkSendable(phoneNumber: String, textMessage: String)
            : MessageResult {
         if (!(PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber))) {
            // invalid destination number
            return MessageResult(
                false,
                2
            )
        }
        if (TextUtils.isEmpty(textMessage)) {
            // empty text message
            return MessageResult(
                false,
                3
            )
        }
        if (!hasSendSmsPermission()) {
            // no SEND_SMS permission
            return MessageResult(
                false,
                5
            )
        }
        return MessageResult()
    }

    private fun hasSendSmsPermission() =
        (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)
}
