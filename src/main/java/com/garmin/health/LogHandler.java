/*
 * MessageBroadcaster invokes onHsaConfigurationMesg by reflection when a message's number matches
 * its parameter class.
 */
package com.garmin.health;

/**
 * Receives the hsa_configuration_data messages a broadcaster hands on.
 */
public interface LogHandler {
    void onHsaConfigurationMesg(HsaConfigurationDataMesg mesg);
}
