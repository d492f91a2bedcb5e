/*
 * Converts media session metadata and playback state into TrackData and PlayerState, and those
 * into EntityAttribute lists that each carry string values. Every function accepts null and falls
 * back to null strings or zero values. JvmName sets the class name that Java callers see to
 * MediaSessionKt.
 */
@file:JvmName("MediaSessionKt")

package com.garmin.health

import android.media.MediaMetadata
import android.media.session.PlaybackState

fun metadataToTrack(metadata: MediaMetadata?): TrackData {
    // Artist, album and title are to be nullable.
    val artist = metadata?.getString(MediaMetadata.METADATA_KEY_ARTIST)
    val album = metadata?.getString(MediaMetadata.METADATA_KEY_ALBUM)

    // Uses the display title unless it is missing or empty, then falls back to the plain title;
    // null metadata gives a null title.
    val title = metadata?.let {
        it.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE)
            ?.takeIf { title -> title.isNotEmpty() }
            ?: it.getString(MediaMetadata.METADATA_KEY_TITLE)
    }

    // MediaMetadata.METADATA_KEY_DURATION duration is in milliseconds
    // TrackData duration is in seconds
    val durationInSeconds = (metadata?.getLong(MediaMetadata.METADATA_KEY_DURATION) ?: 0L) / 1000L

    // The integer division above truncates, so 185999 ms becomes 185 s; null metadata or a missing
    // duration gives 0.
    return TrackData(artist, album, title, durationInSeconds)
}

// Track entity (2) attributes: artist, album, title, duration
fun trackToEntries(trackData: TrackData?): List<EntityAttribute> = listOf(
    EntityAttribute(2, 0, 0, trackData?.artist),
    EntityAttribute(2, 1, 0, trackData?.album),
    EntityAttribute(2, 2, 0, trackData?.title),
    EntityAttribute(2, 3, 0, trackData?.durationInSeconds?.toString() ?: "0")
)

fun playbackToSnapshot(playbackState: PlaybackState?): PlayerState {
    val state =
        when (playbackState?.state ?: PlaybackState.STATE_NONE) {
            // Playing, rewinding and fast-forwarding map to 1, 2 and 3; paused, stopped,
            // buffering, a null state and every other state map to 0.
            PlaybackState.STATE_PLAYING -> 1
            PlaybackState.STATE_REWINDING -> 2
            PlaybackState.STATE_FAST_FORWARDING -> 3
            else -> 0
        }

    // Speed is forced to 0 whenever the mapped state is 0, even if the session reports a nonzero
    // speed.
    val speed = if (state == 0 || playbackState == null) {
        0.0f
    } else {
        playbackState.playbackSpeed
    }

    // PlaybackState.getPosition() returns milliseconds
    // PlayerState.playbackPositionInSeconds expects seconds
    val positionInSeconds = (playbackState?.position ?: 0L) / 1000.0f

    // The float division above keeps fractions, so 12345 ms gives 12.345 s; with state 1 and speed
    // 1.0 the snapshot is later sent as "1,1.0,12.345".
    return PlayerState(state, speed, positionInSeconds)
}

// Player state sent as "state,speed,position"
fun snapshotToEntries(snapshot: PlayerState?): List<EntityAttribute> = listOf(
    EntityAttribute(
        0, 1, 0,
        "${snapshot?.playbackState ?: 0},${snapshot?.playbackSpeed ?: 0.0f},${snapshot?.playbackPositionInSeconds ?: 0.0f}"
    )
)
