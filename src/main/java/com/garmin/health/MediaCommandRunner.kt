package com.garmin.health

import android.content.Context
import android.media.AudioManager
import android.media.session.MediaController
import android.media.session.PlaybackState

/**
 * Runs one MediaKey. Volume keys change the level directly; all other keys go through
 * dispatchCommand.
 */
internal class MediaCommandRunner(
  private val appContext: Context,
  private val command: MediaKey,
  private val activeMediaController: MediaController?
) : Runnable {

  /**
   * Sends the given [command] through the transport controls of the active media controller or, if there is
   * no active media controller or its package requires it, via [sendMediaCommand] or [sendMediaKey].
   */
  private fun dispatchCommand(command: MediaKey) {
    if (activeMediaController == null) {
      // If there is no active media controller...
      sendMediaCommand(appContext, command)
    } else {
      // The QQ Music check runs first, so a package matching both checks gets sendMediaKey.
      val isQqMusic = MusicConfig.getInstance().isQqMusicPackage(activeMediaController.packageName)
      val isEnabled = MusicConfig.getInstance().isEnabledPackage(activeMediaController.packageName)
      if (isQqMusic) {
        // Special QQ Music package
        sendMediaKey(appContext, command)
      } else if (isEnabled) {
        // If the app is exempted from receiving this message...
        sendMediaCommand(appContext, command)
      } else {
        logger.debug("$command (transport controls)")
        // Send direct transport commands via the media controller
        when (command) {
          // run() sends both volume keys to adjustVolume, so these branches are not reached from
          // run().
          MediaKey.VOLUME_UP ->  /** Should never be called */throw IllegalStateException("Should call adjustVolume()")
          MediaKey.VOLUME_DOWN -> /** Should never be called */throw IllegalStateException("Should call adjustVolume()")
          MediaKey.TOGGLE_PLAY_PAUSE -> {
            // Nothing happens when the controller reports no playback state. Any state other than
            // playing, such as paused or stopped, calls play().
            activeMediaController.playbackState?.also {
              if (it.state == PlaybackState.STATE_PLAYING) {
                activeMediaController.transportControls.pause()
              } else {
                activeMediaController.transportControls.play()
              }
            }
          }
          MediaKey.SKIP_TO_NEXT_ITEM -> activeMediaController.transportControls.skipToNext()
          MediaKey.SKIP_TO_PREVIOUS_ITEM -> activeMediaController.transportControls.skipToPrevious()
          MediaKey.PLAY -> activeMediaController.transportControls.play()
          MediaKey.PAUSE -> activeMediaController.transportControls.pause()
          MediaKey.SKIP_FORWARD -> activeMediaController.transportControls.fastForward()
          MediaKey.SKIP_BACKWARDS -> activeMediaController.transportControls.rewind()
          else -> Unit // ignore
        }
      }
    }

  }

  override fun run() {
    // Log the current active controller
    when {
      // The ?: branch also covers an active controller whose playbackState is null.
      activeMediaController != null -> activeMediaController.playbackState?.also {
        logger.debug(
          "app '${activeMediaController.packageName}', current playback state '${it.state}=${
            stateNames.get(it.state, "unknown")
          }', running '$command'..."
        )
      } ?: logger.debug("app '${activeMediaController.packageName}', no current playback state, running '$command'...")
      else -> logger.warn("no active controller, running '$command'...")
    }
    // Adjust volume controls
    when (command) {
      MediaKey.VOLUME_UP -> adjustVolume(true)
      MediaKey.VOLUME_DOWN -> adjustVolume(false)
      else -> dispatchCommand(command)
    }
  }

  private fun adjustVolume(up: Boolean) {
    // The controller's own volume is preferred. AudioManager STREAM_MUSIC is used only when the
    // controller or its playbackInfo is null.
    activeMediaController?.playbackInfo?.also { playbackInfo ->
      val current = playbackInfo.currentVolume
      val max = playbackInfo.maxVolume
      val newLevel = when (up) {
        // The level moves one step and stays within 0..max. For example, current 15 with max 15
        // only logs.
        true -> when (current >= max) {
          true -> run {
            logger.warn("$command (MediaController) -> already maxed out at '$max'")
            // This return leaves adjustVolume itself, so neither setVolumeTo nor the AudioManager
            // fallback runs.
            return
          }
          else -> current + 1
        }
        else -> when (current <= 0) {
          true -> run {
            logger.warn("$command (MediaController) -> already at lowest level '$current'")
            return
          }
          else -> current - 1
        }
      }
      // Flags 0 requests no volume UI or sound.
      activeMediaController.setVolumeTo(newLevel, 0)
      logger.debug("$command (MediaController) -> from '$current' to '$newLevel' (max '$max')")
    } ?: getAudioManager(appContext)?.also { audioManager ->
      val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
      val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
      val newLevel = when (up) {
        true -> when (current >= max) {
          true -> run {
            logger.warn("$command (AudioManager) -> already maxed out at '$max'")
            return
          }
          else -> current + 1
        }
        else -> when (current <= 0) {
          true -> run {
            logger.warn("$command (AudioManager) -> already at lowest level '$current'")
            return
          }
          else -> current - 1
        }
      }
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newLevel, 0)
      logger.debug("$command (AudioManager) -> from '$current' to '$newLevel' (max '$max')")
    } ?: run {
      logger.warn("$command -> no active media controller nor audio manager")
    }
  }

}
