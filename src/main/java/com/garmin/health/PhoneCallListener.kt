/*
 * Tracks the phone's call state through a PhoneStateListener and turns each transition into
 * incoming-call notifications. Those notifications are posted, updated or removed through the
 * NotificationStore and NotificationManager2 fetched from ServiceLocator. enable must run first:
 * it stores the context and handler and queues listener registration on that handler, while
 * disable unregisters and clears them. Each reported telephony state is compared with
 * previousState and callActive to choose a CallState, and the incoming and answered handlers use
 * the stored handler to delay posting or dismissal by one second. The public state property
 * exposes the latest CallState.
 */
package com.garmin.health

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.ContactsContract
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.garmin.android.gncs.NotificationInfo
import com.garmin.android.gncs.NotificationManager2
import com.garmin.android.gncs.persistence.GncsNotificationAction
import com.garmin.health.GncsCoreUtil.debug
import com.garmin.health.GncsCoreUtil.logError
import com.garmin.health.GncsCoreUtil.warn

class PhoneCallListener {
    /**
     * IDLE is reached both when an active call ends and when the phone goes idle without one, so
     * it does not say which of the two happened.
     */
    enum class CallState {
        IDLE,
        INCOMING_STARTED,
        INCOMING_MISSED,
        INCOMING_ANSWERED,
        OUTGOING_STARTED
    }

    /**
     * Returns true at once when already enabled, without checking permission again or replacing
     * the stored context and handler. When READ_PHONE_STATE is missing it returns false, but the
     * context and handler have already been stored.
     */
    @Synchronized // Only one enable/disable active at a time
    fun enable(appContext: Context, handler: Handler): Boolean {
        if (enabled) {
            // Already enabled
            return true
        }
        val permission = Manifest.permission.READ_PHONE_STATE
        context = appContext
        this.handler = handler
        return if (ContextCompat.checkSelfPermission(appContext, permission)
            != PackageManager.PERMISSION_GRANTED
        ) {
            warn("PhoneCallListener.enable -> android.permission.READ_PHONE_STATE not granted")
            false
        } else {
            var success = false
            try {
                // Success is reported as soon as registration is queued, before
                // registerStateListener has run on the handler's thread.
                val telephony = appContext.getSystemService(Context.TELEPHONY_SERVICE)
                if (telephony is TelephonyManager) {
                    // Registration runs on the handler's thread, so the PhoneStateListener is
                    // built there, and its callbacks use that thread's Looper.
                    handler.post { registerStateListener(telephony) }
                    enabled = true
                    debug("PhoneCallListener.enable -> success")
                    success = true
                }
            } catch (ex: Exception) {
                // Any exception leaves success false and enabled unchanged, so a later enable call
                // tries again.
                logError("PhoneCallListener.enable", ex)
            }
            success
        }
    }

