/*
 * endCall reports through its Boolean whether the call ended; the other two calls return nothing.
 */
package com.garmin.health

/**
 * The calls TelephonyUtil makes on the phone service that the hidden getITelephony returns (API 28
 * and below).
 */
internal interface TelephonyServiceProxy {
    fun silenceRinger()

    fun answerRingingCall()

    fun endCall(): Boolean
}
