/*
 * Wraps its own ArrayList copy of the given device services, or an empty list for null, and
 * getServices returns that stored list itself.
 */
package com.garmin.health;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ServiceList {
    private final List<DeviceService> services;

    ServiceList(Collection<DeviceService> aServices) {
        this.services = aServices == null ? Collections.emptyList() : new ArrayList<>(aServices);
    }

    public List<DeviceService> getServices() {
        return services;
    }
}
