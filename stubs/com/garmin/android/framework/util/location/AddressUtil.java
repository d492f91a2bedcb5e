// Stand-in for the location library's AddressUtil (com.garmin.android.framework.util.location),
// which no registry serves: keeps a postal Address with a Place, in the place's extras. Only the
// members this project calls.
package com.garmin.android.framework.util.location;

import android.location.Address;

public final class AddressUtil {
    // The extras key is chosen here; nothing else reads it.
    private static final String ADDRESS_KEY = "address";

    private AddressUtil() {
    }

    public static void setAddress(Place place, Address address) {
        place.getExtras().putParcelable(ADDRESS_KEY, address);
    }

    public static boolean hasAddress(Place place) {
        return getAddress(place) != null;
    }

    @SuppressWarnings("deprecation")
    public static Address getAddress(Place place) {
        return place.getExtras().getParcelable(ADDRESS_KEY);
    }
}
