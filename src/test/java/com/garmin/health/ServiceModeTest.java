/*
 * Runs GarminHealthService in service mode under Robolectric. It checks four things: a start with
 * a licence that does not verify leaves controlCenter null and broadcasts SERVICE_START_FAILED; a
 * session attached by hand is reachable through the service's binder from an app-side
 * ServiceDeviceManager; during GarminHealth.initialize with a foreground service, the broker's
 * notification is shown before the service starts; and a sync the device refuses reaches the app
 * as a failed SyncCompletion. The static state of AbstractGarminHealth is cleared after each test,
 * including the initArgs that one test assigns directly.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.garmin.android.services.ForegroundServiceBroker;
import com.garmin.health.database.LoggingDatabaseTest;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.service.ServiceDeviceManager;
import com.garmin.health.sync.SyncCompletion;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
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
        // The args travel in the ARGS_EXTRA extra of the start intent. startCommand(0, 1) calls
        // onStartCommand with flags 0 and start id 1.
        GarminHealthService service = Robolectric.buildService(GarminHealthService.class, start).create().startCommand(0, 1).get();

        assertNull(service.controlCenter);
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        // Only the last broadcast is checked, so any earlier broadcasts from the start do not
        // affect the assertions.
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.garmin.health.GarminHealthService.SERVICE_START_FAILED", last.getAction());
        assertNotNull(last.getSerializableExtra("com.garmin.health.EXCEPTION_EXTRA"));
    }

    /** Behind the check: the service's binder answers, and the app's ServiceDeviceManager reaches the service's managers. */
    @Test
    public void theAppsDeviceManagerReachesTheServiceThroughItsBinder() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        // The args are resolved as the app would resolve them, and setService(true) then marks
        // them for service mode.
        InitArgs args = ServiceConfigHelper.resolveInitArgs(context, InitArgs.builder()
                .setSdkType(PairingMode.STANDARD)
                .setFeatures(Collections.singletonList(LicenseProto.Feature.SLEEP), null, null)
                .build()).toBuilder().setService(true).build();
        // The service is created without a start command, so no licence check runs. Its three
        // fields are filled from a session made directly with GarminHealthImpl.create.
        GarminHealthService service = Robolectric.buildService(GarminHealthService.class).create().get();
        service.controlCenter = GarminHealthImpl.create(context, () -> null, args);
        service.definitionProvider = service.controlCenter.getProviderFuture();
        service.requestManagerCapabilities = service.controlCenter.getRequestManagerCapabilities();

        RemoteGHService remote = RemoteGHService.RemoteGHServiceStub.asInterface(service.onBind(new Intent(context, GarminHealthService.class)));
        assertTrue(remote.isInitialized());
        // ServiceDeviceManager reaches the service only through the remote interface in the
        // AtomicReference. The SettableFuture passed with it is never completed.
        ServiceDeviceManager appSide = new ServiceDeviceManager(new AtomicReference<>(remote), SettableFuture.create(), args);
        // Devices are compared as sets of addresses, so the order of the paired devices does not
        // matter.
        assertEquals(addresses(service.controlCenter.getDeviceManager().getPairedDevices()), addresses(appSide.getPairedDevices()));
    }

    /**
     * Through the app's start: the foreground notification is up before the service's start checks the licence;
     * with a licence that does not verify, the service's failure then fails the start. A collection while the broker
     * connects does not lose the start's wait for the notification. The test plays the host, running each service the
     * library starts.
     */
    @Test
    public void theForegroundNotificationIsShownBeforeTheServiceChecksTheLicence() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        ShadowApplication host = shadowOf(context);
        // The app declares the service in its manifest.
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(new ComponentName(context, GarminHealthService.class));
        // The broker's binder is registered for bind intents to ForegroundServiceBroker, so the
        // library's bindService connects to this broker instance.
        ServiceController<ForegroundServiceBroker> broker = Robolectric.buildService(ForegroundServiceBroker.class).create();
        host.setComponentNameAndServiceForBindServiceForIntent(new Intent(context, ForegroundServiceBroker.class),
                new ComponentName(context, ForegroundServiceBroker.class), broker.get().onBind(null));
        // These args are set directly on the static field. The title and message set here are
        // later read back from the broker's notification.
        AbstractGarminHealth.initArgs = InitArgs.builder().setSdkType(PairingMode.STANDARD)
                .setBase64License("bm90IGEgbGljZW5jZQ==").setUsingForegroundService(true)
                .setForegroundNotificationTitle("Health").setForegroundNotificationMessage("Watching your devices").build();
        GarminHealthService service = null;
        try {
            ListenableFuture<Boolean> start = GarminHealth.initialize(context, "bm90IGEgbGljZW5jZQ==");
            // The loop waits at most 3000 rounds of 10 ms, about 30 seconds, and ends as soon as
            // the start is done.
            for (int i = 0; i < 3000 && !start.isDone(); i++) {
                // While the helper is not yet bound but a connection is pending, a garbage
                // collection is forced. This puts a collection inside the window in which the
                // broker connects.
                if (!ForegroundServiceHelper.INSTANCE.isBound() && !host.getBoundServiceConnections().isEmpty()) {
                    System.gc();
                }
                shadowOf(Looper.getMainLooper()).idle();
                // The test plays the host here. A start aimed at the broker is passed to the
                // broker's onStartCommand, and any other start is built as GarminHealthService
                // from its intent.
                Intent started = host.getNextStartedService();
                if (started != null && started.getComponent().getClassName().equals(ForegroundServiceBroker.class.getName())) {
                    broker.get().onStartCommand(started, 0, 1);
                } else if (started != null) {
                    // The notification is already shown when the service's start, and its check, run.
                    assertNotNull(shadowOf(broker.get()).getLastForegroundNotification());
                    service = Robolectric.buildService(GarminHealthService.class, started).create().startCommand(0, 1).get();
                }
                Thread.sleep(10);
            }
            // get is called without a timeout because the loop above has already waited; the
            // start's failure must carry GarminHealthInitializationException.
            ExecutionException failure = assertThrows(ExecutionException.class, start::get);
            assertTrue(failure.getCause() instanceof GarminHealthInitializationException);
        } finally {
            // The broker goes away with the test: the helper's connection is told so, as the host would.
            for (ServiceConnection connection : host.getBoundServiceConnections()) {
                connection.onServiceDisconnected(null);
            }
        }
        assertNotNull("the service was started", service);
        assertNull(service.controlCenter);
        // The last foreground notification holds the title and message from initArgs, under the
        // standard extras.
        Notification notification = shadowOf(broker.get()).getLastForegroundNotification();
        assertEquals("Health", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Watching your devices", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    /** A sync the service's device could not start reaches the app as a failed completion, with the service's reason. */
    @Test
    public void aSyncTheServiceCouldNotStartFailsOnTheAppsSide() {
        IllegalStateException refused = new IllegalStateException("the sync could not start");
        // requestSync throws the prepared exception. Every other method returns 0, 0L or false for
        // int, long or boolean results and null otherwise, because a proxy that returns null for a
        // primitive result throws NullPointerException.
        Device device = (Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[]{Device.class}, (proxy, method, args) -> {
            if (method.getName().equals("requestSync")) throw refused;
            Class<?> type = method.getReturnType();
            return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : type == boolean.class ? (Object) false : null;
        });
        // The device is wrapped twice before requestSync. The completion must fail with the very
        // same exception instance as its cause.
        SyncCompletion completion = new DeviceAdapter(AbstractGarminHealthService.DeviceAdapter.wrap(device)).requestSync();
        ExecutionException failure = assertThrows(ExecutionException.class, completion::get);
        assertSame(refused, failure.getCause());
    }

    private static Set<String> addresses(Set<Device> devices) {
        // Reduces each device to its address, so two sets of devices can be compared by address
        // alone.
        return devices.stream().map(Device::address).collect(Collectors.toSet());
    }
}
