package com.garmin.health

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.provider.Telephony

import androidx.core.app.ActivityCompat

/**
 * Helper object to support sending short messages (SMS).
 */
object SmsHelper {
    /**
     * Receiver numbers shorter than this are dropped without sending, for example "12" with length
     * 2.
     */
    private const val MIN_RECEIVER_LENGTH = 3


    /**
     * Sends a text message to the [receiverNumber] containing the [text].
     */
    @JvmStatic
    fun sendSms(appContext: Context, receiverNumber: String, text: String) {
        // Permission is checked before the number and text, so a missing grant always raises the
        // access notification, even when the other inputs are also invalid.
        if (ActivityCompat.checkSelfPermission(
                appContext,
                Manifest.permission.SEND_SMS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            GncsCoreUtil.debug("SmsHelper: sendSms -> missing SEND_SMS permission")
            showAccessRequiredNotification(appContext)
            return
        }
        if (receiverNumber.length < MIN_RECEIVER_LENGTH) {
            GncsCoreUtil.debug("SmsHelper: sendSms -> invalid receiver number")
            return
        }
        if (text.isEmpty()) {
            GncsCoreUtil.debug("SmsHelper: sendSms -> empty text")
            return
        }
        val smsSender = SmsSender(appContext)
        val result = smsSender.sendTextMessage(receiverNumber, text, null, null)
        // A failed send with error code 5 raises the same access notification as a missing
        // permission. Any other failure ends here without further action.
        if (!result.isSuccessful && result.error == 5) {
            showAccessRequiredNotification(appContext)
        }
    }

    /**
     * Returns true if the given package is the default SMS application else false.
     */
    @JvmStatic
    fun isDefaultSmsPackage(context: Context, packageName: String): Boolean {
        return packageName == Telephony.Sms.getDefaultSmsPackage(context.applicationContext)
    }

    /**
     * Returns installed applications which expose SMS permissions.
     */
    @JvmStatic
    fun getSmsPackages(context: Context): List<String> {
        // Any exception during lookup produces an empty list, so callers cannot tell a failed
        // lookup from no matching apps.
        try {
            val pm = context.applicationContext.packageManager
            val packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)
            return packages.filter(SmsHelper::hasSmsPermissions).map(PackageInfo::packageName)
        } catch (th: Exception) {
            // Package lookup failed; fall back to an empty list.
        }
        return emptyList()
    }


    /**
     * Returns true if this installed package supports SMS messaging.
     *
     * In order to be SMS compatible, an app must hold three permissions:
     *
     *  1. RECEIVE_MMS
     *  2. RECEIVE_SMS
     *  3. READ_SMS
     */
    private fun hasSmsPermissions(packageInfo: PackageInfo): Boolean {
        // A package with null or empty requested permissions never counts as an SMS app.
        val permissions: Array<String> = packageInfo.requestedPermissions ?: return false
        if (permissions.isEmpty()) {
            return false
        }
        var foundPermissionReceiveMms = false
        var foundPermissionReceiveSms = false
        var foundPermissionReadSms = false
        // Each flag stays set once found, so duplicates are harmless. The loop stops as soon as
        // all three have been seen.
        for (permission in permissions) {
            if (!foundPermissionReceiveMms && permission == Manifest.permission.RECEIVE_MMS) {
                foundPermissionReceiveMms = true
            }
            if (!foundPermissionReceiveSms && permission == Manifest.permission.RECEIVE_SMS) {
                foundPermissionReceiveSms = true
            }
            if (!foundPermissionReadSms && permission == Manifest.permission.READ_SMS) {
                foundPermissionReadSms = true
            }
            if (foundPermissionReceiveMms && foundPermissionReceiveSms && foundPermissionReadSms) {
                break
            }
        }
        return foundPermissionReceiveMms && foundPermissionReceiveSms && foundPermissionReadSms
    }
}
