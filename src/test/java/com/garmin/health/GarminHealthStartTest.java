package com.garmin.health;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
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
        // restart() has no session to resume, since the check let none be made.
        assertFalse(await(GarminHealth.restart(context)));
        assertFalse(GarminHealth.isInitialized());
    }

    /** Behind the check: the session built for the features the test gives answers the README's call. */
    @Test
    public void theSessionBehindTheCheckServesTheDeviceManager() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        GarminHealthImpl session = GarminHealthImpl.create(context, () -> null, sessionArgs(context));
        assertSame(session.getDeviceManager(), DeviceManager.getDeviceManager());
        assertTrue(session.getInitArgs().getStandardFeatures().contains(LicenseProto.Feature.SLEEP));
    }

    /** After a start: stop() pauses the session and restart() resumes it, each once; the session and its device manager stay. */
    @Test
    public void stopAndRestartPauseAndResumeTheSession() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        // The app's start, which the licence check refuses here: it leaves the library's thread as a start leaves it.
        assertThrows(ExecutionException.class, () -> GarminHealth.initialize(context, "bm90IGEgbGljZW5jZQ==").get(30, TimeUnit.SECONDS));
        GarminHealthImpl session = GarminHealthImpl.create(context, () -> null, sessionArgs(context));
        // What a start that passed the check leaves once stopped: its session and its context.
        setStatic("staticSession", session);
        setStatic("applicationContext", context);
        Intent bindingDied = new Intent(GarminHealth.ACTION_SERVICE_BINDING_DIED);

        assertTrue(await(GarminHealth.restart(context)));
        assertFalse(shadowOf(context).getReceiversForIntent(bindingDied).isEmpty());
        assertTrue(await(GarminHealth.restart(context)));
        assertFalse(await(GarminHealth.isSdkServiceAlive()));
        assertTrue(await(GarminHealth.stop(context)));
        assertTrue(shadowOf(context).getReceiversForIntent(bindingDied).isEmpty());
        // A second stop finds the library stopped and unregisters nothing.
        assertTrue(await(GarminHealth.stop(context)));
        // This app declares no service, so there is none to stop.
        assertFalse(await(GarminHealth.stopService(context)));
        assertTrue(GarminHealth.isInitialized());
        assertSame(session.getDeviceManager(), DeviceManager.getDeviceManager());
    }

    /** API 34 refuses a runtime receiver for the app's own broadcasts without an export flag; the alive check gives one. */
    @Test
    public void theAliveCheckAnswersWhereReceiversNeedAnExportFlag() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        context.getApplicationInfo().targetSdkVersion = 34;
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            setStatic("applicationContext", context);
            assertFalse(await(GarminHealth.isSdkServiceAlive()));
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    /** With a file logger for "BASE", what a "BASE#Sub" logger logs goes into that logger's file. */
    @Test
    public void aDerivedLoggerWritesIntoItsBaseLoggersFile() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        LogUtil.initialize(context);
        LogUtil.createLogger("BASE");
        LogUtil.getLogger("BASE#Sub").info("from the derived logger");
        byte[] written = Files.readAllBytes(new File(context.getFilesDir(), "logs/base.log").toPath());
        assertTrue(new String(written).contains("BASE#Sub - from the derived logger"));
    }

    private static InitArgs sessionArgs(Context context) {
        return ServiceConfigHelper.resolveInitArgs(context, InitArgs.builder()
                .setSdkType(PairingMode.STANDARD)
                .setFeatures(Collections.singletonList(LicenseProto.Feature.SLEEP), null, null)
                .build());
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = AbstractGarminHealth.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Waits on the main thread, letting its looper deliver the broadcasts the library waits for. */
    private static <T> T await(Future<T> future) throws Exception {
        for (int i = 0; i < 3000 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return future.get(0, TimeUnit.SECONDS);
    }
}
