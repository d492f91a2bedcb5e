/*
 * Carries an OAuth client id, client secret and grant type, named client_id, client_secret and
 * grant_type when serialized by Gson, and passes them between Android components as a Parcelable.
 * The public constructor fixes the grant type to client_credentials, while the Parcel constructor
 * restores whatever grant type was written.
 */
package com.garmin.health.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OAuthClient implements Parcelable {

    private static final String DEFAULT_GRANT_TYPE = "client_credentials";

    /**
     * Callers cannot choose the grant type here; only a parcel round trip sets it, and then to the
     * value that writeToParcel wrote.
     */
    public OAuthClient(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.grantType = DEFAULT_GRANT_TYPE;
    }

    @SerializedName("client_id")
    private String clientId;

    @SerializedName("client_secret")
    private String clientSecret;

    @SerializedName("grant_type")
    private String grantType;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getGrantType() {
        return grantType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Strings are written in the order id, secret, grant type, which is the order the Parcel
        // constructor reads them back; changing one side alone would swap values.
        dest.writeString(this.clientId);
        dest.writeString(this.clientSecret);
        dest.writeString(this.grantType);
    }

    protected OAuthClient(final Parcel in) {
        this.clientId = in.readString();
        this.clientSecret = in.readString();
        this.grantType = in.readString();
    }

    public static final Creator<OAuthClient> CREATOR = new Creator<OAuthClient>() {
        @Override
        public OAuthClient createFromParcel(final Parcel source) {
            return new OAuthClient(source);
        }

        @Override
        public OAuthClient[] newArray(final int size) {
            return new OAuthClient[size];
        }
    };
}
