package com.garmin.health;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.garmin.health.internal.InitArgs;
import com.garmin.health.licensing.LicenseProto;
import com.google.common.util.concurrent.ListenableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.garmin.health.database.LoggingDatabaseTest;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoggingDatabaseTest.PlainSupportFactory.class)
public class GarminHealthStartTest {

    @Before
    @After
    public void reset() throws Exception {
        AbstractGarminHealth.resetState();
        // stop() keeps the last device manager (also one another test class made); each test begins
        // in a process that made none.
        Field instance = DeviceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The README's lines, with a licence that does not verify: the start fails and nothing runs. */
    @Test
    public void aLicenceThatDoesNotVerifyFailsTheStart() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ListenableFuture<Boolean> start = GarminHealth.initialize(context, "bm90IGEgbGljZW5jZQ==");
        ExecutionException failure = assertThrows(ExecutionException.class, () -> start.get(30, TimeUnit.SECONDS));
        assertTrue(failure.getCause() instanceof GarminHealthInitializationException);
        assertFalse(GarminHealth.isInitialized());
        assertThrows(IllegalStateException.class, DeviceManager::getDeviceManager);
    }

    /** Behind the check: the session built for the features the test gives answers the README's call. */
    @Test
    public void theSessionBehindTheCheckServesTheDeviceManager() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        InitArgs args = ServiceConfigHelper.resolveInitArgs(context, InitArgs.builder()
                .setSdkType(PairingMode.STANDARD)
                .setFeatures(Collections.singletonList(LicenseProto.Feature.SLEEP), null, null)
                .build());
        GarminHealthImpl session = GarminHealthImpl.create(context, () -> null, args);
        assertSame(session.getDeviceManager(), DeviceManager.getDeviceManager());
        assertTrue(session.getInitArgs().getStandardFeatures().contains(LicenseProto.Feature.SLEEP));
    }
}
