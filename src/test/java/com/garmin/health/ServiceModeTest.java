package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.garmin.health.database.LoggingDatabaseTest;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.service.ServiceDeviceManager;
import com.google.common.util.concurrent.SettableFuture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoggingDatabaseTest.PlainSupportFactory.class)
public class ServiceModeTest {

    @After
    public void reset() {
        AbstractGarminHealth.resetState();
    }

    /** The service started with a licence that does not verify makes no session and tells the app why. */
    @Test
    public void aServiceStartWithALicenceThatDoesNotVerifyBroadcastsTheFailure() {
        Application context = ApplicationProvider.getApplicationContext();
        InitArgs args = InitArgs.builder().setSdkType(PairingMode.STANDARD).setBase64License("bm90IGEgbGljZW5jZQ==").build();
        Intent start = new Intent(context, GarminHealthService.class).putExtra("com.garmin.health.ARGS_EXTRA", args);
        GarminHealthService service = Robolectric.buildService(GarminHealthService.class, start).create().startCommand(0, 1).get();

        assertNull(service.controlCenter);
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.garmin.health.GarminHealthService.SERVICE_START_FAILED", last.getAction());
        assertNotNull(last.getSerializableExtra("com.garmin.health.EXCEPTION_EXTRA"));
    }

    /** Behind the check: the service's binder answers, and the app's ServiceDeviceManager reaches the service's managers. */
    @Test
    public void theAppsDeviceManagerReachesTheServiceThroughItsBinder() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        InitArgs args = ServiceConfigHelper.resolveInitArgs(context, InitArgs.builder()
                .setSdkType(PairingMode.STANDARD)
                .setFeatures(Collections.singletonList(LicenseProto.Feature.SLEEP), null, null)
                .build()).toBuilder().setService(true).build();
        GarminHealthService service = Robolectric.buildService(GarminHealthService.class).create().get();
        service.controlCenter = GarminHealthImpl.create(context, () -> null, args);
        service.definitionProvider = service.controlCenter.getProviderFuture();
        service.requestManagerCapabilities = service.controlCenter.getRequestManagerCapabilities();

        RemoteGHService remote = RemoteGHService.RemoteGHServiceStub.asInterface(service.onBind(new Intent(context, GarminHealthService.class)));
        assertTrue(remote.isInitialized());
        ServiceDeviceManager appSide = new ServiceDeviceManager(new AtomicReference<>(remote), SettableFuture.create(), args);
        assertEquals(addresses(service.controlCenter.getDeviceManager().getPairedDevices()), addresses(appSide.getPairedDevices()));
    }

    private static Set<String> addresses(Set<Device> devices) {
        return devices.stream().map(Device::address).collect(Collectors.toSet());
    }
}
