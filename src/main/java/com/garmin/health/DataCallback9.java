package com.garmin.health;

/**
 * Receives {@link AvtnSettingsMesg} updates.
 */
public interface DataCallback9
{
    /**
     * Single callback that receives each updated AvtnSettingsMesg.
     */
    void onUpdate(AvtnSettingsMesg avtnSettingsMesg);
}
