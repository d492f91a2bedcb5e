package com.garmin.health;

/**
 * The FIT type holder under the name its callers use; see {@link FieldTypes}.
 */
public class FieldProfile extends FieldTypes {
    private FieldProfile() {
    }
}
