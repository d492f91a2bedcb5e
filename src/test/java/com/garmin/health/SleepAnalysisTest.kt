/*
 * Seeds the device and sleep databases with the rows a paired watch would leave, then asks
 * GarminRequestManager about each wake date and waits on a SettableFuture until Air.runUntil sees
 * it done. The wrong-secret session must answer Failure(UNDEFINED). After resetState, the
 * right-secret session must return intervals equal to the seeded levels. sleepFile encodes each
 * night's levels with FitEncoder, and the expected intervals are rebuilt from the same offsets.
 */
package com.garmin.health

import com.garmin.health.database.GHDatabaseManager
import com.garmin.health.database.GHDeviceDatabaseManager
import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.database.dtos.NeuralNet
import com.garmin.health.internal.OAuthClient
import com.garmin.health.licensing.LicenseProto
import com.garmin.health.internal.RemoteDeviceSettingsSchema
import com.garmin.health.settings.Feature
import com.garmin.health.settings.SupportStatus
import com.garmin.health.sleep.SleepError
import com.garmin.health.sleep.SleepIntervalData
import com.garmin.health.sleep.SleepLevel
import com.garmin.health.sleep.SleepResult
import com.google.common.util.concurrent.SettableFuture
import com.google.gson.Gson
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Date
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Air
import standin.SleepServer
import standin.Watch

