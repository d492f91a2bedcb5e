/*
 * Holds an OAuth access token with its type, client id, issue time and lifetime in seconds. Gson
 * maps the fields by their @SerializedName keys, and the object passes between processes as a
 * Parcel. isExpired compares the current clock against the issue time plus the lifetime, less a
 * five-second margin.
 */
package com.garmin.health.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

public class OAuthAccessToken implements Parcelable {

  public static final String ACCESS_TOKEN_KEY = "access_token";
  public static final String TOKEN_TYPE_KEY = "token_type";
  public static final String CLIENT_ID_KEY = "client_id";
  public static final String ISSUED_AT_KEY = "issued_at";
  public static final String EXPIRES_KEY = "expires";

  public static final Parcelable.Creator<OAuthAccessToken> CREATOR =
      new Parcelable.Creator<OAuthAccessToken>() {
        @Override
        public OAuthAccessToken createFromParcel(Parcel in) {
          return new OAuthAccessToken(in);
        }

        @Override
        public OAuthAccessToken[] newArray(int size) {
          return new OAuthAccessToken[size];
        }
      };
  @SerializedName("access_token") private String accessToken;
  @SerializedName("client_id") private String clientId;
  /**
   * Issue time in epoch milliseconds, as isExpired reads it through setTimeInMillis.
   */
  @SerializedName("issued_at") private long issuedAt;
  /**
   * Token lifetime in seconds, filled from the JSON key expires_in.
   */
  @SerializedName("expires_in") private int tokenExpiry;
  @SerializedName("token_type") private String tokenType;

  /**
   * The parameter order is type, client id, token, issue time, lifetime, which differs from the
   * order the fields are declared in.
   */
  public OAuthAccessToken(
      String tokenType, String clientId, String accessToken, long issuedAt, int tokenExpiry) {
    this.accessToken = accessToken;
    this.clientId = clientId;
    this.tokenType = tokenType;
    this.issuedAt = issuedAt;
    this.tokenExpiry = tokenExpiry;
  }

  public String getAccessToken() {
    return this.accessToken;
  }

  public String getClientId() {
    return this.clientId;
  }

  public long getIssuedAt() {
    return this.issuedAt;
  }

  public int getTokenExpiry() {
    return this.tokenExpiry;
  }

  public String getTokenType() {
    return this.tokenType;
  }

  /**
   * The expiry moment is issuedAt plus tokenExpiry minus 5 seconds (field 13 of Calendar is
   * SECOND), and the token counts as expired from that moment on. For example, issuedAt 1,000,000
   * ms with tokenExpiry 3600 expires at 4,595,000 ms, five seconds before the nominal end.
   */
  public boolean isExpired() {
    Calendar nowCal = Calendar.getInstance();
    nowCal.setTime(new Date());
    Calendar accessTokenExpiryCal = Calendar.getInstance();
    accessTokenExpiryCal.setTimeInMillis(this.issuedAt);
    accessTokenExpiryCal.add(13, this.tokenExpiry - 5);
    return nowCal.compareTo(accessTokenExpiryCal) >= 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.tokenType);
    dest.writeString(this.clientId);
    dest.writeString(this.accessToken);
    dest.writeInt(this.tokenExpiry);
    dest.writeLong(this.issuedAt);
  }

  /**
   * Reads in the order writeToParcel writes: type, client id, token, lifetime, then issue time.
   */
  protected OAuthAccessToken(Parcel in) {
    this.tokenType = in.readString();
    this.clientId = in.readString();
    this.accessToken = in.readString();
    this.tokenExpiry = in.readInt();
    this.issuedAt = in.readLong();
  }
}
