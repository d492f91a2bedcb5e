/*
 * Takes a passkey that a connected device sends as message type 5112 and stores it through
 * BondKeyStore2. On connect it creates a coroutine scope, keeps the device info and registers for
 * that message type; on disconnect it cancels the scope. Every message gets a response through
 * that scope, and only a dual connection leads to setPasskey for the address that is not the
 * current connection. onDeviceConnected must run before handleMessage or onDeviceDisconnected,
 * because both lateinit fields are set only there.
 */
package com.garmin.health

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class OutOfBandPasskeyHandler(
    private val authDelegate: BondKeyStore2,
) : DeviceConnectionListener,
    MessageHandler2 {
    private lateinit var deviceInfo: DeviceInfo2
    private lateinit var coroutineScope: CoroutineScope

    override fun onDeviceConnected(
        deviceInfo: DeviceInfo2,
        messenger: MessageTransport,
    ) {
        // A new scope is created on each connect, so cancelling it on disconnect affects only
        // responses started for that connection.
        coroutineScope =
            CoroutineScope(
                CoroutineName("OutOfBandPasskeyHandler"),
            )
        this.deviceInfo = deviceInfo
        messenger.registerListener(5112, this)
    }

    override fun onDeviceDisconnected(connectionId: String) {
        coroutineScope.cancel("OutOfBandPasskeyHandler closed")
    }

    override fun getActiveUnitIds(): Set<Int> = emptySet()

    override fun handleMessage(
        messageType: Int,
        payload: ByteArray,
        responder: StatusReporter,
    ) {
        // Payloads shorter than 16 bytes get LENGTH_ERROR; longer ones are accepted and only the
        // first 16 bytes are used.
        if (payload.size < 16) {
            responder.sendResponse(coroutineScope, FrameStatus.LENGTH_ERROR)
            return
        }

        // The one-byte ACK payload differs by path: 1 here and nothing stored, 0 on the
        // dual-connection path below.
        if (!deviceInfo.isDualBluetoothConnection) {
            responder.sendResponse(coroutineScope, FrameStatus.ACK, byteArrayOf(1))
            return // Single BLE connection no destination address needed
        }

        // The ACK is sent before the passkey is stored, so the response does not wait on
        // setPasskey.
        responder.sendResponse(coroutineScope, FrameStatus.ACK, byteArrayOf(0))

        // The passkey is stored for the address of the transport that is not the current connection
        var destinationAddress: String? = deviceInfo.bleMacAddress
        val remoteMacAddress = deviceInfo.btcMacAddress
        // Example: if connectionId equals btcMacAddress the passkey goes to bleMacAddress,
        // otherwise it goes to btcMacAddress.
        if (deviceInfo.connectionId != remoteMacAddress) {
            destinationAddress = remoteMacAddress
        }
        // When the chosen address is null nothing is stored, although the ACK has already gone
        // out.
        if (destinationAddress != null) {
            val passkey = payload.copyOfRange(0, 16)
            authDelegate.setPasskey(destinationAddress, passkey)
        }
    }
}
