package com.garmin.health;

/**
 * The FIT type holder under the name its callers use; see {@link FieldTypes}.
 */
public class FitProfile extends FieldTypes {
    private FitProfile() {
    }
}
