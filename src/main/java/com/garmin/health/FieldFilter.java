/*
 * Adds nothing to SubFieldDef; the constructor passes every argument straight through.
 */
package com.garmin.health;

/**
 * The FIT sub field under the name its callers use; see {@link SubFieldDef}.
 */
public class FieldFilter extends SubFieldDef {
    public FieldFilter(String name, int type, double scale, double offset, String units) {
        super(name, type, scale, offset, units);
    }
}
