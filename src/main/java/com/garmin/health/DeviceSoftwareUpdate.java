/*
 * Models one software update entry that Gson maps from the JSON keys given in each
 * @SerializedName, with every field starting as null. Callers fill an instance either through
 * fluent with* methods, which return this for chaining, or through void setters, and the add*Item
 * methods create their list on first use. equals and hashCode both cover all fourteen fields, so
 * equal entries hash alike. toString renders a multi-line block and uses indentValue so that
 * nested objects' lines stay indented under their field.
 */
package com.garmin.health;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeviceSoftwareUpdate {
    @SerializedName("partNumber")
    private String partNumber = null;
    @SerializedName("productName")
    private String productName = null;
    @SerializedName("version")
    private String version = null;
    /**
     * A Boolean wrapper, so an absent JSON key stays null, which is distinct from false.
     */
    @SerializedName("isPrimaryFirmware")
    private Boolean isPrimaryFirmware = null;
    @SerializedName("dataType")
    private String dataType = null;
    @SerializedName("description")
    private String description = null;
    @SerializedName("locale")
    private String locale = null;
    @SerializedName("severity")
    private String severity = null;
    @SerializedName("releaseNotes")
    private List<DeviceSoftwareUpdateReleaseNote> releaseNotes = null;
    @SerializedName("eulaUrl")
    private String eulaUrl = null;
    @SerializedName("deliverable")
    private DeviceSoftwareUpdateDeliverable deliverable = null;
    @SerializedName("installation")
    private DeviceSoftwareUpdateInstallation installation = null;
    @SerializedName("deliveryRestrictions")
    private List<String> deliveryRestrictions = null;
    @SerializedName("releaseState")
    private String releaseState = null;

    /**
     * Each with* method assigns its field and returns this, as in new
     * DeviceSoftwareUpdate().withPartNumber("p").withVersion("2").
     */
    public DeviceSoftwareUpdate withPrimaryFirmware(Boolean isPrimaryFirmware) {
        this.isPrimaryFirmware = isPrimaryFirmware;
        return this;
    }

    /**
     * Setters change the same fields as the with* methods but return nothing.
     */
    public void setPrimaryFirmware(Boolean isPrimaryFirmware) {
        this.isPrimaryFirmware = isPrimaryFirmware;
    }

    public DeviceSoftwareUpdate withDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public DeviceSoftwareUpdate withLocale(String locale) {
        this.locale = locale;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            DeviceSoftwareUpdate that = (DeviceSoftwareUpdate) o;
            // Requiring the same getClass means an instance of a subclass never equals an instance
            // of this class. Each field goes through Objects.equals, so null matches null, lists
            // compare element by element through List.equals, and deliverable and installation
            // compare through their own equals.
            return !Objects.equals(this.partNumber, that.partNumber) || !Objects.equals(this.productName, that.productName) || !Objects.equals(this.version, that.version) || !Objects.equals(this.isPrimaryFirmware, that.isPrimaryFirmware) || !Objects.equals(this.dataType, that.dataType) || !Objects.equals(this.description, that.description) || !Objects.equals(this.locale, that.locale) || !Objects.equals(this.severity, that.severity) || !Objects.equals(this.releaseNotes, that.releaseNotes) || !Objects.equals(this.eulaUrl, that.eulaUrl) || !Objects.equals(this.deliverable, that.deliverable) || !Objects.equals(this.installation, that.installation) || !Objects.equals(this.deliveryRestrictions, that.deliveryRestrictions) ? false : Objects.equals(this.releaseState, that.releaseState);
        } else {
            return false;
        }
    }

    public DeviceSoftwareUpdate withPartNumber(String partNumber) {
        this.partNumber = partNumber;
        return this;
    }

    public DeviceSoftwareUpdate withProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getPartNumber() {
        return this.partNumber;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, keeping the two consistent for use in
        // hash-based sets and maps.
        return Objects.hash(partNumber, productName, version, isPrimaryFirmware, dataType, description, locale, severity, releaseNotes, eulaUrl, deliverable, installation, deliveryRestrictions, releaseState);
    }

    public String getProductName() {
        return this.productName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEulaUrl(String eulaUrl) {
        this.eulaUrl = eulaUrl;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setReleaseState(String releaseState) {
        this.releaseState = releaseState;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public DeviceSoftwareUpdate withSeverity(String severity) {
        this.severity = severity;
        return this;
    }

    public DeviceSoftwareUpdate withVersion(String version) {
        this.version = version;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces "class DeviceSoftwareUpdate {", then one line per field indented by four
        // spaces, then "}". A null field prints as "null".
        sb.append("class DeviceSoftwareUpdate {\n");
        sb.append("    partNumber: ").append(this.indentValue(this.partNumber)).append("\n");
        sb.append("    productName: ").append(this.indentValue(this.productName)).append("\n");
        sb.append("    version: ").append(this.indentValue(this.version)).append("\n");
        sb.append("    isPrimaryFirmware: ").append(this.indentValue(this.isPrimaryFirmware)).append("\n");
        sb.append("    dataType: ").append(this.indentValue(this.dataType)).append("\n");
        sb.append("    description: ").append(this.indentValue(this.description)).append("\n");
        sb.append("    locale: ").append(this.indentValue(this.locale)).append("\n");
        sb.append("    severity: ").append(this.indentValue(this.severity)).append("\n");
        sb.append("    releaseNotes: ").append(this.indentValue(this.releaseNotes)).append("\n");
        sb.append("    eulaUrl: ").append(this.indentValue(this.eulaUrl)).append("\n");
        sb.append("    deliverable: ").append(this.indentValue(this.deliverable)).append("\n");
        sb.append("    installation: ").append(this.indentValue(this.installation)).append("\n");
        sb.append("    deliveryRestrictions: ").append(this.indentValue(this.deliveryRestrictions)).append("\n");
        sb.append("    releaseState: ").append(this.indentValue(this.releaseState)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    public String getDataType() {
        return this.dataType;
    }

    public DeviceSoftwareUpdate withDataType(String dataType) {
        this.dataType = dataType;
        return this;
    }

    public List<String> getDeliveryRestrictions() {
        return this.deliveryRestrictions;
    }

    public void setReleaseNotes(List<DeviceSoftwareUpdateReleaseNote> releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public String getEulaUrl() {
        return this.eulaUrl;
    }

    public DeviceSoftwareUpdateInstallation getInstallation() {
        return this.installation;
    }

    public String getLocale() {
        return this.locale;
    }

    public DeviceSoftwareUpdate withReleaseState(String releaseState) {
        this.releaseState = releaseState;
        return this;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public List<DeviceSoftwareUpdateReleaseNote> getReleaseNotes() {
        return this.releaseNotes;
    }

    public String getReleaseState() {
        return this.releaseState;
    }

    public String getSeverity() {
        return this.severity;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * May return null when the value was never set, so unboxing the result directly would throw.
     */
    public Boolean isPrimaryFirmware() {
        return this.isPrimaryFirmware;
    }

    /**
     * Creates an ArrayList on first use. If a list was supplied earlier through withReleaseNotes,
     * setReleaseNotes or Gson, the item is appended to that list, and an unmodifiable list throws
     * UnsupportedOperationException.
     */
    public DeviceSoftwareUpdate addReleaseNotesItem(DeviceSoftwareUpdateReleaseNote releaseNotesItem) {
        if (this.releaseNotes == null) {
            this.releaseNotes = new ArrayList<>();
        }

        this.releaseNotes.add(releaseNotesItem);
        return this;
    }

    /**
     * Stores the caller's list reference rather than a copy.
     */
    public DeviceSoftwareUpdate withReleaseNotes(List<DeviceSoftwareUpdateReleaseNote> releaseNotes) {
        this.releaseNotes = releaseNotes;
        return this;
    }

    public void setDeliveryRestrictions(List<String> deliveryRestrictions) {
        this.deliveryRestrictions = deliveryRestrictions;
    }

    public DeviceSoftwareUpdate withEulaUrl(String eulaUrl) {
        this.eulaUrl = eulaUrl;
        return this;
    }

    public DeviceSoftwareUpdateDeliverable getDeliverable() {
        return this.deliverable;
    }

    public void setDeliverable(DeviceSoftwareUpdateDeliverable deliverable) {
        this.deliverable = deliverable;
    }

    public void setInstallation(DeviceSoftwareUpdateInstallation installation) {
        this.installation = installation;
    }

    public DeviceSoftwareUpdate withDeliverable(DeviceSoftwareUpdateDeliverable deliverable) {
        this.deliverable = deliverable;
        return this;
    }

    public DeviceSoftwareUpdate withInstallation(DeviceSoftwareUpdateInstallation installation) {
        this.installation = installation;
        return this;
    }

    public DeviceSoftwareUpdate withDeliveryRestrictions(List<String> deliveryRestrictions) {
        this.deliveryRestrictions = deliveryRestrictions;
        return this;
    }

    /**
     * Follows the same first-use creation and append rule as addReleaseNotesItem, applied to
     * deliveryRestrictions.
     */
    public DeviceSoftwareUpdate addDeliveryRestrictionsItem(String deliveryRestrictionsItem) {
        if (this.deliveryRestrictions == null) {
            this.deliveryRestrictions = new ArrayList<>();
        }

        this.deliveryRestrictions.add(deliveryRestrictionsItem);
        return this;
    }

    private String indentValue(Object o) {
        // Adds four spaces after every newline, so "a\nb" becomes "a\n    b". This keeps the lines
        // of a nested toString aligned under their field label.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }
}
