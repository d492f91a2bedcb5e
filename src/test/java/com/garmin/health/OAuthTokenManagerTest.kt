package com.garmin.health

import com.garmin.health.internal.InitArgs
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
    private val server = SleepServer("client-id", "client-secret")

    @After
    fun stop() {
        server.close()
        OAuthTokenManager.setServerUrl(null)
    }

    @Test
    fun theGrantedTokenAuthorisesAnalysisRequests() {
        OAuthTokenManager.setServerUrl(server.url())
        OAuthTokenManager.initialize(InitArgs.builder().build())
        val manager = OAuthTokenManager.getInstance()
        val service = manager.sleepAnalysisService
        val noToken = runCatching {
            service.postSleepIntensity("application/json", MinuteIntensityList(emptyList())).blockingFirst()
        }.exceptionOrNull()
        assertEquals(401, (noToken as HttpException).code())
        assertFalse(manager.isAuthenticated)

        val token = service.requestAccessToken("application/x-www-form-urlencoded", "client_credentials",
            "client-id", "client-secret").blockingFirst()
        manager.setAccessToken(token)
        assertTrue(manager.isAuthenticated)
        val result = service.postSleepIntensity("application/json", MinuteIntensityList(emptyList())).blockingFirst()
        assertEquals(0L, result.deepSleepSeconds)
    }
}
