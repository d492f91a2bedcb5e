/*
 * Expects an update check made before any update server is set to throw IllegalStateException once
 * blockingFirst subscribes.
 */
package com.garmin.health;

import org.junit.Test;

public class SoftwareUpdateClientTest {
    @Test(expected = IllegalStateException.class)
    public void noServerSetFailsTheCheck() {
        SoftwareUpdateClient.getInstance().checkForUpdates(UpdateApi.contentTypeJsonPatch, new SoftwareUpdateRequest("<Device/>"))
                .blockingFirst();
    }
}
