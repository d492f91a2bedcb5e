/*
 * Gson-mapped request body holding one string under the JSON key garminDeviceXml. It has fluent
 * and plain setters, value equality on that string, and a multi-line toString.
 */
package com.garmin.health;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DeviceSoftwareReinstallRequest {
   @SerializedName("garminDeviceXml")
   private String garminDeviceXml = null;

   public DeviceSoftwareReinstallRequest withGarminDeviceXml(String garminDeviceXml) {
      this.garminDeviceXml = garminDeviceXml;
      return this;
   }

   public void setGarminDeviceXml(String garminDeviceXml) {
      this.garminDeviceXml = garminDeviceXml;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         DeviceSoftwareReinstallRequest other = (DeviceSoftwareReinstallRequest)o;
         return Objects.equals(this.garminDeviceXml, other.garminDeviceXml);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return Objects.hash(this.garminDeviceXml);
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("class DeviceSoftwareReinstallRequest {\n");
      sb.append("    garminDeviceXml: ").append(this.toIndentedString(this.garminDeviceXml)).append("\n");
      sb.append("}");
      return sb.toString();
   }

   public String getGarminDeviceXml() {
      return this.garminDeviceXml;
   }

   /**
    * Indents every line after the first by four spaces, so multi-line values nest under their
    * label in toString; null prints as the text "null".
    */
   private String toIndentedString(Object o) {
      return o == null ? "null" : o.toString().replace("\n", "\n    ");
   }
}
