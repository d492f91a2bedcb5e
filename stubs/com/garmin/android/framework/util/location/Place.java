// Stand-in for the location library's Place (com.garmin.android.framework.util.location), which no
// registry serves: a named point (latitude, longitude) with a Bundle of extras that callers keep
// their own values in. Only the members this project calls.
package com.garmin.android.framework.util.location;

import android.os.Bundle;

public class Place {
    private double latitude;
    private double longitude;
    private String name;
    private final Bundle extras = new Bundle();

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bundle getExtras() {
        return extras;
    }
}
