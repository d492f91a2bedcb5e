/*
 * Declares sending a protobuf request, built from a builder, to a device given by MAC address and
 * id, with the reply delivered through a caller-supplied SettableFuture, optionally bounded by a
 * timeout.
 */
package com.garmin.health

import com.google.common.util.concurrent.SettableFuture
import com.google.protobuf.MessageLite

import java.util.concurrent.TimeUnit

internal interface ProtoResponseSender {
    fun <T: MessageLite> sendRequest(macAddress: String, deviceId: Long, builder: MessageLite.Builder,
                                      responseFuture: SettableFuture<T>)

    fun <T: MessageLite> sendRequestWithTimeout(macAddress: String, deviceId: Long, builder: MessageLite.Builder,
                                                 responseFuture: SettableFuture<T>, timeout: Long, timeoutUnit: TimeUnit)
}
