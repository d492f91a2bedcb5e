/*
 * Checks that a notification handler registered for a package stops forwarding once the app is
 * blocked in DisabledAppRegistry. It also checks that a notification in a remotely restricted
 * category is not forwarded. GNCSListenerService is initialised with a RemoteConfig backed by a
 * fixed map, so the restricted categories come from that map.
 */
package com.garmin.health

import android.util.Pair
import androidx.test.core.app.ApplicationProvider
import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.ListenerConfig
import com.garmin.android.gncs.NotificationInfo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationHandlerTest {

    /**
     * Booleans parse the stored string, so a missing key reads as false. Strings return the stored
     * value or null, and every number is zero.
     */
    private class Values(private val values: Map<String, String>) : RemoteConfig() {
        override fun initialize() {}
        override fun getBoolean(configKey: String) = values[configKey].toBoolean()
        override fun getLong(configKey: String) = 0L
        override fun getDouble(configKey: String) = 0.0
        override fun getString(configKey: String) = values[configKey]
        override fun getAllEntries(prettyPrintJSONValues: Boolean) = emptyArray<Pair<String, String>>()
        override fun getDescription() = "test"
    }

    @Test
    fun blockedAppAndRestrictedCategoryAreNotForwarded() {
        // Only NEWS is listed under gncs_restricted_categories, as a JSON array in a string.
        GNCSListenerService.init(ListenerConfig.Builder().setAppContext(ApplicationProvider.getApplicationContext())
            .setSmartNotificationsSupported(true).setRemoteConfig(Values(mapOf("gncs_restricted_categories" to "[\"NEWS\"]"))))
        NotificationHandler.register("com.chat", 0, SendUnlessDisabledAppHandler::class.java)
        val handler = NotificationHandler.forPackage("com.chat", 3)
        val chat = NotificationInfo().apply { packageName = "com.chat"; type = NotificationInfo.Category.SOCIAL }

        // Before any block, a SOCIAL notification from the registered package is sent.
        assertTrue(handler.shouldSend(chat, false))
        DisabledAppRegistry.getInstance().block(BlockAppEvent("com.chat", false))
        assertFalse(handler.shouldSend(chat, false))
        DisabledAppRegistry.getInstance().block(BlockAppEvent("com.chat", true))
        // NEWS is the one restricted category, so changing the type alone is enough to stop the
        // send.
        chat.type = NotificationInfo.Category.NEWS
        assertFalse(handler.shouldSend(chat, false))
    }
}
