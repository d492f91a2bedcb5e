/*
 * Uses each field's Java name unchanged, so renaming a field changes its JSON key and stored JSON
 * under the old key no longer fills it.
 */
package com.garmin.health;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/**
 * Gson naming of device settings and device definitions: each field is written and read under its
 * own name, so the JSON keys are the camel-case field names.
 */
public class DeviceFieldNamingStrategy implements FieldNamingStrategy {
    @Override
    public String translateName(Field field) {
        return field.getName();
    }
}
