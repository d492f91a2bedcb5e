/*
 * The private constructor keeps it from being instantiated elsewhere.
 */
package com.garmin.health;

/**
 * The FIT type holder under the name its callers use; see {@link FitProfile}.
 */
public class FieldProfile extends FitProfile {
    private FieldProfile() {
    }
}
