/*
 * FieldValue calls its static helpers; the private constructor blocks instances.
 */
package com.garmin.health;

/**
 * The FIT type holder under the name its callers use; see {@link FitProfile}.
 */
public class FieldTypes extends FitProfile {
    private FieldTypes() {
    }
}
