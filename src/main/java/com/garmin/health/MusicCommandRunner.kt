/*
 * Sends media key commands to a music player in two ways: as ordered ACTION_MEDIA_BUTTON
 * broadcasts aimed at the default player's component, or as key events dispatched through the
 * system AudioManager. The public sendMediaCommand and sendMediaKey only forward to these private
 * functions. Both paths send a key-down followed by a key-up for the command's key code, and they
 * log instead of sending when the code is 0 or the target is unavailable. stateNames maps the
 * playback state numbers 0 to 11 to readable names.
 */
package com.garmin.health

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.SystemClock
import android.util.SparseArray
import android.view.KeyEvent

internal val logger = LogUtil.getLogger("MC#MusicCommandRunner")

internal val stateNames = SparseArray<String>(12).apply {
    append(0, "NONE")
    append(1, "STOPPED")
    append(2, "PAUSED")
    append(3, "PLAYING")
    append(4, "FAST_FORWARDING")
    append(5, "REWINDING")
    append(6, "BUFFERING")
    append(7, "ERROR")
    append(8, "CONNECTING")
    append(9, "SKIPPING_TO_PREVIOUS")
    append(10, "SKIPPING_TO_NEXT")
    append(11, "SKIPPING_TO_QUEUE_ITEM")
}

fun getAudioManager(context: Context): AudioManager? = findAudioManager(context)

fun sendMediaCommand(context: Context, command: MediaKey) = broadcastMediaButton(context, command)

fun sendMediaKey(context: Context, command: MediaKey) = dispatchMediaKeyEvent(context, command)

private fun broadcastMediaButton(context: Context, command: MediaKey) {
    context.getDefaultMusicPlayer()?.let { name ->
        when {
            // A key code of 0 is treated as unmapped, so nothing is broadcast and only a warning
            // is logged.
            command.keyCode == 0 -> logger.warn("$command (media broadcast) -> cannot determine key event")
            else -> {
                logger.warn("$command (media broadcast)")
                // This one uptime value serves as both down time and event time for both events,
                // so the pair describes a single press.
                val dT = SystemClock.uptimeMillis()

                context.applicationContext.sendOrderedBroadcast(
                    Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(
                            Intent.EXTRA_KEY_EVENT,
                            KeyEvent(dT, dT, KeyEvent.ACTION_DOWN, command.keyCode, 0)
                        )
                        .setComponent(name),
                    null, null, null,
                    Activity.RESULT_OK,
                    null, null
                )
                // Sent after the down event so the player receives a complete press.
                context.applicationContext.sendOrderedBroadcast(
                    Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(
                            Intent.EXTRA_KEY_EVENT,
                            KeyEvent(dT, dT, KeyEvent.ACTION_UP, command.keyCode, 0)
                        )
                        .setComponent(name),
                    null, null, null,
                    Activity.RESULT_OK,
                    null, null
                )
                // Gives this branch a Unit value so the let block does not yield null here, which
                // keeps the ?: warning for the case of no default player.
                Unit
            }
        }
    } ?: logger.warn("$command (media broadcast) -> cannot determine default music player")
}

@Suppress("DEPRECATION")
private fun dispatchMediaKeyEvent(context: Context, command: MediaKey) {
    findAudioManager(context)?.let { audioManager ->
        when {
            command.keyCode != 0 -> {
                logger.debug("$command (media key event)")
                audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, command.keyCode))
                audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, command.keyCode))
            }
            else -> logger.error("$command (media key event) -> cannot determine key event")
        }
    } ?: logger.warn("$command -> no audio manager")
}

/**
 * The safe cast gives null instead of throwing when the service is missing or of another type.
 */
private fun findAudioManager(context: Context): AudioManager? =
    context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
