package com.garmin.health;

/**
 * Represents the source of a dog correction
 */
public enum DogCorrectionSource {
    /**
     * Correction originated from dog training app.
     */
    TRAINING_APP((short) 0),
    /**
     * Correction originated from bark limiter feature of bark collar.
     */
    BARK_LIMITER((short) 1),
    /**
     * Correction originated from keep away tag collar.
     */
    KEEP_AWAY_TAG((short) 2),
    /**
     * Correction originated from containment feature of containment collar.
     */
    CONTAINMENT((short) 3),
    /**
     * Correction originated from a remote.
     */
    REMOTE((short) 4),
    /**
     * Fallback type for invalid value
     */
    INVALID((short) 255);

    protected short code;

    /**
     * Codes must stay unique, because fromCode returns the first constant whose code matches.
     */
    DogCorrectionSource(short i) {
        this.code = i;
    }

    /**
     * @param code the code from the protocol
     * @return the DogCorrectionSource corresponding to the protocol code
     */
    public static DogCorrectionSource fromCode(Short code) {
        // A null code throws NullPointerException on unboxing. Unmatched codes yield INVALID, so
        // the result is never null.
        for (DogCorrectionSource e : values()) {
            if(code == e.code) {
                return e;
            }
        }
        return DogCorrectionSource.INVALID;
    }

    /**
     * @param type DogCorrectionSource
     * @return the name of the Enum
     */
    public static String toName(DogCorrectionSource type) {
        // A null type throws NullPointerException.
        return type.name();
    }

    /**
     * @return the code from the enum
     */
    public short getCode() {
        return code;
    }
}
