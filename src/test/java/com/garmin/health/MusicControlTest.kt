package com.garmin.health

import android.app.Application
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaMetadata
import android.media.session.ISessionController
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Binder
import android.os.Looper
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.ListenerConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MusicControlTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private var service: GNCSListenerService? = null

    /** The entity updates of the next update message, as "entity.attribute=value". */
    private fun FakeLink.nextUpdate(): List<String> {
        val (type, payload) = next()
        assertEquals(MusicDataHandler.MSG_ENTITY_UPDATE, type)
        val updates = ArrayList<String>()
        var i = 0
        while (i < payload.size) {
            val length = payload[i].toInt()
            updates += "${payload[i + 1]}.${payload[i + 2]}=${String(payload, i + 4, length - 3)}"
            i += length + 1
        }
        return updates
    }

    private val deviceInfo = FakeLink.watch

    /** A media session whose controller records the commands it is given. */
    private fun session(commands: LinkedBlockingQueue<String>): MediaController {
        val binder = Binder()
        val sessionController = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ISessionController::class.java)) { _, method, args ->
            when {
                method.name == "asBinder" -> binder
                method.name == "getPackageName" -> "com.example.player"
                method.name == "setVolumeTo" -> commands.add("volume ${args[2]}").let { null }
                method.name.endsWith("egisterCallback") -> null
                method.returnType == Void.TYPE -> commands.add(method.name).let { null }
                method.returnType == java.lang.Boolean.TYPE -> false
                method.returnType == Integer.TYPE -> 0
                method.returnType == java.lang.Long.TYPE -> 0L
                else -> null
            }
        } as ISessionController
        return MediaController(app, MediaSession.Token(Process.myUid(), sessionController)).also {
            shadowOf(it).setPackageName("com.example.player")
            shadowOf(it).setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
            shadowOf(it).setPlaybackInfo(MediaController.PlaybackInfo(1, 2, 15, 5, AudioAttributes.Builder().build(), null))
        }
    }

    @After
    fun stop() {
        MusicManager.getInstance().unsubscribe(deviceInfo.connectionId)
        service?.onListenerDisconnected()
        service?.onDestroy()
    }

    @Test
    fun deviceCommandsReachTheMediaSessionAndChangesGoBack() {
        GNCSListenerService.init(ListenerConfig.Builder().setAppContext(app).setMusicControlsSupported(true))
        val commands = LinkedBlockingQueue<String>()
        val controller = session(commands)
        shadowOf(app.getSystemService(MediaSessionManager::class.java)!!).addController(controller)
        service = Robolectric.buildService(GNCSListenerService::class.java).create().get().apply { onListenerConnected() }
        // The music module takes the session as the active one on its own thread.
        val attached = System.currentTimeMillis() + 5000
        while (shadowOf(controller).callbacks.isEmpty() && System.currentTimeMillis() < attached) Thread.sleep(10)

        val device = FakeLink()
        MusicDataHandler(deviceInfo).onDeviceConnected(deviceInfo, device)
        // The device wants the app name, the track and the volume.
        device.send(MusicDataHandler.MSG_CAPABILITIES, (MusicManager.FLAG_APP_NAME or MusicManager.FLAG_METADATA or MusicManager.FLAG_VOLUME).toByte())
        assertEquals(FrameStatus.ACK, device.reply().first)
        assertEquals(listOf("0.2=0.33333334"), device.nextUpdate().filter { it.startsWith("0.2") })

        device.send(MusicDataHandler.MSG_CONTROL_MESSAGE, MediaKey.SKIP_TO_NEXT_ITEM.byteId)
        assertEquals("next", commands.poll(5, TimeUnit.SECONDS))
        device.send(MusicDataHandler.MSG_CONTROL_MESSAGE, MediaKey.VOLUME_UP.byteId)
        assertEquals("volume 6", commands.poll(5, TimeUnit.SECONDS))

        shadowOf(controller).executeOnMetadataChanged(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Blue Train").build())
        assertEquals("2.2=Blue Train", device.nextUpdate()[2])
        app.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 9))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("0.2=0.6"), device.nextUpdate())
    }

    @Test
    fun emptyCommandIsALengthErrorAndOnlyCapableUpdatesPass() {
        val device = FakeLink()
        MusicDataHandler(deviceInfo).onDeviceConnected(deviceInfo, device)
        device.send(MusicDataHandler.MSG_CONTROL_MESSAGE)
        assertEquals(FrameStatus.LENGTH_ERROR, device.reply().first)

        // Capabilities 5: the track (bit 1) and the volume (bit 4) pass, the playback state and the app name do not.
        val handler = MusicDataHandler(deviceInfo).apply { onDeviceConnected(deviceInfo, device) }
        CapabilityFilteredUpdater(handler).onBatchReady("watch-1", listOf(
            EntityAttribute(2, 2, 0, "Song"), EntityAttribute(0, 1, 0, "1,1.0,0.0"),
            EntityAttribute(0, 2, 0, "0.5"), EntityAttribute(0, 0, 0, "Player")), 5)
        assertEquals(listOf("2.2=Song", "0.2=0.5"), device.nextUpdate())
    }
}
