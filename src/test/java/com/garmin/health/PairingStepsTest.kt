/*
 * Exercises PairingHandshakeOperation's passkey handling and PairingHelper's mapping of error
 * codes to failure reasons. Each test builds a handshake step for a scanned BLE device, with the
 * step's own connect made a no-op. The step is started with a listener that completes a future
 * with null or with the failure, and the test then reports a timeout change to it. A
 * PasskeyHandler registered under the same MAC in BluetoothDeviceRegistry receives the passkey,
 * whether typed into the Prompt or formed from the second argument. Without one, the step fails.
 */
package com.garmin.health

import com.garmin.device.pairing.PairingState
import com.garmin.device.pairing.devices.BleScannedDevice
import com.garmin.health.bluetooth.PairingFailedException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The passkey step of a BLE pairing and the failure reasons a pairing reports. */
@RunWith(RobolectricTestRunner::class)
class PairingStepsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The same MAC is used for the registered passkey handler and the scanned device, which is how
     * the passkey finds its handler.
     */
    private val mac = "C0:FF:EE:00:00:07"

    /** The pairing handler's side of the passkey prompt: answers with the passkey given. */
    private class Prompt(private val answer: String?) : AatSelectionListener {
        /**
         * Codes passed to handleResponse, so a test can check whether the user was prompted and
         * with what.
         */
        val asked = mutableListOf<Int>()
        override fun handleResponse(code: Int, callback: StringCallback) {
            asked += code
            // With no answer the callback is never called, like a prompt the user leaves open.
            if (answer != null) callback.onResult(answer)
        }
        override fun syncDevice(unitId: Long, suppressSoftwareDownload: Boolean, callbackInfo: DataPayload) {}
        override fun cancelReset() {}
        override fun close() {}
        override fun onRequest(callback: Callback) {}
        override fun onSyncError(e: OperationException) {}
        override fun onSyncRequested(shouldSync: Boolean) {}
    }

    @Before
    fun initialize() {
        // Runs before each test, ahead of building any pairing step.
        PairingInitializer.initialize(DefaultAppConfig(context), DevicePairingManager(), StubDeviceCallbacks(), DeviceStore())
    }

    private fun handshake(prompt: Prompt): Pair<PairingHandshakeOperation, CompletableFuture<Exception?>> {
        val state = PairingState(BleScannedDevice(mac, "Forerunner 245", 3076, 0))
        // The step's own connect goes to the device link, which these tests leave out.
        val operation = object : PairingHandshakeOperation(context, state, null, prompt) {
            override fun connect() {}
        }
        // Completed with null on success or with the failure, so tests can read the outcome, or
        // its absence through getNow.
        val result = CompletableFuture<Exception?>()
        operation.complete()
        operation.start(object : CompletionListener4 {
            override fun onSuccess() { result.complete(null) }
            override fun onFailure(exception: Exception) { result.complete(exception) }
        })
        return operation to result
    }

    @Test
    fun passkeyTheUserTypesReachesTheWaitingBondingStep() {
        val entered = CompletableFuture<String>()
        BluetoothDeviceRegistry.getInstance().requestPasskey(mac, object : PasskeyHandler {
            override fun onPasskeyEntered(passkey: String) { entered.complete(passkey) }
            override fun onTemporaryKeyEntered(passkey: ByteArray) {}
        }, 30)
        val prompt = Prompt("123456")
        val (operation, result) = handshake(prompt)

        // A second argument of -1 leads to a user prompt, which receives the first argument, 30.
        operation.onTimeoutChanged(30, -1)

        assertEquals(listOf(30), prompt.asked)
        assertEquals("123456", entered.get(5, TimeUnit.SECONDS))
        // Still open: handing on the passkey neither finishes nor fails the step.
        assertNull(result.getNow(null))
    }

    @Test
    fun antIdStandsInForThePasskeyWithoutAPrompt() {
        val entered = CompletableFuture<String>()
        BluetoothDeviceRegistry.getInstance().requestPasskey(mac, object : PasskeyHandler {
            override fun onPasskeyEntered(passkey: String) { entered.complete(passkey) }
            override fun onTemporaryKeyEntered(passkey: ByteArray) {}
        }, 30)
        val prompt = Prompt(null)
        val (operation, _) = handshake(prompt)

        // With 42 as the second argument no prompt is shown, and the value goes out zero-padded to
        // six digits as "000042".
        operation.onTimeoutChanged(30, 42)

        assertEquals("000042", entered.get(5, TimeUnit.SECONDS))
        assertEquals(emptyList<Int>(), prompt.asked)
    }

    @Test
    fun passkeyWithNoBondingStepLeftFailsAsPasskeyTimeout() {
        // No passkey handler is registered for the MAC in this test, so the entered passkey has
        // nowhere to go.
        val (operation, result) = handshake(Prompt("123456"))

        operation.onTimeoutChanged(30, -1)

        val failure = result.get(5, TimeUnit.SECONDS) as OperationException
        assertEquals(ErrorCode.PASSKEY_TIMEOUT, failure.errorCode)
    }

    @Test
    fun refusedOrTimedOutStepsReachTheAppWithTheirReason() {
        // Maps an OperationException with the given code to the reason number the app receives.
        fun code(errorCode: ErrorCode) = PairingHelper.toPairingFailure(OperationException(errorCode)).reason()
        assertEquals(7, code(ErrorCode.ABORTED))
        assertEquals(3, code(ErrorCode.PASSKEY_TIMEOUT))
        // Both timeout codes share reason 3.
        assertEquals(3, code(ErrorCode.CONNECTION_TIMED_OUT))
        assertEquals(2, code(ErrorCode.DISCONNECTION))
        assertEquals(12, code(ErrorCode.XML_DOWNLOAD_FAILURE))
        val known = PairingFailedException(6)
        // A PairingFailedException is returned as the same object, not wrapped again.
        assertSame(known, PairingHelper.toPairingFailure(known))
    }
}
