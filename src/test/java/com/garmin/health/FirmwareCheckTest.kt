/*
 * Runs a firmware check end to end against a local HTTPS UpdateServer that holds an image for each
 * of the two paired watches. The test points SoftwareUpdateClient at that server and installs the
 * server's socket factory as the process-wide HTTPS default, so stop() must undo both after every
 * test. check() turns the listener callback into a blocking result. The queued update reaches the
 * watch only through a later sync.
 */
package com.garmin.health

import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.firmware.FirmwareDownload
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Air
import standin.UpdateServer
import standin.Watch

/**
 * The firmware check from the public entry: the request manager sends each paired watch's stored device XML to the update server,
 * which offers the firmware newer than the one the watch runs; the offered update is queued on the device once, and the
 * watch's next sync downloads it and writes it to the watch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class FirmwareCheckTest {
    private val server = UpdateServer()
    /**
     * Read when the test instance is built, before the test swaps it, so stop() can put the
     * JVM-wide default back for the tests that follow.
     */
    private val sockets = HttpsURLConnection.getDefaultSSLSocketFactory()

    @Before
    @After
    fun reset() = startAsANewProcess()

    @After
    fun stop() {
        server.close()
        SoftwareUpdateClient.setServerUrl(null)
        HttpsURLConnection.setDefaultSSLSocketFactory(sockets)
    }

    @Test
    fun eachPairedWatchIsOfferedOnlyFirmwareNewerThanItsOwnAndTheOfferIsQueuedOnce() {
        // takes += 12 lets the fenix accept message type 12, which its sync uses for the update;
        // its unset software version must be below 730, since it is offered that image.
        val fenix = Watch("C0:FF:EE:00:13:01", "FENIX_6", 3290, 3_000_131L).apply { takes += 12 }
        // At 510 the forerunner already matches the version the server holds for 3076, so it gets
        // no offer.
        val forerunner = Watch("C0:FF:EE:00:13:02", "FORERUNNER_245", 3076, 3_000_132L).apply { softwareVersion = 510 }
        val image = ByteArray(256) { it.toByte() }
        // The version given to hold is in hundredths: 730 comes back from version() as "7.30".
        server.hold(3290, 730, image).hold(3076, 510, ByteArray(64))
        SoftwareUpdateClient.setServerUrl(server.url())
        // The phone trusts the server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSockets())
        val deviceManager = startPairedTo(listOf(fenix, forerunner), pairedVersion = null, xmlStored = true, settings = false)

        fun check(address: String): List<FirmwareDownload> {
            val result = CompletableFuture<List<FirmwareDownload>>()
            GarminRequestManager.requestManager.requestFirmwareUpdates(address, object : FirmwareResultListener {
                override fun onSuccess(downloads: List<FirmwareDownload>) {
                    result.complete(downloads)
                }

                override fun onError(errorCode: FirmwareResultListener.FirmwareErrorCode, t: Throwable) {
                    result.completeExceptionally(t)
                }
            })
            // A failure reported through onError comes out of get() wrapped in ExecutionException,
            // and a listener that never fires ends in TimeoutException after 10 s; so the
            // IllegalArgumentException below must be thrown by requestFirmwareUpdates itself.
            return result.get(10, TimeUnit.SECONDS)
        }

        val offered = check(fenix.address).single()
        assertEquals(fenix.address, offered.address())
        assertEquals("7.30", offered.version())
        // The offered URL is fetched through the server's socket factory installed above, which
        // shows it points at exactly the held image.
        assertArrayEquals(image, URL(offered.remoteUrl().toString()).readBytes())
        // The forerunner already runs the server's newest firmware.
        assertEquals(emptyList<FirmwareDownload>(), check(forerunner.address))
        // An address no watch was paired with is refused at once.
        assertThrows(IllegalArgumentException::class.java) { check("C0:FF:EE:00:13:03") }

        val device = deviceManager.getDevice(fenix.address)!!
        assertTrue(device.queueNewFirmware(offered))
        // The same update is queued once.
        assertFalse(device.queueNewFirmware(offered))
        // The watch's next sync takes the queued update (message type 12): the sync downloads it and writes it to the watch.
        assertTrue(Air.runUntil(60) { device.supportsManualSync() })
        device.requestSync()
        assertTrue(Air.runUntil(60) { fenix.received.isNotEmpty() })
        // single() also shows that exactly one transfer reached the watch.
        assertArrayEquals(image, fenix.received.single().data)
    }
}
