/*
 * Wraps a Locale so it can travel in a Parcel, which stores it through Java serialization with
 * writeSerializable and casts it back on read.
 */
package com.garmin.health.firmware;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class PLocale implements Parcelable {

  private final Locale locale;

  public PLocale(Locale locale) {
    this.locale = locale;
  }

  public Locale getLocale()
  {
    return locale;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(locale);
  }

  public static final Creator<PLocale> CREATOR = new Creator<PLocale>() {
    @Override
    public PLocale createFromParcel(Parcel source) {
      return new PLocale(source);
    }

    @Override
    public PLocale[] newArray(int size) {
      return new PLocale[size];
    }
  };

  /**
   * Counterpart of writeToParcel: reads the one serialized value and casts it back to Locale.
   */
  protected PLocale(Parcel in) {
    this.locale = (Locale) in.readSerializable();
  }
}
