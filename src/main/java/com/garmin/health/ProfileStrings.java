package com.garmin.health;

/**
 * The FIT constants holder under the name its callers use; see {@link ProtocolConstants2}.
 */
public class ProfileStrings extends ProtocolConstants2 {
    private ProfileStrings() {
    }
}
