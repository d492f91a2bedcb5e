/*
 * Immutable snapshot of a playback state code, playback speed and position in seconds, with its
 * own string form.
 */
package com.garmin.health

data class PlayerState(
    val playbackState: Int,
    val playbackSpeed: Float,
    val playbackPositionInSeconds: Float,
) {
    override fun toString(): String {
        return "EntityPlayerStateData(playbackState=$playbackState, playbackSpeed=$playbackSpeed, playbackPositionInSeconds=$playbackPositionInSeconds)"
    }
}
