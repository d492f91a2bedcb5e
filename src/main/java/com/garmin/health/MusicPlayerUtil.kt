/*
 * Chooses a media player app and starts playback. getDefaultMusicPlayer tries, in order, the saved
 * preference, the last used player, the system's default handler for media button intents, and
 * finally a scan of media button receivers in a fixed preference order. launchMusicPlayer acts on
 * that choice. For packages in KNOWN_MUSIC_PACKAGES it broadcasts a play/pause key press, and
 * after five seconds on the handler launches the app only if no media controller has appeared.
 * Other players are launched directly, and playMusic runs five seconds after the launch.
 */
@file:JvmName("MusicPlayerUtil")

package com.garmin.health

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.session.MediaController
import android.os.Handler
import android.view.KeyEvent
import ch.qos.logback.classic.Logger
import java.util.concurrent.atomic.AtomicReference

private const val YOUTUBE_MUSIC_PACKAGE: String = "com.google.android.apps.youtube.music"
private const val GOOGLE_MUSIC_PACKAGE = "com.google.android.music"
private const val OPPO_MUSIC_PACKAGE: String = "com.oppo.music"

private val LOGGER: Logger = LogUtil.getLogger("MC#MusicPlayerUtil")

/**
 * Players in this list get media key broadcasts instead of a direct launch; YouTube Music is not
 * in it, so it is launched directly.
 */
private val KNOWN_MUSIC_PACKAGES = listOf(
    GOOGLE_MUSIC_PACKAGE,
    OPPO_MUSIC_PACKAGE
)

/**
 * Each fallback runs only when the step before it yielded null, and source records which step
 * produced the result for the debug log.
 */
fun Context.getDefaultMusicPlayer(): ComponentName? {
    var source = "user preferred"
    val exemplarPlayer = MusicPlayerSettings.getDefaultMusicPlayer(this) ?: run {
        source = "last known"
        MusicPlayerSettings.getLastMusicPlayer(this)
    } ?: run {
        source = "system default"
        // MATCH_DEFAULT_ONLY limits the match to activities that carry the default category.
        val resolveInfo = applicationContext.packageManager.resolveActivity(
            Intent(Intent.ACTION_MEDIA_BUTTON),
            PackageManager.MATCH_DEFAULT_ONLY
        )
        resolveInfo?.let { ComponentName(it.activityInfo.packageName, it.activityInfo.name) }
    }

    if (exemplarPlayer != null) {
        LOGGER.debug(
            "getDefaultMusicPlayer -> source [${source}]: ${
                exemplarPlayer.toShortString()
            }"
        )
        return exemplarPlayer
    }

    val resolveInfos = applicationContext.packageManager.queryBroadcastReceivers(
        Intent(Intent.ACTION_MEDIA_BUTTON),
        PackageManager.GET_RESOLVED_FILTER
    )

    // Preference order is YouTube Music, then Google Music, then the first receiver whose package
    // MusicConfig does not report as a Teams package.
    val defaultReceiver = resolveInfos.firstOrNull {
        it.activityInfo.packageName == YOUTUBE_MUSIC_PACKAGE
    } ?: resolveInfos.firstOrNull {
        it.activityInfo.packageName == GOOGLE_MUSIC_PACKAGE
    } ?: resolveInfos.firstOrNull {
        !MusicConfig.getInstance().isTeamsPackage(it.activityInfo.packageName)
    }

    val defaultPlayer = defaultReceiver?.activityInfo?.let {
        ComponentName(it.packageName, it.name)
    }

    if (defaultPlayer != null) {
        LOGGER.debug("getDefaultMusicPlayer -> source [${defaultReceiver?.activityInfo?.packageName}]: ${defaultPlayer.toShortString()}")
        return defaultPlayer
    }

    LOGGER.warn("getDefaultMusicPlayer -> null")
    return null
}

fun Context.launchMusicPlayer(
    activeMediaController: AtomicReference<MediaController>,
    handler: Handler,
    playMusic: () -> Unit,
) {
    val mp = getDefaultMusicPlayer()
    if (mp == null) {
        LOGGER.error("launchMusicPlayer -> no known music player exists")
        return
    }

    if (mp.packageName in KNOWN_MUSIC_PACKAGES) {
        LOGGER.debug("launchMusicPlayer -> send key events to '${mp.packageName}'")

        // A down event followed by an up event forms one key press, and setPackage delivers it
        // only to the chosen player.
        sendBroadcast(
            Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                Intent.EXTRA_KEY_EVENT,
                KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
            ).setPackage(mp.packageName)
        )
        sendBroadcast(
            Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                Intent.EXTRA_KEY_EVENT,
                KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
            ).setPackage(mp.packageName)
        )

        //wait 5 seconds for the media player to create a media session
        handler.postDelayed({ startPlayerIfSessionInactive(activeMediaController, this, handler, playMusic) }, 5000)
    } else {
        LOGGER.debug("launchMusicPlayer -> directly start activity of '${mp.packageName}'")
        startMusicPlayerActivity(mp, handler, playMusic)
    }
}

private fun startPlayerIfSessionInactive(
    activeMediaController: AtomicReference<MediaController>,
    context: Context,
    handler: Handler,
    playMusic: () -> Unit,
) {
    // A null controller means no media session appeared within the delay; the player is looked up
    // again here instead of reusing the earlier choice.
    if (activeMediaController.get() == null) {
        LOGGER.debug("launchMusicPlayer -> the media session is still not active so start media player activity ")
        context.getDefaultMusicPlayer()?.let {
            context.startMusicPlayerActivity(it, handler, playMusic)
        }
    } else {
        LOGGER.debug("launchMusicPlayer -> media session is active so cancel start media player activity task")
    }
}

private fun Context.startMusicPlayerActivity(
    musicPlayer: ComponentName,
    handler: Handler,
    playMusic: () -> Unit,
) {
    // getLaunchIntentForPackage returns null when the package has no launcher activity, and in
    // that case playMusic is never scheduled.
    val launchIntent = applicationContext.packageManager.getLaunchIntentForPackage(musicPlayer.packageName)
    if (launchIntent != null) {
        try {
            startActivity(launchIntent)
            LOGGER.debug("startMusicPlayerActivity -> started activity for '${musicPlayer.packageName}', waiting 5 seconds to issue play command")
        } catch (e: Exception) {
            LOGGER.warn("startMusicPlayerActivity -> failed to start activity for '${musicPlayer.packageName}'", e)
        }
    } else {
        LOGGER.warn("startMusicPlayerActivity -> unable to create launch intent for '${musicPlayer.packageName}'")
        return
    }

    //wait 5 seconds for the music player to launch and initialize
    handler.postDelayed({ runPlayCommand(playMusic) }, 5000)
}

/**
 * Runs the callback on the handler's thread once the delay has passed.
 */
private fun runPlayCommand(playMusic: () -> Unit) {
    playMusic()
}
