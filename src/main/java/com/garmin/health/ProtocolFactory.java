package com.garmin.health;

/**
Factory to select the feature set for the target protocol version.
*/
public class ProtocolFactory {
    private ProtocolFactory() {
        // no instances
    }

    /**
    Creates a feature set for the specified protocol version.

    @par version
    The protocol version used to select the feature set.

    @return
    The feature set for that version.
    */
    public static FeatureSet create(ProfileStrings.ProtocolVersion version) {
        FeatureSet features;

        // Only V1_0 gets a compatibility checker. Every other version, including ones added later,
        // falls to AcceptAllFilter. A null version throws NullPointerException.
        switch (version) {
            case V1_0:
                features = new MessageCompatibilityChecker();
                break;

            default:
                features = new AcceptAllFilter();
                break;
        }

        return features;
    }
}
