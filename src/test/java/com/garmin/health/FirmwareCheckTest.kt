package com.garmin.health

import com.garmin.android.gfdi.configuration.Configuration
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.health.database.GHDeviceDatabaseManager
import com.garmin.health.firmware.FirmwareDownload
import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.internal.InitArgs
import com.google.common.util.concurrent.SettableFuture
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.UpdateServer
import standin.Watch

/**
 * J13: the request manager sends each paired watch's stored device XML to the update server, which
 * offers the firmware newer than the one the watch runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class FirmwareCheckTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = UpdateServer()

    @After
    fun stop() {
        server.close()
        SoftwareUpdateClient.setServerUrl(null)
    }

    @Test
    fun eachPairedWatchIsOfferedOnlyFirmwareNewerThanItsOwn() {
        val args = InitArgs.builder().build()
        val bridge = HealthServiceBridge(app, args, HealthServiceBridge.createDatabases(app, args))
        val fenix = Watch("C0:FF:EE:00:40:01", "FENIX_6", 3290, 3_000_401L)
        val forerunner = Watch("C0:FF:EE:00:40:02", "FORERUNNER_245", 3076, 3_000_402L).apply { softwareVersion = 510 }
        // Pairing keeps each watch's device XML in the device database.
        val pairing = PairingDelegateAdapter(GHDeviceDatabaseManager.companion.getInstance())
        for (watch in listOf(fenix, forerunner)) {
            pairing.storeDeviceInfo(DeviceInfoDTO(watch.unitId, watch.productNumber, watch.address, watch.name, watch.softwareVersion,
                1, Configuration()), null, null, watch.deviceXml(), ByteArray(2), ByteArray(8), ByteArray(16))
        }
        val image = ByteArray(256) { it.toByte() }
        server.hold(3290, 730, image).hold(3076, 510, ByteArray(64))
        SoftwareUpdateClient.setServerUrl(server.url())
        val requests = GarminRequestManager(DeviceRequestHandler(bridge, app, args, SettableFuture.create()))

        fun check(address: String): List<FirmwareDownload> {
            val result = CompletableFuture<List<FirmwareDownload>>()
            requests.requestFirmwareUpdates(address, object : FirmwareResultListener {
                override fun onSuccess(downloads: List<FirmwareDownload>) {
                    result.complete(downloads)
                }

                override fun onError(errorCode: FirmwareResultListener.FirmwareErrorCode, t: Throwable) {
                    result.completeExceptionally(t)
                }
            })
            return result.get(10, TimeUnit.SECONDS)
        }

        val offered = check(fenix.address).single()
        assertEquals(fenix.address, offered.address())
        assertEquals("7.30", offered.version())
        assertArrayEquals(image, URL(offered.remoteUrl().toString()).readBytes())
        // The forerunner already runs the server's newest firmware.
        assertEquals(emptyList<FirmwareDownload>(), check(forerunner.address))
        // An address no watch was paired with is refused at once.
        assertThrows(IllegalArgumentException::class.java) { check("C0:FF:EE:00:40:03") }
    }
}
