/*
 * Relays one MediaController's change callbacks to the MusicManager singleton. The AtomicReference
 * is shared with whoever registered this callback, and clearing it is how they learn the session
 * is gone.
 */
package com.garmin.health;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Hands the changes of the tracked media session on to MusicManager, which sends them to the
 * subscribed devices. When the session goes away the tracked controller is cleared.
 */
class MediaControllerCallback extends MediaController.Callback {

    private final AtomicReference<MediaController> controllerRef;

    MediaControllerCallback(AtomicReference<MediaController> controllerRef) {
        this.controllerRef = controllerRef;
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
        MusicManager.getInstance().onMetadataChanged(metadata);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        MusicManager.getInstance().onPlaybackStateChanged(state);
    }

    @Override
    public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
        // Passes the stream's current and maximum volume together, so the receiver can place one
        // against the other, e.g. 7 of 15.
        MusicManager.getInstance().updateVolume(info.getCurrentVolume(), info.getMaxVolume());
    }

    @Override
    public void onSessionDestroyed() {
        // The reference is cleared before detachController runs, so code that reads it during or
        // after detaching finds no controller.
        controllerRef.set(null);
        MusicManager.getInstance().detachController();
    }
}
