/*
 * Declares requests to a device, chosen by its long id, that fetch or send a profile, a setting or
 * a status, each reporting back through a DataCallback6. sendProfile carries a byte payload with
 * schema package and version, an event id, context pairs and an acknowledgement flag.
 */
package com.garmin.health;

import android.util.Pair;

import java.util.List;

public interface RemoteSettingsClient {

    void requestProfile(long deviceId, String profileType, DataCallback6 callback);

    void requestSetting(long deviceId, String settingName, DataCallback6 callback);

    void requestStatus(long deviceId, String settingsContext, DataCallback6 callback);

    void sendProfile(long deviceId, String schemaPackage, byte[] payload, byte schemaMajorVersion, byte schemaMinorVersion, String eventId, List<Pair<String, String>> context, boolean generateAck, DataCallback6 callback);

    void sendSetting(long deviceId, long settingId, String settingsContext, DataCallback6 callback);

    void sendStatus(long deviceId, String settingsContext, DataCallback6 callback);
}
