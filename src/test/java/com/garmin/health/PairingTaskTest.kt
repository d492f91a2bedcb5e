/*
 * Builds a BLE pairing through PairingTaskFactory, as an app would, with a recording
 * PairingCallback, and drives it from outside. task sets up SdkComponents and the device database
 * before the factory, wraps the app callback so calls reach it on the main looper, and uses a
 * delegate that refuses to add a paired device. The tests check that the passkey the app enters
 * reaches a PasskeyHandler registered for the watch's MAC. They also check that a handshake
 * refused again and again fails the pairing with reason 3 and fails its future. The last test
 * checks that a reset completion still answers after a trip through a Parcel.
 */
package com.garmin.health

import android.os.Handler
import android.os.Looper
import android.os.Parcel
import com.garmin.health.bluetooth.PairingFailedException
import com.garmin.health.database.GHDeviceDatabaseManager
import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.internal.InitArgs
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A BLE pairing as the pairing task factory builds it, from the start to the passkey or to a refusal. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class PairingTaskTest {
    private val context = RuntimeEnvironment.getApplication()
    private val mac = "C0:FF:EE:00:00:09"

    /**
     * Annotated for both setup and teardown, so it runs on each side of every test.
     */
    @Before
    @After
    fun reset() = startAsANewProcess()

    /** The app's pairing callback. */
    private class App : PairingCallback {
        // Each future is completed by its callback; CompletableFuture keeps only the first value,
        // so repeated calls change nothing.
        val auth = CompletableFuture<AuthCompletion>()
        val failed = CompletableFuture<PairingFailedException>()
        val reset = CompletableFuture<ResetCompletion>()
        override fun authRequested(completion: AuthCompletion) { auth.complete(completion) }
        override fun pairingFailed(e: PairingFailedException) { failed.complete(e) }
        override fun resetRequested(completion: ResetCompletion) { reset.complete(completion) }
        override fun resetRequestCancelled() {}
        override fun pairingSucceeded(device: Device) {}
    }

    /**
     * Returns the task's completion future; a failed pairing shows as an ExecutionException from
     * get.
     */
    private fun start(app: App): ListenableFuture<Void> = task(app).start()

    private fun task(app: App): PairingTask {
        val pins = object : FileUploadCallback {
            override fun onDataReceived(link: String, header: ByteArray, sync: ByteArray, tlv: ByteArray) {}
            override fun onResponse(link: String, responseCode: Int, resultFuture: SettableFuture<String>) {}
        }
        // The start builds SdkComponents (the device link) first; no watch answers here.
        SdkComponents(context, InitArgs.builder().build(), emptySet()).register { context }
        // The database is initialised before the factory, which receives its instance.
        GHDeviceDatabaseManager.companion.initialize(context, "key".toByteArray())
        val factory = PairingTaskFactory(context, null, GHDeviceDatabaseManager.companion.getInstance(), { true }, { false }, pins, null)
        val manager = object : PairingDelegate {
            // Adding a paired device throws, so a pairing that reached success would fail the
            // test; these tests end before that point.
            override fun <M : Device> addPairedDevice(deviceDto: DeviceInfoDto): M = throw AssertionError("not paired")
            override fun clearPendingPair() {}
        }
        val watch = ScannedBleDevice(mac, "Forerunner 245", "3076", null, 0, true, false, 0, 4_000_009L, null, -50)
        // The app callback is wrapped with a main-looper Handler, which is why the tests idle that
        // looper or wait on futures.
        return factory.createPairingTask(watch, HandlerPairingCallback(app, Handler(Looper.getMainLooper()), manager),
            context, false, null, null, null, null, DeviceRegistry(context), null, null)
    }

    @Test
    fun passkeyTheAppEntersReachesTheBondingStep() {
        val app = App()
        start(app)
        val entered = CompletableFuture<String>()

        val handler = object : PasskeyHandler {
            override fun onPasskeyEntered(passkey: String) { entered.complete(passkey) }
            override fun onTemporaryKeyEntered(passkey: ByteArray) {}
        }
        // The bonding step asks for the passkey the watch shows; it hears the request once the pairing has
        // registered it (asked again until then), and the app hears it through the main looper.
        assertTrue(standin.Air.runUntil(30) {
            // Each pass sleeps 200 ms, so the request is repeated a few times per second until
            // authRequested has fired.
            if (!app.auth.isDone) BluetoothDeviceRegistry.getInstance().requestPasskey(mac, handler, 30).also { Thread.sleep(200) }
            app.auth.isDone
        })
        // The integer passkey reaches the handler as its decimal string.
        app.auth.get().setPasskey(123456)

        assertEquals("123456", entered.get(5, TimeUnit.SECONDS))
    }

    @Test
    fun handshakeTheWatchKeepsRefusingFailsThePairingWithTheConnectionReason() {
        val app = App()
        val pairing = start(app)

        // Each refusal is retried by the handshake step, then the pairing starts once more.
        repeat(8) {
            if (!app.failed.isDone) {
                // Each notified failure is one refusal; sending stops once the app has heard
                // pairingFailed, and eight rounds leave room for the retries.
                HandshakeBroadcaster.notifyHandshakeFailure(mac, "refused")
                Thread.sleep(100)
                // Idling the main looper delivers any posted pairingFailed to the app.
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        assertEquals(3, app.failed.get(5, TimeUnit.SECONDS).reason())
        // The task's own future fails as well, wrapped in ExecutionException by get.
        assertTrue(runCatching { pairing.get(5, TimeUnit.SECONDS) }.exceptionOrNull() is ExecutionException)
    }

    /** The reset prompt's completion is parcelable: one the app passed on through a Parcel still answers the pairing. */
    @Test
    fun resetAnswerPassedThroughAParcelReachesThePairing() {
        val app = App()
        val answer = CompletableFuture<Boolean>()
        // onRequest reaches the app through resetRequested; the lambda receives the boolean the
        // app answers.
        task(app).onRequest { answer.complete(it) }
        // Delivers the resetRequested callback posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        val parcel = Parcel.obtain()
        parcel.writeParcelable(app.reset.get(5, TimeUnit.SECONDS), 0)
        // The read must start from position 0, where the completion was written.
        parcel.setDataPosition(0)
        // The completion read back is a new object, yet shouldReset(true) on it still completes
        // the original request.
        parcel.readParcelable<ResetCompletion>(ResetCompletion::class.java.classLoader)!!.shouldReset(true)

        assertTrue(answer.get(5, TimeUnit.SECONDS))
    }
}
