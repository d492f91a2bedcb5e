/*
 * Broadcast receiver that reads the new stream volume from an incoming intent and passes it to the
 * MusicManager singleton; intents lacking the volume extra are logged and dropped.
 */
package com.garmin.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;

class VolumeChangedReceiver extends BroadcastReceiver {
    private final Logger log = LogUtil.getLogger("MC#AndroidVolumeChangedBroadcastReceiver");

    private static final String volumeStreamExtra = "android.media.EXTRA_VOLUME_STREAM_VALUE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Check there is a stream value in the extras
        if (!intent.hasExtra(volumeStreamExtra)) {
            log.error("intent missing extra [" + volumeStreamExtra + "]");
            return;
        }

        // The default of 0 is not reached here, because the extra's presence was checked above.
        int volume = intent.getIntExtra(volumeStreamExtra, 0);
        log.debug("updating volume to " + volume);
        MusicManager.getInstance().onVolumeChanged(volume);
    }

}
