/*
 * Wraps a list of ConnectIqItem values so they can cross a Parcel. writeToParcel writes them as a
 * typed list, and CREATOR rebuilds them through the Parcel constructor using
 * ConnectIqItem.CREATOR.
 */
package com.garmin.health.service.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.settings.ConnectIqItem;

import java.util.List;

public class ConnectIqItemsResult implements Parcelable {
    private final List<ConnectIqItem> items;

    public ConnectIqItemsResult(final List<ConnectIqItem> payload) {
        // Keeps the caller's list reference as is, so later changes to that list show through
        // getItems.
        this.items = payload;
    }

    public List<ConnectIqItem> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    protected ConnectIqItemsResult(Parcel in) {
        // A list written as null comes back as null here, so the round trip keeps that case.
        this.items = in.createTypedArrayList(ConnectIqItem.CREATOR);
    }

    public static final Creator<ConnectIqItemsResult> CREATOR = new Creator<ConnectIqItemsResult>() {
        @Override
        public ConnectIqItemsResult createFromParcel(Parcel source) {
            return new ConnectIqItemsResult(source);
        }

        @Override
        public ConnectIqItemsResult[] newArray(int size) {
            return new ConnectIqItemsResult[size];
        }
    };
}
