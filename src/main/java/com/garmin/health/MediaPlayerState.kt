package com.garmin.health

/**
 * What the media player is doing, as sent to the device: state code (0 idle, 1 playing, 2
 * rewinding, 3 fast-forwarding), speed and position in seconds.
 */
data class MediaPlayerState(
    val playbackState: Int,
    val playbackSpeed: Float,
    val playbackPositionInSeconds: Float,
)
