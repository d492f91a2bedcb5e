/*
 * Translates device media command ids into Android key codes; fromId looks each id up with a
 * linear scan over the entries.
 */
package com.garmin.health

import android.view.KeyEvent

/**
 * A media command from the device, by its remote-command id (the AMS numbering), with the Android
 * media key that performs it.
 */
enum class MediaKey(val byteId: Byte, val keyCode: Int) {
    PLAY(0, KeyEvent.KEYCODE_MEDIA_PLAY),
    PAUSE(1, KeyEvent.KEYCODE_MEDIA_PAUSE),
    TOGGLE_PLAY_PAUSE(2, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE),
    SKIP_TO_NEXT_ITEM(3, KeyEvent.KEYCODE_MEDIA_NEXT),
    SKIP_TO_PREVIOUS_ITEM(4, KeyEvent.KEYCODE_MEDIA_PREVIOUS),
    VOLUME_UP(5, KeyEvent.KEYCODE_VOLUME_UP),
    VOLUME_DOWN(6, KeyEvent.KEYCODE_VOLUME_DOWN),
    /**
     * Ids 7 and 8 have no constant. fromId therefore throws IllegalArgumentException for them, as
     * for any id other than 0 to 6, 9 and 10.
     */
    SKIP_FORWARD(9, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD),
    SKIP_BACKWARDS(10, KeyEvent.KEYCODE_MEDIA_REWIND);

    companion object {
        @JvmStatic
        fun fromId(id: Byte): MediaKey =
            entries.firstOrNull { it.byteId == id } ?: throw IllegalArgumentException("unknown media key $id")
    }
}
