package com.garmin.health;

/**
 * Music sync state values.
 */
public enum MusicSyncState {

    /**
     * Codes 0 to 7 name states. 255 is INVALID, which fromValue also returns for any other code.
     */
    CONNECT_HEADPHONES((short)0), // Connect the music sync headphones.
    HEADPHONE_CONNECTION_SUCCESS((short)1), // Headphones connected successfully.
    REQUIRE_MUSIC((short)2), // Music required.
    THIRD_PARTY_SIGN_IN((short)3), // Sign in required for third party application.
    SYNC_PLAY_LIST_REQUIRED((short)4), // Play list sync required.
    WIFI_REQUIRED((short)5), // Wifi is required.
    PLUGGED_IN_REQUIRED((short)6), // Plugged in is required.
    MUSIC_SYNC_COMPLETE((short)7), // Music sync is completed.
    INVALID((short)255);

    protected short value;

    private MusicSyncState(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /**
     * value is unboxed, so a null argument throws NullPointerException.
     */
    public static MusicSyncState fromValue(Short value) {
        MusicSyncState[] values = MusicSyncState.values();
        for (int i = 0; i < values.length; i++) {
            if (value == values[i].value) {
                return values[i];
            }
        }
        return MusicSyncState.INVALID;
    }

    public static String nameOf(MusicSyncState value) {
        return value.name();
    }
}
