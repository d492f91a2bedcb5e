/*
 * Drives a HealthSdkActivity subclass through its lifecycle under Robolectric. HostActivity gives
 * fixed answers to the activity's hooks and captures the initialization error. Heard appends every
 * reported error to a list shared by all its instances. The first test registers listeners, starts
 * the activity and polls until the error arrives, then checks that each distinct listener got it
 * once. The second test targets API 34 with Robolectric's receiver export-flag validation on, so
 * the lifecycle throws if a receiver is registered without a flag.
 */
package com.garmin.health.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garmin.health.GarminHealthInitializationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HealthSdkActivityTest {

    /**
     * Public and static, so Robolectric can create it by reflection without an outer instance.
     */
    public static class HostActivity extends HealthSdkActivity {
        /**
         * Written by the error callback and read by the test's polling loop.
         */
        final AtomicReference<Throwable> initError = new AtomicReference<>();

        /**
         * A fixed licence string that the test expects the library to refuse.
         */
        @Override public String provideLicenseString() { return "bm90IGEgbGljZW5jZQ=="; }
        @Override public Void checkPermissions() { return null; }
        @Override public void onHealthSdkStart() {}
        @Override public void onHealthSdkInitializationError(Throwable t) { initError.set(t); }
        @Override public void onHealthSdkStartError(Throwable t) {}
        @Override public void onHealthSdkStop() {}
        @Override public void onHealthSdkStopError(Throwable t) {}
    }

    /**
     * Both instances share one list, so the assertion sees the combined order of every listener's
     * errors.
     */
    static class Heard implements HealthSdkStateListener {
        final List<Throwable> errors;
        Heard(List<Throwable> errors) { this.errors = errors; }
        @Override public void onHealthSdkReady() {}
        @Override public void onHealthSdkReleased() {}
        @Override public void onHealthSdkError(Throwable cause) { errors.add(cause); }
    }

    /** Starting the activity starts the library; a refused licence comes back as an initialization error on the main thread. */
    @Test
    public void startingTheActivityStartsTheLibrary() throws Exception {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        HostActivity activity = controller.create().get();
        // Two fragments listen; registering one of them twice is ignored, so each hears the error once.
        List<Throwable> heard = new CopyOnWriteArrayList<>();
        HealthSdkStateListener first = new Heard(heard), second = new Heard(heard);
        assertTrue(activity.registerSdkStateListener(first));
        assertTrue(activity.registerSdkStateListener(second));
        // Registering an already-registered listener returns false and adds no second entry.
        assertFalse(activity.registerSdkStateListener(first));
        // Starting the activity starts the library. The error is reported later, not during
        // start().
        controller.start();
        // Polls at most 300 times at 50 ms, about 15 s. Each round idles the main looper so posted
        // callbacks run, and the loop stops early once the error is set.
        for (int i = 0; i < 300 && activity.initError.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the loop timed out, initError is null, instanceof is false and the assertion fails.
        assertTrue(activity.initError.get() instanceof GarminHealthInitializationException);
        // The same Throwable instance twice, once per distinct listener, because the duplicate
        // registration was ignored.
        assertEquals(List.of(activity.initError.get(), activity.initError.get()), heard);
        controller.stop();
    }

    /** API 34 refuses a runtime receiver for the library's own broadcasts without an export flag; starting the activity gives one. */
    @Test
    public void startingTheActivityRegistersItsReceiverWithAnExportFlag() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        // Set before create() so the receiver registered during start() is checked against API 34
        // rules.
        controller.get().getApplicationInfo().targetSdkVersion = 34;
        // Turns on Robolectric's export-flag check. It is cleared in finally so later tests in the
        // same JVM do not inherit it.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            // There is no assertion: the test passes if the full create, start, stop cycle throws
            // nothing.
            controller.create().start().stop();
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }
}
