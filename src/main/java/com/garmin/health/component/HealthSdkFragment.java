/*
 * Base fragment that refuses to run outside a HealthSdkActivity and follows that activity's SDK
 * state while visible. onCreate checks the host type and fails with the host's class chain;
 * onResume registers the fragment as a listener and onStop unregisters it.
 */
package com.garmin.health.component;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

/**
 * Base support Fragment  class for use within
 * {@link HealthSdkActivity} and inherited classes. This class facilitates a fragment-based structure
 * for managing SDK lifecycle.
 */
public abstract class HealthSdkFragment extends Fragment implements
        HealthSdkStateListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentActivity activity = getActivity();
        // A null activity also fails here, and the message then lists no classes.
        if (!(activity instanceof HealthSdkActivity)) {
            StringBuilder message = new StringBuilder(
                    "HealthSdkFragment must be attached to a HealthSdkActivity")
                    .append("\n\tFragment [%s] extending HealthSdkFragment is attached to:");
            Class<?> activityClass = activity != null ? activity.getClass() : null;
            // Print the class hierarchy of the host, at most 20 levels deep
            for (int indent = 0;
                 !Objects.equals(activityClass, Object.class) && activityClass != null && indent < 20;
                 indent++, activityClass = activityClass.getSuperclass()) {
                // Each superclass goes on its own line, one tab deeper per level, so the third
                // class listed gets two extra tabs.
                message.append("\n\t");
                for (int i = 0; i < indent; i++) {
                    message.append('\t');
                }
                message.append("--> ").append(activityClass.getSimpleName());
            }
            throw new AssertionError(message.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final FragmentActivity activity = getActivity();
        // When the SDK is already ready, a new registration gets onHealthSdkReady posted to the
        // main thread at once.
        if (activity instanceof HealthSdkActivity) {
            ((HealthSdkActivity) activity).registerSdkStateListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        final FragmentActivity activity = getActivity();
        // The activity posts onHealthSdkReleased to this fragment even if it was never registered.
        if (activity instanceof HealthSdkActivity) {
            ((HealthSdkActivity) activity).unregisterSdkStateListener(this);
        }
    }

    @Override
    abstract public void onHealthSdkReady();

    @Override
    abstract public void onHealthSdkReleased();

    @Override
    abstract public void onHealthSdkError(Throwable cause);
}