    /**
     * A listener is only built and registered when none exists, so registration posted more than
     * once still leaves a single registration in place.
     */
    private fun registerStateListener(telephonyManager: TelephonyManager) {
        if (stateListener == null) {
            stateListener = object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, number: String?) {
                    debug("PhoneCallListener.onCallStateChanged -> state: " + stateName(state) + ", previous: " + stateName(previousState))
                    // Repeated reports of the same state are dropped. Because previousState starts
                    // as IDLE, an initial IDLE report does nothing.
                    if (previousState == state) {
                        return // Nothing changed
                    }
                    when (state) {
                        TelephonyManager.CALL_STATE_RINGING -> {
                            // callActive marks that a ringing call was seen. Only an outgoing call
                            // resets it, so after an incoming call ends it stays true.
                            callActive = true
                            onIncomingStarted(number)
                        }
                        // IDLE then OFFHOOK means an outgoing call and clears callActive. RINGING
                        // then OFFHOOK means an incoming call was answered, and callActive stays
                        // true.
                        TelephonyManager.CALL_STATE_OFFHOOK -> if (previousState == TelephonyManager.CALL_STATE_IDLE) {
                            // Off-hook directly from idle means an outgoing call was placed
                            callActive = false
                            onOutgoingStarted()
                        } else {
                            onIncomingAnswered()
                        }
                        // RINGING then IDLE counts as a missed call. OFFHOOK then IDLE goes to
                        // onCallEnded after an incoming call and to onCallIdle after an outgoing
                        // one, and both set IDLE.
                        TelephonyManager.CALL_STATE_IDLE ->
                            // The idle state can mean a missed call or the end of a call
                            if (previousState == TelephonyManager.CALL_STATE_RINGING) {
                                // Missed call
                                onIncomingMissed()
                            } else if (callActive) {
                                // End of an active call
                                onCallEnded()
                            } else {
                                // Idle without an active call
                                onCallIdle()
                            }
                    }
                    // previousState is updated only after dispatch, so every branch above compares
                    // against the state before this report.
                    previousState = state
                }

                override fun onMessageWaitingIndicatorChanged(show: Boolean) {
                    // Voicemail indicator changes are forwarded whatever the current call state
                    // is.
                    onVoicemailIndicatorChanged(show)
                }
            }
            // Both events come in through this one registration; disable turns off both by passing
            // LISTEN_NONE.
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE or PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR)
        }
    }

    /**
     * Does nothing unless enabled. When permission has been revoked it only warns, leaving the
     * listener registered and enabled true. An exception thrown by listen skips the field resets
     * below.
     */
    @Synchronized // Only one enable/disable active at a time
    fun disable() {
        if (!enabled) {
            return  // Already disabled
        }
        val permission = Manifest.permission.READ_PHONE_STATE
        // context is non-null here because enable stores it before enabled can become true.
        if (ContextCompat.checkSelfPermission(context!!, permission) != PackageManager.PERMISSION_GRANTED) {
            warn("PhoneCallListener.disable -> android.permission.READ_PHONE_STATE not granted")
        } else try {
            // Unregister the PhoneStateListener
            if (stateListener != null) {
                val service = context?.getSystemService(Context.TELEPHONY_SERVICE)
                if (service is TelephonyManager) {
                    service.listen(stateListener, PhoneStateListener.LISTEN_NONE)
                }
            }
            // Fields are cleared in the same block as unregistering, so a later enable starts over
            // with a new listener, context and handler.
            stateListener = null
            enabled = false
            context = null
            handler = null
            debug("PhoneCallListener.disable -> success")
        } catch (ex: Exception) {
            logError("PhoneCallListener.disable", ex)
        }
    }

    /**
     * Written only through setCallState. The delayed runnable in onIncomingStarted reads it to
     * decide whether the call is still ringing.
     */
    var state: CallState = CallState.IDLE
        private set

    private fun onOutgoingStarted() {
        setCallState(CallState.OUTGOING_STARTED)
    }

    private fun onIncomingStarted(number: String?) {
        // Logs only the trimmed length of the number, and 0 for null.
        debug("PhoneCallListener.onIncomingCallStarted -> incomingNumber length [${number?.trim()?.length ?: 0}] digits")
        setCallState(CallState.INCOMING_STARTED)
        if (handler != null) {
            // Post the incoming call notification after a one-second delay
            handler!!.postDelayed({
                // Posts only if the call is still ringing a second later. For example, ringing
                // then answered after half a second leaves state INCOMING_ANSWERED, so nothing is
                // posted.
                if (state == CallState.INCOMING_STARTED) postIncomingCall(number)
            }, 1000)
        }
    }

    private fun onIncomingAnswered() {
        debug("PhoneCallListener.onIncomingCallAnswered")
        setCallState(CallState.INCOMING_ANSWERED)
        if (handler != null) {
            // Remove the incoming call notification after a one-second delay
            handler!!.postDelayed({
                // Runs after a second whatever the state is by then.
                dismissIncomingNotification()
            }, 1000)
        }
    }

    private fun onCallEnded() {
        setCallState(CallState.IDLE)
    }

    private fun onIncomingMissed() {
        debug("PhoneCallListener.onIncomingCallMissed")
        // callActive is left true here.
        setCallState(CallState.INCOMING_MISSED)
        // remove the incoming call notification
        val incomingCallNotification = NotificationInfo()
        // The key is built from fixed values, so it matches only a cached row stored under that
        // same key. Removal happens only when such a row exists, and its cacheId is copied so the
        // removal targets that row.
        incomingCallNotification.cacheKey = NotificationInfo.buildKey(0, "", "com.garmin.gncs.phone.incoming")
        // These fields describe the removal request. Only cacheKey is used to find the stored row.
        incomingCallNotification.notificationId = 0
        incomingCallNotification.type = NotificationInfo.Category.INCOMING_CALL
        incomingCallNotification.packageName = "com.garmin.gncs.phone.incoming"
        incomingCallNotification.postTime = System.currentTimeMillis()
        incomingCallNotification.`when` = 0L
        // When disabled, context is null and the label falls back to an empty string.
        incomingCallNotification.negativeAction = context?.getString(R.string.clear_missed_call) ?: ""

        // get the current incoming call notification, if any
        val currentNotification = ServiceLocator.get(NotificationStore::class.java).getByCacheKey(incomingCallNotification.cacheKey)

        // With no stored row under the key, nothing is removed.
        if (currentNotification != null) {
            incomingCallNotification.cacheId = currentNotification.cacheId
            ServiceLocator.get(NotificationManager2::class.java).removeNotification(incomingCallNotification)
        }
    }

    private fun onCallIdle() {
        setCallState(CallState.IDLE)
    }

    private fun onVoicemailIndicatorChanged(show: Boolean) {
        debug("PhoneCallListener.onVoiceMailIndicatorChanged -> changed to " + if (show) "showing" else "not showing")

        // dismiss the current notification
        val incomingCallNotification = NotificationInfo()
        // Uses the same cacheKey as the incoming-call row, so a change either way removes a stored
        // incoming-call row when one exists. The different packageName plays no part in the
        // lookup.
        incomingCallNotification.cacheKey = NotificationInfo.buildKey(0, "", "com.garmin.gncs.phone.incoming")
        incomingCallNotification.notificationId = 0
        incomingCallNotification.type = NotificationInfo.Category.INCOMING_CALL
        incomingCallNotification.packageName = "com.garmin.gncs.voicemail"
        incomingCallNotification.postTime = System.currentTimeMillis()
        incomingCallNotification.`when` = 0L
        incomingCallNotification.negativeAction = context?.getString(R.string.clear_missed_call) ?: ""

        val currentNotification = ServiceLocator.get(NotificationStore::class.java).getByCacheKey(incomingCallNotification.cacheKey)
        if (currentNotification != null) {
            incomingCallNotification.cacheId = currentNotification.cacheId
            ServiceLocator.get(NotificationManager2::class.java).removeNotification(incomingCallNotification)
        }
    }

    /**
     * The only writer of state; it logs the old and new values.
     */
    private fun setCallState(newState: CallState) {
        debug("PhoneCallListener.setCallState -> updating state from [$state] to [$newState]")
        state = newState
    }

    private fun postIncomingCall(incomingNumber: String?) {
        // Returns silently once disabled, which covers a delayed runnable that fires after
        // disable.
        val context = this.context ?: return
        val handler = handler ?: return

        // we have a request to post incoming call notification
        val inboxNotifications = ServiceLocator.get(NotificationStore::class.java).getActiveByType(NotificationInfo.Category.INCOMING_CALL)
        // Live INCOMING_CALL notifications are updated in place. The generated notification
        // below is posted only when none are live.
        if (inboxNotifications.isNotEmpty()) {
            // do this for each notification
            inboxNotifications.forEach { notification ->
                // replace the number
                notification.phoneNumber = incomingNumber
                // is the number available (only care if number is available, not name)
                val numberAvailable = (incomingNumber?.isNotEmpty() == true)
                // A null or empty number clears the PHONE_NUMBER_AVAILABLE bit with and/inv, and a
                // number such as "5551234" sets it. All other flag bits are kept.
                if (numberAvailable) {
                    // set the priority level to contain the phone number available flag
                    notification.extraFlags = notification.extraFlags or AncsProtocol.FeatureFlag.PHONE_NUMBER_AVAILABLE.flag.toInt()
                } else {
                    notification.extraFlags = notification.extraFlags and AncsProtocol.FeatureFlag.PHONE_NUMBER_AVAILABLE.flag.toInt().inv()
                }
                // update the phone notification with the new data
                ServiceLocator.get(NotificationStore::class.java).insert(notification)
            }
            debug("PhoneCallListener.onIncomingCallStarted -> already have an incoming call notification, so not using legacy handling")
            // Returning here keeps the generated notification below from duplicating a live one.
            return
        }

        // no known notification, post a new one
        debug("PhoneCallListener.onIncomingCallStarted -> using legacy handling")
        val generatedNotification = NotificationInfo()
        generatedNotification.notificationId = 0
        generatedNotification.type = NotificationInfo.Category.INCOMING_CALL
        generatedNotification.packageName = "com.garmin.gncs.phone.incoming"
        // A blank number gives an empty title, and a number with no contact match gives the number
        // itself.
        generatedNotification.title = findContactName(context, incomingNumber)
        generatedNotification.subTitle = ""
        generatedNotification.message = context.getString(R.string.incoming_call)
        generatedNotification.postTime = System.currentTimeMillis()
        generatedNotification.`when` = 0L
        generatedNotification.phoneNumber = incomingNumber

        // if the number is available, set the phone number available flag
        if (incomingNumber?.isNotEmpty() == true) {
            // Uses isNotEmpty, so a number of " " still sets the flag, even though findContactName
            // treats it as blank and returns "".
            generatedNotification.extraFlags = AncsProtocol.FeatureFlag.PHONE_NUMBER_AVAILABLE.flag.toInt()
        }
        generatedNotification.negativeAction = context.getString(R.string.decline_call)
        // The index 1 matches the decline entry's position in the actions list below, and
        // positiveActionIndex 0 matches accept.
        generatedNotification.negativeActionIndex = 1
        generatedNotification.positiveAction = context.getString(R.string.accept_call)
        generatedNotification.positiveActionIndex = 0
        val acceptCallStr = context.getString(R.string.accept_call)
        val declineCallStr = context.getString(R.string.decline_call)
        val replyCallStr = context.getString(R.string.reply_call)
        val actions = listOf(
                GncsNotificationAction(96, acceptCallStr, false, GncsNotificationAction.ActionType.POSITIVE),
                GncsNotificationAction(97, declineCallStr, false, GncsNotificationAction.ActionType.NEGATIVE),
                GncsNotificationAction(95, replyCallStr, true, GncsNotificationAction.ActionType.NEUTRAL))
        generatedNotification.actions = actions
        // HAS_ANDROID_ACTIONS is ORed in after the optional PHONE_NUMBER_AVAILABLE bit, so both
        // can be set together.
        generatedNotification.extraFlags = generatedNotification.extraFlags or AncsProtocol.FeatureFlag.HAS_ANDROID_ACTIONS.flag.toInt()
        // Posted with the stored handler as the last argument and null as the second.
        ServiceLocator.get(NotificationManager2::class.java).postNotification(generatedNotification, null, handler)
    }

    /**
     * Tries in order: blank number gives "", missing READ_CONTACTS gives the raw number, then a
     * contacts lookup. An exception, a null cursor, no matching row or a null name all fall back
     * to the number.
     */
    private fun findContactName(ctx: Context, phoneNumber: String?): String? {
        // execute if we have any number to use
        if (phoneNumber.isNullOrBlank()) {
            debug("PhoneCallListener.findContactName -> incoming number is empty, returning empty string")
            return ""
        }

        // Use phone number if we don't have read contacts permission
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            debug("PhoneCallListener.findContactName -> READ_CONTACTS permission not granted, returning phone number")
            return phoneNumber
        }

        // Derive name from phone number
        try {
            // Uri.encode escapes the number so characters such as '+' or '#' do not break the
            // lookup path.
            val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber))
            val projection = arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME)
            val cursor = ctx.contentResolver.query(uri, projection, null, null, null)
            if (cursor != null) {
                val name: String? = try {
                    if (cursor.moveToFirst()) {
                        cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))
                    } else {
                        null
                    }
                } finally {
                    // The cursor is closed even when reading throws. The outer catch then returns
                    // the number.
                    cursor.close()
                }

                if (name != null) {
                    debug("PhoneCallListener.findContactName -> contact name found using phone number")
                    return name
                }
            }
        } catch (ex: Exception) {
            logError("PhoneCallListener.findContactName -> error occurred, returning phone number", ex)
            return phoneNumber
        }

        // Use phone number if we can't find name by phone number
        debug("PhoneCallListener.findContactName -> no contact matches phone number, returning phone number")
        return phoneNumber
    }

    /**
     * Used only for log text; any value other than the three call states maps to UNKNOWN.
     */
    private fun stateName(state: Int): String {
        return when (state) {
            TelephonyManager.CALL_STATE_RINGING -> "RINGING"
            TelephonyManager.CALL_STATE_IDLE -> "IDLE"
            TelephonyManager.CALL_STATE_OFFHOOK -> "OFFHOOK"
            else -> "UNKNOWN"
        }
    }



    /**
     * Set by enable and cleared by disable. Callers treat null as meaning disabled.
     */
    private var context: Context? = null
    private var handler: Handler? = null

    /**
     * Non-null only while a listener is registered with TelephonyManager.
     */
    private var stateListener: PhoneStateListener? = null
    private var enabled = false
    private var callActive = false
    /**
     * The last telephony state int handled, used to tell outgoing, answered and missed calls
     * apart.
     */
    private var previousState = TelephonyManager.CALL_STATE_IDLE

    /**
     * Registers createInstance as the factory for PhoneCallListener, so each call to the factory
     * builds a new listener.
     */
    class PhoneCallListenerRegistrar : ManagedService() {
        override fun registerFactories() {
            registerFactory(
                    PhoneCallListener::class.java,
                    Companion::createInstance)
        }

        companion object {
            /**
             * Factory handed to registerFactory, so that service creates a fresh instance.
             */
            private fun createInstance(): PhoneCallListener {
                return PhoneCallListener()
            }
        }
    }



    companion object {
        /**
         * Reads no instance state. It removes the first stored INCOMING_CALL row, copying its
         * cacheId, cacheKey and packageName into a new request.
         */
        private fun dismissIncomingNotification() {
            val phoneNotification = ServiceLocator.get(NotificationStore::class.java).getByType(NotificationInfo.Category.INCOMING_CALL).firstOrNull()
            if (phoneNotification != null) {
                debug("PhoneCallListener.onIncomingCallAnswered -> removing INCOMING_CALL notification [" + phoneNotification.cacheKey + "]")
                val dismissNotification = NotificationInfo()
                dismissNotification.cacheId = phoneNotification.cacheId
                dismissNotification.cacheKey = phoneNotification.cacheKey
                dismissNotification.notificationId = 0
                dismissNotification.type = NotificationInfo.Category.INCOMING_CALL
                dismissNotification.packageName = phoneNotification.packageName
                dismissNotification.postTime = System.currentTimeMillis()
                dismissNotification.`when` = 0L
                ServiceLocator.get(NotificationManager2::class.java).removeNotification(dismissNotification)
            } else {
                debug("PhoneCallListener.onIncomingCallAnswered -> no active INCOMING_CALL notification found")
                // Only on devices whose Build.MANUFACTURER matches, case-insensitively, does it
                // fall back to searching OTHER rows for a dialer notification.
                if (Build.MANUFACTURER.equals("OnePlus", ignoreCase = true)) {
                    // On OnePlus devices, look for the dialer notification among regular notifications
                    val notificationArray = ServiceLocator.get(NotificationStore::class.java).getByType(NotificationInfo.Category.OTHER)
                    val n = notificationArray.firstOrNull { it.packageName == "com.android.dialer" }
                    if (n != null) {
                        debug("PhoneCallListener.onIncomingCallAnswered-> special handling for OnePlus")
                        // Changes the stored row object itself, retyping it as INCOMING_CALL,
                        // before passing it to removeNotification.
                        n.notificationId = 0
                        n.type = NotificationInfo.Category.INCOMING_CALL
                        n.postTime = System.currentTimeMillis()
                        n.`when` = 0L
                        ServiceLocator.get(NotificationManager2::class.java).removeNotification(n)
                    }
                }
            }
        }
    }
}
