package com.garmin.health

import androidx.test.core.app.ApplicationProvider
import com.garmin.health.customlog.LoggedHeartRateData
import com.garmin.health.customlog.LoggingConfiguration
import com.garmin.health.customlog.LoggingError
import com.garmin.health.customlog.LoggingResult
import com.garmin.health.customlog.LoggingSyncListener
import com.garmin.health.customlog.LoggingType
import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.internal.InitArgs
import com.garmin.health.licensing.LicenseProto
import com.garmin.health.sync.SyncException
import com.garmin.proto.generated.GDIHSAData.HSAFitLogConfig.SourceType
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Air
import standin.Watch

/**
 * J14 on a session started behind the licence check with logging features: logging set on a paired watch through the
 * device's public calls reaches the watch, which keeps it and answers from it; what it then logs comes over in a sync
 * and is read back by the device manager's getLoggingData.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class DeviceLoggingTest {
    /** Also a new link core: the process-wide one keeps the Bluetooth LE support of the start that made it. */
    @Before
    @After
    fun reset() = startAsANewProcess()

    /** The logging syncs completed. */
    private val syncs = java.util.concurrent.atomic.AtomicInteger()

    /**
     * Starts the session with the given logging features on a phone that paired the watch in an earlier run (its
     * record is in the device database): the device manager restores it and connects it.
     */
    private fun start(watch: Watch, logging: List<LicenseProto.LoggingFeature>): Device {
        startPairedTo(listOf(watch), features = listOf(LicenseProto.Feature.SLEEP), logging = logging, pairedVersion = null, xmlStored = true, settings = false)
        DeviceManager.getDeviceManager().addLoggingSyncListener(object : LoggingSyncListener {
            override fun onSyncStarted(device: Device) {}
            override fun onSyncFailed(device: Device, error: SyncException) {}
            override fun onSyncComplete(device: Device) { syncs.incrementAndGet() }
        })
        val device = DeviceManager.getDeviceManager().getDevice(watch.address)!!
        // The message is the state after the wait.
        val ready = Air.runUntil(90) { device.setupState() == SetupState.COMPLETE && !device.supportedLoggingTypes().isNullOrEmpty() }
        assertTrue("${device.setupState()} ${device.connectionState()}", ready)
        return device
    }

    private fun answer(call: ((GarminHealthResult<LoggingConfiguration, LoggingError>) -> Unit) -> Unit): GarminHealthResult<LoggingConfiguration, LoggingError> {
        val result = CompletableFuture<GarminHealthResult<LoggingConfiguration, LoggingError>>()
        call { result.complete(it) }
        assertTrue(Air.runUntil { result.isDone })
        return result.get(0, TimeUnit.SECONDS)
    }

    @Test
    fun loggingSetOnTheWatchIsKeptThereAndItsLogReadBack() {
        val watch = Watch("C0:FF:EE:00:14:01", "FENIX_6", 3290, 3_000_141L).apply {
            logging[SourceType.HEART_RATE] = Watch.LogSetting()
            logging[SourceType.STEPS] = Watch.LogSetting()
        }
        val device = start(watch, listOf(LicenseProto.LoggingFeature.LOGGING_HEART_RATE, LicenseProto.LoggingFeature.LOGGING_STEPS))
        assertEquals(setOf(LoggingType.HEART_RATE, LoggingType.STEPS), device.supportedLoggingTypes())
        // While it sets a connecting watch up, the library turns each source's logging off and then back as it was,
        // source after source up to the gyroscope.
        assertTrue(Air.runUntil { watch.loggingSent.count { it.source == SourceType.RAW_GYRO } == 2 })

        val set = answer { device.setLoggingWithInterval(LoggingType.HEART_RATE, true, 60, it) } as Success
        assertTrue(set.value.enabled)
        assertEquals(60, set.value.interval)
        assertTrue(watch.logging.getValue(SourceType.HEART_RATE).on)
        assertEquals(60, watch.logging.getValue(SourceType.HEART_RATE).interval)
        val read = answer { device.getLoggingStatus(LoggingType.HEART_RATE, it) } as Success
        assertEquals(60, read.value.interval)
        assertTrue(read.value.enabled)
        assertEquals(false, (answer { device.getLoggingStatus(LoggingType.STEPS, it) } as Success).value.enabled)

        // Three minutes of heart rate, handed over in a sync (after the first one the library starts itself) and read back.
        assertTrue(Air.runUntil(60) { syncs.get() > 0 })
        val synced = syncs.get()
        watch.heartRate = 64
        watch.logHeartRate(T0, 180)!!
        device.requestSync()
        assertTrue(Air.runUntil(60) { syncs.get() > synced })
        val from = LocalDateTime.ofEpochSecond(GarminEpochTime.toUnixTime(T0, TimeUnit.SECONDS, TimeUnit.SECONDS), 0, ZoneOffset.UTC)
        fun logged(): List<LoggedHeartRateData> {
            val result = CompletableFuture<LoggingResult>()
            DeviceManager.getDeviceManager().getLoggingData(watch.address, from, from.plusHours(1)) { result.complete(it) }
            assertTrue(Air.runUntil { result.isDone })
            return result.get().loggedHeartRateList.orEmpty()
        }
        assertEquals(listOf(from, from.plusMinutes(1), from.plusMinutes(2)), logged().map { it.timestamp })
        assertEquals(listOf(64, 64, 64), logged().map { it.beatsPerMinute })
    }

    /** Without a logging feature among the session's features no logged data is read: the completion gets none, the request fails. */
    @Test
    fun loggedDataIsRefusedWithoutALoggingFeature() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        GarminHealthImpl.create(context, { null }, ServiceConfigHelper.resolveInitArgs(context, InitArgs.builder()
            .setSdkType(PairingMode.STANDARD).setFeatures(listOf(LicenseProto.Feature.SLEEP), null, null).build()))
        val results = java.util.concurrent.CopyOnWriteArrayList<LoggingResult>()
        val from = LocalDateTime.of(2021, 9, 8, 0, 0)
        val request = DeviceManager.getDeviceManager().getLoggingData("C0:FF:EE:00:14:02", from, from.plusHours(1)) { results += it }
        val failure = assertThrows(java.util.concurrent.ExecutionException::class.java) { request.get(10, TimeUnit.SECONDS) }
        assertTrue(failure.cause is IllegalStateException)
        assertEquals(null, results.single().loggedHeartRateList)
    }

    private companion object {
        /** When the watch's log begins, in seconds since the FIT epoch. */
        const val T0 = 1_000_000_000L
    }
}
