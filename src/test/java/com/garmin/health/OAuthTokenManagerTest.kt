/*
 * Starts OAuthTokenManager against a local sleep server and checks the sleep analysis service it
 * builds. A request without a token is refused with HTTP 401. Once a client-credentials token from
 * the same service is set on the manager, analysis requests succeed. The second test posts two
 * motionless spans with a gap between them and checks that the deep-sleep total counts both.
 */
package com.garmin.health

import com.garmin.health.internal.InitArgs
import com.garmin.health.sync.MotionIntensity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import standin.SleepServer

/** The sleep analysis client built at initialize, pointed at a server on this machine. */
@RunWith(RobolectricTestRunner::class)
class OAuthTokenManagerTest {
    /**
     * Local server that issues tokens for this client id and secret only.
     */
    private val server = SleepServer("client-id", "client-secret")

    @After
    fun stop() {
        server.close()
        // The URL override lives on OAuthTokenManager itself, so it is cleared after each test to
        // keep it from reaching the next one.
        OAuthTokenManager.setServerUrl(null)
    }

    /** The client as initialize builds it, pointed at the test's server. */
    private fun startedManager(): OAuthTokenManager {
        // Order matters: the URL is set before initialize, which builds the service against it.
        OAuthTokenManager.setServerUrl(server.url())
        OAuthTokenManager.initialize(InitArgs.builder().build())
        return OAuthTokenManager.getInstance()
    }

    @Test
    fun theGrantedTokenAuthorisesAnalysisRequests() {
        val manager = startedManager()
        val service = manager.sleepAnalysisService
        val noToken = runCatching {
            service.postSleepIntensity("application/json", MinuteIntensityList(emptyList())).blockingFirst()
        }.exceptionOrNull()
        // Without a token the server answers 401, and the manager still reports itself
        // unauthenticated.
        assertEquals(401, (noToken as HttpException).code())
        assertFalse(manager.isAuthenticated)

        val token = service.requestAccessToken("application/x-www-form-urlencoded", "client_credentials",
            "client-id", "client-secret").blockingFirst()
        // Setting the token flips isAuthenticated, and the same service then gets through.
        manager.setAccessToken(token)
        assertTrue(manager.isAuthenticated)
        val result = service.postSleepIntensity("application/json", MinuteIntensityList(emptyList())).blockingFirst()
        assertEquals(0L, result.deepSleepSeconds)
    }

    @Test
    fun minutesOnBothSidesOfAGapInMotionAreAllSent() {
        val manager = startedManager()
        val service = manager.sleepAnalysisService
        manager.setAccessToken(service.requestAccessToken("application/x-www-form-urlencoded", "client_credentials",
            "client-id", "client-secret").blockingFirst())
        // Two still (deep) spans of two minutes each, five unmonitored minutes apart.
        fun still(from: Long) = MotionIntensity(MonitoringMesg().apply {
            // Each span ends two minutes after its start with intensity 0: the first covers 20 to
            // 140 and the second 440 to 560, leaving 300 seconds between them.
            setTimestamp(DateTime2(from + 120)); setIntensity(0f); setActivityType(LegacyActivityType.GENERIC)
        }, from)
        val result = service.postSleepIntensity("application/json",
            MinuteIntensityList(listOf(still(1_000_000_020L), still(1_000_000_440L)))).blockingFirst()
        // Both spans count: 2 × 120 = 240 seconds of deep sleep.
        assertEquals(240L, result.deepSleepSeconds)
    }
}
