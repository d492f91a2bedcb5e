/*
 * Base holder for raw ECG and PPG log lists passed through a Parcel; the only state it keeps is a
 * binder-error flag. Here the getters return new empty lists, the setters ignore their input and
 * hasData is false, so subclasses supply real data.
 */
package com.garmin.health.customlog;

import android.os.Parcel;

import com.garmin.health.database.dtos.RawEcgLog;
import com.garmin.health.database.dtos.RawPpgLog;

import java.util.ArrayList;
import java.util.List;

public abstract class RawLogContainer {
  private boolean binderErrorFlag = false;

  public RawLogContainer() {}

  protected void readFromParcel(Parcel parcel) {
    // Reads the int that writeToParcel2 writes as 1 or 0; any positive value counts as set.
    binderErrorFlag = parcel.readInt() > 0;
  }

  protected void writeToParcel2(Parcel parcel) {
    parcel.writeInt(binderErrorFlag ? 1 : 0);
  }

  public void binderError() {
    binderErrorFlag = true;
  }

  public List<RawEcgLog> getRawEcgList() {
    return new ArrayList();
  }

  public List<RawPpgLog> getRawPpgList() {
    return new ArrayList();
  }

  public boolean isBinderError() {
    return binderErrorFlag;
  }

  protected boolean hasData() {
    return false;
  }

  public void setRawEcgList(List<RawEcgLog> list) {
  }

  public void setRawPpgList(List<RawPpgLog> list) {
  }
}
