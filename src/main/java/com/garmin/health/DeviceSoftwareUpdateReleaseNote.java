/*
 * Holds one software update release note, a version string and a list of change-log lines, which
 * Gson reads and writes under the JSON keys "version" and "changeLog". The with- methods and
 * addChangeLogItem return this so calls can be chained, while equals, hashCode and toString all
 * cover both fields.
 */
package com.garmin.health;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeviceSoftwareUpdateReleaseNote {
  @SerializedName("version")
  private String version = null;

  @SerializedName("changeLog")
  private List<String> changeLog = null;

  /**
   * Stores the caller's list itself, so later changes to that list show here and addChangeLogItem
   * appends to that same list.
   */
  public DeviceSoftwareUpdateReleaseNote withChangeLog(List<String> changeLog) {
    this.changeLog = changeLog;
    return this;
  }

  public DeviceSoftwareUpdateReleaseNote withVersion(String version) {
    this.version = version;
    return this;
  }

  public String getVersion() {
    return version;
  }

  @Override
  public boolean equals(java.lang.Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    DeviceSoftwareUpdateReleaseNote deviceSoftwareUpdateReleaseNote = (DeviceSoftwareUpdateReleaseNote) other;
    return Objects.equals(this.version, deviceSoftwareUpdateReleaseNote.version) &&
            Objects.equals(this.changeLog, deviceSoftwareUpdateReleaseNote.changeLog);
  }

  @Override
  public int hashCode() {
    return Objects.hash(version, changeLog);
  }


  @Override
  public java.lang.String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DeviceSoftwareUpdateReleaseNote {\n");

    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    changeLog: ").append(toIndentedString(changeLog)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Creates the list on the first call while changeLog is still null, so a note built without a
   * change log can be filled one line at a time.
   */
  public DeviceSoftwareUpdateReleaseNote addChangeLogItem(String changeLogItem) {
    if (this.changeLog == null) {
      this.changeLog = new ArrayList<>();
    }
    this.changeLog.add(changeLogItem);
    return this;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Get changeLog
   * @return changeLog
   **/
  public List<String> getChangeLog() {
    return changeLog;
  }

  public void setChangeLog(List<String> changeLog) {
    this.changeLog = changeLog;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces, so a multi-line value prints nested under
    // its field label in toString.
    return o.toString().replace("\n", "\n    ");
  }

}
