package com.garmin.health

import kotlinx.coroutines.CompletableDeferred

/**
 * Something to serve as an initial
 * garmin message handler. It simply
 * fails in order to allow an exception to be generated
 *
 * It also holds the messenger.
 */
class StubAuthHandler(private val messenger: MessageTransport) : ConnectionTask, MessageHandler2 {

    init {
        // Registers at construction, so messages can arrive before connect is called.
        messenger.registerListener(5101, this)
    }

    private val messageTypes: Set<Int> = emptySet()
    private val authResult = CompletableDeferred<SessionKeys>()

    override fun onDeviceConnected(deviceInfo: DeviceInfo2, messenger: MessageTransport) = Unit

    override fun onDeviceDisconnected(connectionId: String) {
        // Only the first completion of authResult takes effect; later disconnects, closes or
        // messages change nothing.
        authResult.completeExceptionally(SyncException2("StubAuthHandler closed"))
    }

    override fun disconnect() {
        authResult.complete(SessionKeys(null, null, null))
    }

    override fun connect(): CompletableDeferred<SessionKeys> {
        return authResult
    }

    override fun getActiveUnitIds(): Set<Int> {
        return messageTypes
    }

    override fun handleMessage(
        messageType: Int,
        payload: ByteArray,
        responder: StatusReporter,
    ) {
        // Any incoming message fails the authentication.
        authResult.completeExceptionally(GarminAuthException())
    }
}
