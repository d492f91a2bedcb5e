/*
 * Adds a mutable enabled flag to java.io.File; every instance starts enabled, each constructor
 * passes its arguments straight to the matching File constructor, and enable, disable and the two
 * queries only read or write that flag.
 */
package com.garmin.health;

import java.io.File;
import java.net.URI;

/**
 * A File subclass that can be enabled or disabled.
 */

public class TogglableFile extends File {
    private static final boolean ENABLED = true;
    private static final boolean DISABLED = false;
    private boolean enabled = ENABLED;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDisabled() {
        return !enabled;
    }

    public void enable() {
        enabled = ENABLED;
    }

    public void disable() {
        enabled = DISABLED;
    }

    public TogglableFile(String pathname) {
        super(pathname);
    }

    public TogglableFile(String parent, String child) {
        super(parent, child);
    }

    public TogglableFile(File parent, String child) {
        super(parent, child);
    }

    public TogglableFile(URI uri) {
        super(uri);
    }
}
