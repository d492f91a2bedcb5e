/*
 * Resolves models from the device definitions the library ships, read through a DeviceRegistry
 * built on the application context, and checks that FENIX_5 has default pairing settings.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.garmin.health.settings.PairSettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistryTest {

    @Test
    public void shippedDefinitionsResolveModelsAndTheirDefaultSettings() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        DeviceRegistry registry = new DeviceRegistry(context);

        assertEquals(DeviceModel.FENIX_5, registry.findModel("2796", "fenix 5"));
        assertEquals(DeviceModel.VIVOFIT_3, registry.findModel("2406", "vivofit 3"));
        // A product number and name that match no definition give null rather than throwing.
        assertNull(registry.findModel("1", "unknown"));
        assertNotNull(PairSettingsUtil.getDefaultDeviceSettings(context, DeviceModel.FENIX_5));
    }
}
