package com.garmin.health

import com.garmin.android.gfdi.configuration.Configuration
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.health.database.GHDatabaseManager
import com.garmin.health.database.GHDeviceDatabaseManager
import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.database.dtos.NeuralNet
import com.garmin.health.internal.InitArgs
import com.garmin.health.internal.OAuthClient
import com.garmin.health.licensing.LicenseProto
import com.garmin.health.internal.RemoteDeviceSettingsSchema
import com.garmin.health.settings.Feature
import com.garmin.health.settings.SupportStatus
import com.garmin.health.sleep.SleepError
import com.garmin.health.sleep.SleepLevel
import com.garmin.health.sleep.SleepResult
import com.google.common.util.concurrent.SettableFuture
import com.google.gson.Gson
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.Air
import standin.SleepServer

/**
 * J15: the request manager finds a paired watch's synced sleep FIT files for the night before the
 * wake date and has the sleep server (behind its token endpoint) work the levels out of them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class SleepAnalysisTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = SleepServer("client-id", "client-secret")

    @After
    fun stop() {
        server.close()
        OAuthTokenManager.setServerUrl(null)
    }

    @Test
    fun theNightsSleepLevelsComeBackFromTheServerButNotForAWrongSecret() {
        val mac = "C0:FF:EE:00:60:01"
        val unitId = 3_000_601L
        OAuthTokenManager.setServerUrl(server.url())
        // The features the licence gave (the licence check itself lies before this point).
        fun args(secret: String) = InitArgs.builder().setOAuthClient(OAuthClient("client-id", secret))
            .setFeatures(listOf(LicenseProto.Feature.SLEEP), null, null).build()
        val bridge = HealthServiceBridge(app, args("client-secret"), HealthServiceBridge.createDatabases(app, args("client-secret")))

        // As pairing and the first syncs leave them: the watch, its settings, its enhanced-sleep support, its sleep files.
        PairingDelegateAdapter(GHDeviceDatabaseManager.companion.getInstance()).storeDeviceInfo(
            DeviceInfoDTO(unitId, 3290, mac, "fenix 6", 720, 1, Configuration()), null, null, "<Device/>".toByteArray(),
            ByteArray(2), ByteArray(8), ByteArray(16))
        val settings = SettingsLoader.createDefaultSettings(Gson().fromJson("{}", RemoteDeviceSettingsSchema::class.java))
        val devices = GHDeviceDatabaseManager.companion.getInstance().deviceDatabase
        devices.deviceSettingsDao().insert(DeviceSettingsEntity(unitId, SettingsLoader.toJson(settings), mac)).get()
        devices.featureSupportDao().update(DeviceFeatureSupport(mac, unitId, 720).apply {
            setFeatureStatus(Feature.ENHANCED_SLEEP, SupportStatus.ENABLED)
        }).get()
        val wake = LocalDate.of(2026, 3, 10)
        val zone = ZoneId.systemDefault()
        val bedtime = wake.minusDays(1).atStartOfDay(zone).plusSeconds(settings.userSettings().sleepWindowStart().toLong()).toEpochSecond()
        val night = listOf(0L to SleepLevel.LIGHT, 3600L to SleepLevel.DEEP, 10800L to SleepLevel.REM, 18000L to SleepLevel.LIGHT)
        GHDatabaseManager.getInstance().sleepDatabase.sleepEpochDao.insert(
            NeuralNet(0, sleepFile(night.map { (at, level) -> bedtime + at to level }), "sleep.fit", unitId, bedtime, bedtime + 18000, 0)).get()

        fun request(secret: String): GarminHealthResult<SleepResult?, out SleepError> {
            val result = SettableFuture.create<GarminHealthResult<SleepResult?, out SleepError>>()
            val registry = SettableFuture.create<DeviceRegistry2>().apply { set(DeviceRegistry(app)) }
            GarminRequestManager(DeviceRequestHandler(bridge, app, args(secret), registry))
                .requestSleepData(mac, Date.from(wake.atTime(12, 0).atZone(zone).toInstant())) { result.set(it) }
            assertTrue(Air.runUntil { result.isDone })
            return result.get()
        }

        assertEquals(Failure(SleepError.UNDEFINED), request("not-the-secret"))
        val answer = request("client-secret")
        assertTrue("$answer", answer is Success)
        val sleep = (answer as Success).value!!
        val seconds = sleep.sleepIntervalData.groupBy { it.sleepLevel }
            .mapValues { (_, intervals) -> intervals.sumOf { Duration.between(it.startTime, it.endTime).seconds } }
        val windowEnd = settings.userSettings().sleepWindowEnd().toLong() + 86400 - settings.userSettings().sleepWindowStart()
        assertEquals(mapOf(SleepLevel.LIGHT to 3600L + windowEnd - 18000, SleepLevel.DEEP to 7200L, SleepLevel.REM to 7200L),
            seconds.filterKeys { it != SleepLevel.AWAKE })
    }

    /** A sleep FIT file as the watch writes one: a sleep_level record at each change. */
    private fun sleepFile(levels: List<Pair<Long, SleepLevel>>): ByteArray {
        val encoder = FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0)
        for ((time, level) in levels) {
            encoder.writeMessage(SleepLevelMessage().apply {
                setTimestamp(DateTime2(time - 631065600L))
                setSleepLevel(level)
            })
        }
        return encoder.finish()
    }
}
