/*
 * Single-method listener that receives an HrvMessage through onChange.
 */
package com.garmin.health;

public interface SettingsListener2
{
    void onChange(HrvMessage hrvMessage);
}
