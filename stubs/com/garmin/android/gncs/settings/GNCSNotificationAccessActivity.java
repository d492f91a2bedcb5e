/*
 * Stand-in for the maker's com.garmin.android.gncs.settings.GNCSNotificationAccessActivity (not
 * served by any registry), written from its one caller: opened when companion devices are associated,
 * it asks the companion device service to grant notification access to the GNCS listener, then closes.
 */
package com.garmin.android.gncs.settings;

import android.app.Activity;
import android.companion.CompanionDeviceManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

public class GNCSNotificationAccessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompanionDeviceManager manager = getSystemService(CompanionDeviceManager.class);
        if (manager != null && !manager.getAssociations().isEmpty()) {
            manager.requestNotificationAccess(new ComponentName(this, "com.garmin.android.gncs.GNCSListenerService"));
        } else {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
        finish();
    }
}
