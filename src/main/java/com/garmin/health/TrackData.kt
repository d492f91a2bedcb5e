package com.garmin.health

/**
 * Represents the metadata of a track.
 *
 * @property artist the track's artist.
 * @property album the track's album.
 * @property title the track's title.
 * @property durationInSeconds the track's duration in seconds.
 */
data class TrackData(
        val artist: String?,
        val album: String?,
        val title: String?,
        val durationInSeconds: Long,
) {
    /**
     * Prints the label EntityTrackData, not the class name. A null field appears as null.
     */
    override fun toString(): String =
            "EntityTrackData(artist=$artist, album=$album, title=$title, durationInSeconds=$durationInSeconds)"
}