/**
 * Sleep analysis from the public entry: on a session started with the SLEEP feature and the start's OAuth client, the request
 * manager finds a paired watch's sleep files that earlier syncs stored for the night before each wake date and has the
 * sleep server (behind its token endpoint) work the levels out of them; a session started with a wrong client secret
 * is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class SleepAnalysisTest {
    /**
     * Its id and secret are what a session must present; start always passes this id, with either
     * the right secret or a wrong one.
     */
    private val server = SleepServer("client-id", "client-secret")

    /**
     * Runs both before and after each test, so process-wide state from one test does not reach the
     * next.
     */
    @Before
    @After
    fun reset() = startAsANewProcess()

    @After
    fun stop() {
        server.close()
        // Clears the token server URL that the test sets, so later tests start without it.
        OAuthTokenManager.setServerUrl(null)
    }

    @Test
    fun eachNightsSleepLevelsComeBackFromTheServerButNotForAWrongSecret() {
        val fenix = Watch("C0:FF:EE:00:60:01", "FENIX_6", 3290, 3_000_601L)
        // The token manager must point at the server before either session starts.
        OAuthTokenManager.setServerUrl(server.url())
        // Only the secret differs between the two sessions; every other start option is fixed.
        fun start(secret: String) =
            startPairedTo(emptyList(), fenix, features = listOf(LicenseProto.Feature.SLEEP), client = OAuthClient("client-id", secret),
                pairedVersion = null, xmlStored = true, settings = false, bluetoothOn = false)

        // The rows below are inserted after this first start and never again, so they must survive
        // the reset before the second start.
        start("not-the-secret")
        // As the pairing and earlier connections and syncs left them: the watch's settings, its enhanced-sleep support
        // and its sleep files (DeviceFileService.sendProfile stores each as a neural net).
        val settings = SettingsLoader.createDefaultSettings(Gson().fromJson("{}", RemoteDeviceSettingsSchema::class.java))
        val devices = GHDeviceDatabaseManager.companion.getInstance().deviceDatabase
        // Each insert returns a future, and get waits on it so the row exists before any request
        // is made.
        devices.deviceSettingsDao().insert(DeviceSettingsEntity(fenix.unitId, SettingsLoader.toJson(settings), fenix.address)).get()
        devices.featureSupportDao().insert(DeviceFeatureSupport(fenix.address, fenix.unitId, 720).apply {
            setFeatureStatus(Feature.ENHANCED_SLEEP, SupportStatus.ENABLED)
        }).get()
        val zone = ZoneId.systemDefault()
        val windowStart = settings.userSettings().sleepWindowStart().toLong()
        // This assumes the window ends on the next day; for example, a start of 79200 and an end
        // of 25200 give 25200 + 86400 - 79200 = 32400 seconds.
        val windowLength = settings.userSettings().sleepWindowEnd().toLong() + 86400 - windowStart
        // Offsets are seconds from bedtime, each marking a level change; the last offset also
        // becomes the stored file's end.
        val nights = mapOf(
            LocalDate.of(2026, 3, 10) to listOf(0L to SleepLevel.LIGHT, 3600L to SleepLevel.DEEP, 10800L to SleepLevel.REM, 18000L to SleepLevel.LIGHT),
            LocalDate.of(2026, 3, 11) to listOf(0L to SleepLevel.DEEP, 7200L to SleepLevel.LIGHT))
        // Bedtime is the window start on the day before the wake date, in the system zone; for
        // example, a window start of 79200 puts bedtime at 22:00 the evening before.
        fun bedtime(wake: LocalDate) = wake.minusDays(1).atStartOfDay(zone).plusSeconds(windowStart).toEpochSecond()
        for ((wake, night) in nights) {
            val bedtime = bedtime(wake)
            // Each row carries the night's file bytes, the watch's unit id, and the first and last
            // level times as its start and end.
            GHDatabaseManager.getInstance().sleepDatabase.sleepEpochDao.insert(NeuralNet(0, sleepFile(night.map { (at, level) -> bedtime + at to level }),
                "sleep.fit", fenix.unitId, bedtime, bedtime + night.last().first, 0)).get()
        }

        fun request(wake: LocalDate): GarminHealthResult<SleepResult?, out SleepError> {
            val result = SettableFuture.create<GarminHealthResult<SleepResult?, out SleepError>>()
            // The request time is noon on the wake date, which must lead the manager to the night
            // that began at the previous day's bedtime.
            GarminRequestManager.requestManager.requestSleepData(fenix.address, Date.from(wake.atTime(12, 0).atZone(zone).toInstant())) { result.set(it) }
            // runUntil must report that the future finished; otherwise the request never answered.
            assertTrue(Air.runUntil { result.isDone })
            return result.get()
        }

        // A wrong secret must come back as a Failure value rather than a thrown exception.
        assertEquals(Failure(SleepError.UNDEFINED), request(nights.keys.first()))
        // Clears the started session so that start can run again with the right secret.
        AbstractGarminHealth.resetState()
        start("client-secret")
        // Each level lasts until the next one, the last until the window's end; the library reads times at UTC.
        fun utc(second: Long) = LocalDateTime.ofEpochSecond(second, 0, ZoneOffset.UTC)
        for ((wake, night) in nights) {
            val answer = request(wake)
            assertTrue("$answer", answer is Success)
            // For the first night, offsets 0, 3600, 10800 and 18000 give ends of 3600, 10800,
            // 18000 and the window length, so each interval ends where the next one begins.
            val ends = night.drop(1).map { it.first } + windowLength
            // Both bounds go through utc, so the expected values are the seeded Unix seconds read
            // as UTC wall time, whatever the system zone is.
            assertEquals(night.zip(ends) { (at, level), end -> SleepIntervalData(utc(bedtime(wake) + at), utc(bedtime(wake) + end), level) },
                (answer as Success).value!!.sleepIntervalData)
        }
    }

    /** A sleep FIT file as the watch writes one: a sleep_level record at each change. */
    private fun sleepFile(levels: List<Pair<Long, SleepLevel>>): ByteArray {
        val encoder = FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0)
        for ((time, level) in levels) {
            encoder.writeMessage(SleepLevelMessage().apply {
                // The expected intervals use plain Unix seconds, so this fixed subtraction must be
                // undone when the library reads the file back.
                setTimestamp(DateTime2(time - 631065600L))
                setSleepLevel(level)
            })
        }
        // finish returns the encoded bytes that become the night's NeuralNet payload.
        return encoder.finish()
    }
}
